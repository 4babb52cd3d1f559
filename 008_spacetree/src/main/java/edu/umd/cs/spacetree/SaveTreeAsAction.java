/*
 * Menu action, labelled by the given text, that hands each trigger to the frame's saveAs method
 * with no file argument.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveTreeAsAction extends AbstractAction {
	private final ApplicationFrame frame;

	SaveTreeAsAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.frame.saveAs();
	}
}
