/*
 * Drives keyboard-style audio navigation over a map: it tracks a zoom stack of map ranges, decides
 * which ranges or objects should sound, and hands the resulting sounding-object sets to the AudMap
 * while updating the VizMap display to match. Zooming in picks a subrange by key (either a
 * predefined region set from the input data or one cell of a 3x3 split) or around the current
 * region. The chosen key is stored per level in zoomPathRangeKeys, and zooming out walks back
 * through each range's parent. Navigation calls share currMapRange, currSoundingRange and
 * currSoundingRangeKey, and each operation writes trace lines through the stat core.
 */
package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class AISAMapNavigate {
	//adjacency navigation direction
	public static final int PREVIOUS = 1;
	public static final int NEXT = 2;
	public static final int UP = 3;
	public static final int DOWN = 4;
	public static final int LEFT = 5;
	public static final int RIGHT = 6;
	//navigate options
	public static final int NAVIGATE_ON_NORMAL_STATE_MAP = 1;
	public static final  int NAVIGATE_ON_MOSAIC_CELL_MAP = 1;
	//sound parameters
	private int navigateOption = NAVIGATE_ON_NORMAL_STATE_MAP;
	/**
	 * Used as both width and height of the probe rectangle built around a clicked map position.
	 */
	private  int navigatePosRadius = 1;
	
	private MMMap mmMap = null;
	private SubMapInfo subMapInfo = null;
	private AudMap audMap = null;

	public static int maxZoomLevel = 2;
	private int currZoomLevel = 0;
	private MapRange fullMapRange = null;
	/**
	 * Range the user is zoomed into. Subranges are split from it, and it is the boundary for
	 * in-range object navigation.
	 */
	private MapRange currMapRange = null;
	/**
	 * Range whose sounds are playing. It can be narrower than currMapRange after playMapRange or
	 * navigateToMapPosition.
	 */
	private MapRange currSoundingRange = null;
	/**
	 * Key of the range last played or zoomed into, or -1 when the sounds came from position,
	 * object or region-centred navigation.
	 */
	private int currSoundingRangeKey = -1;
	/**
	 * Indexed by zoom level: slot i holds the key used to zoom into level i, or -1 for a
	 * region-centred zoom. Slot 0 is never written by the zoom methods.
	 */
	private int[] zoomPathRangeKeys = null;
	private int lastAdjacencyNavigateDirection = NEXT;
	//for test sweep
	private MapAutoSweepLists autoSweepLists;
	
	public AISAMapNavigate(MMMap mmMap){
		this.mmMap = mmMap;
		this.subMapInfo = this.mmMap.getSubMapInfo();
		this.audMap = this.mmMap.getAudMap();
		currZoomLevel = 0;
		currMapRange = getFullMapRange();
		currSoundingRange = currMapRange;
		// Sized maxZoomLevel + 1 so a zoom level can index the array directly. Every slot starts
		// at -1, meaning no key has been chosen.
		zoomPathRangeKeys = new int[maxZoomLevel + 1];
		for (int i = 0; i < zoomPathRangeKeys.length; i++) {
			zoomPathRangeKeys[i] = -1;
		}

	}
	
	public int getCurrSoundingRangeKey(){return currSoundingRangeKey;}

	public int getCurrZoomLevel(){return currZoomLevel;}

	public void navigateToMapPosition (int newX, int newY) {
		SoundingObjectCollection newObjs = null;
		// Probe rectangle of navigatePosRadius by navigatePosRadius starting at the given point.
		// With the default radius 1 it covers a single position.
		MapRange newRange = new MapRangeRectangle(newX, newY, navigatePosRadius, navigatePosRadius);
		//if the size of the range is one, use calcSoundObjectSet
			if(navigatePosRadius == 1){
				newObjs = audMap.calcSoundObjectSet(newRange, null);
				currSoundingRangeKey = -1;
			}
		// Index of the object sounding before this move. Only objects that differ from it are
		// logged, so staying on the same region writes no repeated trace line.
		int prevIndex = (Integer)(audMap.getCurrSoundingObject().getObject()); 
		for (int i = 0; i < newObjs.getSize(); i++) {
			SoundingObject so = newObjs.getSoundingObject(i);
			int soType = so.getObjectType();
			// Only object types 4 and 1 are logged. Type 4 is written to the trace as
			// "background", and type 1 uses the region name from the input data set.
			if(soType == 4 || soType == 1){
				int soIndex = (Integer)so.getObject();
				if(soIndex != prevIndex || audMap.getCurrSoundingObjects() == null){
					
					String regionName = null;
					if(soType == 4)regionName = "background";
					else regionName = mmMap.getMMStatCore().getInputDataSet().getRegionName(soIndex);
					try{
						mmMap.getMMStatCore().getTrace().record("\n"+System.currentTimeMillis()+",play " + regionName);
					}
					catch(Exception e){}
				}
			}
		}
		// The new set replaces whatever was sounding. The direction is then reset to PREVIOUS, so
		// adjacency state from earlier keyboard moves is not carried over.
		audMap.changeToSounds(newObjs, false);
		currSoundingRange = newRange;
		lastAdjacencyNavigateDirection = PREVIOUS;
	}
	
	public void playSituateInfo(){
		mmMap.stopCurrAuditoryFeedback();
		String speech = "";
		String mapRangeSpeech = "";
		// Builds the zoom path from level 1 up to the current level. It stops at the first key
		// outside 1..9, so a region-centred zoom (-1) ends the description there.
		for(int i = 1; i <= currZoomLevel; i++){
			int rangeKey = zoomPathRangeKeys[i];
			if(rangeKey < 1 || rangeKey > 9)break;
			mapRangeSpeech += rangeKey+" of zoom level "+i+" ";
		}
		if(!mapRangeSpeech.equals(""))speech += "Current map range is "+mapRangeSpeech+". ";
		else speech += "Current map range is the whole map.";
		//position
		double positionX;
		double positionY;
		SoundingObject lastSoundingObj = (mmMap.getAudMap().getCurrSoundingObject());//get the previous sounding obj each time
		// Reports the last sounding object's position if it lies in the current sounding range.
		// Otherwise it reports the range centre: for x=100 and width=300 that is 100+150=250.
		if(currSoundingRange.contains((Integer)lastSoundingObj.getObject(), lastSoundingObj.getObjectSoundingPosition())){
			positionX = lastSoundingObj.getObjectSoundingPosition().getX();
			positionY = lastSoundingObj.getObjectSoundingPosition().getY();
		}
		else{
			positionX = currSoundingRange.getX()+currSoundingRange.getWidth()/2;
			positionY = currSoundingRange.getY()+currSoundingRange.getHeight()/2;
		}
		// Position is a fraction of the viz map size cut to three characters of the Float string.
		// For example, 250/1000 = 0.25 is spoken as "0.2".
		speech += "current position on the map is "+ (new Float(positionX/mmMap.getVizMap().getWidth())).toString().substring(0, 3) +" to the left boundary and "+
		        (new Float(positionY/mmMap.getVizMap().getHeight())).toString().substring(0, 3)+" to the top boundary.";
		//attribute
		speech += " map showing " + mmMap.getMMStatCore().getInputDataSet().getAttrName(mmMap.getCurrAttributeIndex()) + ". ";
		//locked
		speech += mmMap.getMMStatCore().getInputDataSet().getNumRowsLocked()+" of "+
					mmMap.getMMStatCore().getInputDataSet().getNumRows()+" regions are selected. ";
		//region set hint
		speech += " viewing "+mmMap.getMMStatCore().getInteractionParameters().getRegionSetHint();
		mmMap.getMMStatCore().getSpeechServer().speak(speech);
	}
	
	public void playDetail(int x, int y){
		// The current information level is saved first so the finally block can restore it even if
		// computing the sounds throws.
		int originalInfoDetailLevel = AudioParametersCommon.informationLevel;
		mmMap.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmMap, 
																				   AudioParametersCommon.detailOnDemandInfoLevel);
		try{
			SoundingObjectCollection newObjs = null;
			int regionIndex = this.subMapInfo.getMapInfoMosaic().getRegionIndex(x, y);
			// Sounds the region found under the point in the mosaic, using the point itself as the
			// sounding position.
			newObjs = audMap.calcSoundObjectSetByState(regionIndex, new Point(x, y), regionIndex);
			audMap.changeToSounds(newObjs, true);
		}
		finally{
			mmMap.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmMap, 
					originalInfoDetailLevel);
		}
	}
	
	public void playDetail(){
		int originalInfoDetailLevel = AudioParametersCommon.informationLevel;
		mmMap.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmMap, 
																				   AudioParametersCommon.detailOnDemandInfoLevel);
		SoundingObjectCollection newObjs = null;
		SoundingObject currSoundingObj = audMap.getCurrSoundingObject();
		try{
			try{mmMap.getMMStatCore().getTrace().record(",details for " + mmMap.getMMStatCore().getInputDataSet().getRegionName(
					                                      ((Integer)currSoundingObj.getObject()).intValue()));}catch (Exception e){}
			// Re-sounds the current object's own region at its existing sounding position. The
			// raised detail level makes this a more detailed rendering of the same object.
			newObjs = audMap.calcSoundObjectSetByState( ((Integer)currSoundingObj.getObject()).intValue(), 
					                                   currSoundingObj.getObjectSoundingPosition(),
					                                   ((Integer)currSoundingObj.getObject()).intValue());
			audMap.changeToSounds(newObjs, true);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			mmMap.getMMStatCore().getInteractionParameters().setInformationDetailLevel(mmMap, 
					                                                                   originalInfoDetailLevel);
		}
	}
	
	public void navigateToSoundingObjectInCurrRange(int direction){
		mmMap.getVizMap().markSoundingRange(currMapRange);
		// Asks AudMap for the next object in the given direction inside currMapRange. A null
		// result means no object lies further that way.
		SoundingObjectCollection objCollection = 
				audMap.calcSoundObject(currMapRange, direction);
		if(objCollection == null){
			audMap.changeToSounds(null, true);
			String speech = null;
			switch(direction){
			case NEXT:
				// With speakWave set, a wave file name is passed to the speech server. Otherwise a
				// sentence naming the current region set hint is spoken.
				if(AudioParametersCommon.speakWave)speech = "last.wav";
				else speech = "last of " +mmMap.getMMStatCore().getInteractionParameters().getRegionSetHint() +" in the current range";
				break;
			case PREVIOUS:
				if(AudioParametersCommon.speakWave)speech = "first.wav";
				else speech = "first of " +mmMap.getMMStatCore().getInteractionParameters().getRegionSetHint() +" in the current range";
			    break;
			case UP:
				if(AudioParametersCommon.speakWave)speech = "topEdge.wav";
				else speech = "top edge of " +mmMap.getMMStatCore().getInteractionParameters().getRegionSetHint() +" in the current range";
				break;
			case DOWN:
				if(AudioParametersCommon.speakWave)speech = "bottomEdge.wav";
				else speech = "bottom edge of " +mmMap.getMMStatCore().getInteractionParameters().getRegionSetHint() +" in the current range";
				break;
			case LEFT:
				if(AudioParametersCommon.speakWave)speech = "leftEdge.wav";
				else speech = "left edge of " +mmMap.getMMStatCore().getInteractionParameters().getRegionSetHint() +" in the current range";
				break;
			case RIGHT:
				if(AudioParametersCommon.speakWave)speech = "rightEdge.wav";
				else speech = "right edge of " +mmMap.getMMStatCore().getInteractionParameters().getRegionSetHint() +" in the current range";
				break;
			}//end of switch
			mmMap.getMMStatCore().getSpeechServer().speak(speech); 
		}
		else{
				audMap.changeToSounds(objCollection, true);
				try{
					// The trace names the last object in the returned collection as the navigation
					// target.
					int regionIndex = ((Integer)(objCollection.getSoundingObject(objCollection.getSize()-1).getObject())).intValue();
					mmMap.getMMStatCore().getTrace().record(" to "+mmMap.getMMStatCore().getInputDataSet().getRegionName(regionIndex));
				}
				catch(Exception e){}
		}
		// Moving by object means no range key is sounding any more. The direction is kept for
		// callers of getLastAdjacencyNavigateDirection.
		currSoundingRangeKey = -1;
		lastAdjacencyNavigateDirection = direction;
	}
	
	public void playMapRange(int rangeKey){
		//testing multimodal sweeping
		if(SysParameters.showAutoSweepGeneration){
			testAutoSweepSplit();
		}
		else{
			MapRange mapRange = getMapRange(rangeKey);
			// Outlines the new range as marked and redraws the previous current range's border as
			// unmarked relative to it, then limits sounding to the new range. Key 0 resolves to
			// the whole current range.
			mmMap.getVizMap().markVisualBorder(mapRange, VizMap.markedRegionStroke, VizMap.markedRegionStrokePaint);
			mmMap.getVizMap().markVisualBorder(currMapRange, mapRange, VizMap.unmarkedRegionStroke, VizMap.unmarkedRegionStrokePaint);
			mmMap.getVizMap().markSoundingRange(mapRange);
			currSoundingRange = mapRange;
			SoundingObjectCollection newObjs = null;
			newObjs = audMap.calcSoundObjectSet(mapRange, null);
			audMap.changeToSounds(newObjs, true);	
			currSoundingRangeKey = rangeKey;
		}
	}
	
	private void testAutoSweepSplit(){
		if(AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL){
			// The sweep list object is created once and then reused. The integer 1 or 2 passed in
			// follows the vertical or horizontal sweep order.
			if(autoSweepLists == null)
				autoSweepLists = new MapAutoSweepLists(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegions(), 1,
														mmMap.getVizMap(), mmMap.getMMStatCore().getInputDataSet()	);
			autoSweepLists.getSweepLists(1);
		}
		else if(AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL){
			if(autoSweepLists == null)
				autoSweepLists = new MapAutoSweepLists(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegions(), 2,
														mmMap.getVizMap(), mmMap.getMMStatCore().getInputDataSet()	);
			autoSweepLists.getSweepLists(2);
		}	
	}
	
	public void zoomInToMapRange(int rangeKey){
		audMap.changeToSounds(null, true);
		// At the deepest level nothing changes except the spoken refusal and trace entry. This
		// keeps currZoomLevel+1 within the bounds of zoomPathRangeKeys.
		if(currZoomLevel == maxZoomLevel){
			if(AudioParametersCommon.speakWave)mmMap.getMMStatCore().getSpeechServer().speak("cannotZoomIn.wav");
			else mmMap.getMMStatCore().getSpeechServer().speak("Can not zoom further");
			try {mmMap.getMMStatCore().getTrace().record(",cannot zoom further");}
			catch(Exception e){}
			return;
		}
		// Resolved before currZoomLevel is incremented, because getMapRange uses the current level
		// and path to choose between predefined regions and the 3x3 split.
		MapRange newMapRange = getMapRange(rangeKey);
		//update displays
		mmMap.setDisplayStatus(currMapRange, newMapRange, false);
		mmMap.getVizMap().setVisualScale(currMapRange, newMapRange, 3);
		mmMap.getVizMap().setVisualBorder(newMapRange, VizMap.unmarkedRegionStroke, VizMap.unmarkedRegionStrokePaint);
		//zoom to new range
		Rectangle newDisplayRange = newMapRange.getExtendedDisplayRange(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegions());
		mmMap.getVizMap().animateViewToRange(newDisplayRange);
		currMapRange = newMapRange;
		currSoundingRange = currMapRange;
		currSoundingRangeKey = rangeKey;
		currZoomLevel++;
		// Records the key for the new level. playSituateInfo and usePredefinedActivationKey read
		// this path later.
		zoomPathRangeKeys[currZoomLevel] = rangeKey;
		//update audio
		if(AudioParametersCommon.speakWave)mmMap.getMMStatCore().getSpeechServer().speak("zoomInRange"+rangeKey+".wav");
		else mmMap.getMMStatCore().getSpeechServer().speak("Zoom into range "+rangeKey);
		try {mmMap.getMMStatCore().getTrace().record(",zoom to range "+rangeKey);}
		catch(Exception e){}

	}
	
	public void zoomInToMapRangeCurrentRegion(){
		audMap.changeToSounds(null, true);
		if(currZoomLevel == maxZoomLevel){
			if(AudioParametersCommon.speakWave)mmMap.getMMStatCore().getSpeechServer().speak("cannotZoomIn.wav");
			else mmMap.getMMStatCore().getSpeechServer().speak("Can not zoom further");
			try {mmMap.getMMStatCore().getTrace().record(",cannot zoom further");}
			catch(Exception e){}
			return;
		}
		// The zoom centres on the region or cell of the current sounding object, using that
		// enlarged mosaic region's centre point.
		int regionIndex = (Integer)audMap.getCurrSoundingObjectStateOrCell().getObject();
		Point centerPos = mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex).getRegionCenterPosition();
		MapRange newMapRange = getMapRange(centerPos);
		//update displays
		mmMap.setDisplayStatus(currMapRange, newMapRange, false);
		mmMap.getVizMap().setVisualScale(currMapRange, newMapRange, 3);
		mmMap.getVizMap().setVisualBorder(newMapRange, VizMap.unmarkedRegionStroke, VizMap.unmarkedRegionStrokePaint);
		//zoom to new range
		Rectangle newDisplayRange = newMapRange.getExtendedDisplayRange(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegions());
		mmMap.getVizMap().animateViewToRange(newDisplayRange);
		currMapRange = newMapRange;
		currSoundingRange = currMapRange;
		// No key applies here, so -1 is stored in the path. This makes usePredefinedActivationKey
		// return false at any deeper level.
		currSoundingRangeKey = -1;
		currZoomLevel++;
		zoomPathRangeKeys[currZoomLevel] = -1;
		//update audio
		mmMap.getMMStatCore().getSpeechServer().speak("Zoom into the neighbor of "+mmMap.getMMStatCore().getInputDataSet().getRegionName(regionIndex));
		try {mmMap.getMMStatCore().getTrace().record(",zoom to the neighbor of "+mmMap.getMMStatCore().getInputDataSet().getRegionName(regionIndex)+
														", bound "+newMapRange.getRectangle());
		}
		catch(Exception e){}

	}
	
	public void zoomOutToFullMapRange(){
		// Jumps straight to level 0 whatever the depth. The trace therefore always reports level
		// 0.
		currZoomLevel = 0;
		mmMap.getMMStatCore().getMMMap().getAudMap().changeToSounds(null, true);
		try {mmMap.getMMStatCore().getTrace().record(",zoom out to level "+currZoomLevel);}
		catch(Exception e){}
		MapRange newMapRange = getFullMapRange();
		// The argument order is reversed compared with zooming in: the new full range comes first
		// and the range being left comes second, with the final flag true.
		mmMap.setDisplayStatus(newMapRange, currMapRange, true);
		mmMap.getVizMap().setVisualScale(newMapRange, 4);
		mmMap.getVizMap().setVisualBorder(currSoundingRange, VizMap.unmarkedRegionStroke, VizMap.unmarkedRegionStrokePaint);
		//zoom to full range
		Rectangle newDisplayRange = newMapRange.getExtendedDisplayRange(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegions());
		mmMap.getVizMap().animateViewToRange(newDisplayRange);
		currMapRange = newMapRange;
		currSoundingRange = currMapRange;
		currSoundingRangeKey = -1;
		// Clears the sounding-range mark on the display because the whole map is now current.
		mmMap.getVizMap().markSoundingRange((MapRange)null);
	}
	
	public void zoomOut(){
		// Level 0 has no parent range to return to, so only a spoken notice is given.
		if(currZoomLevel == 0){
			if(AudioParametersCommon.speakWave)mmMap.getMMStatCore().getSpeechServer().speak("cannotZoomOut.wav");
			else mmMap.getMMStatCore().getSpeechServer().speak("Already level zero");
			return;
		}
		currZoomLevel--;
		mmMap.getMMStatCore().getMMMap().getAudMap().changeToSounds(null, true);
		if(AudioParametersCommon.speakWave)mmMap.getMMStatCore().getSpeechServer().speak("level"+currZoomLevel+".wav");
		else mmMap.getMMStatCore().getSpeechServer().speak(" zoom level "+currZoomLevel);
		try {mmMap.getMMStatCore().getTrace().record(",zoom out to level "+currZoomLevel);}
		catch(Exception e){}
		// The parent is the range this one was split from, stored through setParentMapRange when
		// it was created.
		MapRange newMapRange = getParentMapRange();
		mmMap.setDisplayStatus(newMapRange, currMapRange, true);
		mmMap.getVizMap().setVisualScale(newMapRange, currMapRange, 4);
		mmMap.getVizMap().setVisualBorder(currSoundingRange, VizMap.unmarkedRegionStroke, VizMap.unmarkedRegionStrokePaint);
		//zoom to parent range
		Rectangle newDisplayRange = newMapRange.getExtendedDisplayRange(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegions());
		mmMap.getVizMap().animateViewToRange(newDisplayRange);
		currMapRange = newMapRange;
		currSoundingRange = currMapRange;
		currSoundingRangeKey = -1;
		mmMap.getVizMap().markSoundingRange((MapRange)null);
	}
	
	public void stopAllSounds(){
		mmMap.getAudMap().changeToSounds(null, true);
		// Stops sounds at three layers: the audio map's current set, the MIDI server and speech.
		mmMap.getMMStatCore().getMidiServer().stopAllSounds();
		mmMap.getMMStatCore().getSpeechServer().stopSpeech();
		try {mmMap.getMMStatCore().getTrace().record("\n"+System.currentTimeMillis()+",stop all sounds");}
		catch(Exception e){}
	}

	public void switchSweepOrder(){
		mmMap.stopCurrAuditoryFeedback();
		// Toggles the shared static sweep order. Horizontal becomes 2 and is announced as
		// vertical; any other value becomes 3 and is announced as horizontal.
		if(AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL){
			AudioParametersCommon.sequenceOrder = 2;
			mmMap.getMMStatCore().getSpeechServer().speak("switch to vertical sweep");
		}
		else{
			AudioParametersCommon.sequenceOrder = 3;
			mmMap.getMMStatCore().getSpeechServer().speak("switch to horizontal sweep");
		}
	}

	public void toggleCurrentRegionLockStatus(){
		mmMap.toggleCurrentRegionLock();
	}
						
	public MapRange getCurrMapRange(){return currMapRange;}
	
	public int getLastAdjacencyNavigateDirection(){return lastAdjacencyNavigateDirection;}

	//get map range
	//use predefined activation key
	private MapRange getMapRange(int rangeKey){
		// Key 0 means the whole current range. Any other key selects a subrange of currMapRange.
		switch(rangeKey){
		case 0:
			return currMapRange;
		default:
			//use predefined key splitting
			if(usePredefinedActivationKey(currZoomLevel)){
				// Predefined mode asks the input data for the regions bound to this key at this
				// level and path, then wraps their enlarged mosaic regions as a collection.
				Vector predefinedRegions = mmMap.getMMStatCore().getInputDataSet().getRegionsActivatedByKey(currZoomLevel, 
																			zoomPathRangeKeys, rangeKey);
				MapRangeRegionCollection returnRegions = new MapRangeRegionCollection();
				for(int i = 0; i < predefinedRegions.size(); i++){
					int regionIndex = ((Integer)predefinedRegions.get(i)).intValue();
					returnRegions.addRegion(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex));
				}
				returnRegions.setParentMapRange(currMapRange);
				return (MapRange)returnRegions;
			}
			//else use nine-partition
			int subWidth = currMapRange.getWidth()/3;
			int subHeight = currMapRange.getHeight()/3;
			int x = currMapRange.getX()+(rangeKey-(rangeKey-1)/3*3-1)*subWidth;
			int y = currMapRange.getY()+(2-(rangeKey-1)/3)*subHeight;
			MapRangeRectangle subRange = new MapRangeRectangle(x, y, subWidth, subHeight);
			// Trims the subrange so it does not extend past the parent's right or bottom edge.
			if(subRange.getX()+subRange.getWidth()>currMapRange.getX()+currMapRange.getWidth()){
				subRange.setWidth(currMapRange.getX()+currMapRange.getWidth()-subRange.getX());
			}
			if(subRange.getY()+subRange.getHeight()>currMapRange.getY()+currMapRange.getHeight()){
				subRange.setHeight(currMapRange.getY()+currMapRange.getHeight()-subRange.getY());
			}
			subRange.setParentMapRange(currMapRange);
			
			// A rectangular parent returns the cell directly. A region-collection parent is
			// instead filtered to regions whose bounds centre falls inside the cell.
			if(currMapRange.getClass().getName().endsWith("mmmap.MapRangeRectangle")){
				return (MapRange)subRange;
			}
			Vector currRegions = ((MapRangeRegionCollection)currMapRange).getRegions();
			MapRangeRegionCollection returnRegions = new MapRangeRegionCollection();
			for(int i = 0; i < currRegions.size(); i++){
				int regionIndex = ((Integer)currRegions.get(i)).intValue();
				PGeoRegion region = mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex);
				PBounds regionBounds = region.getBounds();
				Point centerPos = new Point(new Double(regionBounds.getCenterX()).intValue(),
						new Double(regionBounds.getCenterY()).intValue());
				
				if(subRange.contains(regionIndex, centerPos)){
					returnRegions.addRegion(region);
				}
			}
			returnRegions.setParentMapRange(currMapRange);
			return (MapRange)returnRegions;
		}
	}
	
	private MapRange getMapRange(Point centerPos){
		// Builds a window one third of the parent's extended display size, centred on the point.
		// For a 900x600 parent at (0,0) and centre (850,100), the start is (700,0), which is
		// shifted left to 600 so it ends at 900.
		Rectangle parent = currMapRange.getExtendedDisplayRange(mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegions());
		int subRangeWidth = parent.width/3;
		int subRangeHeight = parent.height/3;
		int subRangeStartX = centerPos.x - subRangeWidth/2;
		int subRangeStartY = centerPos.y - subRangeHeight/2;
		// The left and top edges are clamped to 0, and the right and bottom edges to the parent's
		// far edges.
		if (subRangeStartX < 0){
			subRangeStartX = 0;
		}
		else if(subRangeStartX+subRangeWidth > parent.x+parent.width){
			subRangeStartX = parent.x+parent.width-subRangeWidth;
		}
		
		if (subRangeStartY < 0){
			subRangeStartY = 0;
		}
		else if(subRangeStartY+subRangeHeight > parent.y+parent.height){
			subRangeStartY = parent.y+parent.height-subRangeHeight;
		}
		
		MapRangeRectangle returnRange = new MapRangeRectangle(subRangeStartX, subRangeStartY, subRangeWidth, subRangeHeight);
		returnRange.setParentMapRange(currMapRange);
		return returnRange;
	}
	
	//get parent map range
	private MapRange getParentMapRange(){return currMapRange.getParentMapRange();}

	//get full map range
	private MapRange getFullMapRange(){
		// Full range spans the enlarged map from the origin. No parent range is set on it here.
		return (new MapRangeRectangle(0,0,this.subMapInfo.getEnlargedMapWidth(), this.subMapInfo.getEnlargedMapHeight()));
	}
	
	/**
	 * Predefined keys are used only if the data defines them for this level and every level on the
	 * path so far was entered by key. Any -1 in slots 1..level disables them.
	 */
	private boolean usePredefinedActivationKey(int currZoomLevel){
		if(!mmMap.getMMStatCore().getInputDataSet().existRegionPredefinedActivationKey(currZoomLevel))return false;
		for(int i = 1; i <= currZoomLevel; i++){
			if(zoomPathRangeKeys[i] == -1)return false;
		}
		return true;
	}
}
