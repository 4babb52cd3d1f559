/*
 * Models one node of a tree in which each node holds a transform into its parent's coordinates,
 * base bounds in its own coordinates, cached full bounds in parent coordinates, and an int of
 * state flags. Changes to paint, bounds, transform or children mark this node paint or layout
 * invalid and flag its ancestors up to the first one already flagged. validateLayout and
 * validatePaint later descend only into flagged branches, and damage rectangles climb through
 * repaintFrom, each ancestor mapping them into its parent's space. Rendering visits children in
 * list order and picking in reverse. Mouse and key events go to the delegate first and then bubble
 * to the parent unless consumed.
 */
package edu.umd.cs.tinyjazz.kernel;

import edu.umd.cs.tinyjazz.animation.ZAlpha;
import edu.umd.cs.tinyjazz.animation.ZTransformAnimation;
import edu.umd.cs.tinyjazz.nodes.ZBoundsHandle;
import edu.umd.cs.tinyjazz.util.ZAffineTransform;
import edu.umd.cs.tinyjazz.util.ZBounds;
import edu.umd.cs.tinyjazz.util.ZBoundsLocator;
import edu.umd.cs.tinyjazz.util.ZCanvas;
import edu.umd.cs.tinyjazz.util.ZInputEvent;
import edu.umd.cs.tinyjazz.util.ZNodeFilter;
import edu.umd.cs.tinyjazz.util.ZRenderContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

public class ZNode extends ZEventHandler implements Cloneable,Serializable {
    
    public static final int LAST_CAPABILITY_POSITION = 13;	
    
    /**
     * Each mask is one bit of fCapabilities, and the paint and layout validity bits live in the
     * same int as the pickable and visible bits, so setCapabilities overwrites all of them
     * together.
     */
    public static final int PICKABLE_MASK = 1 << 1;
    public static final int CHILDREN_PICKABLE_MASK = 1 << 2;
    public static final int VISIBLE_MASK = 1 << 3;
    public static final int CHILDREN_VISIBLE_MASK = 1 << 4;
    public static final int HANDLES_VISIBLE_MASK = 1 << 5;
    public static final int SUPPRESS_DAMAGE_MASK = 1 << 6;
    public static final int PAINT_INVALID_MASK = 1 << 7;
    public static final int CHILD_PAINT_INVALID_MASK = 1 << 8;
    public static final int BASE_LAYOUT_INVALID_MASK = 1 << 9;
    public static final int FULL_LAYOUT_INVALID_MASK = 1 << 10;
    public static final int CHILD_LAYOUT_INVALID_MASK = 1 << 11;
   
    /**
     * Transient because the tree is written downward through fChildren; readObject rebuilds each
     * child's link. A clone starts with the original's parent until mapReferencesUsing swaps it.
     */
    transient protected ZNode fParent;
    /**
     * Transient and reset to the default delegate in readObject; super.clone copies the reference,
     * so a clone shares its original's delegate.
     */
    transient protected ZDelegate fDelegate = ZDelegate.getDefaultDelegate();
    protected int fCapabilities;
    /**
     * Created on the first addClientProperty and set back to null when the last entry is removed,
     * so a node without properties holds no table.
     */
    protected Hashtable fClientProperties;
    /**
     * Created lazily by getChildrenReference and may be null; getChildrenCount and
     * getChildrenIterator read it without allocating. List order is paint order: later children
     * render over earlier ones and are picked first.
     */
    protected ArrayList fChildren;
    /**
     * Maps local coordinates into the parent's; getTransformReference hands out this live object,
     * while getTransform returns a copy.
     */
    protected ZAffineTransform fTransform;


    /**
     * In this node's own coordinates; covers what the node itself fills and hit-tests, without
     * children.
     */
    protected ZBounds fBaseBounds = new ZBounds();
    /**
     * Union of the children's full bounds and the base bounds, mapped into parent coordinates;
     * current only while neither the full-layout nor the child-layout bit is set, which
     * getFullBoundsReference checks before returning it.
     */
    protected ZBounds fFullBoundsCache = new ZBounds();
    protected Paint fPaint;
    /**
     * Pushed onto the render context around this node and its whole subtree in fullRender; starts
     * at 1.0.
     */
    protected float fTransparency;
    
    //***************************************************************
    //Creation and Initialization.
    //***************************************************************

    public ZNode() {
        super();
        fTransform = new ZAffineTransform();
        fTransparency = 1.0f;
        setPaint(Color.blue);
        setPickable(true);
        setChildrenPickable(true);
        setVisible(true);
        setChildrenVisible(true);
        // Flags start at zero and are set one by one. setPaint and setBaseSize go through the
        // invalidating setters, so a new node begins with its paint, base-layout and full-layout
        // bits set and computes full bounds on first request. Only width 100 and height 80 are
        // set; x and y keep the values of the new ZBounds.
        setBaseSize(100, 80);
    }

	//****************************************************************
	//Animation support
	//****************************************************************

	public void animatePosition(Point2D src, Point2D dst,long duration) {
		// The node is briefly placed at src only to capture that transform. It then holds the dst
		// transform while the animation drives setTransform from src to dst.
		setTranslation(src);
		ZAffineTransform srcTransform = getTransform();
		setTranslation(dst);
		animateTransform(srcTransform,getTransform(),duration);
	}

	/**
	 * Same capture pattern as animatePosition: src is applied only to copy the resulting
	 * transform, then dst is applied and held while the animation drives the transform from the
	 * copy to it.
	 */
	public void animateScale(double src, double dst,long duration) {
		setScale(src);
		ZAffineTransform srcTransform = getTransform();
		setScale(dst);
		animateTransform(srcTransform,getTransform(),duration);
	}

	/**
	 * Builds a transform animation whose alpha runs slow-in slow-out over duration, targets this
	 * node and starts it with play.
	 */
	public void animateTransform(AffineTransform src, AffineTransform dst,long duration) {
		 ZTransformAnimation a = new ZTransformAnimation(src,dst);
		 try {
		 	// The lookup uses the runtime class, so setTransform must be public there. If the
		 	// lookup fails, the stack trace is printed and play still runs.
		 	a.setTargetMethod(getClass().getMethod("setTransform",new Class[]{AffineTransform.class}));
		 } catch (NoSuchMethodException e) {e.printStackTrace();}
		 a.setAlpha(ZAlpha.createStandardSlowInSlowOutAlpha(duration));
		 a.setTransformTarget(this);
		 // A pickable node is made unpickable when the animation starts and pickable again when it
		 // stops, so it cannot be picked mid-flight; a node that was unpickable at the call gets
		 // no runnables and stays unpickable.
		 if (getPickable()) {
		 	a.setStartedRunnable(new Runnable(){
		 		public void run() {
		 			setPickable(false);
		 		}
		 	});
		 	a.setStoppedRunnable(new Runnable(){
		 		public void run() {
		 			setPickable(true);
		 		}
		 	});
		 }
		 a.play();
		}
    //***************************************************************
    //Capabilities.
    //***************************************************************

