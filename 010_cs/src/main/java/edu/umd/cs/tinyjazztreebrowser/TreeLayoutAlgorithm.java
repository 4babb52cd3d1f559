package edu.umd.cs.tinyjazztreebrowser;

import java.util.ArrayList;

/**
 * TreeLayoutAlgorithm lays out a tree of TreeNodeLayouts as a tidy tree, placing the
 * children of every subtree on the next level of the layout. Hidden nodes and their
 * subtrees are left out and keep their old coordinates.
 */
public class TreeLayoutAlgorithm {

    /**
     * Orientations, naming the side the root is on: NORTH top, SOUTH bottom, EAST right,
     * WEST left.
     */
    public static final int NORTH = 0;
    public static final int SOUTH = 1;
    public static final int EAST = 2;
    public static final int WEST = 3;

    public static final int TOP_JUSTIFICATION = 0;
    public static final int CENTER_JUSTIFICATION = 1;
    public static final int BOTTOM_JUSTIFICATION = 2;

    /**
     * One node of the tree to lay out, with the state of the two walks.
     */
    public static class TreeNodeLayout extends TreeLayoutData {
        public Object userObject;
        protected TreeNodeLayout fParent;
        protected ArrayList fChildren = new ArrayList();
        protected double prelim;
        protected double modifier;
        protected TreeNodeLayout leftNeighbor;
        protected TreeNodeLayout leftSibling;

        public TreeNodeLayout(Object userObject, double width, double height) {
            this.userObject = userObject;
            this.width = width;
            this.height = height;
        }

        public void insert(TreeNodeLayout child, int index) {
            child.fParent = this;
            fChildren.add(index, child);
        }

        public void removeChild(int index) {
            ((TreeNodeLayout) fChildren.remove(index)).fParent = null;
        }

        protected ArrayList getShownChildren() {
            ArrayList result = new ArrayList();
            for (int i = 0; i < fChildren.size(); i++) {
                TreeNodeLayout each = (TreeNodeLayout) fChildren.get(i);
                if (!each.isHidden) {
                    result.add(each);
                }
            }
            return result;
        }

        protected TreeNodeLayout getLeftmostChild() {
            ArrayList shown = getShownChildren();
            return shown.isEmpty() ? null : (TreeNodeLayout) shown.get(0);
        }
    }

    private int fRootOrientation = NORTH;
    private int fNodeJustification = TOP_JUSTIFICATION;
    private double fLevelSeparation = 20;
    private double fSiblingSeparation = 3;
    private double fSubtreeSeparation = 10;

    /**
     * The level tables exist only during posistionTree.
     */
    private TreeNodeLayout[] fPreviousNodeAtLevelTable;
    private double[] fMaxNodeSizeAtLevelTable;

    public TreeLayoutAlgorithm() {
    }

    /**
     * Subtrees are kept as far apart as siblings.
     */
    public TreeLayoutAlgorithm(double levelSeparation, double siblingSeparation) {
        fLevelSeparation = levelSeparation;
        fSiblingSeparation = siblingSeparation;
        fSubtreeSeparation = siblingSeparation;
    }

    /**
     * Lay out the tree rooted at root, writing every shown node's xCoord and yCoord.
     */
    public void posistionTree(TreeNodeLayout root) {
        if (root.isHidden) return;
        int depth = getDepth(root);
        fPreviousNodeAtLevelTable = new TreeNodeLayout[depth];
        fMaxNodeSizeAtLevelTable = new double[depth];
        firstWalk(root, 0, null);
        secondWalk(root, 0, 0, 0);
        fPreviousNodeAtLevelTable = null;
        fMaxNodeSizeAtLevelTable = null;
    }

    private int getDepth(TreeNodeLayout node) {
        int max = 0;
        ArrayList children = node.getShownChildren();
        for (int i = 0; i < children.size(); i++) {
            max = Math.max(max, getDepth((TreeNodeLayout) children.get(i)));
        }
        return max + 1;
    }

    /**
     * Size along the sibling axis: width if the root is north or south, height if east or west.
     */
    private double getLayoutSize(TreeNodeLayout node) {
        return (fRootOrientation == EAST || fRootOrientation == WEST) ? node.height : node.width;
    }

    /**
     * Size along the level axis, the opposite of getLayoutSize.
     */
    private double getOppositeLayoutSize(TreeNodeLayout node) {
        return (fRootOrientation == EAST || fRootOrientation == WEST) ? node.width : node.height;
    }

    /**
     * Perform the first (post-order) walk, computing the preliminary
     * position and modifier of every node.
     */
    private void firstWalk(TreeNodeLayout node, int level, TreeNodeLayout leftSibling) {
        node.prelim = 0;
        node.modifier = 0;
        node.leftSibling = leftSibling;
        node.leftNeighbor = fPreviousNodeAtLevelTable[level];
        fPreviousNodeAtLevelTable[level] = node;
        fMaxNodeSizeAtLevelTable[level] = Math.max(fMaxNodeSizeAtLevelTable[level], getOppositeLayoutSize(node));

        ArrayList children = node.getShownChildren();
        if (children.isEmpty()) {
            if (leftSibling != null) {
                node.prelim = leftSibling.prelim + getLayoutSize(leftSibling) + fSiblingSeparation;
            }
        } else {
            TreeNodeLayout previous = null;
            for (int i = 0; i < children.size(); i++) {
                TreeNodeLayout child = (TreeNodeLayout) children.get(i);
                firstWalk(child, level + 1, previous);
                previous = child;
            }
            // The node is centred over the span of its children.
            TreeNodeLayout first = (TreeNodeLayout) children.get(0);
            double midPoint = (first.prelim + previous.prelim + getLayoutSize(previous)) / 2 - getLayoutSize(node) / 2;
            if (leftSibling != null) {
                node.prelim = leftSibling.prelim + getLayoutSize(leftSibling) + fSiblingSeparation;
                node.modifier = node.prelim - midPoint;
                apportion(node, level);
            } else {
                node.prelim = midPoint;
            }
        }
    }

