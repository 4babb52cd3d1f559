package edu.umd.cs.treemap;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard navigation: up moves the cursor to the parent node, enter
 * zooms into the node under the cursor, escape zooms out one level.
 */
final class
TreemapKeyListener
extends KeyAdapter
{
    final Treemap
    treemap;

    TreemapKeyListener(Treemap treemap)
    {
        this.treemap = treemap;
    }

    public void keyPressed(KeyEvent event)
    {
        TreemapNode node = this.treemap.getNodeUnderCursor();
        TreemapNode upNode = (node != null) ? node.getParent() : null;
        // Only set by Enter on a leaf.
        TreemapNode leafParent = null;

        if(event.getKeyCode() == KeyEvent.VK_UP)
        {
            // Does nothing with no current node or at the top of the tree.
            if(node == null || upNode == null)
            {
                return ;
            }

            this.treemap.nodeCursor(
                node,
                upNode,
                this.treemap.getGraphics(),
                new Point(upNode.getBounds().x, upNode.getBounds().y)
            );
        }
        else if (event.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if(node == null)
            {
                return ;
            }
            // Clears the selected click before the view root changes.
            this.treemap.nodeLeftClick = null;
            this.treemap.repaint();

            // A leaf cannot become the root, so its parent is zoomed into instead; a leaf at the
            // top gives a null root.
            if(node.isLeaf())
            {
                leafParent = node.getParent();
                this.treemap.getModel().setUserRoot(leafParent);
            }
            else
            {
                this.treemap.getModel().setUserRoot(node);
            }
        }
        else if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            TreemapNode parent = this.treemap.getModel().getUserRoot().getParent();
            // Escape at the top root does nothing.
            if(parent != null)
            {
                this.treemap.getModel().setUserRoot(parent);
            }
        }
    }
}
