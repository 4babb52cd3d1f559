/*
 * Drives MIDI output for the sounding objects. open must run first: it fills the channel array,
 * from the synthesizer or from PrintedChannels, and it writes into AudioParametersMidi the channel
 * numbers that messages are built with. Messages are then queued through addMidiEvent or
 * addMidiEvents, which run them at once or on a one-shot Swing timer. Each execute applies the
 * MIDI change, drives the speech server and reports back to the message's listener.
 */
package edu.umd.cs.isonic.audioserver;

import edu.umd.cs.isonic.AudioParametersMidi;
import edu.umd.cs.isonic.MMStatCore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Synthesizer;
import javax.swing.Timer;

/**
 * Plays the MIDI messages of the sounding objects on the Java synthesizer. Each message is
 * scheduled with a one-shot timer; when it fires the message is played, its speech goes to the
 * speech server, and its listener is told. Every note played is also printed. When the
 * synthesizer cannot be opened (no audio device), the channels only keep and print their
 * settings, and the program goes on silently.
 */
public class MidiServer {

  /**
   * Standard MIDI controller numbers: 7 is channel volume and 10 is pan.
   */
  private static final int CTRL_VOLUME = 7;
  private static final int CTRL_PAN = 10;

  private MMStatCore core;
  private Synthesizer synth;
  /**
   * Indexed by the channel numbers that open assigns; it is null until open runs, so every other
   * method needs open called first.
   */
  private MidiChannel[] channels;

  public MidiServer(MMStatCore core) {
    this.core = core;
  }

  /**
   * Opens the synthesizer, gives each sound its own channel, and sets the channel instruments
   * and volumes from AudioParametersMidi.
   */
  public void open() throws Exception {
    synth = MidiSystem.getSynthesizer();
    try {
      synth.open();
      channels = synth.getChannels();
    }
    catch (Exception e) {
      System.out.println("[midi] no audio device (" + e.getMessage() + "), notes are printed only");
      // The printed channels must cover the numbers 0 to 7 assigned below, so CHANNEL_CNT has to
      // be at least 8.
      channels = new MidiChannel[AudioParametersMidi.CHANNEL_CNT];
      for (int i = 0; i < channels.length; i++)
        channels[i] = new PrintedChannel(i);
    }

    // These numbers are assigned here at run time, so code that builds notes must read them after
    // open.
    AudioParametersMidi.VALUE_CHANNEL_IN = 0;
    AudioParametersMidi.VALUE_CHANNEL_OUT = 1;
    AudioParametersMidi.ANCHOR_CHANNEL = 2;
    AudioParametersMidi.END_CHANNEL = 3;
    AudioParametersMidi.BACKGROUND_CHANNEL = 4;
    AudioParametersMidi.BORDER_CHANNEL = 5;
    AudioParametersMidi.SLIDER_CHANNEL = 6;
    AudioParametersMidi.TEST_CHANNEL = 7;

    setChannel(AudioParametersMidi.VALUE_CHANNEL_IN, AudioParametersMidi.valueInstrumentIn, AudioParametersMidi.defaultValueVol);
    setChannel(AudioParametersMidi.VALUE_CHANNEL_OUT, AudioParametersMidi.valueInstrumentOut, AudioParametersMidi.defaultValueVol);
    setChannel(AudioParametersMidi.ANCHOR_CHANNEL, AudioParametersMidi.anchorInstrument, AudioParametersMidi.defaultAnchorVol);
    setChannel(AudioParametersMidi.END_CHANNEL, AudioParametersMidi.endInstrument, AudioParametersMidi.defaultEndVol);
    setChannel(AudioParametersMidi.BACKGROUND_CHANNEL, AudioParametersMidi.backgroundInstrument, AudioParametersMidi.defaultBackgroundVol);
    setChannel(AudioParametersMidi.BORDER_CHANNEL, AudioParametersMidi.borderInstrument, AudioParametersMidi.defaultBorderVol);
    setChannel(AudioParametersMidi.SLIDER_CHANNEL, AudioParametersMidi.sliderInstrument, AudioParametersMidi.defaultSliderVol);
    // The test channel reuses the inside-value instrument and volume, so it sounds like a value.
    setChannel(AudioParametersMidi.TEST_CHANNEL, AudioParametersMidi.valueInstrumentIn, AudioParametersMidi.defaultValueVol);
  }

  private void setChannel(int channel, int program, int volume) {
    channels[channel].programChange(program);
    // MIDI values run from 0 to 127, so the volume is clamped: 140 becomes 127 and -5 becomes 0.
    channels[channel].controlChange(CTRL_VOLUME, Math.min(127, Math.max(0, volume)));
  }

  public MidiChannel getMidiChannel(int channel) { return channels[channel]; }

  public Instrument[] getInstruments() { return synth.getAvailableInstruments(); }

  public int getMidiCtrlIdPan() { return CTRL_PAN; }

  public int getMidiCtrlIdVolumn() { return CTRL_VOLUME; }

  public void stopAllSounds() {
    // allNotesOff ends the sounding notes on each channel; speech and pending timers are left as
    // they are.
    for (int i = 0; i < channels.length; i++)
      channels[i].allNotesOff();
  }

