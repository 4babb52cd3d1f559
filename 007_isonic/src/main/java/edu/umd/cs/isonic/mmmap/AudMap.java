/*
 * Turns map regions and grid cells into timed sounding objects (MIDI or spatial sound info plus
 * optional speech) and hands them to the sound servers held by mmMap. Step navigation
 * (calcSoundObject), whole-range sequences (calcSoundObjectSet), filter-change playback
 * (playRegionsFiltered) and replays build SoundingObjectCollection sequences, mostly by walking
 * column lists of region indices and adding up a running delay. Manual sweep lists from the data
 * set take precedence over the mosaic's automatic lists. createSoundingObject makes the objects
 * and setSoundPropertiesForObject fills their sound info. changeToSounds stops or adjusts the
 * previous set, starts the new one and stores it, while setCurrSoundingObject keeps the current
 * and previous objects that step navigation starts from. Four flags decide through
 * isRegionPlayable which regions a sweep or step may include.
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
 * Audio data map.
 * Handles the sound and speech representation of an aisaMap.
 */
public class AudMap  {

  //--- control variables
  /** whether to play value from filtered-in but locked value regions */
  private boolean playRegionsFilteredInLocked = true;

  /** whether to play value from filtered-in and unlocked regions? */
  private boolean playRegionsFilteredInUnlocked = true;

  /** whether to play value from filtered-out and locked regions */
  private boolean playRegionsFilteredOutLocked = true;

  /** whether to play value from filtered-out and unlocked regions */
  private boolean playRegionsFilteredOutUnlocked = true;

  /** reference of the MMMap */
  private MMMap mmMap;

  /** the Submap info object being displayed */
  private SubMapInfo subMapInfo;

  /** reference of the data set, which has the attribute/value data */
  private DataSet data;

  //--- sounding object collections (of sounding objects)
  /** current sounding object set, sounding related to the current state
      or the current region to which the avatar maps */
  private SoundingObjectCollection currSoundingObjects = null;

  /** current sounding object, sounding related to the current state
      or the current region to which the avatar maps */
  private SoundingObject currSoundingObject = null;

  /** current sounding object, sounding related to the current state
      or last visited grid cell */
  private SoundingObject currSoundingObjectStateOrCell = null;

  /** previous sounding object, used to keep track of possible repetitive state
      to avoid repetitive sounding */
  private SoundingObject prevSoundingObject = null;

  //--- public methods
  public AudMap(MMMap mmMap, SubMapInfo subMapInfo, DataSet data) {
    // The references are kept as given and read on every calculation: subMapInfo supplies the
    // mosaic geometry, data the values, filter and lock state, and mmMap the current attribute,
    // navigation state, trace and sound servers.
    this.mmMap = mmMap;
    this.subMapInfo = subMapInfo;
    this.data = data;
  }