    public int getCapabilities() {
        return fCapabilities;
    }
    /**
     * Replaces the whole flag int, including the paint and layout invalid bits, without running
     * any invalidation path; only the delegate is told.
     */
    public void setCapabilities(int capabilities) {
        fCapabilities = capabilities;
        getDelegate().capabilitesChanged(this);
    }

    //***************************************************************
    //Delegate 
    //***************************************************************

    public ZDelegate getDelegate() {
        return fDelegate;
    }
    
    public void setDelegate(ZDelegate delegate) {
        fDelegate = delegate;
    }

    //***************************************************************
    // Paint and Transparency
    //***************************************************************

    public Paint getPaint() {
        return fPaint;
    }

    public void setPaint(Paint paint) {
        fPaint = paint;
        // Marks this node and flags its ancestors; nothing is drawn until validatePaint runs.
        invalidatePaint();
    }

    public float getTransparency() {
        return fTransparency;
    }

    public void setTransparency(float transparency) { 
        fTransparency = transparency;
        invalidatePaint();
        getDelegate().transformChanged(this); // transparency
    }

    //***************************************************************
    //Casting.
    //***************************************************************

    public boolean isHandleNode() {return false;}
    public boolean isRootNode() {return false;}

    //***************************************************************
    //Client Properties
    //***************************************************************

    public Object getClientProperty(Object key) {
        // A null key or a node with no table gives null without reaching the Hashtable, which
        // throws on a null key.
        if (fClientProperties == null || key == null) return null;
        return fClientProperties.get(key);
    }

    public void addClientProperty(Object key, Object property) {
        // Hashtable rejects a null key or a null value with a NullPointerException.
        if (fClientProperties == null) {
            fClientProperties = new Hashtable();
        }
        fClientProperties.put(key,property); 
    }

    public void removeClientProperty(Object key) {
        if (fClientProperties == null) return;
        fClientProperties.remove(key);
        // Drops the emptied table so the node goes back to holding none.
        if (fClientProperties.size() == 0) {
            fClientProperties = null;
        }
    }

    //***************************************************************
    //Cloning and Copying
    //***************************************************************

