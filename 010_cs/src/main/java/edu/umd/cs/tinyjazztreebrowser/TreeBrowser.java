package edu.umd.cs.tinyjazztreebrowser;

import edu.umd.cs.tinyjazz.animation.ZAlpha;
import edu.umd.cs.tinyjazz.animation.ZAnimationScheduler;
import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.navigation.ZCursorEventHandler;
import edu.umd.cs.tinyjazz.navigation.ZHighlightEventHandler;
import edu.umd.cs.tinyjazz.util.ZBounds;
import edu.umd.cs.tinyjazz.util.ZBoundsLocator;
import edu.umd.cs.tinyjazz.util.ZInputEvent;
import edu.umd.cs.tinyjazz.util.ZLocator;
import edu.umd.cs.tinyjazz.util.ZRenderContext;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * TreeBrowser displays a Tree. Where one of the tree nodes is "focused" or at
 * least highlighted perhaps by a biolfocal.
 */

public class TreeBrowser extends ZNode implements ZCursorEventHandler.ZCursorListener, ZHighlightEventHandler.ZHighlightListener {

    /**
     * This is in milliseconds, since the animation phases are measured from
     * System.currentTimeMillis().
     */
    static public int ANIMATION_TIME = 170;
    
    static public Color THUMBNAIL_LINK_COLOR = new Color(.8f, .8f, .8f);
    static public Color REJECTED_BY_QUERY_COLOR = new Color(.8f,.8f,.8f);
    static public Color ACCEPTED_BY_QUERY_COLOR = Color.red;
    
    protected TreeLayoutAlgorithm fLayoutAlgorithm;
    protected TreeModel fTreeModel;
    protected TreeNodeData fFocusTreeNodeData;
    protected TreeNodeData fHighlightTreeNodeData;
    /**
     * Keys are the ZNodes passed to addChildWithTreeParent, and values are their TreeNode
     * wrappers.
     */
    protected HashMap fZNodeToTreeNodeMapping;
    protected ZLocator fParentLinkStartPointLocator;
    protected ZLocator fChildLinkEndPointLocator;
    protected ArrayList fTreeNodeDatasVisibleInLastView;
    protected int fDegreeOfInterestUsedForCurrentTree;
    protected int fThumbnailStyle;

    public TreeBrowser() {
        super();
        setPaint(null);
        fLayoutAlgorithm = new TreeLayoutAlgorithm(20, 20);
        fLayoutAlgorithm.setNodeJustification(0);
        fZNodeToTreeNodeMapping = new HashMap();
        fTreeNodeDatasVisibleInLastView = new ArrayList();
        // These match orientation 0 in setTreeRootOrientation.
        fParentLinkStartPointLocator = ZBoundsLocator.createSouthLocator();
        fChildLinkEndPointLocator = ZBoundsLocator.createNorthLocator();
        setThumbnailStyle(0);
    }

    /**
     * Whatever node was dropped on this widget is added as a tree child of
     * the nearest tree node lying above the drop location.
     *
     * @param aNode ZNode that was dropped on this widget.
     * @param dropEvent ZInputEvent that marks the drop.
     */
    public void acceptDroppingNode(ZNode aNode, ZInputEvent dropEvent) {
        // aNode becomes a child of this browser at its drop location; its TreeNode wrapper then
        // takes it over in addChildWithTreeParent.
        aNode.reparent(this);
        Point2D parentCenter = aNode.getFullBoundsReference().getCenter2D();

        // find the tree node card that is nearest to where the node was dropped.
        TreeNode treeNode = null;
        double minDistance = Double.MAX_VALUE;

        Iterator i = fZNodeToTreeNodeMapping.values().iterator();
        while (i.hasNext()) {
            ZNode each = (TreeNode) i.next();
            Point2D eachCenter = each.getFullBounds().getCenter2D();
            double each_distance = eachCenter.distance(parentCenter);

            // Java2D y grows downward, so only cards whose centre is above the drop point qualify.
            // If none qualify, the parent is null and the dropped node becomes the root of a new
            // model.
            if (each_distance < minDistance && eachCenter.getY() < parentCenter.getY()) {
                minDistance = each_distance;
                treeNode = (TreeNode) each;
            }
        }

        // add the tree nodecard to the appropriate parent.
        addChildWithTreeParent(aNode, treeNode == null ? null : treeNode.fWrappedZNode, parentCenter);
    }

