package edu.umd.cs.isonic.data;

/**
 * A text value. It has no number, so its numeric value is 0.
 */
public class StringVal extends DataVal {
	private String value;

	public StringVal(String value) {
		this.value = value;
	}

	public float getFloat() { return 0; }

	public double getDouble() { return 0; }

	public String getString() { return value; }
}
