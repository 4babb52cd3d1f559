/*
 * Keeps an inclusive range for each attribute and marks each data row (region) that falls outside
 * any range as filtered. Ranges start at each attribute's min and max from the DataSet, and all
 * regions start unfiltered. filter() replaces one range, rescans every row, and rebuilds the two
 * change lists. getRegionsChangedToIn and getRegionsChangedToOut report those lists until the next
 * call. Lookup tables are built per attribute on first request.
 */
package edu.umd.cs.isonic.data;

import edu.umd.cs.isonic.util.IntValueCollection;

/**
 * Keeps a query range per attribute and which regions fall outside any of them (filtered out).
 * Each filter call also records the regions whose status it changed.
 */
public class DataSetFilter {
	private DataSet dataSet;
	private DataVal[] currLeft, currRight;
	private boolean[] filtered;
	private LookupTable[] lookupTables;
	private IntValueCollection changedToIn = new IntValueCollection();
	private IntValueCollection changedToOut = new IntValueCollection();

	public DataSetFilter(DataSet dataSet) {
		this.dataSet = dataSet;
		int n = dataSet.getNumAttributes();
		currLeft = new DataVal[n];
		currRight = new DataVal[n];
		lookupTables = new LookupTable[n];
		for (int a = 0; a < n; a++) {
			currLeft[a] = dataSet.getMin(a);
			currRight[a] = dataSet.getMax(a);
		}
		filtered = new boolean[dataSet.getNumRows()];
	}

	/**
	 * Sets the range of one attribute, [left, right], and updates which regions are filtered.
	 */
	public void filter(int attrIndex, DataVal left, DataVal right, int lastThumbChanged) {
		currLeft[attrIndex] = left;
		currRight[attrIndex] = right;
		// New collections each call, so the lists hold only this call's changes and a list fetched
		// earlier is not altered.
		changedToIn = new IntValueCollection();
		changedToOut = new IntValueCollection();
		for (int r = 0; r < filtered.length; r++) {
			boolean out = isOutsideRanges(r);
			if (out && !filtered[r]) changedToOut.add(new Integer(r));
			if (!out && filtered[r]) changedToIn.add(new Integer(r));
			filtered[r] = out;
		}
	}

	private boolean isOutsideRanges(int regionIndex) {
		for (int a = 0; a < currLeft.length; a++) {
			DataVal v = dataSet.getData(regionIndex, a);
			// Missing values, text values and attributes with no left bound never filter a region
			// out.
			if (v == null || v instanceof StringVal || currLeft[a] == null) continue;
			// Bounds are inclusive: with range [2, 5], the value 5 stays in and 5.5 is out.
			if (v.isLessThan(currLeft[a]) || v.isGreaterThan(currRight[a])) return true;
		}
		return false;
	}

	public boolean isRegionFiltered(int regionIndex) {
		// An index outside the rows, such as the header's -2, counts as not filtered.
		if (regionIndex < 0 || regionIndex >= filtered.length) return false;
		return filtered[regionIndex];
	}

	public DataVal getCurrLeftValue(int attrIndex) { return currLeft[attrIndex]; }

	public DataVal getCurrRightValue(int attrIndex) { return currRight[attrIndex]; }

	public IntValueCollection getRegionsChangedToIn() { return changedToIn; }

	public IntValueCollection getRegionsChangedToOut() { return changedToOut; }

	public LookupTable getDataLookupTable(int attrIndex) {
		// Built lazily, because sorting an attribute's values costs a pass over every row.
		if (lookupTables[attrIndex] == null)
			lookupTables[attrIndex] = new LookupTable(dataSet, attrIndex);
		return lookupTables[attrIndex];
	}
}
