/*
 * Keeps a cursor over the table's visible cells and turns navigation commands into repainted
 * cells, audio playback and spoken messages. A move first asks getNewCellPositionInView for the
 * target cell, skipping rows whose region is not playable. It then repaints the old and new cells,
 * works out a rectangle of cells to sound and hands it to the auditory table. The cursor, the
 * resolution mode, the last sounding range and the last direction are shared state that callers
 * read back through getters. Commands that change the selection first stop the sound and move the
 * cursor to the object last sounding, so they act on what was just heard.
 */
package edu.umd.cs.isonic.mmtable;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.util.IntValueCollection;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;

import java.awt.Point;
import java.awt.Rectangle;

public class AISATableNavigate {
	
	/**
	 * Resolution codes. changeNavigationResolution switches between cell mode and row-or-column
	 * mode. While in row-or-column mode, each move overwrites the value with the row or column
	 * code to record what it sounded.
	 */
	public static int NAVIGATE_BY_CELL=1;
	public static int NAVIGATE_BY_ROW_OR_COLUMN=4;
	public static int NAVIGATE_BY_ROW=2;
	public static int NAVIGATE_BY_COLUMN=3;
	/**
	 * Direction codes for navigateToSoundObjectSetInDirection and getNewCellPositionInView. NONE
	 * also marks that no move has happened yet, and it is passed to calcSoundObjectSet when a
	 * single cell is replayed.
	 */
	public static final int PREVIOUS=1;
	public static final int NEXT=2;
	public static final int UP=3;
	public static final int DOWN=4;
	public static final int LEFT=5;
	public static final int RIGHT=6;
	public static final int FIRST=7;
	public static final int LAST=8;
	public static final int TOP=9;
	public static final int BOTTOM=10;	
	public static final int NONE=11;
	
	private int currNavigateResolution=NAVIGATE_BY_CELL;
	/**
	 * Cursor in view coordinates: x is the column and y is the view row, both counted from 0.
	 */
	private Point currCellPosInView=new Point(0,0);
	/**
	 * Cells last sent for playback. The constructor sets it to the single cell at column 1, row 0.
	 */
	private Rectangle currSoundingRange=null;
	private int recentNavigationDirection=NONE;
   
	private MMTable mmTable;
    private VizTable vizTable;
	private AudTable audTable;
	
	/**
	 * Caches the visual and auditory tables from mmTable, so mmTable must already have both when
	 * this object is built.
	 */
	public AISATableNavigate(MMTable mmTable) {
		this.mmTable=mmTable;
		vizTable=mmTable.getVizTable();
		audTable=mmTable.getAudTable();
		
		currSoundingRange=new Rectangle(1,0,1,1);
	}
	
	public void setNavigateResolution(int navigateRes) {
		currNavigateResolution=navigateRes;
	}
	
	public int getNavigateResolution() {
		return currNavigateResolution;
	} 
	
