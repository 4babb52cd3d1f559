/*
 * On each mouse release, hands the last left-clicked node, the node under the cursor and the event
 * to every registered click listener, in list order.
 */
package edu.umd.cs.treemap;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * A mouse button has been released on the Treemap.
 */
final class
TreemapMouseReleaseListener
extends MouseInputAdapter
{
    final Treemap
    treemap;

    TreemapMouseReleaseListener(Treemap treemap)
    {
        this.treemap = treemap;
    }

    public void mouseReleased(MouseEvent event)
    {
        // The count and the previous click are read once before the loop, so each listener gets
        // the same previous node; the node under the cursor is read again on each pass.
        int size = this.treemap.nodeClickListeners.size();
        TreemapNode previousNodeLeftClick = this.treemap.getNodeLeftClick();

        for(int i = 0; i < size; i++)
        {
            NodeClickListener listener = (NodeClickListener) this.treemap.nodeClickListeners.get(i);
            listener.nodeClick(previousNodeLeftClick, this.treemap.getNodeUnderCursor(), event);
            // Focus returns to the treemap after each listener runs, and not at all when no
            // listener is registered.
            this.treemap.requestFocus();
        }
    }
}
