/*
 * Holds the About action, which speaks a short description of iSonic and shows the same text in a
 * modal message box over the main frame.
 */
package edu.umd.cs.isonic.action;

import edu.umd.cs.isonic.MMStatCore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Speaks and shows general information about iSonic.
 */
public class OpenAboutiSonicPanelAction extends AbstractAction {

	private MMStatCore core = null;

	public OpenAboutiSonicPanelAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMStatCore core){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.core = core;
	}

	public void actionPerformed(ActionEvent e){
		String about = "It plays the values of the regions of a map, a table or a scatterplot as sounds.";
		// Speech is started first because showMessageDialog blocks until the box is closed; the
		// spoken tail tells the user that Enter closes it.
		core.getSpeechServer().speak(about + " Press Enter to close.");
		JOptionPane.showMessageDialog(core, about, "About iSonic", JOptionPane.INFORMATION_MESSAGE);
	}

}
