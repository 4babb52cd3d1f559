/*
 * Assembles one multimodal scatterplot and routes user commands to its parts. The constructor
 * builds the shared ScatterplotInfo, then the visual, auditory and AISA plots, the key/mouse input
 * handler and the menu. It then installs the input handler's maps and listeners on the visual
 * plot. Focus changes on that visual plot drive border colour, menu swapping, heat map or
 * plot-info recalculation and audio start/stop. Region locking, region-set switching and
 * sound-message callbacks update the data set's lock flags, the dot paint and spoken feedback
 * through the core's speech server.
 */
package edu.umd.cs.isonic.mmscatterplot;

import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.MMComponent;
import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.audioserver.SoundMessageExecutionEvent;
import edu.umd.cs.isonic.audioserver.SoundMessageExecutionListener;
import edu.umd.cs.isonic.data.DataVal;
import edu.umd.cs.isonic.filter.FilterListener;
import edu.umd.cs.isonic.util.SoundingObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** This is a shell(proxy) for the MMScatterplot.  This class communicates with MMStatCore to handle some events such as focus.
 *	All other events are handled by subobjects(e.g. plot).  It puts together the auditory component and the visual component of the multimodal plot.  It propagates the commands from the user to the appropriate plot objects.
 */

public class MMScatterplot extends MMComponent implements FocusListener, SoundMessageExecutionListener, FilterListener {
    private MMStatCore core = null; // link to higher level(MMStatCore)	
    /**
     * These defaults are replaced in the constructor by the display size passed in.
     */
    private int plotTotalDisplayWidth = 800;
    private int plotTotalDisplayHeight = 600;
    private int plotAreaDisplayWidth = 750;
    private int plotAreaDisplayHeight = 550;

    private ScatterplotInfo plotInfo = null;
	
    private VizScatterplot vizPlot = null;
    private AudScatterplot audPlot = null;
    private AISAScatterplot aisaPlot = null;
    private MMScatterplotMenu menu = null;

    private InputDeviceToAISAScatterplot inputDeviceToAisa;
	
    /**
     * Initial attribute pair for the plot. focusGained recomputes the plot when the core's
     * interaction parameters name a different pair.
     */
    private int xAttrIndex = 0;
    private int yAttrIndex = 1;
	
    /**
     * Passed to the auditory plot on each focus gain. It stays 0 unless setFocusAudioDelay is
     * called.
     */
    private int focusAudioDelay = 0;

	
    public MMScatterplot(MMStatCore core, int displayWidth, int displayHeight) {
	this.core = core;

	plotTotalDisplayWidth = displayWidth;
	plotTotalDisplayHeight = displayHeight;
	plotAreaDisplayWidth = plotTotalDisplayWidth;
	// The plot area keeps the full width but is 100 pixels shorter. A 800x600 display gives a
	// 800x500 area.
	plotAreaDisplayHeight = plotTotalDisplayHeight - 100;

	// Built first because the visual plot takes it as input.
	plotInfo = new ScatterplotInfo
	    (this, this.core.getInputDataSet(),
	     xAttrIndex, yAttrIndex,
	     plotAreaDisplayWidth, plotAreaDisplayHeight
	     );

	vizPlot = new VizScatterplot(this, plotInfo);
	audPlot = new AudScatterplot(this);
	aisaPlot = new AISAScatterplot(this);
	// Safe here only because core was assigned above, since the handler's constructor reads this
	// plot's core to chain its maps.
	inputDeviceToAisa = new InputDeviceToAISAScatterplot(this);
	menu = new MMScatterplotMenu(this);

	// Removes the plot area's pan and zoom handlers, so those default interactions no longer act
	// on the plot.
	vizPlot.getPlotArea().removeInputEventListener(vizPlot.getPlotArea().getPanEventHandler());
	vizPlot.getPlotArea().removeInputEventListener(vizPlot.getPlotArea().getZoomEventHandler());

	// WHEN_FOCUSED means the key bindings only fire while the visual plot holds keyboard focus.
	vizPlot.setInputMap(JComponent.WHEN_FOCUSED, inputDeviceToAisa.getInputMap());
	vizPlot.setActionMap(inputDeviceToAisa.getActionMap());
	vizPlot.addKeyListener(inputDeviceToAisa);
	vizPlot.addMouseListener(inputDeviceToAisa);
	vizPlot.addMouseMotionListener(inputDeviceToAisa);
	// Focus changes of the visual component, not of this object, drive focusGained and focusLost
	// below.
	vizPlot.addFocusListener(this);
    }

