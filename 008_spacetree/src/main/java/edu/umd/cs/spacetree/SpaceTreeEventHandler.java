package edu.umd.cs.spacetree;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

/**
 * Canvas input handler: a clicked node becomes the focus, and the node under the mouse is
 * outlined.
 */
public class SpaceTreeEventHandler extends PBasicInputEventHandler {
	private final PTree spaceTree;
	private PTreeNode nodeUnderMouse;

	public SpaceTreeEventHandler(PTree spaceTree) {
		this.spaceTree = spaceTree;
	}

	/**
	 * Drops the references to nodes of the shown tree, before another tree is loaded.
	 */
	public void clearReferences() {
		nodeUnderMouse = null;
	}

	public void mouseClicked(PInputEvent event) {
		PTreeNode node = getTreeNode(event);
		if (node != null)
			spaceTree.setFocus(node);
	}

	public void mouseMoved(PInputEvent event) {
		PTreeNode node = getTreeNode(event);
		if (node == nodeUnderMouse)
			return;
		if (nodeUnderMouse != null)
			nodeUnderMouse.setMouseOver(false);
		nodeUnderMouse = node;
		if (node != null)
			node.setMouseOver(true);
	}

	/**
	 * @return the tree node at the event, or null over the background
	 */
	private PTreeNode getTreeNode(PInputEvent event) {
		PNode node = event.getPickedNode();
		while (node != null && !(node instanceof PTreeNode))
			node = node.getParent();
		return (PTreeNode) node;
	}
}
