package edu.umd.cs.spacetree;

/**
 *
 * LayoutAlgorithm lays out tree nodes as a tidy tree, placing the
 * children of every subtree on the next level of the layout.
 *
 **/
public class LayoutAlgorithm {
 
    /**
     * NORTH indicates that the root of the tree is at the top of
     * the visualization.
     */
    public static final int NORTH        = 0;

    /**
     * SOUTH indicates that the root of the tree is at the bottom of the
     * visualization.
     */
    public static final int SOUTH        = 1;


    /**
     * EAST indicates that the root of the tree is on the right of the
     * visualization.
     */
    public static final int EAST         = 2;

    /**
     * WEST indicates that the root of the tree is on the left of the
     * visualization.
     */
    public static final int WEST         = 3;

    public static final int TOP_JUSTIFICATION      = 0;
    public static final int CENTER_JUSTIFICATION   = 1;
    public static final int BOTTOM_JUSTIFICATION   = 2;


    ///////////////////////////////////////////////////////////////////
    // instance variables
    ///////////////////////////////////////////////////////////////////
    private int fRootOrientation  =  NORTH;  
    private int fNodeJustification = TOP_JUSTIFICATION;
    /**
     * Integer.MAX_VALUE means there is no depth limit. fMaxDepth - level cannot overflow for a
     * level of 0 or more.
     */
    private int fMaxDepth       = Integer.MAX_VALUE;
    private PTreeNode[] fPreviouseNodeAtLevelTable; // indexed by level
    /**
     * The level tables exist only during posistionTree and are null otherwise.
     */
    public  float[] fMaxNodeHightAtLevelTable;   // indexed by level
    private  float[] fMaxNodeWidthAtLevelTable;   // indexed by level

    private float topXAdjustment = 0.0f;
    private float topYAdjustment = 0.0f;

    private float fLevelSeparation   = 20.0f;
    private float fSiblingSeparation = 3f;
    private float fSubtreeSeparation = 10;
   
    
    /**
     * Shifts node's subtree right until, at every level below node, it clears the subtree to its
     * left by fSubtreeSeparation. j counts levels below node and k stops the descent at fMaxDepth.
     * This is only called from firstWalk for a node with children, so firstChild is non-null on
     * entry.
     */
    public void apportion(PTreeNode node, int level) {
 	PTreeNode firstChild = node.getLeftmostTreeNodeChild();
        PTreeNode firstChildLeftNeighbor = firstChild.leftTreeNodeNeighbor;
	int j = 1;
        int k = fMaxDepth - level;

	while (firstChild != null && firstChildLeftNeighbor != null && j <= k) {
	    // compute the location of firstChild and its left neighbor by summing
            // the modifiers of their ancestors.
	    float modifierSumRight = 0;
	    float modifierSumLeft = 0;
	    PTreeNode ancestorLeftNeighbor = firstChild;
	    PTreeNode ancestorRightNeighbor = firstChildLeftNeighbor;

            // Climbing j parents from both nodes reaches node's level. Summing the modifiers on
            // the way gives their positions relative to that level, so the two prelims can be
            // compared.
            for (int i = 0; i < j; i++) {
                ancestorLeftNeighbor = ancestorLeftNeighbor.getTreeNodeParent();
                ancestorRightNeighbor = ancestorRightNeighbor.getTreeNodeParent();
                modifierSumLeft += ancestorLeftNeighbor.modifier;
                modifierSumRight += ancestorRightNeighbor.modifier;
	    }
        
	    // compute the move distance of the subtrees. Note that node has already been
	    // positioned.

            double moveDistance = (firstChildLeftNeighbor.prelim + modifierSumRight + 
                                   this.getLayoutSize(firstChildLeftNeighbor) + 
                                   fSubtreeSeparation - (firstChild.prelim + modifierSumLeft));
      
            if (moveDistance > 0) {
                // count the number of subtrees between the subtree and nodeRightNeighbor      
    		PTreeNode root = node;
                int numberOfSubtreesUnderNode = 0;
	
                // Counts siblings from node leftward until the left neighbor's ancestor is
                // reached. If that ancestor is not a left sibling of node, root ends up null and
                // nothing is moved.
                while ((root != null) && (root != ancestorRightNeighbor)) {
                    numberOfSubtreesUnderNode += 1;
                    root = root.getLeftSibling();
    		}
	
                // distribute the move distance to the subtree between nodeRightNeighbor
                // and node.
	
                if (root != null) {
                    // The shift is spread over the subtrees between the left neighbor's ancestor
                    // and node. node takes the whole move and each sibling further left takes one
                    // portion less. For example, a move of 12 over 3 subtrees gives portion 4, so
                    // the moves are 12, 8 and 4.
                    double portion = moveDistance / numberOfSubtreesUnderNode;

                    root = node;
	  
                    while (root != ancestorRightNeighbor) {
                        root.prelim += moveDistance;
                        root.modifier += moveDistance;
                        moveDistance -= portion;
                        root = root.getLeftSibling();
                    }
	  
                }
            }

	    // setup for the next iteration. The number of levels that have been
            // descended is indicated by j.
	    j++;
	    // We implement both forms of generating the left and right neighbor of
	    // a subtree
	    if (firstChild.getNumberOfTreeNodeChildren() == 0)
		firstChild = this.getLeftMost(node, 0, j);
	    else
                firstChild = firstChild.getLeftmostTreeNodeChild();

	    // A null firstChild means node's subtree has no deeper level, which ends the loop.
	    if (firstChild != null) 
		firstChildLeftNeighbor = firstChild.leftTreeNodeNeighbor;
	}
 }
    
