/*
 * Swing action bound to one range key that zooms into that map range, or speaks a prompt when the
 * key is outside 1 to 9.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on zooming into a map range
 */
public class ZoomIntoMapRangeAction extends AbstractAction {

	private MMMap mmMap = null;
	private int rangeKey = 0;
	
	public ZoomIntoMapRangeAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap, int rangeKey){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.mmMap = mmMap;
		this.rangeKey = rangeKey;
	}

	public void actionPerformed(ActionEvent e){
		// Keys such as 0 or 10 get the spoken prompt, while 1 to 9 go to the navigator; neither
		// branch writes a trace entry.
		if (rangeKey < 1 || rangeKey > 9){
			mmMap.getMMStatCore().getSpeechServer().speak("Please select from map range 1 through 9 to zoom into");
		}
		else{
			mmMap.getAisaMapNavigate().zoomInToMapRange(rangeKey);
		}
	}

}
