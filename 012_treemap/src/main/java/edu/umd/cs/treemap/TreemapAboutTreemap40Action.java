/*
 * Help menu action that opens the About Treemap 4.0 page, aboutp.html, in an 800 by 600 window
 * through the applet's program.
 */
package edu.umd.cs.treemap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class
TreemapAboutTreemap40Action
extends AbstractAction
{
    final TreemapApplet
    applet;

    TreemapAboutTreemap40Action(TreemapApplet applet, String name)
    {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent event)
    {
        // tmProgram is read at click time, so it must be set by then.
        this.applet.tmProgram.showHelpFile("About Treemap 4.0", "aboutp.html", 800, 600);
    }
}