    /**
     * Get the current spacetree layout size (width if root is north or south and
     * height if root is east or west).
     *
     * @param target Layout node to get the size from
     *
     * @return A float value representing either the width or height depending on
     *		     root orientation.
     */
    public float getLayoutSize( PTreeNode target) {
	// Size along the sibling axis, which is width for NORTH or SOUTH and height for EAST or WEST.
	// Any other orientation gives 0.
	switch(this.getRootOrientation()) {

        case EAST: case WEST:
            return ((float)target.getHeight());
	    
        case NORTH: case SOUTH:
            return ((float)target.getWidth());
	}
	return 0;
    }

    public float getOppositeLayoutSize( PTreeNode target) {
        // Size along the level axis, which is the opposite of getLayoutSize.
        switch(this.getRootOrientation()) {

        case EAST: case WEST:
            return ((float)target.getWidth());
	    
        case NORTH: case SOUTH:
            return ((float)target.getHeight());
	}
	return 0;
    }

    /**
     * Perform the first (post-order) walk, computing the preliminary
     * position and modifier of every node.
     */    

    public void firstWalk(PTreeNode node, int level) {
	node.nextXPosition = 0;
	node.nextYPosition = 0;
	node.prelim = 0;
	node.modifier = 0;

	node.leftTreeNodeNeighbor = null;
	node.rightTreeNodeNeighbor = null;
   
	this.updateLevelHeight(node, level);
	this.updateLevelWidth(node, level);

	this.updateLeftAndRightNeighborsAtLevel(node, level);

	// Leaves and nodes at fMaxDepth are packed after their left sibling. Children below fMaxDepth
	// are not walked.
	if (node.getNumberOfTreeNodeChildren() == 0 || level == fMaxDepth) {
	    PTreeNode leftSibling = node.getLeftSibling(); //node's left neighbor

	    if (leftSibling != null)
		node.prelim = leftSibling.prelim + this.getLayoutSize(leftSibling) + fSiblingSeparation;
	    else
		node.prelim = 0;
	} else {
	    int numberOfTreeNodeChilds = node.getNumberOfTreeNodeChildren();

	    // visit all the children of node
	    for (int i = 0; i < numberOfTreeNodeChilds; i++) {
		PTreeNode child = node.getTreeNodeChildAt(i);
		this.firstWalk(child, level + 1);
	    }

	    float midPoint = node.getChildrenMidpoint(this) - node.getLayoutMidpoint(this);
	    PTreeNode leftSibling = node.getLeftSibling(); //node's left neighbor

	    if (leftSibling != null) {
		node.prelim = leftSibling.prelim + this.getLayoutSize(leftSibling) + fSiblingSeparation;

		// modifier shifts all descendants so that the children end up centered under node, which
		// sits after its left sibling. For example, a left sibling at prelim 0 with size 30 and
		// separation 3 gives prelim 33. With midPoint 10 the modifier is 23.
		node.modifier = node.prelim - midPoint;
		this.apportion(node, level);
	    } else {
		// Without a left sibling node is placed directly over the midpoint of its children, and
		// descendants need no shift.
		node.prelim = midPoint;
	    }
	}
    }

