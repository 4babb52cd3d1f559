/*
 * Holds static, writable settings for spatial audio output: the server address and port, wave
 * numbers for the value, anchor, end, background, border, slider and silence sounds, fixed entity
 * IDs for the non-value sounds, and the shape, radius, center and angles of the sound map. Callers
 * read and assign the fields directly, and nothing here checks their values.
 */
package edu.umd.cs.isonic;

import edu.umd.cs.isonic.util.Point3DDouble;

public class AudioParametersSpatial {
  // the IP and port of the Spatial Audio server
  public static String spatialServerIP = "127.0.0.1";
  public static int spatialServerPort = 10240;

  // wave numbers 
  public static int[] valuePitchWaveNumbersIn = new int[5];
  public static int[] valuePitchWaveNumbersOut = new int[5];

  static {
    // Runs once at class load and fills all five slots of both arrays, so every In entry starts at
    // 10 and every Out entry at 20.
    for (int i = 0; i < 5; i++) {
      valuePitchWaveNumbersIn[i] = 10;
      valuePitchWaveNumbersOut[i] = 20;
    }
  }

  public static int anchorPitchWaveNumber = 10;
  public static int endPitchWaveNumber = 10;
  public static int backgroundPitchWaveNumber = 10;
  public static int borderPitchWaveNumber = 10;
  public static int sliderPitchWaveNumber = 10;
  public static int silenceWaveNumber = 10;

  // the entity/sound ID constants 
  public static boolean useOneEntityIdForAllValidRegions = false;
  
  public static final int anchorSoundEntityId = 100;
  public static final int endSoundEntityId = 101;
  public static final int backgroundSoundEntityId = 102;
  public static final int borderSoundEntityId = 103;

  // sound map shape
  public static int audMapShape = 0;
  public static double mapRadius = 0.84;
  public static double mapCenterX = 0.0;
  public static double mapCenterY = 0.0;
  public static double mapCenterZ = 0.0;

  public static double leftExpandAngle = -80.0;
  public static double rightExpandAngle = 80.0;
  public static double upExpandAngle = 45.0;
  public static double downExpandAngle = -40.0;

  // location of the silence sound when no value sound should be played
  public static Point3DDouble silenceSoundLocation = new Point3DDouble(0.0, 0.0, 0.0);

}
