package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Version of the ApplicationFrame that runs in an applet
 */
public class ApplicationApplet extends JApplet {

    protected String datafilesDir;
    protected String datafilesIndex;
    protected ApplicationFrame frame;

    public void init() {
        super.init();
        // Missing applet parameters fall back to the same defaults that getParameterInfo
        // advertises.
        datafilesDir = getParameter("datafilesDir");
        if (datafilesDir == null) {
            datafilesDir = "data";
        }
        datafilesIndex = getParameter("datafilesIndex");
        if (datafilesIndex == null) {
            datafilesIndex = "index.txt";
        }

        // launch application
        new ApplicationFrame(new String[0], this);
    }

    /**
     * The menu actions dereference this field when they fire, so it must be set before the user
     * can pick any item.
     */
    public void setApplicationFrame(ApplicationFrame frame) {
        this.frame = frame;
    }

    public JMenuBar createJMenuBar() {
        JMenuBar menubar = new JMenuBar();

        JMenu file = new JMenu("File");
        file.add(new AbstractAction("New") {
            public void actionPerformed(ActionEvent e) {
                frame.newTree();
            }
        });

        // open sub menu
        JMenu open = new JMenu("Open");
        file.add(open);

        try {
            // If the index cannot be read, the error is only printed and "Open" stays an empty
            // submenu, while the rest of the menu is still built.
            ArrayList list = getFileList();
            int n = list.size();
            for (int i = 0; i < n; i++) {
                open.add(new AbstractAction((String) list.get(i)) {
                    public void actionPerformed(ActionEvent e) {
                        // The menu label doubles as the file name, so each index line must be
                        // exactly a name inside datafilesDir.
                        String fileName = (String) getValue(NAME);
                        frame.open(fileName, null, null, false, null, true);
                    }
                });
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        file.add(new AbstractAction("Preferences...") {
            public void actionPerformed(ActionEvent e) {
                frame.showPreferences();
            }
        });
        menubar.add(file);

        JMenu help = new JMenu("Help");
        help.add(new AbstractAction("About") {
            public void actionPerformed(ActionEvent e) {
                frame.showAboutBox();
            }
        });
        menubar.add(help);

        return menubar;
    }

    /**
     * Load the list of available files and returns them as an array list
     */
    public ArrayList getFileList() throws IOException {
        BufferedReader in = null;

        // A '/' separator is used because this is a URL path, not a local file path.
        String indexPath = datafilesDir + '/' + datafilesIndex;
        // Relative paths resolve against the document base, so the data directory sits next to the
        // hosting page.
        URL url = new URL(getDocumentBase(), indexPath);
        InputStream is = url.openStream();
        try {
        in = new BufferedReader(new InputStreamReader(is));

        ArrayList list = new ArrayList();

        // Every line becomes one entry, including blank lines, which would show up as empty menu
        // items.
        String line = in.readLine();
        while (line != null) {
            list.add(line);
            line = in.readLine();
        }

        return list;
        } finally {
            is.close();
        }
    }

    /**
     * Load the specified file into a stream so that it will work when this app
     * is run as a applet
     *
     * @return an input stream containing the file data
     */
    public InputStream loadFile(String name) throws IOException {
        String filePath = datafilesDir + '/' + name;
        URL url = new URL(getDocumentBase(), filePath);
        // The caller owns the returned stream and must close it.
        return url.openStream();
    }

    /**
     * Creates a URL for the specified resource
     */
    public URL getURLForResource(String name) {
        try {
            String path = "resources/" + name;
            return new URL(getDocumentBase(), path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Callers must handle a null URL when the resource path is malformed.
            return null;
        }
    }

    /**
     * Get information on the parameters that this applet supports
     *
     * @return a set of triples containing name, type and description strings
     * for each parameter
     */
    public String[][] getParameterInfo() {
        String[][] info = {
                {"datafilesDir", "string", "directory containing the files" +
                        " to load, relative to the codebase. Defaults to 'data'"},
                {"datafilesIndex", "string", "name of the index file" +
                        " that lists all the accessible files in the datafilesDir directory." +
                        " Defaults to 'index.txt'"},};

        return info;
    }

}
