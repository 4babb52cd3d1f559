/*
 * Swing action that stops the auditory feedback the map is currently playing, by calling the map
 * directly rather than its navigator.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on stopping current auditory playing 
 */
public class StopAudioAction extends AbstractAction {
	
	private MMMap mmMap = null;

	public StopAudioAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		// Must be set before firing, since actionPerformed uses it without a check.
		this.mmMap = mmMap;		
	}
	
	public void actionPerformed(ActionEvent e){		
		mmMap.stopCurrAuditoryFeedback();
	}

}
