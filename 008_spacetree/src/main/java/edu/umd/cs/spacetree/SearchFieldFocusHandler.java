/*
 * Keeps searchFieldJustGotFocus true from focus gain until the first mouse release or focus loss,
 * so only that first click triggers select-all.
 */
package edu.umd.cs.spacetree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SearchFieldFocusHandler extends FocusAdapter {
	private final ApplicationFrame frame;

	SearchFieldFocusHandler(ApplicationFrame applicationframe) {
		this.frame = applicationframe;
	}

	public void focusGained(FocusEvent focusevent) {
		this.frame.searchFieldJustGotFocus = true;
	}

	public void focusLost(FocusEvent focusevent) {
		this.frame.searchFieldJustGotFocus = false;
	}
}
