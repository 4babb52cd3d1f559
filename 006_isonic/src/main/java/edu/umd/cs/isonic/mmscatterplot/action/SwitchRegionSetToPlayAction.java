/*
 * Swing action that logs ",circle feedback set" to the trace and then calls switchRegionSetToPlay
 * on the scatterplot; the constructor sets label, icon, tooltip and keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SwitchRegionSetToPlayAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	
	public SwitchRegionSetToPlayAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Logs before switching; trace exceptions are swallowed so the switch still happens.
		try { mmPlot.getMMStatCore().getTrace().record(",circle feedback set"); } catch (Exception ex) {}
		
		mmPlot.switchRegionSetToPlay();
	}
}
