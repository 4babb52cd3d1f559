/*
 * Holds one spatially placed wave: which wave to play, the sound entity that plays it, and where
 * in 3D space, plus a printable summary.
 */
package edu.umd.cs.isonic.util;

/**
 * A wave played by the spatial sound server for one sound entity at a 3D location.
 */
public class SpatialSoundInfo extends SoundInfo {
	private int waveNumber;
	private int soundEntityId;
	/**
	 * Starts at the origin, so getSoundLocation never returns null before a location is set.
	 */
	private Point3DDouble soundLocation = new Point3DDouble(0, 0, 0);

	public int getSoundInfoType() { return 3; }

	public int getWaveNumber() { return waveNumber; }
	public void setWaveNumber(int waveNumber) { this.waveNumber = waveNumber; }
	public int getSoundEntityId() { return soundEntityId; }
	public void setSoundEntityId(int id) { soundEntityId = id; }
	public Point3DDouble getSoundLocation() { return soundLocation; }
	/**
	 * Replaces the point instead of changing it, so a point returned earlier keeps its old
	 * coordinates.
	 */
	public void setSoundLocation(double x, double y, double z) { soundLocation = new Point3DDouble(x, y, z); }

	public String toString() {
		return "spatial wave=" + waveNumber + ", entity=" + soundEntityId + ", location=" + soundLocation;
	}
}
