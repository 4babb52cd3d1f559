/*
 * Swing action that, when fired, asks the plot's interaction parameters to move the information
 * detail level by a fixed step, then logs the resulting level to the trace. The constructor passes
 * text and icon to the superclass and sets desc as tooltip and stroke as the keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class AdjustInformationDetailLevelAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	/**
	 * Step handed unchanged to adjustInformationDetailLevel on every firing; what its value means
	 * is decided there.
	 */
	private int adjustUnit = 0;
	
	public AdjustInformationDetailLevelAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot, int adjustUnit) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
		this.adjustUnit = adjustUnit;
	}
	
	public void actionPerformed(ActionEvent e) {		
		mmPlot.getMMStatCore().getInteractionParameters().adjustInformationDetailLevel(this.mmPlot, this.adjustUnit);
		// Logging comes after the adjustment, so it reads AudioParametersCommon.informationLevel
		// once that call has returned; any trace exception is swallowed and the action still
		// completes.
		try { mmPlot.getMMStatCore().getTrace().record(
				(new StringBuffer(",infoLevel=")).append(AudioParametersCommon.informationLevel).toString()); } catch (Exception ex) {}
	}
}
