/*
 * Draws one slice of a ring chart of a folder tree on a Piccolo canvas. When a slice is clicked
 * and it stands for a folder, it also draws a ring of file and folder slices for that folder. A
 * root slice (no parent) is a plain pie wedge. A child slice is a wedge of a larger circle with
 * the parent's whole disk cut out, so nested generations form rings around one center. Each
 * Segment is given a list of segments; a click uses it to clear their highlights, find how far out
 * the rings reach, and record the one view node now shown so the next click can remove it. The
 * path a slice stands for is built by walking up the parent chain.
 */
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PDimension;

import java.awt.Color;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.io.File;
import java.util.ArrayList;

/**
 * Extends PPath so the slice's own geometry is its shape; mode, fixed at construction, picks which
 * view a click on a folder draws.
 */
public class Segment extends PPath {

	/**
	 * Defaults to 500,500. createSegment reads it during construction, so calling setCenter
	 * afterwards moves only views drawn later, not this slice's own shape.
	 */
	private int centerX = 500;
	private int centerY = 500;

	/**
	 * Top-left corner of this slice's bounding square; setAction takes the smallest across all
	 * listed segments to size the view ring.
	 */
	private int x;
	private int y;

	private Segment parent = null;

	/**
	 * The uncut wedge, kept before the parent's disk is subtracted; for a root it has the same
	 * outline as Arc.
	 */
	private Area fullArc = null;

	/**
	 * The shape actually drawn: for a child, the wedge minus the parent's full disk, which leaves
	 * a ring sector.
	 */
	private Area Arc = null;
	private Area circle = null;

	/**
	 * Red copy of Arc, added as a child in setAction to mark the clicked slice and removed when
	 * any listed segment is clicked again.
	 */
	private PPath ppathArc = null;

	/**
	 * Side of the bounding square, so in effect a diameter; a child stores its parent's value plus
	 * its own argument, e.g. 100 + 50 = 150.
	 */
	private int radius;
	private double startDegree;
	private double endDegree;

	private String nodeName;

	private Color color;

	/**
	 * List given to the constructor and walked on each click to clear children, find the outermost
	 * corner and set lastNode on every entry.
	 */
	private ArrayList<Segment> segments;

	/**
	 * 1, 2 or 3 picks drawCircleView, drawSegmentView or drawInnerCircleView; any other value
	 * draws no view.
	 */
	private int mode;
	private PNode diagramNode;
	/**
	 * The view node currently on diagramNode; it is set on every listed segment so whichever one
	 * is clicked next can remove it.
	 */
	private PNode lastNode;
	private PNode outputNode;


	public void setDiagramNode(PNode diagramNode) {
		this.diagramNode = diagramNode;
	}

	public void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	public int getCenterX(int x) {
		return centerX;
	}

	public int getCenterY(int y) {
		return centerY;
	}

	public int getRadius() {
		return radius;
	}

	public Area getArc() {
		return Arc;
	}

	public Area getFullArc() {
		return fullArc;
	}

	public Area getCircle() {
		return circle;
	}

	public PPath getPPath() {
		return ppathArc;
	}

	public double getStartDegree() {
		return startDegree;
	}

	public String getNodeName() {
		return nodeName;
	}

	public double getEndDegree() {
		return endDegree;
	}

	public Color getColor() {
		return color;
	}

	public void setLastNode(PNode tmpNode) {
		lastNode = tmpNode;
	}

	public PNode getLastNode() {
		return lastNode;
	}

	/**
	 * Restores the paint given at construction, undoing any other paint set since.
	 */
	public void resetColor() {
		setPaint(color);
	}

	public void setOutputNode(PNode outputNode) {
		this.outputNode = outputNode;
	}

	/**
	 * The shape is built and cut before createNode, so append and the red overlay both see the
	 * final area; the cut happens only when a parent is given.
	 */
	public Segment(int radius, double startDegree, double endDegree,
			Segment parent, String segmentName, Color color,
			ArrayList<Segment> segments, int mode) {

		this.parent = parent;
		this.startDegree = startDegree;
		this.endDegree = endDegree;
		this.nodeName = segmentName;
		this.color = color;
		this.segments = segments;
		this.mode = mode;

		if (parent != null) {
			createSegment(radius, startDegree, endDegree);
			subtractSegment(parent);
			createNode();
		} else {
			createSegment(radius, startDegree, endDegree);
			createNode();
		}
	}

