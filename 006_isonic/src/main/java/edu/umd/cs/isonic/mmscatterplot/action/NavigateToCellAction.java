/*
 * Swing action that moves among sounding objects in the current range in one of six directions,
 * logging the direction word to the trace before navigating. The constructor fixes the direction
 * and derives its label once.
 */
package edu.umd.cs.isonic.mmscatterplot.action;

import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for navigating between sounding objects in the current range.
 *
 */
public class NavigateToCellAction extends AbstractAction {
	private MMScatterplot mmPlot = null;
	/**
	 * Direction code: 1 previous, 2 next, 3 up, 4 down, 5 left, 6 right; defaults to 2.
	 */
	private int direction = 2;
	private String dirDesc = "next";
	
	public NavigateToCellAction(String text, ImageIcon icon,
			       String desc, KeyStroke stroke, MMScatterplot mmPlot, int direction) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmPlot = mmPlot;
		this.direction = direction;
		
		// A code outside 1 to 6 keeps the default label "next" but is still passed unchanged to
		// navigation; for example 7 logs ",next" while navigating with 7.
		switch (this.direction) {
			case 1 :
				dirDesc = "previous";
				break;
			case 2 :
				dirDesc = "next";
				break;
			case 3 :
				dirDesc = "up";
				break;
			case 4 :
				dirDesc = "down";
				break;
			case 5 :
				dirDesc = "left";
				break;
			case 6 :
				dirDesc = "right";
				break;
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// Records first and swallows any trace exception, so navigation runs even if logging
		// fails.
		try { mmPlot.getMMStatCore().getTrace().record((new StringBuffer(",").append(dirDesc)).toString()); } catch (Exception ex) {}
		
		mmPlot.getAISAPlot().navigateToSoundingObjectInCurrRange(direction);
		
	}
}
