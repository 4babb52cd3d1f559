package edu.umd.cs.spacetree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;

/**
 * A labelled box in the space tree. The tree structure (parent and tree node children) is kept
 * apart from the Piccolo child list: all tree nodes sit side by side in the PTree layer, and the
 * only Piccolo child is the label.
 */
public class PTreeNode extends PNode {
	static final int PADDING = 4;
	static final Color NODE_COLOR = new Color(230, 235, 250);
	static final Color FOCUS_COLOR = new Color(150, 190, 250);
	static final Color HIGHLIGHT_COLOR = Color.yellow;

	/** Layout values written by LayoutAlgorithm. */
	public float prelim;
	public float modifier;
	public float nextXPosition;
	public float nextYPosition;
	public PTreeNode leftTreeNodeNeighbor;
	public PTreeNode rightTreeNodeNeighbor;

	private String label;
	private final PText text;
	private PTreeNode treeNodeParent;
	private final ArrayList treeNodeChildren = new ArrayList();

	/** Only an expanded node shows (and lays out) its children. */
	boolean expanded;
	/** Set for the nodes found by the last search. */
	boolean highlighted;
	/** Set while the mouse is over the node. */
	boolean mouseOver;
	/** Set for the focus of the tree. */
	boolean focus;

	public PTreeNode(String label) {
		text = new PText();
		text.setOffset(PADDING, PADDING);
		text.setPickable(false);
		addChild(text);
		setLabel(label);
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label and sizes the box to it.
	 */
	public void setLabel(String label) {
		this.label = label;
		text.setText(label.length() == 0 ? " " : label);
		setBounds(0, 0, text.getWidth() + 2 * PADDING, text.getHeight() + 2 * PADDING);
	}

	public void addTreeNodeChild(PTreeNode child) {
		child.treeNodeParent = this;
		treeNodeChildren.add(child);
	}

	/**
	 * @return the number of children the layout sees, 0 for a collapsed node
	 */
	public int getNumberOfTreeNodeChildren() {
		return expanded ? treeNodeChildren.size() : 0;
	}

	/**
	 * @return the number of children whether the node is expanded or not
	 */
	public int getTreeNodeChildCount() {
		return treeNodeChildren.size();
	}

	public PTreeNode getTreeNodeChildAt(int index) {
		return (PTreeNode) treeNodeChildren.get(index);
	}

	public PTreeNode getLeftmostTreeNodeChild() {
		return getNumberOfTreeNodeChildren() == 0 ? null : getTreeNodeChildAt(0);
	}

	public PTreeNode getTreeNodeParent() {
		return treeNodeParent;
	}

	public PTreeNode getLeftSibling() {
		if (treeNodeParent == null)
			return null;
		int index = treeNodeParent.treeNodeChildren.indexOf(this);
		return index > 0 ? treeNodeParent.getTreeNodeChildAt(index - 1) : null;
	}

	public PTreeNode getRightSibling() {
		if (treeNodeParent == null)
			return null;
		int index = treeNodeParent.treeNodeChildren.indexOf(this);
		return index < treeNodeParent.treeNodeChildren.size() - 1 ? treeNodeParent.getTreeNodeChildAt(index + 1) : null;
	}

	/**
	 * @return the middle of the laid out children, measured from the first child's prelim
	 */
	public float getChildrenMidpoint(LayoutAlgorithm layout) {
		PTreeNode first = getLeftmostTreeNodeChild();
		PTreeNode last = getTreeNodeChildAt(getNumberOfTreeNodeChildren() - 1);
		return (first.prelim + last.prelim + layout.getLayoutSize(last)) / 2;
	}

	public float getLayoutMidpoint(LayoutAlgorithm layout) {
		return layout.getLayoutSize(this) / 2;
	}

	/**
	 * Searches this node and its descendants in pre-order, collapsed or not.
	 *
	 * @return the first node whose label contains name, ignoring case, or null
	 */
	public PTreeNode findFirstMatchInSubtree(String name) {
		if (label.toLowerCase().indexOf(name.toLowerCase()) != -1)
			return this;
		for (int i = 0; i < treeNodeChildren.size(); i++) {
			PTreeNode match = getTreeNodeChildAt(i).findFirstMatchInSubtree(name);
			if (match != null)
				return match;
		}
		return null;
	}

	/**
	 * Adds the nodes of this subtree whose label contains text, ignoring case, to results.
	 */
	void findAllMatchesInSubtree(String text, java.util.List results) {
		if (label.toLowerCase().indexOf(text.toLowerCase()) != -1)
			results.add(this);
		for (int i = 0; i < treeNodeChildren.size(); i++)
			getTreeNodeChildAt(i).findAllMatchesInSubtree(text, results);
	}

	void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		invalidatePaint();
	}

	void setMouseOver(boolean mouseOver) {
		this.mouseOver = mouseOver;
		invalidatePaint();
	}

	protected void paint(PPaintContext paintContext) {
		Graphics2D g2 = paintContext.getGraphics();
		g2.setPaint(highlighted ? HIGHLIGHT_COLOR : (focus ? FOCUS_COLOR : NODE_COLOR));
		g2.fill(getBoundsReference());
		g2.setPaint(mouseOver ? Color.red : Color.darkGray);
		g2.draw(getBoundsReference());
	}
}
