/*
 * Declares the close and open calls of a popup, along with shared constants: a widget priority,
 * eight snap positions numbered 0 to 7, a visibility delay, the values HAH, HAW and HAO, and a
 * gap.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions;


public abstract interface IFixBugsPopup {

	static final int WIDGET_PRIORITY= 15;
	final static int SNAP_POSITION_UNDER_RIGHT_FIELD= 0;
	final static int SNAP_POSITION_OVER_RIGHT_FIELD= 1;
	final static int SNAP_POSITION_UNDER_LEFT_FIELD= 2;
	final static int SNAP_POSITION_OVER_LEFT_FIELD= 3;
	final static int SNAP_POSITION_BOTTOM_RIGHT= 4;
	final static int SNAP_POSITION_BOTTOM_LEFT= 5;
	final static int SNAP_POSITION_TOP_LEFT= 6;
	final static int SNAP_POSITION_TOP_RIGHT= 7;
	final static int POPUP_VISIBILITY_DELAY= 300;
	
	
	final static int HAH= 10;
	final static int HAW= 8;
	final static int HAO= 10;

	final static int GAP= 2;

	public void close();

	public void open(boolean isReopen);
}
