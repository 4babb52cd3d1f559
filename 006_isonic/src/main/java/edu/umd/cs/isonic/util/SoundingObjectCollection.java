package edu.umd.cs.isonic.util;

import java.util.Vector;

/**
 * An ordered set of SoundingObjects that are played together, each at its own delay.
 */
public class SoundingObjectCollection {

	private Vector objects = new Vector();

	public void add(SoundingObject obj) { objects.add(obj); }

	/** Adds every object of c in order; a null c adds nothing. */
	public void addAll(SoundingObjectCollection c) {
		if (c != null) objects.addAll(c.getAllSoundingObjects());
	}

	public Vector getAllSoundingObjects() { return objects; }

	public SoundingObject getSoundingObject(int pos) { return (SoundingObject) objects.get(pos); }

	public void removeSoundingObject(int pos) { objects.remove(pos); }

	public int getSize() { return objects.size(); }

	/** Position of the first object holding the same object as obj, or null if there is none. */
	public Integer getPositionOfSoundingObject(SoundingObject obj) {
		for (int i = 0; i < objects.size(); i++) {
			if (getSoundingObject(i).objectEquals(obj)) return new Integer(i);
		}
		return null;
	}

	/**
	 * Time from the first object's start to the last object's end. For example, objects at
	 * delay 0 lasting 300 and at delay 400 lasting 300 give 700.
	 */
	public int getSoundingDuration() {
		if (objects.size() == 0) return 0;
		int start = Integer.MAX_VALUE, end = 0;
		for (int i = 0; i < objects.size(); i++) {
			SoundingObject obj = getSoundingObject(i);
			start = Math.min(start, obj.getSoundDelay());
			end = Math.max(end, obj.getSoundDelay() + Math.max(0, obj.getTotalSoundingLength()));
		}
		return end - start;
	}
}
