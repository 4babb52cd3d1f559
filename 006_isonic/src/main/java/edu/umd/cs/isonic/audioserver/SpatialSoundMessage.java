package edu.umd.cs.isonic.audioserver;

import edu.umd.cs.isonic.util.Point3DDouble;
import edu.umd.cs.isonic.util.SoundingObject;

/**
 * A wave to start, stop or move at a 3D location on the spatial sound server. Sound action:
 * 1 start, 2 stop, 3 none, 4 move; speech and mark actions as in MidiNoteMessage.
 */
public class SpatialSoundMessage {
  SoundMessageExecutionListener listener;
  SoundingObject obj;
  int wave, entityId;
  Point3DDouble location;
  int soundAction;
  String speech;
  int speechAction, markAction;

  public SpatialSoundMessage(SoundMessageExecutionListener listener, SoundingObject obj,
      int wave, int entityId, Point3DDouble location, int soundAction, String speech,
      int speechAction, int markAction) {
    this.listener = listener;
    this.obj = obj;
    this.wave = wave;
    this.entityId = entityId;
    this.location = location;
    this.soundAction = soundAction;
    this.speech = speech;
    this.speechAction = speechAction;
    this.markAction = markAction;
  }
}
