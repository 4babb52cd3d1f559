/*
 * Swing action that changes the information detail level by a fixed step and then logs the new
 * level to the trace.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class AdjustInformationDetailLevelAction extends AbstractAction{

	private MMMap mmMap = null;
	/**
	 * Step handed unchanged to adjustInformationDetailLevel; its sign and size are set by whoever
	 * builds the action.
	 */
	private int adjustUnit = 0;
	
	public AdjustInformationDetailLevelAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap, int adjustUnit){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmMap = mmMap;
		this.adjustUnit = adjustUnit;
	}
	
	public void actionPerformed(ActionEvent e){
		mmMap.getMMStatCore().getInteractionParameters().adjustInformationDetailLevel(mmMap,adjustUnit);
		try{
			// Reads the shared static level after the adjustment, so the trace holds the new
			// value; any trace failure is ignored.
			mmMap.getMMStatCore().getTrace().record(new StringBuffer(",infoLevel=").append(AudioParametersCommon.informationLevel).toString());
		}catch(Exception e1){} 
	}
}
