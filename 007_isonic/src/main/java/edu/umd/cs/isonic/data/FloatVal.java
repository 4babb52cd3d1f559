/*
 * Wraps a float value; getDouble widens it exactly, and getString uses String.valueOf.
 */
package edu.umd.cs.isonic.data;

public class FloatVal extends DataVal {
	private float value;

	public FloatVal(float value) {
		this.value = value;
	}

	public float getFloat() { return value; }

	public double getDouble() { return value; }

	public String getString() { return String.valueOf(value); }
}
