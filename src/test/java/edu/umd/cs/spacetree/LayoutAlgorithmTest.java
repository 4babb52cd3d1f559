/*
 * Lays out a root of width 20 over two children of width 30, all 10 high, with LayoutAlgorithm and
 * checks the nextXPosition and nextYPosition it assigns in each orientation. It then checks when
 * posistionChildrenInBounds has to wrap the children.
 */
package edu.umd.cs.spacetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tidy tree layout of a root (20x10) over two children (30x10), in the four orientations. */
public class LayoutAlgorithmTest {

	/**
	 * Every node is labelled n and is 10 high; only the width varies.
	 */
	private static PTreeNode node(PTreeNode parent, float width) {
		PTreeNode node = new PTreeNode("n");
		node.setBounds(0, 0, width, 10);
		if (parent != null)
			parent.addTreeNodeChild(node);
		return node;
	}

	@Test
	public void parentIsCentredOverItsChildrenOneLevelFurtherOut() {
		// expected x and y of root, first and second child; level separation 20, sibling 3
		int[] orientations = {LayoutAlgorithm.NORTH, LayoutAlgorithm.SOUTH, LayoutAlgorithm.WEST, LayoutAlgorithm.EAST};
		// North: children at x 0 and 30+3=33, spanning 63, so the root sits at 31.5-10=21.5, with
		// the children at y 10+20=30, and south mirrors y. West: children at x 20+20=40 and y 0
		// and 13, so the root centres at 11.5-5=6.5, and east puts them at -20-20-30=-70.
		float[][] expected = {
			{21.5f, 0, 0, 30, 33, 30},
			{21.5f, -10, 0, -40, 33, -40},
			{0, 6.5f, 40, 0, 40, 13},
			{-20, 6.5f, -70, 0, -70, 13}};
		for (int i = 0; i < orientations.length; i++) {
			PTreeNode root = node(null, 20);
			PTreeNode a = node(root, 30);
			PTreeNode b = node(root, 30);
			// Expanded so the children take part in the layout.
			root.expanded = true;
			LayoutAlgorithm layout = new LayoutAlgorithm();
			layout.setRootOrientation(orientations[i]);
			layout.posistionTree(root);
			float[] actual = {root.nextXPosition, root.nextYPosition, a.nextXPosition, a.nextYPosition, b.nextXPosition, b.nextYPosition};
			for (int j = 0; j < actual.length; j++)
				assertEquals("orientation " + orientations[i] + " value " + j, expected[i][j], actual[j], 0.001);
		}
	}

	@Test
	public void childrenWrapIntoRowsOnlyWhenTheBoundsAreTooSmall() {
		PTreeNode root = node(null, 20);
		node(root, 30);
		node(root, 30);
		root.expanded = true;
		LayoutAlgorithm layout = new LayoutAlgorithm();
		layout.posistionTree(root);
		// The two children fit in 1000 by 1000, so there is no wrapping; in 1 by 1 they cannot
		// fit, and the call returns true.
		assertFalse(layout.posistionChildrenInBounds(root, 1000, 1000, 0, 0));
		assertTrue(layout.posistionChildrenInBounds(root, 1, 1, 0, 0));
	}
}
