/*
 * Ties the input data set to a sortable visual table and an audio table that share one cursor, and
 * keeps them consistent with the core's interaction state. The constructor builds the model, a
 * sorter wrapping it, the visual table, the audio table, the key bindings and the navigator. It
 * then installs the bindings and listeners on the visual table. Rows live in three spaces: view
 * rows on screen, model rows behind the sorter, and region indices in the data set. The helpers
 * convert between them with tableSorter.modelIndex/viewIndex and
 * tableModel.getRegionIndex/getVisibleRowIndex. Focus changes save the cursor into the core's
 * interaction parameters and restore it from them.
 */
package edu.umd.cs.isonic.mmtable;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.MMComponent;
import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.audioserver.SoundMessageExecutionEvent;
import edu.umd.cs.isonic.audioserver.SoundMessageExecutionListener;
import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.data.DataSetFilter;
import edu.umd.cs.isonic.data.DataVal;
import edu.umd.cs.isonic.filter.FilterListener;
import edu.umd.cs.isonic.util.IntValueCollection;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class MMTable extends MMComponent implements FocusListener, SoundMessageExecutionListener, FilterListener{
	private MMStatCore core;
	
	private MMTableModel        tableModel;
	private TableSorter         tableSorter;
	private VizTable            vizTable;
	private JScrollPane         vizTableScrollPane;
	private AudTable            audTable;
	private InputDeviceToAISATable inputDeviceToAISATable;

	private AISATableNavigate          aisaTableNavigate;
	private MMTableMenu menu;
	
	/**
	 * Delay passed to the audio table on every focus gain; it stays zero until setFocusAudioDelay
	 * changes it.
	 */
	private int focusAudioDelay = 0;

	/**
	   Constructor
	   @param core the central stationary classes for multimodal info presentation
	   @param displayWidth the actual pixel width of the window used to present table. 
	   It is needed for setting the proper width of the visualization object so they 
	   can be shown without wrapping with one line each. 	    
	   @param displayHeight same as displayWidth
	**/
	public MMTable(MMStatCore core, int displayWidth, int displayHeight){	
		// Order matters here. The sorter needs the model, the header link needs the visual table,
		// and setCurrCellPosInView below needs both the navigator and the visual table to exist.
		this.core = core;
		
		tableModel          = new MMTableModel(this);
		tableSorter         = new TableSorter(tableModel);
		vizTable            = new VizTable(this, displayWidth, displayHeight); 
		tableSorter.setTableHeader(vizTable.getTableHeader());
		vizTableScrollPane  = new JScrollPane(vizTable);
		audTable            = new AudTable(this);

		inputDeviceToAISATable = new InputDeviceToAISATable(this);
		
		aisaTableNavigate = new AISATableNavigate(this);
	    setCurrCellPosInView(new Point(0, 0));
		
	    vizTable.setRowSelectionAllowed(false);
	    vizTable.setColumnSelectionAllowed(false);
		vizTable.addKeyListener(inputDeviceToAISATable);
		// Replacing the focused input map and the action map makes the bindings apply whenever the
		// visual table has focus. Keys not bound there resolve through the parent maps chained in
		// InputDeviceToAISATable.
		vizTable.setInputMap(JComponent.WHEN_FOCUSED, inputDeviceToAISATable.getInputMap());
		vizTable.setActionMap(inputDeviceToAISATable.getActionMap());
		vizTable.addMouseListener(inputDeviceToAISATable);
		vizTable.addFocusListener(this);		
		menu = new MMTableMenu(this);
	 }
	public AISATableNavigate getAisaTableNavigate(){
		return aisaTableNavigate;
	}
	public MMStatCore getMMStatCore(){
		return core;
	}
	
	public MMTableMenu getMenu(){
		return menu;
	}
	public DataSet getDataSet(){
		return core.getInputDataSet();
	}
	public TableSorter getTableSorter() {
		return tableSorter;
	}
	public MMTableModel getTableModel() {
		return tableModel;
	}

	public JScrollPane getVizTableScrollPane() {
		return vizTableScrollPane;
	}

	public InputDeviceToAISATable getInputDeviceToAisa() {
		return inputDeviceToAISATable;
	}
	public VizTable getVizTable() {
		return vizTable;
	}
	public Component getVizComponent() {
		return vizTableScrollPane;
	}
	public AudTable getAudTable() {
		return audTable;
	}
	
	/**
	 * Moves the navigator's cursor and highlights the matching row and column in the visual table.
	 * p is in view coordinates, with x as the column and y as the row.
	 */
	public void setCurrCellPosInView(Point p){
		aisaTableNavigate.setCurrCellPositionInView(p);
	    vizTable.setRowSelected(p.y);
	    vizTable.setColumnSelected(p.x);
	}

	public void focusGained(FocusEvent e) {
		vizTable.setBorder(BorderFactory.createLineBorder(VizTable.inFocusBorderColor, VizTable.focusBorderThickness));
		if (core.getCurrentComponentInFocus() != this){//called only when changing focus to different component
			core.setCurrFocusComponent(this);
			core.showComponent(this);
			// Reattaches the model to the sorter and reloads the visual table, so data changes
			// made while another component had focus are shown.
			tableSorter.setTableModel(tableModel);
			vizTable.tableModelChanged();
			
			// Restores the cursor saved by focusLost. The column is the attribute index plus one,
			// and the row goes from region index to visible model row to view row.
			int startAttrIndex = core.getInteractionParameters().getCurrAttrIndex();
			int startRegionIndex = core.getInteractionParameters().getCurrRegionIndex();
			int startRowInModel = tableModel.getVisibleRowIndex(startRegionIndex);
			if (startRowInModel>= tableModel.getRowCount())
				startRowInModel = tableModel.getRowCount() - 1; //apply the last visible region if the startRegionIndex is not valid matching, for example when the region set has changed
			// If the model has no rows, the clamp above yields -1, so the view row stays -1 and
			// the cursor is off the data rows. For example, with 5 rows and a saved region mapped
			// to row 7, the clamp gives row 4.
			int startRowInView = -1;
			if (startRowInModel>= 0)
				startRowInView = tableSorter.viewIndex(startRowInModel);
			aisaTableNavigate.setCurrCellPositionInView(new Point(startAttrIndex+1, startRowInView));
			core.getInteractionParameters().setInformationDetailLevel(this, AudioParametersCommon.informationLevel);//reset information detail level
			setRegionSetSwitches(core.getInteractionParameters());
			
			if (SysParameters.showMenu){
				getMMStatCore().setJMenuBar(getMenu().getMenuBar()); 
			}
			getMMStatCore().validate();			
		}

		// Runs on every focus gain, while the block above runs only when focus arrives from a
		// different component.
		audTable.focusGained(focusAudioDelay);
	}
	
	public void focusLost(FocusEvent e) {
		// Saves only when the cursor is on a data row; a negative row leaves the previously saved
		// attribute and region unchanged. Subtracting one undoes the column offset added in
		// focusGained.
		if (aisaTableNavigate.getCurrCellPositionInSorter().y>=0){
			core.getInteractionParameters().setCurrAttrIndex(aisaTableNavigate.getCurrCellPositionInSorter().x - 1);
			core.getInteractionParameters().setCurrRegionIndex(tableModel.getRegionIndex(aisaTableNavigate.getCurrCellPositionInSorter().y));
		}
		vizTable.setBorder(BorderFactory.createLineBorder(VizTable.outFocusBorderColor, VizTable.outFocusBorderThickness));
		audTable.focusLost();
	}

	/**
	 * The view row goes through the sorter to a model row, then to the region index that the data
	 * set's filter and lock flags are keyed by. The lock methods below use the same path.
	 */
	public boolean isRowFilteredOut(int viewRow){
		return getDataSet().isRegionFiltered(tableModel.getRegionIndex(tableSorter.modelIndex(viewRow)));
	}
	public boolean isRowLocked(int viewRow){
		return getDataSet().isRegionLocked(tableModel.getRegionIndex(tableSorter.modelIndex(viewRow)));
	}
	public void setRowLocked(int viewRow, boolean lock){
		int sorterIndex = tableSorter.modelIndex(viewRow);
		getDataSet().setRegionLocked(tableModel.getRegionIndex(sorterIndex), lock);
		// Only this view row is redrawn after the lock change.
		vizTable.updateVisualDisplayViewRows(viewRow);
	}
	
	public void toggleRowLock(int viewRow){
		int sorterIndex = tableSorter.modelIndex(viewRow);
		getDataSet().toggleRegionLock(tableModel.getRegionIndex(sorterIndex));
		vizTable.updateVisualDisplayViewRows(viewRow);
	}
	
	/**
	 * Advances the region set in the interaction parameters and applies its play flags. It then
	 * stops the current sound before speaking the hint for the new set.
	 */
	public void switchRegionSetToPlay(){
		InteractionParameters p = getMMStatCore().getInteractionParameters();
		p.switchRegionSetToPlay();
		setRegionSetSwitches(p);
		stopCurrAuditoryFeedback();
		getMMStatCore().getSpeechServer().speak(p.getRegionSetHint());
	}
	
	/**
	 * Each region set value sets four flags that choose which region groups the audio table plays,
	 * by lock and filter status. The values are: 1 plays all, 2 only locked regions, 3 only
	 * filtered-in regions, 4 only filtered-out regions, 5 only locked regions that are filtered
	 * in. Any other value leaves the flags as they were.
	 */
	public void setRegionSetSwitches(InteractionParameters p){
		if (p.getRegionSetToPlay()==2)
		{
			getAudTable().setPlayRegionsFilteredInLocked (true);
			getAudTable().setPlayRegionsFilteredOutLocked(true);
			getAudTable().setPlayRegionsFilteredInUnlocked (false);
			getAudTable().setPlayRegionsFilteredOutUnlocked(false);
		}
		else if (p.getRegionSetToPlay()==3)
		{
			getAudTable().setPlayRegionsFilteredInLocked (true);
			getAudTable().setPlayRegionsFilteredOutLocked(false);
			getAudTable().setPlayRegionsFilteredInUnlocked (true);
			getAudTable().setPlayRegionsFilteredOutUnlocked(false);			
		}
		else if (p.getRegionSetToPlay()==4)
		{
			getAudTable().setPlayRegionsFilteredInLocked (false);
			getAudTable().setPlayRegionsFilteredOutLocked(true);
			getAudTable().setPlayRegionsFilteredInUnlocked (false);
			getAudTable().setPlayRegionsFilteredOutUnlocked(true);			
		}
		else if (p.getRegionSetToPlay()==5)
		{
			getAudTable().setPlayRegionsFilteredInLocked (true);
			getAudTable().setPlayRegionsFilteredOutLocked(false);
			getAudTable().setPlayRegionsFilteredInUnlocked (false);
			getAudTable().setPlayRegionsFilteredOutUnlocked(false);			
		}
		else if (p.getRegionSetToPlay()==1)
		{
			getAudTable().setPlayRegionsFilteredInLocked (true);
			getAudTable().setPlayRegionsFilteredOutLocked(true);
			getAudTable().setPlayRegionsFilteredInUnlocked (true);
			getAudTable().setPlayRegionsFilteredOutUnlocked(true);			
		}
	}
	
	/**
	 * The cursor's model row is read before sorting is canceled and mapped back to a view row
	 * afterwards. The cursor therefore stays on the same region, though its screen row may change;
	 * the column is kept.
	 */
	public void cancelAllSorting(){
	   Point currCellPosInSorter = getAisaTableNavigate().getCurrCellPositionInSorter();
	   tableSorter.cancelSorting();
	   Point currCellPosInViewAfterSort   = new Point(currCellPosInSorter.x, tableSorter.viewIndex(currCellPosInSorter.y));   
	   setCurrCellPosInView(currCellPosInViewAfterSort);
	   core.getSpeechServer().speak("All sortings are canceled");
	}
	
	public void resortCurrColumn(boolean keepOtherSorting, boolean reserveCycle){
	   Point currCellPosInSorter = getAisaTableNavigate().getCurrCellPositionInSorter();
	   int currCol   = aisaTableNavigate.getCurrCellPositionInView().x;
	   // The status is read before any cancel, so the cycle continues from the column's previous
	   // state even when cancelSorting clears it.
	   int status = tableSorter.getSortingStatus(currCol);

	   if (!keepOtherSorting) 
		   tableSorter.cancelSorting();
	   // cycle the sorting status within -1, 0, 1
	   status += reserveCycle ? -1 : 1;
	   // The +4 keeps the left operand of % non-negative, because Java's % keeps the sign of the
	   // dividend. Forward: 0 goes to 1 (ascending), 1 goes via 2 to -1 (descending), and -1 goes
	   // to 0 (none). Reverse: 0 goes to -1, -1 goes via -2 to 1, and 1 goes to 0.
	   status = (status + 4) % 3 - 1;
	   switch(status){
	   case -1: 
		   core.getSpeechServer().speak("descending");
		   break;
	   case 1: 
		   core.getSpeechServer().speak("ascending");
		   break;
	   default: 
		   core.getSpeechServer().speak("none");
	   }
	   // The new status is spoken before the sorter is updated, and the cursor is then remapped as
	   // in cancelAllSorting.
	   tableSorter.setSortingStatus(currCol, status);
	   
	   Point currCellPosInViewAfterSort = new Point(currCellPosInSorter.x, tableSorter.viewIndex(currCellPosInSorter.y));   
	   setCurrCellPosInView(currCellPosInViewAfterSort);
	}
	
	/**
	   @param viewRow current row in the view
	   @return the region index in the original fully sorted data set
	*/
	public int getRegionIndex(int viewRow) {
		// Negative view rows stand for the header and map to its reserved region index without
		// going through the sorter.
		if (viewRow<0) return MMTableModel.HEADER_REGIONINDEX;
		else return tableModel.getRegionIndex(tableSorter.modelIndex(viewRow));
	}

	/**
	   @param viewRow the row number in the current view
	   @return the row number in the sorted table model
	*/
	public int getModelRow(int viewRow){
		return tableSorter.modelIndex(viewRow);
	}
	
	/**
	   @param regionIndex the region index
	   @return the row number in the current view
	*/
	public int getViewRow(int regionIndex){
		// Inverse of getRegionIndex for data rows: region index to visible model row to view row.
		return tableSorter.viewIndex(tableModel.getVisibleRowIndex(regionIndex));
	}
	 	
	/**
	   @param viewRow current row in the view
	   @return the region name in the original fully sorted data set
	*/
	 public String getRegionName(int viewRow){
		 int index = getRegionIndex(viewRow);
		 return core.getInputDataSet().getRegionName(index);
	 }
	 
	 public void filter(int attrIndex, DataVal leftValue, DataVal rightValue, int lastThumbChanged){
		System.out.println("table filter called");
		 // The data set's filter works out which regions switched in or out. Both groups are
		 // repainted, then the audio table plays the filtered regions.
		 DataSetFilter filter = core.getInputDataSet().getDataSetFilter();
		 filter.filter (attrIndex, leftValue, rightValue, lastThumbChanged);
		 IntValueCollection regionsChanged = new IntValueCollection();
		 regionsChanged.addAll(filter.getRegionsChangedToIn ());
		 regionsChanged.addAll(filter.getRegionsChangedToOut());
		 vizTable.updateVisualDisplayRegions(regionsChanged);//colors of the regions may change even when none of their cells change, such as those regions that were locked instead of filtered back in
		 audTable.playRegionsFiltered(true);
	 }
	 
	 public void setFocusAudioDelay(int delay)
	 {
		 focusAudioDelay = delay;
	 }
	
	 /**
	  * Delegates to the audio table with a null first argument; switchRegionSetToPlay calls this
	  * before speaking the new hint.
	  */
	 public void stopCurrAuditoryFeedback(){
		 audTable.changeToSounds(null, true);
	 }
	 
	 /**
	  * Focus goes to the visual table, whose focus listener is this object, so focusGained and
	  * focusLost run from it.
	  */
	 public void requestFocus(){
		 vizTable.requestFocusInWindow();
	 }

	 /**
	  * Only events flagged to replace the current sounding object update the audio table; all
	  * other events are ignored.
	  */
	 public void soundMessageExecuted(SoundMessageExecutionEvent e) {
	 		if (e.replaceCurrSoundingObject())
	 			audTable.setCurrSoundingObject(e.getSoundingObject());
		}
}
