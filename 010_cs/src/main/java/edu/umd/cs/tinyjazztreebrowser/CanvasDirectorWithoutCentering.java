package edu.umd.cs.tinyjazztreebrowser;

import edu.umd.cs.tinyjazz.navigation.ZCanvasDirector;
import edu.umd.cs.tinyjazz.navigation.ZHighlightDirector;
import edu.umd.cs.tinyjazz.util.ZBounds;
import edu.umd.cs.tinyjazz.util.ZCanvas;

import java.awt.geom.AffineTransform;

/**
 * Moves the view only as far as it takes to bring the highlight's view bounds in, keeping the
 * magnification. Bounds larger than the view are aligned at their top-left corner.
 */
public class CanvasDirectorWithoutCentering extends ZCanvasDirector {

    protected AffineTransform computeViewTransform(ZCanvas canvas, ZBounds bounds, ZHighlightDirector director) {
        ZBounds view = canvas.getViewBounds();
        double x = view.x;
        double y = view.y;
        if (bounds.width > view.width || bounds.x < view.x) {
            x = bounds.x;
        } else if (bounds.getMaxX() > view.getMaxX()) {
            x = bounds.getMaxX() - view.width;
        }
        if (bounds.height > view.height || bounds.y < view.y) {
            y = bounds.y;
        } else if (bounds.getMaxY() > view.getMaxY()) {
            y = bounds.getMaxY() - view.height;
        }
        AffineTransform result = canvas.getViewTransform();
        result.translate(view.x - x, view.y - y);
        return result;
    }
}
