/*
 * Keeps one core's interaction state: which set of regions plays and its spoken hint, the current
 * attribute and region indices, and the scatterplot axis indices. It also changes the information
 * level shared through AudioParametersCommon. The index setters check bounds against the core's
 * input data set, so that data set must exist when they are called. Changing the information level
 * calls adjustSwitches to set the speech flags. For the map, table or scatterplot it then stops
 * current feedback, speaks the new level, and replays the current sounding objects after that
 * speech.
 */
package edu.umd.cs.isonic;

import edu.umd.cs.isonic.audioserver.SpeechServer;
import edu.umd.cs.isonic.util.SoundingObjectCollection;

/**
 *	This class stores all the user interaction parameters used globably in the system.
 **/
public class InteractionParameters {
  // the regions/cells set to play
  public final static int ALL_REGIONS = 1;
  /**
   * Codes 1 to 5 name the region sets. Which of them the switch methods can reach depends on
   * SysParameters.allowLock and allowFilter.
   */
  public final static int LOCKED_REGIONS_ONLY = 2;
  public final static int UNFILTERED_REGIONS_ONLY = 3;
  public final static int FILTERED_REGIONS_ONLY = 4;
  public final static int LOCKED_AND_UNFILTERED_REGIONS_ONLY = 5;

  /**
   * Only the two switch methods change these, and they keep the hint in line with the set. The
   * hint starts as the ALL_REGIONS text.
   */
  private int regionsToPlay = ALL_REGIONS;
  private String regionsToPlaySpeechHint = " all regions ";

  // currently activated attribute/column index
  private int currAttrIndex = SysParameters.startAttributeIndex;

  // currently activated region/row index
  private int currRegionIndex =  SysParameters.startRegionIndex;

  /**
   * The x axis starts at the configured start attribute and the y axis at attribute 0.
   */
  private int scatterplotXAttrIndex =  SysParameters.startAttributeIndex;
  private int scatterplotYAttrIndex =  0;


  // wobble allowed during mouse click
  public static int clickWobble = 4;

  // wobble allowed when judge the sounding objects
  public static int soundingWobble = 8;

  /**
   * The owning core supplies data set sizes, the speech server and the map, table and scatterplot
   * components.
   */
  private MMStatCore core;

  /**
   * The constructor for the InteractionParameters class.
   **/
  public InteractionParameters(MMStatCore core) {
    this.core = core;
  }

  public int getRegionSetToPlay() {
    return regionsToPlay;
  }

  public String getRegionSetHint(){
    return regionsToPlaySpeechHint;
  }

  /**
   *  Sets the current active attribute index.
   **/
  public void setCurrAttrIndex(int index) {
    // Out-of-range indices are clamped. With 5 attributes, -3 becomes 0 and 7 becomes 4. With zero
    // attributes, any index of 0 or more stores -1.
    if (index < 0) {
      currAttrIndex = 0;
    }
    else if (index >= core.getInputDataSet().getNumAttributes()) {
      currAttrIndex = core.getInputDataSet().getNumAttributes()-1;
    }
    else {
      currAttrIndex = index;
    }
  }

  /**
   *  Sets the attribute index of the scatterplot's x axis.
   **/
  public void setScatterplotXAttrIndex(int index) {

    // The non-short-circuit | evaluates both tests. An invalid index is not clamped: the x axis
    // takes the current attribute index instead.
    if(index < 0 | index >= core.getInputDataSet().getNumAttributes()) 
      scatterplotXAttrIndex = this.getCurrAttrIndex();

    else scatterplotXAttrIndex = index;
  }

  /**
   *  Sets the attribute index of the scatterplot's y axis.
   **/
  public void setScatterplotYAttrIndex(int index) {
    // Same rule as the x axis. With 5 attributes, index 5 sets y to the current attribute index.
    if(index < 0 | index >= core.getInputDataSet().getNumAttributes()) 
      scatterplotYAttrIndex = this.getCurrAttrIndex();

    else scatterplotYAttrIndex = index;
  }

  /**
   * Returns the current active attribute index.
   **/
  public int getCurrAttrIndex() {
    return currAttrIndex;
  }

  /**
   *  Sets the current active region index.
   **/
  public void setCurrRegionIndex(int regionIndex) {
    // Unlike setCurrAttrIndex, an out-of-range region index is ignored and the previous region
    // stays current.
    if(regionIndex < 0 || regionIndex >= core.getInputDataSet().getNumRows())
      return;

    currRegionIndex = regionIndex;
  }

  /**
   * Returns the identifier of the currently active region.
   */
  public int getCurrRegionIndex() {
    return currRegionIndex;
  }


  /**
   * Returns the identifier of current column for scatterplot.
   */
  public int getScatterplotXAttrIndex() {
    return scatterplotXAttrIndex;
  }

  /**
   * Returns the identifier of current row for scatterplot.
   */
  public int getScatterplotYAttrIndex() {
    return scatterplotYAttrIndex;
  }

