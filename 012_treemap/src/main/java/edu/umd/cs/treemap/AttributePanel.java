/*
 * Shows the name and attribute values of a clicked treemap node in a read-only two-column table
 * inside a scroll pane. The nested table is a node-click listener: each non-null click stores the
 * node and rebuilds every row from the model's attribute names, so the model given to the
 * constructor must be the one the clicked nodes come from. Numeric values are turned into text by
 * TreemapModel.formatDate, using integer and date flags worked out for each attribute.
 */
package edu.umd.cs.treemap;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * "Details of selected node": the name and the attribute values of the node
 * clicked in the treemap.
 */
public class AttributePanel extends JPanel
{
    private AttributeTable table;

    public AttributePanel(TreemapModel model)
    {
        super(new BorderLayout());
        table = new AttributeTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public AttributeTable getTable()
    {
        return table;
    }

    /**
     * One row per attribute of the clicked node; internal nodes show their
     * aggregated values.
     */
    static class AttributeTable extends JTable implements NodeClickListener
    {
        private TreemapModel model;
        private TreemapNode node = null;
        /**
         * Overriding isCellEditable to return false keeps the values from being edited in place;
         * the table starts with the two column names and no rows.
         */
        private DefaultTableModel rows = new DefaultTableModel(new Object[] {"Attribute", "Value"}, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        AttributeTable(TreemapModel model)
        {
            this.model = model;
            setModel(rows);
        }

        public void nodeClick(TreemapNode previousNode, TreemapNode node, MouseEvent event)
        {
            // A null node is ignored, so the table keeps showing the last node clicked.
            if (node != null)
            {
                setNodeClicked(node);
            }
        }

        public void setNodeClicked(TreemapNode node)
        {
            this.node = node;
            updateTable();
        }

        public void updateTable()
        {
            // Clearing every row first stops repeated updates from piling up rows.
            rows.setRowCount(0);
            if (node == null)
            {
                return;
            }
            rows.addRow(new Object[] {"Name", node.getName()});
            String[] names = model.getAttributeNames();
            for (int i = 0; i < names.length; i++)
            {
                // Attribute values are read by the same position i as their names, so each name
                // lines up with its value.
                Object value = node.getAttribute(i);
                if (value instanceof Number)
                {
                    // The date flag holds only when the model has a date table and it marks
                    // attribute i; the integer flag holds only for Integer values, so a Double is
                    // formatted as a non-integer.
                    value = TreemapModel.formatDate((Number) value, value instanceof Integer,
                            model.getdateAttribute() != null && model.getdateAttribute()[i]);
                }
                rows.addRow(new Object[] {names[i], value});
            }
        }
    }
}
