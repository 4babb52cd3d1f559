/*
 * Swing action that, when fired, clears the lock status of every region by delegating to the map
 * it was built with.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on clearing all regions' lock status
 */
public class ClearAllRegionsLockStatusAction extends AbstractAction {

	private MMMap mmMap = null;
	
	public ClearAllRegionsLockStatusAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		// Must be non-null before the first firing, since actionPerformed uses it without a check.
		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){
		mmMap.clearAllRegionLocks();
	}

}
