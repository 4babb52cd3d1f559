package edu.umd.cs.isonic;

public class AudioParametersMidi {
  
  public static final int CHANNEL_CNT = 8;
  public static int VALUE_CHANNEL_IN;

  // Output Device: for playing sounds mapped to data
  public static int VALUE_CHANNEL_OUT;
  
  public static int ANCHOR_CHANNEL;
  public static int END_CHANNEL;
  public static int BACKGROUND_CHANNEL;
  public static int BORDER_CHANNEL;
  public static int SLIDER_CHANNEL;
  public static int TEST_CHANNEL;
  
  public static int valueInstrumentIn = 44;
  public static int valueInstrumentOut = 2;

  public static int anchorInstrument = 115;
  public static int endInstrument = 2;
  public static int backgroundInstrument = 115;
  public static int borderInstrument = 115;
  public static int sliderInstrument = 115;

  // IDs of the notes to include in the mappings. Currently I use all of the
  // white key IDs. 
  public static int[] pitchScales = new int[10];

  private static int[] whiteIDsToUseForValues = {0, 2, 4, 5, 7, 9, 11};

  // offset added to every note
  private static int transpose = 24;
  
  // first octave used for the pitch scale
  private static int startNoteGroup = 3; 

  static {
    // transpose and startNoteGroup are declared above this block, so they are already set when it
    // runs. Each entry is octave * 12 + white key + transpose: 60, 62, 64, 65, 67, 69, 71, then
    // 72, 74, 76. Three octaves could give 21 notes, but the loops stop once the 10 entries are
    // full.
    int pitchCount = pitchScales.length;

    // number of octaves to take notes from
    int noteGroupCount = 3;

    int noteID = 0;
    for (int i = startNoteGroup; 
	 (noteID < pitchCount) && (i < (startNoteGroup + noteGroupCount));
	 i++) 
    {
      for (int j = 0; 
	   (j < whiteIDsToUseForValues.length) && (noteID < pitchCount); 
	   j++) 
      {
        pitchScales[noteID] = i * 12 + 
            (whiteIDsToUseForValues[j]) + transpose;
        noteID++;
      }
    }
  }

  // default volumes
  public static int defaultValueVol = 120;
  public static int defaultAnchorVol = 120;
  public static int defaultEndVol = 120;
  public static int defaultBackgroundVol = 120;
  public static int defaultBorderVol = 120;
  public static int defaultSliderVol = 150;
  public static int defaultVelocity = 64;
  public static final int MIN_PAN = 0;
  public static final int MAX_PAN = 127;

}
