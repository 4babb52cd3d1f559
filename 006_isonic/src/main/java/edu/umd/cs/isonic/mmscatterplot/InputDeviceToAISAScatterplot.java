/*
 * Turns keyboard and mouse input on the scatterplot into named Swing actions and trace records.
 * The constructor builds an ActionMap of action objects and an InputMap from key strokes to the
 * same string names, then chains both to the core's input maps. MMScatterplot installs them on its
 * visual plot. The Swing maps run the commands, while keyPressed only writes every key code to the
 * trace and handles the Ctrl+T trial marker. The mouse handlers only store the click position.
 */
package edu.umd.cs.isonic.mmscatterplot;

import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.mmscatterplot.action.AdjustInformationDetailLevelAction;
import edu.umd.cs.isonic.mmscatterplot.action.ClearAllCellLockStatusAction;
import edu.umd.cs.isonic.mmscatterplot.action.NavigateToCellAction;
import edu.umd.cs.isonic.mmscatterplot.action.PlayDetailAction;
import edu.umd.cs.isonic.mmscatterplot.action.PlayRangeAction;
import edu.umd.cs.isonic.mmscatterplot.action.PlaySituateInformationAction;
import edu.umd.cs.isonic.mmscatterplot.action.StopAudioAction;
import edu.umd.cs.isonic.mmscatterplot.action.SwitchRegionSetToPlayAction;
import edu.umd.cs.isonic.mmscatterplot.action.SwitchSweepOrderAction;
import edu.umd.cs.isonic.mmscatterplot.action.ToggleCurrCellLockStatusAction;
import edu.umd.cs.isonic.mmscatterplot.action.ZoomIntoRangeAction;
import edu.umd.cs.isonic.mmscatterplot.action.ZoomIntoRecentCellAction;
import edu.umd.cs.isonic.mmscatterplot.action.ZoomOutAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class InputDeviceToAISAScatterplot implements MouseListener,  MouseMotionListener, KeyListener {

    /**
     * Owning plot, handed to every action so each one can act on it, and used to reach the core's
     * trace and input maps.
     */
    private MMScatterplot mmPlot;
    private int clickWobbleRadius = InteractionParameters.clickWobble;
    private int soundingWobbleRadius = InteractionParameters.soundingWobble;
    private int mousePressX, mousePressY;
    private int mousePositionX, mousePositionY;
    private boolean isDrag = false;

    private ActionMap actionMap = null;
    private InputMap inputMap = null;


    /**
     * Must be built after the plot's core link is set, because the parent maps are fetched through
     * mmPlot.getMMStatCore().
     */
    public InputDeviceToAISAScatterplot (MMScatterplot mmPlot) {
	this.mmPlot = mmPlot;
	createActionMap();
	// Both maps must exist before the parent calls below, or setParent would be called on null.
	createInputMap();

	// This is needed to make inheritance of inputMaps and actionMaps work.
	// The parent map would be the components level inputMap and actionMap.
        inputMap.setParent(this.mmPlot.getMMStatCore().getInputDeviceListener().getInputMap());
        actionMap.setParent(this.mmPlot.getMMStatCore().getInputDeviceListener().getActionMap());
    }


    /**
     * Installed by MMScatterplot as the visual plot's WHEN_FOCUSED map. Keys not bound here fall
     * through to the parent map set in the constructor.
     */
    public InputMap getInputMap(){
        return inputMap;
    }

    public ActionMap getActionMap() {
        return actionMap;
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Only clicks update the stored position. Press, drag and move events leave it as it was.
     */
    public void mouseClicked(MouseEvent e) {
	mousePositionX = e.getX();
	mousePositionY = e.getY();
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }


    public void keyTyped(KeyEvent event){
    }

    /**
     * Runs for every key press alongside the InputMap bindings, so each bound key is both traced
     * and dispatched as its action.
     */
    public void keyPressed(KeyEvent e) {
	// Each trace entry starts on a new line as time in milliseconds, ",k=" and the key code. A
	// failing trace is ignored so that key handling goes on.
	try {
	    mmPlot.getMMStatCore().getTrace().record
		(new StringBuffer("\n").append(System.currentTimeMillis()).append(",k=").append(e.getKeyCode()).toString());
	} catch (Exception e1) {
	}

	// The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+T or Ctrl+Alt+T do not open the
	// prompt.
	if (e.getKeyCode() == KeyEvent.VK_T &&
	    e.getModifiers() == KeyEvent.CTRL_MASK) {
	    System.out.println("Ctrl+T typed, prompt for trial id");

	    String inputValue = JOptionPane.showInputDialog("Please input an id to indicate the begining/ending of a task/trial");
	    // Cancelling the dialog gives null, and blank input trims to "". Both are skipped, so
	    // nothing is written to the trace.
	    if (inputValue != null && !(inputValue.trim().equals(""))){
		try {
		    mmPlot.getMMStatCore().getTrace().recordln
			(new StringBuffer("\n\n").append(System.currentTimeMillis()).append(",***Task/Trial:").append(inputValue).append("\n").toString());
		} catch (Exception eee) {
		    // Unlike the per-key trace, a failed trial marker ends the process with exit status 0.
		    System.out.println(new StringBuffer("Cannot record trace for Task/Trial:").append(inputValue).append(". Please restart the program").toString());
		    System.exit(0);
		}
	    }
	}
    }

    public void keyReleased(KeyEvent event) {
        System.out.println(new StringBuffer("key released. =").append(event.getKeyChar()).toString());
    }



    /**
     * Keys in this map are the string names that createInputMap binds to key strokes. A name with
     * no binding can still be reached through another input map that uses it.
     */
    private void createActionMap() {
	actionMap = new ActionMap();

	// Range index 0 gets its own wording. Indices 1 to 9 are built in the loop below as
	// "playRange1" to "playRange9".
	actionMap.put("playRange0", new PlayRangeAction("Play current range", null,
                  "Play an automatic sweep of current plot", null, mmPlot, 0));

	for (int i=1; i<=9; i++)
	    actionMap.put(new StringBuffer("playRange").append(i).toString(), new PlayRangeAction(new StringBuffer("Play range ").append(i).toString(), null,
                  new StringBuffer("Play part ").append(i).append(" of current range").toString(), null, mmPlot, i));

        // Each direction passes its own integer code to NavigateToCellAction, which decides how to
        // move.
        actionMap.put("navigateToCellLeft", new NavigateToCellAction("Go left", null,
                  "Go to the cell to the left", null, mmPlot, 5));
        actionMap.put("navigateToCellRight", new NavigateToCellAction("Go right", null,
                  "Go to the cell to the right", null, mmPlot, 6));
        actionMap.put("navigateToCellUp", new NavigateToCellAction("Go up", null,
                  "Go to the cell above", null, mmPlot, 3));
        actionMap.put("navigateToCellDown", new NavigateToCellAction("Go down", null,
                  "Go to the cell below", null, mmPlot, 4));

        // The last argument is the step: +1 raises the feedback detail level by one, and -1 lowers
        // it.
        actionMap.put("increaseInfoLevel", new AdjustInformationDetailLevelAction("Increase", null,
                  "Increase feedback detail level by one", null, mmPlot, +1));
        actionMap.put("decreaseInfoLevel", new AdjustInformationDetailLevelAction("Decrease", null,
                  "Decrease feedback detail level by one", null, mmPlot, -1));

	// Builds "zoomIn1" to "zoomIn9". There is no "zoomIn0", which matches the input loop that
	// starts at 1.
	for (int i=1; i<=9; i++)
	    actionMap.put(new StringBuffer("zoomIn").append(i).toString(), new ZoomIntoRangeAction(new StringBuffer("Zoom into ").append(i).toString(), null,
                  new StringBuffer("Zoom into plot range ").append(i).toString(), null, mmPlot, i));
        actionMap.put("zoomInRecentCell", new ZoomIntoRecentCellAction("Zoom in", null,
                  "Zoom into recent cell", null, mmPlot));
        actionMap.put("zoomOut", new ZoomOutAction("Zoom out", null,
                  "Zoom out", null, mmPlot));

	actionMap.put("detail", new PlayDetailAction("Details-on-demand", null,
                  "Play detailed information of current cell", null, mmPlot));
        actionMap.put("toggleLock", new ToggleCurrCellLockStatusAction("Select/Unselect", null,
                  "Toggle the select status of regions in current cell", null, mmPlot));
        actionMap.put("clearAllLocks", new ClearAllCellLockStatusAction("Unselect all", null,
                  "Unselect all regions", null, mmPlot));
        actionMap.put("situate", new PlaySituateInformationAction("Status information", null,
                  "Play information about the current interface status", null, mmPlot));
        actionMap.put("switchRegionSet", new SwitchRegionSetToPlayAction("Circle region set", null,
                  "Choose the next region set to play", null, mmPlot));
	actionMap.put("switchSweepOrder", new SwitchSweepOrderAction("Switch sweep order", null,
                  "switch sweep order", null, mmPlot));
	actionMap.put("stopAudio", new StopAudioAction("Stop audio", null,
                  "Stop playing the current audio", null, mmPlot));
    }


    /**
     * Every value put here must equal a name registered in createActionMap, or the stroke resolves
     * to no action.
     */
    private void createInputMap() {
	inputMap = new InputMap();

	// Key codes 96 to 105 with no modifier map to playRange0 to playRange9. For example, i=3 gives
	// key code 99 and the name "playRange3".
	for (int i=0; i<=9; i++)
	    inputMap.put(KeyStroke.getKeyStroke(96+i,0), new StringBuffer("playRange").append(i).toString());

	// The same codes 97 to 105 with Ctrl held map to zoomIn1 to zoomIn9 instead of a play range.
	// For example, i=2 gives Ctrl plus code 98, which maps to "zoomIn2".
	for (int i=1; i<=9; i++)
	    inputMap.put(KeyStroke.getKeyStroke(96+i,InputEvent.CTRL_DOWN_MASK), new StringBuffer("zoomIn").append(i).toString());


	// Raw key codes 107 and 109 select the raise and lower detail-level actions.
	inputMap.put(KeyStroke.getKeyStroke(107,0), "increaseInfoLevel");
	inputMap.put(KeyStroke.getKeyStroke(109,0), "decreaseInfoLevel");


        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "zoomInRecentCell");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), "zoomOut");

	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "navigateToCellLeft");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "navigateToCellRight");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "navigateToCellUp");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "navigateToCellDown");

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "detail");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), "toggleLock");
	// Plain L and Ctrl+L are separate strokes, so L toggles the current cell and Ctrl+L clears
	// every lock.
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK), "clearAllLocks");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0), "situate");

	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0), "switchSweepOrder");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "stopAudio");

	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), "switchRegionSet");
    }

}