    /**
     * this finds the left most descendant of node that is maxlevel - level
     * levels below it.
     */

 
    public PTreeNode getLeftMost(PTreeNode node, int level, int maxlevel) {
        // Returns the first node, searching depth-first and left to right, that lies exactly
        // maxlevel - level levels below node, or null if the subtree is not that deep.
        if (level >= maxlevel) {
	    return node;
	}
        
	if (node.getNumberOfTreeNodeChildren() == 0) {
	    return null;
	} else {
	    int numberOfTreeNodeChilds = node.getNumberOfTreeNodeChildren();

	    for (int i =0; i < numberOfTreeNodeChilds; i++) {
		PTreeNode child = this.getLeftMost(node.getTreeNodeChildAt(i), level + 1, maxlevel);

		if (child != null) {
		    return child;
		}
	    }

	    return null;
	}
    }

    /**
     * Get space that will separate every level from one another
     *
     * @return float that represents the space between levels
     * @see #setLevelSeparation
     */

    public float getLevelSeparation() {
	return fLevelSeparation;
    }
    

    /**
     * @return height of the highest node at level
     */
    public float getMaxNodeHeightAtLevel(int level) {
	return fMaxNodeHightAtLevelTable[level];
    }

    /**
     * Get the layout's fMaxNodeWidthAtLevelTable value. (fMaxNodeWidthAtLevelTable contains width of the maximum
     * node to be placed at level. If nodes at a level differ in width it will be equal to the
     * width of the widest node at the level
     *
     * @return max width off all nodes at level
     */
    public float getMaxNodeWidthAtLevel(int level) {
	return fMaxNodeWidthAtLevelTable[level];
    }

    /**
     * Get the maximum depth of the tree to be layout.
     *
     * @returns The integer value of the maximum depth.
     * @see #setMaxRecursionDepth
     */
    public int getMaxRecursionDepth () {
	return fMaxDepth;
    }

    /**
     * Get the node justification used by layout.
     *
     * @returns The integer value of justification (TOP, CENTER or BOTTOM)
     * @see #setNodeJustification
     */
    public int getNodeJustification() {
	return fNodeJustification;
    }

    /**
     * Get the RootOrientation used by layout.
     *
     * @returns The integer value of orientation (NORTH, SOUTH, EAST or WEST)
     * @see #setRootOrientation
     */
    public int getRootOrientation() {
	return fRootOrientation;
    }


    /**
     * Get space between two neighboring siblings that will separate nodes
     *
     * @return float representing space between every two neighboring nodes
     * @see #setSiblingSeparation
     */
    public float getSiblingSeparation() {
	return fSiblingSeparation;
    }