	/**
	 * Builds the wedge in a square centered on centerX, centerY. For a child the side is
	 * parentRadius + radius and the corner is the center minus half of each. For example, parent
	 * 100 and own 50 give side 150 at 500 - 50 - 25 = 425, so 425..575 is centered on 500. Integer
	 * halving can shift odd sizes by a pixel.
	 */
	private void createSegment(int radius, double startDegree, double endDegree) {
		if (parent != null) {
			this.radius = parent.getRadius() + radius;
			System.out.println("Degree: S: " + startDegree + " E: "
					+ endDegree);
			x = centerX - parent.getRadius() / 2 - radius / 2;
			y = centerY - parent.getRadius() / 2 - radius / 2;
		} else {
			this.radius = radius;
			x = centerX - radius / 2;
			y = centerY - radius / 2;
		}
		// Arc2D takes a start and an extent, so 30 to 120 becomes start 30 with extent 90.
		double extendDegree = endDegree - startDegree;

		Arc2D arc = new Arc2D.Double(x, y, this.radius, this.radius,
				startDegree, extendDegree, Arc2D.PIE);
		Arc = new Area(arc);
		// Two separate Area objects, so subtracting from Arc later leaves fullArc whole.
		fullArc = new Area(arc);
	}

	/**
	 * Cuts the parent's whole disk, a 360-degree pie over the parent's square, out of Arc, leaving
	 * only the part of the wedge beyond the parent's edge. The start angle has no effect on a full
	 * turn.
	 */
	private void subtractSegment(Segment parent) {
		int parentRadius = parent.getRadius();

		Arc2D arc = new Arc2D.Double(parent.x, parent.y, parentRadius,
				parentRadius, startDegree - 1, 360, Arc2D.PIE);

		Area tmp = new Area(arc);

		Arc.subtract(tmp);

	}

	/**
	 * Runs on a mouse press. It shows this slice's path in outputNode, removes every listed
	 * segment's children, and adds this slice's red overlay. Then it draws the chosen view if the
	 * path is a folder; for anything else it removes the view last drawn.
	 */
	public void setAction() {
		System.out.println("Name: " + getNodeName());
		System.out.println("Path: " + getFilePath());
		// Starts from the center and lowers to the smallest corner of any segment, which is the
		// outermost ring's corner; e.g. a root at 450 and a child ring at 425 give 425.
		int x = centerX;
		int y = centerY;

		outputNode.removeAllChildren();
		PText tmpText = new PText(getFilePath());
		tmpText.setX(outputNode.getX() + 2);
		tmpText.setY(outputNode.getY() + 2);
		outputNode.addChild(tmpText);

		for (int i = 0; i < segments.size(); i++) {
			// Clearing children here drops the red overlay that an earlier click added to another
			// segment.
			segments.get(i).removeAllChildren();
			if (x > segments.get(i).x) {
				x = segments.get(i).x;
			}
			if (y > segments.get(i).y) {
				y = segments.get(i).y;
			}
		}
		addChild(ppathArc);

		System.out.println("X: " + x);
		System.out.println("Y: " + y);
		System.out.println("Mode" + mode);
		
		// File.isDirectory is false both for plain files and for paths that do not exist, so both
		// take the else branch.
		File tmpFile = new File(getFilePath());
		if (tmpFile.isDirectory()) {
			if (mode == 1)
				drawCircleView(x, y, getFilePath());
			if (mode == 2)
				drawSegmentView(x, y, getFilePath());
			if (mode == 3)
				drawInnerCircleView(getFilePath());
		} else if(lastNode!=null) {
				diagramNode.removeChild(lastNode);
			for (int i = 0; i < segments.size(); i++) {
				segments.get(i).setLastNode(null);
			}
		}
	}

	/**
	 * Builds the path by joining ancestor names with the file separator, root first. For example,
	 * root "/home" with children "a" and "b" gives "/home/a/b".
	 */
	private String getFilePath() {
		String filePath = "";
		if (parent != null) {
			filePath = parent.getFilePath() + File.separator + nodeName;
		} else {
			filePath = nodeName;
		}

		return filePath;
	}

	/**
	 * Adds a label with this segment's path at the given node's x and y; the slice handlers'
	 * mouseReleased removes it by clearing that node's children.
	 */
	private void getFileName(PNode tmpNode) {
		PText tmpText = new PText(getFilePath());

		tmpText.setX(tmpNode.getX());
		tmpText.setY(tmpNode.getY());

		tmpNode.addChild(tmpText);

	}

