/*
 * Runs TreeLayoutAlgorithm on small, hand-built TreeNodeLayout trees and checks the coordinates it
 * assigns. buildTree makes a root with three children, the middle one hidden. layout builds a
 * fresh tree, sets the orientation and justification, and calls posistionTree. The assertions show
 * that the first constructor argument is the gap between levels and the second the gap between
 * neighbours. In the cousin test, 5 spaces the grandchildren.
 */
package edu.umd.cs.tinyjazztreebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TreeLayoutAlgorithmTest {

    /**
     * buildTree refills these fields, so every layout starts from a fresh tree.
     */
    private TreeLayoutAlgorithm.TreeNodeLayout root, left, right, hidden, leftLeaf, rightLeaf;

    /**
     * root has children left, hidden and right; left and right each have one leaf, hidden
     * has its place marked so a change shows.
     */
    private void buildTree() {
        root = new TreeLayoutAlgorithm.TreeNodeLayout(null, 40, 20);
        left = new TreeLayoutAlgorithm.TreeNodeLayout(null, 40, 20);
        hidden = new TreeLayoutAlgorithm.TreeNodeLayout(null, 40, 20);
        right = new TreeLayoutAlgorithm.TreeNodeLayout(null, 40, 20);
        leftLeaf = new TreeLayoutAlgorithm.TreeNodeLayout(null, 60, 30);
        rightLeaf = new TreeLayoutAlgorithm.TreeNodeLayout(null, 60, 30);
        root.insert(left, 0);
        root.insert(hidden, 1);
        root.insert(right, 2);
        left.insert(leftLeaf, 0);
        right.insert(rightLeaf, 0);
        hidden.isHidden = true;
        // -999 marks the hidden node's place, so a layout that moved it would show up.
        hidden.xCoord = -999;
        hidden.yCoord = -999;
    }

    private TreeLayoutAlgorithm layout(int orientation, int justification) {
        buildTree();
        TreeLayoutAlgorithm algorithm = new TreeLayoutAlgorithm(20, 20);
        algorithm.setRootOrientation(orientation);
        algorithm.setNodeJustification(justification);
        algorithm.posistionTree(root);
        return algorithm;
    }

    @Test
    public void levelsGrowAwayFromTheRootInEachOrientationAndHiddenNodesKeepTheirPlace() {
        layout(TreeLayoutAlgorithm.NORTH, 0);
        // Under NORTH, a child's y is its parent's y plus the parent's height (20) plus the level
        // gap (20). So left sits 40 below root and leftLeaf 40 below left.
        assertEquals(root.yCoord + 20 + 20, left.yCoord, 1e-9);
        assertEquals(left.yCoord + 20 + 20, leftLeaf.yCoord, 1e-9);
        assertTrue(right.xCoord >= left.xCoord + 40 + 20);
        assertEquals(-999, hidden.xCoord, 0);
        assertEquals(-999, hidden.yCoord, 0);

        layout(TreeLayoutAlgorithm.SOUTH, 0);
        assertTrue(left.yCoord < root.yCoord && leftLeaf.yCoord < left.yCoord);

        layout(TreeLayoutAlgorithm.EAST, 0);
        // Under EAST, levels grow leftward: left ends before root begins, and siblings are stacked
        // vertically instead of side by side.
        assertTrue(left.xCoord + left.width < root.xCoord && leftLeaf.xCoord < left.xCoord);
        assertTrue(right.yCoord >= left.yCoord + 20 + 20);

        layout(TreeLayoutAlgorithm.WEST, 0);
        // Under WEST, left starts at root's x plus root's width (40) plus the gap (20).
        assertEquals(root.xCoord + 40 + 20, left.xCoord, 1e-9);
        assertEquals(-999, hidden.xCoord, 0);
    }

    @Test
    public void parentIsCentredOverItsShownChildren() {
        layout(TreeLayoutAlgorithm.NORTH, 0);
        // The shown children span from left's x to right's right edge, and the hidden middle child
        // is not counted. For example, with left at 0 and right at 80 the centre is 60, so root's
        // x must be 40.
        double childrenCentre = (left.xCoord + right.xCoord + right.width) / 2;
        assertEquals(childrenCentre, root.xCoord + root.width / 2, 1e-9);
    }

    @Test
    public void justificationAlignsNodesOfALevelAtTopCentreOrBottom() {
        TreeLayoutAlgorithm.TreeNodeLayout tall;
        for (int justification = 0; justification < 3; justification++) {
            buildTree();
            // tall is 60 high against 20 for its siblings, so the level's nodes differ in height
            // by 40.
            tall = new TreeLayoutAlgorithm.TreeNodeLayout(null, 40, 60);
            root.insert(tall, 3);
            TreeLayoutAlgorithm algorithm = new TreeLayoutAlgorithm(20, 20);
            algorithm.setNodeJustification(justification);
            algorithm.posistionTree(root);
            // left is 20 high. It sits at the top of tall's band for justification 0, 20 lower
            // (half the difference of 40) for 1, and 40 lower for 2.
            double[] expectedOffset = {0, 20, 40};
            assertEquals(tall.yCoord + expectedOffset[justification], left.yCoord, 1e-9);
        }
    }

    @Test
    public void cousinSubtreesDoNotOverlap() {
        // Two subtrees with wide grandchildren: apportion must push the right one clear.
        root = new TreeLayoutAlgorithm.TreeNodeLayout(null, 10, 10);
        TreeLayoutAlgorithm.TreeNodeLayout[] grandchildren = new TreeLayoutAlgorithm.TreeNodeLayout[6];
        for (int i = 0; i < 2; i++) {
            TreeLayoutAlgorithm.TreeNodeLayout child = new TreeLayoutAlgorithm.TreeNodeLayout(null, 10, 10);
            root.insert(child, i);
            for (int j = 0; j < 3; j++) {
                grandchildren[i * 3 + j] = new TreeLayoutAlgorithm.TreeNodeLayout(null, 50, 10);
                child.insert(grandchildren[i * 3 + j], j);
            }
        }
        // Level gap 20, neighbour gap 5. Each grandchild is 50 wide, so consecutive grandchildren
        // must start at least 55 apart, including the pair at indexes 2 and 3 that lies across the
        // two subtrees.
        new TreeLayoutAlgorithm(20, 5).posistionTree(root);
        for (int i = 1; i < 6; i++) {
            assertTrue(grandchildren[i].xCoord >= grandchildren[i - 1].xCoord + 50 + 5 - 1e-9);
        }
    }
}
