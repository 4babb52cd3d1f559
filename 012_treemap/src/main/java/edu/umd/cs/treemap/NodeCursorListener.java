package edu.umd.cs.treemap;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Told when the cursor moves from one node of the Treemap to another.
 */
public interface
NodeCursorListener
{
    /**
     * @param previousNode the node the cursor left, or null
     * @param node the node now under the cursor, or null
     * @param graphics graphics of the treemap, may be null
     * @param point the cursor position
     */
    public void nodeCursor(TreemapNode previousNode, TreemapNode node, Graphics graphics, Point point);
}