    /**
     * Shifts node's subtree right until, at every level below node, it clears the subtree to its
     * left by fSubtreeSeparation. The shift is spread over the siblings in between.
     */
    private void apportion(TreeNodeLayout node, int level) {
        TreeNodeLayout firstChild = node.getLeftmostChild();
        TreeNodeLayout firstChildLeftNeighbor = firstChild.leftNeighbor;
        int j = 1;

        while (firstChild != null && firstChildLeftNeighbor != null) {
            double modifierSumRight = 0;
            double modifierSumLeft = 0;
            TreeNodeLayout ancestorLeftNeighbor = firstChild;
            TreeNodeLayout ancestorRightNeighbor = firstChildLeftNeighbor;
            for (int i = 0; i < j; i++) {
                ancestorLeftNeighbor = ancestorLeftNeighbor.fParent;
                ancestorRightNeighbor = ancestorRightNeighbor.fParent;
                modifierSumLeft += ancestorLeftNeighbor.modifier;
                modifierSumRight += ancestorRightNeighbor.modifier;
            }

            double moveDistance = firstChildLeftNeighbor.prelim + modifierSumRight
                    + getLayoutSize(firstChildLeftNeighbor) + fSubtreeSeparation
                    - (firstChild.prelim + modifierSumLeft);
            if (moveDistance > 0) {
                TreeNodeLayout root = node;
                int numberOfSubtrees = 0;
                while (root != null && root != ancestorRightNeighbor) {
                    numberOfSubtrees++;
                    root = root.leftSibling;
                }
                if (root != null) {
                    double portion = moveDistance / numberOfSubtrees;
                    root = node;
                    while (root != ancestorRightNeighbor) {
                        root.prelim += moveDistance;
                        root.modifier += moveDistance;
                        moveDistance -= portion;
                        root = root.leftSibling;
                    }
                }
            }

            j++;
            if (firstChild.getLeftmostChild() == null) {
                firstChild = getLeftMost(node, 0, j);
            } else {
                firstChild = firstChild.getLeftmostChild();
            }
            if (firstChild != null) {
                firstChildLeftNeighbor = firstChild.leftNeighbor;
            }
        }
    }

    /**
     * The leftmost shown descendant of node that is maxlevel - level levels below it, or null.
     */
    private TreeNodeLayout getLeftMost(TreeNodeLayout node, int level, int maxlevel) {
        if (level >= maxlevel) {
            return node;
        }
        ArrayList children = node.getShownChildren();
        for (int i = 0; i < children.size(); i++) {
            TreeNodeLayout found = getLeftMost((TreeNodeLayout) children.get(i), level + 1, maxlevel);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Perform the second (pre-order) walk, computing the final position
     * of every node. Positions are computed as if the root were NORTH; EAST and WEST
     * swap the axes, EAST and SOUTH mirror them.
     */
    private void secondWalk(TreeNodeLayout node, int level, double modSum, double levelOffset) {
        double levelSize = fMaxNodeSizeAtLevelTable[level];
        double nodeSize = getOppositeLayoutSize(node);
        double x = node.prelim + modSum;
        double y = levelOffset;
        if (fNodeJustification == CENTER_JUSTIFICATION) {
            y += (levelSize - nodeSize) / 2;
        } else if (fNodeJustification == BOTTOM_JUSTIFICATION) {
            y += levelSize - nodeSize;
        }
        if (fRootOrientation == EAST || fRootOrientation == WEST) {
            double temp = x;
            x = y;
            y = temp;
        }
        if (fRootOrientation == EAST) {
            x = -x - nodeSize;
        } else if (fRootOrientation == SOUTH) {
            y = -y - nodeSize;
        }
        node.xCoord = x;
        node.yCoord = y;

        ArrayList children = node.getShownChildren();
        for (int i = 0; i < children.size(); i++) {
            secondWalk((TreeNodeLayout) children.get(i), level + 1, modSum + node.modifier, levelOffset + levelSize + fLevelSeparation);
        }
    }

    public int getNodeJustification() {
        return fNodeJustification;
    }

    public void setNodeJustification(int justification) {
        fNodeJustification = justification;
    }

    public int getRootOrientation() {
        return fRootOrientation;
    }

    public void setRootOrientation(int orientation) {
        fRootOrientation = orientation;
    }

    public void setLevelSeparation(double levelSeparation) {
        fLevelSeparation = levelSeparation;
    }

    public void setSiblingSeparation(double siblingSeparation) {
        fSiblingSeparation = siblingSeparation;
    }

    public void setSubtreeSeparation(double subtreeSeparation) {
        fSubtreeSeparation = subtreeSeparation;
    }
}
