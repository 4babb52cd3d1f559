package edu.umd.cs.isonic.mmtable;

import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.data.DataVal;
import edu.umd.cs.isonic.data.FloatVal;
import edu.umd.cs.isonic.data.IntVal;

import javax.swing.table.AbstractTableModel;

/**
 * The data set as a table: one row per region that is displayable (inside the map's zoom
 * range), in region order; column 0 holds the region names and column i+1 attribute i.
 */
public class MMTableModel extends AbstractTableModel {

	/** The region index of the header row. */
	public static final int HEADER_REGIONINDEX = -2;

	private MMTable mmTable;
	private int[] rows = new int[0];

	public MMTableModel(MMTable mmTable) {
		this.mmTable = mmTable;
	}

	/** Regions are re-read here, so a change of the displayable regions shows on the next use. */
	public int getRowCount() {
		DataSet data = mmTable.getDataSet();
		rows = new int[data.getNumRowsDisplayable()];
		int n = 0;
		for (int i = 0; i < data.getNumRows() && n < rows.length; i++)
			if (data.isRegionDisplayable(i)) rows[n++] = i;
		return rows.length;
	}

	public int getColumnCount() {
		return mmTable.getDataSet().getNumAttributes() + 1;
	}

	public String getColumnName(int col) {
		return mmTable.getDataSet().getAttrName(col - 1);
	}

	/** Names are Strings, values Integer, Float or String. A missing value is "". */
	public Object getValueAt(int row, int col) {
		int region = getRegionIndex(row);
		if (col == 0) return mmTable.getDataSet().getRegionName(region);
		DataVal v = mmTable.getDataSet().getData(region, col - 1);
		if (v == null) return "";
		if (v instanceof IntVal) return new Integer(((IntVal) v).getInt());
		if (v instanceof FloatVal) return new Float(v.getFloat());
		return v.getString();
	}

	public int getRegionIndex(int modelRow) {
		if (modelRow < 0 || modelRow >= rows.length) return HEADER_REGIONINDEX;
		return rows[modelRow];
	}

	/**
	 * The model row of a region; -1 for the header, and the row count for a region not shown.
	 */
	public int getVisibleRowIndex(int regionIndex) {
		if (regionIndex < 0) return -1;
		for (int i = 0; i < rows.length; i++)
			if (rows[i] == regionIndex) return i;
		return rows.length;
	}
}
