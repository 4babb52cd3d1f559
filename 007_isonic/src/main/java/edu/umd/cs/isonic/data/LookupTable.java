package edu.umd.cs.isonic.data;

import java.util.Arrays;

/**
 * The distinct values of one attribute in increasing order, so a slider can step from one data
 * value to the next.
 */
public class LookupTable {
	private DataVal[] values;

	public LookupTable(DataSet dataSet, int attrIndex) {
		DataVal[] all = new DataVal[dataSet.getNumRows()];
		int n = 0;
		for (int i = 0; i < dataSet.getNumRows(); i++) {
			DataVal v = dataSet.getData(i, attrIndex);
			if (v != null) all[n++] = v;
		}
		Arrays.sort(all, 0, n, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				if (((DataVal) a).isLessThan((DataVal) b)) return -1;
				if (((DataVal) a).isGreaterThan((DataVal) b)) return 1;
				return 0;
			}
		});
		int distinct = 0;
		for (int i = 0; i < n; i++) {
			if (distinct == 0 || all[i].isGreaterThan(all[distinct - 1]))
				all[distinct++] = all[i];
		}
		values = new DataVal[distinct];
		System.arraycopy(all, 0, values, 0, distinct);
	}

	/**
	 * The next data value above v (direction 1) or below v (direction 2). Past the last value the
	 * end value itself is given.
	 */
	public DataVal getStopValue(DataVal v, int direction) {
		if (values.length == 0) return v;
		if (direction == 1) {
			for (int i = 0; i < values.length; i++)
				if (values[i].isGreaterThan(v)) return values[i];
			return values[values.length - 1];
		}
		for (int i = values.length - 1; i >= 0; i--)
			if (values[i].isLessThan(v)) return values[i];
		return values[0];
	}
}
