/*
 * Swing action that zooms back out through the map's navigator; it is the counterpart of the two
 * zoom-in actions and logs nothing to the trace.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action on zooming out to the entire map range
 */
public class ZoomOutAction extends AbstractAction {

	private MMMap mmMap = null;
	
	public ZoomOutAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);
		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){
		mmMap.getAisaMapNavigate().zoomOut();
	}

}
