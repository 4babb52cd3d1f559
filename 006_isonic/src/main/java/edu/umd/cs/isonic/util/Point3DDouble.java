package edu.umd.cs.isonic.util;

/**
 * A point in the listener's 3D sound space.
 */
public class Point3DDouble {
	public double x, y, z;

	public Point3DDouble(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
