/*
 * Swing action that zooms into the map range holding the current region, delegating entirely to
 * the map's navigator; it takes no range key, unlike the numbered zoom action.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ZoomIntoMapRangeRecentRegionAction extends AbstractAction {

	private MMMap mmMap = null;
	
	public ZoomIntoMapRangeRecentRegionAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){	
		mmMap.getAisaMapNavigate().zoomInToMapRangeCurrentRegion();
	}

}
