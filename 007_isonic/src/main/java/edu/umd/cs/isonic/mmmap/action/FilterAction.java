/*
 * Swing action that builds a new filter controls dialog each time it fires and shows it beside the
 * main window.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.filter.FilterControlsDialog;
import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Action on filtering
 */
public class FilterAction extends AbstractAction {
	
	private MMMap mmMap = null;
	
	public FilterAction(String text, ImageIcon icon, String desc, KeyStroke stroke, MMMap mmMap){
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, stroke);

		this.mmMap = mmMap;
	}
	
	public void actionPerformed(ActionEvent e){		
		//call filter dialog
		FilterControlsDialog filterDialog = new FilterControlsDialog(mmMap.getMMStatCore(),true, mmMap.getMMStatCore(), mmMap);
		filterDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The dialog is a quarter of the main window's width and its full height, placed three
		// quarters across: a 1200-wide window gives a 300-wide dialog at x=900, y=0.
		filterDialog.setSize(mmMap.getMMStatCore().getWidth()/4,mmMap.getMMStatCore().getHeight());
		filterDialog.setLocation((mmMap.getMMStatCore().getWidth()/4)*3,0);
		filterDialog.show(true); 
	}

}