    /**
     * Add the given child ZNode to the tree browser with its tree parent marked as
     * the given parent ZNode.
     *
     * @param aChild a ZNode being added to the tree browser.
     * @param aParent a ZNode that will be the tree parent of aChild (meaning aParent will become the parent of aChild for tree layout purposes only).
     */
    public void addChildWithTreeParent(ZNode aChild, ZNode aParent) {
        addChildWithTreeParent(aChild, aParent, null);
    }

    /**
     * Add the given child ZNode to the tree browser with its tree parent marked as
     * the given parent ZNode. If aChildLocation is non-null the new child is inserted
     * among the children of aParent at the position of the child nearest to that location.
     *
     * @param aChild a ZNode being added to the tree browser.
     * @param aParent a ZNode that will be the tree parent of aChild.
     * @param aChildLocation a Point2D that inidicates where aChild should be added with respect to all the children of aParent. Pass null for this and aChild is added after the existing children.
     */
    public void addChildWithTreeParent(ZNode aChild, ZNode aParent, Point2D aChildLocation) {
        TreeNode newTreeNode = new TreeNode(aChild);
        TreeNodeData newTreeNodeData = new TreeNodeData(newTreeNode, this);

        // This is null when aParent is null or not in the map. In that case a new DefaultTreeModel
        // replaces fTreeModel with aChild as its only node.
        TreeNodeData parentTreeNodeData = getTreeNodeDataFor(aParent);
       
        newTreeNode.setTreeNodeData(newTreeNodeData);
        fZNodeToTreeNodeMapping.put(aChild, newTreeNode);
        
        int insertIndex = 0;

        // add newTreeNode to appropriate place in the model
        if (parentTreeNodeData == null) {
            fTreeModel = new DefaultTreeModel(newTreeNodeData);
        }
        else {
            // By default the new child is appended after the existing children.
            insertIndex = parentTreeNodeData.getChildCount();
        }

        // figure out based on location where to insert aChild into aParents
        // list of children.
        if (aChildLocation != null && insertIndex  > 0) {
            double minDistance = Double.MAX_VALUE;
            TreeNodeData nearestTreeNode = null;
            for (int i=0; i<parentTreeNodeData.getChildCount(); i++) {
                TreeNodeData each = (TreeNodeData) parentTreeNodeData.getChildAt(i);
                Point2D eachChildCenter = each.getTreeNode().getFullBoundsReference().getCenter2D();
                double each_distance = eachChildCenter.distance(aChildLocation);
                if (each_distance < minDistance) {
                    minDistance = each_distance;
                    nearestTreeNode = each;
                }
            }
            // The new child takes the nearest sibling's index and pushes it one place later. With
            // children at 0, 1 and 2 and nearest 1, the new child goes to 1 and the old 1 moves to
            // 2.
            insertIndex = parentTreeNodeData.getIndex(nearestTreeNode);
        }

        if (parentTreeNodeData != null) {
            parentTreeNodeData.insert(newTreeNodeData, insertIndex);
        }

        // add newTreeNode to ZNode layer if required
        if (aChild.getParent() != this) {
            addChild(newTreeNode);
        }

        // since the model has changed layout the model again
        updateTreeLayout();
    }

    /**
     * This does picking on the thumbnail nodes of the tree.
     */
    public ZNode basePickPostFull(ZBounds aPickBounds) {
        // The result is the first tree node, in pre-order, whose thumbnail meets aPickBounds, or
        // null when there is no model or no hit.
        if (fTreeModel != null) {
            TreeNodeData touched = pickThumbnailsOf((TreeNodeData) fTreeModel.getRoot(), aPickBounds);
            if (touched != null) {
                return touched.getTreeNode();
            }
        }
        return null;
    }

    /**
     * This is overriden to render the links and thumbnails of the tree.
     */
    public void baseRenderPreFull(ZRenderContext aRenderContext) {
        if (fTreeModel != null) {
            TreeNodeData treeNodeData = (TreeNodeData)fTreeModel.getRoot();

            // Links and thumbnails are drawn with whatever paint is current, so black is set once
            // here before the recursive walk.
            aRenderContext.getGraphics().setPaint(Color.black);

            renderLinksAndThumbnailsOf(aRenderContext, treeNodeData);
        }
    }

    /**
     * Whenever the Cursor enters a TreeNode a New focus is set for the tree.
     *
     * @param aCursorHandler a ZCursorEventHandler that has moved the cursor that entered the TreeNode.
     */
    public void cursorMoved(ZCursorEventHandler aCursorHandler) {
        ZNode cursorTarget = aCursorHandler.getCursor().getTarget();
        // Targets that are not TreeNodes leave the focus unchanged, unlike highlightMoved, which
        // clears the highlight.
        if (cursorTarget instanceof TreeNode) {
            setFocusTreeNodeData(((TreeNode)cursorTarget).getTreeNodeData());   
        }        
    }

