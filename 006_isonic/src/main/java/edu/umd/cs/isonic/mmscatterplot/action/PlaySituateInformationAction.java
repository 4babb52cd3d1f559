/*
 * Swing action that, when fired, calls playSituateInfo on the plot returned by getAISAPlot; the
 * constructor sets label, icon, tooltip and keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for playing situate information.
 *
 */
public class PlaySituateInformationAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	
	public PlaySituateInformationAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {		
		// Writes no trace entry.
		mmPlot.getAISAPlot().playSituateInfo();
	}
}
