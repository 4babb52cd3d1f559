package edu.umd.cs.tinyjazz.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An affine transform with the rotation, scale and translation setters the nodes use, and
 * transforms of dimensions and rectangles. A rectangle maps to the bounds of its four mapped
 * corners.
 */
public class ZAffineTransform extends AffineTransform {

    public ZAffineTransform() {
        super();
    }

    public ZAffineTransform(AffineTransform transform) {
        super(transform);
    }

    public double getRotation() {
        return Math.atan2(getShearY(),getScaleX());
    }

    public void setRotation(double theta) {
        rotate(theta - getRotation());
    }

    /**
     * The uniform scale, the length of the mapped unit x vector.
     */
    public double getScale() {
        return Point2D.distance(0,0,getScaleX(),getShearY());
    }

    /**
     * Scales about the local origin, so the translation is kept.
     */
    public void setScale(double scale) {
        double ds = scale / getScale();
        scale(ds,ds);
    }

    public void scaleByAboutPoint(double ds, double px, double py) {
        translate(px,py);
        scale(ds,ds);
        translate(-px,-py);
    }

    public void setTranslation(double tx, double ty) {
        setTransform(getScaleX(),getShearY(),getShearX(),getScaleY(),tx,ty);
    }

    public Dimension2D transform(Dimension2D src, Dimension2D dst) {
        Point2D d = deltaTransform(new Point2D.Double(src.getWidth(),src.getHeight()),null);
        if (dst == null) dst = (Dimension2D) src.clone();
        dst.setSize(Math.abs(d.getX()),Math.abs(d.getY()));
        return dst;
    }

    public Dimension2D inverseTransform(Dimension2D src, Dimension2D dst) {
        return createInverseOrIdentity().transform(src,dst);
    }

    public Rectangle2D transform(Rectangle2D src, Rectangle2D dst) {
        if (dst == null) dst = new ZBounds();
        if (src.isEmpty()) {
            // Empty bounds stay empty; only their origin is mapped.
            Point2D p = transform(new Point2D.Double(src.getX(),src.getY()),null);
            dst.setRect(p.getX(),p.getY(),0,0);
            return dst;
        }
        double[] pts = {src.getMinX(),src.getMinY(),src.getMaxX(),src.getMinY(),
                        src.getMaxX(),src.getMaxY(),src.getMinX(),src.getMaxY()};
        transform(pts,0,pts,0,4);
        double minX = pts[0], minY = pts[1], maxX = pts[0], maxY = pts[1];
        for (int i = 2; i < 8; i += 2) {
            minX = Math.min(minX,pts[i]);
            maxX = Math.max(maxX,pts[i]);
            minY = Math.min(minY,pts[i + 1]);
            maxY = Math.max(maxY,pts[i + 1]);
        }
        dst.setRect(minX,minY,maxX - minX,maxY - minY);
        return dst;
    }

    public Rectangle2D inverseTransform(Rectangle2D src, Rectangle2D dst) {
        return createInverseOrIdentity().transform(src,dst);
    }

    /**
     * A singular transform, for example at scale 0, maps nothing back, so the identity is used.
     */
    protected ZAffineTransform createInverseOrIdentity() {
        try {
            return new ZAffineTransform(createInverse());
        } catch (NoninvertibleTransformException e) {
            return new ZAffineTransform();
        }
    }
}
