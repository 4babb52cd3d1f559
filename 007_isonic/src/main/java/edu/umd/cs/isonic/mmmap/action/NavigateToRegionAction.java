/*
 * Swing action that moves to the sounding object in a given direction within the current range,
 * first logging a word for that direction to the trace.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on navigating to a region along a particular direction
 */
public class NavigateToRegionAction extends AbstractAction {

	private MMMap mmMap = null;
	private int direction = 2;
	/**
	 * Trace word for the direction; codes outside 1 to 6 leave it at "next", while the raw code is
	 * still passed to navigation.
	 */
	private String dirDesc = "next";
	
	public NavigateToRegionAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap, int direction){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.mmMap = mmMap;
		this.direction = direction;

		// direction codes: 1 previous, 2 next, 3 up, 4 down, 5 left, 6 right
		switch (direction){
			case 1:
				dirDesc = "previous"; break;
			case 2:
				dirDesc = "next"; break;
			case 3:
				dirDesc = "up"; break;
			case 4:
				dirDesc = "down"; break;
			case 5:
				dirDesc = "left"; break;
			case 6:
				dirDesc = "right"; break;
				default: break;
		}
	}
	
	public void actionPerformed(ActionEvent e){
		try{
			// Logging comes before navigation, and a trace failure is caught and ignored, so the
			// move still runs.
			mmMap.getMMStatCore().getTrace().record(new StringBuffer(",").append(dirDesc).toString());
		}catch(Exception e1){} 

		mmMap.getAisaMapNavigate().navigateToSoundingObjectInCurrRange(direction);
	}
}
