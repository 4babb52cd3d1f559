package edu.umd.cs.isonic.audioserver;

/**
 * Told by the sound servers each time one of its messages has been executed, so the view can
 * move its visual mark and its current sounding object along with the sound.
 */
public interface SoundMessageExecutionListener {
  public void soundMessageExecuted(SoundMessageExecutionEvent e);
}
