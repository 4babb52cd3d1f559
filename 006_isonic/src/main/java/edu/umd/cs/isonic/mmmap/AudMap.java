/*
 * Builds timed sequences of sounding objects for a map of regions (states) or mosaic cells, and
 * starts and stops their sounds through the MIDI and spatial sound servers. Sequence builders
 * choose regions or cells from sweep lists or from map adjacency. createSoundingObject turns each
 * chosen item into one or more objects carrying speech, delay and length, and the MIDI or spatial
 * property method fills in their sound data according to the sound option. changeToSounds then
 * stops, modifies or sets up sounds and stores the result as the current set. Navigation reads the
 * shared current, previous and last state-or-cell objects, which setCurrSoundingObject maintains,
 * and four flags decide which filtered and locked regions may play.
 */
package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.AudioParametersMidi;
import edu.umd.cs.isonic.AudioParametersSpatial;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.util.IntValueCollection;
import edu.umd.cs.isonic.util.MidiNoteInfo;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;
import edu.umd.cs.isonic.util.SpatialSoundInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The AudMap class encapsulates the logic of creating SoundingObjects
 * on the level of either an individual state or cell, a state sequence
 * or across sequences, for the current verbal and nonverbal sound
 * properties and other control conditions, and starts and stops
 * their sounds.
 */
public class AudMap{

  /**
   * Supplies the current attribute index, the navigation state (zoom level, map range, sounding
   * range key, last adjacency direction), the MIDI and spatial sound servers and the trace log.
   */
  private MMMap mmMap;
  /**
   * Mosaic geometry used throughout: region centres on the enlarged map, cell-to-region lookup,
   * automatic sweep lists, and the enlarged map width and height used for spatial placement.
   */
  private SubMapInfo subMapInfo;
  /**
   * Data set queried for region names, attribute names and values, value categories, filter and
   * lock status, and any manual sweep lists.
   */
  private DataSet data;
  /**
   * Collection whose sounds are currently set up; changeToSounds replaces it with its new set,
   * which may be null, and replayCurrSoundingObjects rebuilds from it.
   */
  private SoundingObjectCollection currSoundingObjects = null;
  /**
   * Last object accepted by setCurrSoundingObject, which accepts only a state, a mosaic cell or
   * background; other types leave it unchanged.
   */
  private SoundingObject currSoundingObject = null;
  /**
   * Last state or cell accepted, never background; by-state navigation reads its region index, and
   * the sweep-navigation methods may overwrite it with the first playable region in range.
   */
  private SoundingObject currSoundingObjectStateOrCell = null;
  /**
   * Holds whatever currSoundingObject was before the latest setCurrSoundingObject call, even when
   * that call rejected its argument, so it can equal currSoundingObject.
   */
  private SoundingObject prevSoundingObject = null;

  /**
   * One play flag for each combination of filter status (in or out) and lock status;
   * isRegionPlayable returns the flag that matches a region. All four start true, so every region
   * is playable until a setter clears one.
   */
  private boolean playRegionsFilteredInLocked=true;
  private boolean playRegionsFilteredInUnlocked=true;
  private boolean playRegionsFilteredOutLocked=true;
  private boolean playRegionsFilteredOutUnlocked=true;

  public AudMap(MMMap mmMap, SubMapInfo subMapInfo, DataSet data){
     this.mmMap = mmMap;
     this.subMapInfo = subMapInfo;
     this.data = data;
  }

