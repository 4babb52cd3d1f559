package edu.umd.cs.isonic.audioserver;

import edu.umd.cs.isonic.AudioParametersCommon;

import java.net.URL;

/**
 * Stand-in for the speech engine edu.umd.cs.isonic talks to (none can be had here). It prints what would be
 * spoken, "[speech] text", or the wave file that would be played, and times speech by its word
 * count like the engine's speech rate does.
 */
public class SpeechServer {

  /** when the text being spoken ends, in milliseconds */
  private long speakingUntil = 0;

  /**
   * Milliseconds needed to speak the text: one speech unit per word.
   */
  public static int getSpeechLength(String text) {
    if (text == null || text.trim().equals(""))
      return 0;
    return (int) (text.trim().split("\\s+").length * AudioParametersCommon.speechUnitTime);
  }

  /**
   * Speaks the text, cutting off any speech still going. An empty text only stops; a text ending
   * in .wav names a recorded wave file.
   */
  public void speak(String text) {
    stopSpeech();
    if (text == null || text.trim().equals(""))
      return;
    if (text.trim().toLowerCase().endsWith(".wav"))
      System.out.println("[speech wave] " + text.trim());
    else
      System.out.println("[speech] " + text.trim());
    speakingUntil = System.currentTimeMillis() + getSpeechLength(text);
  }

  public void speak(URL wave) {
    stopSpeech();
    System.out.println("[speech wave] " + wave);
    speakingUntil = System.currentTimeMillis() + 1000;
  }

  public void stopSpeech() {
    if (speakingUntil > System.currentTimeMillis())
      System.out.println("[speech] (stopped)");
    speakingUntil = 0;
  }
}
