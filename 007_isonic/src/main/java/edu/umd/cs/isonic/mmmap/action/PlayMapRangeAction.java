/*
 * Swing action that plays one numbered map range and then logs which range was played.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on listening to a map range
 */
public class PlayMapRangeAction extends AbstractAction {

	private MMMap mmMap = null;
	/**
	 * Passed to playMapRange without a range check, unlike the zoom action, which limits keys to 1
	 * through 9.
	 */
	private int mapRangeId = 0;

	public PlayMapRangeAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap, int mapRangeId){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.mmMap = mmMap;
		this.mapRangeId = mapRangeId;
	}

	public void actionPerformed(ActionEvent e){
		mmMap.getAisaMapNavigate().playMapRange(mapRangeId);
		try{
			// A range id of 3 logs ",play 3"; trace errors are swallowed after playMapRange has
			// already been called.
			mmMap.getMMStatCore().getTrace().record(new StringBuffer(",play ").append(mapRangeId).toString());
		}catch(Exception e1){} 
	}

}
