/*
 * Menu action, labelled by the given text, that hands each trigger to the frame's saveAsPNG
 * method.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SavePNGAction extends AbstractAction {
	private final ApplicationFrame frame;

	SavePNGAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.frame.saveAsPNG();
	}
}
