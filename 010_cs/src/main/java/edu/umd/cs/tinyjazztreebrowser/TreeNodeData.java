/*
 * Keeps per-node state for a zoomable tree browser (layout, degree of interest, pruning,
 * dynamic-query acceptance, a cached thumbnail) in a Swing tree node whose user object is the
 * ZNode drawn on screen. Most operations recurse over the children, which are all cast to
 * TreeNodeData. A redraw first runs updateLayoutStatusForSubtree to mark each layout node hidden
 * or shown, after which updateZNodePositionsForSubtree animates each ZNode to its new spot, out
 * of, or into its nearest visible ancestor. Thumbnails are built from subtree statistics (size,
 * levels, branching) into a shared static image. Overridden insert and remove keep the layout
 * tree's children in step with the Swing children.
 */
package edu.umd.cs.tinyjazztreebrowser;

import edu.umd.cs.tinyjazz.animation.ZAlpha;
import edu.umd.cs.tinyjazz.animation.ZTransformAnimation;
import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.navigation.ZHighlightDirector;
import edu.umd.cs.tinyjazz.util.ZAffineTransform;
import edu.umd.cs.tinyjazz.util.ZBounds;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Also serves as the highlight director for its ZNode, giving neighbours, bounds and fixed
 * magnifications to the navigation code; getTreeNode casts the user object, so it must be a
 * TreeNode.
 */
public class TreeNodeData extends DefaultMutableTreeNode implements ZHighlightDirector {

	/**
	 * Compared with the browser's thumbnail style in drawSubtreeThumnailImage; only
	 * THUMBNAILS_WITH_LINKS adds the parent links.
	 */
	public static final int THUMBNAILS_WITH_LINKS = 0;
	public static final int THUMBNAILS_WITHOUT_LINKS = 1;
	
  /**
   * Static and mutable, so one value is shared by every node; getSubtreeThumnailImage writes these
   * sizes into each layout node before laying out the thumbnail tree.
   */
  public static int THUMBNAILS_NODE_WIDTH = 4;
  public static int THUMBNAILS_NODE_HEIGHT = 4;
  /**
   * Each getAbstractThumbnailFor call creates a new image and stores it here, so this holds only
   * the image made by the latest call from any node.
   */
  public static BufferedImage ABSTRACT_THUMBNAIL;
  
	/**
	 * Created lazily by getLayoutData; most other methods read this field directly and expect it
	 * to be set already, which insert ensures for both parent and child.
	 */
	protected TreeLayoutAlgorithm.TreeNodeLayout fLayoutData;
	/**
	 * Compared against a minimum in getNodesInSubtreeSatisfying and updateLayoutStatusForSubtree;
	 * the setters and the clear/decrement walks change it.
	 */
	protected int fDegreeOfInterest;		
	/**
	 * A pruned node is not shown by itself and is skipped when thumbnails are drawn and sized.
	 */
	protected boolean fPruned;
	/**
	 * Returned as is by getSubtreeThumnailImage until clearThumbnailsForSubtree sets it back to
	 * null.
	 */
	protected BufferedImage fSubtreeThumbnail;
	protected TreeBrowser fTreeBrowser;
  protected boolean fAcceptedByDynamicQuery;

  /** The following variables store the values for various statistics about
   * the subtree rooted at this node that should not change between repeated calls.
   * They are initialized lazily as needed.
   */
  protected double fNumberOfNodesPerLevelInSubtree = -1.0;
  /**
   * A value of -1 marks a statistic not yet computed; the getters fill the field on first use and
   * keep it afterwards.
   */
  protected double fMaxNumberOfNodesPerLevelInSubtree = -1.0;
  protected int fDepthOfSubtree = -1;
  protected int fSizeOfSubtree = -1;
	
	/**
	 * The given ZNode becomes the Swing user object that getTreeNode reads back.
	 */
	public TreeNodeData(ZNode node, TreeBrowser treeBrowser) {
		super(node);
    fTreeBrowser = treeBrowser;
	}
	
