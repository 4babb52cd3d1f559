/*
 * Maps keyboard input on the table to named Swing actions that act on the shared MMTable. The
 * constructor first builds an ActionMap from action names to action objects, each holding the
 * table. It then builds an InputMap from keystrokes to those same names. Both maps are chained to
 * the core input device listener's maps, so keys and names not defined here are looked up there.
 * The table installs the two maps and also registers this object as its key and mouse listener,
 * but only key presses do anything: they append the time and key code to the core's trace.
 */
package edu.umd.cs.isonic.mmtable;

import edu.umd.cs.isonic.mmtable.action.AdjustInformationDetailLevelAction;
import edu.umd.cs.isonic.mmtable.action.CancelAllSortingAction;
import edu.umd.cs.isonic.mmtable.action.ClearAllRegionsLockStatusAction;
import edu.umd.cs.isonic.mmtable.action.FilterAction;
import edu.umd.cs.isonic.mmtable.action.NavigateToRegionAction;
import edu.umd.cs.isonic.mmtable.action.PlayDetailAction;
import edu.umd.cs.isonic.mmtable.action.PlaySituateInformationAction;
import edu.umd.cs.isonic.mmtable.action.SelectCurrAttrAction;
import edu.umd.cs.isonic.mmtable.action.StopAudioAction;
import edu.umd.cs.isonic.mmtable.action.SwitchCurrColumnValueOrderAction;
import edu.umd.cs.isonic.mmtable.action.SwitchNavigationResolutionAction;
import edu.umd.cs.isonic.mmtable.action.SwitchRegionSetToPlayAction;
import edu.umd.cs.isonic.mmtable.action.ToggleCurrRegionLockStatusAction;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class InputDeviceToAISATable implements KeyListener, MouseListener{
	
	/**
	 * Table handed to every action built here, and the route to the core for the trace and the
	 * parent maps.
	 */
	private MMTable mmTable;
	
	private ActionMap actionMap;
	private InputMap  inputMap;
	
	/**
	 * Both maps must be built before the setParent calls, because those calls dereference them.
	 * The core's input device listener must already exist when the table constructs this object.
	 */
	public InputDeviceToAISATable(MMTable mmTable){
		this.mmTable = mmTable;
		createActionMap();
		createInputMap();
		
		// With these parents, a name or keystroke missing here is looked up in the core listener's
		// maps. Shared bindings therefore still work while the table has focus, and entries
		// defined here take precedence.
		actionMap.setParent(this.mmTable.getMMStatCore().getInputDeviceListener().getActionMap());
		inputMap.setParent (this.mmTable.getMMStatCore().getInputDeviceListener().getInputMap ());
	}

	public ActionMap getActionMap() {
		return actionMap;
	}
	public InputMap getInputMap() {
		return inputMap;
	}

	/**
	 * Every press, bound or not, is logged as a new line of "time,k=code", using milliseconds
	 * since the epoch and the raw AWT key code. Any exception from the trace is caught and
	 * dropped, so it does not propagate into key dispatch.
	 */
	public void keyPressed(KeyEvent e) {
		try {
		mmTable.getMMStatCore().getTrace().record(new StringBuffer("\n").append(System.currentTimeMillis()).append(",k=").append(e.getKeyCode()).toString());
		} catch (Exception e1){}
	}
	/**
	 * Typed and released keys and all mouse events are ignored; the mouse listener registration
	 * only reaches these empty handlers.
	 */
	public void keyTyped  (KeyEvent e) {}
	public void keyReleased  (KeyEvent e) { 
	}
	
	public void mouseEntered (MouseEvent e) {}
	public void mouseExited  (MouseEvent e) {}
	public void mouseClicked (MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {
	}
	public void mousePressed (MouseEvent e) {}

	/**
	 * Every name used in createInputMap needs an action stored under the same string, here or in
	 * the parent map. The InputMap stores only names, so a name with no action anywhere does
	 * nothing.
	 */
	private void createActionMap(){
		actionMap = new ActionMap();
		
		// The last argument is the step applied to the detail level: +1 here and -1 for the
		// decrease entry below.
		actionMap.put
			(  "increaseInfoLevel", 
				new AdjustInformationDetailLevelAction
					("Increase", 
					null, 
					"Increase feedback detail level by one", 
				    null,
				    mmTable,
				    1));
		
		actionMap.put
		(  "decreaseInfoLevel", 
			new AdjustInformationDetailLevelAction
				("Decrease", 
				 null, 
				 "Decrease feedback detail level by one", 
			    null,
			    mmTable,
			    -1));
		
		// The eight navigation actions share one class and differ only in their texts and the
		// trailing integer. That integer is therefore what tells them apart, so keep each number
		// paired with its name.
		actionMap.put
			(  "navigateToLeft", 
				new NavigateToRegionAction
					("Go left", 
					null, 
					"Go to the table cell to the left", 
				    null,
				    mmTable,
				    5));
		actionMap.put
			(  "navigateToRight", 
				new NavigateToRegionAction
					("Go right", 
					null, 
					"Go to the table cell to the right", 
				    null,
				    mmTable,
				    6));
		actionMap.put
		(  "navigateToUp", 
			new NavigateToRegionAction
				("Go up", 
				null, 
				"Go to the table cell above", 
			    null,
			    mmTable,
			    3));
		actionMap.put
			(  "navigateToDown", 
				new NavigateToRegionAction
					("Go down", 
					null, 
					"Go to the table cell below", 
				    null,
				    mmTable,
				    4));
		actionMap.put
		(  "navigateToFirst", 
			new NavigateToRegionAction
				("Go to left edge", 
				null, 
				"Go to the table cell to the far left", 
			    null,
			    mmTable,
			    7));
		actionMap.put
			(  "navigateToLast", 
				new NavigateToRegionAction
					("Go to right edge", 
					null, 
					"Go to the table cell to the far right", 
				    null,
				    mmTable,
				    8));
		actionMap.put
			(  "navigateToTop", 
					new NavigateToRegionAction
						("Go to top edge", 
						null, 
						"Go to the table cell at top", 
					    null,
					    mmTable,
					    9));
			actionMap.put
				(  "navigateToBottom", 
					new NavigateToRegionAction
						("Go to bottom edge", 
						null, 
						"Go to the table cell at bottom", 
					    null,
					    mmTable,
					    10));

		// The remaining actions take only the table and read whatever state they need from it when
		// fired.
		actionMap.put
		(  "filter", 
			new FilterAction
				("Filter", 
				null, 
				"Filter by slider", 
			    null,
			    mmTable));
		actionMap.put
		(  "detail", 
			new PlayDetailAction
				("Details-on-demand", 
				null, 
				"Play detailed information of current region", 
			    null,
			    mmTable));
		actionMap.put
		(  "toggleLock", 
			new ToggleCurrRegionLockStatusAction
				("Select/Unselect", 
				null, 
				"Toggle the select status of current region", 
			    null,
			    mmTable));
		actionMap.put
		(  "clearAllLocks", 
			new ClearAllRegionsLockStatusAction
				("Unselect all", 
				null, 
				"Unselect all regions", 
			    null,
			    mmTable));
		actionMap.put
		(  "situate", 
			new PlaySituateInformationAction
			("Status information", 
					null, 
					"Play information about the current interface status", 
				    null,
				    mmTable));
		actionMap.put
		(  "stopAudio", 
			new StopAudioAction
				("Stop Audio", 
				null, 
				"Stop playing the current audio", 
			    null,
			    mmTable));
		actionMap.put
		(  "switchRegionSet", 
			new SwitchRegionSetToPlayAction
				("Circle region set", 
				null, 
				"Choose the next region set to play", 
			    null,
			    mmTable));
		actionMap.put
		(  "navigationUnit", 
			new SwitchNavigationResolutionAction
				("Toggle navigation mode", 
				null, 
				"Switch between cell navigation and row/column navigation", 
			    null,
			    mmTable));
		
		// The sort and add-sort entries use the same class and differ only in the first flag:
		// false here, true below. This matches their descriptions of dropping or keeping other
		// columns' sortings. The second flag is false in both.
		actionMap.put
		(  "sortCurrColumn", 
			new SwitchCurrColumnValueOrderAction
				("Sort by current column", 
				null, 
				"Cancel sortings on other columns and resort the values in the current column ", 
				null,
				mmTable,
				false,
				false)); 
		
		actionMap.put
		(  "addSortCurrColumn", 
			new SwitchCurrColumnValueOrderAction
				("Add sorting by current column", 
				null, 
				"Keep existing sortings on other columns and furthur sort the values by the current column ", 
				null,
				mmTable,
				true,
				false));

		actionMap.put
		(  "cancelAllSortings", 
			new CancelAllSortingAction
				("Cancel all sortings", 
				null, 
				"Cancel all sortings ", 
				null,
				mmTable)); 
		actionMap.put
		(  "selectAttr", 
			new SelectCurrAttrAction
				("Select current variable", 
				null, 
				"Select the variable of the current column", 
				null,
				mmTable)); 
  	}
	
	/**
	 * Lookups match key code and modifiers exactly, so one key can carry several bindings. For
	 * example, L alone toggles the current region, Ctrl+L clears all locks, and Shift+L selects
	 * the column's variable.
	 */
	private void createInputMap(){
		inputMap = new InputMap();
		// VK_ADD and VK_SUBTRACT are the numeric keypad plus and minus keys, not the main-row
		// keys.
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_ADD,       0), "increaseInfoLevel");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT,  0), "decreaseInfoLevel");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,      0), "navigateToLeft");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,     0), "navigateToRight");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_UP,        0), "navigateToUp");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,      0), "navigateToDown");
		// Plain Home and End move to the row's far left and far right cells, while the Ctrl
		// variants below go to the top and bottom instead.
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_HOME,      0), "navigateToFirst");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_END,       0), "navigateToLast");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_HOME,      KeyEvent.CTRL_DOWN_MASK),   "navigateToTop");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_END,       KeyEvent.CTRL_DOWN_MASK),   "navigateToBottom");
		
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "filter");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0 ), "detail");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_L, 0 ), "toggleLock");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK ), "clearAllLocks");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.SHIFT_DOWN_MASK ), "selectAttr");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_I, 0), "situate");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "stopAudio");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), "switchRegionSet");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_M, 0), "navigationUnit");
		
		// O sorts by the current column after dropping other sortings, Shift+O adds the column to
		// the existing sort, and Ctrl+O cancels all sortings.
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "sortCurrColumn");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.SHIFT_DOWN_MASK), "addSortCurrColumn");
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK), "cancelAllSortings");
  	}
}