    /**
     * Get space between two neighboring subtrees
     *
     * @return float representing space between neighboring subtrees
     * @see #setSubtreeSeparation
     */
    public float getSubtreeSeparation() {
	return fSubtreeSeparation;
    }

    
    /**
     * Lay out the tree rooted at rot.
     */
    public void posistionTree(PTreeNode rot) {
        // Each table has 100 slots indexed by level, so the tree may use levels 0 to 99. The
        // tables start at zero, so the per-level maxima are rebuilt on every layout.
        fPreviouseNodeAtLevelTable = new PTreeNode[100];
        fMaxNodeHightAtLevelTable = new float[100];
        fMaxNodeWidthAtLevelTable = new float[100];
           
        // secondWalk reads the prelim, modifier and level tables written by firstWalk, so the
        // order matters.
        this.firstWalk(rot,0);
        this.secondWalk(rot, 0, 0, 0);
   
        // The level getters are usable only while a layout is running.
        fPreviouseNodeAtLevelTable = null;
        fMaxNodeWidthAtLevelTable = null;
        fMaxNodeHightAtLevelTable = null;
    }


    /**
     * Fit the children of node into the given bounds, either by spreading them
     * on one row or by wrapping them into several rows.
     *
     * @return true if the children were wrapped into rows
     */

