package edu.umd.cs.treemap;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * The mouse has been moved on the Treemap.  We now need to figure out
 * if we've moved to a new node.  If we have, then the NodeCursorListeners
 * for the treemap must be appropriately activated.
 */
final class
TreemapMouseMoveListener
extends MouseMotionAdapter
{
    final Treemap
    treemap;

    TreemapMouseMoveListener(Treemap treemap)
    {
        this.treemap = treemap;
    }

    public void mouseMoved(MouseEvent event)
    {
        TreemapNode previousNodeUnderCursor = this.treemap.getNodeUnderCursor();
        // Hit testing starts at the user root and goes no deeper than the user maximum depth, so
        // zoom and depth decide which node counts.
        TreemapNode nodeUnderCursor = this.treemap.getModel().getUserRoot().findNodeContainingPoint(
            event.getX(),
            event.getY(),
            this.treemap.getLeftNestingOffset(),
            this.treemap.getTopNestingOffset(),
            this.treemap.getRightNestingOffset(),
            this.treemap.getBottomNestingOffset(),
            this.treemap.getModel().getUserMaximumDepth()
        );

        // Compares references; listeners fire only when the node under the cursor changes,
        // including into or out of null.
        if(nodeUnderCursor != previousNodeUnderCursor)
        {
            int size = this.treemap.nodeCursorListeners.size();

            for(int i = 0; i < size; i++)
            {
                NodeCursorListener listener = (NodeCursorListener) this.treemap.nodeCursorListeners.get(i);
                // Each listener gets its own Graphics from getGraphics, which may be null while
                // the treemap is not displayable.
                listener.nodeCursor(
                    previousNodeUnderCursor,
                    nodeUnderCursor,
                    this.treemap.getGraphics(),
                    new Point(event.getX(), event.getY())
                 );

                this.treemap.requestFocus();
            }
        }
    }
}
