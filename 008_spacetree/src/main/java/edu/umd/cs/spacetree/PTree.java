package edu.umd.cs.spacetree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

/**
 * The layer that shows a tree of PTreeNodes. Only the path from the root to the focus is
 * expanded; the rest is folded away. The nodes are children of this layer, and the links between
 * them are painted by the layer.
 */
public class PTree extends PLayer {
	static final long ANIMATION_MILLIS = 500;
	/** Size of the triangle that marks a folded subtree. */
	static final float TRIANGLE = 6;

	/** When set, the view is animated so that the new focus ends up in the middle. */
	public boolean centerView = true;

	private final LayoutAlgorithm layoutAlgorithm = new LayoutAlgorithm();
	private PTreeNode rootTreeNode;
	private PTreeNode focus;

	public PTree() {
		// the layout tables hold 100 levels
		layoutAlgorithm.setMaxRecursionDepth(99);
		setRootTreeNode(new PTreeNode("root"));
	}

	public LayoutAlgorithm getLayoutAlgorithm() {
		return layoutAlgorithm;
	}

	public PTreeNode getRootTreeNode() {
		return rootTreeNode;
	}

	public PTreeNode getFocus() {
		return focus;
	}

	/**
	 * Replaces the shown tree by the tree under root. Only the root shows until a focus is set.
	 */
	public void setRootTreeNode(PTreeNode root) {
		removeAllChildren();
		rootTreeNode = root;
		focus = null;
		addSubtree(root);
		root.setVisible(true);
		root.setPickable(true);
	}

	private void addSubtree(PTreeNode node) {
		node.setVisible(false);
		node.setPickable(false);
		addChild(node);
		for (int i = 0; i < node.getTreeNodeChildCount(); i++)
			addSubtree(node.getTreeNodeChildAt(i));
	}

	/**
	 * Makes node the focus: expands the path from the root to it, folds every other node, lays out
	 * the visible tree and animates the nodes (and, if centerView is set, the view) to their new
	 * places.
	 */
	public void setFocus(PTreeNode node) {
		if (focus != null)
			focus.focus = false;
		focus = node;
		focus.focus = true;
		collapse(rootTreeNode);
		for (PTreeNode n = node; n != null; n = n.getTreeNodeParent())
			n.expanded = true;
		layoutAlgorithm.posistionTree(rootTreeNode);
		moveSubtree(rootTreeNode, true, rootTreeNode);
		if (centerView && getCameraCount() > 0) {
			PBounds bounds = new PBounds(node.nextXPosition, node.nextYPosition, node.getWidth(), node.getHeight());
			getCamera(0).animateViewToCenterBounds(bounds, false, ANIMATION_MILLIS);
		}
		repaint();
	}

	private void collapse(PTreeNode node) {
		node.expanded = false;
		for (int i = 0; i < node.getTreeNodeChildCount(); i++)
			collapse(node.getTreeNodeChildAt(i));
	}

	/**
	 * Animates the visible nodes of the subtree to their laid out places. A node that was hidden
	 * starts from the place of its nearest shown ancestor; hidden nodes stay where they are.
	 */
	private void moveSubtree(PTreeNode node, boolean visible, PTreeNode shownAncestor) {
		if (visible) {
			if (!node.getVisible())
				node.setOffset(shownAncestor.getXOffset(), shownAncestor.getYOffset());
			node.setVisible(true);
			node.setPickable(true);
			node.animateToPositionScaleRotation(node.nextXPosition, node.nextYPosition, 1, 0, ANIMATION_MILLIS);
		} else {
			node.setVisible(false);
			node.setPickable(false);
		}
		for (int i = 0; i < node.getTreeNodeChildCount(); i++)
			moveSubtree(node.getTreeNodeChildAt(i), visible && node.expanded, visible ? node : shownAncestor);
	}

