/*
 * Help menu action that opens the Quick Reference page, qref.html, in an 800 by 600 window through
 * the applet's program.
 */
package edu.umd.cs.treemap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class
TreemapQuickReferenceAction
extends AbstractAction
{
    final TreemapApplet
    applet;

    TreemapQuickReferenceAction(TreemapApplet applet, String name)
    {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Reads tmProgram when clicked, so it must already be set.
        this.applet.tmProgram.showHelpFile("Quick Reference", "qref.html", 800, 600);
    }
}