    public Object clone() {
        // Two passes: the first copies the whole subtree and records each original-to-clone pair;
        // mapping runs only after copying ends, when the map holds every clone and any reference
        // to an original can be swapped for its copy.
        HashMap map  = new HashMap();
        ZNode result = fullCloneRecordingMapIn(map);
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            ZNode each = (ZNode) i.next();
            // The clone of the receiver keeps the original's fParent, since that parent is not in
            // the map; every other clone gets its cloned parent.
            each.mapReferencesUsing(map);
        }
        return result;
    }

    // A cloned node has the same state as the receiver except that fChildren are not set.
    public ZNode baseCloneRecordingMapIn(HashMap map) {
        // super.clone copies every field shallowly, including fParent, fPaint and fDelegate; the
        // lines below replace the fields the clone must not share with the original.
        try {
            ZNode result = (ZNode) super.clone();
            
            // remember which nodes were cloned.
            map.put(this,result);

            // Deep copy the mutable fields.
            result.fChildren = null;
            result.fBaseBounds = (ZBounds) fBaseBounds.clone();
            result.fFullBoundsCache = (ZBounds) fFullBoundsCache.clone();
            result.fTransform = (ZAffineTransform) fTransform.clone();
            // The table itself is copied, but its keys and values are the same objects as in the
            // original.
            if (fClientProperties != null) {
              result.fClientProperties = (Hashtable) fClientProperties.clone();
            } 
            return result;
        } catch (CloneNotSupportedException ex) {
            // Cannot happen because ZNode implements Cloneable; turned into an InternalError so
            // callers need not handle a checked exception.
            throw(new InternalError()); 
        }
    }

    public ZNode fullCloneRecordingMapIn(HashMap map) {
        // Recurses depth first through each child's own fullCloneRecordingMapIn, so subclass
        // overrides run for every node in the subtree. The new list is set even when empty, so the
        // clone never shares the original's fChildren.
        ZNode result = baseCloneRecordingMapIn(map);
        
        ArrayList clonedChildren = new ArrayList(getChildrenCount());
        result.fChildren = clonedChildren;
        if (getChildrenCount() > 0) {
            Iterator i = getChildrenIterator();
            while (i.hasNext()) {
                ZNode eachChild = (ZNode) i.next();
                clonedChildren.add(eachChild.fullCloneRecordingMapIn(map));
            }
        }

        // The result's delegate is the original's, copied by super.clone, so that delegate hears
        // about the pair.
        result.getDelegate().nodeCloned(this,result);
        return result;
    }
    
    public void mapReferencesUsing(HashMap map) {
        // map.get(null) returns null because no null key is stored, so a parentless node is left
        // alone; a parent that was not cloned is also left as it is.
        ZNode newParent = (ZNode) map.get(fParent);
        if (newParent != null) {
        	fParent = newParent;
        }
        getDelegate().nodeFinishedMappingReferences(this);
    }
    
    //******************************************************************
    //Coordinate Transform Convenience
    //******************************************************************

    public Point2D localToParent(Point2D localPoint,Point2D parentPoint) {
        return getTransformReference().transform(localPoint,parentPoint);
    }

    public Dimension2D localToParent(Dimension2D localDimension,Dimension2D parentDimension) {
        return getTransformReference().transform(localDimension,parentDimension);
    }

    public Rectangle2D localToParent(Rectangle2D localBounds,Rectangle2D parentBounds) {
        return getTransformReference().transform(localBounds,parentBounds);
    }

    public Point2D parentToLocal(Point2D parentPoint,Point2D localPoint) {
        try {
            // A non-invertible transform, such as one with scale zero, prints the stack trace and
            // yields null, so callers must check for null.
            return getTransformReference().inverseTransform(parentPoint,localPoint);
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Dimension2D parentToLocal(Dimension2D parentDimension,Dimension2D localDimension) {
        return getTransformReference().inverseTransform(parentDimension,localDimension);
    }

    public Rectangle2D parentToLocal(Rectangle2D parentBounds,Rectangle2D localBounds) {
        return getTransformReference().inverseTransform(parentBounds,localBounds);
    }

    /**
     * Applies this node's transform first and then each ancestor's, innermost to outermost,
     * writing into result at every step; the topmost node's transform is included.
     */
    public Point2D localToGlobal(Point2D localPoint, Point2D result) {
        ZNode each = this;
        while (each != null) {
            result = each.localToParent(result,result);
            each = each.fParent;
        }
        return result;
    }

    public Dimension2D localToGlobal(Dimension2D localDimension,Dimension2D result) {
        ZNode each = this;
        while (each != null) {
            result = each.localToParent(result,result);
            each = each.fParent;
        }
        return result;
    }

    public Rectangle2D localToGlobal(Rectangle2D localBounds,Rectangle2D result) {
        ZNode each = this;
        while (each != null) {
            result = each.localToParent(result,result);
            each = each.fParent;
        }
        return result;
    }

    /**
     * Recurses to the top first, so the outermost inverse is applied first and this node's own
     * inverse last, the reverse order of localToGlobal.
     */
    public Point2D globalToLocal(Point2D globalPoint,Point2D result) {
        if (fParent != null) {
            result = fParent.globalToLocal(result,result);
        }
        return parentToLocal(result,result);
    }

    public Dimension2D globalToLocal(Dimension2D globalDimension,Dimension2D result) {
        if (fParent != null) {
            result = fParent.globalToLocal(result,result);
        }
        return parentToLocal(result,result);
    }

    public Rectangle2D globalToLocal(Rectangle2D globalBounds, Rectangle2D result) {
        if (fParent != null) {
            result = fParent.globalToLocal(result,result);
        }
        return parentToLocal(result,result);
    }

    /**
     * The top node contributes a fresh copy from getTransform, and each node concatenates its own
     * transform onto it on the way back down, giving top times ... times this. The live fTransform
     * objects are not modified, and callers get a new object they may change.
     */
    public ZAffineTransform getLocalToGlobalTransform() {
        ZAffineTransform work = null;
        if (fParent != null) {
            work = fParent.getLocalToGlobalTransform();
            work.concatenate(getTransformReference());
        } else {
            work = getTransform();
        }

        return work;
    }

    public ZAffineTransform getGlobalToLocalTransform() {
        try {
            // Inverts the whole chain at once, so a singular transform on any node in the chain
            // makes this return null.
            AffineTransform xformToLocal = getLocalToGlobalTransform().createInverse();
            return new ZAffineTransform(xformToLocal);
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
            return null;
        }
    }

    //******************************************************************
    //Event Handling
    //******************************************************************

    public boolean handlesMousePressed(ZInputEvent event) {
        return false;
    }

    public void keyboardFocusChanged(boolean focused) {
        // Focus changes go only to the delegate and are not passed on to the parent.
        fDelegate.keyboardFocusChanged(this, focused);
    }

    public void keyPressed(ZInputEvent event) {
        fDelegate.keyPressed(this,event);
        // The delegate sees the event first; only if it leaves the event unconsumed does it go to
        // the parent, so an event climbs until some delegate consumes it or the top is reached.
        // The mouse methods below follow the same rule.
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void keyReleased(ZInputEvent event) {
        fDelegate.keyReleased(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void keyTyped(ZInputEvent event) {
        fDelegate.keyTyped(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void mouseClicked(ZInputEvent event)  {
        getDelegate().mouseClicked(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void mousePressed(ZInputEvent event) {
        getDelegate().mousePressed(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void mouseDragged(ZInputEvent event) {
        getDelegate().mouseDragged(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void mouseEntered(ZInputEvent event) {
        getDelegate().mouseEntered(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void mouseExited(ZInputEvent event) {
        getDelegate().mouseExited(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void mouseMoved(ZInputEvent event) {
        getDelegate().mouseMoved(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    public void mouseReleased(ZInputEvent event) {
        getDelegate().mouseReleased(this,event);
        if (fParent != null && ! event.isConsumed()) {
            event.dispatchTo(fParent);
        }
    }

    //******************************************************************
    //Base Bounds
    //******************************************************************

    public ZBounds getBaseBounds() {
    	// Returns a copy; changes to it do not reach the node.
    	return (ZBounds) fBaseBounds.clone();
    }

    /**
     * Live object: writing to it directly skips the repaint, layout invalidation and delegate
     * notice that setBaseBounds performs.
     */
    public ZBounds getBaseBoundsReference() {
    	return fBaseBounds;
    }

    public void setBaseBounds(Rectangle2D newBounds) {
        setBaseBounds(newBounds.getX(),newBounds.getY(),newBounds.getWidth(),newBounds.getHeight());
    }

    /**
     * Paint is invalidated first, then base layout, which also marks full layout invalid and calls
     * parentBaseLayoutInvalidated on every child.
     */
    public void setBaseBounds(double x,double y, double width, double height) {
        fBaseBounds.setRect(x,y,width,height);
        invalidatePaint();
        invalidateBaseLayout();
        getDelegate().baseBoundsChanged(this);
    }

    public double getBaseWidth() {
        return getBaseBoundsReference().getWidth();
        
    }

    public void setBaseWidth(double width) {
        setBaseSize(width,getBaseHeight());
    }

    public double getBaseHeight() {
        return getBaseBoundsReference().getHeight();
    }
    public void setBaseHeight(double height) {
        setBaseSize(getBaseWidth(),height);
    }

    /**
     * Writes the new size into fBaseBounds and passes that same object to setBaseBounds, which
     * rewrites it with its own values; the call is there to run invalidation and the delegate
     * notice. x and y stay unchanged.
     */
    public void setBaseSize(double width, double height) {
        fBaseBounds.width = width;
        fBaseBounds.height = height;
        setBaseBounds(fBaseBounds);
    }

    /**
     * Moves base bounds so their center lands on (x, y) in local coordinates. Example: bounds (0,
     * 0, 100, 80) and point (200, 100) give a center of (50, 40), offsets 150 and 60, and new
     * bounds (150, 60, 100, 80).
     */
    public void centerBaseBoundsOnPoint(double x, double y) {
        double newX = x - (fBaseBounds.x + fBaseBounds.width / 2);
        double newY = y - (fBaseBounds.y + fBaseBounds.height / 2);
        setBaseBounds(fBaseBounds.x + newX, fBaseBounds.y + newY, fBaseBounds.width, fBaseBounds.height);
    }    

    /**
     * Compares in local coordinates, unlike fullIntersects, which works in parent coordinates.
     */
    public boolean baseIntersects(Rectangle2D bounds) {
        return getBaseBoundsReference().intersects(bounds); 
    }
    
    //******************************************************************
    //Full Bounds Cache
    //******************************************************************

    public ZBounds getFullBounds() {
    	// Copy of the validated cache, safe for the caller to change.
    	return (ZBounds) getFullBoundsReference().clone();
    }

    public ZBounds getFullBoundsReference() {
        // Lazy validation: reading full bounds runs validateLayout whenever this node or a
        // descendant is flagged, which may call doLayout and send repaint damage.
        if (getFullLayoutInvalid() || getChildLayoutInvalid()) {
            validateLayout();
        }
        return fFullBoundsCache;
    } 

    // Note: the bounds returned by this routine are cached in fFullBoundsCache.
    public ZBounds computeFullBounds(ZBounds dstBounds) {
        // Children's full bounds are already in this node's coordinates, so they are unioned with
        // the base bounds here and the union is mapped into parent coordinates once at the end.
        dstBounds = getChildrenBounds(dstBounds);
        dstBounds.add(getBaseBoundsReference());
        localToParent(dstBounds,dstBounds);
        return dstBounds;
    }

    // Note: the union of the children bounds is inside the coordinate system of the receiver.
    public ZBounds getChildrenBounds(ZBounds r) {
        // A null argument gets a new ZBounds; otherwise the passed bounds are reset and
        // overwritten, so the caller's object is the result.
        if (r == null) {
            r = new ZBounds();
        } else {
            r.resetToZero();
        }
        if (getChildrenCount() > 0) {
            Iterator i = getChildrenIterator();
            while (i.hasNext()) {
                ZNode each = (ZNode) i.next();
                // Each child's cache is validated on read, so asking for children bounds may run
                // layout in the children.
                r.add(each.getFullBoundsReference());
            }
        }
        return r;
    }


    /**
     * Full bounds are already in parent coordinates, so the parent's localToGlobal, not this
     * node's, takes them to global coordinates.
     */
    public ZBounds getGlobalFullBounds() {
    	ZBounds r = getFullBounds();
    	if (fParent != null) {
    		fParent.localToGlobal(r,r);
    	}
    	return r;
    }
    
    /**
     * The argument must be in this node's parent coordinates, the space the cache is kept in.
     */
    public boolean fullIntersects(Rectangle2D bounds) {
        return getFullBoundsReference().intersects(bounds);
    }


    //***************************************************************
    // Handles
    //***************************************************************

    public boolean getHandlesVisible() {
        if ((fCapabilities & HANDLES_VISIBLE_MASK) != 0) return true;
        return false;
    }

    /**
     * Returns early when the flag already matches, which keeps a second call from adding a second
     * set of four handles.
     */
    public void setHandlesVisible(boolean b) {
        if (getHandlesVisible() == b) return; 
        if (b == true) {
            fCapabilities |= HANDLES_VISIBLE_MASK;
            addHandles();
        } else {
            fCapabilities &= ~HANDLES_VISIBLE_MASK;
            removeHandles();
        }
    }

    /**
     * Handles become ordinary children appended at the end of the list, so they render over the
     * other children, are picked before them and take part in full bounds.
     */
    public void addHandles() {
        addChild(new ZBoundsHandle(ZBoundsLocator.createNorthEastLocator()));
        addChild(new ZBoundsHandle(ZBoundsLocator.createNorthWestLocator()));
        addChild(new ZBoundsHandle(ZBoundsLocator.createSouthEastLocator()));
        addChild(new ZBoundsHandle(ZBoundsLocator.createSouthWestLocator()));
    }

    public void removeHandles() {
        // Handles are collected first and removed afterwards, since removing from the live list
        // while its iterator runs would break the iteration.
        ArrayList childrenToRemove = new ArrayList();
        Iterator i = getChildrenIterator();
        while (i.hasNext()) {
            ZNode each = (ZNode) i.next();
            if (each.isHandleNode()) {
                childrenToRemove.add(each);
            }
        }
        removeChildren(childrenToRemove);
    }
    
    //***************************************************************
    //Layout Invalidation Support.
    //***************************************************************

    public boolean getBaseLayoutInvalid() {
        if ((fCapabilities & BASE_LAYOUT_INVALID_MASK) != 0) return true;
        return false;
    }
    
    public void setBaseLayoutInvalid(boolean b) {
        if (b == true) {
            fCapabilities |= BASE_LAYOUT_INVALID_MASK;
        } else {
            fCapabilities &= ~BASE_LAYOUT_INVALID_MASK;
        }
    }
    
    public boolean getFullLayoutInvalid() {
        if ((fCapabilities & FULL_LAYOUT_INVALID_MASK) != 0) return true;
        return false;
    }
    
    public void setFullLayoutInvalid(boolean b) {
        if (b == true) {
            fCapabilities |= FULL_LAYOUT_INVALID_MASK;
        } else {
            fCapabilities &= ~FULL_LAYOUT_INVALID_MASK;
        }
    }

    public boolean getChildLayoutInvalid() {
        if ((fCapabilities & CHILD_LAYOUT_INVALID_MASK) != 0) return true;
        return false;
    }
    
    public void setChildLayoutInvalid(boolean b) {
        if (b == true) {
            fCapabilities |= CHILD_LAYOUT_INVALID_MASK;
        } else {
            fCapabilities &= ~(CHILD_LAYOUT_INVALID_MASK);
        }
    }


    /**
     * The early return keeps repeated changes from notifying children again until validateLayout
     * clears the bit.
     */
    public void invalidateBaseLayout() {
        if (getBaseLayoutInvalid()) return;
        invalidateFullLayout();
        setBaseLayoutInvalid(true);

        Iterator e = getChildrenIterator();
        while (e.hasNext()) {
            ZNode each = (ZNode) e.next();
            each.parentBaseLayoutInvalidated();
        }
    }

    /**
     * With damage suppressed nothing is flagged, so the caller must refresh the cache itself, as
     * reparent does. The climb stops at the first ancestor already marked child-invalid, relying
     * on that ancestor's own ancestors being marked as well.
     */
    public void invalidateFullLayout() {
        if (getSuppressDamage()) return;
        setFullLayoutInvalid(true);
        ZNode p = fParent;
        while (p != null) {
        	if (p.getChildLayoutInvalid()) return;
            p.setChildLayoutInvalid(true);
            p = p.fParent;
        }
    }

    // Hook called when the parent's base layout was invalidated.
    public void parentBaseLayoutInvalidated() {
        
    }

    //***************************************************************
    //Layout Validation
    //***************************************************************

    public void validateLayout() {
        // Children are validated first so their caches are current before computeFullBounds reads
        // them.
        if (getChildLayoutInvalid()) {
            Iterator i = getChildrenIterator();
            while (i.hasNext()) {
                ZNode each = (ZNode) i.next();
                each.validateLayout();
            }
        }
        if (getFullLayoutInvalid()) {
        	// The old rectangle is kept to detect a change and to repaint the area the node
        	// covered before the layout.
        	double oldX = fFullBoundsCache.x;
        	double oldY = fFullBoundsCache.y;
        	double oldWidth = fFullBoundsCache.width;
        	double oldHeight = fFullBoundsCache.height;
        	boolean wasEmpty = fFullBoundsCache.isEmpty();
        	// doLayout runs before the cache is recomputed, so a subclass that moves children or
        	// resizes base bounds there has the result counted.
        	doLayout();
            fFullBoundsCache = computeFullBounds(fFullBoundsCache);
            // Any moved edge, or a switch between empty and non-empty, makes the parent recompute
            // its own full bounds; when the parent is the caller, its validateLayout checks its
            // full bit after the children loop and so picks that up.
            boolean changed = ( fFullBoundsCache.x != oldX ||
                    			fFullBoundsCache.y != oldY ||
			                    fFullBoundsCache.width != oldWidth ||
			                    fFullBoundsCache.height != oldHeight ||
			                    fFullBoundsCache.isEmpty() != wasEmpty);
			if (changed && fParent != null) {
				fParent.invalidateFullLayout();
			}
			// The old area is damaged here, starting from this node so the rectangle, already in
			// parent coordinates, is not mapped by this node's transform; the new area is left to
			// validatePaint. ZCanvas.PAINT_DAMAGE_RECT is one shared rectangle that repaintFrom
			// maps in place as it climbs.
			if (getPaintInvalid() && ! wasEmpty) {
				ZCanvas.PAINT_DAMAGE_RECT.setRect(oldX,oldY,oldWidth,oldHeight);
            	repaintFrom(ZCanvas.PAINT_DAMAGE_RECT,this);
            }
        }
        // All three bits are cleared together; clearing the base bit re-arms the early return in
        // invalidateBaseLayout.
        setBaseLayoutInvalid(false);
        setFullLayoutInvalid(false);
        setChildLayoutInvalid(false);
    }
        
    /**
     * Hook for subclasses; called inside validateLayout only when the full-layout bit is set, just
     * before full bounds are recomputed.
     */
    public void doLayout() {
    }

    //***************************************************************
    //Paint Validation
    //****************************************************************

    public void validatePaint() {
        // A node whose own paint is invalid repaints its whole full bounds, which cover its
        // children, so the children are not visited; setPaintInvaid(false) clears paint bits below
        // along child-flagged branches.
        if (getPaintInvalid()) {
            repaint();
            setPaintInvaid(false);
            return;
        }
        // Otherwise only the flagged branches are walked, and the child flag is cleared once all
        // children are done.
        if (getChildPaintInvalid()) {
            Iterator it = getChildrenIterator();
            while (it.hasNext()) {
                ZNode each = (ZNode) it.next();
                each.validatePaint();
            }
            setChildPaintInvalid(false);
        }
    }

    //***************************************************************
    //Coordinate Transform Support.
    //***************************************************************

    public double getRotation() {
        return fTransform.getRotation();
    }
    public void setRotation(double theta) {
        fTransform.setRotation(theta);
        // Transform setters all follow these three steps: mark paint invalid, mark full layout
        // invalid so the cached full bounds are recomputed, and tell the delegate.
        invalidatePaint();
        invalidateFullLayout();
        getDelegate().transformChanged(this);
    }
    
    public void rotateBy(double theta) {
        rotateByAboutPoint(theta,0,0);
    }

    public void rotateByAboutPoint(double theta, Point2D rotationPoint) {
        rotateByAboutPoint(theta,rotationPoint.getX(),rotationPoint.getY());
    }

    public void rotateByAboutPoint(double theta, double px, double py) {
        fTransform.rotate(theta,px,py);
        invalidatePaint();
        invalidateFullLayout();
        getDelegate().transformChanged(this);
        
    }

    public double getGlobalRotation() {
        ZAffineTransform xform = getLocalToGlobalTransform();
        return xform.getRotation();
    }

    /**
     * Subtracts the parent chain's rotation. Example: a parent chain at rotation 0.5 and a target
     * of 1.2 give a local rotation of 0.7.
     */
    public void setGlobalRotation(double theta) {
        if (fParent != null) {
            ZAffineTransform globalXform = fParent.getLocalToGlobalTransform();
            double parentRotation = globalXform.getRotation();
            setRotation(theta - parentRotation);

        } else {
            setRotation(theta);
        }
    }

    public double getScale() {
        return fTransform.getScaleX();
    }

    /**
     * Scales by the ratio of new to current scale about the local origin. Example: current scale 2
     * and setScale(3) call scaleBy(1.5).
     */
    public void setScale(double scale) {
        scaleBy(scale / getScale());
    }

    public void scaleBy(double ds) {
        scaleByAboutPoint(ds,0,0);
    }
    
    public void scaleByAboutPoint(double ds, Point2D scalePoint) {
        scaleByAboutPoint(ds,scalePoint.getX(),scalePoint.getY());
    }
    
    public void scaleByAboutPoint(double ds, double px, double py) {
        fTransform.scaleByAboutPoint(ds,px,py);
        invalidatePaint();
        invalidateFullLayout();
        getDelegate().transformChanged(this);
    }

    public double getGlobalScale() {
        ZAffineTransform xform = getLocalToGlobalTransform();
        return xform.getScaleX();
    }

    /**
     * Divides out the parent chain's scale. Example: a parent chain at scale 2 and a target of 3
     * give setScale(1.5).
     */
    public void setGlobalScale(double scale) {
        if (fParent != null) {
            ZAffineTransform globalXform = fParent.getLocalToGlobalTransform();
            double parentScale = globalXform.getScaleX();
            setScale(scale/parentScale);
        } else {
            setScale(scale);
        }
    }

    /**
     * Returns a new point holding the translation, which places the local origin in parent
     * coordinates.
     */
    public Point2D getTranslation() {
        return new Point2D.Double(fTransform.getTranslateX(),fTransform.getTranslateY());
    }

    public void setTranslation(Point2D point) {
        setTranslation(point.getX(),point.getY());
    }

    public void setTranslation(double tx, double ty) {
        fTransform.setTranslation(tx,ty);
        invalidatePaint();
        invalidateFullLayout();
        getDelegate().transformChanged(this);
    }

    /**
     * Adds to the translation in parent coordinates, not along the node's own rotated or scaled
     * axes.
     */
    public void translateBy(double tx, double ty) {
        setTranslation(fTransform.getTranslateX() + tx,fTransform.getTranslateY() + ty);
    }

    /**
     * getTranslation already yields a fresh point in parent coordinates, so only the parent chain
     * is applied, in place.
     */
    public Point2D getGlobalTranslation() {
        Point2D localOrigin = getTranslation();
        Point2D globalOrigin = localOrigin;
        if (fParent != null) {
            fParent.localToGlobal(globalOrigin,globalOrigin);
        }
        return globalOrigin;
    }

    /**
     * The caller's point is overwritten with the parent-local value before it is applied.
     */
    public void setGlobalTranslation(Point2D translation) {
        if (fParent != null) {
            ZAffineTransform parentInverse = fParent.getGlobalToLocalTransform();
            parentInverse.transform(translation,translation);
        }
        setTranslation(translation);
    }

    public void transformBy(AffineTransform dxForm) {
        fTransform.concatenate(dxForm);
        invalidatePaint();
        invalidateFullLayout();
        getDelegate().transformChanged(this);
    }

    /**
     * Full bounds and translation are both in parent coordinates, so shifting the translation by
     * the gap between the center and (x, y) centers the node there. Example: full bounds (0, 0,
     * 100, 80) and point (200, 100) translate by (150, 60).
     */
    public void centerFullBoundsOnPoint(double x ,double y) {
        Rectangle2D.Double fb = getFullBoundsReference();
        double dx = x - (fb.x + fb.width/2);
        double dy = y - (fb.y + fb.height/2);
        translateBy(dx,dy);
    }
    
    public ZAffineTransform getTransform() {
        return (ZAffineTransform) fTransform.clone();
    }

    public ZAffineTransform getTransformReference() {
        return fTransform;
    }
    
    /**
     * Keeps the same fTransform object, so references taken from getTransformReference stay live;
     * this is the method animateTransform looks up by reflection.
     */
    public void setTransform(AffineTransform xform) {
        fTransform.setTransform(xform);
        invalidatePaint();
        invalidateFullLayout();
        getDelegate().transformChanged(this);
    }
  
    //***************************************************************
    //Scheduling Repaints.
    //***************************************************************

    public boolean getPaintInvalid() {
        if ((fCapabilities & PAINT_INVALID_MASK) != 0) return true;
        return false;
    }

    /**
     * Setting marks only this node; ancestors are flagged by invalidatePaint. Clearing walks down
     * child-flagged branches and clears paint bits there, since repainting this node's full bounds
     * covers them.
     */
    public void setPaintInvaid(boolean b) {
        if (b == true) {
            fCapabilities |= PAINT_INVALID_MASK;
        } else {
            fCapabilities &= ~PAINT_INVALID_MASK;
            if (getChildPaintInvalid()) {
                setChildPaintInvalid(false);
                Iterator i = getChildrenIterator();
                while (i.hasNext()) {
                    ZNode each = (ZNode) i.next();
                    each.setPaintInvaid(false);
                }
            }
        }
    }

    public boolean getChildPaintInvalid() {
        if ((fCapabilities & CHILD_PAINT_INVALID_MASK) != 0) return true;
        return false;
    }

    public void setChildPaintInvalid(boolean b) {
        if (b == true) {
            fCapabilities |= CHILD_PAINT_INVALID_MASK;
        } else  {
            fCapabilities &= ~CHILD_PAINT_INVALID_MASK;
        }
    }

    public boolean getSuppressDamage() {
        if ((fCapabilities & SUPPRESS_DAMAGE_MASK) != 0) return true;
        return false;
    }

    public void setSuppressDamage(boolean b) {
        if (b == true) {
            fCapabilities |= SUPPRESS_DAMAGE_MASK;
        } else  {
            fCapabilities &= ~SUPPRESS_DAMAGE_MASK;
        }
    }

    /**
     * The climb stops at the first ancestor already marked child-invalid, relying on its own
     * ancestors being marked too; with damage suppressed nothing is marked at all.
     */
    public void invalidatePaint() {
        if (getSuppressDamage()) return;
        setPaintInvaid(true);
        ZNode p = fParent;
        while (p != null) {
        	if (p.getChildPaintInvalid()) return;
            p.setChildPaintInvalid(true);
            p = p.fParent;
        }
    }

    /**
     * Full bounds are in parent coordinates, so repaintFrom starts with this node as fromNode to
     * skip its own transform. Reading full bounds may first run layout.
     */
    public void repaint() {
    	// The shared rectangle is mapped in place while the damage climbs, so after the call it no
    	// longer holds this node's bounds.
    	ZCanvas.PAINT_DAMAGE_RECT.setRect(getFullBoundsReference());
       	repaintFrom(ZCanvas.PAINT_DAMAGE_RECT,this);
    }

    /**
     * Each ancestor maps the rectangle from its own coordinates into its parent's before passing
     * it up; the node that starts the climb skips that step because the rectangle is already in
     * its parent's space. Without a parent this class does nothing with the rectangle.
     */
    public void repaintFrom(ZBounds damageRect, ZNode fromNode) {
        if (fParent != null) {
            if (fromNode != this) {
            	localToParent(damageRect,damageRect);
            }
            fParent.repaintFrom(damageRect,this);
        }
    }

    //***************************************************************
    //Picking.
    //***************************************************************

    public boolean getPickable() {
        if ((fCapabilities & PICKABLE_MASK) != 0) return true;
        return false;
    }

    public void setPickable(boolean pickable) {
        if (pickable) {
            fCapabilities |= PICKABLE_MASK;
        } else {
            fCapabilities &= ~PICKABLE_MASK;
        }
    } 

    public boolean getChildrenPickable() {
        if ((fCapabilities & CHILDREN_PICKABLE_MASK) != 0) return true;
        return false;
    }

    public void setChildrenPickable(boolean pickableChildren) {
        if (pickableChildren) {
            fCapabilities |= CHILDREN_PICKABLE_MASK;
        } else {
            fCapabilities &= ~CHILDREN_PICKABLE_MASK;
        }
    } 

    // Hook for picking before the children are tested; localBounds is in local coordinates.
    public ZNode basePickPreFull(ZBounds localBounds) {
        return null;
    }
    
    // Picks with a small square around the point, which is given in parent coordinates.
    public ZNode fullPick(Point2D localPoint) {
        // A fresh rectangle is built because fullPick(ZBounds) maps its argument in place.
        ZBounds testBounds = new ZBounds(localPoint.getX(),localPoint.getY(),0,0).inset(-1,-1);
        return fullPick(testBounds);
    }
     
    public ZNode fullPick(ZBounds localBounds) {
        ZNode result = null;
    	
        // localBounds arrives in parent coordinates and is tested against the cached full bounds
        // kept there, then mapped into local coordinates in place. An unpickable node hides its
        // whole subtree from picking.
        if (getPickable() && fullIntersects(localBounds)) {
            parentToLocal(localBounds,localBounds);
            
            result = basePickPreFull(localBounds);
            if (result != null) {
                return result;
            }

            // Children are tried from last to first, the reverse of render order, so whatever is
            // drawn on top is picked first. A child that misses maps the rectangle back before
            // returning, so each sibling receives it in this node's coordinates.
            if (getChildrenPickable() && getChildrenCount() > 0) {
	            ListIterator i = getChildrenReference().listIterator(getChildrenCount());
	            while (i.hasPrevious()) {
	                ZNode each = (ZNode) i.previous();
	                result = each.fullPick(localBounds);
	                if (result != null) return result;
	            }
            }
            
            // The node's own base bounds are tested only after the children, when tested, all
            // missed, so children cover their parent.
            result = basePickPostFull(localBounds);
            if (result != null) {
                return result;
            }
            
            // A miss restores parent coordinates for the caller; after a hit the early returns
            // leave localBounds in the local coordinates of the node that was hit.
            localToParent(localBounds,localBounds);
        }
        return result;
    }


    // assumes that localBounds is in local coordinates
    public ZNode basePickPostFull(ZBounds localBounds) {
        // Hit test against base bounds in local coordinates.
        if (baseIntersects(localBounds)) {
            return this;
        } else {
            return null;
        }
    }

    //***************************************************************
    //Drawing
    //***************************************************************

    public boolean getVisible() {
        if ((fCapabilities & VISIBLE_MASK) != 0) return true;
        return false;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            fCapabilities |= VISIBLE_MASK;
        } else {
            fCapabilities &= ~VISIBLE_MASK;
        }
    } 

    public boolean getChildrenVisible() {
        if ((fCapabilities & CHILDREN_VISIBLE_MASK) != 0) return true;
        return false;
    }

    public void setChildrenVisible(boolean childrenVisible) {
        if (childrenVisible) {
            fCapabilities |= CHILDREN_VISIBLE_MASK;
        } else {
            fCapabilities &= ~CHILDREN_VISIBLE_MASK;
        }
    }

    public Image toImage() {
    	// Asks for an image as large as the full bounds, rounded up.
    	Rectangle2D.Double fullBounds = getFullBoundsReference();
    	return toImage((int)Math.ceil(fullBounds.getWidth()),
    					(int)Math.ceil(fullBounds.getHeight()));
    }
    
    public Image toImage(int maxWidth, int maxHeight) {
    	ZBounds fullBounds = getFullBounds();
    	fullBounds.expandNearestIntegerDimensions();
    	double scale = 1f;
    	// The division is floating point since width is a double. The smaller of the two ratios is
    	// used so the whole bounds fit, and the other side shrinks to match. Example: bounds 200
    	// by 100 into 100 by 100 give ratios 0.5 and 1, so scale 0.5 and an image 100 by 50.
    	if (maxWidth / fullBounds.width < maxHeight / fullBounds.height) {
    		scale = (double)maxWidth / fullBounds.width;
    		maxHeight = (int)(scale * fullBounds.height);
    	} else {
    		scale = (double)maxHeight / fullBounds.height;
    		maxWidth = (int)(scale * fullBounds.width);
    	}
    	
    	// The image matches the default screen device and keeps an alpha channel; getting the
    	// screen device needs a non-headless graphics environment.
    	GraphicsConfiguration screenConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    	BufferedImage result = screenConfig.createCompatibleImage(maxWidth,
    																maxHeight,
    																Transparency.TRANSLUCENT);
    	Graphics2D imageGraphics = result.createGraphics();
    	imageGraphics.setClip(0,0,maxWidth,maxHeight);
    	// Graphics2D concatenates, so points are first shifted by minus the full-bounds corner and
    	// then scaled, putting that corner at the image origin. The graphics stays in the node's
    	// parent space, where full bounds live, because fullRender pushes the node's own
    	// transform.
    	imageGraphics.scale(scale,scale);
    	imageGraphics.translate(-fullBounds.x,-fullBounds.y);
    	ZRenderContext imageContext = new ZRenderContext(imageGraphics);
    	imageContext.setHighQuality();
    	fullRender(imageContext);
    	imageGraphics.dispose();
    	return result;
    }
    
    public void baseRenderPreFull(ZRenderContext r) {
    	// Fills base bounds in local coordinates; a null paint draws nothing.
    	Paint paint = getPaint();
    	if (paint != null) {
    		r.setPaint(paint);
    		r.fillShape(getBaseBoundsReference());
    	}
    }
    
    public void fullRender(ZRenderContext r) {
        // The cull runs before pushTransform, while the context is still in the parent's space
        // where full bounds are kept. An invisible node hides its subtree too.
        if (getVisible() && fullIntersects(r.getLocalClip())) {
            r.pushTransform(getTransformReference());
            r.pushTransparency(fTransparency);
            
            // The order sets the stacking: base first, then children in list order, then the post
            // hook over them all.
            baseRenderPreFull(r);
            
            if (getChildrenVisible() && getChildrenCount() > 0) {
	            Iterator i = getChildrenIterator();
	            while (i.hasNext()) {
	                ZNode each = (ZNode) i.next();
	                each.fullRender(r);
	            }
            }
            
            baseRenderPostFull(r);
            // Pops in reverse order of the pushes, passing back the same values.
            r.popTransparency(fTransparency);
            r.popTransform(getTransformReference());
        }
    }

    public void baseRenderPostFull(ZRenderContext r) {
    }


    //***************************************************************
    //Children and Parents
    //***************************************************************

    public void addChild(ZNode child) {
        addChildAtIndex(child,getChildrenCount());
    }

    public void addChildAtIndex(ZNode child, int index) {
        // Re-adding an existing child returns at once and ignores index, so this cannot reorder
        // children; moveToBack and moveToFront do that.
        if (child.fParent == this) return;
        ZNode oldParent = child.getParent();
        if (oldParent != null) {
            // Detaching first repaints the child's old area and notifies the old parent's
            // delegate.
            oldParent.removeChild(child);
        }
        // The parent is set before invalidatePaint so the child-paint flag climbs through this
        // node.
        child.setParent(this);
        getChildrenReference().add(index,child);
        child.invalidatePaint();
        invalidateFullLayout();
        // invalidateFullLayout flags this node's ancestors but not its own child bit, so a child
        // with pending layout needs that bit set here for validateLayout to descend into it.
        if (child.getFullLayoutInvalid() || child.getChildLayoutInvalid()) {
            setChildLayoutInvalid(true);
        }
        fDelegate.childAdded(this, child);
    }

    /**
     * Children are appended in collection order and this whole node is marked for repaint instead
     * of each child; a child already under this node is removed and appended again at the end. The
     * delegate hears of each child before the list is extended.
     */
    public void addChildren(Collection newChildren) {
        Iterator i = newChildren.iterator();
        while (i.hasNext()) {
            ZNode eachChild = (ZNode) i.next();
            ZNode oldParent = eachChild.getParent();
            if (oldParent != null) {
                oldParent.removeChild(eachChild);
            }
            eachChild.setParent(this);
            fDelegate.childAdded(this, eachChild);
        }
        getChildrenReference().addAll(newChildren);
        invalidatePaint();
        invalidateFullLayout();
    }

    /**
     * Strict test walking up from candidate, so a node is not its own ancestor.
     */
    public boolean isAncestorOf(ZNode candidate) {
        ZNode each = candidate.fParent;
        while (each != null) {
            if (each == this) return true;
            each = each.fParent;
        }
        return false;
    }

    public boolean isDescendentOf(ZNode candidate) {
        ZNode each = fParent;
        while (each != null) {
            if (each == candidate) return true;
            each = each.fParent;
        }
        return false;
    }

    /**
     * getRoot in this class only climbs and returns null at the top, so this is true only when
     * getRoot is overridden somewhere along the parent chain.
     */
    public boolean isDescendentOfRoot() {
        if (getRoot() != null) return true;
        return false;
    }

    /**
     * Index 0 renders first and is picked last, so moving there puts the node behind its siblings;
     * a parentless node is left alone and no delegate is told.
     */
    public void moveToBack() {
        if (fParent != null) {
            fParent.moveToBack(this);
            getDelegate().movedToBack(this);
        }
    }

    public void moveToBack(ZNode child) {
        getChildrenReference().remove(child);
        getChildrenReference().add(0,child);
        child.invalidatePaint();
        invalidateFullLayout();
    }
    
    public void moveToFront() {
        if (fParent != null) {
            fParent.moveToFront(this);
            getDelegate().movedToFront(this);
        }
    }

    public void moveToFront(ZNode child) {
        getChildrenReference().remove(child);
        getChildrenReference().add(child);
        child.invalidatePaint();
        invalidateFullLayout();
    }

    public ZNode getParent() {
        return fParent;
    }

    /**
     * Only sets the link and notifies; neither parent's children list is touched, so addChild and
     * removeChild pair it with their own list changes.
     */
    public void setParent(ZNode parent) {
    	fParent = parent; 
        getDelegate().parentChanged(this, fParent);
    }

    public void removeChild(ZNode child) {
    	// Repaint runs while fParent is still set, because the damage rectangle needs the parent
    	// chain to climb; after setParent(null) it would reach no one.
    	child.repaint();
        child.setParent(null);
        getChildrenReference().remove(child);
        invalidateFullLayout();
        getDelegate().childRemoved(this, child);
    }

    /**
     * Clears each parent link first, then removes all at once and marks this node for repaint,
     * rather than repainting each child as removeChild does.
     */
    public void removeChildren(Collection childrenToRemove) {
        Iterator i = childrenToRemove.iterator();
        while (i.hasNext()) {
            ZNode each = (ZNode) i.next();
            each.setParent(null);
        }

        getChildrenReference().removeAll(childrenToRemove);
        invalidatePaint();
        invalidateFullLayout();
    }
    
    public void reparent(ZNode newParent) {
    	// Global translation and scale are captured before the move and restored after it, so the
    	// node keeps its place and size in global coordinates; only these two are restored.
    	Point2D oldGlobalTranslation = getGlobalTranslation();
    	double oldGlobalScale = getGlobalScale();
    	// While suppressed, invalidatePaint and invalidateFullLayout on this node return at once,
    	// so the cache is refreshed directly by computeFullBounds below. Removal from the old
    	// parent still repaints the old area, since repaint does not check the flag.
    	setSuppressDamage(true);
    	newParent.addChild(this);
    	setGlobalTranslation(oldGlobalTranslation);
    	setGlobalScale(oldGlobalScale);
    	computeFullBounds(fFullBoundsCache);
    	setSuppressDamage(false);
    }
    
    public int getChildrenCount() {
    	// Reads without creating the list.
    	if (fChildren == null) return 0;
    	return fChildren.size();
    }
    
    /**
     * Creates the list on first use; code that only reads can use getChildrenCount or
     * getChildrenIterator and leave leaf nodes without a list.
     */
    public ArrayList getChildrenReference() {
    	if (fChildren == null) {
            fChildren = new ArrayList();
        }
        return fChildren;
    }

    public Iterator getChildrenIterator() {
        if (getChildrenCount() == 0) {
            // A throwaway empty iterator keeps fChildren unallocated for leaf nodes.
            return new Iterator() {
                public void remove() { }
                public boolean hasNext() {return false;}
                public Object next() { return null; }
            };
        }
    	return getChildrenReference().iterator();
    }

    public ZRootNode getRoot() {
        // Recursion ends at the parentless node with null, unless an override along the chain
        // answers first.
        if (fParent != null) {
            return fParent.getRoot();
        } 
        return null;
    }

    public Collection allDescendantsInto(Collection result) {
        return allDescendantsInto(result,ZNodeFilter.ACCEPT_ALL_FILTER);
    }
    
    public Collection allDescendantsInto(Collection result, ZNodeFilter filter) {
        // A null result gets a new ArrayList. The walk is pre-order: each accepted child is added
        // before its descendants, and acceptChildrenOf is checked separately, so a rejected node's
        // descendants can still be collected and an accepted node's skipped.
        if (result == null) {
            result = new ArrayList();
        }
        if (getChildrenCount() > 0) {
            Iterator i = getChildrenIterator();
            while (i.hasNext()) {
                ZNode each = (ZNode) i.next();
                if (filter.accept(each)) {
                    result.add(each);
                }
                if (filter.acceptChildrenOf(each)) {
                    each.allDescendantsInto(result,filter);
                }
            }
        }
        return result;
    }

    //***************************************************************
    // Serialization Support
    //***************************************************************

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes the non-transient fields, fChildren included, so the whole subtree below this
        // node is serialized with it.
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields come back null, so the default delegate is installed; a delegate set
        // before writing is not kept.
        fDelegate = ZDelegate.getDefaultDelegate();
        if (getChildrenCount() > 0) {
            Iterator i = getChildrenIterator();
            while (i.hasNext()) {
                ZNode each = (ZNode) i.next();
                // fParent is transient, so each child's link is rebuilt from this node's children
                // list, and the child's delegate hears parentChanged.
                each.setParent(this);
            }
        }
    }
}


// Bounds computation is divided into three different phases. Base Bounds consists of a bounding
// rectangle that bounds the area that this node draws. The local bounds consist of the base bounds
// plus the transform applied to the base bounds. The full bounds consist of all the children's
// full bounds unioned with the nodes local bounds. Transforms applyed to children then are applied
// when we need to compute the full bounds of a node.
