/*
 * Menu action, labelled by the given text, that makes the frame's preferences component visible
 * each time it is triggered.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPreferencesAction extends AbstractAction {
	private final ApplicationFrame frame;

	ShowPreferencesAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.frame.preferences.setVisible(true);
	}
}
