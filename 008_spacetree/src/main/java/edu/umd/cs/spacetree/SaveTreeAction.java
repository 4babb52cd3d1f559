/*
 * Menu action that saves to the frame's currentFile, read when triggered rather than when built,
 * so it follows later changes.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveTreeAction extends AbstractAction {
	private final ApplicationFrame frame;

	SaveTreeAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.frame.save(this.frame.currentFile);
	}
}
