/*
 * Swing action that flips the lock status of the current region through the map's navigator;
 * unlike clearing all locks, it acts on one region and goes through the navigator rather than the
 * map.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on toggling current region's lock status
 */
public class ToggleCurrRegionLockStatusAction extends AbstractAction {
	
	private MMMap mmMap = null;
	
	public ToggleCurrRegionLockStatusAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){
		mmMap.getAisaMapNavigate().toggleCurrentRegionLockStatus();
	}
}
