package edu.umd.cs.isonic.audioserver;

import edu.umd.cs.isonic.util.SoundingObject;

/**
 * A note to start or stop on a channel, with the speech and visual mark that go with it.
 * Note action: 1 start, 2 stop, 3 none. Speech action: 1 speak, 2 stop, 3 none. Mark action:
 * 1 mark, 2 unmark, 3 none.
 */
public class MidiNoteMessage {
  SoundMessageExecutionListener listener;
  SoundingObject obj;
  int channel, pitch, noteAction;
  String speech;
  int speechAction, markAction;

  public MidiNoteMessage(SoundMessageExecutionListener listener, SoundingObject obj,
      int channel, int pitch, int noteAction, String speech, int speechAction, int markAction) {
    this.listener = listener;
    this.obj = obj;
    this.channel = channel;
    this.pitch = pitch;
    this.noteAction = noteAction;
    this.speech = speech;
    this.speechAction = speechAction;
    this.markAction = markAction;
  }
}
