/*
 * TreeNode wraps another ZNode as its only child and delegates navigation queries (neighbors,
 * magnifications, view, highlight and entire bounds) to a TreeNodeData. renderLinks draws lines to
 * each visible child and records whether any were found, baseRenderPostFull tints the node for its
 * selection, highlight and query state, and renderThumbnails and thumbnailIntersects place a
 * subtree thumbnail image at the link start point according to the browser's orientation.
 * setSelected and setHighlighted raise parent-link flags along the ancestor chain, which a
 * parent's renderLinks reads when styling each child's link. setTreeNodeData must be called before
 * any method that reads fTreeNodeData.
 */
package edu.umd.cs.tinyjazztreebrowser;

import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.navigation.ZHighlightDirector;
import edu.umd.cs.tinyjazz.util.ZBounds;
import edu.umd.cs.tinyjazz.util.ZRenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

public class TreeNode extends ZNode implements ZHighlightDirector {
    // these objects are used temporarily during the rendering, to avoid
    // creating too many new ones.
    public static Line2D staticLinkLine = new Line2D.Double();
    /**
     * Static, so every TreeNode overwrites these same objects; a value held in them is valid only
     * until the next call that fills them.
     */
    public static Point2D staticStartPoint = new Point2D.Double();
    public static Point2D staticEndPoint = new Point2D.Double();
    public static ZBounds staticBounds = new ZBounds();

    public static Color staticLinkColor = Color.gray;
    /**
     * An alpha of 0.25 keeps each fill translucent, so the wrapped node stays visible and
     * overlapping states blend.
     */
    public static Color staticSelectedColor = new Color(0,0,1,0.25f);
    public static Color staticHighlightedColor = new Color(1,1,0,0.25f);
    public static Color staticAcceptedByQueryColor = new Color(1,0,0,0.25f);

    public static BasicStroke staticLinkStroke = new BasicStroke(1.0f);
    public static BasicStroke staticSelectedStroke = new BasicStroke(4.0f);
    public static BasicStroke staticHighlightedStroke = new BasicStroke(4.0f);

    protected ZNode fWrappedZNode;
    protected TreeNodeData fTreeNodeData;

    protected boolean fIsSelected;
    /**
     * Set when the link from this node's parent to this node should be drawn as selected; the
     * parent's renderLinks reads it.
     */
    protected boolean fIsParentLinkSelected;
    
    protected boolean fIsHighlighted;
    protected boolean fIsParentLinkHighlighted;

    /**
     * Written only by renderLinks, so thumbnailIntersects sees the result of the most recent link
     * rendering.
     */
    protected boolean fHasVisibleChildren;

    /**
     * Takes its base bounds from the wrapped node and sets no paint of its own. The wrapped node
     * is made unpickable so that picks land on this TreeNode.
     */
    public TreeNode(ZNode wrappedZNode) {
        super();
        setBaseBounds(wrappedZNode.getBaseBoundsReference());
        setPaint(null);
        addChild(wrappedZNode);
        wrappedZNode.setPickable(false);
        fWrappedZNode = wrappedZNode;
    }

    /**
     * Beyond its own bounds, the node also counts as hit where its subtree thumbnail lies. For
     * example, with bounds (0,0,100,20), a 50-pixel-high image and orientation 1, the tested
     * rectangle becomes (0,-50,100,70).
     */
    public boolean baseIntersects(ZBounds bounds) {
        if (super.baseIntersects(bounds)) return true;

        // The thumbnail is limited to the node's width, and its height is left unbounded.
        Image image = fTreeNodeData.getSubtreeThumnailImage((int) getBaseWidth(), Integer.MAX_VALUE);

        if (image == null) return false;

        ZBounds b = getBaseBounds();

        // extend the bounds to cover the subtree thumbnail, depending on the tree orientation
        switch (fTreeNodeData.getTreeBrowser().getTreeRootOrientation()) {
        case 0:
            b.height += image.getHeight(null);
            break;

        case 1:
            b.y -= image.getHeight(null);
            b.height += image.getHeight(null);
            break;
            
        // Orientations 2 and 3 draw the image rotated, so its height extends the width, to the
        // left for 2 and to the right for 3.
        case 2:
            b.x -= image.getHeight(null);
            b.width += image.getHeight(null);
            break;

        case 3:
            b.width += image.getHeight(null);
            break;
        }

        return b.intersects(bounds);
    }

    /**
     * The three fills are applied in turn, so a node that is selected, highlighted and accepted by
     * the query shows all three tints stacked.
     */
    public void baseRenderPostFull(ZRenderContext renderContext) {
        super.baseRenderPostFull(renderContext);
        Graphics2D g2 = renderContext.getGraphics();
        
        // Copies the bounds into the shared scratch rectangle so that filling it leaves the node's
        // own bounds untouched.
        staticBounds.setRect(getBaseBoundsReference());
        if (fIsSelected) {
            g2.setColor(staticSelectedColor);
            g2.fill(staticBounds);
        }
        if (fIsHighlighted) {
            g2.setColor(staticHighlightedColor);
            g2.fill(staticBounds);
        }
        if (fTreeNodeData.getAcceptedByDynamicQuery()) {
            g2.setColor(staticAcceptedByQueryColor);
            g2.fill(staticBounds);
        }

    }

