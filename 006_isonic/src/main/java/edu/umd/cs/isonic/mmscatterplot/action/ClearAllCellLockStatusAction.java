/*
 * Swing action whose firing clears the scatterplot's region locks through clearAllRegionLocks; the
 * constructor sets label, icon, tooltip and keyboard accelerator.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for clearing all region locks.
 *
 */
public class ClearAllCellLockStatusAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	
	public ClearAllCellLockStatusAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Calls the plot directly, not getAISAPlot, and records no trace entry.
		mmPlot.clearAllRegionLocks();
	}
}
