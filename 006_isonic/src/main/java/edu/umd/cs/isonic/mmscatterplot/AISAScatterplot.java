package edu.umd.cs.isonic.mmscatterplot;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class AISAScatterplot{
    /**
     * Direction codes passed to audPlot.calcSoundObject and kept as the last adjacency navigation
     * direction.
     */
    public final static int PREVIOUS = 1;
    public final static int NEXT = 2;    
    public final static int UP = 3;
    public final static int DOWN = 4;    
    public final static int LEFT = 5;
    public final static int RIGHT = 6;
    
    private MMScatterplot mmPlot;
    private ScatterplotInfo plotInfo;
    private AudScatterplot audPlot;
    private VizScatterplot vizPlot;
    
	//two levels of zoom
	public static int maxZoomLevel = 2;
	private int currZoomLevel = 0;    //current zoom level
    
    private PlotRange fullRange = null;
    private PlotRange currRange = null;
    private PlotRange currSoundingRange = null;
    /**
     * Sized at construction from maxZoomLevel, one slot per level 0 to maxZoomLevel.
     */
    private int[] zoomPathRangeKeys = null;  //keep a range key history as AISA navigates through zoom levels
                                       //-1 for a level not reached through a range key
    private int currSoundingRangeKey = -1;  //range key for the current sounding range, -1 if unknown
    private int lastAdjacencyNavigateDirection = NEXT;  //the last navigation direction moving through adjacency nodes    
    
    public AISAScatterplot (MMScatterplot mmPlot) {
        this.mmPlot = mmPlot;
        this.plotInfo = this.mmPlot.getPlotInfo();
        this.audPlot = this.mmPlot.getAudPlot();
        this.vizPlot = this.mmPlot.getVizPlot();
        
        currZoomLevel = 0;
        // plotInfo must be assigned first, since the full range is read from its screen display
        // size.
        currRange = this.getFullRange();
        currSoundingRange = currRange;
        
        // Every level starts as -1, that is, not reached through a range key.
        zoomPathRangeKeys = new int[maxZoomLevel+1]; //zoom level can range from 0 to maxZoomLevel
        for (int i = 0; i < zoomPathRangeKeys.length; i++) {
            zoomPathRangeKeys[i] = -1;
        }
    }
    
	/**
	 * @return the zoom level, 0 is the full range
	 */
	public int getCurrZoomLevel() {
		return currZoomLevel;
	}    
    
   /**
     * Speak current range position, zoom level and current sounding data point
     */    
    public void playSituateInfo() { 
        mmPlot.stopCurrAuditoryFeedback();
        String speech = "";
        
        //get x and y axis attributes
        speech += " x axis shows " + 
            mmPlot.getMMStatCore().getInputDataSet().getAttrName(mmPlot.getPlotInfo().getPlotXAttrIndex()) +
            ". y axis shows " + 
            mmPlot.getMMStatCore().getInputDataSet().getAttrName(mmPlot.getPlotInfo().getPlotYAttrIndex()) + 
            ". ";
        
        //read zoom level and current range info
        if (currZoomLevel >= 1) {  //not full range
            Dimension size = plotInfo.getPlotScreenDisplaySize();
            // Range bounds are spoken as fractions of the screen size, cut to three characters.
            // Example: x 200 on a 600 wide plot gives 0.333... and "0.3".
            speech += "Current x axis range is "
            + String.valueOf((double)currRange.getX() / size.width).substring(0, 3)
            + " to "
            + String.valueOf((double)(currRange.getX() + currRange.getWidth()) / size.width).substring(0, 3)
            + ". y axis range is "
            + String.valueOf((double)currRange.getY() / size.height).substring(0, 3)
            + " to "
            + String.valueOf((double)(currRange.getY() + currRange.getHeight()) / size.height).substring(0, 3)            
            + "...";
        }  else {
            speech += "Current range is the whole scatterplot...";
        }
       
        
        //add region count to speech, 2 is the selected region set
        int regionCount = plotInfo.getCurrHeatMapTotalHeatValue();
        speech +=   " it contains "+ regionCount +
            ( mmPlot.getMMStatCore().getInteractionParameters().getRegionSetToPlay() == 2 ? " selected " : "") +
            " region" + ((regionCount > 1) ? "s." : ".");
        
        
        SoundingObject lastSoundingObj = mmPlot.getAudPlot().getCurrSoundingObjectGridCell();
        // The row and column come only from a cell already sounded; before any navigation this
        // part is skipped.
        if (lastSoundingObj != null) {
            speech += " current position on the "
                + (currZoomLevel >= 1  ?  "zoomed" : "")
                + " range is row " + ((Point)lastSoundingObj.getObject()).y 
                + ", column " + ((Point)lastSoundingObj.getObject()).x + ". ";
        }
        
        mmPlot.getMMStatCore().getSpeechServer().speak(speech);
    } 
    
    /**
     * Switch the sweep order between horizontal and vertical
     * The user can reverse the direction of the sweep by toggling between the two
     *  
     */
    public void switchSweepOrder() {
    	mmPlot.stopCurrAuditoryFeedback();    	
        //3 is the horizontal sweep, 2 the vertical sweep
        if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL) {

        	AudioParametersCommon.sequenceOrder = 
        		2;
        	mmPlot.getMMStatCore().getSpeechServer().speak(
        			"switch to vertical sweep");
        } else {

        	AudioParametersCommon.sequenceOrder =  
        		3;
        	mmPlot.getMMStatCore().getSpeechServer().speak(
        			"switch to horizontal sweep");
        }    	
    }        
    /**
     * speak current detail by changing informationLevel to the detail-on-demand level
     */
    public void playDetail() {
        //set infomration level to the maximum on-demand detail level
        int originalInfoDetailLevel = AudioParametersCommon.informationLevel;
        mmPlot.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmPlot,
            AudioParametersCommon.detailOnDemandInfoLevel);
        
        SoundingObjectCollection newObjs = null;
        SoundingObject currSoundingObj = audPlot.getCurrSoundingObjectGridCell();
        
        // The inner try swallows trace failures, including the case with no current cell, so the
        // replay is still attempted.
        try{
        try {
            mmPlot.getMMStatCore().getTrace().record(",details for row " +
                    ((Point)(currSoundingObj.getObject())).y + ", col " +
                    ((Point)(currSoundingObj.getObject())).x );
        } catch (Exception e) {
        }        
        audPlot.replayCurrSoundingObjectGridCell();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //restore information detail level
            mmPlot.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmPlot,
                originalInfoDetailLevel);
        }
    }    
    
    /**
     * Play the next/previous sound in the current range
     * The operation does not sepcify a range key
     * When there is no sound left in the direction, speak an edge alert
     * @param direction  next or previous
     */
    public void navigateToSoundingObjectInCurrRange(int direction) {
        SoundingObjectCollection objCollection = audPlot.calcSoundObject(currRange, direction);
        // A null collection means no sound is left in that direction; current sounds are cleared
        // before the edge alert.
        if (objCollection == null) {
            audPlot.changeToSounds(null, true);
            
            //reached the edge of screen, play alert
            String speech = null;
            switch(direction) {
            case UP:
                if (AudioParametersCommon.speakWave) {
                    speech = "topEdge.wav";
                } else {
                    speech = "top edge of the current range";
                }
                break;
            case DOWN:
                if (AudioParametersCommon.speakWave) {
                    speech = "bottomEdge.wav";
                } else {
                    speech = "bottom edge of the current range";
                }
                break;
            case LEFT:
                if (AudioParametersCommon.speakWave) {
                    speech = "leftEdge.wav";
                } else {
                    speech = "left edge of the current range";
                }
                break;
            case RIGHT:
                if (AudioParametersCommon.speakWave) {
                    speech = "rightEdge.wav";
                } else {
                    speech = "right edge of the current range";
                }
                break;
            case NEXT:
                speech = "end of the current range";
                break;
            case PREVIOUS:
                speech = "beginning of the current range";
                break;
            }
            mmPlot.getMMStatCore().getSpeechServer().speak(speech);            
        } else {
            audPlot.changeToSounds(objCollection, true);
        }
        
        // Adjacency moves are not tied to a range key, so the key is reset; the direction is kept
        // even when the edge was reached.
        currSoundingRangeKey = -1;
        lastAdjacencyNavigateDirection = direction;
    }
    

   /**
     * play a range of data, range is one from the nine subranges of current range (3x3)
     * Each time play the whole range again, do not resume at previous position
     * 
     * @param rangeKey
     */
    public void playRange(int rangeKey) {
        System.out.println("in play range " + rangeKey);
        //calculate the sub range, and make it the current sounding range
        PlotRange range = getRange(rangeKey);
        // Only the sounding range changes; currRange and the zoom level stay as they are.
        currSoundingRange = range;
        
        SoundingObjectCollection newObjs = null;
        newObjs = audPlot.calcSoundObjectSet(range, null);
        audPlot.changeToSounds(newObjs, true);
        currSoundingRangeKey = rangeKey;
        
    }
    
    /**
     * Zoom into a range
     * @param rangeKey
     */
    public void zoomInToRange(int rangeKey) {
        System.out.println("zoom into a range");
        // Sounds are silenced before the max-level check, so a refused zoom still stops playback.
        audPlot.changeToSounds(null, true);
        
        //ignore operation if zoom level reached max
        if (currZoomLevel == maxZoomLevel) {
            if (AudioParametersCommon.speakWave) {
                mmPlot.getMMStatCore().getSpeechServer().speak("cannotZoomIn.wav");
            } else {
                mmPlot.getMMStatCore().getSpeechServer().speak("Can not zoom further");
            }
            try {
                mmPlot.getMMStatCore().getTrace().record(",cannot zoom further");
            } catch (Exception e) {
            }
            return;
        }
        
        //calculate the sub range, and make it the current range
        PlotRange newRange = getRange(rangeKey);
        currRange = newRange;
        currSoundingRange = currRange;
        audPlot.setCurrSoundingPlotRange(currRange);
        currSoundingRangeKey = rangeKey;
        // The level is raised before it is used as an index, so the key lands at the new level.
        // The max-level check keeps the index within the array.
        currZoomLevel++;
        zoomPathRangeKeys[currZoomLevel] = rangeKey;
        mmPlot.getVizPlot().animateViewToRange(newRange.getRectangle());
        // The heat map is recomputed for the new range so region counts and cells refer to it.
        plotInfo.calcHeatMap(newRange.getRectangle());        
        
        if (AudioParametersCommon.speakWave) {
            mmPlot.getMMStatCore().getSpeechServer().speak("zoomInRange" + rangeKey + ".wav");
        } else {
            mmPlot.getMMStatCore().getSpeechServer().speak("Zoom into range " + rangeKey);
        }
        try {
            mmPlot.getMMStatCore().getTrace().record(",zoom to range " + rangeKey);
        } catch (Exception e) {
        }        
    }
    
   /**
     * Zoom into the data points in the current cell, makes it the current range
     * Will be disabled if zoom level reached max
     */
    public void zoomInToCurrentCell() {
        mmPlot.stopCurrAuditoryFeedback();
        //ignore operation if zoom level reached max
        if (currZoomLevel == maxZoomLevel) {
            if (AudioParametersCommon.speakWave) {
                mmPlot.getMMStatCore().getSpeechServer().speak("cannotZoomIn.wav");
            } else {
                mmPlot.getMMStatCore().getSpeechServer().speak("Can not zoom further");
            }
            try {
                mmPlot.getMMStatCore().getTrace().record(",cannot zoom further");
            } catch (Exception e) {
            }
            return;
        }
        SoundingObject currSoundingObj = audPlot.getCurrSoundingObjectGridCell();
        if (currSoundingObj == null) {
            mmPlot.getMMStatCore().getSpeechServer().speak("go to a cell before zooming");
            return;
        }
        
        Point zoomToCell = (Point)currSoundingObj.getObject();
        
        // The new range is built from the heat map cell's display area, with the present range
        // passed along with it.
        PlotRange newRange = new PlotRange(plotInfo.getHeatMapDisplayRange(zoomToCell.y, 
        		zoomToCell.x), currRange);
        currRange = newRange;
        currSoundingRange = currRange;
        audPlot.setCurrSoundingPlotRange(currRange);
        currSoundingRangeKey = -1;
        currZoomLevel++;
        // The range was reached through a cell, not a range key, so -1 is stored for this level.
        zoomPathRangeKeys[currZoomLevel] = -1;
        mmPlot.getVizPlot().animateViewToRange(newRange.getRectangle());
        plotInfo.calcHeatMap(newRange.getRectangle());

        mmPlot.getMMStatCore().getSpeechServer().speak("Zoom into row  " + zoomToCell.y +
            ", column "+ zoomToCell.x);        

        try {
            mmPlot.getMMStatCore().getTrace().record(",zoom into row " +
            		zoomToCell.y + ", column " + zoomToCell.x);
        } catch (Exception e) {
        }        
    }    

    /**
     * Zoom out all the way to level 0, to skip intermediate levels
     */
    public void zoomOutToFullRange() {
        // Set first so the trace records level 0.
        currZoomLevel = 0;
        audPlot.changeToSounds(null, true);
        
        try {
            mmPlot.getMMStatCore().getTrace().record(",zoom out to level " + currZoomLevel);
        } catch (Exception e) {
        }         
        
        PlotRange newRange = this.getFullRange();
        plotInfo.calcHeatMap(newRange.getRectangle());
        currRange = newRange;
        currSoundingRange = currRange;
        audPlot.setCurrSoundingPlotRange(currRange);
        currSoundingRangeKey = -1;
        mmPlot.getVizPlot().animateViewToRange(newRange.getRectangle());
        
    }    
    
    /**
     * One level up
     * Navigate to the parent layer if zoom level is not zero 
     * Also zoom out the current plot
     * 
     */
    public void zoomOut() {
        if (currZoomLevel == 0) {
            if (AudioParametersCommon.speakWave) {
                mmPlot.getMMStatCore().getSpeechServer().speak("cannotZoomOut.wav");
            } else {
                mmPlot.getMMStatCore().getSpeechServer().speak("Already level zero");
            }
            
            return;
        }
        // Decremented before speaking so the announced level is the one being returned to.
        currZoomLevel--;
        audPlot.changeToSounds(null, true);
                
        if (AudioParametersCommon.speakWave) {
            mmPlot.getMMStatCore().getSpeechServer().speak("level" + currZoomLevel + ".wav");            
        } else {
            mmPlot.getMMStatCore().getSpeechServer().speak(" zoom level " + currZoomLevel);
        }
        
        try {
            mmPlot.getMMStatCore().getTrace().record(",zoom out to level " + currZoomLevel);
        } catch (Exception e) {
        }         
        
        // Relies on each zoomed range holding the range it was zoomed from; level 0 returns early,
        // so the full range's parent is never asked for.
        PlotRange newRange = currRange.getParentRange();
        plotInfo.calcHeatMap(newRange.getRectangle());
        currRange = newRange;
        currSoundingRange = currRange;
        audPlot.setCurrSoundingPlotRange(currRange);
        currSoundingRangeKey = -1;
        mmPlot.getVizPlot().animateViewToRange(newRange.getRectangle());
    }

    public void stopAllSounds() {
        
    }
  
    
    /**
     * Toggle current cell lock status
     * 
     */
    public void toggleCurrentCellLockStatus() {
       mmPlot.toggleCurrentCellLock();
    }
    
	/**
	 * @return the currRange
	 */
	public PlotRange getCurrRange() {
		return currRange;
	}    
    
	/**
	 * get the navigation direction of last adjacency navigation, up down right left next prev,
	 * initial value is next before any user action
	 * 
	 * @return the lastAdjacencyNavigateDirection
	 */
	public int getLastAdjacencyNavigateDirection() {
		return lastAdjacencyNavigateDirection;
	}    
    
	
	//TODO make zoomin range work for both zoomInRange and zoomInCurrCell
	/**
	 * return the range rectangle for the rangeKey 
	 * @param rangeKey
	 * @return the rect for the range, or null if the range key is not valid
	 */
	private PlotRange getRange(int rangeKey) {
	    switch (rangeKey) {
	    // Key 0 returns a copy of the current range, linked to it as its parent.
	    case 0:   //zero stands for current range
	        PlotRange sameRange = new PlotRange(new Rectangle(currRange.getRectangle()));
	        sameRange.setParentRange(currRange);
	        return sameRange;
	    default:
	        if (rangeKey >= 1 && rangeKey <= 9) {
	            //get the range width and height
	            double subWidth = currRange.getWidth() / 3.0;
	            double subHeight = currRange.getHeight() / 3.0;
	            
	            //get the rectangle corner for the subrange
	            //note that the y-axis in jave awt increases from top to bottom, 
	            //in ordinary world, increases from bottom to top
	            //here keys follow a numeric keypad: 1 is the bottom left sub grid, 3 is bottom right,
	            //7 is top left, and 9 is top right
	            double x = currRange.getX() + (rangeKey - 
	                (rangeKey - 1) / 3 * 3 - 1) * subWidth;
	            
	            // Row from the bottom is (rangeKey - 1) / 3, so keys 1 to 3 take the lowest third;
	            // awt y grows downward, hence 2 minus it. Example: key 1 gives x = X and y = Y + 2
	            // * subHeight; key 9 gives x = X + 2 * subWidth and y = Y.
	            double y = currRange.getY() + (2 - (rangeKey - 1) / 3) * subHeight;
	            
	            //if the subrange sticks out of the current range, clip it to the current range's right bottom corner
	            Rectangle r = new Rectangle(
	                    (int)Math.round(x), (int)Math.round(y),
	                    (int)Math.round(subWidth), (int)Math.round(subHeight));

	        
	            // Each rounded corner and size is checked so the subrange never reaches past the
	            // current range's right or bottom edge.
	            if (r.getX() + r.getWidth() > currRange.getX() + currRange.getWidth()) {
	                //use the difference as its final width
	                r.setSize((int)(currRange.getX() + currRange.getWidth() - r.getX()), r.height);
	            }
	            if (r.getY() + r.getHeight() > currRange.getY() + currRange.getHeight()) {
	                //use the difference as its final height
	                r.setSize(r.width, (int) (currRange.getY() + currRange.getHeight() - r.getY()));
	            }
	            PlotRange newRange = new PlotRange(r);
	            // The parent link lets zoomOut step back to this range.
	            newRange.setParentRange(currRange);
	            return newRange;
	        } else {
	            //range key not valid, return null
	            return null;
	        }
	    }
	}

	private Rectangle getRange(int row, int col) {
	    
	    return null;
	}	
    /**
     * @return the parent range of the current range
     */
    private PlotRange getParentRange() {
        return currRange.getParentRange();
    } 
    
    private PlotRange getFullRange() {
        Dimension plotSize = plotInfo.getPlotScreenDisplaySize();
        // The full range starts at the origin and spans the plot's screen display size, with no
        // parent.
        return new PlotRange(new 
                Rectangle(0, 0, plotSize.width, plotSize.height));
    }


}
