package edu.umd.cs.treemap;

import java.awt.event.MouseEvent;

/**
 * Told when a node of the Treemap is clicked.
 */
public interface
NodeClickListener
{
    /**
     * @param previousNode the node clicked before, or null
     * @param node the node under the cursor at the click, or null
     */
    public void nodeClick(TreemapNode previousNode, TreemapNode node, MouseEvent event);
}
