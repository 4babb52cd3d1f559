package edu.umd.cs.treemap;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Hides the pop up of the Treemap when the mouse leaves it.
 */
final class
TreemapMouseExitListener
extends MouseInputAdapter
{
    final Treemap
    treemap;

    TreemapMouseExitListener(Treemap treemap)
    {
        this.treemap = treemap;
    }

    public void mouseExited(MouseEvent event)
    {
        // Hides the pop-up every time the mouse leaves, whatever the pop-up setting is.
        this.treemap.getPopUp().setVisible(false);
        this.treemap.requestFocus();
    }
}
