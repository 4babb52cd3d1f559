/*
 * Turns a pair of fractions into a point on a node's base bounds, in the node's local coordinates.
 * The static factories cover the eight compass points. locatePointOn works the point out afresh on
 * each call, so it follows any later change to the bounds.
 */
package edu.umd.cs.tinyjazz.util;

import edu.umd.cs.tinyjazz.kernel.ZNode;

import java.awt.geom.Point2D;

/**
 * Locates a compass point on a node's base bounds. The fractions give the position across the
 * width and down the height: north is (0.5, 0), south east is (1, 1).
 */
public class ZBoundsLocator extends ZLocator {

    /**
     * The fractions are not clamped; values outside 0 to 1 give points outside the bounds.
     */
    protected double fXFraction;
    protected double fYFraction;

    public ZBoundsLocator(double xFraction, double yFraction) {
        fXFraction = xFraction;
        fYFraction = yFraction;
    }

    public static ZBoundsLocator createNorthLocator() {return new ZBoundsLocator(0.5,0);}
    public static ZBoundsLocator createSouthLocator() {return new ZBoundsLocator(0.5,1);}
    public static ZBoundsLocator createEastLocator() {return new ZBoundsLocator(1,0.5);}
    public static ZBoundsLocator createWestLocator() {return new ZBoundsLocator(0,0.5);}
    public static ZBoundsLocator createNorthEastLocator() {return new ZBoundsLocator(1,0);}
    public static ZBoundsLocator createNorthWestLocator() {return new ZBoundsLocator(0,0);}
    public static ZBoundsLocator createSouthEastLocator() {return new ZBoundsLocator(1,1);}
    public static ZBoundsLocator createSouthWestLocator() {return new ZBoundsLocator(0,1);}

    public Point2D locatePointOn(ZNode node, Point2D result) {
        if (result == null) result = new Point2D.Double();
        ZBounds b = node.getBaseBoundsReference();
        // Example: base bounds (10, 20, 100, 40) with the east locator (1, 0.5) give (10 + 100, 20
        // + 20) = (110, 40).
        result.setLocation(b.x + b.width * fXFraction,b.y + b.height * fYFraction);
        return result;
    }
}
