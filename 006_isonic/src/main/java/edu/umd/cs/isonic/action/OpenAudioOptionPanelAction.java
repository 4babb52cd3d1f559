/*
 * Holds the action that opens a modal Audio Options dialog built around a
 * SoundPropertiesAdjustPanel for the core.
 */
package edu.umd.cs.isonic.action;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.SoundPropertiesAdjustPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Opens the audio options dialog, where the instruments, volumes and lengths of the sounds are set.
 */
public class OpenAudioOptionPanelAction extends AbstractAction {

	private MMStatCore core = null;

	public OpenAudioOptionPanelAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMStatCore core){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.core = core;
	}

	public void actionPerformed(ActionEvent e){
		core.getSpeechServer().speak("audio options");
		// The dialog is modal, so actionPerformed returns only after the dialog is closed; the
		// spoken announcement is therefore started before it opens.
		JDialog dialog = new JDialog(core, "Audio Options", true);
		JPanel owner = new JPanel();
		// The panel handed to SoundPropertiesAdjustPanel asks for 980 x 480 pixels.
		owner.setPreferredSize(new Dimension(980, 480));
		dialog.setContentPane(new SoundPropertiesAdjustPanel(owner, core));
		// pack sizes the dialog to its content before the dialog is centred over the main frame.
		dialog.pack();
		dialog.setLocationRelativeTo(core);
		dialog.setVisible(true);
	}

}
