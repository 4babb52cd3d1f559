package edu.umd.cs.isonic.audioserver;

import edu.umd.cs.isonic.AudioParametersSpatial;
import edu.umd.cs.isonic.MMStatCore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Stand-in for the external spatial sound server (used with useSpatialSound,TRUE), which cannot
 * be had here. Each message is scheduled with a one-shot timer; when it fires, the wave and its
 * 3D place are printed, its speech goes to the speech server and its listener is told.
 */
public class SpatialSoundServer {

  private MMStatCore core;

  public SpatialSoundServer(MMStatCore core) {
    this.core = core;
  }

  public void open() throws Exception {
    System.out.println("[spatial] server " + AudioParametersSpatial.spatialServerIP + ":"
        + AudioParametersSpatial.spatialServerPort + " not available, sounds are printed only");
  }

  /**
   * Without a delay the message is played at once, and no timer is returned.
   */
  public Timer addSpatialSoundEvents(int delay, final SpatialSoundMessage msg) {
    ActionListener player = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (msg.soundAction == 1 || msg.soundAction == 4)
          System.out.println("[spatial] " + (msg.soundAction == 1 ? "start" : "move") + " wave "
              + msg.wave + " entity " + msg.entityId + " at " + msg.location);
        else if (msg.soundAction == 2)
          System.out.println("[spatial] stop entity " + msg.entityId);
        if (msg.speechAction == 1 && msg.speech != null && !msg.speech.trim().equals(""))
          core.getSpeechServer().speak(msg.speech);
        else if (msg.speechAction == 2)
          core.getSpeechServer().stopSpeech();
        if (msg.listener != null)
          msg.listener.soundMessageExecuted(new SoundMessageExecutionEvent(msg.obj, msg.markAction));
      }
    };
    if (delay <= 0) {
      player.actionPerformed(null);
      return null;
    }
    Timer timer = new Timer(delay, player);
    timer.setRepeats(false);
    timer.start();
    return timer;
  }
}
