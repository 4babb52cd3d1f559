/*
 * Turns mouse and keyboard input on the map view into map navigation, sound control and trace
 * records. A mouse press stops all sounds and navigates to the pressed point, converted through
 * the map camera into view coordinates. A drag counts only once the pointer leaves the click
 * wobble radius, and it then navigates again each time the pointer moves the sounding wobble
 * distance from the last navigated point. Keyboard commands use two lookups: an InputMap from
 * keystrokes to names and an ActionMap from those names to action objects. Both maps are chained
 * to the core input listener's maps.
 */
package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.mmmap.action.AdjustInformationDetailLevelAction;
import edu.umd.cs.isonic.mmmap.action.ClearAllRegionsLockStatusAction;
import edu.umd.cs.isonic.mmmap.action.FilterAction;
import edu.umd.cs.isonic.mmmap.action.NavigateToRegionAction;
import edu.umd.cs.isonic.mmmap.action.PlayDetailAction;
import edu.umd.cs.isonic.mmmap.action.PlayMapRangeAction;
import edu.umd.cs.isonic.mmmap.action.PlaySituateInformationAction;
import edu.umd.cs.isonic.mmmap.action.StopAudioAction;
import edu.umd.cs.isonic.mmmap.action.SwitchRegionSetToPlayAction;
import edu.umd.cs.isonic.mmmap.action.SwitchSweepOrderAction;
import edu.umd.cs.isonic.mmmap.action.ToggleCurrRegionLockStatusAction;
import edu.umd.cs.isonic.mmmap.action.ZoomIntoMapRangeAction;
import edu.umd.cs.isonic.mmmap.action.ZoomIntoMapRangeRecentRegionAction;
import edu.umd.cs.isonic.mmmap.action.ZoomOutAction;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * map keys and mouse to actions
 *
 */

public class InputDeviceToAISAMap implements MouseListener, MouseMotionListener, KeyListener {
	/**
	 * Supplies the map navigator, the visual map's camera and the core whose trace and input
	 * listener this class uses.
	 */
	private MMMap mmMap;
	
	/*
	 * the radius of click, any mouse move exceed this value will trigger drag
	 * if the move is very small (possibly because of unsteady hand), possibly one wants to ignore 
	 * this input
	 */
	private int clickWobbleRadius = InteractionParameters.clickWobble;
	/*
	 * the radius of sounding, any mouse move exceed the last sounding position of this value will trigger
	 * sounding
	 * this value imply the smallest sounding position difference
	 */
	private int soundingWobbleRadius = InteractionParameters.soundingWobble;
	
	/**
	 * Where the current press began; used only to decide whether movement has left the click
	 * wobble radius.
	 */
	private int mousePressX;
	private int mousePressY;
	/**
	 * Last position at which navigation happened, or the last click, press or release; the
	 * baseline for the sounding wobble check.
	 */
	private int mousePositionX;
	private int mousePositionY;
	
	/*
	 * whether the mouse action is a drag or not
	 */
	private boolean isDrag = false;
	
	/**
	 * Built in the constructor before setParent is called on them, so they are non-null once
	 * construction finishes.
	 */
	private ActionMap actionMap = null;
	private InputMap inputMap = null;
	
	/**
	 * The maps must be created before their parents are set. With the parents set, Swing falls
	 * back to the core listener's bindings for keystrokes or names not bound here.
	 */
	public InputDeviceToAISAMap(MMMap mmMap) {
		this.mmMap = mmMap;
		createActionMap();
		createInputMap();
		inputMap.setParent(this.mmMap.getMMStatCore().getInputDeviceListener().getInputMap());
		actionMap.setParent(this.mmMap.getMMStatCore().getInputDeviceListener().getActionMap());	
	}
	
	public InputMap getInputMap() {
		return inputMap;
	}
	
	public ActionMap getActionMap() {
		return actionMap;
	}
	/* 
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
	}
	
	/**
	 * For example, with a click wobble radius of 3, a press at (100,100) followed by a drag to
	 * (102,101) is ignored. A drag to (104,101) exceeds the radius on x and starts a drag.
	 */
	public void mouseDragged(MouseEvent e) {
		// Movement is ignored only while both axes stay within the radius. Once isDrag is set,
		// this check is skipped until the next press resets it.
		if (!isDrag && Math.abs(mousePressX - e.getX()) < clickWobbleRadius
			&& Math.abs(mousePressY - e.getY()) < clickWobbleRadius)
			return;
		isDrag = true;
		// This throttles navigation: a drag within the sounding radius of the last navigated point
		// on both axes produces no new navigation.
		if (Math.abs(mousePositionX - e.getX()) < soundingWobbleRadius
				&& Math.abs(mousePositionY - e.getY()) < soundingWobbleRadius)
				return;
		
		// The baseline moves before navigating, so the next throttle check measures from this
		// point.
		mousePositionX = e.getX();
		mousePositionY = e.getY();
		
		Point mouseScreenPos = e.getPoint();
		// localToView maps component pixel coordinates into the camera's view space, so the
		// navigator receives map coordinates regardless of pan or zoom.
		Point viewPos = (Point)mmMap.getVizMap().getCamera().localToView(mouseScreenPos);
		mmMap.getAisaMapNavigate().navigateToMapPosition(viewPos.x, viewPos.y);
	}
	
