/*
 * Menu action, labelled by the given text, that ends the whole program with exit status 0 each
 * time it is triggered.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitAction extends AbstractAction {
	private final ApplicationFrame frame;

	ExitAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		System.exit(0);
	}
}
