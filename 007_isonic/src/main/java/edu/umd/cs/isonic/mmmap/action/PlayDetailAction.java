/*
 * Swing action that asks the map's navigator to play the detail audio; it keeps no state beyond
 * the map and writes nothing to the trace.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PlayDetailAction extends AbstractAction {
	
	private MMMap mmMap = null;
	
	public PlayDetailAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){
		mmMap.getAisaMapNavigate().playDetail();	
	}	
}
