package edu.umd.cs.tinyjazz.navigation;

import edu.umd.cs.tinyjazz.animation.ZAlpha;
import edu.umd.cs.tinyjazz.animation.ZTransformAnimation;
import edu.umd.cs.tinyjazz.util.ZBounds;
import edu.umd.cs.tinyjazz.util.ZCanvas;

import java.awt.geom.AffineTransform;

/**
 * Animates a canvas view to the view bounds of a highlight director: centred, at the director's
 * natural magnification kept between its minimum and maximum.
 */
public class ZCanvasDirector {

    public void directCanvasToHighlightUsing(ZCanvas canvas, ZHighlightDirector director, ZAlpha alpha) {
        // Nothing to show, for example before a tree is opened.
        if (director == null || director.getViewBounds() == null) return;
        AffineTransform destination = computeViewTransform(canvas,director.getViewBounds(),director);
        ZTransformAnimation animation = new ZTransformAnimation(canvas.getViewTransform(),destination);
        try {
            animation.setTargetMethod(ZCanvas.class.getMethod("setViewTransform",new Class[] {AffineTransform.class}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        animation.setTransformTarget(canvas);
        animation.setAlpha(alpha);
        animation.play();
    }

    /**
     * The view transform that shows bounds, given in global coordinates.
     */
    protected AffineTransform computeViewTransform(ZCanvas canvas, ZBounds bounds, ZHighlightDirector director) {
        double scale = director.getNaturalMagnification();
        scale = Math.max(director.getMinMagnification(),Math.min(director.getMaxMagnification(),scale));
        AffineTransform result = AffineTransform.getTranslateInstance(canvas.getWidth() / 2.0,canvas.getHeight() / 2.0);
        result.scale(scale,scale);
        result.translate(-bounds.getCenterX(),-bounds.getCenterY());
        return result;
    }
}
