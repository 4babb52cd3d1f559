package edu.umd.cs.tinyjazz.nodes;

import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.util.ZBoundsLocator;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * A small square child that marks a point of its parent's base bounds, such as a corner. It
 * follows the parent whenever the parent's base bounds change.
 */
public class ZBoundsHandle extends ZNode {

    public static double HANDLE_SIZE = 6;

    protected ZBoundsLocator fLocator;

    public ZBoundsHandle(ZBoundsLocator locator) {
        super();
        fLocator = locator;
        setPaint(Color.black);
        setBaseSize(HANDLE_SIZE,HANDLE_SIZE);
    }

    public boolean isHandleNode() {return true;}

    public void setParent(ZNode parent) {
        super.setParent(parent);
        relocate();
    }

    public void parentBaseLayoutInvalidated() {
        relocate();
    }

    protected void relocate() {
        if (getParent() == null) return;
        Point2D p = fLocator.locatePointOn(getParent(),null);
        setBaseBounds(p.getX() - HANDLE_SIZE / 2,p.getY() - HANDLE_SIZE / 2,HANDLE_SIZE,HANDLE_SIZE);
    }
}