    /**
     * Returning true keeps this node from being culled, so links and thumbnails drawn outside its
     * bounds are still rendered.
     */
    public boolean fullIntersects(ZBounds b) {
        return true;
    }
    
    public ZBounds getChildrenBounds(ZBounds result) {
        return super.getChildrenBounds(result);
    }

    /**
     * Client properties come from the wrapped node; null is returned when there is none.
     */
    public Object getClientProperty(Object key) {
        if (fWrappedZNode != null) {
            return fWrappedZNode.getClientProperty(key);
        }
        return null;
    }

    public ZBounds getEntireBounds() {
        return fTreeNodeData.getEntireBounds();
    }

    public ZBounds getHighlightBounds() {
        return fTreeNodeData.getHighlightBounds();
    }

    public double getMaxMagnification() {
        return fTreeNodeData.getMaxMagnification();
    }

    public double getMinMagnification() {
        return fTreeNodeData.getMinMagnification();
    }

    public double getNaturalMagnification() {
        return fTreeNodeData.getNaturalMagnification();
    }

    public ZNode getNeighborInDirection(int direction) {
        return fTreeNodeData.getNeighborInDirection(direction);
    }

    public List getNeighbors() {
        return fTreeNodeData.getNeighbors();
    }

    public TreeNodeData getTreeNodeData() {
        return fTreeNodeData;
    }

    public ZBounds getViewBounds() {
        return fTreeNodeData.getViewBounds();
    }

    public boolean matches(Object object) {
        return true;
    }

    /**
     * Both the start point and each child's end point are converted with localToParent before the
     * line is drawn. A highlighted link takes precedence over a selected one, and any other link
     * uses the plain gray 1-pixel style.
     */
    public boolean renderLinks(ZRenderContext renderContext) {
        TreeBrowser t = fTreeNodeData.getTreeBrowser();
        t.locateLinkStartPointOn(this, staticStartPoint);

        localToParent(staticStartPoint, staticStartPoint);

        Graphics2D g2 = renderContext.getGraphics();

        // Reset before the loop so that a node whose children have all become hidden reports
        // false.
        fHasVisibleChildren = false;

        int count = fTreeNodeData.getChildCount();
        for (int i=0; i<count; i++) {
            TreeNode treeNode = ((TreeNodeData) fTreeNodeData.getChildAt(i)).getTreeNode();
            if (treeNode.getVisible()) {
                t.locateLinkEndPointOn(treeNode, staticEndPoint);
                treeNode.localToParent(staticEndPoint, staticEndPoint);
                staticLinkLine.setLine(staticStartPoint, staticEndPoint);
                if (treeNode.fIsParentLinkHighlighted) {
                    g2.setColor(new Color(1,1,0.5f));
                    g2.setStroke(staticHighlightedStroke);
                    g2.draw(staticLinkLine);
                }
                else if (treeNode.fIsParentLinkSelected) {
                    g2.setColor(new Color(0.5f,0.5f,1));
                    g2.setStroke(staticSelectedStroke);
                    g2.draw(staticLinkLine);
                }
                else {
                    g2.setColor(staticLinkColor);
                    g2.setStroke(staticLinkStroke);
                    g2.draw(staticLinkLine);
                }
                fHasVisibleChildren = true;
            }
        }

        return fHasVisibleChildren;
    }

    /**
     * Each case centers the image across the start point. In case 0, shiftX works out to half the
     * image width: with a node width of 100 and an image width of 60, shiftX = 50 - 20 = 30, so
     * the image spans from start-30 to start+30.
     */
    public void renderThumbnails(ZRenderContext renderContext) {
        Graphics2D g2 = renderContext.getGraphics();
            TreeBrowser t = fTreeNodeData.getTreeBrowser();
            t.locateLinkStartPointOn(this, staticStartPoint);
            localToParent(staticStartPoint, staticStartPoint);
            Image image = fTreeNodeData.getSubtreeThumnailImage((int) getBaseWidth(), Integer.MAX_VALUE);
            if (image == null) return;
            double shiftX;
            switch (fTreeNodeData.getTreeBrowser().getTreeRootOrientation()) {
            case 0:
                shiftX = (getBaseWidth()/2) - (getBaseWidth()-image.getWidth(null))/2;
                g2.drawImage(image, (int) (staticStartPoint.getX() - shiftX), (int) staticStartPoint.getY(), null);
                break;
            case 1:
                shiftX = (getBaseWidth()/2) - (getBaseWidth()-image.getWidth(null))/2;
                int x = (int) (staticStartPoint.getX() - shiftX);
                int y = (int) (staticStartPoint.getY());
                // Mirrors vertically so the image is drawn above the start point. The second scale
                // undoes the mirror so that later drawing on g2 is not flipped.
                g2.scale(1,-1);
                g2.drawImage(image, x, -y, null);
                g2.scale(1,-1);
                break;
            case 2:
                shiftX = (getBaseHeight()/2) - (getBaseHeight()+image.getWidth(null))/2;
                x = ((int) staticStartPoint.getX()) - image.getWidth(null)/2;
                y = (int) staticStartPoint.getY();
                // Rotates about the start point to draw the image sideways, and the opposite
                // rotation afterwards restores g2 for the drawing that follows.
                g2.rotate(Math.toRadians(90), staticStartPoint.getX(), staticStartPoint.getY());
                g2.drawImage(image, x, y, null);
                g2.rotate(Math.toRadians(-90), staticStartPoint.getX(), staticStartPoint.getY());
                break;
            case 3:
                shiftX = (getBaseHeight()/2) - (getBaseHeight()+image.getWidth(null))/2;
                x = (int) (staticStartPoint.getY() - shiftX);
                y = (int) (staticStartPoint.getX());
                g2.rotate(Math.toRadians(-90), y, x);
                g2.drawImage(image, y, x, null);
                g2.rotate(Math.toRadians(90), y, x);
               break;
            }
    }