    /*
     * Return the current tree node that has focus.
     *
     * @return The current focus TreeNodeData.
     */
    protected TreeNodeData getFocusTreeNodeData() {
        return fFocusTreeNodeData;
    }

    public int getThumbnailStyle() {
        return fThumbnailStyle;
    }

    protected TreeNodeData getTreeNodeDataFor(ZNode aZNode) {
        TreeNode treeNode = (TreeNode) fZNodeToTreeNodeMapping.get(aZNode);
        if (treeNode != null) {
            return treeNode.getTreeNodeData();
        }
        else {
            return null;
        }
    }

    protected TreeNodeData getTreeNodeDataForRoot() {
        if (fTreeModel != null) {
            return (TreeNodeData) fTreeModel.getRoot();
        }
        else {
            return null;
        }
    }

    /**
     * This is the live list, cleared and refilled by each updateTreeLayout.
     */
    public Collection getTreeNodeDataVisibleInLastView() {
        return fTreeNodeDatasVisibleInLastView;
    }

    public int getTreeNodeJustification() {
        return fLayoutAlgorithm.getNodeJustification();
    }

    public int getTreeRootOrientation() {
        return fLayoutAlgorithm.getRootOrientation();
    }

    /**
     * Whenever the highlight moves onto a TreeNode that node becomes the highlighted
     * tree node; otherwise the highlight is cleared.
     *
     * @param aHighlightHandler a ZHighlightEventHandler that has moved the highlight.
     */
    public void highlightMoved(ZHighlightEventHandler aHighlightHandler) {
        ZNode highlightTarget = aHighlightHandler.getHighlight().getTarget();
        if (highlightTarget instanceof TreeNode) {
            setHighlightTreeNodeData(((TreeNode)highlightTarget).getTreeNodeData());
        }
        else {
            // A null argument clears the highlight.
            setHighlightTreeNodeData(null);
        }
    }

    /**
     * Returns the point on aZNode where links to aZNode will end based on the
     * value of getTreeRootOrientation() (ie based on the way the tree is being drawn components
     * of the link naturally end on different points on a node).
     *
     * @return a Point on aZNode where the end point of a link to aZNode will be located.
     */
    public Point2D locateLinkEndPointOn(ZNode aZNode, Point2D input) {
        return fChildLinkEndPointLocator.locatePointOn(aZNode,input);
    }

    /**
     * Returns the point on aZNode where links from aZNode will start based on the
     * value of getTreeRootOrientation() (ie based on the way the tree is being drawn components
     * of the link naturally start on different points on a node).
     *
     * @return a Point on aZNode where the start point of a link from aZNode will be located.
     */
    public Point2D locateLinkStartPointOn(ZNode aZNode, Point2D input) {
        return fParentLinkStartPointLocator.locatePointOn(aZNode,input);
    }

    /**
     * Pick on the thumbnails of the tree nodes under (and including) aTreeNodeData.
     */
    public TreeNodeData pickThumbnailsOf(TreeNodeData aTreeNodeData, ZBounds aPickBounds) {
        TreeNodeData intersectedWith = null;

        TreeNode aTreeNodeCard = aTreeNodeData.getTreeNode();

        // An invisible card hides its whole subtree from picking.
        if (!aTreeNodeCard.getVisible()) {
            return intersectedWith;
        }

        // A node's own thumbnail is tested before its children's, so a parent wins over its
        // descendants.
        if (aTreeNodeCard.thumbnailIntersects(aPickBounds)) {
            return aTreeNodeData;
        }

        int childCount = aTreeNodeData.getChildCount();
        for (int i=0; i<childCount; i++) {
            intersectedWith = pickThumbnailsOf((TreeNodeData)aTreeNodeData.getChildAt(i),aPickBounds);
           if (intersectedWith != null) {
                return intersectedWith;
            }
        }
        return intersectedWith;
    }

