package edu.umd.cs.isonic.audioserver;

import edu.umd.cs.isonic.util.SoundingObject;

/**
 * Reports one executed sound message: the object it sounded and what it asked for the object's
 * visual mark (1 mark, 2 unmark, 3 none).
 */
public class SoundMessageExecutionEvent {
  private SoundingObject obj;
  private int markAction;

  public SoundMessageExecutionEvent(SoundingObject obj, int markAction) {
    this.obj = obj;
    this.markAction = markAction;
  }

  public SoundingObject getSoundingObject() { return obj; }

  public int getActionOnObjectVisualMark() { return markAction; }

  /**
   * A message that marks its object also makes it the current sounding object.
   */
  public boolean replaceCurrSoundingObject() { return markAction == 1; }
}