  /**
   * Adds this node and then each child's subtree in pre-order, and returns the same collection so
   * calls can be chained.
   */
  public Collection addSubtreeTo(Collection c) {
    c.add(this);
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      ((TreeNodeData)getChildAt(i)).addSubtreeTo(c);
    }
    return c;
  }

  /**
   * Grows a newly shown node out of the nearest ancestor that was visible in the last view; that
   * ancestor must exist, because its tree node is read with no null check.
   */
  protected void animateFromVisibleParent(ZAlpha alpha) {
    final TreeNode n = getTreeNode();
    final TreeNodeData visibleParent = getParentTreeNodeDataVisibleInLastView();
    final ZAffineTransform transform = computeTransformToShrinkNodeToParent(n, visibleParent.getTreeNode());
    
    // The final transform is built on the node itself and read back, and only then is the node set
    // to the shrunken start, so both ends of the animation come from the same transform code.
    n.setTranslation(fLayoutData.xCoord, fLayoutData.yCoord);
    n.setScale(1.0);
    ZAffineTransform toTransform = n.getTransform();
    n.setTransform(transform);
    
    final ZTransformAnimation toNewPosition = new ZTransformAnimation(transform, toTransform);
    try {
      // The animation applies each step by calling setTransform reflectively; if the method is not
      // found the error is only printed and the animation still plays.
      toNewPosition.setTargetMethod(n.getClass().getMethod("setTransform", new Class[] { AffineTransform.class } ));
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    toNewPosition.setAlpha(alpha);
    toNewPosition.setTransformTarget(n);
    // The start transform is worked out again when the animation really begins, since the parent
    // may have moved between scheduling and start; the node becomes visible and pickable only
    // then.
    toNewPosition.setStartedRunnable(new Runnable() {
      public void run() {
        double[] mat = new double[6];
        computeTransformToShrinkNodeToParent(n, visibleParent.getTreeNode()).getMatrix(mat);
        toNewPosition.setSourceTransform(mat);
        getTreeNode().setVisible(true);
        getTreeNode().setPickable(true);
      }
    });
    toNewPosition.play();
  }
  
  /**
   * Slides a node that is already visible to its layout position; the target is a pure
   * translation, so any scale on the node is also animated back to 1.
   */
  protected void animateToNewPosition(ZAlpha alpha) {
    ZNode n = getTreeNode();
    Point2D curPos = n.getTranslation();
    double cX = curPos.getX();
    double cY = curPos.getY();
    double dX = fLayoutData.xCoord;
    double dY = fLayoutData.yCoord;

    // Positions are compared as floats so that gaps below float precision do not start an
    // animation; equal positions play nothing.
    if ((float)cX != (float)dX || (float)cY != (float)dY) {
      ZTransformAnimation ta = new ZTransformAnimation(n.getTransformReference(), 
                                                    AffineTransform.getTranslateInstance(dX, dY));
      try {
        ta.setTargetMethod(n.getClass().getMethod("setTransform", new Class[] { AffineTransform.class } ));
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
      ta.setAlpha(alpha);
      ta.setTransformTarget(n);
      ta.play();
    }
  }

  /**
   * Shrinks a node into its nearest ancestor that is not hidden in the new layout, and on stop
   * hides it and makes it unpickable so it no longer catches input.
   */
  protected void animateToVisibleParent(ZAlpha alpha) {
    ZNode n = getTreeNode();
    TreeNodeData parent = getParentTreeNodeDataVisibleInNextView();
    
    ZAffineTransform fromTransform = n.getTransform();
    ZAffineTransform toTransform = computeTransformToShrinkNodeToParent(n, parent.getTreeNode());

    ZTransformAnimation toParent = new ZTransformAnimation(fromTransform, toTransform);
    try {
      toParent.setTargetMethod(n.getClass().getMethod("setTransform", new Class[] { AffineTransform.class } ));
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    toParent.setAlpha(alpha);
    toParent.setTransformTarget(n);
    toParent.setStoppedRunnable(new Runnable() {
      public void run() {
        getTreeNode().setVisible(false);
        getTreeNode().setPickable(false);
      }
    });
    toParent.play();
  }

	/**
	 * Resets this node and every descendant to not accepted, so a new query starts from a clear
	 * tree.
	 */
	public void clearAcceptedByDynamicQueryForSubtree() {
		fAcceptedByDynamicQuery = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((TreeNodeData)getChildAt(i)).clearAcceptedByDynamicQueryForSubtree();
		}
	}
  
	/**
	 * Sets interest to 0 across the whole subtree.
	 */
	public void clearDegreeOfInterestForSubtree() {
		fDegreeOfInterest = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((TreeNodeData)getChildAt(i)).clearDegreeOfInterestForSubtree();
		}
	}
  
	/**
	 * Drops the cached thumbnail of every node in the subtree so the next request rebuilds it.
	 */
	public void clearThumbnailsForSubtree() {
		fSubtreeThumbnail = null;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((TreeNodeData)getChildAt(i)).clearThumbnailsForSubtree();
		}
	}
  
  /**
   * Both link points are mapped into the coordinate space of their own ZNode's parent, so the
   * offset between them is meaningful when the two ZNodes share that space.
   */
  protected ZAffineTransform computeTransformToShrinkNodeToParent(ZNode n, ZNode parent) {
    Point2D lP = fTreeBrowser.locateLinkStartPointOn(parent, TreeNode.staticStartPoint);
    Point2D p1;
    p1 = parent.localToParent(lP, null);
    
    Point2D lPC = fTreeBrowser.locateLinkEndPointOn(n, TreeNode.staticEndPoint);
    Point2D pC;
    pC = n.localToParent(lPC, null);

    // Move the node so its link end point meets the parent's link start point, then shrink it.
    ZAffineTransform toTransform = n.getTransform();
    // The offset is applied at scale 1, so it is in unscaled units; e.g. a parent start point at
    // (100,50) and a node end point at (40,20) give a translation of (60,30).
    toTransform.setScale(1.0);
    toTransform.translate(p1.getX() - pC.getX(), p1.getY() - pC.getY());
    toTransform.setScale(0.1);

    return toTransform;
  }
	
	/**
	 * Gives this node the value and each lower level one less; a call with 3 yields 3 here, 2 on
	 * the children, 1 on the grandchildren, and keeps going below zero on deeper levels.
	 */
	public void decrementDegreeOfInterestForSubtree(int degreeOfInterest) {
		fDegreeOfInterest = degreeOfInterest;
		degreeOfInterest--;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((TreeNodeData)getChildAt(i)).decrementDegreeOfInterestForSubtree(degreeOfInterest);
		}
	}

	/**
	 * The collection holds the nodes to draw with their thumbnail layout already computed; this
	 * node is filled grey when not accepted but is left out of the accepted pass.
	 */
	public void drawSubtreeThumnailImage(Collection treeNodesData, Graphics2D g) {
		// Draws the unpruned nodes, with links to their parents if the thumbnail style asks for them.
		// Nodes accepted by the dynamic query are drawn last.
	
		Rectangle2D.Double r = new Rectangle2D.Double();
		Line2D.Double l = new Line2D.Double();
    ArrayList dynamicQueryNodes = new ArrayList();
		
    // The x scale of the current transform decides whether accepted nodes are enlarged so they
    // stay readable when the thumbnail is drawn shrunk.
    AffineTransform toGlobal = g.getTransform();
    double sx = toGlobal.getScaleX();
          
		for (Iterator i = treeNodesData.iterator(); i.hasNext();) {
			TreeNodeData tnd = (TreeNodeData)i.next();
      // Pruned nodes are skipped entirely, including their link to the parent.
      if (tnd.fPruned) continue;
			r.setRect(tnd.fLayoutData.xCoord, tnd.fLayoutData.yCoord, tnd.fLayoutData.width, tnd.fLayoutData.height);
      
      if (tnd.getAcceptedByDynamicQuery()) {
        dynamicQueryNodes.add(tnd);
      } else {
        g.setColor(TreeBrowser.REJECTED_BY_QUERY_COLOR);
        g.fill(r);
      }
			
			// The link runs from the top centre of the child to the bottom centre of its parent;
			// none is drawn above this node, which is the top of the thumbnail.
			if (fTreeBrowser.getThumbnailStyle() == THUMBNAILS_WITH_LINKS && tnd.getParent() != null && tnd != this) {
				// Draw link to parent.
				g.setColor(TreeBrowser.THUMBNAIL_LINK_COLOR);
				TreeNodeData pTnd = (TreeNodeData)tnd.getParent();
				l.setLine(tnd.fLayoutData.xCoord + tnd.fLayoutData.width / 2, tnd.fLayoutData.yCoord,
				pTnd.fLayoutData.xCoord + pTnd.fLayoutData.width / 2, pTnd.fLayoutData.yCoord + pTnd.fLayoutData.height);
				g.draw(l);
			}
		}
    
    g.setColor(TreeBrowser.ACCEPTED_BY_QUERY_COLOR);
    for (Iterator i = dynamicQueryNodes.iterator(); i.hasNext();) {
      TreeNodeData dtnd = (TreeNodeData)i.next();
      if (dtnd == this) continue;  // don't paint this node itself
      r.setRect(dtnd.fLayoutData.xCoord, dtnd.fLayoutData.yCoord, dtnd.fLayoutData.width, dtnd.fLayoutData.height);
      // Scaling by 1/sx about the node's top-left corner keeps its on-screen size at its layout
      // size; with sx 0.25 the rectangle is drawn four times larger around (x, y).
      if (sx < 1.0) {
        g.translate(dtnd.fLayoutData.xCoord, dtnd.fLayoutData.yCoord);
        g.scale(1.0/sx, 1.0/sx);
        g.translate(-dtnd.fLayoutData.xCoord, -dtnd.fLayoutData.yCoord);
      }
      g.fill(r);
      // Applying scale sx about the same corner undoes the enlargement, leaving the transform as
      // before for the next node.
      if (sx < 1.0) {
        g.translate(dtnd.fLayoutData.xCoord, dtnd.fLayoutData.yCoord);
        g.scale(1.0/(1.0/sx), 1.0/(1.0/sx));
        g.translate(-dtnd.fLayoutData.xCoord, -dtnd.fLayoutData.yCoord);
      }
    }
	}

  /** NOTE: I am using a lot of hard coded numbers here, might want to make the smaller
   * ones bigger if we run into drawing problems.
   */
  public BufferedImage getAbstractThumbnailFor(int treeNodesData) {
    float baseWidth = 60f;  // Fixed size.
    float baseHeight = 30f;
    
    int minimumNodeWidth = 4;
    
    float maxLevels = 0;
    float treeSize = 0;
    TreeNodeData rootTreeNodeData = this;
    
    // One slot per child for its level count and subtree size, filled before drawing.
    int childCount = getChildCount();
    float[] level = new float[childCount];
    float[] size = new float[childCount];
    
    float maxBranchingFactor = 0;
    float treeBranchingFactor = 0;
    float numberOfChildren = 0;
    
    if (Interface.COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM == 0) { 
      while (rootTreeNodeData.getParent() != null) {
        rootTreeNodeData = (TreeNodeData)rootTreeNodeData.getParent();
      }
    } else if (Interface.COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM == 1) {
      if (rootTreeNodeData.getParent() != null) {
        rootTreeNodeData = (TreeNodeData)rootTreeNodeData.getParent();
      }
    }
    
    maxLevels = rootTreeNodeData.getNumberOfLevelsForTree() - 1;  // Don't include the root node in the tree count
    treeSize = rootTreeNodeData.getSizeOfSubtree();
    numberOfChildren = rootTreeNodeData.getNumberOfChildrenAcceptedByDynamicQuery();
      
    float thumbnailWidth = 0;
    if (Interface.THUMBNAIL_WIDTH_BY_AVERAGE_NODES_PERLEVEL) {
      // Example: an average of 5 nodes per level here against a reference maximum of 10 gives a
      // width of 60 * 5/10 = 30 pixels.
      thumbnailWidth = (float)(baseWidth * (getAverageNumberOfNodesPerLevelInSubtree() / rootTreeNodeData.getMaxAverageNumberOfNodesPerLevelInSubtreeMinusRoot()));  // Using average nodes per level method to compute width.
    } else {
      thumbnailWidth = (float)(baseWidth * (getAverageBranchingFactor() / rootTreeNodeData.getAverageBranchingFactor()));  // Using branching factor method to compute width.
    }
    // Measured from this node whose children are all leaves, the reference average is 0.
    if (Float.isInfinite(thumbnailWidth) || Float.isNaN(thumbnailWidth)) thumbnailWidth = baseWidth;
    // Widths below 4 pixels are raised to 4, which is also the bar width used below.
    thumbnailWidth = Math.max(thumbnailWidth, minimumNodeWidth);  // Make sure it's not too small.
    float thumbnailHeight = baseHeight;
  
    // A new premultiplied ARGB image compatible with the default screen is created and stored in
    // the shared static field.
    ABSTRACT_THUMBNAIL = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage((int)thumbnailWidth, (int)thumbnailHeight, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g = (Graphics2D)ABSTRACT_THUMBNAIL.getGraphics();
    
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    if (Interface.SINGLE_COLOR_THUMBNAILS) {
      if (getAcceptedByDynamicQuery()) {
        g.setColor(TreeBrowser.ACCEPTED_BY_QUERY_COLOR);
      } else {
        // Larger subtrees are drawn darker: 20 nodes out of 100 give 1 - (0.2 + 0.1) = 0.7.
        float gray = (float)(1.0f - (getSizeOfSubtree()/treeSize + 0.1));
        gray = 0 > gray ? 0 : gray;     // Clamp gray to [0, 1]
        g.setColor(new Color(gray, gray, gray));
      }
    }
    
    for (int i = 0; i < childCount; i++) {
      TreeNodeData childNodeData = (TreeNodeData)getChildAt(i);
      level[i] = childNodeData.getNumberOfLevelsForTree();
      size[i] = childNodeData.getSizeOfSubtree();
    }
    
    // Draw the thumbnail
    if (Interface.THUMBNAIL_SHAPE == 2) {   
      float gap = 0.0f;
      int groups = 1;
      int barWidth = minimumNodeWidth;

      // Children are grouped until each bar gets at least 4 pixels; for width 30 and 20 children,
      // groups 1 gives 1.5 and groups 2 gives 3.0, so it stops at groups 3 (20/3 = 6, giving 5.0).
      while(thumbnailWidth/(childCount/groups) < barWidth) {
        groups++;
      }
      int effectiveChildCount = childCount/groups;    
      // In that example 20 % 3 leaves 2 children over, so 7 bars are drawn, and the centring
      // offset is (30 - 28) / 2 = 1.
      effectiveChildCount += (childCount % groups > 0) ? 1 : 0; // Make sure that we use one more bar if they don't all match up.
      
      float ofsX = (thumbnailWidth - (effectiveChildCount * barWidth)) / 2.0f;
      
      ZBounds r = new ZBounds();
      float totalSize;
      float totalHeight;
      int accepted;
      int acceptedDeepDown;
      TreeNodeData childNodeData;
      // Each pass takes up to groups children as one bar, and the index skips past them after the
      // inner loop.
      for (int i = 0; i < childCount; i++) {
        totalHeight = 0;
        totalSize = 0;
        accepted = 0;
        acceptedDeepDown = 0;
        for (int g2 = 0; g2 < groups; g2++) {
          if (i+g2 < childCount) {
            childNodeData = (TreeNodeData)getChildAt(i+g2);
            // A bar is as tall as the deepest child in its group relative to the reference depth;
            // 3 levels against a maxLevels of 6 give 15 pixels.
            totalHeight = Math.max(totalHeight, (level[i+g2]/maxLevels) * baseHeight);
            totalSize += size[i+g2];
            // One accepted child, or one with an accepted descendant, is enough to draw the whole
            // bar in the accepted colour.
            accepted |= childNodeData.getAcceptedByDynamicQuery() ? 1 : 0;
            acceptedDeepDown |= childNodeData.getAnyChildAcceptedByDynamicQuery() ? 1 : 0;
          }
        }
        i += groups-1;
        r.setRect(ofsX, 0, barWidth, totalHeight);
        if (!Interface.SINGLE_COLOR_THUMBNAILS) {
          if (accepted != 0 || acceptedDeepDown != 0) {
            g.setColor(TreeBrowser.ACCEPTED_BY_QUERY_COLOR);
          } else {
            float gray = (float)(1.0 - (totalSize / treeSize + 0.1));
            gray = 0 > gray ? 0 : gray;     // Clamp gray to [0, 1]
            g.setColor(new Color(gray, gray, gray));
          }
        } 
        // Grouped bars get a grey outline so neighbouring groups stay apart when filled with the
        // same shade.
        if (groups > 1) {
          Color setColor = g.getColor();
          g.fill(r);
          g.setColor(Color.gray);
          g.draw(r);
          g.setColor(setColor);
        } else {
          g.fill(r); 
        }
        ofsX += gap + barWidth;
      }
    } else {
      // Just draw one of the other small thumbnails.
      float imageWidth = ABSTRACT_THUMBNAIL.getWidth();
      // The shape's height is this node's depth relative to the reference depth, so shallower
      // subtrees give shorter shapes.
      float treeHeight = ABSTRACT_THUMBNAIL.getHeight() * (getNumberOfLevelsForTree() / maxLevels);
      final float barWidth = imageWidth / childCount;
      float ofsX;
      
      GeneralPath path;
      // A trapezoid that narrows to a 4-pixel top centred in the image.
      if (Interface.THUMBNAIL_SHAPE == 0) {
        ofsX = 0;
        TreeNodeData stnd = this;
        while (stnd.getParent() != null) {
          stnd = (TreeNodeData)stnd.getParent();
        }
      
        path = new GeneralPath();
        path.moveTo(0, treeHeight);
        path.lineTo(imageWidth, treeHeight);
        path.lineTo(imageWidth/2.0f+2, 0);
        path.lineTo(imageWidth/2.0f-2, 0);
        path.closePath();
        if (getAnyChildAcceptedByDynamicQuery()) {
          // The red level is this node's accepted descendants over the reference node's count plus
          // 0.5, capped at 1; 2 of 8 gives 0.75.
          float r = (float)(getNumberOfChildrenAcceptedByDynamicQuery()/numberOfChildren + 0.5);
          r = (float)Math.min(1.0, r);
          g.setColor(new Color(r, 0, 0));
        } else {
          float gray = (float)(1.0 - (getSizeOfSubtree()/treeSize + 0.1));
          gray = Math.max(0, gray);
          g.setColor(new Color(gray, gray, gray));
        }
        g.fill(path);
      } else {
        path = new GeneralPath();
        ZAffineTransform af = new ZAffineTransform();
        ofsX = 0;
        // Each child gets a wedge from the top centre to its own slice of the bottom edge, then is
        // stretched vertically about the top centre by (level + 1)/(maxLevels - 1); level 2 with
        // maxLevels 5 gives 0.75.
        for (int i = 0; i < childCount; i++) {
          path.moveTo(imageWidth/2, 0);
          
          path.lineTo(ofsX, treeHeight);
          ofsX += barWidth;
          path.lineTo(ofsX, treeHeight);
          path.closePath();
          af.translate(imageWidth/2, 0);
          af.scale(1.0, (((level[i]+1)/(maxLevels-1))));  // +1/-1 avoids drawing thin slivers for level 0
          af.translate(-imageWidth/2, 0);
          path.transform(af);
          
          // Unlike the other shapes there is no 0.1 offset here, so a tiny subtree comes out
          // nearly white.
          float gray = 1-(size[i]/treeSize);
          gray = Math.max(0, gray);
          g.setColor(new Color(gray, gray, gray));
          g.fill(path);
          // A fresh path and identity transform for each wedge stop scales from piling up across
          // children.
          path.reset();
          path = new GeneralPath();
          af = new ZAffineTransform();
          af.setToIdentity();
        }
      }
    }    

    g.dispose();
    return ABSTRACT_THUMBNAIL;
  }
  
	public boolean getAcceptedByDynamicQuery() {
		return fAcceptedByDynamicQuery;
	}

  /**
   * Looks at descendants at any depth in depth-first order and returns as soon as one accepted
   * node is found; false for a leaf.
   */
  public boolean getAnyChildAcceptedByDynamicQuery() {
    TreeNodeData child;
    for (int i = 0; i < getChildCount(); i++) {
      child = (TreeNodeData)getChildAt(i);
      if (child.getAcceptedByDynamicQuery()) return true;
      if (child.getAnyChildAcceptedByDynamicQuery()) return true;
    }
    return false;
  }

	/** 
	 * Get the degree of interest for this node
	 * @return the degree of interest for this node
	 */
	public int getDegreeOfInterest() {
		return fDegreeOfInterest;
	}  

  /**
   * Returns (number of children + sum of children's values) / (number of children + 1): a leaf
   * gives 0, and a node with two leaf children gives (2 + 0 + 0) / 3 ≈ 0.67.
   */
  public double getAverageBranchingFactor() {
    double total = getChildCount();
    TreeNodeData child;
    for (int i = 0; i < getChildCount(); i++) {
      child = (TreeNodeData)getChildAt(i);
      total += child.getAverageBranchingFactor();
    }
    return total / (getChildCount() + 1);
  }
  
  /**
   * Bounds of all non-hidden layout rectangles in the whole tree, starting from the browser's
   * root.
   */
  public ZBounds getEntireBounds() {
    return fTreeBrowser.getTreeNodeDataForRoot().getFullBoundsForSubtreeInto(null);
  }

	public ZBounds getFullBoundsForSubtreeInto(ZBounds b) {
    // A hidden node leaves the bounds unchanged and is not descended into;
    // updateLayoutStatusForSubtree hides a node only when nothing below it is shown, so no shown
    // node is missed.
    if (fLayoutData.isHidden) return b;
		if (b == null) {
			b = new ZBounds(fLayoutData.xCoord, fLayoutData.yCoord, fLayoutData.width, fLayoutData.height);
		} else {
			b.add(fLayoutData.xCoord, fLayoutData.yCoord, fLayoutData.width, fLayoutData.height);
		}
  
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((TreeNodeData)getChildAt(i)).getFullBoundsForSubtreeInto(b);
		}
		return b;
	}
  
  /** Return the global full bounds of this node's tree node.
   */
  public ZBounds getHighlightBounds() {
    return getTreeNode().getGlobalFullBounds();
  }

	/**
	 * The layout node starts with the tree node's base size and a null first argument; insert
	 * relies on this to link layout nodes.
	 */
	public TreeLayoutAlgorithm.TreeNodeLayout getLayoutData() {
		if (fLayoutData == null) {
			TreeNode tn = getTreeNode();
			fLayoutData = new TreeLayoutAlgorithm.TreeNodeLayout(null, tn.getBaseWidth(), tn.getBaseHeight());
		}
		return fLayoutData;
	}
  
  /** Get the maximum average number of nodes per level for this subtree, including itself.
  */
  public double getMaxAverageNumberOfNodesPerLevelInSubtree() {
    double max = getAverageNumberOfNodesPerLevelInSubtree();
    for(int i = 0; i < getChildCount(); i++) {
      TreeNodeData child = (TreeNodeData)getChildAt(i);
      max = Math.max(max, child.getAverageNumberOfNodesPerLevelInSubtree());
    }
    return max;
  }
  
  /** Get the maximum average number of nodes per level among the children of this node, excluding itself.
   */
  public double getMaxAverageNumberOfNodesPerLevelInSubtreeMinusRoot() {
    double max = 0;
    for(int i = 0; i < getChildCount(); i++) {
      TreeNodeData child = (TreeNodeData)getChildAt(i);
      max = Math.max(max, child.getAverageNumberOfNodesPerLevelInSubtree());
    }
    return max;
  }

  /**
   * The largest child count found anywhere in the subtree, this node included.
   */
  public int getMaxBranchingFactor() {
    int max = getChildCount();
    for(int i = 0; i < getChildCount(); i++) {
      TreeNodeData child = (TreeNodeData)getChildAt(i);
      max = Math.max(max, child.getMaxBranchingFactor());
    }
    return max;
  }
  
	/**
	 * Magnification is fixed at 1.0 for the minimum, maximum and natural values.
	 */
	public double getMaxMagnification() {
		return 1.0;
	}

	public double getMinMagnification() {
		return 1.0;
	}

	public double getNaturalMagnification() {
		return 1.0;
	}

	/**
	 * Directions are remapped for the root orientation first: orientation 1 swaps 0 and 1, 2 maps
	 * 0→3, 1→2, 2→0, 3→1, and 3 reverses 0..3.
	 */
	public ZNode getNeighborInDirection(int direction) {
    // Remap the direction for the tree's root orientation.
    switch (fTreeBrowser.getTreeRootOrientation()) {
      case 1:
        if (direction == 0) direction = 1;
        else if (direction == 1) direction = 0;
        break;

      case 2:
        if (direction == 0) direction = 3;
        else if (direction == 1) direction = 2;
        else if (direction == 2) direction = 0;
        else if (direction == 3) direction = 1;
        break;

      case 3:
        if (direction == 0) direction = 3;
        else if (direction == 1) direction = 2;
        else if (direction == 2) direction = 1;
        else if (direction == 3) direction = 0;
        break;

      default: break;  // Don't need to do anything.
    }

    TreeNodeData tnd = this;
    switch (direction) {
      case 0:
      // Directions 0 and 5 go to the parent, 1 and 4 to the middle child (index 2 for both 4 and 5
      // children), 2 and 3 to the next and previous sibling; a leaf asked for a child stays on
      // itself.
      case 5: tnd = (TreeNodeData)tnd.getParent(); break;
      case 1: 
      case 4: if (getChildCount() > 0) tnd = (TreeNodeData)getChildAt(getChildCount() / 2); break;
      case 2: tnd = (TreeNodeData)tnd.getNextSibling(); break;
      case 3: tnd = (TreeNodeData)tnd.getPreviousSibling(); break;
      default: break;
    }
    // No parent or sibling in that direction yields null; other direction values return this
    // node's own ZNode.
    return (tnd != null) ? tnd.getTreeNode() : null;
	}

	/**
	 * Every node in the whole tree is gathered, and only those not hidden in the current layout
	 * become highlight neighbours.
	 */
	public List getNeighbors() {
		Collection dataList = new ArrayList();
		fTreeBrowser.getTreeNodeDataForRoot().getNodesInSubtreeSatisfying(Integer.MIN_VALUE, dataList);
		List l = new ArrayList(dataList.size());
		for (Iterator i = dataList.iterator(); i.hasNext();) {
			TreeNodeData tnd = (TreeNodeData)i.next();
      if (tnd.fLayoutData.isHidden) continue;
			l.add(tnd.getTreeNode());
		}
		return l;
	}

  /**
   * Pre-order collection that does not descend below a node under the minimum; returns true only
   * when every node in the subtree meets it, and a null collection makes this a pure test.
   */
  public boolean getNodesInSubtreeSatisfying(int minimumDegreeOfInterest, Collection collection) {
    if (fDegreeOfInterest < minimumDegreeOfInterest) return false;
    if (collection != null) collection.add(this);
    int count = getChildCount();
    boolean b = true;
    for (int i = 0; i < count; i++) {
      // The recursive call comes before && b so every child is visited even after one has returned
      // false.
      b = ((TreeNodeData)getChildAt(i)).getNodesInSubtreeSatisfying(minimumDegreeOfInterest, collection) && b;
    }
    return b;
  }
  
  /**
   * Counts accepted nodes at every depth below this node, not only direct children; an accepted
   * child with two accepted grandchildren adds 3.
   */
  public int getNumberOfChildrenAcceptedByDynamicQuery() {
    int accepted = 0;
    TreeNodeData child;
    for (int i = 0; i < getChildCount(); i++) {
      child = (TreeNodeData)getChildAt(i);
      if (child.getAcceptedByDynamicQuery()) {
        accepted += 1 + child.getNumberOfChildrenAcceptedByDynamicQuery();
      } else {
        accepted += child.getNumberOfChildrenAcceptedByDynamicQuery();
      }
    }
    return accepted;
  }

  /**
   * Subtree size divided by the levels below this node, cached on first use; 7 nodes over 3 levels
   * gives 3.5. The size includes this node.
   */
  public double getAverageNumberOfNodesPerLevelInSubtree() {
    if (fNumberOfNodesPerLevelInSubtree == -1.0) {  // only compute if not already set
      if (getNumberOfLevelsForTree() <= 1) fNumberOfNodesPerLevelInSubtree = 0;  // if only a root node, then it has no children.
      else fNumberOfNodesPerLevelInSubtree = (double)getSizeOfSubtree() / (getNumberOfLevelsForTree() - 1);
    }
    return fNumberOfNodesPerLevelInSubtree;
  }

  /**
   * A leaf has 1 level; the value is recomputed by a full walk on every call.
   */
  public int getNumberOfLevelsForTree() {
		int max = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TreeNodeData tnd = (TreeNodeData)getChildAt(i);
			int t = tnd.getNumberOfLevelsForTree();
			if (t > max) max = t;
		}
		return max + 1;
  }
  
  /**
   * Walks up to the first ancestor found in the browser's collection of nodes visible in the last
   * view; null when none is.
   */
  public TreeNodeData getParentTreeNodeDataVisibleInLastView() {
		Collection c = fTreeBrowser.getTreeNodeDataVisibleInLastView();
		TreeNodeData p = (TreeNodeData)getParent();
    while (p != null) {
      if (c.contains(p)) break;
      else p = (TreeNodeData)p.getParent();
    }
		return p;
  }
 
   /**
    * Walks up to the first ancestor whose layout is not hidden; null when all are hidden or at the
    * root.
    */
   public TreeNodeData getParentTreeNodeDataVisibleInNextView() {
    TreeNodeData p = (TreeNodeData)getParent();
    while (p != null) {
      if (!p.fLayoutData.isHidden) break;
      p = (TreeNodeData)p.getParent();
    }
    return p;
  }

  public boolean getPruned() {
    return fPruned;
  }
  
  /**
   * Counts this node and all descendants with a minimum of Integer.MIN_VALUE, so every node
   * passes; the result is cached after the first call.
   */
  public int getSizeOfSubtree() {
    ArrayList dataList;
    if (fSizeOfSubtree == -1) {
      dataList = new ArrayList();
      getNodesInSubtreeSatisfying(Integer.MIN_VALUE, dataList);
      fSizeOfSubtree = dataList.size();
    }
    return fSizeOfSubtree;
  }
  
	/**
	 * Leaves have no thumbnail; otherwise every node in the subtree is first marked shown or
	 * hidden with no interest limit, which also resets shown nodes to their base size.
	 */
	public BufferedImage getSubtreeThumnailImage(int width, int height) {
		if (getChildCount() == 0) return null;
		updateLayoutStatusForSubtree(Integer.MIN_VALUE);

    // The layout status is updated even when the cached image is returned.
    if (fSubtreeThumbnail != null) return fSubtreeThumbnail;
    
    double tnw = THUMBNAILS_NODE_WIDTH;		// thumbnail node width
		double tnh = THUMBNAILS_NODE_HEIGHT;	// thumbnail node height
		TreeLayoutAlgorithm tla = new TreeLayoutAlgorithm();
		tla.setLevelSeparation(2);
		tla.setSiblingSeparation(1);
		tla.setSubtreeSeparation(2);
		
		// set up layout data
		Collection dataList = new ArrayList();
		updateLayoutStatusForSubtree(Integer.MIN_VALUE);
		getNodesInSubtreeSatisfying(Integer.MIN_VALUE, dataList);
		// Every node in the subtree gets the small thumbnail node size before the layout runs;
		// these sizes stay in place until updateLayoutStatusForSubtree resets them.
		for (Iterator i = dataList.iterator(); i.hasNext();) {
			TreeNodeData tnd = (TreeNodeData)i.next();
			tnd.fLayoutData.width = tnw;
			tnd.fLayoutData.height = tnh;
		}
		// layout
		tla.posistionTree(fLayoutData);
		
		// determine the bounds of result
		Rectangle2D.Double r = null;
		// The union of the unpruned nodes' laid-out rectangles; if every node is pruned it stays
		// null and no thumbnail is made.
		for (Iterator i = dataList.iterator(); i.hasNext();) {
			TreeNodeData tnd = (TreeNodeData)i.next();
      if (tnd.fPruned) continue;
			if (r == null) {
				r = new Rectangle2D.Double(tnd.fLayoutData.xCoord, tnd.fLayoutData.yCoord, tnd.fLayoutData.width, tnd.fLayoutData.height);
				continue;
			}
			r.add(tnd.fLayoutData.xCoord, tnd.fLayoutData.yCoord);
			r.add(tnd.fLayoutData.xCoord + tnd.fLayoutData.width, tnd.fLayoutData.yCoord + tnd.fLayoutData.height);
		}
		if (r == null) return null;
		
		// scale if necessary
		double zoom = 1.0;
		double scaleX = 1.0;
		double scaleY = 1.0;
		if (r.getWidth() > width) {
			scaleX = width / r.getWidth();
		}
		if (r.getHeight() > height) {
			scaleY = height / r.getHeight();
		}
		zoom = Math.min(scaleX, scaleY);
				
		// The cached image is the abstract thumbnail, not a drawing of the laid-out nodes.
		fSubtreeThumbnail = getAbstractThumbnailFor(getSizeOfSubtree());
		return fSubtreeThumbnail;
	}
  
  public TreeBrowser getTreeBrowser() {
    return fTreeBrowser;
  }
	
	/**
	 * The cast fails if the user object is not a TreeNode.
	 */
	public TreeNode getTreeNode() {
		return (TreeNode)getUserObject();
	}  
  
  public ZBounds getViewBounds() {
    return getFullBoundsForSubtreeInto(null);
  }

	/**
	 * The new child's layout node is inserted at the same index so the layout tree and the Swing
	 * children keep the same order; the child must be a TreeNodeData.
	 */
	public void insert(MutableTreeNode newChild, int childIndex) {
		super.insert(newChild, childIndex);
		TreeNodeData tnd = (TreeNodeData)newChild;
		getLayoutData().insert(tnd.getLayoutData(), childIndex);
	}

	/**
	 * Removes the layout child first, then drops the Swing child from the protected children
	 * vector and clears its parent, keeping both trees aligned.
	 */
	public void remove(int childIndex) {
		fLayoutData.removeChild(childIndex);
		MutableTreeNode child = (MutableTreeNode)getChildAt(childIndex);
		children.removeElementAt(childIndex);
		child.setParent(null);
	}	

  public void setAcceptedByDynamicQuery(boolean val) {
		fAcceptedByDynamicQuery = val;
	}
  
	public void setDegreeOfInterest(int interestLevel) {
		fDegreeOfInterest = interestLevel;
	}  
	
  /**
   * Pruning marks only this node; unpruning also unprunes every ancestor up to the root.
   */
  public void setPruned(boolean pruned) {
    if (pruned) {
      fPruned = true;
    } else {
      TreeNodeData tnd = this;
      while (tnd != null) {
        tnd.fPruned = false;
        tnd = (TreeNodeData)tnd.getParent();
      }
    }
  }
  
  /**
   * Sets the same value on this node and every descendant.
   */
  public void setPrunedForSubtree(boolean pruned) {
		fPruned = pruned;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((TreeNodeData)getChildAt(i)).setPrunedForSubtree(pruned);
		}
  }

	/**
	 * This node, all its siblings, and each ancestor with that ancestor's siblings get the value;
	 * the children of this node are left unchanged.
	 */
	public void setSiblingsAndParentsDegreeOfInterestTo(int degreeOfInterest) {
		fDegreeOfInterest = degreeOfInterest;
		if (parent != null) {
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				((TreeNodeData)parent.getChildAt(i)).fDegreeOfInterest = degreeOfInterest;
			}
			((TreeNodeData)parent).setSiblingsAndParentsDegreeOfInterestTo(degreeOfInterest);
		}
	}

	/**
	 * Set each node's layout <code>isHidden</code> property and size. Also respects
	 * the nodes <code>pruned</code> value.
	 * @param degreeOfInterset the minimum degree of interest for a node to be shown
	 * @return true if this node or any node below it is shown
	 */
	public boolean updateLayoutStatusForSubtree(int degreeOfInterset) {
		// A node counts as visible by itself when unpruned and at or above the minimum interest;
		// it also stays shown when any descendant is shown, so the path to shown nodes remains in
		// the layout.
		boolean visible = false;
  
		if (!fPruned && fDegreeOfInterest >= degreeOfInterset) visible = true;
		boolean v = false;
	
		for (int i = 0; i < getChildCount(); i++) {
			// |= evaluates the call for every child, so the whole subtree is updated even after
			// one child reports visible.
			v |= ((TreeNodeData)getChildAt(i)).updateLayoutStatusForSubtree(degreeOfInterset);
		}
		if (!visible && !v) {
      fLayoutData.isHidden = true;
    } else {
      TreeNode treeNode = getTreeNode();
      fLayoutData.isHidden = false;
      fLayoutData.width = treeNode.getBaseWidth();
      fLayoutData.height = treeNode.getBaseHeight();
    }
		return visible || v;
	}

  /**
   * Iterate through the tree, animating each node to its new position, into or out of its visible parent
   * depending on its layout's hidden state. Must call <code>updateLayoutStatusForSubtree</code> first.
   */
  public void updateZNodePositionsForSubtree(int visibilityLevel, ZAlpha alphaToParent, ZAlpha alphaToNew, ZAlpha alphaFromParent) {
    if (!fLayoutData.isHidden) {
      if (getTreeNode().getVisible()) {
        animateToNewPosition(alphaToNew);
      } else {
        animateFromVisibleParent(alphaFromParent);
      }
    } else if (getTreeNode().getVisible()) {
      animateToVisibleParent(alphaToParent);
    }
    
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      ((TreeNodeData)getChildAt(i)).updateZNodePositionsForSubtree(visibilityLevel, alphaToParent, alphaToNew, alphaFromParent);
    }
  }
}