    public AISAScatterplot getAISAPlot() {
	return aisaPlot;
    }

    public InputDeviceToAISAScatterplot getInputDeviceToAisa() {
	return inputDeviceToAisa;
    }

    public VizScatterplot getVizPlot() {
	return vizPlot;
    }
	
    public Component getVizComponent() {
	return vizPlot;
    }
	
    public AudScatterplot getAudPlot() {
	return audPlot;
    }
	
    public ScatterplotInfo getPlotInfo() {
	return plotInfo;
    }
	
    public MMScatterplotMenu getMenu() {
	return menu;
    }
	
    public MMStatCore getMMStatCore() {
	return core;
    }
	
    public void stopCurrAuditoryFeedback() {
        audPlot.changeToSounds(null, true); 
    }
	
    /**
     * Only regions that were locked are counted. With 3 of 50 rows locked, the speech says
     * "unselect all the 3 regions ... all the 50 regions".
     */
    public void clearAllRegionLocks() {
	stopCurrAuditoryFeedback();

	int regionsUnlocked = 0;
	for (int i=0; i<core.getInputDataSet().getNumRows(); i++) { 
	    if (core.getInputDataSet().isRegionLocked(i)) {
		core.getInputDataSet().setRegionLocked(i, false);
		regionsUnlocked ++;
		vizPlot.updateDotPaint(i);
	    }
	}

	InteractionParameters p = getMMStatCore().getInteractionParameters();
	// When region set 2 is active, this switches the set and recomputes the heat map with the flag
	// false, the same flag setHeatMap uses for set 1.
	if (p.getRegionSetToPlay() == 2){
	    // unselect all can also convert regions selected into regions all to play.
	    p.switchRegionSetToPlaySelected(); 
	    plotInfo.calcHeatMap(plotInfo.getCurrHeatMapRange(), false);
        }
		
	core.getSpeechServer().speak(new StringBuffer("unselect all the ").append(regionsUnlocked).append(" regions. scatterplot shows all the ").append(core.getInputDataSet().getNumRows()).append(" regions").toString());
    }
	
    public void toggleCurrentCellLock() {
	stopCurrAuditoryFeedback();

	InteractionParameters p = getMMStatCore().getInteractionParameters();	
	SoundingObject currObj = audPlot.getCurrSoundingObjectGridCell();
	// Returns silently when no object is current or its class name does not end in "Point". The
	// cast to Point below depends on this check.
	if (currObj == null || !(currObj.getObject().getClass().getName().endsWith("Point"))) // not a grid cell focused. return
	    return;

	Point cell = (Point) currObj.getObject();		
	// Passes y then x, so the lookup takes the row before the column.
	Vector regionIndices = plotInfo.getRegionIndices(cell.y, cell.x);

	boolean setSelected = false;
	String speechText = "unselect ";

	// If any region in the cell is unlocked, all of them get locked. They are unlocked only when
	// every one is already locked. With 2 locked and 1 unlocked, the speech says "select 3
	// regions". An empty cell says "unselect 0 regions. ".
	Enumeration e = regionIndices.elements();
	while (e.hasMoreElements()) {
	    int regionIndex = ((Integer) e.nextElement()).intValue();
	    if (!core.getInputDataSet().isRegionLocked(regionIndex)){
		setSelected = true;
		speechText = "select ";
	    }
	}
	speechText = new StringBuffer(speechText).append(regionIndices.size()).append(" regions. ").toString();

	e = regionIndices.elements();
	while (e.hasMoreElements()) {
	    int regionIndex =((Integer) e.nextElement()).intValue();
	    core.getInputDataSet().setRegionLocked(regionIndex, setSelected);
            vizPlot.updateDotPaint(regionIndex);
	    // Appends each region's name followed by ", " so the speech lists every region changed.
	    speechText = new StringBuffer(speechText).append(core.getInputDataSet().getRegionName(regionIndex)).append(", ").toString();
	}

	core.getSpeechServer().speak(speechText);
    }


    public void requestFocus() {
	// Only asks for focus. The actual work happens in focusGained when the visual plot receives
	// it.
	vizPlot.requestFocusInWindow();
    }


