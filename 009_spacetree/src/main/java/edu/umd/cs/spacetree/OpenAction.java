/*
 * Swing action whose label is also what it opens: when fired, it passes its own name to the frame
 * held by the applet.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenAction extends AbstractAction {

    private final ApplicationApplet applet;

    OpenAction(final ApplicationApplet applet, final String name) {
        super(name);
        this.applet = applet;
    }

    public void actionPerformed(final ActionEvent ae) {
        // The name given to the constructor through super(name) is read back here as the value to
        // open.
        final String value = (String) getValue(AbstractAction.NAME);
        applet.frame.open(value, null, null, false, null);
    }
}
