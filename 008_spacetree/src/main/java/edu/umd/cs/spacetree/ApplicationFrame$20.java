package edu.umd.cs.spacetree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the "just got focus" flag true only between gaining focus and the next release.
 */
class ApplicationFrame$20 extends FocusAdapter {
	private final ApplicationFrame frame;

	ApplicationFrame$20(ApplicationFrame applicationframe) {
		this.frame = applicationframe;
	}

	public void focusGained(FocusEvent focusevent) {
		this.frame.searchFieldJustGotFocus = true;
	}

	public void focusLost(FocusEvent focusevent) {
		// Clearing on focus loss keeps a stale flag from selecting text on a later click.
		this.frame.searchFieldJustGotFocus = false;
	}
}
