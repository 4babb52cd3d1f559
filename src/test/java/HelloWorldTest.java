/*
 * Tests a folder sunburst viewer. It builds a small temporary tree of known byte sizes and checks
 * the totals and percentages FileStructure computes and the degree range Diagram gives each
 * Segment. It then drives the HelloWorld frame by sending synthetic mouse presses and releases to
 * its canvas. The private chooser field is replaced through reflection with a JFileChooser that
 * returns the tree without showing a dialog, and the private diagram field is read the same way.
 * All Swing work goes through invokeAndWait, so each click is fully processed before the next
 * assertion runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The folder sunburst viewer: sizes become shares and angles; folder slices expand in each view. */
public class HelloWorldTest {

	/**
	 * Each test gets a fresh folder, and the rule deletes it afterwards, so trees and links never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** root: a (10 kB), b (40 kB), sub/c (30 kB), sub/deep/d (20 kB), empty/e.txt (0 B), empty/inner/. */
	private File makeTree() throws IOException {
		// The files total 10000 + 40000 + 30000 + 20000 + 0 = 100000 bytes, and the asserted
		// shares and angles below are derived from that total.
		File root = tmp.newFolder("root");
		write(new File(root, "a.bin"), 10000);
		write(new File(root, "b.bin"), 40000);
		// mkdirs creates both sub and sub/deep, so the files written next have existing parent
		// folders.
		new File(root, "sub/deep").mkdirs();
		write(new File(root, "sub/c.bin"), 30000);
		write(new File(root, "sub/deep/d.bin"), 20000);
		// The folder named empty holds a zero-byte file and an empty subfolder, so its own total
		// is 0; this is the zero-divisor case the share checks cover.
		new File(root, "empty/inner").mkdirs();
		write(new File(root, "empty/e.txt"), 0);
		return root;
	}