    /**
     * Walks from this node up to the root. When highlighting, it skips nodes whose link is already
     * selected, so the selected link style is not overridden there. When clearing, it resets the
     * highlight flag on every node in the path.
     */
    public void setHighlighted(boolean highlighted) {
        fIsHighlighted = highlighted;
        TreeNodeData data = fTreeNodeData;
        while (data != null) {
            if (highlighted) {
                if (!data.getTreeNode().fIsParentLinkSelected) {
                    data.getTreeNode().fIsParentLinkHighlighted = highlighted;
                }
            }
            else {
                data.getTreeNode().fIsParentLinkHighlighted = highlighted;
            }
            data = (TreeNodeData) data.getParent();
        }
    }

    /**
     * Marks this node's own parent link and every ancestor's link, so the whole path from the root
     * is drawn selected; passing false clears the entire path.
     */
    public void setSelected(boolean selected) {
        fIsSelected = selected;
        TreeNodeData data = fTreeNodeData;
        while (data != null) {
            data.getTreeNode().fIsParentLinkSelected = selected;
            data = (TreeNodeData) data.getParent();
        }
    }

    public void setTreeNodeData(TreeNodeData treeNodeData) {
        fTreeNodeData = treeNodeData;
    }

    /**
     * Recomputes the rectangle that renderThumbnails draws into. It returns false while the last
     * renderLinks found a visible child.
     */
    public boolean thumbnailIntersects(ZBounds bounds) {
        TreeBrowser t = fTreeNodeData.getTreeBrowser();
        t.locateLinkStartPointOn(this, staticStartPoint);
        localToParent(staticStartPoint, staticStartPoint);

        Image image = fTreeNodeData.getSubtreeThumnailImage((int) getBaseWidth(), Integer.MAX_VALUE);
        if (image == null) return false;
        if (fHasVisibleChildren) return false;

        double shiftX = 0;
        double shiftY = 0;
        switch (fTreeNodeData.getTreeBrowser().getTreeRootOrientation()) {
        case 0:
            shiftX = (getBaseWidth()/2) - (getBaseWidth()-image.getWidth(null))/2;
            return bounds.intersects((int) (staticStartPoint.getX() - shiftX), (int) staticStartPoint.getY(), image.getWidth(null), image.getHeight(null));

        case 1:
            shiftX = (getBaseWidth()/2) - (getBaseWidth()-image.getWidth(null))/2;
            int x = (int) (staticStartPoint.getX() - shiftX);
            int y = (int) (staticStartPoint.getY());
            // The image extends upward from the start point, matching the mirrored drawing.
            return bounds.intersects(x, (double) y - image.getHeight(null), image.getWidth(null), image.getHeight(null));

        case 2:
            shiftX = getBaseHeight()/2;
            shiftY = (getBaseHeight()+image.getWidth(null))/2;
            // For the rotated cases, width and height are swapped. The vertical offset reduces to
            // y - imageWidth/2, centering the image on the start point: the image lies to its left
            // for 2 and to its right for 3.
            return bounds.intersects((double) ((int) staticStartPoint.getX()) - image.getHeight(null), (double) (int) staticStartPoint.getY() - shiftX + (getBaseHeight()-image.getWidth(null))/2, image.getHeight(null), image.getWidth(null));

        case 3:
            shiftX = getBaseHeight()/2;
            shiftY = (getBaseHeight()+image.getWidth(null))/2;
            return bounds.intersects((int) staticStartPoint.getX(), (double) (int) staticStartPoint.getY() - shiftX + (getBaseHeight()-image.getWidth(null))/2, image.getHeight(null), image.getWidth(null));
        }

        // Reached only for an orientation value outside 0 to 3.
        return false;
    }


}
