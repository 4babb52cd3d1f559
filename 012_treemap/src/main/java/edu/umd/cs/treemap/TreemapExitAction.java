/*
 * Exit menu action that calls dispose on the applet's program and then stop on the applet, in that
 * order.
 */
package edu.umd.cs.treemap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class
TreemapExitAction
extends AbstractAction
{
    final TreemapApplet
    applet;

    TreemapExitAction(TreemapApplet applet, String name)
    {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent event)
    {
        this.applet.tmProgram.dispose();
        this.applet.stop();
    }
}