  /**
   * Each call moves one step around a cycle chosen by the flags. Lock only: ALL, LOCKED, ALL.
   * Filter only: ALL, FILTERED, UNFILTERED, ALL. Both: ALL, LOCKED, UNFILTERED, FILTERED,
   * LOCKED_AND_UNFILTERED, ALL. With neither flag, or a current set outside the active cycle, the
   * set stays the same.
   */
  public void switchRegionSetToPlay() {
    if (SysParameters.allowLock && !SysParameters.allowFilter) {
      if (regionsToPlay == ALL_REGIONS) regionsToPlay = LOCKED_REGIONS_ONLY;
      else if (regionsToPlay == LOCKED_REGIONS_ONLY) 
        regionsToPlay = ALL_REGIONS;
    }
    else if(!SysParameters.allowLock && SysParameters.allowFilter) {
      if (regionsToPlay == ALL_REGIONS) regionsToPlay = FILTERED_REGIONS_ONLY;
      else if (regionsToPlay == FILTERED_REGIONS_ONLY) 
        regionsToPlay = UNFILTERED_REGIONS_ONLY;
      else if (regionsToPlay == UNFILTERED_REGIONS_ONLY) 
        regionsToPlay = ALL_REGIONS;
    }
    else if(SysParameters.allowLock && SysParameters.allowFilter) {
      if (regionsToPlay == ALL_REGIONS) regionsToPlay = LOCKED_REGIONS_ONLY;
      else if (regionsToPlay == LOCKED_REGIONS_ONLY) 
        regionsToPlay = UNFILTERED_REGIONS_ONLY;
      else if (regionsToPlay == UNFILTERED_REGIONS_ONLY) 
        regionsToPlay = FILTERED_REGIONS_ONLY;
      else if (regionsToPlay == FILTERED_REGIONS_ONLY) 
        regionsToPlay = LOCKED_AND_UNFILTERED_REGIONS_ONLY;
      else if (regionsToPlay == LOCKED_AND_UNFILTERED_REGIONS_ONLY) 
        regionsToPlay = ALL_REGIONS;
    }

    // The hint is rebuilt from the resulting set on every call, even when the set did not change.
    if(regionsToPlay == LOCKED_REGIONS_ONLY)
      regionsToPlaySpeechHint = " selected regions only ";
    else if(regionsToPlay == UNFILTERED_REGIONS_ONLY)
      regionsToPlaySpeechHint = " unfiltered regions only ";
    else if(regionsToPlay == FILTERED_REGIONS_ONLY)
      regionsToPlaySpeechHint = " filtered regions only ";
    else if(regionsToPlay == LOCKED_AND_UNFILTERED_REGIONS_ONLY)
      regionsToPlaySpeechHint = " selected and unfiltered regions only ";
    else if(regionsToPlay == ALL_REGIONS)
      regionsToPlaySpeechHint = " all regions ";
  }

  /**
   * When locking is allowed, ALL goes to LOCKED, and any other set, including the filtered ones,
   * goes back to ALL. Without allowLock nothing changes.
   */
  public void switchRegionSetToPlaySelected() {
    if (SysParameters.allowLock) {
      if (regionsToPlay == ALL_REGIONS) regionsToPlay = LOCKED_REGIONS_ONLY;
      else {
        regionsToPlay = ALL_REGIONS;
      }
    }

    // For sets other than ALL or LOCKED, which remain only when allowLock is false, the existing
    // hint is left as it is.
    if(regionsToPlay == LOCKED_REGIONS_ONLY)
      regionsToPlaySpeechHint = " selected regions only ";
    else if(regionsToPlay == ALL_REGIONS)
      regionsToPlaySpeechHint = " all regions ";
  
  }


  /**
   * Sets the information detail level and adjusts the audio switches.
   */
  public void setInformationDetailLevel(Object requestObj, int detailLevel) {
    // Accepts 0 to maxInformationLevel (0 to 4 by default) or the detail-on-demand value 999. Any
    // other value returns without touching the level or the flags.
    if (detailLevel != AudioParametersCommon.detailOnDemandInfoLevel && 
        (detailLevel < 0 || detailLevel > 
          AudioParametersCommon.maxInformationLevel))
      return;

    // informationLevel is a static field, so every InteractionParameters instance and every view
    // shares this level.
    AudioParametersCommon.informationLevel = detailLevel;

    adjustSwitches( requestObj );
  }