	//during a period navigation is stopped after a sound object is played, play this sound object again.
	public void playDetails() {
		//stop and set the position to the current sound object
		stopAndSetPositionToCurrSoundingObject();
		
		//temporarily switch the information level to detail-on-demand while the details are played
		int originalInfoDetailLevel=AudioParametersCommon.informationLevel;
		// The global detail level is switched before the sounds are computed, so
		// calcSoundObjectSet builds detail-level objects. The finally block puts the saved level
		// back even if computing or playing throws.
		mmTable.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmTable,AudioParametersCommon.detailOnDemandInfoLevel);
		try {
			// Sounds only the cursor cell, as a 1x1 rectangle, with no direction.
			SoundingObjectCollection c=mmTable.getAudTable().calcSoundObjectSet(new Rectangle(currCellPosInView.x,currCellPosInView.y,1,1),NONE);

			//play the object
			mmTable.getAudTable().changeToSounds(c,true);
		}catch (Exception e) {e.printStackTrace();}
		finally {
			mmTable.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmTable,originalInfoDetailLevel);
		}
	}	
	
	/**
	 * Stops feedback and speaks a summary. It gives the cursor row and column with the table
	 * sizes, the region name from column 0 of the cursor row, and the column's variable name. It
	 * adds how many regions are locked, which region set is being viewed, the sort state and the
	 * mode.
	 */
	public void playSituateInfo() {
		mmTable.stopCurrAuditoryFeedback();
				
		String sortingMsg="";
		TableSorter sorter=mmTable.getTableSorter();
		if (sorter.isSorting()) {//table is sorted
			sortingMsg=". table sorted "; 
			for (int i=0;i<sorter.getColumnCount();i++) {
				int direction=sorter.getSortingStatus(i);
				// A status of 1 means ascending and -1 means descending; any other status adds
				// nothing. Each sorted column adds a clause ending in a comma, e.g. ". table
				// sorted  ascendingly by X, ".
				if (direction==1) sortingMsg+=" ascendingly by "+sorter.getColumnName(i)+", ";
				else if (direction==-1) sortingMsg+=" descendingly by "+sorter.getColumnName(i)+", ";
			}
		}
		else sortingMsg=". table is not sorted";
		
		String navigationModeMsg="";
		// Any mode other than cell, including the row or column codes set during navigation, is
		// announced as row and column mode.
		if (currNavigateResolution==NAVIGATE_BY_CELL) navigationModeMsg=". cell mode.";
		else  navigationModeMsg=". row and column mode." ;
		
		
		// Row and column are spoken as the raw 0-based view indices.
		String speech="row "+currCellPosInView.y+" of "+mmTable.getVizTable().getRowCount()
		+". column "+currCellPosInView.x+" of "+mmTable.getVizTable().getColumnCount() 
		+". region is "+mmTable.getVizTable().getValueAt(currCellPosInView.y,0) 
		+". variable is "+mmTable.getVizTable().getColumnName(currCellPosInView.x) 
		+". "+mmTable.getMMStatCore().getInputDataSet().getNumRowsLocked() 
		+" of "+mmTable.getMMStatCore().getInputDataSet().getNumRows() 
		+" regions are selected. "
		+" viewing "+mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()
		+sortingMsg+navigationModeMsg
		;
		mmTable.getMMStatCore().getSpeechServer().speak(speech);
	}

	/**
	 * Unlocks every locked region and counts them. If only the selection (code 2) was being
	 * played, it switches the played set back, since nothing is selected now. It then repaints all
	 * rows and speaks the count.
	 */
	public void clearAllRegionLocks(){
		stopAndSetPositionToCurrSoundingObject();
			
		int regionsUnlocked=0;
		for (int i=0;i<mmTable.getMMStatCore().getInputDataSet().getNumRows();i++) {
			if (mmTable.getMMStatCore().getInputDataSet().isRegionLocked(i)) {
				mmTable.getMMStatCore().getInputDataSet().setRegionLocked(i,false);
				regionsUnlocked++;
			}
		}	
		
		InteractionParameters p=mmTable.getMMStatCore().getInteractionParameters();
		String switchBackToAllRegionsMsg="";
		//when only the selection was being played, switch back to all regions
		if (p.getRegionSetToPlay()==2) {
			p.switchRegionSetToPlay();
			mmTable.setRegionSetSwitches(p);
			switchBackToAllRegionsMsg=new StringBuffer(". no region is selected, viewing ").append(p.getRegionSetHint()).toString();
		}
		
		mmTable.getVizTable().updateVisualDisplayViewRowsAll();
		mmTable.getMMStatCore().getSpeechServer().speak(new StringBuffer("unselect all the ").append(regionsUnlocked).append(" regions").append(switchBackToAllRegionsMsg).toString());
	}
	
	public void toggleCurrentRowLockStatus() {
		stopAndSetPositionToCurrSoundingObject();
		
		// Toggles the lock on the cursor's view row. The spoken word then follows the row's lock
		// state after the toggle. The switch-back note is added only to the "unselect" message.
		mmTable.toggleRowLock(currCellPosInView.y);
		int numSelectedRegions=mmTable.getMMStatCore().getInputDataSet().getNumRowsLocked();
		InteractionParameters p=mmTable.getMMStatCore().getInteractionParameters();
		String switchBackToAllRegionsMsg="";
		if (numSelectedRegions<=0 && p.getRegionSetToPlay()==2) {
			p.switchRegionSetToPlay();
			mmTable.setRegionSetSwitches(p);
			switchBackToAllRegionsMsg=new StringBuffer(". no region is selected, viewing ").append(p.getRegionSetHint()).toString();
		}
		
		
		if (mmTable.isRowLocked(currCellPosInView.y)) mmTable.getMMStatCore().getSpeechServer().speak(new StringBuffer("select ").append(mmTable.getRegionName(currCellPosInView.y)).toString());
		else mmTable.getMMStatCore().getSpeechServer().speak(new StringBuffer("unselect ").append(mmTable.getRegionName(currCellPosInView.y)).append(switchBackToAllRegionsMsg).toString());
	}
	
	public void navigateToSoundObjectSetInDirection(int direction) {
		 
		// If the target equals the cursor, no move is possible in that direction, and the reached
		// edge is spoken instead.
		Point newCellPos=getNewCellPositionInView(direction);
		//if the cell selection stays unchanged, announce the edge that was reached
		if (newCellPos.x==currCellPosInView.x && newCellPos.y==currCellPosInView.y) {
			String speech=null;
			switch(direction) {
			case UP: speech=new StringBuffer("top edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString();break;
			case DOWN: speech=new StringBuffer("bottom edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString(); break;
			case LEFT: speech=new StringBuffer("left edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString(); break;
			case RIGHT: speech=new StringBuffer("right edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString(); break;
			// FIRST and LAST reuse the left and right edge messages, and TOP and BOTTOM reuse the
			// top and bottom ones. Any other code speaks nothing.
			case FIRST: speech=new StringBuffer("left edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString(); break;
			case LAST: speech=new StringBuffer("right edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString(); break;
			case TOP: speech=new StringBuffer("top edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString(); break;
			case BOTTOM: speech=new StringBuffer("bottom edge of ").append(mmTable.getMMStatCore().getInteractionParameters().getRegionSetHint()).toString(); break;
			}
			if (speech!=null) mmTable.getMMStatCore().getSpeechServer().speak(speech);
		}
		else {
			// The direction is recorded only when the cursor actually moves.
			recentNavigationDirection=direction;
			Rectangle newRange=null;

			if (currNavigateResolution==NAVIGATE_BY_CELL) {
	 			// Rows to repaint are the old row alone if the row is unchanged, or else the old
	 			// and new rows. They are repainted in the old column and, if the column changed,
	 			// in the new column too, so the old highlight is cleared and the new one drawn.
	 			IntValueCollection rows=new IntValueCollection();
	 			if (currCellPosInView.y==newCellPos.y) rows.add(new Integer(currCellPosInView.y));
	 			else {
	 				rows.add(new Integer(currCellPosInView.y));
	 				rows.add(new Integer(newCellPos.y));
	 			}
	 			if (currCellPosInView.x==newCellPos.x) vizTable.updateVisualDisplayViewRows(rows,currCellPosInView.x);
	 			else {
	 				vizTable.updateVisualDisplayViewRows(rows,currCellPosInView.x);
	 				vizTable.updateVisualDisplayViewRows(rows,newCellPos.x);
	 			}
	 			currCellPosInView=newCellPos;
	 			// In cell mode the sounding range is just the new cell.
	 			newRange=new Rectangle(newCellPos.x,newCellPos.y,1,1);
			}
			else {
	 			IntValueCollection rows=new IntValueCollection();
	 			if (currCellPosInView.y==newCellPos.y) rows.add(new Integer(currCellPosInView.y));
	 			else {
	 				rows.add(new Integer(currCellPosInView.y));
	 				rows.add(new Integer(newCellPos.y));
	 			}
	 			if (currCellPosInView.x==newCellPos.x) vizTable.updateVisualDisplayViewRows(rows,currCellPosInView.x);
	 			else {
	 				vizTable.updateVisualDisplayViewRows(rows,currCellPosInView.x);
	 				vizTable.updateVisualDisplayViewRows(rows,newCellPos.x);
	 			}
	 			currCellPosInView=newCellPos;
	 			
				// Vertical moves sound the whole new row: x is 0 and the width is the column
				// count. Horizontal moves sound the whole new column, starting at y -1 with height
				// rowCount+1. Example: with 10 rows, moving RIGHT to column 3 gives
				// Rectangle(3,-1,1,11).
				switch(direction) {
				case UP:
					currNavigateResolution=NAVIGATE_BY_ROW;
					newRange=new Rectangle(0,newCellPos.y,vizTable.getColumnCount(),1);
					break;
				case DOWN:
					currNavigateResolution=NAVIGATE_BY_ROW;
					newRange=new Rectangle(0,newCellPos.y,vizTable.getColumnCount(),1);
					break;
				case LEFT:
					currNavigateResolution=NAVIGATE_BY_COLUMN;
					newRange=new Rectangle(newCellPos.x,-1,1,vizTable.getRowCount()+1);
					break;
				case RIGHT:
					currNavigateResolution=NAVIGATE_BY_COLUMN;
					newRange=new Rectangle(newCellPos.x,-1,1,vizTable.getRowCount()+1);
					break;
				// The FIRST, LAST, TOP and BOTTOM ranges are fixed at the table's first or last
				// column or row.
				case FIRST:
					currNavigateResolution=NAVIGATE_BY_COLUMN;
					newRange=new Rectangle(0,-1,1,vizTable.getRowCount()+1);
					break;
				case LAST:
					currNavigateResolution=NAVIGATE_BY_COLUMN;
					newRange=new Rectangle(vizTable.getColumnCount()-1,-1,1,vizTable.getRowCount()+1);
					break;
				case TOP:
					currNavigateResolution=NAVIGATE_BY_ROW;
					newRange=new Rectangle(0,0,vizTable.getColumnCount(),1);
					break;
				case BOTTOM:
					currNavigateResolution=NAVIGATE_BY_ROW;
					newRange=new Rectangle(0,vizTable.getRowCount()-1,vizTable.getColumnCount(),1);
					break;
				}
			}
			

			if (newRange!=null) {
				// The direction is passed along when the sound objects are built. The stored range
				// is updated only after playback has been started.
				SoundingObjectCollection objCollection=mmTable.getAudTable().calcSoundObjectSet(newRange,direction);
				mmTable.getAudTable().changeToSounds(objCollection,true);
				currSoundingRange=newRange;
			}else {
				mmTable.getAudTable().changeToSounds(null,true);
				currSoundingRange=newRange;
			}
		}
	}
	
	/**
	 * Makes the variable of the current column the one the views play.
	 */
	public void selectCurrentAttribute() {
		// View column 0 holds the region name, so column x selects attribute x-1. The name spoken
		// is whatever index the parameters hold after the set.
		mmTable.getMMStatCore().getInteractionParameters().setCurrAttrIndex(currCellPosInView.x-1);
		int attr=mmTable.getMMStatCore().getInteractionParameters().getCurrAttrIndex();
		mmTable.getMMStatCore().getSpeechServer().speak("select variable "+mmTable.getDataSet().getAttrName(attr));
	}

	/**
	 * Stops the sound first. Any value other than cell mode, including the row or column codes,
	 * goes back to cell mode.
	 */
	public void changeNavigationResolution() {
		audTable.changeToSounds(null,true);//stop the current sounds
		if (currNavigateResolution==NAVIGATE_BY_CELL) {
			currNavigateResolution=NAVIGATE_BY_ROW_OR_COLUMN;
			mmTable.getMMStatCore().getSpeechServer().speak("row and column mode");
		}
		else {
			currNavigateResolution=NAVIGATE_BY_CELL;
			mmTable.getMMStatCore().getSpeechServer().speak("cell mode");
		}
	}
	
	/**
	 * Returns the live Point field itself, so changes to it move the cursor.
	 */
	public Point getCurrCellPositionInView() {
		return currCellPosInView;
	}
	
	/**
	 * Maps the cursor's view row to the sorter's model row. A negative view row maps to -1, and
	 * the column is kept as is.
	 */
	public Point getCurrCellPositionInSorter() {
		if (currCellPosInView.y<0) return new Point(currCellPosInView.x,-1);
		else {
			return new Point(currCellPosInView.x,mmTable.getTableSorter().modelIndex(currCellPosInView.y));
		}
	}
	
	/**
	 * Computes the target cell without moving the cursor. Vertical moves search for the nearest
	 * row whose region is playable and fall back to the current row if none is found. Horizontal
	 * moves clamp to 0..columnCount-1. Example: at row 4 moving UP, with rows 3 and 2 unplayable
	 * and row 1 playable, the result is row 1.
	 */
	public Point getNewCellPositionInView(int direction) {
		Point newPos=null;
		int r=-1;
		switch(direction) {
		case UP: 
			for (int i=currCellPosInView.y-1;i>=0;i--) {
				if (audTable.isRegionPlayable(mmTable.getRegionIndex(i))) {r=i;break;}
			}
			if (r==-1) r=currCellPosInView.y;
			newPos=new Point(currCellPosInView.x,r);
			break;
		case DOWN:
			for (int i=currCellPosInView.y+1;i<vizTable.getRowCount();i++) {
				if (audTable.isRegionPlayable(mmTable.getRegionIndex(i))) {r=i;break;}
			}
			if (r==-1) r=currCellPosInView.y;
			newPos=new Point(currCellPosInView.x,r);
			break;
		case LEFT:
			r=currCellPosInView.x-1;
			newPos=new Point((r>=0)?r:0,currCellPosInView.y);
			break;
		case RIGHT:
			r=currCellPosInView.x+1;
			newPos=new Point((r<(vizTable.getColumnCount())?r:(vizTable.getColumnCount()-1)),currCellPosInView.y);
			break;
		case FIRST:
			newPos=new Point(0,currCellPosInView.y);
			break;
		case LAST:
			newPos=new Point((vizTable.getColumnCount()-1),currCellPosInView.y);
			break;
		case TOP:
			// TOP scans forward from row 0 for the first playable row above the cursor. BOTTOM
			// scans back from the last row for the last playable row below it.
			for (int i=0;i<currCellPosInView.y && i<vizTable.getRowCount();i++) {
				if (audTable.isRegionPlayable(mmTable.getRegionIndex(i))) {r=i;break;}
			}
			if (r==-1) r=currCellPosInView.y;
			newPos=new Point(currCellPosInView.x,r);
			break;
		case BOTTOM:
			for (int i=vizTable.getRowCount()-1;i>currCellPosInView.y && i>=0;i--) {
				if (audTable.isRegionPlayable(mmTable.getRegionIndex(i))) {r=i;break;}
			}
			if (r==-1) r=currCellPosInView.y;
			newPos=new Point(currCellPosInView.x,r);
			break;
		default:
			// An unknown code returns the cursor itself, which the caller treats as reaching an
			// edge.
			newPos=currCellPosInView;
		}
		return newPos;
	}
	
	public void setCurrCellPositionInView(Point p) {
		currCellPosInView=p;
	}
	
	public Rectangle getCurrSoundingRange() {
		return currSoundingRange;
	}
	
	public int getRecentNavigationDirection() {
		return recentNavigationDirection;
	}
	
	/**
	 * Stops the sound and moves the cursor onto the object last sounding, if there is one. Its
	 * payload is a Point of (attribute index, raw data row), so the column becomes attribute+1 and
	 * the row is mapped to its view row. When nothing was sounding, the cursor stays put.
	 */
	private void stopAndSetPositionToCurrSoundingObject() {
		audTable.changeToSounds(null,true);//stop the current sounds
		SoundingObject currSObj=audTable.getCurrSoundingObject();
		
		if (currSObj!=null) {
			Point attrRegionIndex=(Point) currSObj.getObject(); //(x,regionIndexInRawData)
			currCellPosInView=new Point(attrRegionIndex.x+1,mmTable.getViewRow(attrRegionIndex.y));			
		}	
	}
}