    public boolean posistionChildrenInBounds(PTreeNode node, float width, float height, float cushWidth, float cushHeight) {
	int numberOfTreeNodeChilds = node.getNumberOfTreeNodeChildren();
	float adjustedWidth = width - cushWidth;
	float adjustedHeight = height - cushHeight;
	float actualDim = fSiblingSeparation * (numberOfTreeNodeChilds-1);

	boolean layoutIsLegal = false;

	switch(this.getRootOrientation()) {

	case NORTH:
	    float diff = adjustedWidth - actualDim;
	    float space = (diff)/(numberOfTreeNodeChilds-1);
 	    // A positive space means the children fit on one row with that gap. Otherwise they are
 	    // wrapped into rows, and true is returned only in that case.
 	    if (space > 0) {
 		// actualDim + diff equals adjustedWidth, so the row starts half the adjusted width past
 		// child 0.
 		float nextXPostion = node.getTreeNodeChildAt(0).nextXPosition + (actualDim + diff)/2;

		for (int i = 0; i < numberOfTreeNodeChilds; i++) {

                    PTreeNode child = node.getTreeNodeChildAt(i);
		    child.nextXPosition = nextXPostion;

    	            nextXPostion = (float)(nextXPostion + child.getWidth()) + space;

		}
            } else {
 		layoutIsLegal = true;
		int numberOfPlaced = 0;
		float nextYPosition = node.getTreeNodeChildAt(0).nextYPosition;

		while (numberOfPlaced < numberOfTreeNodeChilds) {
    		   // Each call returns the index after the last child placed and the row thickness.
    		   // Rows advance along +y for NORTH, -y for SOUTH, -x for EAST and +x for WEST.
    		   double[] tmpData = this.layoutNextBox(nextYPosition, cushWidth, node, numberOfPlaced);
    	           numberOfPlaced = (int)tmpData[0];
		   nextYPosition = (float) (nextYPosition + tmpData[1]);

	        }
	    }
            break;


	case SOUTH:
	    float diffSouth = adjustedWidth - actualDim;
	    float spaceSouth = (diffSouth)/(numberOfTreeNodeChilds-1);
 	    if (spaceSouth > 0) {
 		float nextXPostion = node.getTreeNodeChildAt(0).nextXPosition + (actualDim + diffSouth)/2;

		for(int i = 0; i < numberOfTreeNodeChilds; i++) {

                   PTreeNode child = node.getTreeNodeChildAt(i);

                   child.nextXPosition = nextXPostion;
                   nextXPostion = (float)(nextXPostion + child.getWidth()) + spaceSouth;

		}
            } else {
 		layoutIsLegal = true;
		int numberOfPlaced = 0;
		float nextYPosition = node.getTreeNodeChildAt(0).nextYPosition;

		while (numberOfPlaced < numberOfTreeNodeChilds) {

    		  double[] tmpData = this.layoutNextBox(nextYPosition, cushWidth, node, numberOfPlaced);
    	          numberOfPlaced = (int)tmpData[0];

		  nextYPosition = (float) (nextYPosition - tmpData[1]);

	        }
	    }
            break;

	case EAST:
	    diffSouth = adjustedHeight - actualDim;
	    spaceSouth = (diffSouth)/(numberOfTreeNodeChilds-1);
 	    if (spaceSouth > 0) {
 		float nextXPostion = node.getTreeNodeChildAt(0).nextYPosition + (actualDim + diffSouth)/2;

		for (int i = 0; i < numberOfTreeNodeChilds; i++) {

                    PTreeNode child = node.getTreeNodeChildAt(i);

                    child.nextYPosition = nextXPostion;

    		    nextXPostion = (float)(nextXPostion + child.getHeight()) + spaceSouth;

		}
            } else {
		int numberOfPlaced = 0;
		float nextXPosition = node.getTreeNodeChildAt(0).nextXPosition;

		layoutIsLegal = true;

		while (numberOfPlaced < numberOfTreeNodeChilds) {

    		   double tmpData[] = this.layoutNextBox(nextXPosition, cushHeight, node, numberOfPlaced);
    		   numberOfPlaced = (int)tmpData[0];
		   nextXPosition = (float)(nextXPosition - tmpData[1]);

		}
	    }
            break;

	case WEST:
	    diffSouth = adjustedHeight - actualDim;
	    spaceSouth = (diffSouth)/(numberOfTreeNodeChilds-1);
 	    if (spaceSouth > 0) {
 		float nextXPostion = node.getTreeNodeChildAt(0).nextYPosition + (actualDim + diffSouth)/2;

		for(int i = 0; i < numberOfTreeNodeChilds; i++) {
                   PTreeNode child = node.getTreeNodeChildAt(i);

		   child.nextYPosition = nextXPostion;

		   nextXPostion = (float)(nextXPostion + child.getHeight()) + spaceSouth;

		}
            } else {
		int numberOfPlaced = 0;
		float nextXPosition = node.getTreeNodeChildAt(0).nextXPosition;

		layoutIsLegal = true;

		while (numberOfPlaced < numberOfTreeNodeChilds) {

		    double tmpData[] = this.layoutNextBox(nextXPosition, cushHeight, node, numberOfPlaced);
		    numberOfPlaced = (int)tmpData[0];

		    nextXPosition = (float)(nextXPosition + tmpData[1]);

 		}
	    }
            break;
        
  	}


	return layoutIsLegal;
    }	
    /**
     * Place the children of node, beginning at start, on one row that is
     * at most dimension long.
     *
     * @return the index after the last placed child and the row thickness
     */
    public double[] layoutNextBox(float nextYPosition, float dimension, PTreeNode node, int start) {
	double[] returnInfo = new double[2];

	int numberOfTreeNodeChilds = node.getNumberOfTreeNodeChildren();

        float nextXPosition = 0;
        float currentLevelSizeDim = 0;

        switch(this.getRootOrientation()) {

        case NORTH:
        case SOUTH:
	    // The row is centered on node. For example, a node at x 100 and 40 wide with dimension 60
	    // starts the row at 90.
	    nextXPosition = (float)(node.nextXPosition + node.getWidth()/2.0) - dimension/2;
            break;

        case WEST:
        case EAST:
 	    nextXPosition = (float)(node.nextYPosition + node.getHeight()/2.0) - dimension/2;
            break;
        }
      
        
	for (int i = start; i < numberOfTreeNodeChilds; i++) {                                          
            PTreeNode child = node.getTreeNodeChildAt(i);
                    
            // every row takes at least one child
            if (i > start && (currentLevelSizeDim + this.getLayoutSize(child)) > dimension) {
     	        return returnInfo;
            }

	    returnInfo[0] = i+1;                    
	    // Row thickness is the thickest child across the row plus a fixed 10.
	    returnInfo[1] = Math.max(returnInfo[1], this.getOppositeLayoutSize(child) + 10);
   
            switch(this.getRootOrientation()) {
	    
            case NORTH:                    

                child.nextXPosition = nextXPosition;
                child.nextYPosition = nextYPosition;

                nextXPosition += this.getLayoutSize(child);
                currentLevelSizeDim += this.getLayoutSize(child);

                break;
	    
            case SOUTH:
                child.nextXPosition = nextXPosition;
                child.nextYPosition = nextYPosition;
 	        nextXPosition += this.getLayoutSize(child);
   	        currentLevelSizeDim += this.getLayoutSize(child);
                break;

            case EAST:
                // For EAST and WEST the row runs along y, so the coordinates are swapped.
                child.nextXPosition = nextYPosition;
                child.nextYPosition = nextXPosition;
  	        nextXPosition += this.getLayoutSize(child);
	        currentLevelSizeDim += this.getLayoutSize(child);
	        break;

	    case WEST:
 	        child.nextXPosition = nextYPosition;
 	        child.nextYPosition = nextXPosition;
 	        nextXPosition += this.getLayoutSize(child);
   	        currentLevelSizeDim += this.getLayoutSize(child);
                break;
	    }
	}
	return returnInfo;
    }

