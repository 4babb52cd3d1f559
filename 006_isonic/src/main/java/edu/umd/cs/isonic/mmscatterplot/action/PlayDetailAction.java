/*
 * Swing action that, when fired, has the plot returned by getAISAPlot play its detail output; the
 * constructor sets label, icon, tooltip and keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for playing detail level cell.
 *
 */
public class PlayDetailAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	
	public PlayDetailAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Writes no trace entry, unlike the range playback action.
		mmPlot.getAISAPlot().playDetail();
		
	}
}
