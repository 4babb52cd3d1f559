package edu.umd.cs.tinyjazz.navigation;

import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.util.ZBounds;

import java.util.List;

/**
 * Implemented by a node that tells a canvas director how to show it, and the cursor handler
 * where the keys lead from it. Directions: 0 up, 1 down, 2 right, 3 left, 4 in, 5 out.
 */
public interface ZHighlightDirector {

    public ZBounds getEntireBounds();
    public ZBounds getHighlightBounds();
    /**
     * The bounds, in global coordinates, that the view should show; null when there are none.
     */
    public ZBounds getViewBounds();
    public double getMaxMagnification();
    public double getMinMagnification();
    public double getNaturalMagnification();
    /**
     * The neighbor the key for the direction leads to, or null.
     */
    public ZNode getNeighborInDirection(int direction);
    public List getNeighbors();
}
