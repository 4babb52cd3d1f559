/*
 * Presents the wrapped model's rows in sorted order without reordering the model itself.
 * getValueAt maps each view row to a model row through viewToModel, which getViewToModel builds on
 * demand by sorting row numbers with RowComparator. viewIndex derives the reverse table from
 * viewToModel. Changing the sort, or any event from the model, drops both tables, so the next read
 * re-sorts against current data.
 */
package edu.umd.cs.isonic.mmtable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by one or more columns, each ascending (1) or
 * descending (-1); the first column sorted decides first. Unsorted, the model order is kept.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private TableModel tableModel;
	private JTableHeader tableHeader;
	/** columns sorted, in order, each as int[] {column, direction} */
	private Vector sortingColumns = new Vector();
	/**
	 * Maps view row to model row. It is null until first read, and is rebuilt whenever the model's
	 * row count differs from its length.
	 */
	private Integer[] viewToModel = null;
	/**
	 * Inverse of viewToModel, built lazily by viewIndex; it is cleared whenever viewToModel is
	 * rebuilt.
	 */
	private int[] modelToView = null;

	public TableSorter(TableModel tableModel) {
		setTableModel(tableModel);
	}

	/**
	 * The model must not be null, because a listener is added to it at once.
	 */
	public void setTableModel(TableModel model) {
		if (tableModel != null) tableModel.removeTableModelListener(this);
		tableModel = model;
		tableModel.addTableModelListener(this);
		clearSortingState();
		fireTableStructureChanged();
	}

	public void setTableHeader(JTableHeader header) {
		tableHeader = header;
	}

	public boolean isSorting() {
		return sortingColumns.size() != 0;
	}

	public int getSortingStatus(int column) {
		for (int i = 0; i < sortingColumns.size(); i++) {
			int[] directive = (int[]) sortingColumns.get(i);
			if (directive[0] == column) return directive[1];
		}
		return 0;
	}

	/**
	 * Any directive already held for the column is dropped first. Setting a column again therefore
	 * moves it to the end of the order, where it only breaks ties left by earlier columns. A
	 * status of 0 just removes the column.
	 */
	public void setSortingStatus(int column, int status) {
		for (int i = 0; i < sortingColumns.size(); i++) {
			if (((int[]) sortingColumns.get(i))[0] == column) sortingColumns.remove(i);
		}
		if (status != 0) sortingColumns.add(new int[] {column, status});
		sortingStatusChanged();
	}

	public void cancelSorting() {
		sortingColumns.clear();
		sortingStatusChanged();
	}

	private void sortingStatusChanged() {
		clearSortingState();
		fireTableDataChanged();
		if (tableHeader != null) tableHeader.repaint();
	}

	private void clearSortingState() {
		viewToModel = null;
		modelToView = null;
	}

	private Integer[] getViewToModel() {
		int n = tableModel.getRowCount();
		if (viewToModel == null || viewToModel.length != n) {
			viewToModel = new Integer[n];
			for (int i = 0; i < n; i++) viewToModel[i] = new Integer(i);
			if (isSorting()) Arrays.sort(viewToModel, new RowComparator());
			// The reverse table was derived from the old order, so it is now stale.
			modelToView = null;
		}
		return viewToModel;
	}

	/** The model row shown at a view row; an index outside the rows is given back unchanged. */
	public int modelIndex(int viewIndex) {
		Integer[] v2m = getViewToModel();
		if (viewIndex < 0 || viewIndex >= v2m.length) return viewIndex;
		return v2m[viewIndex].intValue();
	}

	/** The view row showing a model row; an index outside the rows is given back unchanged. */
	public int viewIndex(int modelIndex) {
		Integer[] v2m = getViewToModel();
		// E.g. viewToModel {2, 0, 1} gives modelToView {1, 2, 0}.
		if (modelToView == null) {
			modelToView = new int[v2m.length];
			for (int i = 0; i < v2m.length; i++) modelToView[v2m[i].intValue()] = i;
		}
		if (modelIndex < 0 || modelIndex >= modelToView.length) return modelIndex;
		return modelToView[modelIndex];
	}

	private class RowComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int row1 = ((Integer) o1).intValue(), row2 = ((Integer) o2).intValue();
			for (int i = 0; i < sortingColumns.size(); i++) {
				int[] directive = (int[]) sortingColumns.get(i);
				Object v1 = tableModel.getValueAt(row1, directive[0]);
				Object v2 = tableModel.getValueAt(row2, directive[0]);
				int c;
				if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
					c = ((Comparable) v1).compareTo(v2);
				else
					c = v1.toString().compareTo(v2.toString());
				// Only -1 flips the result to descending; any other nonzero status sorts
				// ascending.
				if (c != 0) return directive[1] == -1 ? -c : c;
			}
			// Rows equal in every sorted column keep model order: rows 3 and 5 give -2, so row 3
			// comes first.
			return row1 - row2;
		}
	}

	/**
	 * Whatever the model changed, the sorted order may be stale, so the event is passed on as a
	 * change to all rows, with this sorter as its source.
	 */
	public void tableChanged(TableModelEvent e) {
		clearSortingState();
		fireTableChanged(new TableModelEvent(this));
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}
}
