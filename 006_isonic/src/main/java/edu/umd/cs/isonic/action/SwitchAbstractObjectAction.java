/*
 * Holds the action that asks the core to move focus on from the component currently in focus.
 */
package edu.umd.cs.isonic.action;

import edu.umd.cs.isonic.MMStatCore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Switches to the next data view: map, table, scatterplot.
 */
public class SwitchAbstractObjectAction extends AbstractAction {

	private MMStatCore core = null;

	public SwitchAbstractObjectAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMStatCore core){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.core = core;
	}

	public void actionPerformed(ActionEvent e){
		// With no component in focus there is nothing to move on from, so the action does nothing.
		if (core.getCurrentComponentInFocus() != null)
			core.transferFocus(core.getCurrentComponentInFocus());
	}

}
