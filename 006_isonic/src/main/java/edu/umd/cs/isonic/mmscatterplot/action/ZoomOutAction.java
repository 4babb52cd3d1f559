/*
 * Swing action that, when fired, calls zoomOut on the plot returned by getAISAPlot; the
 * constructor sets label, icon, tooltip and keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for zoom out the plot.
 *
 */
public class ZoomOutAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	
	public ZoomOutAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Takes no argument and records no trace entry.
		mmPlot.getAISAPlot().zoomOut();
	}
}
