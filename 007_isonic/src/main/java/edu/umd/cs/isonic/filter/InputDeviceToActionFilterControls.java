/*
 * Builds the keyboard command set for the filter sliders: an ActionMap from command names to
 * Action objects that all share one FilterControls, and an InputMap from keystrokes to those same
 * names. Swing resolves a key press by finding its KeyStroke in a component's InputMap and then
 * running the ActionMap entry with that name, so both maps must use identical strings. The
 * constructor chains both maps onto the MMStatCore input listener's maps as parents, so keys not
 * bound here fall back to those wider bindings. The mouse and key listener callbacks are all
 * empty, and the real handling comes through the two maps, which VizFilterControl installs on its
 * panels and sliders.
 */
package edu.umd.cs.isonic.filter;

import edu.umd.cs.isonic.filter.action.AdjustCurrSliderAction;
import edu.umd.cs.isonic.filter.action.GoToSliderAction;
import edu.umd.cs.isonic.filter.action.PlayCurrSliderInformationAction;
import edu.umd.cs.isonic.filter.action.ResetAllSlidersAction;
import edu.umd.cs.isonic.filter.action.ResetCurrSliderAction;
import edu.umd.cs.isonic.filter.action.SetCurrSliderCurrThumbToMaxAction;
import edu.umd.cs.isonic.filter.action.SetCurrSliderCurrThumbToMinAction;
import edu.umd.cs.isonic.filter.action.SwitchCurrSliderChangeUnitAction;
import edu.umd.cs.isonic.filter.action.SwitchCurrSliderThumbAction;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class InputDeviceToActionFilterControls
	implements MouseListener, MouseMotionListener, KeyListener {

	/**
	 * Passed to every Action, so each one reads and changes the same slider state.
	 */
	private FilterControls filterControls;

	private ActionMap actionMap;
	private InputMap inputMap;

	// constructor
	public InputDeviceToActionFilterControls(FilterControls filterControls) {
		this.filterControls = filterControls;

		// Both maps must exist before setParent is called on them below; these two calls allocate
		// them.
		createActionMap();
		createInputMap();
    // With a parent set, InputMap.get and ActionMap.get fall through to the core listener's maps
    // for keys missing here, and an entry here with the same key hides the parent's entry.
    inputMap.setParent(this.filterControls.getMMStatCore().getInputDeviceListener().getInputMap());
    actionMap.setParent(this.filterControls.getMMStatCore().getInputDeviceListener().getActionMap());
	}


	// public interfaces	
	public ActionMap getActionMap() {
		return actionMap;
	}
	public InputMap getInputMap() {
		return inputMap;
	}

	// private helper methods
	private void createActionMap() {
		// The four GoToSliderAction entries below share FilterControls and differ only in their
		// texts and their final integer argument: 2, 1, 4 and 3, in that order.
		actionMap = new ActionMap();

		// action to go to next slider
		actionMap.put( "goToSliderNext", 
									new GoToSliderAction(
										"Next slider", null, 
										"Go to the next attribute slider", 
										null, filterControls, 
										2
									)
		);

		// action to go to previous slider
		actionMap.put( "goToSliderPrev", 
									new GoToSliderAction(
										"Previous slider", null, 
										"Go to the previous attribute slider", 
										null, filterControls, 
										1
									)
		);	
					
		// action to go to the last slider
		actionMap.put( "goToSliderLast", 
									new GoToSliderAction(
										"Last slider", null, 
										"Go to the last attribute slider", 
										null, filterControls, 
										4
									 )
		);	

		// action to go to the first slider
		actionMap.put( "goToSliderFirst", 
									new GoToSliderAction(
										"First slider", null, 
										"Go to the first attribute slider", 
										null, filterControls, 
										3
									 )
		);	

		// The remaining Actions take the same argument pattern: name, null, description, null and
		// then the FilterControls.
		actionMap.put("playCurrSliderInfo",
									new PlayCurrSliderInformationAction(
										"Current slider information", null,
										"play detailed information about the current slider", null, 
										filterControls
									)
		);

		actionMap.put("switchCurrSliderThumb",
									new SwitchCurrSliderThumbAction(
										"Switch slider bars", null,
										"circle among the lower query range bar, upper query range bar, " +
											"or both bars of the current slider", null, 
										filterControls
									)
		);

		actionMap.put("switchCurrSliderChangeUnit",
									new SwitchCurrSliderChangeUnitAction(
										"Switch slider unit", null,
										"Change query range bar adjustment unit", null, 
										filterControls
									)
		);

	 	actionMap.put("resetAllSliders",
									new ResetAllSlidersAction(
										"Reset all sliders", null,
										"Reset the lower and upper query range bars of all sliders", 
										null, filterControls
									)
		);		

	 	actionMap.put("resetCurrSlider",
									new ResetCurrSliderAction(
										"Reset current slider", null,
										"Reset the lower and upper query range bars of the current slider", 
										null, filterControls
									)
		);		

	 	actionMap.put("setCurrSliderCurrThumbToMin",
									new SetCurrSliderCurrThumbToMinAction(
										"Set current bar to minimum", null,
										"Set the current slider's current bar to minimum", 
										null, filterControls
									)
		);		

	 	actionMap.put("setCurrSliderCurrThumbToMax",
									new SetCurrSliderCurrThumbToMaxAction(
										"Set current bar to maximum", null,
										"Set the current slider's current bar to maximum", 
										null, filterControls
									)
		);

	 	// The two adjust entries use the same class; only the last argument differs, 1 here and -1
	 	// for decrease.
	 	actionMap.put("increase",
									new AdjustCurrSliderAction(
										"Increase", null,
										"Increase the current query range bar of the current slider", 
										null, filterControls,
										1
									)
			);

	 	actionMap.put("decrease",
									new AdjustCurrSliderAction(
										"Decrease", null,
										"Decrease the current query range bar of the current slider", 
										null, filterControls,
										-1
									)
			);
	}

	/**
	 * A modifier mask of 0 matches only the bare key, so Down and Ctrl+Down below bind to
	 * different actions, and so do R and Ctrl+R.
	 */
	private void createInputMap() {
		inputMap = new InputMap();
  
		// key mapping  for going to next slider
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 
											0), "goToSliderNext" 
		);

		// key mapping  for going to previous slider
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 
											0), "goToSliderPrev" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 
											0), "goToSliderLast" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 
											0), "goToSliderFirst" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 
											0), "playCurrSliderInfo" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
											0), "switchCurrSliderThumb" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_U, 
		                                    0), "switchCurrSliderChangeUnit" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK), 
		                                    "resetAllSliders" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, 
		                                    0), "resetCurrSlider" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), 
		                                    "setCurrSliderCurrThumbToMin" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), 
		                                    "setCurrSliderCurrThumbToMax" 
		);

		// Up and Down without Ctrl adjust the current bar, while with Ctrl they reach the min and
		// max entries above.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 
		                                    0), "decrease" 
		);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 
		                                    0), "increase" 
		);
	}

	/**
	 * Key presses reach the Actions through the InputMap and ActionMap, not through these
	 * callbacks, so the callbacks stay empty even though VizFilterControl registers this object as
	 * a listener.
	 */
	public void keyPressed(KeyEvent e) {
		// do nothing
	}

	public void keyClicked(KeyEvent e) {
		// do nothing
	}

	public void keyReleased(KeyEvent e) {
		// do nothing
	}

	// empty methods that need to be implemented (method may or may not be used) inherited from KeyListener
	public void keyTyped(KeyEvent e) { 
		// do nothing
	}
	

	// empty methods that need to be implemented (method may or may not be used) inherited from MouseListener
	public void mouseEntered(MouseEvent e) {
		// do nothing
	}
	public void mouseExited(MouseEvent e) {
		// do nothing	
	}
	public void mouseClicked(MouseEvent e) {
		// do nothing
	}
	/**
	 * Mouse presses and drags are ignored here, because slider changes reach FilterControls as
	 * adjustment events instead.
	 */
	public void mousePressed(MouseEvent e) {
		// do nothing
	}
	public void mouseReleased(MouseEvent e) {
		// do nothing
	}

	// empty methods that need to be implemented (method may or may not be used) inherited from MouseMotionListener
	public void mouseMoved(MouseEvent e) {
		// do nothing		
	}
	public void mouseDragged(MouseEvent e) {
		// do nothing			
	}
}