    /**
        When a child is removed we have to keep the layers in sync with the
        tree model.
    */
    public void removeChild(ZNode aNode) {
        // Either the wrapper TreeNode or the ZNode that was added can be passed. The latter is
        // mapped to its wrapper; the mapping is keyed by the ZNode that was added. A plain child
        // that is not in the tree is removed as it is.
        ZNode key = aNode;
        if (fZNodeToTreeNodeMapping.containsKey(aNode)) {
            aNode = (TreeNode)fZNodeToTreeNodeMapping.get(aNode);
        } else if (aNode instanceof TreeNode) {
            key = ((TreeNode) aNode).fWrappedZNode;
        }

        // The node leaves the scene graph before the model is updated, and the layout is always
        // recomputed afterwards.
        super.removeChild(aNode);

        DefaultMutableTreeNode aTreeNodeData = getTreeNodeDataFor(key);
        if (aTreeNodeData != null) {
            TreeNode aTreeNodeCard = (TreeNode) fZNodeToTreeNodeMapping.get(key);
            fZNodeToTreeNodeMapping.remove(key);

            // Descendant cards leave the browser along with the removed node.
            Enumeration descendants = aTreeNodeData.breadthFirstEnumeration();
            while (descendants.hasMoreElements()) {
                TreeNodeData each = (TreeNodeData) descendants.nextElement();
                if (each != aTreeNodeData) {
                    TreeNode eachCard = each.getTreeNode();
                    fZNodeToTreeNodeMapping.remove(eachCard.fWrappedZNode);
                    if (eachCard.getParent() == this) {
                        super.removeChild(eachCard);
                    }
                }
            }
            if (fFocusTreeNodeData != null && aTreeNodeData.isNodeDescendant(fFocusTreeNodeData)) {
                fFocusTreeNodeData = null;
            }
            if (fHighlightTreeNodeData != null && aTreeNodeData.isNodeDescendant(fHighlightTreeNodeData)) {
                fHighlightTreeNodeData = null;
            }

            TreeNodeData aParent = (TreeNodeData) aTreeNodeData.getParent();
            if (aParent != null) {
                // DefaultMutableTreeNode.remove detaches the node together with its model
                // children.
                aParent.remove(aTreeNodeData);
            } else if (fTreeModel != null && fTreeModel.getRoot() == aTreeNodeData) {
                fTreeModel = null;
            }
        }

        updateTreeLayout();
    }

    public void renderLinksAndThumbnailsOf(ZRenderContext aRenderContext, TreeNodeData aTreeNodeData) {
        int childCount = aTreeNodeData.getChildCount();

        // nodes without children have no links to render.
        if (childCount == 0) {
            return;
        }

        TreeNode aTreeNodeCard = aTreeNodeData.getTreeNode();

        // An invisible card skips its whole subtree.
        if (!aTreeNodeCard.getVisible()) {
            return;
        }

        aRenderContext.getGraphics();

        boolean linksRendered = aTreeNodeCard.renderLinks(aRenderContext);

        for (int i=0; i<childCount; i++) {
            renderLinksAndThumbnailsOf(aRenderContext, (TreeNodeData)aTreeNodeData.getChildAt(i));
        }

        // Thumbnails are drawn after the children, and only when this node drew no links.
        if (!linksRendered) {
            aTreeNodeCard.renderThumbnails(aRenderContext);
        }
        return;
    }

    protected void setFocusTreeNodeData(TreeNodeData aTreeNodeData) {
        // cleanup old focus view
        if (fFocusTreeNodeData != null) {
            fFocusTreeNodeData.getTreeNode().setSelected(false);
        }

        fFocusTreeNodeData = aTreeNodeData;
        // aTreeNodeData and the tree root must not be null here, since both are dereferenced. If
        // the tree has 4 levels, farhtestAway is 3 and the whole tree is passed -3.
        int farhtestAway = fFocusTreeNodeData.getNumberOfLevelsForTree()-1;
        // The order matters. The whole tree is adjusted first, then the focus subtree, then the
        // focus's siblings and parents are set to 0, so each later step overrides the earlier one.
        getTreeNodeDataForRoot().decrementDegreeOfInterestForSubtree(-farhtestAway);
        fFocusTreeNodeData.decrementDegreeOfInterestForSubtree(1);
        fFocusTreeNodeData.setSiblingsAndParentsDegreeOfInterestTo(0);

        // set up new focus
        if (fFocusTreeNodeData != null) {
            fFocusTreeNodeData.getTreeNode().setSelected(true);
        }

        updateTreeLayout();
    }

    protected void setHighlightTreeNodeData(TreeNodeData aTreeNodeData) {
        // cleanup old highlight
        if (fHighlightTreeNodeData != null) {
            fHighlightTreeNodeData.getTreeNode().setHighlighted(false);
        }

        // set up new highlight
        fHighlightTreeNodeData = aTreeNodeData;
        if (fHighlightTreeNodeData != null) {
            fHighlightTreeNodeData.getTreeNode().setHighlighted(true);
        }
        repaint();
    }

