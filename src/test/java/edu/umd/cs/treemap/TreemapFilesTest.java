/*
 * Exercises the treemap program's file handling through one shared TreemapProgram, opened once on
 * a sample tm3 file in a fresh temporary directory. The tests cover saving and reloading a
 * settings file, a settings file that fails to read, settings files that map a directory, files
 * too large for an int size, a settings file given on the command line, exporting selected rows
 * and the applet's file index. The program is shared and JUnit fixes no test order, so tests that
 * need the sample data open it again first. Files are opened through fileOpen on the event thread.
 */
package edu.umd.cs.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import applethost.AppletRunner;
import edu.umd.cs.treemap.io.TreemapFileReader;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings files, directory mapping, export and the applet (under Xvfb).
 */
public class TreemapFilesTest {
    static TreemapProgram program;
    static File dir;
    static File data;

    @BeforeClass
    public static void open() throws Exception {
        // createTempFile reserves a unique name; deleting that file and making a directory in its
        // place gives a fresh temporary directory.
        dir = File.createTempFile("treemapfiles", "");
        dir.delete();
        dir.mkdir();
        data = TreemapProgramTest.write(dir, "sales.tm3", TreemapProgramTest.DATA);
        program = new TreemapProgram(new String[] {data.getPath()});
    }

    @AfterClass
    public static void close() {
        program.dispose();
    }