  /*
   * sets the current region on the map as a value sounding object
   * positioned at the region center
   */
  public void setCurrRegion(int regionIndex) {
    // Builds a value-state object positioned at the centre of the region's enlarged mosaic region
    // and passes it to setCurrSoundingObject, so the object that was current moves into
    // prevSoundingObject; no sound is started here.
    setCurrSoundingObject(
      new SoundingObject(new Integer(regionIndex), SoundingObject.NORMAL_STATE,
        subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex).
          getRegionCenterPosition()));
  }

  /*
   * sets the current sounding objects, e.g. for a later replay
   */
  public void setCurrSoundingObjects(SoundingObjectCollection c) {
    // Only replaces the reference; the old collection's sounds are not stopped, unlike
    // changeToSounds, which stops them before storing the new set.
    currSoundingObjects = c;
  }

  /*
   * gets the current sounding objects
   */
  public SoundingObjectCollection getCurrSoundingObjects() {
    // May be null before the first changeToSounds call and after focusLost, which stores a null
    // set.
    return currSoundingObjects;
  }

  /** Get current sounding related to the current state
      or the current region to which the avatar maps */
  public SoundingObject getCurrSoundingObject() {
    // Holds the last value, cell or background object passed to setCurrSoundingObject; objects of
    // other types never replace it.
    return currSoundingObject;
  }

  /** Gets previous sounding object, used to keep track of possible repetitive state
      to avoid repetitive sounding */
  public SoundingObject getPrevSoundingObject() {
    // Every setCurrSoundingObject call sets this to the object that was current before it, even
    // when the new object is ignored, so after a call with an ignored type both getters return the
    // same object.
    return prevSoundingObject;
  }

  /**
   * Last value or cell object made current; the vertical and horizontal step methods also
   * overwrite it directly with the first playable region when it does not hold a region index, and
   * changeToSounds reads its region name for the trace.
   */
  public SoundingObject getCurrSoundingObjectStateOrCell() {return currSoundingObjectStateOrCell;}

  //--- public methods for setting the playing regions which are either
  //--- filtered in/out and locked/unlocked
  public void setPlayRegionsFilteredInLocked(boolean toPlay) {playRegionsFilteredInLocked = toPlay;}
  /**
   * These setters feed isRegionPlayable; clearing one flag excludes only the regions whose filter
   * and lock state match that combination from sweeps and step navigation.
   */
  public void setPlayRegionsFilteredOutLocked(boolean toPlay) {playRegionsFilteredOutLocked = toPlay;}
  public void setPlayRegionsFilteredInUnlocked(boolean toPlay) {playRegionsFilteredInUnlocked = toPlay;}
  public void setPlayRegionsFilteredOutUnlocked(boolean toPlay) {playRegionsFilteredOutUnlocked = toPlay;}


  /**
   * Chooses region or cell resolution for a whole-range sequence; startFrom is used only on the
   * region path, where voicing begins at the matching region, and the cell path ignores it.
   */
  public SoundingObjectCollection calcSoundObjectSet(MapRange range, SoundingObject startFrom) {
    // 1: state resolution, otherwise cell resolution
    if (AudioParametersCommon.sequenceResolution == AudioParametersCommon.BY_STATE)
      return calcSoundObjectSetByState(range, startFrom);
    else
      return calcSoundObjectSetByCell(range, startFrom);
  }

  /*
   * to set the initial sound properties for a sounding object
   */
  public void setSoundPropertiesForObject(SoundingObject sObj, int attrIndex) {
    // 1: MIDI, 3: spatial sound
    if (AudioParametersCommon.soundOption == 1)
      setMidiSoundPropertiesForObject(sObj, attrIndex);
    else if (AudioParametersCommon.soundOption == 3)
      setSpatialSoundPropertiesForObject(sObj, attrIndex);
  }

  /*
   * to set the initial MIDI sound properties for a sounding object
   */
  public void setMidiSoundPropertiesForObject(SoundingObject sObj, int attrIndex) {
    // Each branch fills channel, pitch, pan and volume for one object type; a type matched by no
    // branch stores the freshly created, unconfigured MidiNoteInfo.
    MidiNoteInfo sound = new MidiNoteInfo();

    if (sObj.getObjectType() == SoundingObject.NORMAL_STATE_BORDER) {
      // border
      sound.setChannel(AudioParametersMidi.BORDER_CHANNEL);
      // Border, background, anchor and end cues each take the pitch stored in pitchScales at their
      // own fixed index from AudioParametersCommon, so they never depend on data values.
      sound.setPitch(AudioParametersMidi.
        pitchScales[AudioParametersCommon.defaultBorderPitchIndex]);
      // Pan is the sounding X scaled across the horizontal span of region mass centres on the
      // enlarged map: with min 100 and max 300, X 200 gives ratio 0.5 and pan 64; X 300 gives 128
      // and X 50 gives -32, which the two clamps below turn into 127 and 0, the MIDI pan range.
      double panRatio =
        (sObj.getObjectSoundingPosition().getX() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap()) /
        (subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
      // intValue truncates toward zero, so a ratio under 1/128 still yields pan 0; if min and max
      // are equal the division gives NaN or an infinity, which intValue turns into 0 or an int
      // extreme and the clamps bring back to 0 or 127.
      int pan = new Double(128.0 * panRatio).intValue();
      if (pan < 0)
        pan = 0;
      if (pan > 127)
        pan = 127;
      sound.setPan(pan);
      // Border cues play at their own fixed volume, whatever the value under them.
      sound.setVolume(AudioParametersMidi.defaultBorderVol);
    } else if (sObj.getObjectType() == SoundingObject.BACKGROUND) {
      // background
      sound.setChannel(AudioParametersMidi.BACKGROUND_CHANNEL);
      // Differs from the border cue only in channel, pitch index and volume; pan follows the same
      // mass-centre mapping and clamping.
      sound.setPitch(AudioParametersMidi.
        pitchScales[AudioParametersCommon.defaultBackgroundPitchIndex]);
      double panRatio =
        (sObj.getObjectSoundingPosition().getX() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap()) /
        (subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
      int pan = new Double(128.0 * panRatio).intValue();
      if (pan < 0)
        pan = 0;
      if (pan > 127)
        pan = 127;
      sound.setPan(pan);
      sound.setVolume(AudioParametersMidi.defaultBackgroundVol);
    } else if (sObj.getObjectType() == SoundingObject.ANCHOR) {
      // anchor sound
      sound.setChannel(AudioParametersMidi.ANCHOR_CHANNEL);
      // Anchor cue: same pan mapping, with channel, pitch index and volume from the anchor
      // settings.
      sound.setPitch(AudioParametersMidi.
        pitchScales[AudioParametersCommon.defaultAnchorPitchIndex]);
      double panRatio =
        (sObj.getObjectSoundingPosition().getX() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap()) /
        (subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
      int pan = new Double(128.0 * panRatio).intValue();
      if (pan < 0)
        pan = 0;
      if (pan > 127)
        pan = 127;
      sound.setPan(pan);
      sound.setVolume(AudioParametersMidi.defaultAnchorVol);
    } else if (sObj.getObjectType() == SoundingObject.END) {
      // end sound
      sound.setChannel(AudioParametersMidi.END_CHANNEL);
      // End cue: same pan mapping, with channel, pitch index and volume from the end settings.
      sound.setPitch(AudioParametersMidi.
        pitchScales[AudioParametersCommon.defaultEndPitchIndex]);
      double panRatio =
        (sObj.getObjectSoundingPosition().getX() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap()) /
        (subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
      int pan = new Double(128.0 * panRatio).intValue();
      if (pan < 0)
        pan = 0;
      if (pan > 127)
        pan = 127;
      sound.setPan(pan);
      sound.setVolume(AudioParametersMidi.defaultEndVol);
    } else if (sObj.getObjectType() == SoundingObject.NORMAL_STATE) {
      // configurable value sound

      // configure channel
      if (data.isRegionFiltered(((Integer) sObj.getObject()).intValue()))
        sound.setChannel(AudioParametersMidi.VALUE_CHANNEL_OUT);
      else
        sound.setChannel(AudioParametersMidi.VALUE_CHANNEL_IN);

      // configure pitch
      int c = data.getDataCategory(((Integer)sObj.getObject()).intValue(),
                                   attrIndex);
      // The region's category c for attrIndex picks the pitch in two lookups: c indexes
      // getValueCategoryPitchIndices, and that index picks from pitchScales, so category 2 plays
      // pitchScales[getValueCategoryPitchIndices()[2]]; the channel chosen above is
      // VALUE_CHANNEL_OUT for filtered-out regions and VALUE_CHANNEL_IN otherwise.
      sound.setPitch(AudioParametersMidi.pitchScales[
                     AudioParametersCommon.getValueCategoryPitchIndices()[c]]);

      // configure pan, i.e., X of position under MMMap
      double panRatio =
        (sObj.getObjectSoundingPosition().getX() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap()) /
        (subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() -
         subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
      // Value pan follows the same mass-centre mapping as the cues, so a region left of the span
      // plays fully left.
      int pan = new Double(128.0 * panRatio).intValue();
      if (pan < 0)
        pan = 0;
      if (pan > 127)
        pan = 127;
      sound.setPan(pan);

      // configure volume
      sound.setVolume(AudioParametersMidi.defaultValueVol);
    } else if (sObj.getObjectType() == SoundingObject.MOSAIC_CELL) {

      // grid cell: sound depends on the region under the cell
      SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
      // Cell objects hold a Point whose x is the column and y the row, while the mosaic lookup
      // takes the row first, hence y is passed before x.
      int regionIndex = mapInfo.getRegionIndexAtCellPos(((Point)sObj.getObject()).y,
                                                        ((Point)sObj.getObject()).x);
      // A cell over background gets the background cue; any other region index is voiced as a
      // value on VALUE_CHANNEL_IN whatever that region's filter state is.
      if (ColorIndexMapping.isIndexBackground(regionIndex)) {
        // background
        sound.setChannel(AudioParametersMidi.BACKGROUND_CHANNEL);
        sound.setPitch(AudioParametersMidi.
                       pitchScales[AudioParametersCommon.defaultBackgroundPitchIndex]);
        double panRatio =
          (sObj.getObjectSoundingPosition().getX() -
           subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap()) /
          (subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() -
           subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
        int pan = new Double(128.0 * panRatio).intValue();
        if (pan < 0)
          pan = 0;
        if (pan > 127)
          pan = 127;
        sound.setPan(pan);
        sound.setVolume(AudioParametersMidi.defaultBackgroundVol);
      } else {
        // regular value sound

        // configure channel
        sound.setChannel(AudioParametersMidi.VALUE_CHANNEL_IN);

        // configure pitch
        int c = data.getDataCategory(regionIndex, attrIndex);
        // The pitch comes from the category of the region under the cell, through the same two
        // table lookups as a value object.
        sound.setPitch(AudioParametersMidi.pitchScales[
                       AudioParametersCommon.getValueCategoryPitchIndices()[c]]);

        // configure pan, i.e., X of position under MMMap
        double panRatio =
          (sObj.getObjectSoundingPosition().getX() -
           subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap()) /
          (subMapInfo.getMapInfoMosaic().getMassCenterMaxXEnlargedMap() -
           subMapInfo.getMapInfoMosaic().getMassCenterMinXEnlargedMap());
        int pan = new Double(128.0 * panRatio).intValue();
        if (pan < 0)
          pan = 0;
        if (pan > 127)
          pan = 127;
        sound.setPan(pan);

        // configure volume
        sound.setVolume(AudioParametersMidi.defaultValueVol);
      }
    }

    sObj.setSoundInfo(sound);
  }

  /*
   * to set the initial SPATIAL sound properties for a sounding object
   */
  public void setSpatialSoundPropertiesForObject(SoundingObject sObj, int attrIndex) {
    // A wave number and, for most types, a sound entity id are chosen by object type; afterwards
    // every object, whatever its type, gets a 3D location derived from its sounding position.
    SpatialSoundInfo sound = new SpatialSoundInfo();

    if (sObj.getObjectType() == SoundingObject.NORMAL_STATE_BORDER) {
      // border
      sound.setWaveNumber(AudioParametersSpatial.borderPitchWaveNumber);
      // Border, background, anchor and end cues each use their own fixed entity id, while value
      // regions get 0 or their region index below.
      sound.setSoundEntityId(103);
    } else if (sObj.getObjectType() == SoundingObject.BACKGROUND) {
      // background
      sound.setWaveNumber(AudioParametersSpatial.backgroundPitchWaveNumber);
      sound.setSoundEntityId(102);
    } else if (sObj.getObjectType() == SoundingObject.ANCHOR) {
      // anchor sound
      sound.setWaveNumber(AudioParametersSpatial.anchorPitchWaveNumber);
      sound.setSoundEntityId(100);
    } else if (sObj.getObjectType() == SoundingObject.END) {
      // end sound
      sound.setWaveNumber(AudioParametersSpatial.endPitchWaveNumber);
      sound.setSoundEntityId(101);
    } else if (sObj.getObjectType() == SoundingObject.NORMAL_STATE) {
      // configurable value sound

      // configure pitch
      int c = data.getDataCategory(((Integer)sObj.getObject()).intValue(),
                                   attrIndex);
      // The category indexes either the Out or the In wave number table depending on whether the
      // region is filtered out, so the same category sounds different once filtered out.
      if (data.isRegionFiltered(((Integer) sObj.getObject()).intValue()))
        sound.setWaveNumber(AudioParametersSpatial.valuePitchWaveNumbersOut[c]);
      else
        sound.setWaveNumber(AudioParametersSpatial.valuePitchWaveNumbersIn[c]);

      // configure entity id of region
      if (AudioParametersSpatial.useOneEntityIdForAllValidRegions)
        sound.setSoundEntityId(0);
      else
        sound.setSoundEntityId(((Integer)sObj.getObject()).intValue());
    } else if (sObj.getObjectType() == SoundingObject.MOSAIC_CELL) {

      // grid cell: sound depends on the region under the cell
      SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
      // Same row-first lookup as in the MIDI case; cells get only a wave number, taken from the In
      // table for the category under the map's current attribute, and no entity id.
      int regionIndex = mapInfo.getRegionIndexAtCellPos(((Point)sObj.getObject()).y,
                                                        ((Point)sObj.getObject()).x);
      if (ColorIndexMapping.isIndexBackground(regionIndex)) {
        // background
        sound.setWaveNumber(AudioParametersSpatial.backgroundPitchWaveNumber);
      } else {
        // regular value sound

        // configure pitch
        int c = data.getDataCategory(regionIndex, mmMap.getCurrAttributeIndex());
        sound.setWaveNumber(AudioParametersSpatial.valuePitchWaveNumbersIn[c]);
      }
    }

    // setup source position relative to the listener
    // rotation interpolation angle for map xy pos: [xMinAngle, xMaxAngle]
    double xAngleFromLeft = (AudioParametersSpatial.maxXAngle -
                             AudioParametersSpatial.minXAngle) *
      (new Double(sObj.getObjectSoundingPosition().getX()) / subMapInfo.getEnlargedMapWidth());
    // The horizontal angle runs from maxXAngle at X 0 to minXAngle at X equal to the enlarged
    // width, and the source sits mapDist from the listener at that angle in the x-z plane; with
    // angles 0 and π, mapDist 1 and X at half the width, xAngleFromLeft is π/2, so x stays
    // listenerX and z becomes listenerZ - 1.
    double x = AudioParametersSpatial.listenerX +
               AudioParametersSpatial.mapDist *
               Math.cos(AudioParametersSpatial.maxXAngle - xAngleFromLeft);
    double z = AudioParametersSpatial.listenerZ -
               AudioParametersSpatial.mapDist *
               Math.sin(AudioParametersSpatial.maxXAngle - xAngleFromLeft);

    // rotation interpolation angle for map xy pos: [yMinAngle, yMaxAngle]
    double yAngleFromTop = (AudioParametersSpatial.maxYAngle -
                             AudioParametersSpatial.minYAngle) *
      (new Double(sObj.getObjectSoundingPosition().getY()) / subMapInfo.getEnlargedMapHeight());
    // The vertical angle grows from minYAngle at Y 0 to maxYAngle at the enlarged height and sets
    // only the y coordinate, so the vertical position never moves the source in x or z.
    double y = AudioParametersSpatial.listenerY +
               AudioParametersSpatial.mapDist *
               Math.cos(AudioParametersSpatial.minYAngle + yAngleFromTop);
    sound.setSoundLocation(x, y, z);

    sObj.setSoundInfo(sound);
  }

  /*
   * announces the map when it gains focus
   */
  public void focusGained(int focusAudioDelay) {
    // The announcement is a one-object collection: a MAP-type object at the centre of the enlarged
    // map whose speech carries the attribute name, zoom level and key hints.
    SoundingObjectCollection sObjSet = new SoundingObjectCollection();
    // center of the enlarged map; type 9 is the map focus announcement
    SoundingObject obj =
      new SoundingObject(new Integer(-13), SoundingObject.MAP,
                         new Point(subMapInfo.getEnlargedMapWidth() / 2,
                                   subMapInfo.getEnlargedMapHeight() / 2));

    String speech = "map showing " + data.getAttrName(mmMap.getCurrAttributeIndex())
          + ". current zoom level " + mmMap.getAisaMapNavigate().getCurrZoomLevel();
    // The hint depends on two flags: with allowHelp and showMenu both set the speech ends with the
    // F1 and the F10 hint, with one of them only that key's hint is added, and with neither the
    // speech ends at the zoom level.
    if (SysParameters.allowHelp && SysParameters.showMenu)
      speech = speech + ". If you are a first time user, press "
                + "F1" + " for help" + " or press "
                + "F10" + " to go to the menu";
    else if (SysParameters.allowHelp)
      speech = speech + ". If you are a first time user, press "
                + "F1" + " for help";
    else if (SysParameters.showMenu)
      speech = speech + ". If you are a first time user, press "
                + "F10" + " to go to the menu";
    obj.setSpeech(speech);
    // The object gets a default MidiNoteInfo, length 0 and delay 0 instead of going through
    // setSoundPropertiesForObject, so no value pitch or pan is configured for it.
    obj.setSoundInfo(new MidiNoteInfo());
    obj.setSoundLength(0);
    obj.setSoundDelay(0);
    sObjSet.add(obj);
    // Stops whatever was sounding and schedules the announcement with focusAudioDelay as the base
    // delay.
    changeToSounds(sObjSet, true, focusAudioDelay);
  }

  /*
   * stops all sounds when the map loses focus
   */
  public void focusLost() {
    System.out.println("aud map lost focus, stop sounds...");
    // A null set stops every current object and leaves currSoundingObjects null, so a later
    // replayCurrSoundingObjects has nothing to replay.
    changeToSounds(null, true);
  }

  /*
   * play regions whose filter state changed to in or out
   */
  public void playRegionsFiltered(MapRange includeRange) {
    // delay carries the end of the changed-to-in sequence into the changed-to-out sequence, so the
    // two groups are scheduled one after the other.
    int delay = 0;
    SoundingObjectCollection collectIn = null;
    SoundingObjectCollection collectOut = null;
    SoundingObjectCollection collectAll = null;

    // play changed-to-in regions
    IntValueCollection regions = data.getDataSetFilter().getRegionsChangedToIn();
    // An empty changed-to-in list adds nothing and leaves delay at 0, so the changed-to-out group
    // then starts at once.
    if (regions.size() < 1)
      collectIn = null;
    else {
      // This call returns null for any sequence order other than 2, 3 or 4, and
      // no delay is then added.
      collectIn = calcSoundObjectSet(regions, includeRange, delay);
      if (collectIn != null)
        delay += collectIn.getSoundingDuration();
    }

    // play changed-to-out regions
    regions = data.getDataSetFilter().getRegionsChangedToOut();
    if (regions.size() < 1)
      collectOut = null;
    else {
      // The changed-to-out group is limited to the navigator's current map range rather than
      // includeRange, and it starts after the changed-to-in group's duration.
      collectOut = calcSoundObjectSet(regions, mmMap.getAisaMapNavigate().getCurrMapRange(), delay);
    }

    // start to play!
    collectAll = new SoundingObjectCollection();
    // Both groups are merged into one collection and played with the old set stopped; either may
    // be null when its region list was empty.
    collectAll.addAll(collectIn);
    collectAll.addAll(collectOut);
    changeToSounds(collectAll, true);
  }

  /**
   * Replays the stored set from startFrom, with the first replayed object starting at delay 0.
   */
  public void replayCurrSoundingObjects(SoundingObject startFrom) {
    replaySoundingObjectCollection(currSoundingObjects, startFrom, 0);
  }

  /**
   * Rebuilds the collection from its first object equal to startFrom, recreating each object
   * through createSoundingObject with valuePlayLength and the current settings. Runs of equal
   * objects are collapsed into one, and delayAdjustment absorbs every change in length, so each
   * later object closes the gap. If nothing matches startFrom, an empty set replaces the current
   * sounds.
   */
  public void replaySoundingObjectCollection(SoundingObjectCollection collection,
                                             SoundingObject startFrom,
                                             int replayDelay) {
    SoundingObjectCollection newObjs = new SoundingObjectCollection();
    boolean start = false;
    int delayAdjustment = 0;
    SoundingObject prevObj = null;
    // The null check in the loop condition turns a null collection into an empty replay.
    for (int i=0; collection!=null && i<collection.getSize(); i++) {
      SoundingObject obj = collection.getSoundingObject(i);
      if (start || obj.objectEquals(startFrom)) {
        if (! start && obj.objectEquals(startFrom)) {
          start = true;
          // Subtracting the start object's own delay moves it to replayDelay: an original delay of
          // 500 becomes 500 - 500 + replayDelay.
          delayAdjustment = obj.getSoundDelay();
        }
        // Consecutive equal objects, such as the several speech objects createSoundingObject makes
        // for one region under speakAllValues, are rebuilt once, and that one rebuild recreates
        // all of them.
        if (! obj.objectEquals(prevObj)) {
          SoundingObjectCollection newObj =
            createSoundingObject(obj.getObject(),
                                 obj.getObjectType(),
                                 obj.getObjectSoundingPosition(),
                                 obj.getSoundDelay() - delayAdjustment + replayDelay,
                                 AudioParametersCommon.valuePlayLength);
          newObjs.addAll(newObj);
          int oldLength = obj.getTotalSoundingLength();
          int newLength = newObj.getSoundingDuration();
          // Example: A at 500 lasting 300 and rebuilt to last 200 raises delayAdjustment from 500
          // to 600, so B, originally at 800, is replayed at 800 - 600 + replayDelay, which is
          // replayDelay + 200, right after the new A.
          delayAdjustment += (oldLength - newLength);
        }
        else {
          int oldLength = obj.getTotalSoundingLength();
          int newLength = 0;
          // A skipped duplicate keeps no time, so its whole old length is taken off the delays of
          // the objects after it.
          delayAdjustment += (oldLength - newLength);
        }
        prevObj = obj;
      }
    }
    // The rebuilt objects replace the current set and become currSoundingObjects.
    changeToSounds(newObjs, true);
  }

  /**
   * Single-step navigation: returns the cues for one step in direction from the current object, by
   * region or by cell; the result can be null when there is no step to take.
   */
  public SoundingObjectCollection calcSoundObject(MapRange range, int direction) {
    // 1: state resolution, otherwise cell resolution
    if (AudioParametersCommon.sequenceResolution == AudioParametersCommon.BY_STATE)
      return calcSoundObjectByState(range, direction);
    else
      return calcSoundObjectByCell(range, direction);
  }

  /**
   * Starts the new set with no base delay.
   */
  public void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet) {
    changeToSounds(newSet, stopOldSet, 0);
  }

  /*
   * to replace current sounding objects with the given sounding objects
   */
  public void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet, int delay) {
    // stop the old set
    // or if the options for continuous sound for one object is set, only stop the
    // sounds which will not go to the new set

    Vector noneedSObjs = new Vector();
    // The incremental path runs only when the caller keeps the old set, both sets exist and
    // continuousSoundForOneObject is on; otherwise every old sound is stopped and every new one
    // set up from scratch.
    if (!stopOldSet &&
        (currSoundingObjects != null) &&
        (newSet != null) &&
        AudioParametersCommon.continuousSoundForOneObject) {
      for (Enumeration e = currSoundingObjects.getAllSoundingObjects().elements() ;
           e.hasMoreElements() ;) {
        SoundingObject oldSObj = (SoundingObject) e.nextElement();
        // Objects are matched through getPositionOfSoundingObject; an old object with no match in
        // the new set is stopped and removed from the old collection.
        Integer posInNewSet = newSet.getPositionOfSoundingObject(oldSObj);
        if (posInNewSet == null) {
          oldSObj.stopSounds(delay, mmMap.getMMStatCore().getMidiServer(),
                                    mmMap.getMMStatCore().getSpatialSoundServer(),
                                    mmMap);
          // remove the old sounding objects which has no position in the new
          // set from the current set
          Integer posInOldSet = currSoundingObjects.getPositionOfSoundingObject(oldSObj);
          if (posInOldSet != null)
            currSoundingObjects.removeSoundingObject(posInOldSet);
        }
      }
      // for each sounding object in the new set, if it has no position in the
      // old set, setup the sound, otherwise modify it
      for (int i=0;i<newSet.getSize();i++) {
        SoundingObject newSObj = newSet.getSoundingObject(i);
        Integer posInOldSet = currSoundingObjects.getPositionOfSoundingObject(newSObj);
        // A new object already present in the old set goes to modifySounds instead of setupSounds,
        // so it is not set up a second time.
        if (posInOldSet == null) {
          newSObj.setupSounds(delay, mmMap.getMMStatCore().getMidiServer(),
                                     mmMap.getMMStatCore().getSpatialSoundServer(),
                                     mmMap);
        }
        else {
          newSObj.modifySounds(delay,
                               mmMap.getMMStatCore().getMidiServer(),
                               mmMap.getMMStatCore().getSpatialSoundServer(),
                               mmMap);
        }
      }
    }
    else {
      // stop all the sounds in the old set
      if (currSoundingObjects != null)
        for (int i=0;i<currSoundingObjects.getSize();i++) {
          currSoundingObjects.getSoundingObject(i).stopSounds(delay,
                                    mmMap.getMMStatCore().getMidiServer(),
                                    mmMap.getMMStatCore().getSpatialSoundServer(),
                                    mmMap);
        }

      // name of the last played region, for the trace log
      String recStr = null;
      // Sounding range keys 0 to 9 turn on a trace entry: the region name of
      // currSoundingObjectStateOrCell is read before the new set starts and recorded after it.
      if (mmMap.getAisaMapNavigate().getCurrSoundingRangeKey() >= 0 &&
          mmMap.getAisaMapNavigate().getCurrSoundingRangeKey() <= 9) {
        recStr = data.getRegionName((Integer)currSoundingObjectStateOrCell.getObject());
      }

      // play all sounds in the new set
      if (newSet != null)
        for (int i=0;i<newSet.getSize();i++) {
          newSet.getSoundingObject(i).setupSounds(delay,
                                             mmMap.getMMStatCore().getMidiServer(),
                                             mmMap.getMMStatCore().getSpatialSoundServer(),
                                             mmMap);
        }

      if (recStr != null) {
        // Any exception from the trace is discarded, so a trace failure does not stop the new set
        // from being stored.
        try {
          mmMap.getMMStatCore().getTrace().record("(last played in " +
                                             mmMap.getAisaMapNavigate().getCurrSoundingRangeKey() +
                                             " " + recStr + ")");
        } catch (Exception e) {}
      }
    }

    // Stored on both paths, including null; on the incremental path this replaces the trimmed old
    // collection.
    currSoundingObjects = newSet;
  }

  /**
   * Only value, cell and background objects become current, and only value and cell objects become
   * the step origin, so a background object leaves currSoundingObjectStateOrCell on the last
   * region or cell; obj must not be null because its type is read.
   */
  public void setCurrSoundingObject(SoundingObject obj) {
    // Updated before the type check, so it changes even when obj is ignored.
    prevSoundingObject = currSoundingObject;
    // only value (1), cell (2) or background (4) objects become current
    if (obj.getObjectType() == SoundingObject.NORMAL_STATE ||
        obj.getObjectType() == SoundingObject.MOSAIC_CELL ||
        obj.getObjectType() == SoundingObject.BACKGROUND) {
      currSoundingObject = obj;
      if (obj.getObjectType() == SoundingObject.NORMAL_STATE ||
          obj.getObjectType() == SoundingObject.MOSAIC_CELL)
        currSoundingObjectStateOrCell = obj;
    }
  }

  //--- private methods
  /*
   * to create a sounding object collection with a (already chosen)
   * object to play, an object type, a sounding position, a delay, a length
   * (uses the current attribute to play for most but not border or background, which
   * don't have a specific value anyway)
   */
  private SoundingObjectCollection createSoundingObject(Object regionObject,
                                     int regionType,
                                     Point soundPosition,
                                     int delay,
                                     int length) {
    // Returns a collection because a value region can expand into several timed speech objects;
    // every object gets its sound info from setSoundPropertiesForObject before its delay and
    // length are set, and a type matched by no branch yields an empty collection.
    SoundingObjectCollection c = new SoundingObjectCollection();
    // The cast runs only for value objects, which hold an Integer; cell objects hold a Point.
    Integer regionObjectInteger = (regionType == SoundingObject.NORMAL_STATE) ? (Integer) regionObject : null;

    if (regionType == SoundingObject.NORMAL_STATE) {

      // With speakAllValues and a real length, a value region becomes a sequence: region name with
      // length 0, then the current attribute, then each other attribute in index order, each
      // starting where the previous object's total length ends; a length of -1 skips this
      // expansion.
      if (AudioParametersCommon.speakAllValues && length != -1) {
        int d = delay;
        SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
        String speechInfo = data.getRegionName(regionObjectInteger);
        obj.setSpeech(speechInfo);
        setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
        obj.setSoundDelay(d);
        obj.setSoundLength(0);
        c.add(obj);
        // d moves by the total length of the object just added: a name object lasting 400 added at
        // d 100 puts the current-attribute object at 500.
        d += obj.getTotalSoundingLength();
        obj = new SoundingObject(regionObject, regionType, soundPosition);
        speechInfo = "";
        if (AudioParametersCommon.speakVariableName)
          speechInfo = speechInfo + " " + data.getAttrName(mmMap.getCurrAttributeIndex()) + " is ";
        if (AudioParametersCommon.speakValue) {
          speechInfo = speechInfo + " "
                 + data.getData(regionObjectInteger.intValue(),
                                mmMap.getCurrAttributeIndex()).getString();
        }
        obj.setSpeech(speechInfo);
        setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
        obj.setSoundDelay(d);
        if (! AudioParametersCommon.playValueSound)
          obj.setSoundLength(0);
        else
          obj.setSoundLength(length);
        c.add(obj);
        d += obj.getTotalSoundingLength();
        // Each other attribute gets its own object whose pitch comes from that attribute's
        // category, because i rather than the current index is passed to
        // setSoundPropertiesForObject.
        for (int i=0; i<data.getNumAttributes(); i++) {
          // The current attribute was already voiced above, so it is not repeated.
          if (i == mmMap.getCurrAttributeIndex())
            continue;
          obj = new SoundingObject(regionObject, regionType, soundPosition);
          speechInfo = "";
          if (AudioParametersCommon.speakVariableName)
            speechInfo = speechInfo + " " + data.getAttrName(i) + " is ";
          if (AudioParametersCommon.speakValue) {
            speechInfo = speechInfo + " "
                   + data.getData(regionObjectInteger.intValue(), i).getString();
          }
          obj.setSpeech(speechInfo);
          setSoundPropertiesForObject(obj, i);
          obj.setSoundDelay(d);
          if (! AudioParametersCommon.playValueSound)
            obj.setSoundLength(0);
          else
            obj.setSoundLength(length);
          c.add(obj);
          d += obj.getTotalSoundingLength();
        }
      }
      else {
        SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
        String speechInfo = "";
        if (AudioParametersCommon.speakRegionName) {
          // With speakWave the speech is a file path made of regionNameWaveDir, the region index
          // and ".wav", and no attribute name or value is appended; otherwise name, attribute name
          // and value form one spoken sentence.
          if (AudioParametersCommon.speakWave)
            speechInfo = SysParameters.regionNameWaveDir + regionObjectInteger.intValue() + ".wav";
          else
            speechInfo = speechInfo + data.getRegionName(regionObjectInteger.intValue());
        }
        if (AudioParametersCommon.speakVariableName && ! AudioParametersCommon.speakWave)
          speechInfo = speechInfo + " " + data.getAttrName(mmMap.getCurrAttributeIndex()) + " is";
        if (AudioParametersCommon.speakValue && ! AudioParametersCommon.speakWave) {
          speechInfo = speechInfo + " "
                 + data.getData(regionObjectInteger.intValue(),
                                mmMap.getCurrAttributeIndex()).getString();
        }
        obj.setSpeech(speechInfo);
        setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
        obj.setSoundDelay(delay);
        // playValueSound off gives length 0, leaving only the speech; otherwise the given length,
        // possibly -1, is stored unchanged.
        if (! AudioParametersCommon.playValueSound)
          obj.setSoundLength(0);
        else
          obj.setSoundLength(length);
        c.add(obj);
      }
    }
    // anchor, background, border or end
    else if (regionType == SoundingObject.ANCHOR ||
             regionType == SoundingObject.BACKGROUND ||
             regionType == SoundingObject.NORMAL_STATE_BORDER ||
             regionType == SoundingObject.END) {
      // Cues take the given length unchanged; the current attribute passed along is not read by
      // the cue branches of either sound-property method.
      SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
      setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
      obj.setSoundDelay(delay);
      obj.setSoundLength(length);
      c.add(obj);
    }
    // grid cell
    else if (regionType == SoundingObject.MOSAIC_CELL) {
      // Cell objects keep their Point, and their sound is derived from the region under that cell.
      SoundingObject obj = new SoundingObject(regionObject, regionType, soundPosition);
      setSoundPropertiesForObject(obj, mmMap.getCurrAttributeIndex());
      obj.setSoundDelay(delay);
      obj.setSoundLength(length);
      c.add(obj);
    }

    return c;
  }

  /**
   * Directions 3 to 6 move to an adjacent region; any other direction steps along the configured
   * parallel or serial sweep order.
   */
  private SoundingObjectCollection calcSoundObjectByState(MapRange range, int direction) {
    // neighborhood navigation (directions 3 to 6) goes by map adjacency
    if (direction == 3 ||
        direction == 4 ||
        direction == 5 ||
        direction == 6) {
      return calcSoundObjectByStateMapAdjacency(range, direction);
    }
    // navigate by spatial arrangement
    else {
      // Parallel sequencing is checked first; only the serial option looks at sequenceOrder.
      if (AudioParametersCommon.sequenceOption == AudioParametersCommon.PARALLEL) {
        // parallel option
        return calcSoundObjectByStateParallel(range, direction);
      }
      else {
        // serial option: 2 vertical sweep, 3 horizontal sweep, otherwise spiral sweep
        if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
          return calcSoundObjectByStateVerticalSweep(range, direction);
        else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
          return calcSoundObjectByStateHorizontalSweep(range, direction);
        else {
          return calcSoundObjectByStateSpiralSweep(range, direction);
        }
      }
    }
  }

  private SoundingObjectCollection calcSoundObjectByStateParallel(MapRange range,
                                                            int direction) {
    return null;
  }

  /**
   * Steps from the current region to the region getAdjacentRegion reports for direction, returning
   * null when there is no start, when the target is background or border, or when the previous
   * object was that same value region and the last adjacency direction equals direction.
   */
  private SoundingObjectCollection calcSoundObjectByStateMapAdjacency(MapRange range,
                                                           int direction) {
    int currRegionIndex = ColorIndexMapping.borderIndex;
    if (currSoundingObjectStateOrCell != null)
      currRegionIndex =
        ((Integer)currSoundingObjectStateOrCell.getObject()).intValue();
    // Falls back to the first playable region in range when the remembered object is not a region
    // index, its region centre lies outside range or it is not playable under the current flags.
    if (! ColorIndexMapping.isIndexRegion(currRegionIndex) ||
        ! range.contains(currRegionIndex,
            subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(currRegionIndex).
            getRegionCenterPosition()) ||
        ! isRegionPlayable(currRegionIndex))
      currRegionIndex = subMapInfo.getMapInfoMosaic().getFirstRegionPlayable(range);

    // No playable region in range leaves nothing to step from.
    if (! ColorIndexMapping.isIndexRegion(currRegionIndex))
      return null;

    int regionIndex =
      subMapInfo.getMapInfoMosaic().getAdjacentRegion(range,
                                                 currRegionIndex,
                                                 direction);

    // don't do anything if prev state index has been the same as target index
    if (prevSoundingObject != null &&
        prevSoundingObject.getObjectType() == SoundingObject.NORMAL_STATE &&
        ((Integer)prevSoundingObject.getObject()).intValue() == regionIndex &&
        mmMap.getAisaMapNavigate().getLastAdjacencyNavigateDirection() == direction)
      return null;

    // going to background or border
    if (ColorIndexMapping.isIndexBackground(regionIndex) ||
        ColorIndexMapping.isIndexBorder(regionIndex))
      return null;

    // ok we are going to a regular region
    SoundingObjectCollection collection = new SoundingObjectCollection();
    int delay = 0;
    // background cue if the target region is not a neighbor
    PGeoRegion currRegion =
      subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(currRegionIndex);

    // When the target is not a neighbour of the current region, a background cue at the current
    // region's centre plays first and delays the target: with backgroundPlayLength 300 the target
    // cue starts at 300 instead of 0.
    if (! currRegion.isNeighbor(regionIndex)) {
      collection.addAll(createSoundingObject(
        new Integer(ColorIndexMapping.backgroundIndex),
        4,
        currRegion.getRegionCenterPosition(),
        delay,
        AudioParametersCommon.backgroundPlayLength));
      delay += AudioParametersCommon.backgroundPlayLength;
    }
    // cue for the new region
    collection.addAll(createSoundingObject(
      new Integer(regionIndex),
      1,
      mmMap.getSubMapInfo().getMapInfoMosaic().
        getEnlargedMosaicRegionAt(regionIndex).getRegionCenterPosition(),
      delay,
      AudioParametersCommon.valuePlayLength));
    return collection;
  }

  /**
   * Finds one step in sweep order by walking lists column by column, row by row, and locating the
   * current state or cell object; direction 1 returns the nearest playable in-range region before
   * it, any other direction the first one after it, preceded by the soundForAnchor cue when the
   * step changes column. Null is returned when the current region is absent from the lists or
   * there is nothing to step to.
   */
  private SoundingObjectCollection calcSoundObjectByStateSweepLists(Vector sweepLists,
                                                         MapRange range,
                                                         int direction) {
    // sweepLists: a vector of vector of region indices
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    // returnNextRegion is set once the current region has been passed; from then on the walk only
    // looks for the next playable in-range region.
    boolean returnNextRegion = false;
    int fromRegionColumn = -1;
    int oldRegionColumn = -1;
    PGeoRegion oldRegion = null;
    for(int col=0;col<sweepLists.size();col++) {
      Vector list = (Vector)sweepLists.get(col);
      for(int row=0;row<list.size();row++) {
        int regionIndex = ((Integer)list.get(row)).intValue();
        PGeoRegion newRegion = mapInfo.getEnlargedMosaicRegionAt(regionIndex);
        if (returnNextRegion) {
          // return the next playable region within the map range
          if (range.contains(regionIndex, newRegion.getRegionCenterPosition()) &&
              isRegionPlayable(regionIndex)) {
            SoundingObjectCollection objCollection = new SoundingObjectCollection();
            int delay = 0;
            if (col != fromRegionColumn &&
                AudioParametersCommon.soundForAnchor) {
              objCollection.addAll(createSoundingObject(
                new Integer(-9),
                5,
                newRegion.getRegionCenterPosition(),
                delay,
                AudioParametersCommon.anchorPlayLength));
              delay += AudioParametersCommon.anchorPlayLength;
            }
            objCollection.addAll(createSoundingObject(
              new Integer(newRegion.getRegionIndex()),
              1,
              newRegion.getRegionCenterPosition(),
              delay,
              AudioParametersCommon.valuePlayLength));
            return objCollection;
          }
          continue;
        }
        // The current region itself need not be in range or playable to be found, and its first
        // occurrence in the lists is the one used.
        if (new SoundingObject(new Integer(newRegion.getRegionIndex()),
                               SoundingObject.NORMAL_STATE, null).
              objectEquals(currSoundingObjectStateOrCell)) {
          // fromRegionColumn records the current region's column so either kind of step can tell
          // whether it changes column.
          fromRegionColumn = col;
          // direction 1: return the previous playable region
          if (direction == 1) {
            // No playable region precedes the current one in sweep order, so there is no backward
            // step.
            if (oldRegion == null)
              return null;
            SoundingObjectCollection objCollection = new SoundingObjectCollection();
            int delay = 0;
            if (oldRegionColumn != fromRegionColumn &&
                AudioParametersCommon.soundForAnchor) {
              objCollection.addAll(createSoundingObject(
                new Integer(-9),
                5,
                oldRegion.getRegionCenterPosition(),
                delay,
                AudioParametersCommon.anchorPlayLength));
              delay += AudioParametersCommon.anchorPlayLength;
            }
            objCollection.addAll(createSoundingObject(
              new Integer(oldRegion.getRegionIndex()),
              1,
              oldRegion.getRegionCenterPosition(),
              delay,
              AudioParametersCommon.valuePlayLength));
            return objCollection;
          }
          returnNextRegion = true;
        }
        else {
          // memorize the previous playable region
          if (range.contains(regionIndex, newRegion.getRegionCenterPosition()) &&
              isRegionPlayable(regionIndex)) {
            // oldRegion changes only before the current region is reached, so it ends as the
            // nearest playable predecessor.
            oldRegion = newRegion;
            oldRegionColumn = col;
          }
        }
      }
    }
    return null;
  }

  /**
   * If the step origin is missing or not a region index, it is set straight to the first playable
   * region in range, bypassing setCurrSoundingObject so prevSoundingObject stays as it was; the
   * step is then found in the manual vertical lists or, when there are none, the mosaic's
   * automatic ones.
   */
  private SoundingObjectCollection calcSoundObjectByStateVerticalSweep(MapRange range,
                                                            int direction) {
    // default to the first playable region when the current object is not a region
    if (currSoundingObjectStateOrCell == null ||
        ! ColorIndexMapping.isIndexRegion(
            ((Integer)currSoundingObjectStateOrCell.getObject()).intValue()))
      currSoundingObjectStateOrCell =
        new SoundingObject(new Integer(mmMap.getSubMapInfo().getMapInfoMosaic().
                                         getFirstRegionPlayable(range)),
                           SoundingObject.NORMAL_STATE, null);

    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    Vector sweepLists = data.getManualVertSweepLists();
    if (sweepLists == null)
      sweepLists = mapInfo.getAutoVertSweepLists();
    return calcSoundObjectByStateSweepLists(sweepLists,
                                            range,
                                            direction);
  }

  /**
   * Same origin handling as the vertical step, using the manual horizontal lists or the mosaic's
   * automatic horizontal lists.
   */
  private SoundingObjectCollection calcSoundObjectByStateHorizontalSweep(MapRange range,
                                                              int direction) {
    // default to the first playable region when the current object is not a region
    if (currSoundingObjectStateOrCell == null ||
        ! ColorIndexMapping.isIndexRegion(
            ((Integer)currSoundingObjectStateOrCell.getObject()).intValue()))
      currSoundingObjectStateOrCell =
        new SoundingObject(new Integer(mmMap.getSubMapInfo().getMapInfoMosaic().
                                         getFirstRegionPlayable(range)),
                           SoundingObject.NORMAL_STATE, null);

    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    Vector sweepLists = data.getManualHoriSweepLists();
    if (sweepLists == null)
      sweepLists = mapInfo.getAutoHoriSweepLists();
    return calcSoundObjectByStateSweepLists(sweepLists,
                                            range,
                                            direction);
  }


  private SoundingObjectCollection calcSoundObjectByStateSpiralSweep(MapRange range,
                                                          int direction) {
    return null;
  }

  private SoundingObjectCollection calcSoundObjectByCell(MapRange range, int direction) {
    return null;
  }

  /**
   * A range one cell wide and high voices just the region at that point, using
   * currSoundingObject's region as the previous index for the border cue, so currSoundingObject
   * must be set and hold an Integer; larger ranges use the configured sweep, and orders other than
   * vertical or horizontal leave the result null.
   */
  private SoundingObjectCollection calcSoundObjectSetByState(MapRange range, SoundingObject startFrom) {
    SoundingObjectCollection collection = null;
    if (range.getWidth() == 1 && range.getHeight() == 1) {
      collection = calcSoundObjectSetByState(
        subMapInfo.getMapInfoMosaic().getRegionIndex(range.getX(), range.getY()), new Point(range.getX(), range.getY()),
        ((Integer) currSoundingObject.getObject()).intValue());
    }
    else {
      if (AudioParametersCommon.sequenceOption == AudioParametersCommon.PARALLEL) {
        // parallel option
        collection = calcSoundObjectSetByStateParallel(range, startFrom);
      }
      else {
        // serial option: 2 vertical sweep, 3 horizontal sweep
        if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
          collection = calcSoundObjectSetByStateVerticalSweep(range, startFrom);
        else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
          collection = calcSoundObjectSetByStateHorizontalSweep(range, startFrom);
      }
    }
    return collection;
  }

  /**
   * Cell-resolution counterpart of the region sequence; startFrom is not used here.
   */
  private SoundingObjectCollection calcSoundObjectSetByCell(MapRange range, SoundingObject startFrom) {
    SoundingObjectCollection collection = null;
    if (range.getWidth() == 1 && range.getHeight() == 1) {
      collection = calcSoundObjectSetByCell(new Point(range.getX(), range.getY()));
    }
    else {
      if (AudioParametersCommon.sequenceOption == AudioParametersCommon.PARALLEL) {
        // parallel option
        collection = calcSoundObjectSetByCellParallel(range);
      }
      else {
        // serial option: 2 vertical sweep, 3 horizontal sweep, otherwise spiral sweep
        if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
          collection = calcSoundObjectSetByCellVerticalSweep(range);
        else if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
          collection = calcSoundObjectSetByCellHorizontalSweep(range);
        else {
          collection = calcSoundObjectSetByCellSpiralSweep(range);
        }
      }
    }
    return collection;
  }

  /**
   * The region under position is passed as its own previous index, so no border cue is added; the
   * value object in the result is then given the cell position as its object and object type 2.
   */
  private SoundingObjectCollection calcSoundObjectSetByCell(Point position) {
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    int regionIndex = mapInfo.getRegionIndex(position.x, position.y);
    SoundingObjectCollection collection =
      calcSoundObjectSetByState(regionIndex, position, regionIndex);
    // turn the region's value object into a cell object
    Integer pos = collection.getPositionOfSoundingObject(
                new SoundingObject(new Integer(regionIndex), SoundingObject.NORMAL_STATE, null));
    collection.getSoundingObject(pos).setObject(
      mapInfo.getCellPosAtMousePos(position.x, position.y));
    collection.getSoundingObject(pos).setObjectType(2);
    return collection;
  }

  /**
   * Background regions get the background length and other regions the value length; a border cue
   * is added only when a value region differs from prevRegionIndex and soundForBorder is set, and
   * since delay stays 0 both cues are scheduled to start together.
   */
  public SoundingObjectCollection calcSoundObjectSetByState(int regionIndex,
                                                       Point position,
                                                       int prevRegionIndex) {
    int objectType;
    int soundLength;
    if (ColorIndexMapping.isIndexBackground(regionIndex)) {
      objectType = 4;
      soundLength = AudioParametersCommon.backgroundPlayLength;
    }
    else {
      objectType = 1;
      soundLength = AudioParametersCommon.valuePlayLength;
    }

    SoundingObjectCollection collection = new SoundingObjectCollection();
    // if a region transition is found, add in a border sounding object
    int delay = 0;
    if (objectType == SoundingObject.NORMAL_STATE) {
      if (regionIndex != prevRegionIndex &&
        AudioParametersCommon.soundForBorder) {
        collection.addAll(createSoundingObject(new Integer(ColorIndexMapping.borderIndex),
                     3,
                     position,
                     delay,
                     AudioParametersCommon.borderPlayLength));
      }
    }
    // create and add in a region sound cue sounding object
    if (AudioParametersCommon.informationLevel == AudioParametersCommon.detailOnDemandInfoLevel) {
      // Only at the detail-on-demand level is the real length passed; at any other level -1 is
      // passed, which createSoundingObject uses to skip the speakAllValues expansion.
      collection.addAll(createSoundingObject(new Integer(regionIndex), objectType, position, delay, soundLength));
    }
    else
      collection.addAll(createSoundingObject(new Integer(regionIndex), objectType, position, delay, -1));
    return collection;
  }

  /**
   * Debug output: one line with delay and length per object, or a note that the set is null.
   */
  private void printSoundingObjectCollection(SoundingObjectCollection set) {
    if (set != null) {
      for (int i=0; i<set.getSize(); i++) {
        SoundingObject sobj = set.getSoundingObject(i);
        System.out.println(new String("delay=" + sobj.getSoundDelay() +
          ",length=" + sobj.getSoundLength()));
      }
    }
    else
      System.out.println(new String("the set is null"));
  }

  private SoundingObjectCollection calcSoundObjectSetByStateParallel(MapRange range,
                                                      SoundingObject startFrom) {
    return null;
  }

  /**
   * Builds a full serial sweep over range: each in-range playable region is voiced in list order
   * from startFrom on, with distance-based or constant gaps, the soundForAnchor cue at each column
   * change, and an end cue that closes every sequence.
   */
  private SoundingObjectCollection calcSoundObjectSetByStateSweepLists(Vector sweepLists,
                                            MapRange range,
                                            SoundingObject startFrom) {
    // sweepLists: a vector of vector of region indices
    SubMapInfoMosaic mapInfo = mmMap.getSubMapInfo().getMapInfoMosaic();
    SoundingObjectCollection obj = null;
    SoundingObjectCollection collection = new SoundingObjectCollection();
    // set once the start region is reached (immediately if startFrom is null)
    boolean start = false;
    int delay = 0;
    int oldRow = -1;
    int oldCol = -1;
    // oldYPos follows the centre Y of the last voiced region; its starting value only matters once
    // a region has been voiced.
    int oldYPos = range.getY();
    PGeoRegion oldRegion = null;
    for(int col=0;col<sweepLists.size();col++) {
      Vector list = (Vector)sweepLists.get(col);
      for(int row=0;row<list.size();row++) {
        int regionIndex = ((Integer)list.get(row)).intValue();
        PGeoRegion newRegion = mapInfo.getEnlargedMosaicRegionAt(regionIndex);
        if (range.contains(regionIndex, newRegion.getRegionCenterPosition()) &&
            isRegionPlayable(regionIndex)) {
          // With startFrom null voicing starts at the first playable region; if startFrom matches
          // no playable in-range region, nothing is voiced and only the end cue at the range
          // centre remains.
          if (start || startFrom == null ||
              new SoundingObject(new Integer(regionIndex), SoundingObject.NORMAL_STATE, null).
                objectEquals(startFrom)) {
            start = true;
            // play anchor when going to a new column
            if (oldRegion != null && col != oldCol) {
              // Column change: distance mode adds the run from the last region down to the range
              // bottom before the anchor, and from the range top to the new region after it.
              // Example: top 0, height 400, last Y 350, new Y 50, timeDelayPerPixel 2, anchor
              // length 200 puts the new region 100 + 200 + 100 = 400 after the previous one ends;
              // constant mode instead adds half of timeDelayBetweenColumes on each side.
              if (AudioParametersCommon.useTimeDelayForDistance)
                delay += AudioParametersCommon.timeDelayPerPixel * (range.getY() +
                         range.getHeight() - oldYPos);
              else
                delay += AudioParametersCommon.timeDelayBetweenColumes/2;
              if (AudioParametersCommon.soundForAnchor) {
                // The anchor cue sits at the previous region's centre, where the old column ended.
                collection.addAll(createSoundingObject(
                  new Integer(-9),
                  5,
                  oldRegion.getRegionCenterPosition(),
                  delay,
                  AudioParametersCommon.anchorPlayLength));
                delay += AudioParametersCommon.anchorPlayLength;
              }
              if (AudioParametersCommon.useTimeDelayForDistance)
                delay += AudioParametersCommon.timeDelayPerPixel *
                         (newRegion.getRegionCenterPosition().y - range.getY());
              else
                delay += AudioParametersCommon.timeDelayBetweenColumes/2;
              obj = createSoundingObject(
                      new Integer(newRegion.getRegionIndex()),
                      1,
                      newRegion.getRegionCenterPosition(),
                      delay,
                      AudioParametersCommon.valuePlayLength);
              collection.addAll(obj);
              // delay moves by the whole collection's duration, which under speakAllValues covers
              // several speech objects.
              delay += obj.getSoundingDuration();
              oldYPos = newRegion.getRegionCenterPosition().y;
            }
            else {
              if (oldRegion != null) {
                // Within a column the gap is proportional to the vertical distance between the two
                // centres, or timeDelayBetweenStates; the first voiced region gets no gap.
                if (AudioParametersCommon.useTimeDelayForDistance)
                  delay += AudioParametersCommon.timeDelayPerPixel * (newRegion.getRegionCenterPosition().y - oldYPos);
                else
                  delay += AudioParametersCommon.timeDelayBetweenStates;
              }
              obj = createSoundingObject(
                      new Integer(newRegion.getRegionIndex()),
                      1,
                      newRegion.getRegionCenterPosition(),
                      delay,
                      AudioParametersCommon.valuePlayLength);
              collection.addAll(obj);
              delay += obj.getSoundingDuration();
              oldYPos = newRegion.getRegionCenterPosition().y;
            }
            oldRegion = newRegion;
            oldCol = col;
            oldRow = row;
          }
        }
      }
    }
    // The end cue goes at the last voiced region's centre; when nothing was voiced it goes at the
    // range centre, for example X 10 and width 50 give 35.
    if (oldRegion != null) {
      collection.addAll(createSoundingObject(
        new Integer(-10),
        6,
        oldRegion.getRegionCenterPosition(),
        delay,
        AudioParametersCommon.endPlayLength));
      delay += AudioParametersCommon.endPlayLength;
    }
    // play end sound anyway
    else {
      collection.addAll(createSoundingObject(
        new Integer(-10),
        6,
        new Point(range.getX() + range.getWidth()/2,
                  range.getY() + range.getHeight()/2),
        delay,
        AudioParametersCommon.endPlayLength));
      delay += AudioParametersCommon.endPlayLength;
    }
    return collection;
  }

  private SoundingObjectCollection calcSoundObjectSetByStateVerticalSweep(MapRange range,
      SoundingObject startFrom) {
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    Vector sweepLists = data.getManualVertSweepLists();
    if (sweepLists == null)
      sweepLists = mapInfo.getAutoVertSweepLists();
    return calcSoundObjectSetByStateSweepLists(sweepLists, range, startFrom);
  }

  /**
   * Sweeps the mosaic cells covering range column by column as Point(col, row) objects at each
   * cell centre. Cells, the anchor cue at the top of each column after the first, and the end cue
   * at the last cell follow each other every cellPlayLength plus timeDelayBetweenCells. Example:
   * 2×2 cells, length 100, gap 50 put cells at 0 and 150, the anchor at 300, cells at 450 and 600
   * and the end cue at 750.
   */
  private SoundingObjectCollection calcSoundObjectSetByCellVerticalSweep(MapRange range) {
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    Rectangle cellRange = mapInfo.getMosaicCellRange(range);
    SoundingObjectCollection collection = new SoundingObjectCollection();
    int delay = 0;
    for (int col=cellRange.x;col<cellRange.x+cellRange.width;col++)
      for (int row=cellRange.y;row<cellRange.y+cellRange.height;row++) {

        // play anchor when going to a new column
        if (col != cellRange.x && row == cellRange.y) {
          collection.addAll(
            createSoundingObject(
              new Integer(-9),
              5,
              mapInfo.getCenterPositionForCell(row, col),
              delay,
              AudioParametersCommon.cellPlayLength));
          // The anchor here uses cellPlayLength and the cell gap rather than anchorPlayLength,
          // keeping the cell rhythm even.
          delay += AudioParametersCommon.cellPlayLength + AudioParametersCommon.timeDelayBetweenCells;
        }

        collection.addAll(
          createSoundingObject(
            new Point(col, row),
            2,
            mapInfo.getCenterPositionForCell(row, col),
            delay,
            AudioParametersCommon.cellPlayLength));
        delay += AudioParametersCommon.cellPlayLength + AudioParametersCommon.timeDelayBetweenCells;
      }
    // The end cue is added whenever the cell range has any width or height, at the bottom-right
    // cell.
    if (cellRange.width >= 1 || cellRange.height >= 1) {
      collection.addAll(
        createSoundingObject(
          new Integer(-10),
          6,
          mapInfo.getCenterPositionForCell(cellRange.y+cellRange.height-1,
                                           cellRange.x+cellRange.width-1),
          delay,
          AudioParametersCommon.endPlayLength));
      delay += AudioParametersCommon.endPlayLength;
    }
    return collection;
  }

  private SoundingObjectCollection calcSoundObjectSetByCellHorizontalSweep(MapRange range) {
    return null;
  }

  private SoundingObjectCollection calcSoundObjectSetByCellSpiralSweep(MapRange range) {
    return null;
  }

  private SoundingObjectCollection calcSoundObjectSetByCellParallel(MapRange range) {
    return null;
  }

  private SoundingObjectCollection calcSoundObjectSetByStateHorizontalSweep(MapRange range,
      SoundingObject startFrom) {
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    Vector sweepLists = data.getManualHoriSweepLists();
    if (sweepLists == null)
      sweepLists = mapInfo.getAutoHoriSweepLists();
    return calcSoundObjectSetByStateSweepLists(sweepLists, range, startFrom);
  }

  /*
   * sounding objects for the given regions, in the configured sweep order
   * (3 horizontal, 2 vertical, 4 spiral)
   */
  private SoundingObjectCollection calcSoundObjectSet(IntValueCollection regions,
                                                      MapRange includeRange,
                                                      int overallDelay) {
    // Region-list sequences follow the sweep order; orders other than these three yield null.
    if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_HORIZONTAL)
      return calcSoundObjectSetHorizontalSweep(regions, includeRange, overallDelay);
    if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_VERTICAL)
      return calcSoundObjectSetVerticalSweep(regions, includeRange, overallDelay);
    if (AudioParametersCommon.sequenceOrder == AudioParametersCommon.SWEEP_SPIRAL)
      return calcSoundObjectSetSpiralSweep(regions, includeRange, overallDelay);
    return null;
  }

  private SoundingObjectCollection calcSoundObjectSetSpiralSweep(IntValueCollection regions,
                                                                 MapRange includeRange,
                                                                 int overallDelay) {
    return null;
  }

  /**
   * Voices, in sweep-list order, each region that is in regions and whose centre lies in
   * includeRange, starting at overallDelay with each collection right after the previous one; no
   * anchor, end cue or gap is added and playability flags are not checked. Example: overallDelay
   * 1000 and two regions lasting 300 each give starts at 1000 and 1300.
   */
  private SoundingObjectCollection calcSoundObjectSetSweepLists(Vector sweepLists,
                                                                IntValueCollection regions,
                                                                MapRange includeRange,
                                                                int overallDelay) {
    int delay = overallDelay;
    SoundingObjectCollection collect = new SoundingObjectCollection();
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    for(int col=0;col<sweepLists.size();col++) {
      Vector list = (Vector)sweepLists.get(col);
      for(int row=0;row<list.size();row++) {
        int regionIndex = ((Integer)list.get(row)).intValue();
        if (regions.containsValue(new Integer(regionIndex)) &&
            includeRange.contains(regionIndex,
              mapInfo.getEnlargedMosaicRegionAt(regionIndex).getRegionCenterPosition())) {
          SoundingObjectCollection obj = createSoundingObject(
                  new Integer(regionIndex),
                  1,
                  subMapInfo.getMapInfoMosaic().getEnlargedMosaicRegionAt(regionIndex).
                    getRegionCenterPosition(),
                  delay,
                  AudioParametersCommon.valuePlayLength);
          delay += obj.getSoundingDuration();
          collect.addAll(obj);
        }
      }
    }
    return collect;
  }

  private SoundingObjectCollection calcSoundObjectSetHorizontalSweep(IntValueCollection regions,
                                                                     MapRange includeRange,
                                                                     int overallDelay) {
    // Manual horizontal lists from the data set take precedence; the mosaic's automatic lists are
    // used only when none are set.
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    Vector sweepLists = data.getManualHoriSweepLists();
    if (sweepLists == null)
      sweepLists = mapInfo.getAutoHoriSweepLists();
    return calcSoundObjectSetSweepLists(sweepLists, regions, includeRange, overallDelay);
  }

  private SoundingObjectCollection calcSoundObjectSetVerticalSweep(IntValueCollection regions,
                                                                   MapRange includeRange,
                                                                   int overallDelay) {
    // Manual vertical lists take precedence over the mosaic's automatic ones in the same way.
    SubMapInfoMosaic mapInfo = subMapInfo.getMapInfoMosaic();
    Vector sweepLists = data.getManualVertSweepLists();
    if (sweepLists == null)
      sweepLists = mapInfo.getAutoVertSweepLists();
    return calcSoundObjectSetSweepLists(sweepLists, regions, includeRange, overallDelay);
  }

  /*
   * tells if a given region is playable or not
   */
  public boolean isRegionPlayable(int regionIndex) {
    // Filter and lock state select exactly one of the four flags, and that flag is the result; a
    // filtered-in locked region is playable only while playRegionsFilteredInLocked is true, and
    // since all flags start true each region is playable until a setter clears its flag.
    boolean filteredOut = data.isRegionFiltered(regionIndex);
    boolean locked = data.isRegionLocked(regionIndex);

    if (filteredOut && locked && playRegionsFilteredOutLocked) {
      return true;
    }
    if (filteredOut && ! locked && playRegionsFilteredOutUnlocked) {
      return true;
    }
    if (! filteredOut && locked && playRegionsFilteredInLocked) {
      return true;
    }
    if (! filteredOut && ! locked && playRegionsFilteredInUnlocked) {
      return true;
    }
    return false;
  }
}
