/*
 * Turns mouse and keyboard input on the map into navigation and commands. A press navigates to the
 * map point under the pointer, a drag keeps navigating as the pointer moves, and a release stops
 * all sounds, while each key press is logged to the core's trace. Named actions are built in an
 * ActionMap and bound to key strokes in an InputMap, and both maps fall back to the core
 * listener's maps for anything not bound here.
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
import edu.umd.cs.isonic.mmmap.action.ToggleCurrRegionLockStatusAction;
import edu.umd.cs.isonic.mmmap.action.ZoomIntoMapRangeAction;
import edu.umd.cs.isonic.mmmap.action.ZoomIntoMapRangeRecentRegionAction;
import edu.umd.cs.isonic.mmmap.action.ZoomOutAction;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class InputDeviceToAISAMap implements MouseListener, MouseMotionListener, KeyListener
{

    private MMMap mmMap; 
    /**
     * While the pointer stays less than this many pixels from the press point on both axes, the
     * gesture still counts as a click and not a drag.
     */
    private int clickWobbleRadius = InteractionParameters.clickWobble;
    /**
     * The minimum movement on either axis since the last navigated position before a drag
     * navigates again.
     */
    private int soundingWobbleRadius = InteractionParameters.soundingWobble;
    /**
     * Where the current button press began; the click-wobble test measures from here.
     */
    private int mousePressX, mousePressY;
    /**
     * The last position that triggered navigation during a drag; press, click and release also
     * update it.
     */
    private int mousePositionX, mousePositionY;
    /**
     * Set once a drag leaves the click radius, and reset by each press.
     */
    private boolean isDrag = false;
    private ActionMap actionMap = null;
    private InputMap inputMap = null;

    public InputDeviceToAISAMap(MMMap mmMap)
    {
		// Both maps must exist before their parents are set; a key stroke or action name missing
		// here is then looked up in the core listener's maps.
		this.mmMap = mmMap;
		this.createActionMap();
		this.createInputMap();
		this.inputMap.setParent(this.mmMap.getMMStatCore().getInputDeviceListener().getInputMap());
		this.actionMap.setParent(this.mmMap.getMMStatCore().getInputDeviceListener().getActionMap());
    }

    public InputMap getInputMap()
    {
    	return this.inputMap;
    }

    public ActionMap getActionMap()
    {
    	return this.actionMap;
    }
    
    public void mouseMoved(MouseEvent e)
    {

    }

    public void mouseDragged(MouseEvent e)
    {
		// With a radius of 5, a press at (100, 100) and a drag to (103, 104) is ignored, while
		// (105, 100) starts a drag because one axis reaches the radius.
		if(!this.isDrag)
		{
		    if(Math.abs(this.mousePressX - e.getX())<this.clickWobbleRadius && Math.abs(this.mousePressY - e.getY())<this.clickWobbleRadius)
		    {
				return;
		    }
		}
		// Once this is set, later drag events skip the click test until the next press.
		this.isDrag = true;
		
		// Throttles navigation: only a move of at least soundingWobbleRadius on some axis since
		// the last navigated point triggers another one.
		if(Math.abs(this.mousePositionX - e.getX())<this.soundingWobbleRadius && Math.abs(this.mousePositionY - e.getY())<this.soundingWobbleRadius)
		{
		    return;
		}
		this.mousePositionX = e.getX();
		this.mousePositionY = e.getY();
	
		Point mouseScreenPos = e.getPoint();
		// Navigation works in map coordinates, so the screen point is converted through the camera
		// first.
		Point viewPos = (Point)this.mmMap.getVizMap().getCamera().localToView(mouseScreenPos);
		this.mmMap.getAisaMapNavigate().navigateToMapPosition(viewPos.x, viewPos.y);
    }


    public void mouseClicked(MouseEvent e)
    {
		this.mousePositionX = e.getX();
		this.mousePositionY = e.getY();
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
		this.mousePressX = e.getX();
		this.mousePressY = e.getY();
		this.mousePositionX = e.getX();
		this.mousePositionY = e.getY();
		// A press navigates at once without waiting for the drag thresholds, and it resets both
		// movement references to this point.
		this.isDrag = false;
		
		Point mouseScreenPos = e.getPoint();
		Point viewPos = (Point)this.mmMap.getVizMap().getCamera().localToView(mouseScreenPos);
		this.mmMap.getAisaMapNavigate().navigateToMapPosition(viewPos.x, viewPos.y);
    }

    public void mouseReleased(MouseEvent e)
    {
		this.mousePositionX = e.getX();
		this.mousePositionY = e.getY();
		// A release stops sounds whether or not the press became a drag.
		if(this.isDrag)
		{
		    this.mmMap.getAisaMapNavigate().stopAllSounds();
		}
		else
		{
		    this.mmMap.getAisaMapNavigate().stopAllSounds();
		}
    }

    public void keyTyped(KeyEvent event)
    {
    	
    }

    public void keyPressed(KeyEvent e)
    {
      // Appends a line made of a newline, the time in milliseconds, ",k=" and the key code; any
      // exception from the trace is caught and dropped so input handling continues.
      try
      {
        this.mmMap.getMMStatCore().getTrace().record(new StringBuffer("\n").append(System.currentTimeMillis()).append(",k=").append(e.getKeyCode()).toString());
      }
      catch(Exception e1)
      {
      }
    }

    public void keyReleased(KeyEvent event)
    {
    	
    }

    private void createActionMap()
    {
    	// Action names here must exactly match the strings bound in createInputMap; the
    	// StringBuffer-built names give playMapRange0 to playMapRange9 and zoomIn1 to zoomIn9.
    	actionMap = new ActionMap();
        actionMap.put("playMapRange0",  new PlayMapRangeAction("Play current map range", null, "Play an automatic sweep of current map", null, this.mmMap, 0));
        for(int i=1; i<=9; i++)
        {
	    	actionMap.put(new StringBuffer("playMapRange").append(i).toString(), new PlayMapRangeAction(new StringBuffer("Play range ").append(i).toString(), null, new StringBuffer("Play part ").append(i).append(" of current map range").toString(), null, this.mmMap, i));
        }
        
        actionMap.put("navigateToRegionNext",  new NavigateToRegionAction("Next", null, "Go to the next region according to the current sweep order", null, this.mmMap, 2));
    	actionMap.put("navigateToRegionPrev",  new NavigateToRegionAction("Previous", null, "Go to the previous region according to the current sweep order", null, this.mmMap, 1));
    	actionMap.put("navigateToRegionLeft",  new NavigateToRegionAction("Go left", null, "Go to the region to the left", null, this.mmMap, 5));
    	actionMap.put("navigateToRegionRight",  new NavigateToRegionAction("Go right", null, "Go to the region to the right", null, this.mmMap, 6));
    	actionMap.put("navigateToRegionUp",  new NavigateToRegionAction("Go up", null, "Go to the region above", null, this.mmMap, 3));
    	actionMap.put("navigateToRegionDown",  new NavigateToRegionAction("Go down", null, "Go to the region below", null, this.mmMap, 4));
	
    	actionMap.put("increaseInfoLevel",  new AdjustInformationDetailLevelAction("Increase", null, "Increase feedback detail level by one", null, this.mmMap, 1));
    	actionMap.put("decreaseInfoLevel",  new AdjustInformationDetailLevelAction("Decrease", null, "Decrease feedback detail level by one", null, this.mmMap, -1));
	
        // There is no zoomIn0, so keypad 0 with Ctrl gets no zoom binding.
        for(int i=1; i<=9; i++)
        {
	    	actionMap.put(new StringBuffer("zoomIn").append(i).toString(), new ZoomIntoMapRangeAction(new StringBuffer("Zoom into ").append(i).toString(), null, new StringBuffer("Zoom into map range ").append(i).toString(), null, this.mmMap, i));
        }
        
        actionMap.put("zoomInRecentRegion", new ZoomIntoMapRangeRecentRegionAction("Zoom in", null, "Zoom into the neighbor of recent region", null, this.mmMap));
        actionMap.put("zoomOut",  new ZoomOutAction("Zoom out", null, "Zoom out", null, this.mmMap));
        actionMap.put("filter",  new FilterAction("Filter", null, "Filter by slider", null, this.mmMap));
        actionMap.put("detail",  new PlayDetailAction("Details-on-demand", null, "Play detailed information of current region", null, this.mmMap));
        
        actionMap.put("toggleLock",  new ToggleCurrRegionLockStatusAction("Select/Unselect", null, "Toggle the select status of current region", null, this.mmMap));
        actionMap.put("clearAllLocks",  new ClearAllRegionsLockStatusAction("Unselect all", null, "Unselect all regions", null, this.mmMap));

        actionMap.put("situate", new PlaySituateInformationAction("Status information", null, "Play information about the current interface status", null, this.mmMap));
        actionMap.put("switchRegionSet", new SwitchRegionSetToPlayAction("Circle region set", null, "Choose the next region set to play", null, this.mmMap));
    
        actionMap.put("stopAudio", new StopAudioAction("Stop audio", null, "Stop playing the current audio", null, this.mmMap));
    }

    private void createInputMap()
    {
    	// Bindings are pressed key strokes with no modifier unless CTRL_DOWN_MASK is given, so L
    	// and Ctrl+L are separate entries.
    	inputMap = new InputMap();
	
        // numeric keypad keys 0-9
        for(int i=0; i<=9; i++)
        {
        	// 96 + i equals KeyEvent.VK_NUMPAD0 + i, so keypad digit i plays map range i.
        	inputMap.put(KeyStroke.getKeyStroke(96+i, 0), new StringBuffer("playMapRange").append(i).toString());
        }
        for(int i=1; i<=9; i++)
        {
        	// Ctrl with keypad digits 1 to 9 zooms into the matching range.
        	inputMap.put(KeyStroke.getKeyStroke(96+i, InputEvent.CTRL_DOWN_MASK), new StringBuffer("zoomIn").append(i).toString());
        }
        
        // VK_ADD and VK_SUBTRACT are the keypad plus and minus keys.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "increaseInfoLevel");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "decreaseInfoLevel");
	
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "zoomInRecentRegion");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "zoomOut");
	
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "navigateToRegionLeft");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "navigateToRegionRight");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "navigateToRegionUp");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "navigateToRegionDown");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "navigateToRegionNext");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0), "navigateToRegionPrev");
	
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "filter");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "detail");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), "toggleLock");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK), "clearAllLocks");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0), "situate");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "stopAudio");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), "switchRegionSet");
    }
    
    


}
