package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves to the name set by the last load, without prompting.
 */
class ApplicationFrame$4 extends AbstractAction {
	private final ApplicationFrame frame;

	ApplicationFrame$4(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.frame.save(this.frame.currentFile);
	}
}