  /**
   * The single-message forms wrap the message in a one-element vector, so both kinds go through
   * the same scheduling.
   */
  public Timer addMidiEvent(int delay, MidiNoteMessage msg) {
    Vector msgs = new Vector();
    msgs.add(msg);
    return addMidiEvents(delay, msgs);
  }

  public Timer addMidiEvent(int delay, MidiControlMessage msg) {
    Vector msgs = new Vector();
    msgs.add(msg);
    return addMidiEvents(delay, msgs);
  }

  /**
   * Plays the messages in order when the delay has passed. Without a delay they are played at
   * once, and no timer is returned.
   */
  public Timer addMidiEvents(int delay, final Vector msgs) {
    // The vector is read only when the player runs, so messages added to it before a timer fires
    // are played too. Anything that is not a note message is cast to a control message.
    ActionListener player = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < msgs.size(); i++) {
          if (msgs.get(i) instanceof MidiNoteMessage)
            execute((MidiNoteMessage) msgs.get(i));
          else
            execute((MidiControlMessage) msgs.get(i));
        }
      }
    };
    // A delay of 0 or less plays on the caller's thread and returns null, so callers must check
    // for null before stopping the returned timer.
    if (delay <= 0) {
      player.actionPerformed(null);
      return null;
    }
    // A Swing timer fires on the event dispatch thread; setRepeats(false) makes it fire once, and
    // stopping the returned timer before then cancels the messages.
    Timer timer = new Timer(delay, player);
    timer.setRepeats(false);
    timer.start();
    return timer;
  }

  private void execute(MidiControlMessage msg) {
    channels[msg.channel].controlChange(msg.controller, msg.value);
    // Control messages always report mark action 3, so they leave the visual mark as it is.
    if (msg.listener != null)
      msg.listener.soundMessageExecuted(new SoundMessageExecutionEvent(msg.obj, 3));
  }

  private void execute(MidiNoteMessage msg) {
    MidiChannel channel = channels[msg.channel];
    // Action 1 starts the note at the shared default velocity and logs the pan read back from the
    // channel; action 2 stops the note; any other value changes no note.
    if (msg.noteAction == 1) {
      channel.noteOn(msg.pitch, AudioParametersMidi.defaultVelocity);
      System.out.println("[midi] note on channel " + msg.channel + " pitch " + msg.pitch
          + " pan " + channel.getController(CTRL_PAN));
    }
    else if (msg.noteAction == 2)
      channel.noteOff(msg.pitch);

    // Blank speech is skipped, so a start message with no caption sends nothing to the speech
    // server.
    if (msg.speechAction == 1 && msg.speech != null && !msg.speech.trim().equals(""))
      core.getSpeechServer().speak(msg.speech);
    else if (msg.speechAction == 2)
      core.getSpeechServer().stopSpeech();

    // The listener is told last, after the note and speech changes, and receives the message's
    // mark action.
    if (msg.listener != null)
      msg.listener.soundMessageExecuted(new SoundMessageExecutionEvent(msg.obj, msg.markAction));
  }

  /**
   * Channel used when there is no audio device: it keeps the program and controller values it
   * is given, so the settings can still be read back.
   */
  private static class PrintedChannel implements MidiChannel {
    private int number, program;
    /**
     * One slot for each MIDI controller number, 0 to 127, all starting at 0.
     */
    private int[] controllers = new int[128];
    private boolean mute, solo, mono, omni;

    PrintedChannel(int number) { this.number = number; }

    public void noteOn(int noteNumber, int velocity) {}
    public void noteOff(int noteNumber, int velocity) {}
    public void noteOff(int noteNumber) {}
    public void setPolyPressure(int noteNumber, int pressure) {}
    public int getPolyPressure(int noteNumber) { return 0; }
    public void setChannelPressure(int pressure) {}
    public int getChannelPressure() { return 0; }
    public void controlChange(int controller, int value) {
      controllers[controller] = value;
      if (controller == CTRL_VOLUME)
        System.out.println("[midi] channel " + number + " volume " + value);
    }
    public int getController(int controller) { return controllers[controller]; }
    public void programChange(int program) {
      this.program = program;
      System.out.println("[midi] channel " + number + " program " + program);
    }
    public void programChange(int bank, int program) { programChange(program); }
    public int getProgram() { return program; }
    public void setPitchBend(int bend) {}
    /**
     * 8192 is the centre of the 14-bit pitch-bend range, meaning no bend.
     */
    public int getPitchBend() { return 8192; }
    public void resetAllControllers() { controllers = new int[128]; }
    public void allNotesOff() {}
    public void allSoundOff() {}
    public boolean localControl(boolean on) { return on; }
    public void setMono(boolean on) { mono = on; }
    public boolean getMono() { return mono; }
    public void setOmni(boolean on) { omni = on; }
    public boolean getOmni() { return omni; }
    public void setMute(boolean mute) { this.mute = mute; }
    public boolean getMute() { return mute; }
    public void setSolo(boolean soloState) { solo = soloState; }
    public boolean getSolo() { return solo; }
  }
}