    /**
     * Sets the thumbnail style and clears the thumbnails of the whole tree.
     */
    public void setThumbnailStyle(int aStyle) {
        fThumbnailStyle = aStyle;
        TreeNodeData rootData = getTreeNodeDataForRoot();
        // This is also called from the constructor, before any model exists.
        if (rootData != null) {
            rootData.clearThumbnailsForSubtree();
        }
        this.repaint();
    }

    public void setTreeNodeJustification(int aJustification) {
        fLayoutAlgorithm.setNodeJustification(aJustification);
        updateTreeLayout();
    }

    public void setTreeRootOrientation(int aRootOrientation) {
        fLayoutAlgorithm.setRootOrientation(aRootOrientation);

        // 0 draws links from the parent's south edge to the child's north edge, 1 reverses that,
        // and 2 and 3 use west and east. Any other value keeps the previous locators.
        switch (aRootOrientation) {
            case 0 :
                fParentLinkStartPointLocator = ZBoundsLocator.createSouthLocator();
                fChildLinkEndPointLocator = ZBoundsLocator.createNorthLocator();
                break;

            case 1 :
                fParentLinkStartPointLocator = ZBoundsLocator.createNorthLocator();
                fChildLinkEndPointLocator = ZBoundsLocator.createSouthLocator();
                break;

            case 2 :
                fParentLinkStartPointLocator = ZBoundsLocator.createWestLocator();
                fChildLinkEndPointLocator = ZBoundsLocator.createEastLocator();
                break;

            case 3 :
                fParentLinkStartPointLocator = ZBoundsLocator.createEastLocator();
                fChildLinkEndPointLocator = ZBoundsLocator.createWestLocator();
                break;
        }

        // A root must exist here. Every card's layout is invalidated because the link attachment
        // points have changed.
        Collection allNodes = getTreeNodeDataForRoot().addSubtreeTo(new ArrayList());
        Iterator i = allNodes.iterator();

        while (i.hasNext()) {
            TreeNodeData each = (TreeNodeData) i.next();
            each.getTreeNode().invalidateFullLayout();
        }

        updateTreeLayout();
    }

