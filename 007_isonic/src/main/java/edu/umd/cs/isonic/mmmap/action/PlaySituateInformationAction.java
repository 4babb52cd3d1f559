/*
 * Swing action that hands a request to play situate information to the map's navigator; unlike the
 * navigation and playback actions, it writes nothing to the trace.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on listening to situate information 
 */
public class PlaySituateInformationAction extends AbstractAction {
	
	private MMMap mmMap = null;
	
	public PlaySituateInformationAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		// Must be non-null, since actionPerformed uses it without a check.
		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){
		mmMap.getAisaMapNavigate().playSituateInfo();
	}

}