	/**
	 * Draws a full ring of slices for the folder's contents: files first in green, then folders in
	 * orange. Each slice sweeps its percentage's share of 360 degrees, starting at 0 and
	 * continuing from where the previous slice ended. The ring is centered on centerX, centerY,
	 * with its inner edge 50 and its outer edge 75 beyond the corner x, y. For x = 425 the inner
	 * radius is 125 and the outer 150, a ring 25 wide that clears a child ring of side 150 by 50.
	 */
	private void drawCircleView(int x, int y, String filePath) {
		FileStructure segmentDirectory = new FileStructure(filePath);
		System.out.println("DIRECTORYSIZE: "
				+ segmentDirectory.getDirectorySize());
		ArrayList<FileObject> files = segmentDirectory.getFileObjects();
		ArrayList<FileStructure> folders = segmentDirectory.getFileStructure();

		double startDegree = 0;
		PNode tmpNode = new PNode();

		// Removes the view from an earlier click before building the new one, so only one view
		// shows at a time.
		if (lastNode != null) {
			diagramNode.removeChild(lastNode);
		}
		for (int i = 0; i < files.size(); i++) {
			System.out.println("FILE PERCENTAGE: "
					+ files.get(i).getFilePercentage());

			// Each slice's angle is kept as a double with no rounding, so the slices total
			// exactly the percentages given.
			double degree = (files.get(i).getFilePercentage()
					* (double) 360) / 100;
			System.out.println("DEGREE: " + degree);
			// Full disk of the inner radius; its start angle has no effect since it covers a whole
			// turn.
			Arc2D arc = new Arc2D.Double(x - 50, y - 50, (centerX - (x - 50)) * 2,
					(centerY - (y - 50)) * 2, startDegree - 1, 360, Arc2D.PIE);
			Area area = new Area(arc);

			Arc2D arc2 = new Arc2D.Double(x - 75, y - 75, (centerX - (x - 75)) * 2,
					(centerY - (y - 75)) * 2, startDegree, degree, Arc2D.PIE);
			Area area2 = new Area(arc2);
			// Subtracting the inner disk turns the pie slice into a ring sector.
			area2.subtract(area);

			PPath tmp = new PPath(area2);
			tmp.setPaint(Color.green);

			tmp.addInputEventListener(new PBasicInputEventHandler() {
				Paint tmpPaint;

				// Saves the slice's paint so release can restore it after the red highlight.
				public void mousePressed(PInputEvent event) {
					tmpPaint = event.getPickedNode().getPaint();
					event.getPickedNode().moveToFront();
					getFileName(event.getPickedNode());
					event.getPickedNode().setPaint(Color.RED);
					event.getInputManager()
							.setKeyboardFocus(event.getPath());
					event.setHandled(true);
				}

				public void mouseDragged(PInputEvent event) {
					PNode aNode = event.getPickedNode();
					PDimension delta = event.getDeltaRelativeTo(aNode);
					aNode.translate(delta.width, delta.height);
					event.setHandled(true);
				}

				public void mouseReleased(PInputEvent event) {
					// Removing all children drops the path label that press added.
					event.getPickedNode().removeAllChildren();
					event.getPickedNode().setPaint(tmpPaint);
					event.setHandled(true);
				}

			});
			tmpNode.addChild(tmp);
			// The next slice begins where this one ended; e.g. 25% then 50% give 0 to 90 and 90 to
			// 270.
			startDegree += degree;
		}

		// Folders continue from where the files stopped, so both kinds share one ring.
		for (int i = 0; i < folders.size(); i++) {
			System.out.println("DIRECTORY PERCENTAGE: "
					+ folders.get(i).getDirectoryPercentage());

			double degree = (folders.get(i).getDirectoryPercentage()
					* (double) 360) / 100;
			System.out.println("DEGREE: " + degree);
			Arc2D arc = new Arc2D.Double(x - 50, y - 50, (centerX - (x - 50)) * 2,
					(centerY - (y - 50)) * 2, startDegree - 1, 360, Arc2D.PIE);
			Area area = new Area(arc);

			Arc2D arc2 = new Arc2D.Double(x - 75, y - 75, (centerX - (x - 75)) * 2,
					(centerY - (y - 75)) * 2, startDegree, degree, Arc2D.PIE);
			Area area2 = new Area(arc2);
			area2.subtract(area);

			PPath tmp = new PPath(area2);
			tmp.setPaint(Color.orange);

			tmp.addInputEventListener(new PBasicInputEventHandler() {
				Paint tmpPaint;

				public void mousePressed(PInputEvent event) {
					tmpPaint = event.getPickedNode().getPaint();
					event.getPickedNode().moveToFront();
					getFileName(event.getPickedNode());
					event.getPickedNode().setPaint(Color.RED);
					event.getInputManager()
							.setKeyboardFocus(event.getPath());
					event.setHandled(true);
				}

				public void mouseDragged(PInputEvent event) {
					PNode aNode = event.getPickedNode();
					PDimension delta = event.getDeltaRelativeTo(aNode);
					aNode.translate(delta.width, delta.height);
					event.setHandled(true);
				}

				public void mouseReleased(PInputEvent event) {
					event.getPickedNode().removeAllChildren();
					event.getPickedNode().setPaint(tmpPaint);
					event.setHandled(true);
				}

			});
			tmpNode.addChild(tmp);
			startDegree += degree;
		}

		// Shrinks the whole ring to 1% about the center, then animates it back to the identity
		// transform over 5000 ms, so the ring grows out from the center.
		tmpNode.scaleAboutPoint(.01, centerX, centerY);
		diagramNode.addChild(tmpNode);
		tmpNode.animateToPositionScaleRotation(0, 0, 1, 0, 5000);

		// Records the new view on every listed segment, so a click on any of them removes it
		// first.
		for (int i = 0; i < segments.size(); i++) {
			segments.get(i).setLastNode(tmpNode);
		}
	}

