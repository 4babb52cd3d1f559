/*
 * Swing action that plays one numbered range through the plot returned by getAISAPlot and then
 * logs that range to the trace. Each instance is bound to one range id given at construction.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for playing a range.
 *
 */
public class PlayRangeAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	/**
	 * Range id passed unchanged to playRange and written into the trace entry.
	 */
	private int rangeId = 0;
	
	public PlayRangeAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot, int rangeId) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
		this.rangeId = rangeId;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		mmPlot.getAISAPlot().playRange(rangeId);
		
		// Logged after playback is requested, as ",play " plus the id; for example rangeId 3 gives
		// ",play 3". Trace exceptions are ignored.
		try { mmPlot.getMMStatCore().getTrace().record((new StringBuffer(",play ")).append(rangeId).toString()); } catch (Exception ex) {}
		
	}
}
