/*
 * Swing action that builds a new filter dialog for the table on each firing and places it along
 * the right side of the core's area. No dialog instance is kept between firings, and the close
 * operation disposes each one.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.filter.FilterControlsDialog;
import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class FilterAction extends AbstractAction
{
    
    private MMTable mmTable = null;

    public FilterAction(String infoStr, ImageIcon icon, String desc,
        KeyStroke keyStroke, MMTable mmTable)
    {
        super(infoStr, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
    }

    public void actionPerformed(ActionEvent e)
    {
        FilterControlsDialog filterDialog = new FilterControlsDialog(
            mmTable.getMMStatCore(), true, mmTable.getMMStatCore(), mmTable);
        filterDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Integer division runs first: for a core 1200 by 800, the dialog is 300 by 800 at x =
        // 1200/4*3 = 900, y = 0. For a width of 1202, it is 300 wide at x = 900, so its right edge
        // falls at 1200, not 1202.
        filterDialog.setSize(mmTable.getMMStatCore().getWidth()/4, mmTable.getMMStatCore().getHeight());
        filterDialog.setLocation(mmTable.getMMStatCore().getWidth()/4*3, 0);
        filterDialog.show(true);
    }

}
