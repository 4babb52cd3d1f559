package edu.umd.cs.tinyjazz.util;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle used for base, full and damage bounds. A bounds with no width or no height is
 * empty, and adding to an empty bounds replaces it, so a union can start from resetToZero.
 */
public class ZBounds extends Rectangle2D.Double {

    public ZBounds() {
        super();
    }

    public ZBounds(double x, double y, double width, double height) {
        super(x,y,width,height);
    }

    /**
     * Empty rectangles are skipped, so they never pull the union towards the origin.
     */
    public void add(Rectangle2D r) {
        if (r.isEmpty()) return;
        if (isEmpty()) {
            setRect(r);
        } else {
            super.add(r);
        }
    }

    public void add(double x, double y, double width, double height) {
        add(new Rectangle2D.Double(x,y,width,height));
    }

    public Point2D getCenter2D() {
        return new Point2D.Double(getCenterX(),getCenterY());
    }

    /**
     * Moves every side inwards by dx and dy; negative values grow the bounds. Returns this.
     */
    public ZBounds inset(double dx, double dy) {
        setRect(x + dx,y + dy,width - 2 * dx,height - 2 * dy);
        return this;
    }

    public void resetToZero() {
        setRect(0,0,0,0);
    }

    /**
     * Grows the bounds to the nearest whole numbers that enclose it.
     */
    public void expandNearestIntegerDimensions() {
        double minX = Math.floor(x);
        double minY = Math.floor(y);
        setRect(minX,minY,Math.ceil(x + width) - minX,Math.ceil(y + height) - minY);
    }
}