	/**
	 * The links between moving nodes reach past the nodes' own bounds, so any change repaints
	 * the whole view.
	 */
	public void repaintFrom(PBounds localBounds, PNode childOrThis) {
		for (int i = 0; i < getCameraCount(); i++)
			getCamera(i).repaint();
	}

	/**
	 * Paints a link from every shown node to its shown children, and a triangle under every
	 * shown node whose children are folded.
	 */
	protected void paint(PPaintContext paintContext) {
		Graphics2D g2 = paintContext.getGraphics();
		g2.setPaint(Color.gray);
		paintLinks(g2, rootTreeNode);
	}

	private void paintLinks(Graphics2D g2, PTreeNode node) {
		if (!node.getVisible())
			return;
		PBounds from = node.getFullBounds();
		if (!node.expanded && node.getTreeNodeChildCount() > 0) {
			GeneralPath triangle = new GeneralPath();
			float x = (float) from.getCenterX();
			float y = (float) from.getMaxY() + 2;
			switch (layoutAlgorithm.getRootOrientation()) {
			case LayoutAlgorithm.SOUTH:
				y = (float) from.getMinY() - 2 - TRIANGLE;
				break;
			case LayoutAlgorithm.EAST:
				x = (float) from.getMinX() - 2 - TRIANGLE;
				y = (float) from.getCenterY() - TRIANGLE / 2;
				break;
			case LayoutAlgorithm.WEST:
				x = (float) from.getMaxX() + 2 + TRIANGLE / 2;
				y = (float) from.getCenterY() - TRIANGLE / 2;
				break;
			}
			triangle.moveTo(x - TRIANGLE / 2, y);
			triangle.lineTo(x + TRIANGLE / 2, y);
			triangle.lineTo(x, y + TRIANGLE);
			triangle.closePath();
			g2.fill(triangle);
		}
		for (int i = 0; i < node.getNumberOfTreeNodeChildren(); i++) {
			PTreeNode child = node.getTreeNodeChildAt(i);
			if (!child.getVisible())
				continue;
			PBounds to = child.getFullBounds();
			g2.draw(new Line2D.Double(from.getCenterX(), from.getCenterY(), to.getCenterX(), to.getCenterY()));
			paintLinks(g2, child);
		}
	}

	/**
	 * Reads a tree in which every XML element is a node labelled by its trimmed text. On a parse
	 * error the error is printed and the old tree stays.
	 */
	public void read(InputStream in) {
		readXML(in, null);
	}

	/**
	 * Reads any XML file as a tree of its elements, each labelled by its attribute
	 * attributeToDisplay (or, without it, by its text, or else by its name).
	 */
	public void readXMLTreeFormat(String fileName, String attributeToDisplay) throws FileNotFoundException {
		readXML(new FileInputStream(fileName), attributeToDisplay);
	}

	private void readXML(InputStream in, String attribute) {
		try {
			Document document = new SAXBuilder().build(in);
			setRootTreeNode(createTreeNode(document.getRootElement(), attribute));
		} catch (JDOMException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private PTreeNode createTreeNode(Element element, String attribute) {
		String label = attribute == null ? null : element.getAttributeValue(attribute);
		if (label == null)
			label = element.getTextTrim();
		if (attribute != null && label.length() == 0)
			label = element.getName();
		PTreeNode node = new PTreeNode(label);
		List children = element.getChildren();
		for (int i = 0; i < children.size(); i++)
			node.addTreeNodeChild(createTreeNode((Element) children.get(i), attribute));
		return node;
	}

	/**
	 * Writes the tree in the format read reads: a node element per node, holding its label and
	 * its children.
	 */
	public void write(OutputStream out) throws IOException {
		new XMLOutputter("  ", true).output(new Document(createElement(rootTreeNode)), out);
	}

	private Element createElement(PTreeNode node) {
		Element element = new Element("node");
		element.addContent(node.getLabel());
		for (int i = 0; i < node.getTreeNodeChildCount(); i++)
			element.addContent(createElement(node.getTreeNodeChildAt(i)));
		return element;
	}
}
