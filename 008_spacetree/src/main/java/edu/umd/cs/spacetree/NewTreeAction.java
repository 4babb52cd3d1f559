/*
 * Menu action, labelled by the given text, that hands each trigger to the frame's newTree method.
 */
package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NewTreeAction extends AbstractAction {
	private final ApplicationFrame frame;

	NewTreeAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		this.frame.newTree();
	}
}
