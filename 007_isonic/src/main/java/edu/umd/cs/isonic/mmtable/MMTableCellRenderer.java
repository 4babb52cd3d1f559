/*
 * Renders each table cell as a new text field whose colors show the cursor, the navigation mode,
 * and the region's lock and filter status. The checks run in priority order: the current cell wins
 * over row or column highlighting, which wins over locked, then filtered out, then the plain
 * default.
 */
package edu.umd.cs.isonic.mmtable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class MMTableCellRenderer implements TableCellRenderer{

	private MMTable mmTable;
	
	public MMTableCellRenderer(MMTable mmTable){
		this.mmTable = mmTable;	
	}
	
    public Component getTableCellRendererComponent(
         JTable table, Object value,
         boolean isSelected, boolean hasFocus,
         int row, int column){
    	// value must be non-null. Strings align left, and every other type aligns trailing.
    	JTextField text = new JTextField(value.toString());
    	if (value.getClass().getName().endsWith("java.lang.String"))
    		text.setHorizontalAlignment(JTextField.LEFT);
    	else
    		text.setHorizontalAlignment(JTextField.TRAILING);
    		
    	AISATableNavigate navigate = mmTable.getAisaTableNavigate();
    	if (row == navigate.getCurrCellPositionInView().y &&
    			column==navigate.getCurrCellPositionInView().x)
    	{
    		text.setBorder(BorderFactory.createLineBorder(Color.pink, 2));
    		text.setBackground(Color.lightGray);
    		text.setForeground(Color.black);
    	}
    	else if ((navigate.getNavigateResolution() == AISATableNavigate.NAVIGATE_BY_ROW && row == navigate.getCurrCellPositionInView().y)||
    			(navigate.getNavigateResolution() == AISATableNavigate.NAVIGATE_BY_COLUMN && column == navigate.getCurrCellPositionInView().x))
    	{
    		text.setBorder(BorderFactory.createEmptyBorder());
    		text.setBackground(Color.lightGray);
    		text.setForeground(Color.black);    		
    	}
    	else if (mmTable.isRowLocked(row)){
    		text.setBorder(BorderFactory.createLineBorder(table.getGridColor()));
    		text.setBackground(Color.black);
    		text.setForeground(Color.white);
    	}
    	else if (mmTable.isRowFilteredOut(row)){
    		text.setBorder(BorderFactory.createEmptyBorder());
    		text.setBackground(Color.white);
    		text.setForeground(Color.lightGray);
    	}
    	else{
    		text.setBorder(BorderFactory.createEmptyBorder());
    		text.setBackground(Color.white);
    		text.setForeground(Color.black);
    	}
       return text;
    }
}
