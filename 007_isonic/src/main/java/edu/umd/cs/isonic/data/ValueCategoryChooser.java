package edu.umd.cs.isonic.data;

/**
 * Splits the range min..max of an attribute into count equal parts and tells which part a value
 * falls in, from 0 (lowest) to count-1. For example, min 0, max 90 and count 3 put 20 in 0, 45 in
 * 1 and 90 in 2.
 */
public class ValueCategoryChooser {
	private DataVal min, max;
	private int count;

	public ValueCategoryChooser(DataVal min, DataVal max, int count) {
		this.min = min;
		this.max = max;
		this.count = count;
	}

	/** A missing value, a text value or an empty range gives category 0. */
	public int getCategory(DataVal v) {
		if (v == null || min == null || max == null || v instanceof StringVal)
			return 0;
		double range = max.getDouble() - min.getDouble();
		if (range <= 0)
			return 0;
		int c = (int) ((v.getDouble() - min.getDouble()) / range * count);
		if (c < 0) c = 0;
		if (c > count - 1) c = count - 1;
		return c;
	}
}
