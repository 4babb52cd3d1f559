package edu.umd.cs.isonic.mmtable;

import edu.umd.cs.isonic.util.IntValueCollection;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

/** 
 * Class VizTable.  
 * VizTable extends JTable to implement visualizations of the data in table
 * views.
 * 
 * Each row of this table represents the data cases; each column represents the
 * attributes.
 * The <code>tableSorter</code> instance is the source of the actual data
 * stored in the table, and is used to arrange table rows.  
 */
public class VizTable extends JTable {

	public static Color inFocusBorderColor = Color.blue;
	public static int focusBorderThickness = 2;
	public static Color outFocusBorderColor = Color.lightGray;
	public static int outFocusBorderThickness = 1;

/***********************************/
/*            private variables    */
/***********************************/
	/** The table sorter object used to provide mapping between the actual row
	 * index in the table model, and the view row index of this table. */
	private TableSorter tableSorter;
	/** The cell renderer. */
	private MMTableCellRenderer cellRenderer;
	/** The mm table object that created this table. */
	private MMTable mmTable;
	
/***********************************/
/*            constructor          */
/***********************************/
	/** constructor.
	 * 
	 * @param table
	 */
	public VizTable(MMTable table, int width, int height) {
		// create the table
		super(table.getTableSorter());
		
		// The model passed to super and this field are both taken from the table's sorter, so the
		// view and the row mapping stay in step.
		mmTable = table;
		
		tableSorter = mmTable.getTableSorter();
		
		// set table size
		Dimension size = new Dimension(width, height);
		setPreferredScrollableViewportSize(size);

		// set renderer
		cellRenderer = new MMTableCellRenderer(mmTable);
		
		// Called at the end of construction because it needs the renderer, which has just been
		// created.
		tableModelChanged();
	}

/***********************************/
/*            public methods       */
/***********************************/
	public void tableModelChanged()
	{
		// Column headers, selection colours and renderers are reapplied here because a model
		// change can rebuild the columns and drop these settings.
		setColumnNames();
		setSelectionBackground(Color.white);
		setSelectionForeground(Color.black);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The same renderer object is shared by every column.
		for (int i=0; i < getColumnCount(); i++)
			getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
	}
	
	/**
	 * Repaints each cell of one view row. The row is a view index, not a model index.
	 */
	public void repaintRow(int viewRowIndex) {
		for (int i=0; i<getColumnCount(); i++) {
			repaint(getCellRect(viewRowIndex, i, true));
		}
	}
	
	public void setRowSelected(int row) {
		// This adds to the selection. With single selection mode set, the new row replaces the old
		// one.
		getSelectionModel().addSelectionInterval(row, row);
	}
	
	public void setColumnSelected(int col) {
		getColumnModel().getSelectionModel().addSelectionInterval(col, col);
	}
	
	public TableSorter getTableSorter() { return tableSorter; }
	public MMTable getMMTable() { return mmTable; }
	
    public void updateVisualDisplayRegions(IntValueCollection regionIndices)
    {
    	// The region indices are not used. The whole table is refreshed.
    	tableChanged(new TableModelEvent(tableSorter));
     }
	
	/**
	 * Called when data at one column is changed, to update the associated
	 * widget color.
	 */
	public void updateVisualDisplayColumn(int colIndex)
	{
		tableChanged(new TableModelEvent(tableSorter));
	}
	
	/**
	 * Refreshes the display of all rows.
	 */
    public void updateVisualDisplayViewRowsAll()
    {
    	tableChanged(new TableModelEvent(tableSorter));
     }
	
	/**
	 * Called when data at one row is changed, to update the associated
	 * widget color.
	 */
	public void updateVisualDisplayViewRows(int rowIndex)
	{
		// only a valid view row is updated.
		if (rowIndex >= 0) {
			// The view row is fired as is, because the table's own model is the sorter, whose
			// rows are the view rows.
			tableSorter.fireTableChanged(new TableModelEvent(tableSorter, rowIndex));
		}
	}
	
	/** Refreshes the whole table display for the given rows.
	 */
	public void updateVisualDisplayViewRows(IntValueCollection rowIndices)
	{
    	// The given rows are not used. The whole table is refreshed.
    	tableChanged(new TableModelEvent(tableSorter));
	}
	
	/** Refreshes the whole table display for the given rows and column.
	 * 
	 */
    public void updateVisualDisplayViewRows(IntValueCollection rowIndices, int colIndex)
	{
    	tableChanged(new TableModelEvent(tableSorter));
	}
	
	/**
	 * Called when data at one cell is changed, to update the associated
	 * widget color.
	 */
	public void updateVisualDisplayViewRows(int rowIndex, int colIndex)
	{
		// only a valid view row is updated.
		if (rowIndex >= 0) {
			// Same as the single-row version, with the event limited to one column.
			tableSorter.fireTableChanged(new TableModelEvent(tableSorter, rowIndex, rowIndex, colIndex));
		}
	}

/***********************************/
/*           private methods       */
/***********************************/

	/** initialize column names and attributes of the table header.
	 * 
	 */
	private void setColumnNames()
	{
		TableColumnModel cm = getColumnModel();

		// Header names come from the underlying table model by position, so column i of the view
		// is taken to be column i of the model.
		for (int i=0; i<cm.getColumnCount(); i++)
			cm.getColumn(i).setHeaderValue(mmTable.getTableModel().getColumnName(i));
	}

}
