/*
 * Starts the SpaceTree window and its applet host for real and drives them as a user would:
 * dispatching mouse events to the canvas, clicking menu items on the event thread, answering file
 * choosers from a second thread, and polling Window.getWindows() for dialogs. The helpers wait by
 * polling up to 200 times at 50 ms, about ten seconds, because loading, layout and dialogs finish
 * on the event thread after the call that starts them returns. Trees are written as small XML
 * files in a TemporaryFolder, and every window is disposed after each test so frames and dialogs
 * do not carry into the next one.
 */
package edu.umd.cs.spacetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import applethost.AppletRunner;

/** The window under Xvfb: start, click, open, search, save, PNG, preferences; the applet in its host. */
public class ApplicationFrameTest {
	/**
	 * Life over Animals (Cat, Dog) and Plants (Catmint); a search for "cat" matches Cat and
	 * Catmint, two nodes, with Cat first.
	 */
	static final String TREE = "<node>Life<node>Animals<node>Cat</node><node>Dog</node></node><node>Plants<node>Catmint</node></node></node>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Disposes every window, frames, splash screens and dialogs alike, so the polling helpers of
	 * later tests do not find them.
	 */
	@After
	public void closeWindows() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			windows[i].dispose();
	}

	File treeFile(String name, String xml) throws IOException {
		return write(tmp.newFile(name), xml);
	}

	/**
	 * Writes with the platform default encoding and returns the same file so calls can be chained.
	 */
	static File write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/** Waits until the loader has attached a tree whose focus is labelled label. */
	static void waitForFocus(ApplicationFrame frame, String label) throws Exception {
		// Each round first runs an empty task with invokeAndWait, so every event queued before it
		// has run before focus is read. The tree layer must also be on the camera, not just have a
		// focus.
		for (int i = 0; i < 200; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			PTreeNode focus = frame.spaceTree.getFocus();
			if (focus != null && focus.getLabel().equals(label) && frame.canvas.getCamera().indexOfLayer(frame.spaceTree) != -1)
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("focus never became " + label);
	}

	/**
	 * JMenu.getItem returns null for separators and other non-item components, hence the null
	 * check; the first item whose text matches wins.
	 */
	static JMenuItem menuItem(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && menu.getItem(i).getText().equals(text))
				return menu.getItem(i);
		throw new AssertionError("no menu item " + text);
	}

	/** Picks the menu item File > text, answering the file chooser it opens with file. */
	static void chooseFromMenu(final ApplicationFrame frame, String text, final File file) throws Exception {
		// The click runs through invokeAndWait and does not return while a modal chooser holds the
		// event thread. So this thread, started before the click, finds the chooser and answers
		// it, and join waits for it. If no chooser appears in about ten seconds, the thread just
		// ends.
		Thread answer = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < 200; i++) {
					final JFileChooser chooser = findChooser(Window.getWindows());
					if (chooser != null) {
						// The selection and approval are queued on the event thread, where Swing
						// components are meant to be touched.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								chooser.setSelectedFile(file);
								chooser.approveSelection();
							}
						});
						return;
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		answer.start();
		doClick(menuItem(frame.getJMenuBar().getMenu(0), text));
		answer.join();
	}

	/** Picks a menu item on the event thread, as a user does. */
	static void doClick(final AbstractButton item) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	static JFileChooser findChooser(Window[] windows) {
		for (int i = 0; i < windows.length; i++) {
			// Only showing windows are searched, so a chooser left hidden by an earlier click is
			// skipped.
			if (windows[i].isShowing()) {
				JFileChooser chooser = findChooser(windows[i]);
				if (chooser != null)
					return chooser;
			}
		}
		return null;
	}

	/**
	 * Searches the component tree depth first and returns the first JFileChooser it meets, or
	 * null.
	 */
	static JFileChooser findChooser(Container container) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JFileChooser)
				return (JFileChooser) components[i];
			if (components[i] instanceof Container) {
				JFileChooser chooser = findChooser((Container) components[i]);
				if (chooser != null)
					return chooser;
			}
		}
		return null;
	}

	static String read(File file) throws IOException {
		// Reads char by char with the platform default encoding; a missing file throws, which the
		// preferences test relies on.
		StringBuffer text = new StringBuffer();
		FileReader reader = new FileReader(file);
		int c;
		while ((c = reader.read()) != -1)
			text.append((char) c);
		reader.close();
		return text.toString();
	}

	/** Opens a tree file as the menu does, on the event thread. */
	static void open(final ApplicationFrame frame, final String fileName, final String focusName) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.open(fileName, focusName, null, false, null, true);
			}
		});
	}

	/** Sends a press, release and click at the middle of node to the canvas. */
	static void click(final ApplicationFrame frame, PTreeNode node) throws Exception {
		// Node bounds are global; viewToLocal turns the centre into canvas coordinates through the
		// camera.
		final Point2D point = frame.canvas.getCamera().viewToLocal(node.getGlobalFullBounds().getCenter2D());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Press and click carry BUTTON1_DOWN_MASK and the release carries none, as in a
				// real click.
				int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
				for (int i = 0; i < ids.length; i++)
					frame.canvas.dispatchEvent(new MouseEvent(frame.canvas, ids[i], System.currentTimeMillis(), ids[i] == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, (int) point.getX(), (int) point.getY(), 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	@Test
	public void startsOnTheFileAndAClickedNodeBecomesTheFocus() throws Exception {
		File file = treeFile("life.xml", TREE);
		final ApplicationFrame frame = new ApplicationFrame(new String[] {file.getPath()}, null);
		waitForFocus(frame, "Life");
		assertEquals("SpaceTree: " + file.getPath(), frame.getTitle());

		// the splash screen closes on a mouse press
		Window splash = null;
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof ApplicationFrame.ApplicationSplashScreen)
				splash = windows[i];
		// Throws a NullPointerException if no splash window was found.
		assertTrue(splash.isShowing());
		final Window shown = splash;
		// The splash is closed by a press inside it, dispatched to the window on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			}
		});
		assertFalse(splash.isShowing());

		// Gives the tree time to settle before the bounds of the Plants node are read for the
		// click.
		Thread.sleep(800);
		PTreeNode plants = frame.spaceTree.getRootTreeNode().getTreeNodeChildAt(1);
		click(frame, plants);
		waitForFocus(frame, "Plants");
		// Once Plants is the focus, its child Catmint is shown.
		assertTrue(plants.getTreeNodeChildAt(0).getVisible());
	}

	@Test
	public void commandLineFocusAndSearch() throws Exception {
		File file = treeFile("life.xml", TREE);
		// -focus dog finds Dog even though the case differs.
		ApplicationFrame frame = new ApplicationFrame(new String[] {"-focus", "dog", file.getPath()}, null);
		waitForFocus(frame, "Dog");
		// Disposed here so the second frame is the only one left waiting for a focus.
		frame.dispose();

		// a search string alone searches too
		frame = new ApplicationFrame(new String[] {"-search", "cat", file.getPath()}, null);
		waitForFocus(frame, "Cat");
		// The search string is also placed in the search field.
		assertEquals("cat", frame.searchField.getText());
	}

	@Test
	public void menuOpenNewAndAMissingFile() throws Exception {
		File file = treeFile("life.xml", TREE);
		final ApplicationFrame frame = new ApplicationFrame(new String[0], null);
		// With no file argument the frame starts on a tree whose root is labelled root.
		waitForFocus(frame, "root");
		chooseFromMenu(frame, "Open...", file);
		waitForFocus(frame, "Life");
		assertEquals("SpaceTree: " + file.getPath(), frame.getTitle());

		// a file that is not there leaves the shown tree in the view, and the view repaints it
		PTreeNode root = frame.spaceTree.getRootTreeNode();
		Thread.sleep(800);
		final boolean[] repainted = new boolean[1];
		// Records whether the canvas is marked dirty while the tree layer is attached; any canvas
		// repaint during the failed open counts.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				repainted[0] |= c == frame.canvas && frame.canvas.getCamera().indexOfLayer(frame.spaceTree) != -1;
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		open(frame, new File(tmp.getRoot(), "none.xml").getPath(), null);
		waitForFocus(frame, "Life");
		assertEquals(file.getPath(), frame.currentFile);
		// Polls up to 40 times at 50 ms, then restores the default manager by passing null before
		// asserting, so a failure leaves no custom manager behind.
		for (int i = 0; i < 40 && !repainted[0]; i++)
			Thread.sleep(50);
		RepaintManager.setCurrentManager(null);
		assertTrue(repainted[0]);
		// The same root object: the failed open did not replace the tree.
		assertSame(root, frame.spaceTree.getRootTreeNode());

		doClick(menuItem(frame.getJMenuBar().getMenu(0), "New"));
		// New leaves an empty root and drops the file name from the title.
		assertEquals(0, frame.spaceTree.getRootTreeNode().getTreeNodeChildCount());
		assertEquals("SpaceTree", frame.getTitle());
	}

	@Test
	public void helpAboutShowsTheAboutBox() throws Exception {
		ApplicationFrame frame = new ApplicationFrame(new String[0], null);
		final JMenuItem about = menuItem(frame.getJMenuBar().getMenu(1), "About");
		// Uses invokeLater rather than invokeAndWait, so the test thread is not held while the
		// About box is up and can poll for it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				about.doClick();
			}
		});
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof Dialog && windows[j].isShowing() && ((Dialog) windows[j]).getTitle().equals("About SpaceTree"))
					return;
			Thread.sleep(50);
		}
		throw new AssertionError("no about box");
	}

	@Test
	public void searchHighlightsMatchesAndFocusesTheFirst() throws Exception {
		final ApplicationFrame frame = new ApplicationFrame(new String[] {treeFile("life.xml", TREE).getPath()}, null);
		waitForFocus(frame, "Life");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Upper case matches too, giving two results: Cat and Catmint.
				frame.searchField.setText("CAT");
				frame.searchField.postActionEvent();
			}
		});
		assertEquals(2, frame.searchResults.size());
		PTreeNode cat = frame.spaceTree.getRootTreeNode().findFirstMatchInSubtree("cat");
		assertSame(cat, frame.spaceTree.getFocus());
		// Both matches are highlighted, and the root Life, which does not match, is not.
		assertTrue(cat.highlighted && ((PTreeNode) frame.searchResults.get(1)).highlighted);
		assertFalse(frame.spaceTree.getRootTreeNode().highlighted);
	}

	@Test
	public void saveWithoutAFileAsksForOneAndSavedTreeReopens() throws Exception {
		File saved = new File(tmp.getRoot(), "saved.xml");
		ApplicationFrame frame = new ApplicationFrame(new String[] {treeFile("life.xml", TREE).getPath()}, null);
		waitForFocus(frame, "Life");
		// With no current file, Save has to open a chooser, which chooseFromMenu answers with
		// saved.
		frame.currentFile = null;
		chooseFromMenu(frame, "Save", saved);
		assertEquals("SpaceTree: " + saved.getPath(), frame.getTitle());

		// Reopening with focus catmint shows the hierarchy survived the round trip, and Dog, which
		// is off the path to that focus, is in the file too.
		open(frame, saved.getPath(), "catmint");
		waitForFocus(frame, "Catmint");
		assertEquals("Plants", frame.spaceTree.getFocus().getTreeNodeParent().getLabel());
		assertTrue(read(saved).indexOf("Dog") != -1);
	}

	@Test
	public void saveAsPNGWritesTheView() throws Exception {
		File png = new File(tmp.getRoot(), "view.png");
		ApplicationFrame frame = new ApplicationFrame(new String[] {treeFile("life.xml", TREE).getPath()}, null);
		waitForFocus(frame, "Life");
		chooseFromMenu(frame, "Save as PNG...", png);
		// The image is as wide as the canvas.
		assertEquals(frame.canvas.getWidth(), ImageIO.read(png).getWidth());
	}

	@Test
	public void preferencesApplyAndComeBackWithTheirFile() throws Exception {
		File life = treeFile("life.xml", TREE);
		final ApplicationFrame frame = new ApplicationFrame(new String[] {life.getPath()}, null);
		waitForFocus(frame, "Life");
		final PreferencesDialog preferences = frame.preferences;
		// The orientation box is the second component of the first panel in the dialog's content
		// pane; this path follows the dialog's layout.
		final javax.swing.JComboBox orientation = (javax.swing.JComboBox) ((Container) preferences.getContentPane().getComponent(0)).getComponent(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				orientation.setSelectedIndex(LayoutAlgorithm.WEST);
			}
		});
		PTreeNode root = frame.spaceTree.getRootTreeNode();
		// In WEST orientation the children lie further along x than the root, as in the layout
		// test, where they sit at 40 against the root's 0.
		assertTrue(root.getTreeNodeChildAt(0).nextXPosition > root.nextXPosition);
		doClick(menuItem(frame.getJMenuBar().getMenu(0), "Save Preferences"));
		// read throws if the .prefs file beside the tree file is missing, so this checks that it
		// was written.
		assertNotNull(read(new File(life.getPath() + ".prefs")));

		open(frame, treeFile("other.xml", "<node>Other</node>").getPath(), null);
		waitForFocus(frame, "Other");
		// A file without a prefs file comes up in NORTH, and reopening life brings WEST back from
		// life.xml.prefs.
		assertEquals(LayoutAlgorithm.NORTH, frame.spaceTree.getLayoutAlgorithm().getRootOrientation());
		open(frame, life.getPath(), null);
		waitForFocus(frame, "Life");
		assertEquals(LayoutAlgorithm.WEST, frame.spaceTree.getLayoutAlgorithm().getRootOrientation());
	}

	@Test
	public void appletOpenMenuListsTheIndexAndLoadsThePickedFile() throws Exception {
		// The applet is hosted with the temporary root as its base, and its index lists the files
		// in the data folder in order.
		File data = tmp.newFolder("data");
		write(new File(data, "index.txt"), "a.xml\nb.xml\n");
		write(new File(data, "a.xml"), "<node>A<node>A1</node></node>");
		write(new File(data, "b.xml"), "<node>B<node>B1</node></node>");
		ApplicationApplet applet = new ApplicationApplet();
		new AppletRunner(tmp.getRoot().toURI().toURL(), new String[0]).run(applet);

		// Item 1 of the File menu is the Open submenu, with one entry per index line.
		JMenu open = (JMenu) applet.frame.getJMenuBar().getMenu(0).getItem(1);
		assertEquals(2, open.getItemCount());
		assertEquals("a.xml", open.getItem(0).getText());
		doClick(open.getItem(1));
		waitForFocus(applet.frame, "B");
		// The title uses the name as listed in the index, not a path.
		assertEquals("SpaceTree: b.xml", applet.frame.getTitle());

		// OpenAction (009) opens through the five-argument open
		doClick(new JButton(new OpenAction(applet, "a.xml")));
		waitForFocus(applet.frame, "A");
	}

	@Test
	public void appletFileThatCannotBeLoadedKeepsTheShownFileAndSaysSo() throws Exception {
		File data = tmp.newFolder("data");
		// gone.xml is listed but never written, so loading it fails.
		write(new File(data, "index.txt"), "a.xml\ngone.xml\n");
		write(new File(data, "a.xml"), "<node>A<node>A1</node></node>");
		ApplicationApplet applet = new ApplicationApplet();
		new AppletRunner(tmp.getRoot().toURI().toURL(), new String[0]).run(applet);
		JMenu open = (JMenu) applet.frame.getJMenuBar().getMenu(0).getItem(1);
		doClick(open.getItem(0));
		waitForFocus(applet.frame, "A");

		doClick(open.getItem(1));
		waitForErrorMessage();
		// The failed load keeps a.xml as the current file and in the title.
		assertEquals("a.xml", applet.frame.currentFile);
		assertEquals("SpaceTree: a.xml", applet.frame.getTitle());
	}

	@Test
	public void saveThatFailsSaysSo() throws Exception {
		File life = treeFile("life.xml", TREE);
		final ApplicationFrame frame = new ApplicationFrame(new String[] {life.getPath()}, null);
		waitForFocus(frame, "Life");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The directory missing does not exist, so writing fails; invokeLater leaves the
				// test thread free to wait for the error dialog.
				frame.save(new File(tmp.getRoot(), "missing/saved.xml").getPath());
			}
		});
		waitForErrorMessage();
		assertEquals("SpaceTree: " + life.getPath(), frame.getTitle());
	}

	/** Waits for the program's error message dialog. */
	static void waitForErrorMessage() throws Exception {
		// Looks for a showing Dialog titled exactly SpaceTree; the main frame is not a Dialog and
		// its title carries the file name, so only the error message matches.
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof Dialog && windows[j].isShowing() && ((Dialog) windows[j]).getTitle().equals("SpaceTree"))
					return;
			Thread.sleep(50);
		}
		throw new AssertionError("no error message");
	}
}