	/**
	 * Same as drawCircleView, but the angle is squeezed into the 90 degrees starting at 180. For
	 * example, 50% gives 45 degrees, kept as a double with no rounding. endDegree is not read.
	 */
	private void drawSegmentView(int x, int y, String filePath) {
		FileStructure segmentDirectory = new FileStructure(filePath);
		System.out.println("DIRECTORYSIZE: "
				+ segmentDirectory.getDirectorySize());
		ArrayList<FileObject> files = segmentDirectory.getFileObjects();
		ArrayList<FileStructure> folders = segmentDirectory.getFileStructure();

		// Slices start at 180 and, if the shares total 100%, end at 270, covering one quarter of
		// the ring.
		double startDegree = 180;
		int endDegree = 270;

		PNode tmpNode = new PNode();

		if (lastNode != null) {
			diagramNode.removeChild(lastNode);
		}

		for (int i = 0; i < files.size(); i++) {
			System.out.println("FILE PERCENTAGE: "
					+ files.get(i).getFilePercentage());

			double degree = (files.get(i).getFilePercentage()
					* (double) 90) / 100;
			System.out.println("DEGREE: " + degree);
			Arc2D arc = new Arc2D.Double(x - 50, y - 50, (centerX - (x - 50)) * 2,
					(centerY - (y - 50)) * 2, startDegree - 1, 360, Arc2D.PIE);
			Area area = new Area(arc);

			Arc2D arc2 = new Arc2D.Double(x - 75, y - 75, (centerX - (x - 75)) * 2,
					(centerY - (y - 75)) * 2, startDegree, degree, Arc2D.PIE);
			Area area2 = new Area(arc2);
			area2.subtract(area);

			PPath tmp = new PPath(area2);
			tmp.setPaint(Color.green);

			tmp.addInputEventListener(new PBasicInputEventHandler() {
				Paint tmpPaint;

				public void mousePressed(PInputEvent event) {
					tmpPaint = event.getPickedNode().getPaint();
					event.getPickedNode().moveToFront();
					getFileName(event.getPickedNode());
					event.getPickedNode().setPaint(Color.RED);
					event.getInputManager()
							.setKeyboardFocus(event.getPath());
					event.setHandled(true);
				}

				public void mouseDragged(PInputEvent event) {
					PNode aNode = event.getPickedNode();
					PDimension delta = event.getDeltaRelativeTo(aNode);
					aNode.translate(delta.width, delta.height);
					event.setHandled(true);
				}

				public void mouseReleased(PInputEvent event) {
					event.getPickedNode().removeAllChildren();
					event.getPickedNode().setPaint(tmpPaint);
					event.setHandled(true);
				}

			});
			tmpNode.addChild(tmp);
			startDegree += degree;
		}
		for (int i = 0; i < folders.size(); i++) {
			System.out.println("DIRECTORY PERCENTAGE: "
					+ folders.get(i).getDirectoryPercentage());

			double degree = (folders.get(i).getDirectoryPercentage()
					* (double) 90) / 100;
			System.out.println("DEGREE: " + degree);
			Arc2D arc = new Arc2D.Double(x - 50, y - 50, (centerX - (x - 50)) * 2,
					(centerY - (y - 50)) * 2, startDegree - 1, 360, Arc2D.PIE);
			Area area = new Area(arc);

			Arc2D arc2 = new Arc2D.Double(x - 75, y - 75, (centerX - (x - 75)) * 2,
					(centerY - (y - 75)) * 2, startDegree, degree, Arc2D.PIE);
			Area area2 = new Area(arc2);
			area2.subtract(area);

			PPath tmp = new PPath(area2);
			tmp.setPaint(Color.orange);

			tmp.addInputEventListener(new PBasicInputEventHandler() {
				Paint tmpPaint;

				public void mousePressed(PInputEvent event) {
					tmpPaint = event.getPickedNode().getPaint();
					event.getPickedNode().moveToFront();
					getFileName(event.getPickedNode());
					event.getPickedNode().setPaint(Color.RED);
					event.getInputManager()
							.setKeyboardFocus(event.getPath());
					event.setHandled(true);
				}

				public void mouseDragged(PInputEvent event) {
					PNode aNode = event.getPickedNode();
					PDimension delta = event.getDeltaRelativeTo(aNode);
					aNode.translate(delta.width, delta.height);
					event.setHandled(true);
				}

				public void mouseReleased(PInputEvent event) {
					event.getPickedNode().removeAllChildren();
					event.getPickedNode().setPaint(tmpPaint);
					event.setHandled(true);
				}

			});
			tmpNode.addChild(tmp);
			startDegree += degree;
		}

		tmpNode.scaleAboutPoint(.01, centerX, centerY);
		diagramNode.addChild(tmpNode);
		tmpNode.animateToPositionScaleRotation(0, 0, 1, 0, 5000);

		for (int i = 0; i < segments.size(); i++) {
			segments.get(i).setLastNode(tmpNode);
		}
	}