	/**
	 * A size of 0 writes an empty array and leaves a zero-length file.
	 */
	private static void write(File f, int size) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}

	/**
	 * Names in the tree are unique, so the first match is the only one; a missing name fails the
	 * test with that name instead of returning null.
	 */
	private static Segment segment(ArrayList<Segment> segments, String name) {
		for (Segment s : segments) {
			if (s.getNodeName().equals(name)) {
				return s;
			}
		}
		throw new AssertionError("no segment " + name);
	}

	@Test
	public void sharesOfTheRootAndAnglesOfTheSlices() throws IOException {
		FileStructure fs = new FileStructure(makeTree().getPath());
		// The sum of the five file sizes; folders add nothing of their own.
		assertEquals(100000, fs.getDirectorySize());
		// Only sub and empty are direct subfolders of the root: sub holds 30000 + 20000 = 50000 of
		// 100000, which is 50%.
		for (FileStructure folder : fs.getFileStructure()) {
			if (folder.getDirectoryName().equals("sub")) {
				assertEquals(50.0, folder.getDirectoryPercentage(), 1e-9);
			} else {
				// a zero-byte folder gives its children no share, not NaN
				assertEquals(0.0, folder.getDirectoryPercentage(), 1e-9);
				// The share of e.txt within empty and the share of inner are both 0 rather than
				// the result of 0/0.
				assertEquals(0.0, folder.getFileObjects().get(0).getFilePercentage(), 1e-9);
				assertEquals(0.0, folder.getFileStructure().get(0).getDirectoryPercentage(), 1e-9);
			}
		}

		ArrayList<Segment> segments = new Diagram(fs, 150, null, 1).getSegments();
		// There are ten segments: the root, a.bin, b.bin, sub, empty, c.bin, deep, d.bin, e.txt
		// and inner.
		assertEquals(10, segments.size());
		// The first segment is the root, and it spans the whole circle.
		assertEquals(360.0, segments.get(0).getEndDegree() - segments.get(0).getStartDegree(), 1e-9);
		// Each arc is size / 100000 × 360: a.bin gets 10000 → 36, b.bin gets 40000 → 144, sub gets
		// 50000 → 180 and c.bin gets 30000 → 108.
		assertEquals(36.0, arc(segment(segments, "a.bin")), 1e-9);
		assertEquals(144.0, arc(segment(segments, "b.bin")), 1e-9);
		assertEquals(180.0, arc(segment(segments, "sub")), 1e-9);
		assertEquals(108.0, arc(segment(segments, "c.bin")), 1e-9);
		// children lie within their parent's range
		assertEquals(segment(segments, "sub").getStartDegree(), segment(segments, "c.bin").getStartDegree(), 1e-9);
		assertEquals(segment(segments, "sub").getEndDegree(), segment(segments, "deep").getEndDegree(), 1e-9);
		// This also covers the zero-size folder's children, whose angles would be NaN if a share
		// were computed as 0/0.
		for (Segment s : segments) {
			assertFalse(s.getNodeName(), Double.isNaN(s.getEndDegree()));
		}
	}

	/** A link back to an ancestor is not followed; a link to a folder elsewhere is. */
	@Test
	public void linkedFoldersAreReadOnceAndLoopsEnd() throws IOException {
		File root = makeTree();
		File other = tmp.newFolder("other");
		write(new File(other, "f.bin"), 5000);
		// sub/back points to an ancestor and forms a cycle; linked points outside the tree to a
		// folder holding one 5000-byte file.
		Files.createSymbolicLink(new File(root, "sub/back").toPath(), root.toPath());
		Files.createSymbolicLink(new File(root, "linked").toPath(), other.toPath());
		FileStructure fs = new FileStructure(root.getPath());
		// The expected value is 100000 + 5000: the cycle is not counted again and does not recurse
		// forever, while the outside folder is counted once.
		assertEquals(105000, fs.getDirectorySize());
	}

	/**
	 * The width of the slice in degrees.
	 */
	private static double arc(Segment s) {
		return s.getEndDegree() - s.getStartDegree();
	}

	/** Picks a folder through the chooser, then clicks a folder slice in the outer, segment and inner views. */
	@Test
	public void folderSlicesExpandInEachView() throws Exception {
		final File root = makeTree();
		final HelloWorld frame = new HelloWorld();
		try {
			// The clicks below use fixed pixel positions for the buttons, so the frame must be at
			// least this large for them to land.
			assertTrue(frame.getBounds().width >= 1100 && frame.getBounds().height >= 1050);
			final PCanvas canvas = frame.getCanvas();
			// The field is replaced on the event thread. The replacement chooser selects the tree
			// root and returns APPROVE_OPTION without opening a dialog.
			onEdt(new Runnable() {
				public void run() {
					try {
						Field fc = HelloWorld.class.getDeclaredField("fc");
						fc.setAccessible(true);
						fc.set(frame, new JFileChooser() {
							public int showOpenDialog(Component parent) {
								setSelectedFile(root);
								return APPROVE_OPTION;
							}
						});
					} catch (Exception e) {
						// Runnable.run cannot throw checked reflection exceptions, so they are
						// wrapped.
						throw new RuntimeException(e);
					}
				}
			});
			click(canvas, 60, 14); // Select a Folder ...
			Field diagramField = HelloWorld.class.getDeclaredField("diagram");
			diagramField.setAccessible(true);
			// An approved selection has to produce a diagram before any view button is tried.
			assertNotNull(diagramField.get(frame));

			// The y positions of the three view buttons; entry mode - 1 belongs to mode 1, 2 or 3.
			int[] buttonY = { 38, 61, 85 }; // Outer View, Segment View, Inner View
			for (int mode = 1; mode <= 3; mode++) {
				click(canvas, 60, buttonY[mode - 1]);
				Diagram diagram = (Diagram) diagramField.get(frame);
				// The mode reported by the diagram must equal the number of the view button that
				// was clicked.
				assertEquals(mode, diagram.getDiagramMode());
				ArrayList<Segment> segments = diagram.getSegments();
				Segment sub = segment(segments, "sub");
				// sub must start unexpanded in each view; otherwise the check after the click
				// would prove nothing.
				assertNull(sub.getLastNode());
				int[] p = pointOn(canvas, sub);
				click(canvas, p[0], p[1]);
				PNode expansion = sub.getLastNode();
				assertNotNull("view " + mode + " shows the folder's contents", expansion);
				// The expansion holds exactly sub's two direct children.
				assertEquals(2, expansion.getChildrenCount()); // c.bin and deep
				// The expansion is added under the diagram node, so it is part of the scene and
				// not only referenced by the segment.
				assertTrue(diagram.getDiagramNode().getChildrenReference().contains(expansion));

				// a file slice shows its path and removes the expansion
				Segment file = segment(segments, "a.bin");
				// A click on a file slice has to clear sub's expansion and also remove it from the
				// scene.
				p = pointOn(canvas, file);
				click(canvas, p[0], p[1]);
				assertNull(sub.getLastNode());
				assertFalse(diagram.getDiagramNode().getChildrenReference().contains(expansion));
			}
		} finally {
			// The frame is disposed even when an assertion fails, so no window stays open for the
			// following tests.
			frame.dispose();
		}
	}

	/** Cancelling the chooser keeps the diagram in the view the user chose. */
	@Test
	public void cancelledChooserKeepsTheView() throws Exception {
		final File root = makeTree();
		final HelloWorld frame = new HelloWorld();
		// The answer is kept in a one-element array so that the anonymous chooser reads the
		// current value; the test switches it to CANCEL_OPTION before the second selection.
		final int[] answer = { JFileChooser.APPROVE_OPTION };
		try {
			final Field fc = HelloWorld.class.getDeclaredField("fc");
			fc.setAccessible(true);
			onEdt(new Runnable() {
				public void run() {
					try {
						fc.set(frame, new JFileChooser() {
							public int showOpenDialog(Component parent) {
								setSelectedFile(root);
								return answer[0];
							}
						});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			click(frame.getCanvas(), 60, 14); // Select a Folder ...
			click(frame.getCanvas(), 60, 61); // Segment View
			Field diagramField = HelloWorld.class.getDeclaredField("diagram");
			diagramField.setAccessible(true);
			Diagram diagram = (Diagram) diagramField.get(frame);
			// From here on the chooser reports a cancel, yet it still sets the selected file.
			answer[0] = JFileChooser.CANCEL_OPTION;
			click(frame.getCanvas(), 60, 14);
			// After the cancel, the same Diagram instance stays in place and keeps mode 2 from the
			// Segment View click at y = 61.
			assertSame(diagram, diagramField.get(frame));
			assertEquals(2, diagram.getDiagramMode());
		} finally {
			frame.dispose();
		}
	}

	/** A canvas point at which the camera picks the segment. */
	private static int[] pointOn(PCanvas canvas, Segment s) {
		// The bounds are a rectangle around the slice, and many points inside it belong to other
		// slices or to nothing. So it scans in 3-pixel steps, starting one pixel inside the
		// bounds, and picks with a 1-pixel halo until the camera returns this exact segment.
		PBounds b = s.getGlobalFullBounds();
		for (int y = (int) b.getMinY() + 1; y < b.getMaxY(); y += 3) {
			for (int x = (int) b.getMinX() + 1; x < b.getMaxX(); x += 3) {
				if (canvas.getCamera().pick(x, y, 1).getPickedNode() == s) {
					return new int[] { x, y };
				}
			}
		}
		// No sampled point picks the segment, for example when it is hidden behind other nodes or
		// too thin to be hit on the 3-pixel grid.
		throw new AssertionError("segment not visible: " + s.getNodeName());
	}

	/**
	 * A press carrying the button-1 down mask and a release with no modifiers, at the same point
	 * and time, are dispatched straight to the canvas, so Piccolo sees a complete click.
	 */
	private static void click(final PCanvas canvas, final int x, final int y) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * invokeAndWait blocks until the runnable finishes; an exception thrown inside it comes back
	 * wrapped in InvocationTargetException.
	 */
	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