    /**
     * Perform the second (pre-order) walk, computing the final position
     * of every node.
     */

    public void secondWalk(PTreeNode node, int level, float modSum,  float rootYOffset) {
	if (level <= fMaxDepth) {
            // The final sibling-axis position is the node's prelim plus the sum of all its
            // ancestors' modifiers.
            float offset = topXAdjustment + node.prelim + modSum;
	    float rootXOffset = topYAdjustment + rootYOffset;
            float levelZise = 0.0f;
            float nodeSize = 0;
            boolean swap = false;
            float temp;

            switch(this.getRootOrientation()) {
                        
            // Positions are computed as if the root were NORTH. EAST and WEST swap the axes
            // afterwards, and EAST and SOUTH mirror them.
            case NORTH: case SOUTH:
                levelZise = fMaxNodeHightAtLevelTable[level];
                nodeSize = (float)node.getHeight();
                break;
                        
            case EAST: case WEST:
                levelZise = fMaxNodeWidthAtLevelTable[level];
                swap = true;
                nodeSize = (float)node.getWidth();
                break;
            }
                    
            switch(this.getNodeJustification()) {
                        
            case TOP_JUSTIFICATION:
                node.nextXPosition = offset;
                node.nextYPosition = rootXOffset;
                break;
                        
            case CENTER_JUSTIFICATION:
                node.nextXPosition = offset;
                // For example, a level 40 high and a node 20 high give an offset of 10.
                node.nextYPosition = rootXOffset + (levelZise - nodeSize)/2;
                break;
                        
            case BOTTOM_JUSTIFICATION:
                node.nextXPosition = offset;
                node.nextYPosition = rootXOffset + levelZise - nodeSize;
                break;
            }

            if (swap) {
                temp = node.nextXPosition;
                node.nextXPosition = node.nextYPosition;
                node.nextYPosition = temp;
            }
                    
            switch(this.getRootOrientation()) {
                
            case NORTH: // nothing to do
                break;
                
            case EAST:
                // Mirroring negates the coordinate and subtracts the node size, so the node's far
                // edge lands where its near edge would have been. WEST is only swapped.
                node.nextXPosition = -node.nextXPosition - nodeSize;
                break;
                
            case SOUTH:
                node.nextYPosition = -node.nextYPosition - nodeSize;
                break;
            }
           
	    
	    if ( node.getNumberOfTreeNodeChildren() != 0) {
                // Children sit one level further out, past this level's largest node plus
                // fLevelSeparation, and inherit this node's modifier.
                this.secondWalk(node.getLeftmostTreeNodeChild(), level + 1, modSum  + node.modifier, rootYOffset + levelZise + fLevelSeparation);
            }

	    PTreeNode rightSibling = node.getRightSibling();

	    if(rightSibling != null) {
                // Siblings stay on the same level with the same modifier sum.
                this.secondWalk(rightSibling, level, modSum, rootYOffset);
            }
	}        
    }

