package edu.umd.cs.spacetree;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class OpenTreeAction extends AbstractAction {
	private final ApplicationFrame frame;

	OpenTreeAction(ApplicationFrame applicationframe, String s) {
		super(s);
		this.frame = applicationframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		// A null result loads nothing.
		File file = this.frame.open();

		if (file != null) {
			try {
				this.frame.open(file.toString(), null, null, false, null, true);
			} catch (Exception exception) {
				// Only a failure to start the load is printed here; the loader tells the user
				// when the file cannot be read.
				exception.printStackTrace();
			}
		}
	}
}
