/*
 * Swing action that, when fired, calls stopCurrAuditoryFeedback on the scatterplot; the
 * constructor sets label, icon, tooltip and keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class StopAudioAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	
	public StopAudioAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Goes through the plot itself, not getAISAPlot, and records no trace entry.
		mmPlot.stopCurrAuditoryFeedback();
	}
}
