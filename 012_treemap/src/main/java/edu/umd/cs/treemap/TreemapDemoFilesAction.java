/*
 * Help menu action that opens the Demo Files page, ex_files.html, in an 800 by 600 window through
 * the applet's program.
 */
package edu.umd.cs.treemap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class
TreemapDemoFilesAction
extends AbstractAction
{
    final TreemapApplet
    applet;

    TreemapDemoFilesAction(TreemapApplet applet, String name)
    {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent event)
    {
        this.applet.tmProgram.showHelpFile("Demo Files", "ex_files.html", 800, 600);
    }
}
