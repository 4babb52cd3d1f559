package edu.umd.cs.isonic.data;

/**
 * One cell value of the data set: an integer, a float or a string.
 */
public abstract class DataVal {

	public abstract float getFloat();

	public abstract double getDouble();

	public abstract String getString();

	/** Numbers compare by value, strings alphabetically. */
	public boolean isGreaterThan(DataVal v) {
		if (this instanceof StringVal || v instanceof StringVal)
			return getString().compareTo(v.getString()) > 0;
		return getDouble() > v.getDouble();
	}

	public boolean isLessThan(DataVal v) {
		if (this instanceof StringVal || v instanceof StringVal)
			return getString().compareTo(v.getString()) < 0;
		return getDouble() < v.getDouble();
	}

	/** a - b, an IntVal when both are IntVals. */
	public static DataVal diff(DataVal a, DataVal b) {
		if (a instanceof IntVal && b instanceof IntVal)
			return new IntVal(((IntVal) a).getInt() - ((IntVal) b).getInt());
		return new FloatVal(a.getFloat() - b.getFloat());
	}

	/** a + b, an IntVal when both are IntVals. */
	public static DataVal sum(DataVal a, DataVal b) {
		if (a instanceof IntVal && b instanceof IntVal)
			return new IntVal(((IntVal) a).getInt() + ((IntVal) b).getInt());
		return new FloatVal(a.getFloat() + b.getFloat());
	}

	public String toString() {
		return getString();
	}
}