	/**
	 * A click only moves the sounding baseline; the press that precedes it has already navigated.
	 */
	public void mouseClicked(MouseEvent e) {
		mousePositionX = e.getX();
		mousePositionY = e.getY();
	}
	/* 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}
	
	/* 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}
	
	/* 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// These values stay fixed for the whole press and are the origin for the click-versus-drag
		// test.
		mousePressX = e.getX();
		mousePressY = e.getY();
		
		mousePositionX = e.getX();
		mousePositionY = e.getY();
		
		// a new press starts as a click until it moves beyond the wobble radius
		isDrag = false;
		// Any audio still playing is stopped before navigating to the newly pressed point.
		mmMap.getAisaMapNavigate().stopAllSounds();
		Point mouseScreenPos = e.getPoint();
		Point viewPos = (Point)mmMap.getVizMap().getCamera().localToView(mouseScreenPos);
		mmMap.getAisaMapNavigate().navigateToMapPosition(viewPos.x, viewPos.y);
	}
	
	/* 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		mousePositionX = e.getX();
		mousePositionY = e.getY();
		
		// Both branches stop all sounds, so any release ends audio whether or not the press became
		// a drag.
		if (isDrag) {
			mmMap.getAisaMapNavigate().stopAllSounds();
		}
		else {
			mmMap.getAisaMapNavigate().stopAllSounds();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		// Every key press, bound or not, is logged with a millisecond timestamp and key code. Any
		// exception from tracing is swallowed, so key handling continues.
		try {
			mmMap.getMMStatCore().getTrace().record("\n"+System.currentTimeMillis()+",k="+e.getKeyCode());
		}catch (Exception e1) {
		}
		
		// getModifiers() equal to 2 matches the Ctrl mask only when no other modifier is held, so
		// Ctrl+Shift+T does not open the prompt.
		if (e.getKeyCode() == KeyEvent.VK_T && 
				e.getModifiers() == 2) { //ctrl T
			System.out.println("Ctrl+T typed, prompt for trial id");
			String inputValue = JOptionPane.showInputDialog("Please input an id to indicate the begining/ending of a task/trial");
			// The dialog returns null when cancelled. Null and whitespace-only input both skip the
			// trace record.
			if (inputValue != null && !inputValue.trim().equals("")) {
				try {
					mmMap.getMMStatCore().getTrace().recordln("\n\n"+System.currentTimeMillis()+",***Task/Trial:"+inputValue+"\n");
				}catch (Exception eee) {
					// A failed trial marker ends the program instead of letting the session
					// continue without it.
					System.out.println("Cannot record trace for Task/Trial:"+inputValue+". Please restart the program");
					System.exit(0);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent event) {
	}
	
	/**
	 * The names used here must match the strings in createInputMap exactly. The integer argument
	 * passed to each action selects that action's variant, for example the map part to play or
	 * zoom into.
	 */
	private void createActionMap() {
		actionMap = new ActionMap();
		//	play whole map range
		actionMap.put("playMapRange0", 
				new PlayMapRangeAction("Play current map range", null, "Play an automatic sweep of current map", null, mmMap, 0));
		//	play specific ranges of the map
		for (int i = 1; i <= 9; i++) {
			// Together with "playMapRange0" this gives ten entries, playMapRange0 to
			// playMapRange9.
			actionMap.put("playMapRange"+i, 
					new PlayMapRangeAction("Play range "+i, null, "Play part "+i+" of current map range", null, mmMap, i));
		}
		//	navigate to region
		actionMap.put("navigateToRegionNext", 
				new NavigateToRegionAction("Next", 
						null, "Go to the next region according to the current sweep order", null, mmMap, 2));
		// Previous, next and the four directions are told apart only by the integer passed to
		// NavigateToRegionAction.
		actionMap.put("navigateToRegionPrev", 
				new NavigateToRegionAction("Previous", 
						null, "Go to the previous region according to the current sweep order", null, mmMap, 1));
		actionMap.put("navigateToRegionLeft", 
				new NavigateToRegionAction("Go left", 
						null, "Go to the region to the left", null, mmMap, 5));
		actionMap.put("navigateToRegionRight", 
				new NavigateToRegionAction("Go right", 
						null, "Go to the region to the right", null, mmMap, 6));
		actionMap.put("navigateToRegionUp", 
				new NavigateToRegionAction("Go up", 
						null, "Go to the region above", null, mmMap, 3));
		actionMap.put("navigateToRegionDown", 
				new NavigateToRegionAction("Go down", 
						null, "Go to the region below", null, mmMap, 4));
		//	audio
		actionMap.put("increaseInfoLevel", 
				new AdjustInformationDetailLevelAction("Increase", 
						null, "Increase feedback detail level by one", null, mmMap, 1));
		// Same action class as increase; the +1 or -1 argument sets the direction of the level
		// change.
		actionMap.put("decreaseInfoLevel", 
				new AdjustInformationDetailLevelAction("Decrease", 
						null, "Decrease feedback detail level by one", null, mmMap, -1));
		//	map interaction
		for (int i = 1; i <= 9; i++) {
			// Only zoomIn1 to zoomIn9 exist, matching the Ctrl+numpad bindings, which start at 1.
			actionMap.put("zoomIn"+i, 
					new ZoomIntoMapRangeAction("Zoom into "+i, 
							null, "Zoom into map range "+i, null, mmMap, i));
		}
		actionMap.put("zoomInRecentRegion", 
				new ZoomIntoMapRangeRecentRegionAction("Zoom in", 
						null, "Zoom into the neighbor of recent region", null, mmMap));
		actionMap.put("zoomOut", 
				new ZoomOutAction("Zoom out", 
						null, "Zoom out", null, mmMap));
		actionMap.put("filter", 
				new FilterAction("Filter", 
						null, "Filter by slider", null, mmMap));
		actionMap.put("detail", 
				new PlayDetailAction("Details-on-demand", 
						null, "Play detailed information of current region", null, mmMap));
		actionMap.put("toggleLock", 
				new ToggleCurrRegionLockStatusAction("Select/Unselect", 
						null, "Toggle the select status of current region", null, mmMap));
		actionMap.put("clearAllLocks", 
				new ClearAllRegionsLockStatusAction("Unselect all", 
						null, "Unselect all regions", null, mmMap));
		actionMap.put("situate", 
				new PlaySituateInformationAction("Status information", 
						null, "Play information about the current interface status", null, mmMap));
		actionMap.put("switchRegionSet", 
				new SwitchRegionSetToPlayAction("Circle region set", 
						null, "Choose the next region set to play",null,mmMap));
		actionMap.put("switchSweepOrder", 
				new SwitchSweepOrderAction("Switch sweep order", 
						null, "switch sweep order",null,mmMap));
		actionMap.put("stopAudio", 
				new StopAudioAction("Stop audio", 
						null, "Stop playing the current audio",null,mmMap));
	}
	
