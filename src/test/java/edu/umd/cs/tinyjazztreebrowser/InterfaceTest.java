/*
 * Drives the browser window as a user would. Before each test, a fresh Interface opens a copy of
 * the sample data file placed in a temporary folder, and after each test the window is disposed.
 * The helpers at the bottom dispatch synthetic mouse and key events to the canvas, set named text
 * fields and click buttons or menu items by their text. Every helper runs through invokeAndWait,
 * so Swing state is only touched on the event thread. settle then waits for the animations to end.
 * The tests cover focus, highlighting, painting, search, dynamic query, pruning, layout options,
 * settings files and quitting.
 */
package edu.umd.cs.tinyjazztreebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.util.ZCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the browser window as a user would, on a copy of the shipped Chevron.xml in a
 * temporary folder. Runs under Xvfb.
 */
public class InterfaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * openChevron sets both fields again for every test.
     */
    private Interface frame;
    private File chevron;

    @Before
    public void openChevron() throws Exception {
        chevron = new File(folder.getRoot(), "Chevron.xml");
        // Working on a copy leaves the shipped file untouched, and any settings file the browser
        // writes lands beside the copy in the temporary folder, as the export test checks.
        copy(new File("010_cs/Chevron.xml"), chevron);
        onEdt(new Runnable() {
            public void run() {
                frame = new Interface();
                frame.setVisible(true);
            }
        });
        // The file is opened after the frame is visible, and settle lets the opening animation
        // finish before any test reads positions.
        openCopy(chevron);
        settle();
    }

    @After
    public void close() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    @Test
    public void startFocusesTheRootAndShowsItsChildren() {
        // The expected label, subtree size and service value come from the sample file.
        TreeNodeData root = frame.fTreeBrowser.getTreeNodeDataForRoot();
        assertEquals("Chairman", root.getTreeNode().getClientProperty("text"));
        assertEquals(46, root.getSizeOfSubtree());
        assertSame(root, frame.fTreeBrowser.getFocusTreeNodeData());
        assertEquals(Integer.valueOf(21), root.getTreeNode().getClientProperty("service"));
        for (int i = 0; i < root.getChildCount(); i++) {
            assertTrue(((TreeNodeData) root.getChildAt(i)).getTreeNode().getVisible());
        }
        // After loading, the browser must sit directly on the canvas's root node.
        assertSame(frame.fTreeBrowser.getParent(), canvas().getRoot());
    }

    @Test
    public void clickingANodeFocusesItAndExpandsItsSubtree() throws Exception {
        TreeNodeData refining = find("Refining");
        // The click lands at the node's centre in canvas pixels, as computed by centreOf.
        mouse(MouseEvent.MOUSE_CLICKED, centreOf(refining));
        settle();
        assertSame(refining, frame.fTreeBrowser.getFocusTreeNodeData());
        TreeNodeData refinery = (TreeNodeData) refining.getChildAt(0);
        assertFalse(refinery.getLayoutData().isHidden);
        assertTrue(refinery.getTreeNode().getVisible());
        // Gulf Rig A lies outside Refining's branch, so it is hidden once the focus moves there.
        assertFalse(find("Gulf Rig A").getTreeNode().getVisible());

        // Page down goes in to the middle child, the right arrow to its next sibling.
        key(KeyEvent.VK_PAGE_DOWN);
        assertSame(refining.getChildAt(1), frame.fTreeBrowser.getFocusTreeNodeData());
        key(KeyEvent.VK_RIGHT);
        assertSame(refining.getChildAt(2), frame.fTreeBrowser.getFocusTreeNodeData());
        // The up arrow moves the focus back to the parent.
        key(KeyEvent.VK_UP);
        assertSame(refining, frame.fTreeBrowser.getFocusTreeNodeData());
    }

    @Test
    public void movingTheMouseOverANodeHighlightsItsPathToTheRoot() throws Exception {
        TreeNodeData finance = find("Finance");
        // Hovering highlights both the node and the link to its parent.
        mouse(MouseEvent.MOUSE_MOVED, centreOf(finance));
        assertSame(finance, frame.fTreeBrowser.fHighlightTreeNodeData);
        assertTrue(finance.getTreeNode().fIsHighlighted);
        assertTrue(finance.getTreeNode().fIsParentLinkHighlighted);
        // This point lies two pixels inside the canvas's lower right corner, where no node is
        // expected, so the highlight must clear.
        mouse(MouseEvent.MOUSE_MOVED, new Point2D.Double(canvas().getWidth() - 2, canvas().getHeight() - 2));
        assertNull(frame.fTreeBrowser.fHighlightTreeNodeData);
        assertFalse(finance.getTreeNode().fIsHighlighted);
    }

    @Test
    public void nodeBordersStayThinAfterAHighlightedLinkIsDrawn() throws Exception {
        // Human Resources is the root's last link, so its 4 px highlight is the last stroke set.
        mouse(MouseEvent.MOUSE_MOVED, centreOf(find("Human Resources")));
        // The whole canvas is painted into an offscreen RGB image on the event thread so its
        // pixels can be read back.
        final BufferedImage image = new BufferedImage(canvas().getWidth(), canvas().getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(new Runnable() {
            public void run() {
                canvas().paint(image.getGraphics());
            }
        });
        ZNode text = find("Exploration").getTreeNode().fWrappedZNode;
        Rectangle2D bounds = text.getBaseBounds();
        // The node's base bounds are mapped to global coordinates and then through the view
        // transform, giving its box in canvas pixels.
        Rectangle2D box = canvas().getViewTransform().createTransformedShape(text.localToGlobal(bounds, bounds)).getBounds2D();
        // The scan runs down a column two pixels in from the box's left edge, from 4 pixels above
        // the top edge to 4 below, and counts non-white pixels. A thin border marks 1 or 2 of
        // them; a border still drawn with the 4 px highlight stroke would mark more.
        int x = (int) box.getX() + 2;
        int marked = 0;
        for (int y = (int) box.getY() - 4; y <= box.getY() + 4; y++) {
            if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) marked++;
        }
        assertTrue("top border " + marked + " px thick", marked > 0 && marked <= 2);
    }

    @Test
    public void openingAMissingOrMalformedFileKeepsTheTreeAndSearchWorks() throws Exception {
        TreeBrowser shown = frame.fTreeBrowser;
        File malformed = new File(folder.getRoot(), "malformed.xml");
        FileOutputStream out = new FileOutputStream(malformed);
        out.write("<org><unit>Sales</org>".getBytes("UTF-8"));
        out.close();
        // missing.xml is never created and the other file has mismatched tags. Neither open may
        // replace the shown browser or detach it from the canvas.
        openCopy(new File(folder.getRoot(), "missing.xml"));
        openCopy(malformed);
        assertSame(shown, frame.fTreeBrowser);
        assertSame(canvas().getRoot(), shown.getParent());
        // Search must still work on the kept tree, matching the same four nodes as in the search
        // test.
        setText("searchTextField", "RIG");
        assertEquals(4, accepted().size());
    }

    @Test
    public void anUnreadableSettingsFileStillShowsTheTree() throws Exception {
        // Creates an empty file under the name the browser uses for this data's settings; opening
        // the data must still show the tree.
        new FileOutputStream(new File(folder.getRoot(), "prefsChevronZxml")).close();
        openCopy(chevron);
        assertSame(canvas().getRoot(), frame.fTreeBrowser.getParent());
    }

    @Test
    public void draggingPansTheView() throws Exception {
        double before = canvas().getViewTransform().getTranslateX();
        // Press, drag 40 pixels right and 10 down, then release. Only the x translation is
        // checked, and it must grow by exactly 40.
        mouse(MouseEvent.MOUSE_PRESSED, new Point2D.Double(300, 300));
        mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(340, 310));
        mouse(MouseEvent.MOUSE_RELEASED, new Point2D.Double(340, 310));
        assertEquals(before + 40, canvas().getViewTransform().getTranslateX(), 1e-9);
    }

    @Test
    public void searchMarksMatchesIgnoringCaseAndEmptyClears() throws Exception {
        setText("searchTextField", "RIG");
        // The expected order is the subtree order of all(), since accepted() walks that list. The
        // uppercase "RIG" matches "Rigs" because case is ignored.
        assertEquals(names("Offshore Rigs", "Gulf Rig A", "Gulf Rig B", "Onshore Rigs"), accepted());
        // Text made only of spaces counts as empty and clears every mark.
        setText("searchTextField", "  ");
        assertTrue(accepted().isEmpty());
    }

    @Test
    public void queryMarksNodesWhoseServiceIsGreaterEqualOrLess() throws Exception {
        // Combo indexes 0, 1 and 2 select greater than, equal and less than. Each node's service
        // value is checked against the slider value 37 on every pass.
        for (int comparator = 0; comparator < 3; comparator++) {
            final int index = comparator;
            onEdt(new Runnable() {
                public void run() {
                    ((JSlider) named("querySlider")).setValue(37);
                    ((JComboBox) named("queryTypeComboBox")).setSelectedIndex(index);
                }
            });
            Iterator i = all().iterator();
            while (i.hasNext()) {
                TreeNodeData each = (TreeNodeData) i.next();
                int service = ((Integer) each.getTreeNode().getClientProperty("service")).intValue();
                boolean expected = comparator == 0 ? service > 37 : comparator == 1 ? service == 37 : service < 37;
                assertEquals(expected, each.getAcceptedByDynamicQuery());
            }
        }
        // After the loop the less-than comparison is still in force, so this checks two known
        // nodes under it.
        assertTrue(accepted().contains("Chemicals") == false && accepted().contains("Core Lab"));
    }

    @Test
    public void pruneKeepsMatchesAndMovesTheFocusToTheNearestKeptAncestorAndGrowRestores() throws Exception {
        final TreeNodeData seismic = find("Seismic Survey");
        onEdt(new Runnable() {
            public void run() {
                // Puts the cursor on Seismic Survey, which the rig search does not match, so the
                // prune removes the cursor's own node.
                frame.fCursorEventHandler.getCursor().setTarget(seismic.getTreeNode());
            }
        });
        setText("searchTextField", "rig");
        menuOrButton("Prune");
        settle();
        assertTrue(seismic.getPruned() && find("Refining").getPruned());
        assertFalse(find("Drilling").getPruned() || find("Gulf Rig B").getPruned());
        // The focus moves to Exploration, the nearest ancestor of Seismic Survey that the prune
        // kept.
        assertSame(find("Exploration"), frame.fTreeBrowser.getFocusTreeNodeData());
        assertFalse(find("Refining").getTreeNode().getVisible());

        menuOrButton("Grow");
        settle();
        // Grow both restores the pruned nodes and clears the search marks.
        assertTrue(accepted().isEmpty());
        assertFalse(find("Refining").getPruned());
        assertTrue(find("Refining").getTreeNode().getVisible());
    }

    @Test
    public void rootLocationAndJustificationRelayTheTree() throws Exception {
        final TreeNodeData root = frame.fTreeBrowser.getTreeNodeDataForRoot();
        final TreeNodeData child = (TreeNodeData) root.getChildAt(0);
        menuOrButton("Right");
        // Right sets orientation 2, and the root's child must then lie to the root's left; the
        // export test shows that Left gives 3.
        assertEquals(2, frame.fTreeBrowser.getTreeRootOrientation());
        assertTrue(child.getLayoutData().xCoord < root.getLayoutData().xCoord);
        menuOrButton("Down");
        assertTrue(child.getLayoutData().yCoord < root.getLayoutData().yCoord);
        // Bottom sets justification 2; the export test shows that Centered gives 1.
        menuOrButton("Bottom");
        assertEquals(2, frame.fTreeBrowser.getTreeNodeJustification());
    }

    @Test
    public void thumbnailsFromParentSizeANodeWhoseChildrenAreAllLeaves() throws Exception {
        // These settings are static fields, so they are saved and restored to keep later tests on
        // the defaults.
        int savedFrom = Interface.COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM;
        int savedShape = Interface.THUMBNAIL_SHAPE;
        try {
            menuOrButton("Abstract thubmnails from parent");
            menuOrButton("Bar thumbs");
            assertEquals(2, Interface.COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM);
            // Geology's three children are leaves, so its own average is the reference.
            onEdt(new Runnable() {
                public void run() {
                    assertEquals(60, find("Geology").getSubtreeThumnailImage(100, Integer.MAX_VALUE).getWidth());
                    // Painting the canvas at once runs the bar thumbnail drawing under these
                    // settings on the event thread.
                    canvas().paintImmediately(0, 0, canvas().getWidth(), canvas().getHeight());
                }
            });
        } finally {
            Interface.COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM = savedFrom;
            Interface.THUMBNAIL_SHAPE = savedShape;
        }
    }

    @Test
    public void exportedSettingsAreAppliedWhenTheFileIsOpenedAgain() throws Exception {
        menuOrButton("Left");
        menuOrButton("Centered");
        // Export writes prefsChevronZxml beside the data file. Reopening the data reads it back
        // and restores Left as 3 and Centered as 1.
        menuOrButton("Export Settings");
        File prefs = new File(folder.getRoot(), "prefsChevronZxml");
        assertTrue(prefs.exists());
        openCopy(chevron);
        assertEquals(3, frame.fTreeBrowser.getTreeRootOrientation());
        assertEquals(1, frame.fTreeBrowser.getTreeNodeJustification());
    }

    @Test
    public void quitExitsTheProgram() throws Exception {
        SecurityManager saved = System.getSecurityManager();
        // The replacement manager permits everything except exit, which it turns into an exception
        // carrying the status. This keeps quit from ending the test JVM and lets the test check
        // that the status is 0.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            frame.quit();
            // This line is reached only if quit returns without calling exit.
            throw new AssertionError("quit returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
    }

    //----------------------------------------------------------------//

    private void openCopy(final File file) throws Exception {
        // Checked exceptions from open are wrapped so they can leave run, and invokeAndWait then
        // rethrows them to the test wrapped in InvocationTargetException.
        onEdt(new Runnable() {
            public void run() {
                try {
                    frame.open(file.getPath());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private ZCanvas canvas() {
        return frame.fTreeBrowser.getRoot().getCanvas();
    }

    private ArrayList all() {
        // Collects every node of the tree, starting at the root, into a new list.
        return (ArrayList) frame.fTreeBrowser.getTreeNodeDataForRoot().addSubtreeTo(new ArrayList());
    }

    /**
     * Returns the first node in subtree order whose text property equals the given text, and fails
     * the test if none does.
     */
    private TreeNodeData find(String text) {
        Iterator i = all().iterator();
        while (i.hasNext()) {
            TreeNodeData each = (TreeNodeData) i.next();
            if (text.equals(each.getTreeNode().getClientProperty("text"))) return each;
        }
        throw new AssertionError(text);
    }

    private ArrayList accepted() {
        ArrayList result = new ArrayList();
        Iterator i = all().iterator();
        while (i.hasNext()) {
            TreeNodeData each = (TreeNodeData) i.next();
            if (each.getAcceptedByDynamicQuery()) result.add(each.getTreeNode().getClientProperty("text"));
        }
        return result;
    }

    private static ArrayList names(String... texts) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < texts.length; i++) result.add(texts[i]);
        return result;
    }

    private Point2D centreOf(TreeNodeData data) {
        // Maps the centre of the node's global full bounds through the view transform into canvas
        // pixel coordinates.
        return canvas().getViewTransform().transform(data.getTreeNode().getGlobalFullBounds().getCenter2D(), null);
    }

    private void mouse(final int id, final Point2D p) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Drag events carry the button-1 down mask, as a real drag would; all other events
                // carry no modifiers.
                int modifiers = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
                canvas().dispatchEvent(new MouseEvent(canvas(), id, System.currentTimeMillis(), modifiers,
                        (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    private void key(final int code) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Only KEY_PRESSED is sent, with no character attached.
                canvas().dispatchEvent(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    private void setText(final String name, final String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                ((JTextField) named(name)).setText(text);
            }
        });
    }

    private Component named(String name) {
        return named(frame.getContentPane(), name);
    }

    /**
     * Searches the component tree depth first for the given name and returns null when no
     * component matches.
     */
    private static Component named(Container c, String name) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (name.equals(children[i].getName())) return children[i];
            if (children[i] instanceof Container) {
                Component found = named((Container) children[i], name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the button or menu item with the given text.
     */
    private void menuOrButton(final String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                Component button = null;
                // Buttons that are direct children of the content pane are checked first, and the
                // last match wins; the menu bar is searched only when no button matches.
                Component[] buttons = frame.getContentPane().getComponents();
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) buttons[i]).getText())) {
                        button = buttons[i];
                    }
                }
                if (button == null) button = menuItem(frame.getJMenuBar(), text);
                assertNotNull(text, button);
                ((javax.swing.AbstractButton) button).doClick(0);
            }
        });
    }

    private static JMenuItem menuItem(MenuElement e, String text) {
        MenuElement[] subs = e.getSubElements();
        for (int i = 0; i < subs.length; i++) {
            // A JMenu is itself a JMenuItem, so menus are never chosen as targets but are still
            // searched into.
            if (subs[i] instanceof JMenuItem && !(subs[i] instanceof JMenu) && text.equals(((JMenuItem) subs[i]).getText())) {
                return (JMenuItem) subs[i];
            }
            JMenuItem found = menuItem(subs[i], text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Lets the three animation phases (about 700 ms) finish.
     */
    private static void settle() throws Exception {
        // Sleeps beyond the animation time, then runs an empty invokeAndWait so that events queued
        // by the animation have run before returning.
        Thread.sleep(900);
        onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static void copy(File from, File to) throws Exception {
        FileInputStream in = new FileInputStream(from);
        FileOutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        out.close();
    }
}