    public void focusGained( FocusEvent e ) {
	// Trace failures are ignored so that focus handling still runs.
	try {
	    core.getTrace().recordln(new StringBuffer(String.valueOf(System.currentTimeMillis())).append(" scatterplot focus gained").toString());
        } catch (Exception e1) {
        }

	vizPlot.setBorder(BorderFactory.createLineBorder(VizScatterplot.inFocusBorderColor, VizScatterplot.focusBorderThickness));
		
	// The border changes on every focus gain, but the rest runs only when the core's focused
	// component is another one. Refocusing this plot does not recompute anything.
	if (core.getCurrentComponentInFocus() != this) {
	    core.setCurrFocusComponent(this);

	    if (SysParameters.showMenu)
		getMMStatCore().setJMenuBar(getMenu().getMenuBar());

	    InteractionParameters p = core.getInteractionParameters();		
	    // If the attribute pair is unchanged, only the heat map is redone. Otherwise the plot info
	    // is recalculated with the flag true only for region set 2, handed to both plots, and
	    // aisaPlot is replaced with a new instance.
	    if (plotInfo.getPlotXAttrIndex() == p.getScatterplotXAttrIndex() &&
		plotInfo.getPlotYAttrIndex() == p.getScatterplotYAttrIndex()) {
		setHeatMap(core.getInteractionParameters());
		vizPlot.updateDisplay();
            } else {				
		plotInfo.reCalcPlotInfo
		    (core.getInteractionParameters().getScatterplotXAttrIndex(),
		     core.getInteractionParameters().getScatterplotYAttrIndex(),
		     core.getInteractionParameters().getRegionSetToPlay() == 2);
                vizPlot.setPlotInfo(plotInfo);
                audPlot.setPlotInfo(plotInfo);
		aisaPlot = new AISAScatterplot(this);
            }

	    audPlot.focusGained(focusAudioDelay);
		
	    // Validate and pack are queued to run after the current event, once the menu bar and plot
	    // changes are in place.
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			core.validate();
			core.pack();
		    }
                });
        }
    }


    public void focusLost( FocusEvent e ) { 
	vizPlot.setBorder(BorderFactory.createLineBorder(VizScatterplot.outFocusBorderColor, VizScatterplot.outFocusBorderThickness));
	audPlot.focusLost();
    }

	
    public void setFocusAudioDelay(int delay) {
	focusAudioDelay = delay;
    }
	

    public void switchRegionSetToPlay() {
	InteractionParameters p = getMMStatCore().getInteractionParameters();
	// The hint is read after the switch, so the speech describes the new set. Audio is stopped
	// just before speaking so the speech is not mixed with ongoing feedback.
	p.switchRegionSetToPlaySelected();
	String speech = p.getRegionSetHint();

	setHeatMap(p);
	vizPlot.updateDisplay();

	stopCurrAuditoryFeedback();
	getMMStatCore().getSpeechServer().speak(speech);
    }
	

    /**
     * Codes other than 1 or 2 leave the visual mark as it is. A replacing event makes its object
     * the current cell that toggleCurrentCellLock reads.
     */
    public void soundMessageExecuted(SoundMessageExecutionEvent e){
	// 1 sets the visual mark, 2 removes it
	if (e.getActionOnObjectVisualMark() == 1) {
	    vizPlot.setVisualMark(e.getSoundingObject(), true);
        }
	else if (e.getActionOnObjectVisualMark() == 2) {
	    vizPlot.setVisualMark(e.getSoundingObject(), false);
	}

        if (e.replaceCurrSoundingObject()) {
	    audPlot.setCurrSoundingObjectGridCell(e.getSoundingObject());
        }
    }

	
    /**
     * Filter events have no effect on this plot.
     */
    public void filter(int attrIndex, DataVal leftValue, DataVal rightValue, int lastThumbChanged) {
    }


    // region set 2 is the selected regions, 1 is all regions
    private void setHeatMap(InteractionParameters p) {
	// Any value other than 1 or 2 leaves the heat map unchanged.
	if (p.getRegionSetToPlay() == 2)
	    plotInfo.calcHeatMap(plotInfo.getCurrHeatMapRange(), true);
	else if (p.getRegionSetToPlay() == 1)
	    plotInfo.calcHeatMap(plotInfo.getCurrHeatMapRange(), false); 
    }
}
