/*
 * Builds the filter dialog around a new FilterControls, with its menu bar able to close this
 * dialog and the slider panel filling the center.
 */
package edu.umd.cs.isonic.filter;

import edu.umd.cs.isonic.MMStatCore;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The filter window: the attribute sliders and their menu. Opening it speaks the first slider;
 * closing it stops the view's sounds.
 */
public class FilterControlsDialog extends JDialog {

	private FilterControls filterControls;

	/**
	 * listener is final so the anonymous window listener below can use it.
	 */
	public FilterControlsDialog(Frame owner, boolean modal, MMStatCore core, final FilterListener listener) {
		super(owner, "Filter", modal);
		filterControls = new FilterControls(core, listener);
		FilterControlsMenu menu = new FilterControlsMenu(filterControls);
		menu.setWindowToClose(this, "Filter window");
		setJMenuBar(menu.getMenuBar());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(filterControls.getVizFilterControl(), BorderLayout.CENTER);

		addWindowListener(new WindowAdapter() {
			// Stops the view's sounds first, then moves focus to the slider panel so keys reach
			// it, then speaks the current slider.
			public void windowOpened(WindowEvent e) {
				listener.stopCurrAuditoryFeedback();
				filterControls.getVizFilterControl().requestFocusInWindow();
				filterControls.playCurrSliderInformation();
			}
			// Closing also silences the view's sounds.
			public void windowClosed(WindowEvent e) {
				listener.stopCurrAuditoryFeedback();
			}
		});
	}

	public FilterControls getFilterControls() {
		return filterControls;
	}
}
