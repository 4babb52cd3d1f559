package edu.umd.cs.tinyjazz.util;

import edu.umd.cs.tinyjazz.kernel.ZNode;

import java.awt.geom.Point2D;

/**
 * Finds a point on a node, in the node's local coordinates.
 */
public abstract class ZLocator {

    /**
     * Fills result, or a new point when result is null, and returns it.
     */
    public abstract Point2D locatePointOn(ZNode node, Point2D result);
}