    /** Opens the file on the event thread, as the File menu does. */
    static void open(final TreemapProgram program, final File file) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                program.fileOpen(file, null);
            }
        });
    }

    static ArrayList lines(File file) throws Exception {
        ArrayList lines = new ArrayList();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        reader.close();
        return lines;
    }

    @Test
    public void savedSettingsRestoreTheView() throws Exception {
        open(program, data);
        ControlPanel panel = program.controlPanel;
        // The combo indexes here differ from the model's attribute indexes checked after reload:
        // label position 4 comes back as attribute 2, size 1 as 0 and colour 2 as 1.
        panel.partitionCombo.setSelectedIndex(TreemapModel.SQUARIFIED_STRIP);
        panel.labelCombo.setSelectedIndex(4); // Region
        panel.sizeCombo.setSelectedIndex(1); // Sales
        panel.colorCombo.setSelectedIndex(2); // Profit
        panel.binCountSpinner.setValue(new Integer(3));
        panel.binTypeCombo.setSelectedIndex(1);
        ((javax.swing.AbstractButton) panel.nominalFilterPanels[0].getComponent(1)).doClick(); // South off
        panel.attributeTable.setRowSelectionInterval(3, 3);
        panel.hierarchyAction(0); // Region below the hierarchy of the data
        panel.hierarchyAction(5); // saved as a second hierarchy
        File settings = new File(dir, "sales.tms");
        // Opening the written file replaces the model, so every assertion below checks a value
        // restored from the file.
        program.model.writeSettings(new BufferedWriter(new FileWriter(settings)));

        open(program, settings);
        TreemapModel model = program.model;
        assertEquals(TreemapModel.SQUARIFIED_STRIP, model.getPartitioningMethod());
        assertEquals(2, model.getLabelAttribute());
        assertEquals(0, model.getSizeAttribute());
        assertEquals(1, model.getColorAttribute());
        assertEquals(1, model.getColorBinning(1).getBinType());
        assertEquals(3, model.getColorBinning(1).getBinCount());
        assertFalse(model.getNominalAttributeUserSelection()[0][1]);
        assertFalse(model.findNode("Marseille").isFilterPassing());
        assertEquals(2, model.getHierarchyHistory().getCount());
        assertEquals("East", model.findNode("Boston").getParent().getName());
        assertEquals("USA", model.findNode("Boston").getParent().getParent().getName());
        assertEquals(4, program.controlPanel.labelCombo.getSelectedIndex());
        // Notification must be on after loading so the view keeps repainting.
        assertTrue(model.getPerformNotification());
    }

    @Test
    public void aSettingsFileThatFailsToReadLeavesTheViewRepainting() throws Exception {
        // The first line is false here. In the directory tests it is true, and the second line
        // names the directory to map. Keyword and value lines follow, and END_SETTINGS closes the
        // file; the unknown keyword makes reading fail.
        File settings = TreemapProgramTest.write(dir, "broken.tms",
                "false\nsales.tm3\nTREEMAP VERSION\tTreemap 4.0\nPARTITIONING_METHOD\t0\nNO_SUCH_KEYWORD\t1\nEND_SETTINGS");
        open(program, settings);
        assertEquals(TreemapModel.SLICE_AND_DICE, program.model.getPartitioningMethod());
        assertTrue(program.model.getPerformNotification());
    }

    @Test
    public void aDirectorySettingsFileMapsItsDirectory() throws Exception {
        File top = new File(dir, "top");
        new File(top, "src").mkdirs();
        TreemapProgramTest.write(top, "README", "0123456789");
        // Each char of a new char array is NUL, written as one byte. So Main.java is 250 bytes,
        // notes.txt 100 and README 10, totalling the 360 expected as the root size.
        TreemapProgramTest.write(new File(top, "src"), "Main.java", new String(new char[250]));
        TreemapProgramTest.write(new File(top, "src"), "notes.txt", new String(new char[100]));
        File settings = TreemapProgramTest.write(dir, "top.tms", "true\n" + top.getPath()
                + "\nTREEMAP VERSION\tTreemap 4.0\nSIZE_ATTRIBUTE_NUMERIC_INDEX\t0\nCOLOR_ATTRIBUTE_INDEX\t2\nEND_SETTINGS");
        open(program, settings);
        TreemapModel model = program.model;
        assertTrue(model.getDirectoryMappingData());
        assertEquals("top", model.getRoot().getName());
        TreemapNode main = model.findNode("Main.java");
        assertEquals("src", main.getParent().getName());
        assertEquals(new Integer(250), main.getAttribute(0));
        // The third attribute holds the file extension, and a name with no extension gets "other".
        assertEquals("java", main.getAttribute(2));
        assertEquals("other", model.findNode("README").getAttribute(2));
        assertEquals(0, model.getSizeAttribute());
        assertEquals(2, model.getColorAttribute());
        assertEquals(360.0, model.getRoot().getSize(), 0.0);
        // The progress window must be disposed once mapping ends.
        assertFalse(model.progress.isDisplayable());
        // regrouping directory data needs its date flags
        assertFalse(model.getdateAttribute()[1]);
    }

    @Test(timeout = 60000)
    public void aFileOverTwoGigabytesIsMappedWithTheLargestSizeInsteadOfANegativeOne() throws Exception {
        File top = new File(dir, "disks");
        top.mkdirs();
        File image = new File(top, "disk.img");
        RandomAccessFile sparse = new RandomAccessFile(image, "rw");
        // 3L << 30 is three gibibytes, beyond Integer.MAX_VALUE; setLength sets the length without
        // writing data. The size attribute must be capped at Integer.MAX_VALUE.
        sparse.setLength(3L << 30);
        sparse.close();
        File settings = TreemapProgramTest.write(dir, "disks.tms", "true\n" + top.getPath()
                + "\nTREEMAP VERSION\tTreemap 4.0\nSIZE_ATTRIBUTE_NUMERIC_INDEX\t0\nEND_SETTINGS");
        open(program, settings);
        assertEquals(new Integer(Integer.MAX_VALUE), program.model.findNode("disk.img").getAttribute(0));
        // the path-list directory reader of the io package
        LinkedList paths = new LinkedList();
        paths.add(image);
        // A second route: TreemapFileReader reads the single path directly and must apply the same
        // cap.
        TreemapFileReader reader = TreemapFileReader.newInstance(program, "disks", paths, false, top);
        reader.readFile();
        assertEquals(new Integer(Integer.MAX_VALUE), ((TreemapNode) reader.getTempLeaves().get(0)).getAttribute(0));
        // The large file is deleted here; the rest of the temporary directory stays.
        image.delete();
    }

    @Test
    public void aDirectorySettingsFileOnTheCommandLineIsMappedOnTheEventThread() throws Exception {
        File top = new File(dir, "cmd");
        top.mkdirs();
        TreemapProgramTest.write(top, "notes.txt", "0123456789");
        File settings = TreemapProgramTest.write(dir, "cmd.tms", "true\n" + top.getPath()
                + "\nTREEMAP VERSION\tTreemap 4.0\nSIZE_ATTRIBUTE_NUMERIC_INDEX\t0\nEND_SETTINGS");
        // reading a directory pumps the event queue, which only the event thread may do
        final boolean[] offEventThread = new boolean[1];
        // Replaces the global RepaintManager so every repaint request records whether it came from
        // another thread. Setting null in the finally makes Swing create a default manager again.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        File log = new File("Logfile.txt");
        // Logfile.txt in the working directory is deleted afterwards only when it did not exist
        // before the test.
        boolean hadLog = log.exists();
        TreemapProgram started = null;
        try {
            TreemapProgram.main(new String[] {settings.getPath()});
            // Polls up to 200 times, 50 ms apart, until a new showing TreemapProgram other than
            // the shared one has a model and no displayable progress window. The empty
            // invokeAndWait drains queued events before each check.
            for (int i = 0; i < 200 && (started == null || started.model == null || started.model.progress.isDisplayable()); i++) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
                Frame[] frames = Frame.getFrames();
                for (int f = 0; f < frames.length; f++) {
                    if (frames[f] instanceof TreemapProgram && frames[f] != program && frames[f].isShowing()) {
                        started = (TreemapProgram) frames[f];
                    }
                }
                Thread.sleep(50);
            }
            assertEquals("cmd", started.model.getRoot().getName());
            assertFalse(started.model.progress.isDisplayable());
            assertFalse(offEventThread[0]);
        } finally {
            RepaintManager.setCurrentManager(null);
            if (started != null) started.dispose();
            if (!hadLog) log.delete();
        }
    }

    @Test
    public void exportWritesTheRowsOfTheSelectedLeaves() throws Exception {
        open(program, data);
        Treemap treemap = program.treemap;
        TreemapModel model = program.model;
        // A single click selects Boston, then a ctrl-click with Boston and Tokyo adds Tokyo to the
        // selection.
        treemap.handleSingleLeftNodeClick(model.findNode("Boston"));
        treemap.nodeClick(model.findNode("Boston"), model.findNode("Tokyo"), new MouseEvent(treemap,
                MouseEvent.MOUSE_RELEASED, 0L, MouseEvent.CTRL_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK,
                1, 1, 1, false, MouseEvent.BUTTON1));
        Vector ids = new Vector();
        treemap.exportSelectedNodes(ids);
        File export = new File(dir, "export.tm3");
        model.writeExport(ids, new BufferedWriter(new FileWriter(export)));
        ArrayList lines = lines(export);
        // Two lines precede the rows, the second listing the column types, then one row per
        // selected leaf.
        assertEquals(4, lines.size());
        assertEquals("INTEGER\tFLOAT\tSTRING\tDATE", lines.get(1));
        assertTrue(((String) lines.get(2)).endsWith("\tBoston"));
        assertTrue(((String) lines.get(3)).endsWith("\tTokyo"));
    }

    @Test
    public void theAppletListsItsIndexAndOpensAFile() throws Exception {
        File base = new File(dir, "applet");
        File files = new File(base, "files");
        files.mkdirs();
        TreemapProgramTest.write(files, "index.txt", "sales.tm3\n");
        TreemapProgramTest.write(files, "sales.tm3", TreemapProgramTest.DATA);
        final TreemapApplet applet = new TreemapApplet();
        // Runs the applet with the base directory's URL and fileSourceDir=files, so it reads
        // files/index.txt, which lists one file.
        new AppletRunner(base.toURI().toURL(), new String[] {"fileSourceDir=files"}).run(applet);
        try {
            assertEquals(1, applet.getFileList().size());
            // The first item of the first menu is the open submenu, whose items come from the
            // index.
            JMenu openMenu = (JMenu) applet.tmProgram.getJMenuBar().getMenu(0).getItem(0);
            final JMenuItem item = openMenu.getItem(0);
            assertEquals("sales.tm3", item.getText());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    item.doClick();
                }
            });
            assertNotNull(applet.tmProgram.model);
            assertEquals(6, applet.tmProgram.model.getLeavesLength());
        } finally {
            applet.tmProgram.dispose();
        }
    }
}
