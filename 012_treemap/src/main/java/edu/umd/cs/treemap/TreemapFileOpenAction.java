/*
 * Open menu action whose display name is also the file to load. When clicked, it hands that name
 * to the program's fileOpen as a relative File, with null as the second argument.
 */
package edu.umd.cs.treemap;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

final class
TreemapFileOpenAction
extends AbstractAction
{
    final TreemapApplet
    applet;

    TreemapFileOpenAction(TreemapApplet applet, String name)
    {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent event)
    {
        // "Name" is the Action.NAME key, so this is the string passed to the constructor.
        String fileName = (String) this.getValue("Name");
        // The program resolves the name in the applet's fileSourceDir.
        this.applet.tmProgram.fileOpen(new File(fileName), null);
    }
}
