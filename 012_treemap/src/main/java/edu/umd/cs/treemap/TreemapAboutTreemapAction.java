/*
 * Help menu action that opens the About Treemap page, aboutt.html, in a 550 by 400 window through
 * the applet's program.
 */
package edu.umd.cs.treemap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class
TreemapAboutTreemapAction
extends AbstractAction
{
    final TreemapApplet
    applet;

    TreemapAboutTreemapAction(TreemapApplet applet, String name)
    {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Reads tmProgram when clicked, so it must already be set.
        this.applet.tmProgram.showHelpFile("About Treemap", "aboutt.html", 550, 400);
    }
}
