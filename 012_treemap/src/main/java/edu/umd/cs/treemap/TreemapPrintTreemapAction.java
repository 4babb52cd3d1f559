/*
 * File menu action that calls filePrintTreemap on the applet's program when chosen.
 */
package edu.umd.cs.treemap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class
TreemapPrintTreemapAction
extends AbstractAction
{
    final TreemapApplet
    applet;

    TreemapPrintTreemapAction(TreemapApplet applet, String name)
    {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent event)
    {
        // tmProgram is read at click time, so it must be set by then.
        this.applet.tmProgram.filePrintTreemap();
    }
}
