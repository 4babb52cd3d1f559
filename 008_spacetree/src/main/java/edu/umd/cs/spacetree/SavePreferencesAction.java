/*
 * Menu action, labelled by the given text, that calls savePreferences on the frame's preferences
 * object each time it is triggered.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SavePreferencesAction extends AbstractAction {
	private final ApplicationFrame frame;

	SavePreferencesAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.frame.preferences.savePreferences();
	}
}
