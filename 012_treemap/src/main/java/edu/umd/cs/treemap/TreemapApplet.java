/*
 * Applet entry point. init reads the fileSourceDir and fileSourceDirIndex parameters, falling back
 * to defaults, then builds a TreemapProgram with this applet and an optional file from the
 * filename parameter. init does not keep that reference, so tmProgram is only filled in through
 * setTreemapProgram. The menu actions and the pop-up check box all call into tmProgram when fired.
 * File names and resources resolve against the page's document base, under fileSourceDir and
 * resources/ respectively.
 */
package edu.umd.cs.treemap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class TreemapApplet extends JApplet {

    protected String fileSourceDir;
    protected String fileSourceDirIndex;
    protected String fileName;

    protected TreemapProgram tmProgram;

    /** Construct a TreemapApplet */
    public TreemapApplet() {
    }

    Dimension treemapSize = null;
    Component mainComponent = null;

    public void init() {
        super.init();

        String dirParam = getParameter("fileSourceDir");
        // A missing parameter falls back to files and index.txt, giving files/index.txt as the
        // index path.
        this.fileSourceDir = (dirParam != null) ? dirParam : "files";

        String indexParam = getParameter("fileSourceDirIndex");
        this.fileSourceDirIndex = (indexParam != null) ? indexParam : "index.txt";

        this.fileName = getParameter("filename");
        // The filename parameter becomes a local File under a fixed files directory, not a URL
        // under fileSourceDir.
        if(this.fileName != null)
            new TreemapProgram(this, new File("files//" + fileName));
        else
            new TreemapProgram(this, null);
    }

    /**
     * Holds the program that every menu action and the pop-up check box call into; it must be set
     * before the menu is used.
     */
    public void setTreemapProgram(TreemapProgram tmProgram) {
        this.tmProgram = tmProgram;
    }

    /**
     * Creates and returns the menu bar with the File, Options and Help menus.
     */
    public JMenuBar createMenuBar() {
        JMenuBar result = new JMenuBar();
        JMenu file = new JMenu("File");
        result.add(file);

        {
            JMenu open = new JMenu("Open");
            file.add(open);

            try {
                // If reading the index throws IOException, the trace is printed and the Open menu
                // stays empty, but the rest of the menu bar is still built.
                ArrayList fileList = getFileList();
                int count = fileList.size();
                for (int i = 0; i < count; i++) {
                    // Each index line is both the menu label and the file name the action opens.
                    open.add(new TreemapFileOpenAction(this, (String)fileList.get(i)));
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        file.add(new JMenuItem(new TreemapPrintTreemapAction(this, "Print Treemap...")));
        file.add(new JMenuItem(new TreemapPrintPanelAction(this, "Print Panel...")));

        file.add(new JMenuItem(new TreemapExitAction(this, "Exit")));


        JMenu options = new JMenu("Options");
        result.add(options);

        // The box starts checked, but only its listener updates the model, so the model is not set
        // from this initial state.
        JCheckBox popUpVisibleCheck = new JCheckBox("Enable pop-up features", true);
        options.add(popUpVisibleCheck);
        popUpVisibleCheck.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // SELECTED turns the model's pop-up on and DESELECTED turns it off.
                    if(e.getStateChange() == ItemEvent.SELECTED){
                        tmProgram.model.setVisiblePopUp(true);
                    }
                    else if(e.getStateChange() == ItemEvent.DESELECTED){
                        tmProgram.model.setVisiblePopUp(false);
                    }
                }
            }

        );

        JMenu help = new JMenu("Help");
        result.add(help);

        help.add(new JMenuItem(new TreemapAboutTreemap40Action(this, "About Treemap 4.0")));
        help.add(new JMenuItem(new TreemapDemoFilesAction(this, "Demo Files")));
        help.add(new JMenuItem(new TreemapQuickReferenceAction(this, "Quick Reference")));
        help.add(new JMenuItem(new TreemapAboutTreemapAction(this, "About Treemap")));

        return result;
    }

    /**
     * Reads the names of the openable files, one per line, from the index
     * file in the fileSourceDir.
     */
    public ArrayList getFileList() throws IOException {
        ArrayList result = null;

        String indexPath = this.fileSourceDir + '/' + this.fileSourceDirIndex;
        // The relative path resolves against the document base's directory, as java.net.URL does
        // for relative specs.
        URL fileIndexURL = new URL(getDocumentBase(), indexPath);

        InputStream in = fileIndexURL.openStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            result = new ArrayList();
            // Every line up to end of stream becomes an entry, blank lines included; an empty
            // index gives an empty list.
            String eachLine = reader.readLine();
            while (eachLine != null) {
                result.add(eachLine);
                eachLine = reader.readLine();
            }
        }
        finally {
            // Closing the reader also closes the URL stream, even when a read fails.
            reader.close();
        }

        return result;
    }

    public URL getURLForFile(String fileName) throws MalformedURLException {
        String path = fileSourceDir + "/" + fileName;
        // A malformed result is passed on to the caller as MalformedURLException.
        return new URL(getDocumentBase(), path);
    }

    public void showMessageDialog(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public URL getURLForResource(String resourceName) {
        try {
            String path = "resources/" + resourceName;
            return new URL(getDocumentBase(), path);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

    // applet info:

    public String getAppletInfo() {
        return "Title: TreemapApplet\nAuthor: Robin Doe\nReference: TemplateProject\n Author: Casey Roe\n";
    }

    public String[][] getParameterInfo() {
        String[][] info = {
            {"fileSourceDir", "string", "the directory containing the files to load, relative to the codebase. Defaults to 'files'"},
            {"fileSourceDirIndex", "string", "name of the fileSourceDir index file. This file should contain the names of all openable files that are located in the fileSourceDir. Defaults to 'index.txt'"},
        };

        return info;
    }

}