  /**
     * Set the layout's (PTree rendering) level separation. Currently level separation is the space that
     * will separate every tree level from other. More precisely this value is how much space should
     * be preserved between the bottom of one level and the top of another
     *
     * @param levelSeparation value of the separation of every 2 levels
     * @see #getLevelSeparation
     */
    public void setLevelSeparation(float levelSeparation) {
	fLevelSeparation = levelSeparation;
    }

    /**
     * Set the maximum depth of the tree
     * for the layout.
     * Nodes deeper than this depth are not laid out.
     *
     * @param maxDepth Integer number for maxiumum layout depth
     *
     * @see #getMaxRecursionDepth
     */
    public void setMaxRecursionDepth (int maxDepth) {
	fMaxDepth = maxDepth;
    }

    /**
     * Set the justification of all the levels for the
     * for layout.
     *
     * @param newJustification Integer number representing the justification type.
     *		        TOP_JUSTIFICATION will put every node on a level to be tangent to its top
     *              BOTTOM_JUSTIFICATION will put every node on a level to be tangent to its bottom
     *              CENTER_JUSTIFICATION will put every node on a level to be center aligned
     * @see #getNodeJustification
     */
    public void setNodeJustification(int newJustification) {
	fNodeJustification = newJustification;
    }

    /**
     * Set the RootOrientation of the tree layout.
     * The tree layout can have the root of the tree at the TOP (root in north),
     * BOTTOM (root is south),
     * LEFT (root is west) or RIGHT (root is east).
     *
     * @param orientation Integer representing tree orientation.
     *              the possible values are: NORTH, SOUTH, EAST, WEST
     * @see #getRootOrientation
     */
    public void setRootOrientation(int orientation) {
	fRootOrientation = orientation;
    }
  

    /**
     * Set the layout's (PTree rendering) sibling separation value. This is space that will
     * separate every sibling node from other
     *
     * @param siblingSeparation value of the separation of every 2 nodes
     * @see #getSiblingSeparation
     */
    public void setSiblingSeparation(float siblingSeparation) {
	fSiblingSeparation = siblingSeparation;
    }

    /**
     * Set the layout's (PTree rendering) subtree separation.
     *
     * @param subtreeSeparation value of the separation of every 2 trees
     * @see #getSubtreeSeparation
     */
    public void setSubtreeSeparation(float subtreeSeparation) {
	fSubtreeSeparation = subtreeSeparation;
    }

    /**
     * Update the level table with the node height.
     */
    private void updateLevelHeight(PTreeNode node, int level) {
	// The tables only grow, so each entry ends up holding the largest node at that level.
	if (fMaxNodeHightAtLevelTable[level] < node.getHeight()) {
	    fMaxNodeHightAtLevelTable[level] = (float)node.getHeight();
	}
    }

    /**
     * Update the level table with the node width.
     */
    private void updateLevelWidth(PTreeNode node, int level) {
	if (fMaxNodeWidthAtLevelTable[level] < node.getWidth()) {
	    fMaxNodeWidthAtLevelTable[level] = (float)node.getWidth();
	}
    }

    /**
     * The previous node recorded at a level becomes this node's left neighbor. Nodes at one level
     * are reached left to right, so this links neighbors across subtrees, not just among siblings.
     */
    private void updateLeftAndRightNeighborsAtLevel(PTreeNode node, int level) {
	node.leftTreeNodeNeighbor = fPreviouseNodeAtLevelTable[level];

	if (node.leftTreeNodeNeighbor != null) {
	    (node.leftTreeNodeNeighbor).rightTreeNodeNeighbor = node;
	}

	fPreviouseNodeAtLevelTable[level] = node;
    }
}
