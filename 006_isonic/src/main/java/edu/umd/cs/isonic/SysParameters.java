package edu.umd.cs.isonic;

/**
 * Application settings shared by all components. MMStatCore fills them from the command line
 * and the configuration file before anything else is built.
 */
public class SysParameters {

  // where the resources are found, as a URL ending in a separator
  public static String APP_PATH = null;
  public static String FILE_SEPARATOR = "/";

  // file names, relative to APP_PATH/map/, APP_PATH/data/ and APP_PATH/trace/
  public static String mapFileName = null;
  public static String regionDataFileName = null;
  public static String validRegionFileName = null;
  public static String validRegionVertSweepFileName = null;
  public static String validRegionHoriSweepFileName = null;
  public static String regionNameWaveDir = FILE_SEPARATOR;
  public static String traceFileName = null;

  // trace
  public static boolean log = false;
  public static boolean uploadTrace = false;

  public static boolean syncVisAud = false;
  public static boolean showMenu = true;
  public static boolean showAutoSweepGeneration = false;

  // features the user may reach
  public static boolean allowHelp = true;
  public static boolean allowTable = false;
  public static boolean allowScatterplot = false;
  public static boolean allowFilter = true;
  public static boolean allowLock = true;
  public static boolean allowCircleSet = true;
  public static boolean allowAdjustInfoLevel = true;
  public static boolean allowAdjustAudioOption = true;
  public static boolean allowVisualZoomByRange = true;
  public static boolean allowVisualZoomByNeighbor = true;
  public static boolean allowiSonicActivationPrompt = false;

  // 1 map, 2 table, 3 scatterplot
  public static int startView = 1;
  public static int startAttributeIndex = 0;
  public static int startRegionIndex = 0;
}
