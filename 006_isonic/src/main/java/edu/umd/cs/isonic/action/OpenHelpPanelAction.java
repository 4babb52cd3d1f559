/*
 * Holds the action that opens a HelpDialog as large as the main frame is at the moment of the
 * call.
 */
package edu.umd.cs.isonic.action;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.help.HelpDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Opens the spoken help window on doc/stepByStep.html.
 */
public class OpenHelpPanelAction extends AbstractAction {

	private MMStatCore core = null;

	public OpenHelpPanelAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMStatCore core){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.core = core;
	}

	public void actionPerformed(ActionEvent e){
		HelpDialog help = new HelpDialog(core, false, core);
		// The size is read on each call, so a resized main frame gives a help window of the new
		// size; a new dialog is made every time.
		help.setSize(core.getWidth(), core.getHeight());
		help.setVisible(true);
	}

}
