/*
 * Holds the MIDI settings of one note for a SoundingObject; the type 1 it reports routes the note
 * to the MIDI server.
 */
package edu.umd.cs.isonic.util;

/**
 * A MIDI note: the channel (and so the instrument), pitch, pan and volume.
 */
public class MidiNoteInfo extends SoundInfo {
	/**
	 * The defaults are middle C (60), centre pan (64) and full volume (127) on channel 0, all
	 * within the 0 to 127 MIDI range.
	 */
	private int channel = 0;
	private int pitch = 60;
	private int pan = 64;
	private int volume = 127;

	public int getSoundInfoType() { return 1; }

	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public int getPitch() { return pitch; }
	public void setPitch(int pitch) { this.pitch = pitch; }
	public int getPan() { return pan; }
	public void setPan(int pan) { this.pan = pan; }
	public int getVolume() { return volume; }
	public void setVolume(int volume) { this.volume = volume; }

	public String toString() {
		return "midi channel=" + channel + ", pitch=" + pitch + ", pan=" + pan + ", volume=" + volume;
	}
}
