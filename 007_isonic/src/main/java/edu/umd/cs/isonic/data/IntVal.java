/*
 * Wraps an int value; getInt keeps it exact, which DataVal.sum and diff use for integer results.
 */
package edu.umd.cs.isonic.data;

public class IntVal extends DataVal {
	private int value;

	public IntVal(int value) {
		this.value = value;
	}

	public int getInt() { return value; }

	public float getFloat() { return value; }

	public double getDouble() { return value; }

	public String getString() { return String.valueOf(value); }
}