	/**
	 * Works like drawCircleView, but the ring has a fixed size whatever the segments are. Its
	 * inner radius is 50 and its outer radius 100 about centerX, centerY, from boxes of side 100
	 * and 200, and it spans a full 360 degrees.
	 */
	private void drawInnerCircleView(String filePath) {
		FileStructure segmentDirectory = new FileStructure(filePath);
		System.out.println("DIRECTORYSIZE: "
				+ segmentDirectory.getDirectorySize());
		ArrayList<FileObject> files = segmentDirectory.getFileObjects();
		ArrayList<FileStructure> folders = segmentDirectory.getFileStructure();

		double startDegree = 0;
		PNode tmpNode = new PNode();

		if (lastNode != null) {
			diagramNode.removeChild(lastNode);
		}
		for (int i = 0; i < files.size(); i++) {
			System.out.println("FILE PERCENTAGE: "
					+ files.get(i).getFilePercentage());

			double degree = (files.get(i).getFilePercentage() * (double) 360) / 100;
			System.out.println("DEGREE: " + degree);
			Arc2D arc = new Arc2D.Double(centerX - 50, centerY - 50, 100, 100,
					startDegree - 1, 360, Arc2D.PIE);
			Area area = new Area(arc);

			Arc2D arc2 = new Arc2D.Double(centerX - 100, centerY - 100, 200, 200,
					startDegree, degree, Arc2D.PIE);
			Area area2 = new Area(arc2);
			area2.subtract(area);

			PPath tmp = new PPath(area2);
			tmp.setPaint(Color.green);

			tmp.addInputEventListener(new PBasicInputEventHandler() {
				Paint tmpPaint;

				public void mousePressed(PInputEvent event) {
					tmpPaint = event.getPickedNode().getPaint();
					event.getPickedNode().moveToFront();
					getFileName(event.getPickedNode());
					event.getPickedNode().setPaint(Color.RED);
					event.getInputManager()
							.setKeyboardFocus(event.getPath());
					event.setHandled(true);
				}

				public void mouseDragged(PInputEvent event) {
					PNode aNode = event.getPickedNode();
					PDimension delta = event.getDeltaRelativeTo(aNode);
					aNode.translate(delta.width, delta.height);
					event.setHandled(true);
				}

				public void mouseReleased(PInputEvent event) {
					event.getPickedNode().removeAllChildren();
					event.getPickedNode().setPaint(tmpPaint);
					event.setHandled(true);
				}

			});
			tmpNode.addChild(tmp);
			startDegree += degree;
		}

		for (int i = 0; i < folders.size(); i++) {
			System.out.println("DIRECTORY PERCENTAGE: "
					+ folders.get(i).getDirectoryPercentage());

			double degree = (folders.get(i).getDirectoryPercentage()
					* (double) 360) / 100;
			System.out.println("DEGREE: " + degree);
			Arc2D arc = new Arc2D.Double(centerX - 50, centerY - 50, 100, 100,
					startDegree - 1, 360, Arc2D.PIE);
			Area area = new Area(arc);

			Arc2D arc2 = new Arc2D.Double(centerX - 100, centerY - 100, 200, 200,
					startDegree, degree, Arc2D.PIE);
			Area area2 = new Area(arc2);
			area2.subtract(area);

			PPath tmp = new PPath(area2);
			tmp.setPaint(Color.orange);

			tmp.addInputEventListener(new PBasicInputEventHandler() {
				Paint tmpPaint;

				public void mousePressed(PInputEvent event) {
					tmpPaint = event.getPickedNode().getPaint();
					event.getPickedNode().moveToFront();
					getFileName(event.getPickedNode());
					event.getPickedNode().setPaint(Color.RED);
					event.getInputManager()
							.setKeyboardFocus(event.getPath());
					event.setHandled(true);
				}

				public void mouseDragged(PInputEvent event) {
					PNode aNode = event.getPickedNode();
					PDimension delta = event.getDeltaRelativeTo(aNode);
					aNode.translate(delta.width, delta.height);
					event.setHandled(true);
				}

				public void mouseReleased(PInputEvent event) {
					event.getPickedNode().removeAllChildren();
					event.getPickedNode().setPaint(tmpPaint);
					event.setHandled(true);
				}

			});
			tmpNode.addChild(tmp);
			startDegree += degree;
		}

		tmpNode.scaleAboutPoint(.01, centerX, centerY);
		diagramNode.addChild(tmpNode);
		tmpNode.animateToPositionScaleRotation(0, 0, 1, 0, 5000);

		for (int i = 0; i < segments.size(); i++) {
			segments.get(i).setLastNode(tmpNode);
		}
	}

