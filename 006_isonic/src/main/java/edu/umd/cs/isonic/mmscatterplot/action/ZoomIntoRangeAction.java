/*
 * Swing action that zooms the plot returned by getAISAPlot into one numbered range, or speaks a
 * prompt when the bound key is out of range. Each instance is tied to one range key given at
 * construction.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for zoom into range.
 *
 */
public class ZoomIntoRangeAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	/**
	 * Range key that must lie between 1 and 9 for zooming to occur.
	 */
	private int rangeKey = 0;
	
	public ZoomIntoRangeAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot, int rangeKey) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
		this.rangeKey = rangeKey;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Only keys 1 through 9 reach zoomInToRange; a key such as 0 or 10 instead makes the
		// speech server ask for a valid range, and no zoom is requested.
		if ((this.rangeKey >= 1) && (this.rangeKey <= 9)) {
			mmPlot.getAISAPlot().zoomInToRange(rangeKey);
		} else {
			mmPlot.getMMStatCore().getSpeechServer().speak("Please select from range 1 through 9 to zoom into");
		}
	}
}