  /**
   * Moves the level by exactly one step whatever the size of changeUnit: any negative value lowers
   * it, and zero or positive raises it. At 0 or maxInformationLevel it returns before adjusting
   * switches or speaking.
   */
  public void adjustInformationDetailLevel(Object requestObj, int changeUnit) {

    // decrease information level
    if (changeUnit < 0 ) {

      // the information level is already at the lowest level
      if (AudioParametersCommon.informationLevel  == 0)
        return;
      else AudioParametersCommon.informationLevel --;
    }

    // increase information level
    else {

      // the information level is already at the highest level
      if (AudioParametersCommon.
          informationLevel  == AudioParametersCommon.maxInformationLevel)
        return;
      else AudioParametersCommon.informationLevel ++;
    }

    adjustSwitches(requestObj);

    // adjust sound sequence for some components
    if (requestObj.getClass().getName().endsWith("mmmap.MMMap")){

      // The current sounding objects are captured first and then passed back into the replay once
      // feedback has stopped.
      SoundingObjectCollection cso = 
                        core.getMMMap().getAudMap().getCurrSoundingObjects();
      core.getMMMap().stopCurrAuditoryFeedback();

      String s = "information level " + 
      AudioParametersCommon.informationLevel;

      core.getSpeechServer().speak(s);
      // The replay delay is the speech length of the spoken text plus " overlap", so the replay
      // waits for that longer phrase, not only the phrase actually spoken.
      core.getMMMap().getAudMap().
      replaySoundingObjectCollection
      (cso, core.getMMMap().getAudMap().getCurrSoundingObject(), 
          SpeechServer.
          getSpeechLength(s + " overlap"));

    }
    else if(requestObj.getClass().getName().endsWith("mmtable.MMTable")){
      // Table and scatterplot follow the same stop, speak, replay order. They replay the current
      // sounding range starting from the current object or grid cell.
      core.getMMTable().
      stopCurrAuditoryFeedback();

      String s = "information level " + 
      AudioParametersCommon.informationLevel;

      core.getSpeechServer().speak(s);
      core.getMMTable().getAudTable().
      replayCurrSoundingRange
      (core.getMMTable().getAudTable().getCurrSoundingObject(), 
          SpeechServer.getSpeechLength
          (s + " overlap"));

    }
    else if(requestObj.getClass().getName().
        endsWith("mmscatterplot.MMScatterplot")){
      core.getMMScatterplot().
      stopCurrAuditoryFeedback();

      String s = "information level " + 
      AudioParametersCommon.informationLevel;

      core.getSpeechServer().speak(s);
      core.getMMScatterplot().getAudPlot().
      replayCurrSoundingRange
      (core.getMMScatterplot().getAudPlot().getCurrSoundingObjectGridCell(), 
          SpeechServer.getSpeechLength
          (s + " overlap"));

    }

  }

  /**
   * Sets the flags only when requestObj's class name ends with mmmap.MMMap. Table and scatterplot
   * requests leave them unchanged. Each level overwrites all five flags. Level 0 speaks region
   * names without value sounds, level 1 plays value sounds only, and levels 2, 3 and 4 add region
   * name, value and variable name in turn. speakAllValues is false at every level.
   */
  public void adjustSwitches(Object requestObj) {
    if ( requestObj.getClass().getName().endsWith("mmmap.MMMap")) 
    {
      if ( AudioParametersCommon.informationLevel  == 0 )
        //not allow the use of values' sounds
      {
        AudioParametersCommon.playValueSound = false;
        //not speak value names
        AudioParametersCommon.speakRegionName = true;
        AudioParametersCommon.speakValue = false;
        AudioParametersCommon.speakVariableName = false;
        AudioParametersCommon.speakAllValues = false;
      }

      else if ( AudioParametersCommon.informationLevel  == 1 ) 
        // default sound only level
      {
        AudioParametersCommon.playValueSound = true;
        //not speak value names
        AudioParametersCommon.speakRegionName = false;
        AudioParametersCommon.speakValue = false;
        AudioParametersCommon.speakVariableName = false;
        AudioParametersCommon.speakAllValues = false;
      }

      else  if ( AudioParametersCommon.informationLevel  == 2 ) 
        // + state name / row and attr
      {
        AudioParametersCommon.playValueSound = true;
        AudioParametersCommon.speakRegionName = true;
        AudioParametersCommon.speakValue  = false;
        AudioParametersCommon.speakVariableName = false;
        AudioParametersCommon.speakAllValues = false;
      }

      else  if ( AudioParametersCommon.informationLevel  == 3 ) 
        // + value
      {
        AudioParametersCommon.playValueSound = true;
        AudioParametersCommon.speakRegionName = true;
        AudioParametersCommon.speakValue = true;
        AudioParametersCommon.speakVariableName = false;
        AudioParametersCommon.speakAllValues = false;
      }

      else  if ( AudioParametersCommon.informationLevel  == 4 || 
          AudioParametersCommon.informationLevel  == 
            AudioParametersCommon.detailOnDemandInfoLevel) 
      // + attribute
      {
        // The detail-on-demand level 999 gets the same flags as level 4.
        AudioParametersCommon.playValueSound = true;
        AudioParametersCommon.speakRegionName = true;
        AudioParametersCommon.speakValue  = true;
        AudioParametersCommon.speakVariableName = true;
        AudioParametersCommon.speakAllValues = false;
      }
    }

    else if ( requestObj.getClass().getName().endsWith("mmtable.MMTable"))
    {
      // the table keeps its current switches
    }

    else if ( requestObj.getClass().getName().endsWith("mmscatterplot.MMScatterplot")) 
    {
      // the scatterplot keeps its current switches
    }

  }
}
