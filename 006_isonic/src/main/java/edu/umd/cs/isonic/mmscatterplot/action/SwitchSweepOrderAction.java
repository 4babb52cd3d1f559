/*
 * Swing action that logs ",switch sweep order" to the trace and then calls switchSweepOrder on the
 * plot returned by getAISAPlot; the constructor sets label, icon, tooltip and keyboard
 * accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SwitchSweepOrderAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	
	public SwitchSweepOrderAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Logging comes first, and any exception from it is swallowed so the order switch always
		// runs.
		try { mmPlot.getMMStatCore().getTrace().record(",switch sweep order"); } catch (Exception ex) {}
		
		mmPlot.getAISAPlot().switchSweepOrder();
	}
}
