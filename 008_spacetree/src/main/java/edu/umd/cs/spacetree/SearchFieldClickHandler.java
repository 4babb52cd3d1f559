/*
 * Mouse listener working with the focus handler's flag on the frame: the first release after the
 * search field gains focus queues one SearchFieldSelectAll task.
 */
package edu.umd.cs.spacetree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SearchFieldClickHandler extends MouseAdapter {
	final ApplicationFrame frame;

	SearchFieldClickHandler(ApplicationFrame applicationframe) {
		this.frame = applicationframe;
	}

	public void mouseReleased(MouseEvent mouseevent) {
		super.mouseReleased(mouseevent);

		if (this.frame.searchFieldJustGotFocus) {
			this.frame.searchFieldJustGotFocus = false;

			// Deferred so it runs after the current mouse event is handled.
			SwingUtilities.invokeLater(new SearchFieldSelectAll(this));
		}
	}
}
