/*
 * Pans a tinyjazz canvas by moving its view transform by the distance the mouse travels between
 * drag events. fLastPoint holds the previous canvas point from press through the drags and is
 * cleared on release.
 */
package edu.umd.cs.tinyjazz.handlers;

import edu.umd.cs.tinyjazz.kernel.ZEventHandler;
import edu.umd.cs.tinyjazz.util.ZInputEvent;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Dragging the mouse moves the canvas view with it, pixel for pixel.
 */
public class ZPanEventHandler extends ZEventHandler {

    protected Point2D fLastPoint;

    public void mousePressed(ZInputEvent event) {
        fLastPoint = event.getCanvasPoint();
    }

    public void mouseDragged(ZInputEvent event) {
        Point2D point = event.getCanvasPoint();
        // A drag with no recorded press only stores the point, so the first such event moves
        // nothing.
        if (fLastPoint != null) {
            AffineTransform view = event.getCanvas().getViewTransform();
            // preConcatenate applies the shift after the current view transform, so a 5-pixel drag
            // moves the view 5 pixels at any zoom.
            view.preConcatenate(AffineTransform.getTranslateInstance(point.getX() - fLastPoint.getX(),point.getY() - fLastPoint.getY()));
            event.getCanvas().setViewTransform(view);
        }
        fLastPoint = point;
    }

    public void mouseReleased(ZInputEvent event) {
        fLastPoint = null;
    }
}