	/**
	 * KeyEvent.VK_NUMPAD0 + i works because the numpad key codes are consecutive. Numpad 0 plays
	 * the whole map range; numpad 1 to 9 play the numbered parts.
	 */
	private void createInputMap() {
		inputMap = new InputMap();
		//	key pad number
		for (int i = 0; i <= 9; i++)
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0 + i, 0), "playMapRange"+i);
		//	ctrl key pad number
		for (int i = 1; i <= 9; i++)
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0 + i, KeyEvent.CTRL_DOWN_MASK), "zoomIn"+i);
		//	+, -
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "increaseInfoLevel");
		// The keypad + and - keys adjust the feedback detail level by one step each press.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "decreaseInfoLevel");
		//	ENTER, ESC, LEFT, RIGHT, UP, DOWN
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "zoomInRecentRegion");
		// Escape zooms out, while Enter zooms into the area around the recent region.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "zoomOut");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "navigateToRegionLeft");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "navigateToRegionRight");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "navigateToRegionUp");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "navigateToRegionDown");
		// N and P follow the current sweep order, unlike the arrow keys, which move by direction.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "navigateToRegionNext");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0), "navigateToRegionPrev");
		//	F
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "filter");
		//	SPACE
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "detail");
		// Plain L toggles the current region's selection.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), "toggleLock");
		// Ctrl+L is a separate keystroke from plain L and unselects every region.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK), "clearAllLocks");
		// The keypad multiply key switches the sweep order used by next and previous.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0), "switchSweepOrder");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0), "situate");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "stopAudio");
		// A cycles to the next region set to play, and S stops the audio currently playing.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), "switchRegionSet");
	}
}
