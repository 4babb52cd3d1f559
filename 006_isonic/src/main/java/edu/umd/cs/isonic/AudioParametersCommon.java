package edu.umd.cs.isonic;

public class AudioParametersCommon {

  // The default range is from 0 to 9
  // The value categores must be within the range
  private static int valueCategoryCount = 3;
  /**
   * Filled by the static block below; a negative count passed to setValueCategoryCount throws
   * NegativeArraySizeException.
   */
  private static int valueCategoryPitchIndices[] = null ;

  static {
    // Must stay below both field initializers: static parts run in source order, so moved above
    // them it would see count 0 and its array would be overwritten by null.
    setValueCategoryCount( valueCategoryCount ) ;
  }

  // possible sound options
  public final static int MIDI = 1;
  public final static int SOUND_FILE = 2;
  public final static int SPATIAL_SOUND = 3;

  public static int soundOption = MIDI; // type of sound for non-spatial values

  // Pitch range and default pitch indices
  public static final int MIN_PITCH = 0;
  public static final int MAX_PITCH = 9;
  public static int defaultValuePitchIndex = 2;
  public static int defaultAnchorPitchIndex = 2;
  public static int defaultEndPitchIndex = 2;
  public static int defaultBackgroundPitchIndex = 2;
  public static int defaultBorderPitchIndex = 2;
  public static int defaultSliderPitchIndex = 2;

  // sequence resolution option
  public final static int BY_STATE = 1;
  public final static int BY_CELL = 2;

  public static int sequenceResolution = BY_STATE;

  // sequence option
  public final static int SEQUENTIAL = 0;
  public final static int PARALLEL = 1;
  public static int sequenceOption = SEQUENTIAL;

  // spatial order for sequential sonification
  public final static int SWEEP_VERTICAL = 2;
  public final static int SWEEP_HORIZONTAL = 3;
  public final static int SWEEP_SPIRAL = 4;

  // sequence order
  public static int sequenceOrder = SWEEP_HORIZONTAL;

  // vertical sweep for auto setting
  // Auto Setting of Horizontal or Vertical Sweep
  public static double autoVertSweepOverlapThreshould = 0.2 ;

  public static double autoHoriSweepOverlapThreshould = 0.2 ;

  // step length
  // The "long" series for complete play. In millisecond.
  public static int valuePlayLength = 300;
  public static int anchorPlayLength = 300;
  public static int endPlayLength = 300;
  public static int backgroundPlayLength = 300;

  public static int borderPlayLength = 150;

  /**
   * 1000 units is 10 seconds for the whole slider, and 20 units is 200 ms per tone.
   */
  public static int sliderOverallLength = 1000; // in terms of number of
                                                // 10-millisecond units.
  public static int sliderTonePlayLength = 20; // in terms of number of
  // 10-millisecond units.
  public static int cellPlayLength = 100;

  // time delay 
  public static boolean useTimeDelayForDistance = false;

  // substract this length from the step length       
  public static int timeDelayPerPixel = 0;
  
  public static int timeDelayBetweenStates = 100;
  public static int timeDelayBetweenColumes = 50;
  public static int timeDelayBetweenRows = 50;
  public static int timeDelayBetweenCells = 100;

  // sound to play at each object
  // continuous sound preference
  public static boolean continuousSoundForOneObject = true;
  // non-spatial property
  public static boolean soundForBorder = true;
  public static boolean soundForBackground = true;
  public static boolean soundForAnchor = true;

  // info level
  public static int detailOnDemandInfoLevel = 999;
  
  public static int maxInformationLevel = 4;
  public static int informationLevel = 1;

  // represents whether a value level short sound should be played
  public static boolean playValueSound = true;

  // general verbal information
  public static boolean speakRegionName = false;
  public static boolean speakValue = false;
  public static boolean speakVariableName = false;
  public static boolean speakAllValues = false;

  // speech volumn anbd speed
  public static int speechVolume = 64;
  public static int speechRate = 3;
  /**
   * Computed once when the class loads, so a later change to speechRate does not update it. With
   * rate 3: 85 * e^-0.327 ≈ 61.3, times 100/18 ≈ 340.5.
   */
  public static double speechUnitTime = ( 100.0 / 18.0 ) *
    Math.exp( -0.109 * speechRate + Math.log( 85 ) );

  public static boolean speakWave = true;

  /**
   * Puts categories on every second pitch index, leaving one index free between neighbours. Count
   * 3 gives 0, 2, 4, the same as the loop would. Indices stay within MIN_PITCH..MAX_PITCH only for
   * counts up to 5; count 6 already reaches index 10.
   */
  public static void setValueCategoryCount( int count ) {

    valueCategoryCount = count;

    // decide where to put the indices and how many indices

    // This is applied when the value category count is the default
    if ( count == 3 ) {
      // 0 2 and 4
      valueCategoryPitchIndices = new int[valueCategoryCount];

      valueCategoryPitchIndices[0] = 0;
      valueCategoryPitchIndices[1] = 2;
      valueCategoryPitchIndices[2] = 4;
    }

    else { // leave one higher pitch index between two pitches

      valueCategoryPitchIndices = new int[count];

      for ( int i = 0; i < count; i++ ) {
        valueCategoryPitchIndices[i] = i * 2;
      }
    }
  }

  public static int getValueCategoryCount() {
    return valueCategoryCount;
  }

  /**
   * Returns the stored array itself, so a caller that writes into it changes the shared indices.
   */
  public static int[] getValueCategoryPitchIndices() {
    return valueCategoryPitchIndices;
  }
}
