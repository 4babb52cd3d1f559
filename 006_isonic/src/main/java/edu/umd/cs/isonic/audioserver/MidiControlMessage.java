package edu.umd.cs.isonic.audioserver;

import edu.umd.cs.isonic.util.SoundingObject;

/**
 * A controller change (pan, volume) on a channel for a sounding object.
 */
public class MidiControlMessage {
  SoundMessageExecutionListener listener;
  SoundingObject obj;
  int channel, controller, value;

  public MidiControlMessage(SoundMessageExecutionListener listener, SoundingObject obj,
      int channel, int controller, int value) {
    this.listener = listener;
    this.obj = obj;
    this.channel = channel;
    this.controller = controller;
    this.value = value;
  }
}
