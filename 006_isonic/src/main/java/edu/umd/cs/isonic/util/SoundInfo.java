package edu.umd.cs.isonic.util;

/**
 * What sound a SoundingObject makes. The type says which server plays it: 1 MIDI, 3 spatial
 * sound.
 */
public abstract class SoundInfo {
	public abstract int getSoundInfoType();
}
