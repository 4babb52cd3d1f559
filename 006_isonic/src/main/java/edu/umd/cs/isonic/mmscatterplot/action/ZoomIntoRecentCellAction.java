/*
 * Swing action that, when fired, calls zoomInToCurrentCell on the plot returned by getAISAPlot;
 * the constructor sets label, icon, tooltip and keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for zoom into cell.
 *
 */
public class ZoomIntoRecentCellAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
    
    public ZoomIntoRecentCellAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Takes no cell argument; which cell is zoomed is decided by the plot's own current-cell
		// state.
		mmPlot.getAISAPlot().zoomInToCurrentCell();
	}
}
