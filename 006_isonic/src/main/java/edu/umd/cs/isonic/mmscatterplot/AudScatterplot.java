/*
 * Turns the cells of a scatterplot's heat-map grid into timed sound sets of MIDI tones and speech,
 * and plays them. Sounds come either one cell at a time, for arrow-key style moves, or as a
 * vertical or horizontal sweep over a display range. The calc methods build a
 * SoundingObjectCollection through createSoundingObject, which picks the spoken and tone parts by
 * information level and asks setSoundPropertiesForObject for channel, pitch, pan and volume.
 * changeToSounds stops the set that is playing, sets up the new one and remembers it so the next
 * call can stop it. calcSoundObjectSet records each range it is given, and the stored grid cell is
 * the start point for moves and for single-cell replay.
 */
package edu.umd.cs.isonic.mmscatterplot;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.AudioParametersMidi;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.util.MidiNoteInfo;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class AudScatterplot {

	private MMScatterplot mmPlot;

	private ScatterplotInfo plotInfo;

	/**
	 * The set now playing; changeToSounds stops each of its objects before replacing it, and null
	 * means there is nothing to stop.
	 */
	private SoundingObjectCollection currSoundingObjects = null;

	/**
	 * Last range passed to calcSoundObjectSet or setCurrSoundingPlotRange; replayCurrSoundingRange
	 * rebuilds its sounds from this value.
	 */
	private PlotRange currSoundingPlotRange = null;

	/**
	 * Last cell stored through setCurrSoundingObjectGridCell; its object is a Point with the
	 * column in x and the row in y, and null makes moves start from grid cell (0, 0).
	 */
	private SoundingObject currSoundingObjectGridCell = null;

	public AudScatterplot(MMScatterplot mmPlot) {
		this.mmPlot = mmPlot;
		setPlotInfo(this.mmPlot.getPlotInfo());
	}

	public void setPlotInfo(ScatterplotInfo info) {
		plotInfo = info;
	}

	/**
	 * Moves one grid cell from the stored cell, working in display pixels: the step is the current
	 * cell height or width, and the target pixel becomes a 1 by 1 range that calcSoundObjectSet
	 * maps back to a cell. When the step would leave the range it speaks the edge reached and
	 * returns null; direction values other than 3 to 6 also return null. The returned set is not
	 * played here, and the stored cell is not changed here.
	 */
	public SoundingObjectCollection calcSoundObject(PlotRange range, int direction) {
		Point startGridPos = (currSoundingObjectGridCell == null)? new Point(0, 0):(Point)currSoundingObjectGridCell.getObject();
		// getHeatMapDisplayPosition takes the row first, so the Point's y goes before its x.
		Point startDisplayPos = plotInfo.getHeatMapDisplayPosition(startGridPos.y, startGridPos.x);
		// A stored cell that lies outside the range, for example after the view has changed, is
		// dropped, and the move starts again from the display position of grid cell (0, 0).
		if (!range.getRectangle().contains(startDisplayPos)) 
			startDisplayPos = plotInfo.getHeatMapDisplayPosition(0, 0);
		Point targetDisplayPos = null;
		double step = 0;
		// direction: 3 = up, 4 = down, 5 = left, 6 = right
		switch (direction) {
			case 3: step = plotInfo.getCurrHeatMapGridDislayHeight();
				if (startDisplayPos.y - step < range.getY()) mmPlot.getMMStatCore().getSpeechServer().speak("top of the current range");
				else targetDisplayPos = new Point(startDisplayPos.x, (int)(startDisplayPos.y - step));
				break;
			case 4: step = plotInfo.getCurrHeatMapGridDislayHeight();
				// Example: with cell height 20, a range at y 100 with height 200 and a start at y
				// 290, 290 + 20 = 310 is not below 300, so the bottom message is spoken and no
				// target is set; a start at y 270 would give a target at y 290.
				if (startDisplayPos.y + step >= range.getY() + range.getHeight()) mmPlot.getMMStatCore().getSpeechServer().speak("bottom of the current range");
				else targetDisplayPos = new Point(startDisplayPos.x, (int)(startDisplayPos.y + step));
				break;
			case 5: step = plotInfo.getCurrHeatMapGridDisplayWidth();
				if (startDisplayPos.x - step < range.getX()) mmPlot.getMMStatCore().getSpeechServer().speak("left edge of the current range");
				else targetDisplayPos = new Point((int)(startDisplayPos.x - step), startDisplayPos.y);
				break;
			case 6: step = plotInfo.getCurrHeatMapGridDisplayWidth();
				if (startDisplayPos.x + step >= range.getX() + range.getWidth()) mmPlot.getMMStatCore().getSpeechServer().speak("right edge of the current range");
				else targetDisplayPos = new Point((int)(startDisplayPos.x + step), startDisplayPos.y);
				break;
		}

		// Building the 1 by 1 range through calcSoundObjectSet also makes it the current range, so
		// a later replayCurrSoundingRange plays only this cell.
		if (targetDisplayPos == null) return null;
		else return calcSoundObjectSet(new PlotRange(new Rectangle(targetDisplayPos.x, targetDisplayPos.y, 1, 1)), null);

	}

	public void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet) {
		changeToSounds(newSet, stopOldSet, 0);
	}

	public void setCurrSoundingObjectGridCell(SoundingObject sObj) {
		// Only objects whose class name ends in Point are kept, such as the cells built here; the
		// anchor and end markers built here carry Integer objects and leave the stored cell
		// unchanged.
		if (sObj.getObject().getClass().getName().endsWith("Point")) this.currSoundingObjectGridCell = sObj;
	}

	public SoundingObject getCurrSoundingObjectGridCell() {
		return currSoundingObjectGridCell;
	}

	/**
	 * Stops every object of the playing set, then sets up every object of newSet, passing the
	 * delay and the plot's MIDI and spatial sound servers to both calls, and finally makes newSet
	 * the playing set. A null newSet stops sound and leaves nothing to stop on the next call.
	 */
	public void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet, int delay) {

		if (currSoundingObjects != null) {
				for (int i = 0; i < currSoundingObjects.getSize(); i ++) {
					currSoundingObjects.getSoundingObject(i).stopSounds(delay, mmPlot.getMMStatCore().getMidiServer(), mmPlot.getMMStatCore().getSpatialSoundServer(), mmPlot);
				}
		}

		if (newSet != null) 
				for (int i = 0; i < newSet.getSize(); i ++) {
					newSet.getSoundingObject(i).setupSounds(delay, mmPlot.getMMStatCore().getMidiServer(), mmPlot.getMMStatCore().getSpatialSoundServer(), mmPlot);
				}

		currSoundingObjects = newSet;

	}

	/** A zoom replaces the grid: the new view is the range to replay, and none of its cells has sounded. */
	public void setCurrSoundingPlotRange(PlotRange range) {
		currSoundingPlotRange = range;
		currSoundingObjectGridCell = null;
	}

	/**
	 * Rebuilds the current range's set and plays it in place of the playing set. A startFrom whose
	 * object is a grid-cell Point makes a sweep begin at that cell and skip the cells before it in
	 * sweep order.
	 */
	public void replayCurrSoundingRange (SoundingObject startFrom, int delay) {

		SoundingObjectCollection sObjCollection = calcSoundObjectSet(currSoundingPlotRange, startFrom);
		changeToSounds (sObjCollection, true, delay);

	}

	/**
	 * Rebuilds the stored cell's sounds from its object, type and sounding position with no delay,
	 * so the replay follows the information level in force now rather than the one in force when
	 * the cell first sounded.
	 */
	public void replayCurrSoundingObjectGridCell() {
		if (currSoundingObjectGridCell == null) return;
		SoundingObjectCollection collection = new SoundingObjectCollection();
        collection.addAll(createSoundingObject(currSoundingObjectGridCell.getObject(), currSoundingObjectGridCell.getObjectType(),
                                currSoundingObjectGridCell.getObjectSoundingPosition(), 0, AudioParametersCommon.valuePlayLength));
        changeToSounds(collection, true, 0);
	}

	/**
	 * Records the range first, even when it is null, and then picks the layout. A 1 by 1 range is
	 * one display pixel and sounds the single cell under it; a larger range is swept vertically or
	 * horizontally according to sequenceOrder. Null is returned for a null range, for the PARALLEL
	 * sequence option and for any other sequence order.
	 */
	public SoundingObjectCollection calcSoundObjectSet(PlotRange range, SoundingObject startFrom) {

		currSoundingPlotRange = range;

		if (range == null) return null;

		SoundingObjectCollection collection = null;
        if (range.getWidth() == 1 && range.getHeight() == 1)
			collection = calcSoundObjectSetAtPlotDisplayPos(range.getX(), range.getY(), startFrom);
		else if (AudioParametersCommon.sequenceOption != AudioParametersCommon.PARALLEL) {
			// sequence order: 2 = vertical sweep, 3 = horizontal sweep
			if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL) {
				collection = calcSoundObjectSetVerticalSweep(range, startFrom);
			}
			else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL) {
				collection = calcSoundObjectSetHorizontalSweep(range, startFrom);
			}
		}
    	return collection;

	} 

	/**
	 * Maps the pixel to its heat-map cell and returns that cell as a value cell (type 2) when its
	 * vector holds entries, or as a background cell (type 4) when soundForBackground is set;
	 * otherwise it returns an empty collection. startFrom plays no part here.
	 */
	private SoundingObjectCollection calcSoundObjectSetAtPlotDisplayPos (int x, int y, SoundingObject startFrom)
	{
		Vector[][] currHeatMap = plotInfo.getCurrHeatMap();
		Point gridPos = plotInfo.getHeatMapGridPosition(new Point(x, y));
		SoundingObjectCollection obj = null;
		SoundingObjectCollection collection = new SoundingObjectCollection();
        // The heat map is indexed row first, so gridPos.y selects the row.
        if (currHeatMap[gridPos.y][gridPos.x].size() > 0) {
			obj = createSoundingObject(new Point(gridPos.x, gridPos.y), 2, 
						plotInfo.getHeatMapDisplayPosition(gridPos.y, gridPos.x), 0, AudioParametersCommon.valuePlayLength);
			collection.addAll(obj);  
 		}
 		else if (AudioParametersCommon.soundForBackground){
			obj = createSoundingObject(new Point(gridPos.x, gridPos.y), 4, 
						plotInfo.getHeatMapDisplayPosition(gridPos.y, gridPos.x), 0, AudioParametersCommon.valuePlayLength);
			collection.addAll(obj); 
 		}
        return collection;
	}

	/**
	 * Schedules each cell of the grid range column by column, top to bottom within a column,
	 * adding each part's duration to a running delay so that parts play one after another. Empty
	 * cells without background sound still add valuePlayLength of silence, which keeps later cells
	 * at the same time position. When the range's total heat is zero, no cell is scheduled and
	 * only the end marker is added, at delay 0 and at the range's first cell.
	 */
	private SoundingObjectCollection calcSoundObjectSetVerticalSweep (PlotRange range, SoundingObject startFrom) {

		SoundingObjectCollection obj = null;
		SoundingObjectCollection collection = new SoundingObjectCollection();
		int delay = 0;
		Rectangle heatMapGridRange = plotInfo.getHeatMapGridRange(range.getRectangle());
		// These are declared outside the loops because the anchor and end markers are placed where
		// the loops leave them, one past the last row or column.
		int col = heatMapGridRange.x, row = heatMapGridRange.y;
		if (plotInfo.getCurrHeatMapTotalHeatValue(heatMapGridRange) > 0) {
			Vector[][] currHeatMap = plotInfo.getCurrHeatMap();

			Point startPos = (startFrom == null)? null:(Point)startFrom.getObject();
			boolean start = (startPos == null); 

			for (col = heatMapGridRange.x; col < heatMapGridRange.x + heatMapGridRange.width; col ++) {
				for (row = heatMapGridRange.y; row < heatMapGridRange.y + heatMapGridRange.height; row++) {
					// Cells before startFrom are skipped in sweep order, and once the matching
					// cell is reached every later cell is scheduled. Example: in a 3 by 2 grid
					// starting at column 1, row 1, all of column 0 and row 0 of column 1 are
					// skipped, then column 1 row 1 and both cells of column 2 play. If the start
					// cell is never reached, only the end marker is scheduled.
					if (start || (startPos.x == col && startPos.y == row)) {
						if (!start) start = true;
		        		if (currHeatMap[row][col].size() > 0) {
		        			obj = createSoundingObject(new Point(col, row), 2, 
		        					plotInfo.getHeatMapDisplayPosition(row, col), delay, AudioParametersCommon.valuePlayLength);
		        			collection.addAll(obj); 
		        			delay += obj.getSoundingDuration();
		        				
						}
		        		else if (AudioParametersCommon.soundForBackground) {
		        			obj = createSoundingObject(new Point(col, row), 4, 
		        					plotInfo.getHeatMapDisplayPosition(row, col), delay, AudioParametersCommon.valuePlayLength);
		        			collection.addAll(obj);
		        			delay += obj.getSoundingDuration();
		        		}
		        		else delay += AudioParametersCommon.valuePlayLength;
			  		}
			  	}

				// An anchor tone follows each column except the last, but only once playback has
				// started, so skipped columns get no anchor; its length plus
				// timeDelayBetweenColumes is added to the delay. In the 3 by 2 example one anchor
				// follows column 1.
				if (AudioParametersCommon.soundForAnchor && start && col < heatMapGridRange.x + heatMapGridRange.width -1) {
					collection.addAll(createSoundingObject(new Integer(-9), 5,
							plotInfo.getHeatMapDisplayPosition(row,col), delay, AudioParametersCommon.anchorPlayLength));		
					delay += AudioParametersCommon.anchorPlayLength;
					delay += AudioParametersCommon.timeDelayBetweenColumes;
				}

			}
		}

		// The end marker is added in every case, after all other parts, at the final delay.
		collection.addAll(createSoundingObject(new Integer(-10), 6,
					plotInfo.getHeatMapDisplayPosition(row, col), delay, AudioParametersCommon.endPlayLength));			
		return collection;

	}

	/**
	 * Uses the same scheduling as the vertical sweep, but row by row and left to right within a
	 * row, with an anchor after each row except the last; the column gap setting also serves as
	 * the gap between rows.
	 */
	private SoundingObjectCollection calcSoundObjectSetHorizontalSweep (PlotRange range, SoundingObject startFrom) {

		SoundingObjectCollection obj = null;
		SoundingObjectCollection collection = new SoundingObjectCollection();
		int delay = 0;
		Rectangle heatMapGridRange = plotInfo.getHeatMapGridRange(range.getRectangle());
		int col = heatMapGridRange.x, row = heatMapGridRange.y;
		if (plotInfo.getCurrHeatMapTotalHeatValue(heatMapGridRange) > 0) {

			Vector[][] currHeatMap = plotInfo.getCurrHeatMap();

			Point startPos = (startFrom == null)? null:(Point)startFrom.getObject();
			boolean start = (startPos == null); 

			for (row = heatMapGridRange.y; row < heatMapGridRange.y + heatMapGridRange.height; row ++){
		        for (col = heatMapGridRange.x; col < heatMapGridRange.x + heatMapGridRange.width; col++) {
		        	// Example: in a 3 by 2 grid starting at column 1, row 1, row 0 and column 0 of
		        	// row 1 are skipped, then columns 1 and 2 of row 1 play, and no anchor follows
		        	// because row 1 is the last row.
		        	if (start || (startPos.x == col && startPos.y == row)) {
		        		if (!start) start = true;
		        		if (currHeatMap[row][col].size() > 0) {
		        			obj = createSoundingObject(new Point(col, row), 2, 
		        					plotInfo.getHeatMapDisplayPosition(row, col), delay, AudioParametersCommon.valuePlayLength);
		        			collection.addAll(obj);   
		        			delay += obj.getSoundingDuration();
		        		}
		        		else if (AudioParametersCommon.soundForBackground) {
		        			obj = createSoundingObject(new Point(col, row), 4, 
		        					plotInfo.getHeatMapDisplayPosition(row, col), delay, AudioParametersCommon.valuePlayLength);
		        			collection.addAll(obj);
		        			delay += obj.getSoundingDuration();
		        		}
		        		else delay += AudioParametersCommon.valuePlayLength;
		        	}
		        }

				if (AudioParametersCommon.soundForAnchor && start && row < heatMapGridRange.y + heatMapGridRange.height -1) {
					collection.addAll(createSoundingObject(new Integer(-9), 5,
									plotInfo.getHeatMapDisplayPosition(row, col), delay, AudioParametersCommon.anchorPlayLength));			
					delay += AudioParametersCommon.anchorPlayLength;
					delay += AudioParametersCommon.timeDelayBetweenColumes;
				}
		    
			}

		}

		collection.addAll(createSoundingObject(new Integer(-10), 6,			
					plotInfo.getHeatMapDisplayPosition(row, col), delay, AudioParametersCommon.endPlayLength));

		return collection;
	}

	// region types: 2 = value cell, 4 = background cell, 5 = anchor, 6 = end
	private SoundingObjectCollection createSoundingObject(Object regionObject, int regionType, Point soundPosition, int delay, int length) {
           SoundingObjectCollection c = new SoundingObjectCollection();
           
           // Types 2 and 4 expect a Point (col, row) as regionObject; types 5 and 6 take any
           // object. For cell types, a level other than 0..4 or detail on demand yields an empty collection.
           if (regionType == SoundingObject.MOSAIC_CELL) {
        		// Level 0 speaks only the position as "row r, col c" and plays no tone.
        		if (AudioParametersCommon.informationLevel == 0) {
					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "row " + ((Point)regionObject).y + ", " + "col " + ((Point)regionObject).x;
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(delay);
					obj.setSoundLength(0);
					c.add(obj);
		        }
		        else if (AudioParametersCommon.informationLevel == 1) {
		        	// Level 1 plays only the tone, with empty speech.
		        	SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(delay);
					obj.setSoundLength(length);
					c.add(obj);
		        }
				else if (AudioParametersCommon.informationLevel == 2) {
					// Level 2 plays the tone and then speaks the entry count, such as "3 regions,
					// " or "1 region, "; a cell with no entries gets empty speech.
					int d = delay;
					
					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(length);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					Vector regions = plotInfo.getCurrHeatMap()[((Point)regionObject).y][((Point)regionObject).x];
					if (regions.size() > 1) speechInfo = regions.size() + " regions, ";
					else if (regions.size() == 1) speechInfo = regions.size() + " region, ";					
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(0);
					c.add(obj);
				}
				else if (AudioParametersCommon.informationLevel == 3) {
					// Level 3 speaks the count and then each region's name followed by a comma,
					// looking names up through the input data set by the Integer indices stored in
					// the cell's vector.
					int d = delay;

					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(length);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					Vector regions = plotInfo.getCurrHeatMap()[((Point)regionObject).y][((Point)regionObject).x];
					if (regions.size() > 1) speechInfo = regions.size() + " regions, ";
					else speechInfo = regions.size() + " region, ";					
					for (Enumeration e = regions.elements(); e.hasMoreElements();) {
						int regionIndex = ((Integer)e.nextElement()).intValue();
						speechInfo += mmPlot.getMMStatCore().getInputDataSet().getRegionName(regionIndex) + ", ";
					}
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(0);
					c.add(obj);
				}
				else if (AudioParametersCommon.informationLevel == 4 || AudioParametersCommon.informationLevel == AudioParametersCommon.detailOnDemandInfoLevel) {
					// Level 4 and detail on demand combine the other levels: the position is
					// spoken first, then the tone plays, then the count and names are spoken.
					int d = delay;
				
					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "row " + ((Point)regionObject).y + ", " + "col " + ((Point)regionObject).x;
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(delay);
					obj.setSoundLength(0);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(length);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					Vector regions = plotInfo.getCurrHeatMap()[((Point)regionObject).y][((Point)regionObject).x];
					if (regions.size() > 1) speechInfo = regions.size() + " regions, ";
					else speechInfo = regions.size() + " region, ";					
					for (Enumeration e = regions.elements(); e.hasMoreElements();) {
						int regionIndex = ((Integer)e.nextElement()).intValue();
						speechInfo += mmPlot.getMMStatCore().getInputDataSet().getRegionName(regionIndex) + ", ";
					}
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(0);
					c.add(obj);
				}
			}
			else if (regionType == SoundingObject.END || regionType == SoundingObject.ANCHOR) {
	        	// Anchor and end markers are a single tone with empty speech and the given length.
	        	SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
				String speechInfo = "";
				obj.setSpeech(speechInfo);
				setSoundPropertiesForObject(obj);
				obj.setSoundDelay(delay);
				obj.setSoundLength(length);
				c.add(obj);
			}
			else if (regionType == SoundingObject.BACKGROUND) {
				// Background cells follow the same levels, except that where a value cell speaks
				// its count and names they speak " no region, ", or a single space at level 2.
				if (AudioParametersCommon.informationLevel == 0) {
					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "row " + ((Point)regionObject).y + ", " + "col " + ((Point)regionObject).x;
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(delay);
					obj.setSoundLength(0);
					c.add(obj);
		        }
		        else if (AudioParametersCommon.informationLevel == 1) {
		        	SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(delay);
					obj.setSoundLength(length);
					c.add(obj);
		        }
				else if (AudioParametersCommon.informationLevel == 2) {
					int d = delay;
					
					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(length);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					speechInfo = " ";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(0);
					c.add(obj);
				}
				else if (AudioParametersCommon.informationLevel == 3) {
					int d = delay;
					
					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(length);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					speechInfo = " no region, ";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(0);
					c.add(obj);
				}
				else if (AudioParametersCommon.informationLevel == 4 || AudioParametersCommon.informationLevel == AudioParametersCommon.detailOnDemandInfoLevel) {
					int d = delay;
					
					SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
					String speechInfo = "row " + ((Point)regionObject).y + ", " + "col " + ((Point)regionObject).x;
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(delay);
					obj.setSoundLength(0);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					speechInfo = "";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(length);
					c.add(obj);
					d = d + obj.getTotalSoundingLength();

					obj = new SoundingObject(regionObject, regionType, soundPosition);
					speechInfo = " no region, ";
					obj.setSpeech(speechInfo);
					setSoundPropertiesForObject(obj);
					obj.setSoundDelay(d);
					obj.setSoundLength(0);
					c.add(obj);
				}

			}

			return c;   

	}

	/**
	 * Only soundOption 1 gives the object a MidiNoteInfo here; for option 3 the spatial setter
	 * returns without setting anything, and other values set nothing.
	 */
	private void setSoundPropertiesForObject(SoundingObject sObj) {
		// sound option: 1 = MIDI, 3 = spatial sound
		if (AudioParametersCommon.soundOption == 1) {
			setMidiSoundPropertiesForObject ( sObj);
		}
		else if (AudioParametersCommon.soundOption == 3) {
			setSpatialSoundPropertiesForObject ( sObj);
		}

	}

	/**
	 * Each object type gets its own MIDI channel and volume. Background, anchor and end markers
	 * use fixed default pitch indices, while value cells take their pitch from their entry count.
	 */
	private void setMidiSoundPropertiesForObject(SoundingObject sObj) {
		MidiNoteInfo sound = new MidiNoteInfo();
		if (sObj.getObjectType() == SoundingObject.BACKGROUND) {
			sound.setChannel(AudioParametersMidi.BACKGROUND_CHANNEL);
			sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultBackgroundPitchIndex]);
			double panRatio = sObj.getObjectSoundingPosition().getX()/plotInfo.getPlotScreenDisplaySize().getWidth();
			// Pan follows the sounding x position as a share of the plot's screen width: 128 times
			// the ratio, truncated and clamped to 0..127. So x 300 on a 600-pixel plot gives 64,
			// and x at the full width gives 128, which is clamped to 127.
			int pan = new Double(128*panRatio).intValue();
			if (pan < 0) pan = 0;
			if (pan > 127) pan = 127;
			sound.setPan(pan);
			sound.setVolume(AudioParametersMidi.defaultBackgroundVol);
		}
		else if (sObj.getObjectType() == SoundingObject.ANCHOR) {

			sound.setChannel(AudioParametersMidi.ANCHOR_CHANNEL);
			sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultAnchorPitchIndex]);
			double panRatio = sObj.getObjectSoundingPosition().getX()/plotInfo.getPlotScreenDisplaySize().getWidth();
			int pan = new Double(128*panRatio).intValue();
			if (pan < 0) pan = 0;
			if (pan > 127) pan = 127;
			sound.setPan(pan);
	        sound.setVolume(AudioParametersMidi.defaultAnchorVol);
		}
		else if (sObj.getObjectType() == SoundingObject.END) {
			sound.setChannel(AudioParametersMidi.END_CHANNEL);
			sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultEndPitchIndex]);
			double panRatio = sObj.getObjectSoundingPosition().getX()/plotInfo.getPlotScreenDisplaySize().getWidth();
			int pan = new Double(128*panRatio).intValue();
			if (pan < 0) pan = 0;
			if (pan > 127) pan = 127;
			sound.setPan(pan);
			sound.setVolume(AudioParametersMidi.defaultEndVol);
		}
		else if (sObj.getObjectType() == SoundingObject.MOSAIC_CELL) {
			sound.setChannel(AudioParametersMidi.VALUE_CHANNEL_IN);
			int heatValue = plotInfo.getCurrHeatMap()[((Point)sObj.getObject()).y][((Point)sObj.getObject()).x].size();
			// The cell's entry count as a fraction of the map's maximum count, times 10, is
			// floored and clamped to 0..9 to index pitchScales: 3 of 8 gives 3.75, so 3, and a
			// cell at the maximum gives 10, clamped to 9.
			int cat = (int)Math.floor(((double)heatValue/plotInfo.getMaxHeatValue()) *10d);
			cat = (cat < 0)? 0:cat;
			cat = (cat >= 9)? 9:cat;
			sound.setPitch(AudioParametersMidi.pitchScales[cat]);
			double panRatio = sObj.getObjectSoundingPosition().getX()/plotInfo.getPlotScreenDisplaySize().getWidth();
			int pan = new Double(128*panRatio).intValue();
			if (pan < 0) pan = 0;
			if (pan > 127) pan = 127;
			sound.setPan(pan);
	        sound.setVolume(AudioParametersMidi.defaultValueVol);
		}
		sObj.setSoundInfo(sound);

	}

	public void setSpatialSoundPropertiesForObject(SoundingObject sObj) {
		//**not incorporated**
		return;
	}

	/**
	 * Replaces the playing set with one speech-only object of type 11 at (0, 0), passing delay to
	 * changeToSounds. The speech gives the heat map's region count, the word "selected" when the
	 * region set to play is 2, the x and y attribute names and the zoom level. Help or menu hints
	 * are added depending on the system settings.
	 */
	public void focusGained(int delay){

		SoundingObjectCollection sObjSet = new SoundingObjectCollection();
		SoundingObject obj = new SoundingObject(new Integer(-15), 11, new Point(0, 0));
		int count = mmPlot.getPlotInfo().getCurrHeatMapTotalHeatValue();
		// A count above 1 gives "regions"; a count of 1 or 0 gives "region" followed by a space.
		String speech = "bivariate scatterplot showing " + count + ((mmPlot.getMMStatCore().getInteractionParameters().getRegionSetToPlay() == 2)? " selected ":" ") + " region" 
				 + ((count > 1)? "s":" ") + "... X axis shows " + mmPlot.getMMStatCore().getInputDataSet().getAttrName(mmPlot.getPlotInfo().getPlotXAttrIndex())
				 + ". y axis shows " + mmPlot.getMMStatCore().getInputDataSet().getAttrName(mmPlot.getPlotInfo().getPlotYAttrIndex())
				 + "... current zoom level " + mmPlot.getAISAPlot().getCurrZoomLevel();

		if (SysParameters.allowHelp && SysParameters.showMenu)
			speech += ". If you are a first time user, press F1 for help or press F10 to go to the menu";
		else if (SysParameters.allowHelp)
			speech += ". If you are a first time user, press F1 for help";
		else if (SysParameters.showMenu) 
			speech += ". If you are a first time user, press F10 to go to the menu";

		obj.setSpeech(speech);
		obj.setSoundInfo(new MidiNoteInfo());
		obj.setSoundLength(0);
		obj.setSoundDelay(0);
		sObjSet.add(obj);
		changeToSounds(sObjSet, true, delay);
	}

	public void focusLost() {
		// Trace failures are swallowed, so a failed trace cannot keep the sounds from being
		// stopped; passing null also leaves no playing set.
		try {
			mmPlot.getMMStatCore().getTrace().record(", aud plot lost focus, stop sounds...");
		}
		catch (Exception e) { }
		changeToSounds(null, true);
	}

}
