package edu.umd.cs.tinyjazz.util;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Wraps the graphics a node tree is drawn on. Transforms and transparencies are pushed on the way
 * down the tree and popped on the way up.
 */
public class ZRenderContext {

    protected Graphics2D fGraphics;
    protected ArrayList fTransformStack = new ArrayList();
    protected ArrayList fCompositeStack = new ArrayList();

    public ZRenderContext(Graphics2D graphics) {
        fGraphics = graphics;
    }

    public Graphics2D getGraphics() {
        return fGraphics;
    }

    public void setHighQuality() {
        fGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        fGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        fGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
    }

    public void setPaint(Paint paint) {
        fGraphics.setPaint(paint);
    }

    public void fillShape(Shape shape) {
        fGraphics.fill(shape);
    }

    /**
     * The clip in the current coordinates, or an unbounded rectangle when there is no clip.
     */
    public Rectangle2D getLocalClip() {
        Shape clip = fGraphics.getClip();
        if (clip == null) {
            return new Rectangle2D.Double(-Double.MAX_VALUE / 2,-Double.MAX_VALUE / 2,Double.MAX_VALUE,Double.MAX_VALUE);
        }
        return clip.getBounds2D();
    }

    public void pushTransform(AffineTransform transform) {
        fTransformStack.add(fGraphics.getTransform());
        fGraphics.transform(transform);
    }

    public void popTransform(AffineTransform transform) {
        fGraphics.setTransform((AffineTransform) fTransformStack.remove(fTransformStack.size() - 1));
    }

    /**
     * Multiplies the current alpha by transparency; 1 leaves drawing opaque.
     */
    public void pushTransparency(float transparency) {
        Composite old = fGraphics.getComposite();
        fCompositeStack.add(old);
        if (transparency < 1) {
            float alpha = transparency;
            if (old instanceof AlphaComposite) {
                alpha *= ((AlphaComposite) old).getAlpha();
            }
            fGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        }
    }

    public void popTransparency(float transparency) {
        fGraphics.setComposite((Composite) fCompositeStack.remove(fCompositeStack.size() - 1));
    }
}
