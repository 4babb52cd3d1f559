/*
 * Swing action that logs a fixed trace entry and then switches which region set the map sonifies.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on switching between different region sets for sonification
 */
public class SwitchRegionSetToPlayAction extends AbstractAction {
	
	private MMMap mmMap = null;
	
	public SwitchRegionSetToPlayAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){
		try{
			// Recorded before the switch so the entry precedes its effect; a failing trace write
			// is ignored and the switch still runs.
			mmMap.getMMStatCore().getTrace().record(",circle feedback set");
		}catch(Exception e1){} 

		mmMap.switchRegionSetToPlay();
	}
}