    /**
        Computes a layout for the underlying tree that fits the view as well as
        possible, then tells the tree nodes to animate to their new positions.
    */
    public void updateTreeLayout() {
        // Nothing is laid out until a model exists and this node is attached under a root that has
        // a canvas.
        if (fTreeModel == null) {
            return;
        }

        if (getRoot() == null) {
            return;
        }        
        
        Collection allNodes = getTreeNodeDataForRoot().addSubtreeTo(new ArrayList());
        ArrayList nodeIn = new ArrayList();
        boolean nodesInSubtreeMatch = true;        
        int newDegree = 0;
        
        boolean done = false;

        int fullDegreeOfInterest = Integer.MAX_VALUE;
        Rectangle2D.Double fullViewLocationForFocus;
        Rectangle2D.Double fullViewLocationForRoot;
        Rectangle2D.Double viewLocation = getRoot().getCanvas().getViewBounds();
        
        // update the list of visible tree nodes
        fTreeNodeDatasVisibleInLastView.clear();        
        // This is read before the new layout runs, so it records the hidden flags of the previous
        // layout, as the field name says.
        Iterator i = allNodes.iterator();
        while (i.hasNext()) {
            TreeNodeData each = (TreeNodeData) i.next();
            TreeLayoutData eachLayoutData = each.getLayoutData();
            if (!eachLayoutData.isHidden) {
                fTreeNodeDatasVisibleInLastView.add(each);
            }
        }
        
        // loop through degrees of interest, decrementing the value and
        // computing a layout for each, while the focus subtree fits the view
        // but not all of it is shown, or the whole tree fits the view but not
        // all of it is shown.

        boolean rootInView = true;
        boolean focusInView = true;
        boolean focusNodesMatch = true;
        
        do {
            newDegree--;

            // get all nodes satisfying new degree.
            nodeIn.clear();
            nodesInSubtreeMatch = getTreeNodeDataForRoot().getNodesInSubtreeSatisfying(newDegree,nodeIn);
            
            getTreeNodeDataForRoot().updateLayoutStatusForSubtree(newDegree);
            fLayoutAlgorithm.posistionTree(getTreeNodeDataForRoot().getLayoutData());

            fullViewLocationForRoot = getTreeNodeDataForRoot().getFullBoundsForSubtreeInto(null);
            
            // does the focus subtree fit, and is all of it shown?
            if (fFocusTreeNodeData != null) {
                focusNodesMatch = fFocusTreeNodeData.getNodesInSubtreeSatisfying(newDegree,null);
                fullViewLocationForFocus = fFocusTreeNodeData.getFullBoundsForSubtreeInto(null);
                // Only width and height are compared with the view, not position.
                focusInView = (viewLocation.getWidth() >= fullViewLocationForFocus.getWidth()) && (viewLocation.getHeight() >= fullViewLocationForFocus.getHeight());
                if (focusInView && focusNodesMatch) {                            
                    // Only the first degree is recorded. The degree only goes down, so this is the
                    // highest degree at which the focus subtree both fits and is fully included.
                    if (fullDegreeOfInterest == Integer.MAX_VALUE) {
                        fullDegreeOfInterest = newDegree;
                    }
                }
            }

            // did everything fit?
            rootInView = (viewLocation.getWidth() >= fullViewLocationForRoot.getWidth()) && (viewLocation.getHeight() >= fullViewLocationForRoot.getHeight());
            
            // Keep lowering the degree while the focus subtree fits the view but not all of its
            // nodes pass the degree, or the whole tree fits but not all of its nodes pass.
            // Stopping relies on getNodesInSubtreeSatisfying eventually returning true for a low
            // enough degree.
            done = !((focusInView && !focusNodesMatch) || (rootInView && !nodesInSubtreeMatch)); 
        }
        while(!done);

        // if the focus no longer fits revert to the previous layout,
        // otherwise if the tree doesn't fit back off to the best fit layout.
        if (!focusInView) {
            // The focus subtree overflowed at the last degree tried, so lay out again one degree
            // higher. For example, if the loop stopped at -4, the layout is redone at -3.
            newDegree++;
            nodeIn.clear();
            nodesInSubtreeMatch = getTreeNodeDataForRoot().getNodesInSubtreeSatisfying(newDegree,nodeIn);
            getTreeNodeDataForRoot().updateLayoutStatusForSubtree(newDegree);
            fLayoutAlgorithm.posistionTree(getTreeNodeDataForRoot().getLayoutData());
        }
        else if (!rootInView) {
            // back off one degree, but not past the degree at which the
            // focus subtree first fit completely.
            newDegree++;
            // The back-off may not rise above the degree where the focus first fit. For example,
            // if the loop ended at -4 and the focus first fit at -4, -3 is clamped back to -4.
            if (fullDegreeOfInterest != Integer.MAX_VALUE && newDegree > fullDegreeOfInterest) {
                newDegree = fullDegreeOfInterest;
            }
            
            nodeIn.clear();
            nodesInSubtreeMatch = getTreeNodeDataForRoot().getNodesInSubtreeSatisfying(newDegree,nodeIn);
            getTreeNodeDataForRoot().updateLayoutStatusForSubtree(newDegree);
            fLayoutAlgorithm.posistionTree(getTreeNodeDataForRoot().getLayoutData());
        }

        // tell all the TreeNodes to tween to their new locations
        long aTime = System.currentTimeMillis();
        // With ANIMATION_TIME = 170 and integer division, the timing arguments are (0, 85, 42),
        // (170, 340, 170) and (510, 170, 85). Each phase starts after the previous ones.
        ZAlpha growAlpha = new ZAlpha(1,aTime, 0, ANIMATION_TIME/2, ANIMATION_TIME/4, 0);
        ZAlpha moveAlpha = new ZAlpha(1,aTime, 0+ANIMATION_TIME, ANIMATION_TIME*2, ANIMATION_TIME, 0);
        ZAlpha shrinkAlpha = new ZAlpha(1,aTime, 0+ANIMATION_TIME*3, ANIMATION_TIME, ANIMATION_TIME/2, 0);
        getTreeNodeDataForRoot().updateZNodePositionsForSubtree(newDegree,growAlpha,moveAlpha,shrinkAlpha);
        
        ZAnimationScheduler.instance().setFrameEndedRunnable(new Runnable() {
            public void run() {
                // A negative inset grows the bounds by 101 on every side, so 200x100 children
                // bounds become 402x302.
                setBaseBounds(getChildrenBounds(null).inset(-101,-101));
                getRoot().getCanvas().validateCanvas();
                getRoot().getCanvas().repaint();
            }
        });
    }
}