	/**
	 * Gives this PPath its shape and paint and attaches its handler. A press runs setAction and
	 * takes keyboard focus so arrow keys reach keyPressed; dragging and arrow keys move the picked
	 * node.
	 */
	private void createNode() {

		// Arc must already be built here, because append copies its outline into this node's path.
		append(Arc, true);

		// The overlay is a separate PPath over the same Area, painted red, and shows only once
		// setAction adds it as a child.
		ppathArc = new PPath(Arc);
		ppathArc.setPaint(Color.RED);

		setPaint(color);
		addInputEventListener(new PBasicInputEventHandler() {

			public void mousePressed(PInputEvent event) {
				setAction();
				event.getInputManager().setKeyboardFocus(event.getPath());
				event.setHandled(true);

			}

			public void mouseDragged(PInputEvent event) {
				PNode aNode = event.getPickedNode();
				// The delta is taken relative to the picked node, so the node follows the pointer
				// in its own coordinates.
				PDimension delta = event.getDeltaRelativeTo(aNode);
				aNode.translate(delta.width, delta.height);
				event.setHandled(true);
			}

			public void mouseReleased(PInputEvent event) {
				event.setHandled(true);
			}

			public void keyPressed(PInputEvent event) {
				PNode node = event.getPickedNode();

				// Each arrow key moves the picked node 10 units; other keys are ignored.
				switch (event.getKeyCode()) {
				case KeyEvent.VK_UP:
					node.translate(0, -10);
					break;
				case KeyEvent.VK_DOWN:
					node.translate(0, 10);
					break;
				case KeyEvent.VK_LEFT:
					node.translate(-10, 0);
					break;
				case KeyEvent.VK_RIGHT:
					node.translate(10, 0);
					break;
				}
			}

		});
	}

}