  /**
   * Wraps the region index in a normal-state object placed at the centre of its enlarged mosaic
   * region and routes it through setCurrSoundingObject, so the old current object moves to
   * prevSoundingObject.
   */
  public void setCurrRegion(int regionIndex){
      this.setCurrSoundingObject(new SoundingObject(new Integer(regionIndex),SoundingObject.NORMAL_STATE,
          this.subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex).getRegionCenterPosition()));
  }

  /**
   * Replaces the stored set without stopping or starting any sound; changeToSounds is the path
   * that also manages playback.
   */
  public void setCurrSoundingObjects(SoundingObjectCollection c){
      currSoundingObjects = c;
  }

  public SoundingObjectCollection getCurrSoundingObjects(){
      return currSoundingObjects;
  }

  public SoundingObject getCurrSoundingObject(){
      return currSoundingObject;
  }

  public SoundingObject getPrevSoundingObject(){
      return prevSoundingObject;
  }

  public SoundingObject getCurrSoundingObjectStateOrCell(){
      return currSoundingObjectStateOrCell;
  }

  public void setPlayRegionsFilteredInLocked(boolean toPlay){
    playRegionsFilteredInLocked = toPlay;
  }

  public void setPlayRegionsFilteredOutLocked(boolean toPlay){
      playRegionsFilteredOutLocked = toPlay;
  }

  public void setPlayRegionsFilteredInUnlocked(boolean toPlay){
     playRegionsFilteredInUnlocked = toPlay;
  }

  public void setPlayRegionsFilteredOutUnlocked(boolean toPlay){
      playRegionsFilteredOutUnlocked = toPlay;
  }

  /**
   * Chooses by sequence resolution: by state walks regions, any other setting walks mosaic cells.
   * startFrom is passed on only on the by-state path, where a null value starts the sweep at its
   * first playable region.
   */
  public SoundingObjectCollection calcSoundObjectSet(MapRange range, SoundingObject startFrom){
      if (AudioParametersCommon.sequenceResolution == AudioParametersCommon.BY_STATE)
          return (calcSoundObjectSetByState(range, startFrom));
      else
          return(calcSoundObjectSetByCell(range, startFrom));
  }

  /**
   * Sound option 1 fills MIDI note data and option 3 spatial data; for any other value the
   * object's existing sound info is left as it was.
   */
  public void setSoundPropertiesForObject(SoundingObject sObj, int attrIndex){
     if (AudioParametersCommon.soundOption == 1)
         setMidiSoundPropertiesForObject(sObj, attrIndex);
     else if (AudioParametersCommon.soundOption == 3)
         setSpatialSoundPropertiesForObject(sObj, attrIndex);
  }

  /**
   * Builds a fresh MIDI note from the object's type: each branch picks a channel, a pitch from the
   * pitch scale through a configured index, a stereo pan from the horizontal position, and a
   * volume. An object whose type matches no branch still receives an unfilled MidiNoteInfo.
   */
  public void setMidiSoundPropertiesForObject(SoundingObject sObj, int attrIndex){
     MidiNoteInfo sound = new MidiNoteInfo();
     if (sObj.getObjectType() == SoundingObject.NORMAL_STATE_BORDER){
         sound.setChannel(AudioParametersMidi.BORDER_CHANNEL);
         sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultBorderPitchIndex]);
         // Pan is the object's x position scaled between the minimum and maximum mass-centre x of
         // the enlarged map, then mapped onto 0..127. Example: min 100, max 500 and x 300 give
         // ratio 0.5 and pan 64; x 500 gives 128, clamped to 127; x 50 gives -16, clamped to 0.
         double panRatio = (sObj.getObjectSoundingPosition().getX() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap())/
             (this.subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
         // intValue truncates toward zero. If max equals min, the division yields infinity or NaN,
         // which intValue turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0, so the clamps give
         // 127, 0 or 0.
         int pan = new Double(128.0 * panRatio).intValue();
         if (pan < 0) pan = 0;
         if (pan > 127) pan = 127;
         sound.setPan(pan);
         sound.setVolume(AudioParametersMidi.defaultBorderVol);
     }
     else if (sObj.getObjectType() == SoundingObject.BACKGROUND){
         // This branch and the anchor and end branches repeat the border pan computation and
         // differ only in channel, pitch index and volume.
         sound.setChannel(AudioParametersMidi.BACKGROUND_CHANNEL);
         sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultBackgroundPitchIndex]);
         double panRatio = (sObj.getObjectSoundingPosition().getX() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap())/
             (this.subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
         int pan = new Double(128.0 * panRatio).intValue();
         if (pan < 0) pan = 0;
         if (pan > 127) pan = 127;
         sound.setPan(pan);
         sound.setVolume(AudioParametersMidi.defaultBackgroundVol);
     }
     else if (sObj.getObjectType() == SoundingObject.ANCHOR){
         sound.setChannel(AudioParametersMidi.ANCHOR_CHANNEL);
         sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultAnchorPitchIndex]);
         double panRatio = (sObj.getObjectSoundingPosition().getX() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap())/
             (this.subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
         int pan = new Double(128.0 * panRatio).intValue();
         if (pan < 0) pan = 0;
         if (pan > 127) pan = 127;
         sound.setPan(pan);
         sound.setVolume(AudioParametersMidi.defaultAnchorVol);
     }
     else if (sObj.getObjectType() == SoundingObject.END){
         sound.setChannel(AudioParametersMidi.END_CHANNEL);
         sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultEndPitchIndex]);
         double panRatio = (sObj.getObjectSoundingPosition().getX() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap())/
             (this.subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
         int pan = new Double(128.0 * panRatio).intValue();
         if (pan < 0) pan = 0;
         if (pan > 127) pan = 127;
         sound.setPan(pan);
         sound.setVolume(AudioParametersMidi.defaultEndVol);
     }
     else if (sObj.getObjectType() == SoundingObject.NORMAL_STATE){
         // A filtered region (isRegionFiltered true) goes to the OUT value channel and any other
         // region to the IN channel.
         if (data.isRegionFiltered((Integer)sObj.getObject()))
             sound.setChannel(AudioParametersMidi.VALUE_CHANNEL_OUT);
         else
             sound.setChannel(AudioParametersMidi.VALUE_CHANNEL_IN);
         // The category c of the region's value for attrIndex selects a pitch index from the
         // value-category table, and that index selects the pitch, so c must be a valid index into
         // the table.
         int c = data.getDataCategory((Integer)sObj.getObject(), attrIndex);
         sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.getValueCategoryPitchIndices()[c]]);
         double panRatio = (sObj.getObjectSoundingPosition().getX() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap())/
             (this.subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
         int pan = new Double(128.0 * panRatio).intValue();
         if (pan < 0) pan = 0;
         if (pan > 127) pan = 127;
         sound.setPan(pan);
         sound.setVolume(AudioParametersMidi.defaultValueVol);
     }
     else if (sObj.getObjectType() == SoundingObject.MOSAIC_CELL){
         // A mosaic cell's object is a Point holding the column in x and the row in y; the lookup
         // takes the row first, so (y, x) is passed.
         SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
         int regionIndex = mapInfo.getRegionIndexAtCellPos(((Point)(sObj.getObject())).y, ((Point)(sObj.getObject())).x);
         // Cells over background sound like background objects; other cells take their pitch from
         // the value category of the region under them.
         if (ColorIndexMapping.isIndexBackground(regionIndex)){
             sound.setChannel(AudioParametersMidi.BACKGROUND_CHANNEL);
             sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.defaultBackgroundPitchIndex]);
             double panRatio = (sObj.getObjectSoundingPosition().getX() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap())/
                 (this.subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
             int pan = new Double(128.0 * panRatio).intValue();
             if (pan < 0) pan = 0;
             if (pan > 127) pan = 127;
             sound.setPan(pan);
             sound.setVolume(AudioParametersMidi.defaultBackgroundVol);
         }
         else{
             // Unlike the normal-state branch, there is no filter check here: non-background cells
             // use the IN value channel.
             sound.setChannel(AudioParametersMidi.VALUE_CHANNEL_IN);
             int c = data.getDataCategory(regionIndex, attrIndex);
             sound.setPitch(AudioParametersMidi.pitchScales[AudioParametersCommon.getValueCategoryPitchIndices()[c]]);
             double panRatio = (sObj.getObjectSoundingPosition().getX() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap())/
                 (this.subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() - this.subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
             int pan = new Double(128.0 * panRatio).intValue();
             if (pan < 0) pan = 0;
             if (pan > 127) pan = 127;
             sound.setPan(pan);
             sound.setVolume(AudioParametersMidi.defaultValueVol);
         }
     }
     // The new note replaces any earlier sound info on the object, whichever branch ran.
     sObj.setSoundInfo(sound);
  }

  /**
   * Picks a wave and a sound entity id from the object's type, then places the sound on a cylinder
   * or a sphere around the map centre according to its position on the enlarged map.
   */
  public void setSpatialSoundPropertiesForObject(SoundingObject sObj, int attrIndex){
     SpatialSoundInfo sound = new SpatialSoundInfo();
     int c;
     if (sObj.getObjectType() == SoundingObject.NORMAL_STATE_BORDER){
         sound.setWaveNumber(AudioParametersSpatial.borderPitchWaveNumber);
         sound.setSoundEntityId(103);
     }
     else if (sObj.getObjectType() == SoundingObject.BACKGROUND){
         sound.setWaveNumber(AudioParametersSpatial.backgroundPitchWaveNumber);
         sound.setSoundEntityId(102);
     }
     else if (sObj.getObjectType() == SoundingObject.ANCHOR){
         sound.setWaveNumber(AudioParametersSpatial.anchorPitchWaveNumber);
         sound.setSoundEntityId(100);
     }
     else if (sObj.getObjectType() == SoundingObject.END){
         sound.setWaveNumber(AudioParametersSpatial.endPitchWaveNumber);
         sound.setSoundEntityId(101);
     }
     else if (sObj.getObjectType() == SoundingObject.NORMAL_STATE){
         // The value category selects the wave from either the filtered-out or the filtered-in
         // table, so both tables need an entry for every category.
         c = data.getDataCategory((Integer)sObj.getObject(), attrIndex);
         if (data.isRegionFiltered((Integer)sObj.getObject()))
             sound.setWaveNumber(AudioParametersSpatial.valuePitchWaveNumbersOut[c]);
         else
            sound.setWaveNumber(AudioParametersSpatial.valuePitchWaveNumbersIn[c]);
         // With the shared-id option every region sound uses entity 0; otherwise each region gets
         // its own entity id, equal to its region index.
         if (AudioParametersSpatial.useOneEntityIdForAllValidRegions)
             sound.setSoundEntityId(0);
         else
            sound.setSoundEntityId((Integer)sObj.getObject());
     }
     else if (sObj.getObjectType() == SoundingObject.MOSAIC_CELL){
         // Cells look up their region through the Point's row (y) and column (x); this branch sets
         // no entity id, so the new SpatialSoundInfo keeps its default.
         SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
         int regionIndex = mapInfo.getRegionIndexAtCellPos(((Point)(sObj.getObject())).y, ((Point)(sObj.getObject())).x);
         // Background cells use the background wave; other cells use the filtered-in wave for
         // their category, with no filter check.
         if (ColorIndexMapping.isIndexBackground(regionIndex))
             sound.setWaveNumber(AudioParametersSpatial.backgroundPitchWaveNumber);
         else{
             c = data.getDataCategory(regionIndex, attrIndex);
             sound.setWaveNumber(AudioParametersSpatial.valuePitchWaveNumbersIn[c]);
         }
     }

     // Both shapes map x across 0..width and y across 0..height of the enlarged map linearly
     // between the min and max values, with y inverted so the top edge maps to the max.
     double x=0, y=0, z=0;
     if (AudioParametersSpatial.audMapShape == 0){
        // left/right expand angles span the arc horizontally, up/down expand angles set the height via tangent
        double xAudMapMin = AudioParametersSpatial.mapRadius * AudioParametersSpatial.leftExpandAngle * Math.PI / 180.0;
        double xAudMapMax = AudioParametersSpatial.mapRadius * AudioParametersSpatial.rightExpandAngle * Math.PI / 180.0;
        double yAudMapMin = AudioParametersSpatial.mapRadius * Math.tan(AudioParametersSpatial.downExpandAngle * Math.PI / 180.0);
        double yAudMapMax = AudioParametersSpatial.mapRadius * Math.tan(AudioParametersSpatial.upExpandAngle * Math.PI / 180.0);
        // Example: left -60, right 60, radius r give xAudMap from -πr/3 to πr/3; a point at half
        // the width gives 0, so theta is 0 and the sound sits at (cx, cy - r); a point at the
        // right edge gives theta π/3, so x = cx + 0.866r and y = cy - 0.5r.
        double xAudMap = xAudMapMin + (xAudMapMax - xAudMapMin) *
                         (new Double(sObj.getObjectSoundingPosition().getX()) / this.subMapInfo.getEnlargedMapWidth());
        double yAudMap = yAudMapMax - (yAudMapMax - yAudMapMin) *
                         (new Double(sObj.getObjectSoundingPosition().getY()) / this.subMapInfo.getEnlargedMapHeight());
        double theta = xAudMap / AudioParametersSpatial.mapRadius;
        x = AudioParametersSpatial.mapCenterX + AudioParametersSpatial.mapRadius * Math.sin(theta);
        y = AudioParametersSpatial.mapCenterY - AudioParametersSpatial.mapRadius * Math.cos(theta);
        // Horizontal placement is on a circle of radius mapRadius in the x-y plane, and the height
        // term goes only into z, so the points lie on a vertical cylinder around the centre.
        z = AudioParametersSpatial.mapCenterZ - yAudMap;
     }
     else{
        // expand angles span the sphere surface in both directions
        double xAudMapMin = AudioParametersSpatial.mapRadius * AudioParametersSpatial.leftExpandAngle * Math.PI / 180.0;
        double xAudMapMax = AudioParametersSpatial.mapRadius * AudioParametersSpatial.rightExpandAngle * Math.PI / 180.0;
        double yAudMapMin = AudioParametersSpatial.mapRadius * AudioParametersSpatial.downExpandAngle * Math.PI / 180.0;
        double yAudMapMax = AudioParametersSpatial.mapRadius * AudioParametersSpatial.upExpandAngle * Math.PI / 180.0;
        double xAudMap = xAudMapMin + (xAudMapMax - xAudMapMin) *
                         (new Double(sObj.getObjectSoundingPosition().getX()) / this.subMapInfo.getEnlargedMapWidth());
        double yAudMap = yAudMapMax - (yAudMapMax - yAudMapMin) *
                         (new Double(sObj.getObjectSoundingPosition().getY()) / this.subMapInfo.getEnlargedMapHeight());
        // Here both coordinates become angles: theta is measured from π/2, so xAudMap 0 gives
        // theta π/2 and cos(theta) 0, placing the sound at x = cx, while phi turns it within the
        // y-z plane.
        double theta = -xAudMap / AudioParametersSpatial.mapRadius + Math.PI/2.0;
        double phi = yAudMap / AudioParametersSpatial.mapRadius;
        // Because cos²θ + sin²θ(cos²φ + sin²φ) = 1, every point lies exactly mapRadius from (cx,
        // cy, cz). Example: xAudMap 0 and phi 0 give (cx, cy - r, cz).
        x = AudioParametersSpatial.mapCenterX + AudioParametersSpatial.mapRadius * Math.cos(theta);
        y = AudioParametersSpatial.mapCenterY - AudioParametersSpatial.mapRadius * Math.sin(theta) * Math.cos(phi);
        z = AudioParametersSpatial.mapCenterZ - AudioParametersSpatial.mapRadius * Math.sin(theta) * Math.sin(phi);
     }

     sound.setSoundLocation(x, y, z);
     sObj.setSoundInfo(sound);
  }

  /**
   * Announces the map on focus: one map-type object at the centre of the enlarged map carrying
   * only speech (length 0, delay 0) that names the current attribute and the zoom level, plus help
   * hints. It replaces whatever is sounding and starts after focusAudioDelay.
   */
  public void focusGained(int focusAudioDelay){
      SoundingObjectCollection sObjSet = new SoundingObjectCollection();
      SoundingObject obj = new SoundingObject(new Integer(-13), SoundingObject.MAP,
              new Point(this.subMapInfo.getEnlargedMapWidth()/2, this.subMapInfo.getEnlargedMapHeight()/2) );
      String speech = "map showing " + data.getAttrName(mmMap.getCurrAttributeIndex()) +
                                      ". current zoom level " + mmMap.getAisaMapNavigate().getCurrZoomLevel();
      // The hint depends on two flags: both set gives the F1 and F10 text, help alone gives F1,
      // menu alone gives F10, and neither adds nothing.
      if (SysParameters.allowHelp && SysParameters.showMenu){
          speech += ". If you are a first time user, press F1 for help or press F10 to go to the menu";
      }
      else if (SysParameters.allowHelp != false){
          speech += ". If you are a first time user, press F1 for help";
      }
      else if (SysParameters.showMenu != false){
          speech += ". If you are a first time user, press F10 to go to the menu";
      }
      obj.setSpeech(speech);
      // An empty MIDI note is attached directly; setSoundPropertiesForObject is not called for
      // this object.
      obj.setSoundInfo(new MidiNoteInfo());
      obj.setSoundLength(0);
      obj.setSoundDelay(0);
      sObjSet.add(obj);
      changeToSounds(sObjSet, true, focusAudioDelay);
  }

  public void focusLost(){
      try{
          // A failure while recording the trace is caught and ignored, so the sounds below are
          // still stopped.
          mmMap.getMMStatCore().getTrace().record(", aud map lost focus, stop sounds...");
      }
      catch (Exception e){}
      // Passing null with stopOldSet true stops every current sound and leaves currSoundingObjects
      // null.
      changeToSounds(null, true);
  }

  /**
   * Plays the regions whose filter status just changed: first those now filtered in, limited to
   * includeRange, then those now filtered out, and replaces the current sounds with both lists.
   */
  public void playRegionsFiltered(MapRange includeRange){
     int delay = 0;
     SoundingObjectCollection collectIn = null;
     SoundingObjectCollection collectOut = null;
     SoundingObjectCollection collectAll = null;
     IntValueCollection regions = data.getDataSetFilter().getRegionsChangedToIn();
     if (regions.size() >= 1){
         collectIn = calcSoundObjectSet(regions, includeRange, delay);
         // The out sequence starts where the in sequence ends, because its base delay is the in
         // collection's duration. Example: an in sequence lasting 1800 puts the first out region
         // at 1800.
         if (collectIn != null)
             delay += collectIn.getSoundingDuration();
     }
     regions = data.getDataSetFilter().getRegionsChangedToOut();
     if (regions.size() >= 1)
         collectOut = calcSoundObjectSet(regions, mmMap.getAisaMapNavigate().getCurrMapRange(), delay);
     collectAll = new SoundingObjectCollection();
     collectAll.addAll(collectIn);
     collectAll.addAll(collectOut);
     // Both lists play as one set, and everything that was sounding is stopped first.
     changeToSounds(collectAll, true);
  }

  /**
   * Replays the current set from startFrom with no extra delay; each object is rebuilt with the
   * current settings, so changed speech or length options apply to the replay.
   */
  public void replayCurrSoundingObjects(SoundingObject startFrom){
      replaySoundingObjectCollection(currSoundingObjects, startFrom, 0);
  }

  /**
   * Rebuilds each object from startFrom onward with the current settings and the value play
   * length, shifting delays so the replay starts at replayDelay and keeps the original spacing.
   * Objects before startFrom are dropped; if startFrom is not found, or the collection is null, an
   * empty set is played, which only stops the current sounds.
   */
  public void replaySoundingObjectCollection(SoundingObjectCollection collection, SoundingObject startFrom, int replayDelay){
      SoundingObjectCollection newObjs = new SoundingObjectCollection();
      boolean start = false;
      int delayAdjustment = 0;
      int i;
      SoundingObjectCollection newObj;
      SoundingObject prevObj = null;
      for (i=0; collection != null && i < collection.getSize(); i++){
          SoundingObject obj = collection.getSoundingObject(i);
          if (start || obj.objectEquals(startFrom)){
             if (!start && obj.objectEquals(startFrom)){
                 start = true;
                 // delayAdjustment starts at the start object's original delay, so its new delay
                 // is exactly replayDelay and later delays move earlier by the same amount.
                 delayAdjustment = obj.getSoundDelay();
             }
             // A run of equal consecutive objects collapses to one: only the first object of the
             // run is re-created.
             if (!obj.objectEquals(prevObj)){
               newObj = this.createSoundingObject( obj.getObject(), obj.getObjectType(), obj.getObjectSoundingPosition(),
                     obj.getSoundDelay()-delayAdjustment+replayDelay, AudioParametersCommon.valuePlayLength );
               newObjs.addAll(newObj);
               int oldLength = obj.getTotalSoundingLength();
               int newLength = newObj.getSoundingDuration();
               // Later delays are corrected by the change in length. Example: A at delay 0 lasting
               // 500 and B at 500; if rebuilt A lasts 300, the adjustment grows by 200 and B is
               // placed at 300 + replayDelay.
               delayAdjustment += oldLength - newLength;
             }
             else{
               // A skipped duplicate is not replayed, so its whole old length is removed from the
               // following delays.
               int oldLength = obj.getTotalSoundingLength();
               int newLength = 0;
               delayAdjustment += oldLength - newLength;
             }
             // prevObj is updated only once the start has been reached.
             prevObj = obj;
          }
      }
      // newObjs replaces the current set, which is stopped first.
      changeToSounds(newObjs, true);
  }

  /**
   * Chooses single-step navigation by sequence resolution, by state or by cell, for the given
   * direction.
   */
  public SoundingObjectCollection calcSoundObject(MapRange range, int direction){
   if (AudioParametersCommon.sequenceResolution == AudioParametersCommon.BY_STATE)
       return (calcSoundObjectByState(range, direction));
  else
    return(calcSoundObjectByCell(range, direction));
}

  /**
   * Shorthand for a change with no start delay.
   */
  public void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet){
      changeToSounds(newSet, stopOldSet, 0);
  }

  /**
   * Works in two modes. In incremental mode (stopOldSet false, both sets non-null,
   * continuousSoundForOneObject on), objects found only in the old set are stopped and removed,
   * objects also in the old set are modified in place, and the rest are set up, so an object
   * present in both keeps sounding. Otherwise every old sound is stopped and the whole new set is
   * set up.
   */
  public void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet, int delay){

    Vector changedSounds = new Vector();
    if (!stopOldSet && currSoundingObjects != null && newSet != null && AudioParametersCommon.continuousSoundForOneObject){
        Enumeration e = currSoundingObjects.getAllSoundingObjects().elements();
        SoundingObject oldSObj;
        Integer posInOldSet, posInNewSet;
        while (e.hasMoreElements()){
          oldSObj = (SoundingObject)e.nextElement();
          // Membership is decided by getPositionOfSoundingObject; a null position means the object
          // is absent from the new set.
          posInNewSet = newSet.getPositionOfSoundingObject(oldSObj);
          if (posInNewSet == null){
              oldSObj.stopSounds(delay, mmMap.getMMStatCore().getMidiServer(), mmMap.getMMStatCore().getSpatialSoundServer(), mmMap);
              posInOldSet = currSoundingObjects.getPositionOfSoundingObject(oldSObj);
              if (posInOldSet != null)
                 currSoundingObjects.removeSoundingObject(posInOldSet);
          }
        }
        SoundingObject newSObj;
        for (int i=0; i<newSet.getSize(); i++){
            newSObj = newSet.getSoundingObject(i);
            // The check runs against currSoundingObjects after the removals above, so only objects
            // kept from the old set count as present and are modified rather than set up.
            posInOldSet = currSoundingObjects.getPositionOfSoundingObject(newSObj);
            if (posInOldSet == null)
              newSObj.setupSounds(delay, mmMap.getMMStatCore().getMidiServer(), mmMap.getMMStatCore().getSpatialSoundServer(), mmMap);
            else
              newSObj.modifySounds(delay, mmMap.getMMStatCore().getMidiServer(), mmMap.getMMStatCore().getSpatialSoundServer(), mmMap);
        }
     }
     else{
       if (currSoundingObjects != null)
         for (int i=0; i<currSoundingObjects.getSize(); i++)
            currSoundingObjects.getSoundingObject(i).stopSounds(delay, this.mmMap.getMMStatCore().getMidiServer(), this.mmMap.getMMStatCore().getSpatialSoundServer(), this.mmMap);
       // The region name of the last state or cell is read before the new sounds are set up, and
       // only while the sounding range key is between 0 and 9; it is logged with that key
       // afterwards. This step needs currSoundingObjectStateOrCell to be non-null and to hold an
       // Integer.
       String recStr = null;
       if ((this.mmMap.getAisaMapNavigate().getCurrSoundingRangeKey() >= 0) &&
           (this.mmMap.getAisaMapNavigate().getCurrSoundingRangeKey() <= 9))
           recStr = data.getRegionName( (Integer)currSoundingObjectStateOrCell.getObject() );
       if (newSet != null)
           for (int i=0; i<newSet.getSize(); i++)
              newSet.getSoundingObject(i).setupSounds(delay, this.mmMap.getMMStatCore().getMidiServer(), this.mmMap.getMMStatCore().getSpatialSoundServer(), this.mmMap);
       if ((recStr != null) && (this.mmMap.getAisaMapNavigate().getCurrSoundingRangeKey() != -1)){
           // Trace errors are ignored, so the new set still becomes current.
           try{
               this.mmMap.getMMStatCore().getTrace().record("(last played in "+this.mmMap.getAisaMapNavigate().getCurrSoundingRangeKey()+" "+recStr+")");
           }
           catch (Exception e){}
       }
     }
     // Assigned in both modes; a null newSet leaves no current set.
     currSoundingObjects = newSet;
  }

  /**
   * obj must be non-null, since its type is read. prevSoundingObject shifts before the type check,
   * so passing an anchor sets prev to the current object while the current object stays the same.
   */
  public void setCurrSoundingObject(SoundingObject obj){
     prevSoundingObject = currSoundingObject;
     // only states, cells and background become the current object
     if (obj.getObjectType() == SoundingObject.NORMAL_STATE ||
         obj.getObjectType() == SoundingObject.MOSAIC_CELL ||
         obj.getObjectType() == SoundingObject.BACKGROUND){
          currSoundingObject = obj;
          // Background updates currSoundingObject but not currSoundingObjectStateOrCell, which
          // keeps the last state or cell.
          if (obj.getObjectType() == SoundingObject.NORMAL_STATE ||
              obj.getObjectType() == SoundingObject.MOSAIC_CELL)
             currSoundingObjectStateOrCell = obj;
     }
  }

  /**
   * Turns one map item into a collection of timed sounding objects, with delay as the start of the
   * first one. Most cases yield a single object; a normal state with speakAllValues set and a
   * length other than -1 yields the region name plus one object per attribute. A type not handled
   * here produces an empty collection.
   */
  private SoundingObjectCollection createSoundingObject(Object regionObject, int regionType,
                                       Point soundPosition, int delay, int length){
     SoundingObjectCollection c = new SoundingObjectCollection();
     // cells carry a Point, not a region index
     Integer regionObjectInteger = regionObject instanceof Integer ? (Integer)regionObject : null;

     // This branch reads regionObjectInteger, so a normal state must carry an Integer region
     // index.
     if (regionType == SoundingObject.NORMAL_STATE){
         // Order in this mode: the name (speech only, length 0), then the current attribute, then
         // every other attribute in index order. Example: with three attributes and current
         // attribute 1 the order is name, attribute 1, attribute 0, attribute 2.
         if (AudioParametersCommon.speakAllValues && (length != -1)){
            SoundingObject obj;
            String speechInfo;
            int d = delay;
            obj = new SoundingObject(regionObject, regionType, soundPosition);
            speechInfo = this.data.getRegionName(regionObjectInteger);
            obj.setSpeech(speechInfo);
            setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
            obj.setSoundDelay(d);
            obj.setSoundLength(0);
            c.add(obj);
            // The next object's delay is this object's delay plus its total sounding length, so
            // the parts play back to back.
            d += obj.getTotalSoundingLength();
            obj = new SoundingObject(regionObject, regionType, soundPosition);
            speechInfo = "";
            if (AudioParametersCommon.speakVariableName)
                speechInfo += (" "+this.data.getAttrName(mmMap.getCurrAttributeIndex()) + " is ");
            if (AudioParametersCommon.speakValue)
                speechInfo += (" "+this.data.getData(regionObjectInteger.intValue(), mmMap.getCurrAttributeIndex()).getString());
            obj.setSpeech(speechInfo);
            setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
            obj.setSoundDelay(d);
            // With playValueSound off the object is speech only (length 0); otherwise its tone
            // lasts length.
            if (!AudioParametersCommon.playValueSound)
                obj.setSoundLength(0);
            else
               obj.setSoundLength(length);
            c.add(obj);
            d += obj.getTotalSoundingLength();
            // Each other attribute gets its own sound properties, so its pitch follows that
            // attribute's value category.
            for (int i=0; i<data.getNumAttributes(); i++){
                if (i != mmMap.getCurrAttributeIndex()){
                    obj = new SoundingObject(regionObject, regionType, soundPosition);
                    speechInfo = "";
                    if (AudioParametersCommon.speakVariableName)
                        speechInfo += (" "+this.data.getAttrName(i) + " is ");
                    if (AudioParametersCommon.speakValue)
                        speechInfo += (" "+this.data.getData(regionObjectInteger.intValue(),i).getString());
                    obj.setSpeech(speechInfo);
                    setSoundPropertiesForObject(obj, i);
                    obj.setSoundDelay(d);
                    if (!AudioParametersCommon.playValueSound)
                        obj.setSoundLength(0);
                    else
                        obj.setSoundLength(length);
                    c.add(obj);
                    d += obj.getTotalSoundingLength();
                }
            }
            return c;
         }
         else{
           // Single-object path, also taken whenever length is -1.
           SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
           String speechInfo="";
           if (AudioParametersCommon.speakRegionName){
              // With speakWave the speech becomes a wave file path built from regionNameWaveDir
              // and the region index, and neither the variable name nor the value is appended.
              if (AudioParametersCommon.speakWave)
                 speechInfo = SysParameters.regionNameWaveDir + regionObjectInteger.intValue() + ".wav";
              else
                 speechInfo += this.data.getRegionName(regionObjectInteger.intValue());
           }
           if (AudioParametersCommon.speakVariableName && !AudioParametersCommon.speakWave)
              speechInfo += (" "+this.data.getAttrName(mmMap.getCurrAttributeIndex()) + " is");
           if (AudioParametersCommon.speakValue && !AudioParametersCommon.speakWave){
              speechInfo += (" "+this.data.getData(regionObjectInteger.intValue(), mmMap.getCurrAttributeIndex()).getString());
           }
           obj.setSpeech(speechInfo);
           setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
           obj.setSoundDelay(delay);
           // length is applied unchanged, including -1 when the caller passed it.
           if (!AudioParametersCommon.playValueSound)
               obj.setSoundLength(0);
           else
              obj.setSoundLength(length);
           c.add(obj);
         }
     }
     else if ( regionType == SoundingObject.ANCHOR   ||
               regionType == SoundingObject.BACKGROUND ||
               regionType == SoundingObject.NORMAL_STATE_BORDER  ||
               regionType == SoundingObject.END){
          // Marker types get one object with the given delay and length; the current attribute
          // index is passed on, but the marker branches of the property methods do not read it.
          SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
          setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
          obj.setSoundDelay(delay);
          obj.setSoundLength(length);
          c.add(obj);
     }
     else if (regionType == SoundingObject.MOSAIC_CELL){
          // A cell's properties come from the region under the cell and the current attribute.
          SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
          setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
          obj.setSoundDelay(delay);
          obj.setSoundLength(length);
          c.add(obj);
     }
     return c;
  }

  /**
   * Directions 3 to 6 move by map adjacency; any other direction steps through the sweep order,
   * where direction 1 goes backward and any other value forward.
   */
  private SoundingObjectCollection calcSoundObjectByState(MapRange range, int direction){
      if (direction == 3 || direction == 4 ||
          direction == 5 || direction == 6)
           return(calcSoundObjectByStateMapAdjacency(range, direction));
      else if (AudioParametersCommon.sequenceOption == AudioParametersCommon.PARALLEL)
           return(calcSoundObjectByStateParallel(range, direction));
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
           return(calcSoundObjectByStateVerticalSweep(range, direction));
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
           return(calcSoundObjectByStateHorizontalSweep(range, direction));
      else
           return(calcSoundObjectByStateSpiralSweep(range, direction));
  }

  private SoundingObjectCollection calcSoundObjectByStateParallel(MapRange range, int direction){
      return null;
  }

  /**
   * Moves from the current region to its neighbour in the given direction. The start falls back to
   * the first playable region in range when the current index is not a region, lies outside range
   * or is not playable; if the fallback is still not a region, null is returned.
   */
  private SoundingObjectCollection calcSoundObjectByStateMapAdjacency(MapRange range, int direction){
      // borderIndex is the starting value when there is no current state or cell.
      int currRegionIndex = ColorIndexMapping.borderIndex;
      if (currSoundingObjectStateOrCell != null)
        currRegionIndex = ((Integer)this.currSoundingObjectStateOrCell.getObject()).intValue();
      if (!ColorIndexMapping.isIndexRegion(currRegionIndex) ||
          !range.contains(currRegionIndex,
             this.subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(currRegionIndex).getRegionCenterPosition()) ||
          !isRegionPlayable(currRegionIndex))
        currRegionIndex = this.subMapInfo.getMapInfoMosaic().getFirstRegionPlayable(range);
      if (!ColorIndexMapping.isIndexRegion(currRegionIndex)) return null;
      int regionIndex = this.subMapInfo.getMapInfoMosaic().getAdjacentRegion( range, currRegionIndex, direction);
      // If the previous object was already this neighbour and the last adjacency move used the
      // same direction, nothing is returned.
      if ((prevSoundingObject != null && prevSoundingObject.getObjectType() == SoundingObject.NORMAL_STATE) &&
           ((Integer)prevSoundingObject.getObject()).intValue() == regionIndex &&
           mmMap.getAisaMapNavigate().getLastAdjacencyNavigateDirection() == direction)
           return null;
      // A background or border neighbour produces null.
      if (!ColorIndexMapping.isIndexBackground(regionIndex) &&
                 !ColorIndexMapping.isIndexBorder(regionIndex)){
           SoundingObjectCollection collection = new SoundingObjectCollection();
           int delay = 0;
           PGeoRegion currRegion = this.subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(currRegionIndex);
           // When isNeighbor says the two regions are not neighbours, a background sound at the
           // current region's centre plays first and the region sound waits backgroundPlayLength.
           if (!currRegion.isNeighbor(regionIndex)){
             collection.addAll(createSoundingObject(new Integer(ColorIndexMapping.backgroundIndex), 4,
                             currRegion.getRegionCenterPosition(), delay, AudioParametersCommon.backgroundPlayLength));
             delay += AudioParametersCommon.backgroundPlayLength;
           }
           // The neighbour's sound sits at its own centre and lasts the value play length.
           collection.addAll(createSoundingObject(new Integer(regionIndex), 1,
                                mmMap.getSubMapInfo().getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex).getRegionCenterPosition(),
                                delay, AudioParametersCommon.valuePlayLength));
           return collection;
       }
       return null;
  }

  /**
   * Finds the current state in the sweep lists (a Vector of columns, each a Vector of region
   * indices) and returns the region before it for direction 1, otherwise the one after it,
   * skipping regions outside range or not playable. An anchor leads when the chosen region lies in
   * another column and soundForAnchor is set. Null means the current state was not found or no
   * such region exists.
   */
  private SoundingObjectCollection calcSoundObjectByStateSweepLists(Vector sweepLists, MapRange range, int direction){
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      boolean returnNextRegion = false;
      int fromRegionColumn = -1;
      int oldRegionColumn = -1;
      PGeoRegion oldRegion = null;
      for (int col=0; col < sweepLists.size(); col++){
           Vector list = (Vector) sweepLists.get(col);
           for (int row=0; row < list.size(); row++){
              int regionIndex = ((Integer) list.get(row)).intValue();
              PGeoRegion newRegion = mapInfo.getEnlargedMosaicRegionAt(regionIndex);
              // Once the current region is found, the first in-range playable region after it, in
              // this column or a later one, is returned.
              if (returnNextRegion){
                if (range.contains(regionIndex, newRegion.getRegionCenterPosition()) &&
                     isRegionPlayable(regionIndex) ){
                     SoundingObjectCollection objCollection = new SoundingObjectCollection();
                     int delay = 0;
                     // The column change is measured against the current region's column. Example:
                     // lists [[3,7],[9]] with current 7 going forward give an anchor at region 9's
                     // centre, then region 9 delayed by anchorPlayLength.
                     if (col != fromRegionColumn && AudioParametersCommon.soundForAnchor){
                         objCollection.addAll(createSoundingObject(new Integer(-9), 5,
                                             newRegion.getRegionCenterPosition(), delay, AudioParametersCommon.anchorPlayLength));
                         delay += AudioParametersCommon.anchorPlayLength;
                     }
                     objCollection.addAll(createSoundingObject(new Integer(newRegion.getRegionIndex()), 1, newRegion.getRegionCenterPosition(),
                                          delay, AudioParametersCommon.valuePlayLength));
                     return objCollection;
                }
             }
             else{
               // The current region is matched with objectEquals regardless of range or
               // playability.
               if ((new SoundingObject(new Integer(newRegion.getRegionIndex()), SoundingObject.NORMAL_STATE, null)).objectEquals(currSoundingObjectStateOrCell)){
                   fromRegionColumn = col;
                   // Backward uses the last in-range playable region seen before the current one,
                   // and null if there is none. Example: lists [[3,7],[9]] with current 9 give an
                   // anchor at 7's centre, then region 7.
                   if (direction == 1){
                       if (oldRegion == null)
                         return null;
                       else{
                          SoundingObjectCollection objCollection = new SoundingObjectCollection();
                          int delay = 0;
                          if (oldRegionColumn != fromRegionColumn && AudioParametersCommon.soundForAnchor){
                             objCollection.addAll(createSoundingObject( new Integer(-9), 5,
                                oldRegion.getRegionCenterPosition(), delay, AudioParametersCommon.anchorPlayLength));
                             delay += AudioParametersCommon.anchorPlayLength;
                          }
                          objCollection.addAll(createSoundingObject(new Integer(oldRegion.getRegionIndex()), 1, oldRegion.getRegionCenterPosition(),
                                          delay, AudioParametersCommon.valuePlayLength));
                           return objCollection;
                       }
                 }
                 else
                   returnNextRegion = true;
              }
              else
                 if (range.contains(regionIndex, newRegion.getRegionCenterPosition()) &&
                     isRegionPlayable(regionIndex) ){
                     // Only regions before the current one are remembered, so the current region
                     // itself never becomes oldRegion.
                     oldRegion = newRegion;
                     oldRegionColumn = col;
                 }
            }
        }
      }
      return null;
  }

  private SoundingObjectCollection calcSoundObjectByStateVerticalSweep(MapRange range, int direction){
      // If currSoundingObjectStateOrCell is null or not a region, the field itself is replaced by
      // the first playable region in range.
      if (this.currSoundingObjectStateOrCell == null ||
          !ColorIndexMapping.isIndexRegion((Integer) this.currSoundingObjectStateOrCell.getObject()))
          this.currSoundingObjectStateOrCell = new SoundingObject(new Integer(
             this.mmMap.getSubMapInfo().getMapInfoMosaic().getFirstRegionPlayable(range)), SoundingObject.NORMAL_STATE, null);
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      // The data set's manual vertical lists win; the mosaic's automatic lists are used only when
      // no manual lists exist.
      Vector sweepLists = data.getManualVertSweepLists();
      if (sweepLists == null)
           sweepLists = mapInfo.getAutoVertSweepLists();
      return calcSoundObjectByStateSweepLists(sweepLists, range, direction);
  }

  /**
   * Same reset of currSoundingObjectStateOrCell as the vertical variant; the manual horizontal
   * lists take precedence over the automatic ones.
   */
  private SoundingObjectCollection calcSoundObjectByStateHorizontalSweep(MapRange range, int direction){
      if (this.currSoundingObjectStateOrCell == null ||
          !ColorIndexMapping.isIndexRegion((Integer) this.currSoundingObjectStateOrCell.getObject()))
          this.currSoundingObjectStateOrCell = new SoundingObject(new Integer(
             this.mmMap.getSubMapInfo().getMapInfoMosaic().getFirstRegionPlayable(range)), SoundingObject.NORMAL_STATE, null);
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      Vector sweepLists = data.getManualHoriSweepLists();
      if (sweepLists == null)
           sweepLists = mapInfo.getAutoHoriSweepLists();
      return calcSoundObjectByStateSweepLists(sweepLists, range, direction);
  }

  private SoundingObjectCollection calcSoundObjectByStateSpiralSweep(MapRange range, int direction){
      return null;
  }

  private SoundingObjectCollection calcSoundObjectByCell(MapRange range, int direction){
      return null;
  }

  /**
   * A 1×1 range is treated as one point: the region under (x, y) is sounded, and the current
   * object's region serves as the previous one when deciding on a border sound, which needs
   * currSoundingObject to hold an Integer. Larger ranges use the parallel or sweep builders; any
   * other order leaves null.
   */
  private SoundingObjectCollection calcSoundObjectSetByState(MapRange range, SoundingObject startFrom){
      SoundingObjectCollection collection = null;
      if ((range.getWidth() == 1) && (range.getHeight() == 1)){
          collection = calcSoundObjectSetByState(
                          this.subMapInfo.getMapInfoMosaic().getRegionIndex(range.getX(), range.getY()),
                          new Point(range.getX(), range.getY()), ((Integer)this.currSoundingObject.getObject()).intValue());
      }
      else if (AudioParametersCommon.sequenceOption == AudioParametersCommon.PARALLEL)
          collection = calcSoundObjectSetByStateParallel(range, startFrom);
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
          collection = calcSoundObjectSetByStateVerticalSweep(range, startFrom);
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
          collection = calcSoundObjectSetByStateHorizontalSweep(range, startFrom);
      return collection;
  }

  /**
   * Cell resolution ignores startFrom; a 1×1 range yields a single cell, and larger ranges are
   * built by sequence option and order.
   */
  private SoundingObjectCollection calcSoundObjectSetByCell(MapRange range, SoundingObject startFrom){
      SoundingObjectCollection collection = null;
      if ((range.getWidth() == 1) && (range.getHeight() == 1)){
          collection = calcSoundObjectSetByCell(new Point(range.getX(), range.getY()));
      }
      else if (AudioParametersCommon.sequenceOption == AudioParametersCommon.PARALLEL)
          collection = calcSoundObjectSetByCellParallel(range);
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
          collection = calcSoundObjectSetByCellVerticalSweep(range);
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
          collection = calcSoundObjectSetByCellHorizontalSweep(range);
      else
          collection = calcSoundObjectSetByCellSpiralSweep(range);
      return collection;
  }

  /**
   * Sounds the region under a position as a state, using the region itself as the previous one so
   * no border sound is added. It then turns the normal-state entry into a cell entry: the object
   * becomes the cell position from getCellPosAtMousePos and the type code becomes 2.
   */
  private SoundingObjectCollection calcSoundObjectSetByCell(Point position){
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      int regionIndex = mapInfo.getRegionIndex(position.x, position.y);
      SoundingObjectCollection collection = calcSoundObjectSetByState(regionIndex, position, regionIndex);
      Integer pos = collection.getPositionOfSoundingObject(new SoundingObject(new Integer(regionIndex), SoundingObject.NORMAL_STATE, null));
      collection.getSoundingObject(pos).setObject(mapInfo.getCellPosAtMousePos(position.x, position.y));
      collection.getSoundingObject(pos).setObjectType(2);
      return collection;
  }


  /**
   * Sounds one region or the background at position: background uses the background play length,
   * regions the value play length, and any other index yields null.
   */
  public SoundingObjectCollection calcSoundObjectSetByState(int regionIndex, Point position, int prevRegionIndex){
    int objectType;
    int soundLength;
    if (ColorIndexMapping.isIndexBackground(regionIndex)){
       objectType = 4;
       soundLength = AudioParametersCommon.backgroundPlayLength;
    }
    else if (ColorIndexMapping.isIndexRegion(regionIndex)){
       objectType = 1;
       soundLength = AudioParametersCommon.valuePlayLength;
    }
    else
       return null;
    SoundingObjectCollection collection = new SoundingObjectCollection();
    int delay = 0;
    // A border sound is added when entering a different region and soundForBorder is set. delay is
    // not advanced, so the border and region sounds start together. Example: moving from region 4
    // to 6 gives a border sound and region 6 both at delay 0; staying on 6 gives region 6 alone.
    if ((objectType == SoundingObject.NORMAL_STATE) && regionIndex != prevRegionIndex && AudioParametersCommon.soundForBorder){
         collection.addAll(createSoundingObject(new Integer(ColorIndexMapping.borderIndex), 3,
             position, delay, AudioParametersCommon.borderPlayLength));
    }
    if ( AudioParametersCommon.informationLevel == AudioParametersCommon.detailOnDemandInfoLevel ){
        collection.addAll( createSoundingObject( new Integer(regionIndex), objectType, position, delay, soundLength ));
    }
    else{
            // a length of -1 keeps createSoundingObject from speaking all values
            collection.addAll( createSoundingObject(new Integer(regionIndex), objectType, position, delay, -1) );
    }
    return collection;
  }

  private void printSoundingObjectCollection(SoundingObjectCollection set){
     if (set != null)
       for (int i=0; i<set.getSize(); i++){
          SoundingObject sobj = set.getSoundingObject(i);
          System.out.println("delay=" + sobj.getSoundDelay() + ",length=" +sobj.getSoundLength());
       }
     else
       System.out.println("the set is null");
  }

  private SoundingObjectCollection calcSoundObjectSetByStateParallel(MapRange range, SoundingObject startFrom){
      return null;
  }

  /**
   * Builds a whole sweep: every in-range playable region in list order from startFrom onward (from
   * the beginning when startFrom is null), with gaps between states, anchors between columns and a
   * closing end sound. Delays accumulate from 0.
   */
  private SoundingObjectCollection calcSoundObjectSetByStateSweepLists(Vector sweepLists, MapRange range, SoundingObject startFrom){
      SubMapInfoMosaic mapInfo = this.mmMap.getSubMapInfo().getMapInfoMosaic();
      SoundingObjectCollection obj = null;
      SoundingObjectCollection collection = new SoundingObjectCollection();
      boolean start = false;
      int delay = 0;
      int oldRow=-1, oldCol=-1;
      // oldYPos tracks the y centre of the last region played and starts at the top of the range.
      int oldYPos = range.getY();
      PGeoRegion oldRegion = null;
      for (int col=0; col < sweepLists.size(); col++){
           Vector list = (Vector) sweepLists.get(col);
           for (int row=0; row < list.size(); row++){
             int regionIndex = ((Integer) list.get(row)).intValue();
             PGeoRegion newRegion = mapInfo.getEnlargedMosaicRegionAt(regionIndex);
             if ( range.contains(regionIndex, newRegion.getRegionCenterPosition()) &&
                      isRegionPlayable(regionIndex) ){
                if (start || startFrom == null ||
                    new SoundingObject(new Integer(regionIndex), SoundingObject.NORMAL_STATE, null).objectEquals(startFrom)){
                         start = true;
                        // a new column starts: play an anchor between the columns
                        if (oldRegion != null && col != oldCol){
                           // The column gap models travel: a per-pixel delay from the last region
                           // down to the range bottom, then from the range top down to the new
                           // region; without that option each half is half of
                           // timeDelayBetweenColumes. Example: 2 per pixel, range y 0 and height
                           // 100, last y 80, new y 30 give 40 before the anchor and 60 after it.
                           if (AudioParametersCommon.useTimeDelayForDistance)
                               delay += AudioParametersCommon.timeDelayPerPixel * (range.getY() + range.getHeight() - oldYPos);
                           else
                               delay += AudioParametersCommon.timeDelayBetweenColumes/2;
                           if (AudioParametersCommon.soundForAnchor){
                              // The anchor is placed at the previous region's centre, not at the
                              // new one's.
                              collection.addAll(createSoundingObject(new Integer(-9),
                                                5, oldRegion.getRegionCenterPosition(), delay, AudioParametersCommon.anchorPlayLength));
                              delay += AudioParametersCommon.anchorPlayLength;
                           }
                           if (AudioParametersCommon.useTimeDelayForDistance)
                              delay += AudioParametersCommon.timeDelayPerPixel * (newRegion.getRegionCenterPosition().y - range.getY());
                           else
                              delay += AudioParametersCommon.timeDelayBetweenColumes/2;
                           obj = createSoundingObject(new Integer(newRegion.getRegionIndex()), 1, newRegion.getRegionCenterPosition(),
                                             delay, AudioParametersCommon.valuePlayLength);
                           collection.addAll(obj);
                           delay += obj.getSoundingDuration();
                           oldYPos = newRegion.getRegionCenterPosition().y;
                        }
                        else{
                           // Within a column the gap is the per-pixel delay times the y difference
                           // from the last region, or timeDelayBetweenStates; the first region
                           // played gets no gap, even when it is not in the first column.
                           if (oldRegion != null){
                              if (AudioParametersCommon.useTimeDelayForDistance)
                                    delay += AudioParametersCommon.timeDelayPerPixel * (newRegion.getRegionCenterPosition().y - oldYPos);
                              else
                                    delay += AudioParametersCommon.timeDelayBetweenStates;
                           }
                           obj = createSoundingObject(new Integer(newRegion.getRegionIndex()), 1, newRegion.getRegionCenterPosition(),
                                                            delay, AudioParametersCommon.valuePlayLength);
                           collection.addAll(obj);
                           delay += obj.getSoundingDuration();
                           oldYPos = newRegion.getRegionCenterPosition().y;
                        }
                        // Column and region are recorded only for regions actually played.
                        oldRegion = newRegion;
                        oldCol = col;
                        oldRow = row;
                  }
              }
        }
      }
      // The end sound goes at the last played region's centre, or at the range centre when nothing
      // was played, so the result is never empty.
      if (oldRegion != null){
         collection.addAll(createSoundingObject(new Integer(-10),
                6, oldRegion.getRegionCenterPosition(), delay, AudioParametersCommon.endPlayLength));
          delay += AudioParametersCommon.endPlayLength;
      }
      else{
         collection.addAll(createSoundingObject(new Integer(-10),
                6, new Point(range.getX()+range.getWidth()/2, range.getY()+range.getHeight()/2),
                delay, AudioParametersCommon.endPlayLength));
          delay += AudioParametersCommon.endPlayLength;
      }
      return collection;
  }

  private SoundingObjectCollection calcSoundObjectSetByStateVerticalSweep(MapRange range, SoundingObject startFrom){
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      Vector sweepLists = data.getManualVertSweepLists();
      if (sweepLists == null)
           sweepLists = mapInfo.getAutoVertSweepLists();
      return calcSoundObjectSetByStateSweepLists(sweepLists, range, startFrom);
  }

  /**
   * Walks the mosaic cells of the range column by column, top to bottom; each cell sounds
   * cellPlayLength and the next starts timeDelayBetweenCells after it ends, and each column after
   * the first begins with an anchor at its top cell. Example with 2×2 cells, length 100 and gap
   * 20: cells at 0 and 120, anchor at 240, cells at 360 and 480, end at 600.
   */
  private SoundingObjectCollection calcSoundObjectSetByCellVerticalSweep(MapRange range){
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      Rectangle cellRange = mapInfo.getMosaicCellRange(range);
      SoundingObjectCollection collection = new SoundingObjectCollection();
      int delay = 0;
      for (int col=cellRange.x; col<cellRange.x+cellRange.width; col++){
         for (int row=cellRange.y; row<cellRange.y+cellRange.height; row++){
            if (col != cellRange.x && row == cellRange.y){
                collection.addAll(createSoundingObject(new Integer(-9),
                                          5,
                                          mapInfo.getCenterPositionForCell(row, col), delay, AudioParametersCommon.cellPlayLength));
                 delay += AudioParametersCommon.cellPlayLength + AudioParametersCommon.timeDelayBetweenCells;
            }
            // A cell object is Point(col, row); the property methods read it back as row y and
            // column x.
            collection.addAll(createSoundingObject(new Point(col, row), 2,
                    mapInfo.getCenterPositionForCell(row, col), delay, AudioParametersCommon.cellPlayLength));
            delay += AudioParametersCommon.cellPlayLength + AudioParametersCommon.timeDelayBetweenCells;
         }
      }
      // The end sound sits at the centre of the bottom-right cell of the range.
      if (cellRange.width >= 1 || cellRange.height >= 1){
         collection.addAll(createSoundingObject(new Integer(-10),
                6, mapInfo.getCenterPositionForCell(cellRange.y+cellRange.height-1, cellRange.x+cellRange.width-1),
                delay, AudioParametersCommon.endPlayLength));
          delay += AudioParametersCommon.endPlayLength;
      }
      return collection;
  }

  private SoundingObjectCollection calcSoundObjectSetByCellHorizontalSweep(MapRange range){
      return null;
  }

  private SoundingObjectCollection calcSoundObjectSetByCellSpiralSweep(MapRange range){
      return null;
  }

  private SoundingObjectCollection calcSoundObjectSetByCellParallel(MapRange range){
      return null;
  }

  private SoundingObjectCollection calcSoundObjectSetByStateHorizontalSweep(MapRange range, SoundingObject startFrom){
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      Vector sweepLists = data.getManualHoriSweepLists();
      if (sweepLists == null)
           sweepLists = mapInfo.getAutoHoriSweepLists();
      return calcSoundObjectSetByStateSweepLists(sweepLists, range, startFrom);
  }

  /**
   * Only the sequence order is consulted here, not the resolution; any other order returns null.
   */
  private SoundingObjectCollection calcSoundObjectSet(IntValueCollection regions, MapRange includeRange, int overallDelay){
      if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
            return(calcSoundObjectSetHorizontalSweep(regions, includeRange, overallDelay));
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
           return(calcSoundObjectSetVerticalSweep(regions, includeRange, overallDelay));
      else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_SPIRAL)
            return(calcSoundObjectSetSpiralSweep(regions, includeRange, overallDelay));
      return null;
  }

  private SoundingObjectCollection calcSoundObjectSetSpiralSweep(IntValueCollection regions, MapRange includeRange, int overallDelay){
     return null;
  }

  /**
   * Concatenates, in sweep order, the regions present in both the given set and includeRange,
   * starting at overallDelay. Each region begins right when the previous one ends, with no
   * anchors, gaps, end sound or playability check.
   */
  private SoundingObjectCollection calcSoundObjectSetSweepLists(Vector sweepLists, IntValueCollection regions,
                                                                    MapRange includeRange, int overallDelay){
      int delay = overallDelay;
      SoundingObjectCollection collect = new SoundingObjectCollection();
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      for (int col=0; col < sweepLists.size(); col++){
           Vector list = (Vector) sweepLists.get(col);
           for (int row=0; row < list.size(); row++){
              int regionIndex = ((Integer) list.get(row)).intValue();
              if (regions.containsValue(new Integer(regionIndex)) &&
                  includeRange.contains(regionIndex, mapInfo.getEnlargedMosaicRegionAt(regionIndex).getRegionCenterPosition())){
                 SoundingObjectCollection obj = createSoundingObject(new Integer(regionIndex), 1,
                            this.subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex).getRegionCenterPosition(),
                            delay, AudioParametersCommon.valuePlayLength);
                 // Example: overallDelay 1800 and a first region lasting 500 put the second region
                 // at 2300.
                 delay += obj.getSoundingDuration();
                 collect.addAll(obj);
              }
           }
      }
      return collect;
  }

  /**
   * Manual horizontal lists from the data set take precedence over the mosaic's automatic ones.
   */
  private SoundingObjectCollection calcSoundObjectSetHorizontalSweep(IntValueCollection regions, MapRange includeRange, int overallDelay){
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      Vector sweepLists = data.getManualHoriSweepLists();
      if (sweepLists == null)
           sweepLists = mapInfo.getAutoHoriSweepLists();
      return calcSoundObjectSetSweepLists(sweepLists, regions,includeRange, overallDelay);
  }

  private SoundingObjectCollection calcSoundObjectSetVerticalSweep(IntValueCollection regions, MapRange includeRange, int overallDelay){
      SubMapInfoMosaic mapInfo = this.subMapInfo.getMapInfoMosaic();
      Vector sweepLists = data.getManualVertSweepLists();
      if (sweepLists == null)
           sweepLists = mapInfo.getAutoVertSweepLists();
      return calcSoundObjectSetSweepLists(sweepLists, regions, includeRange, overallDelay);
  }

  /**
   * Returns the one flag that matches the region's filter and lock status, where filteredOut is
   * isRegionFiltered. Example: a region that is not filtered and is locked follows
   * playRegionsFilteredInLocked.
   */
  public boolean isRegionPlayable(int regionIndex){
      boolean filteredOut = this.data.isRegionFiltered(regionIndex);
      boolean locked = this.data.isRegionLocked(regionIndex);
      if ( filteredOut && locked && playRegionsFilteredOutLocked ) return true;
      if ( filteredOut && !locked && playRegionsFilteredOutUnlocked ) return true;
      if ( !filteredOut && locked && playRegionsFilteredInLocked ) return true;
      if ( !filteredOut && !locked && playRegionsFilteredInUnlocked) return true;
      return false;
  }

}
