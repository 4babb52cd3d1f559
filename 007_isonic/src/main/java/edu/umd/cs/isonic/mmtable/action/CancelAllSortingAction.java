/*
 * Swing action that writes a ",cancel all sortings" entry to the table's trace and then calls
 * cancelAllSorting on the table.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class CancelAllSortingAction extends AbstractAction
{

    private MMTable mmTable = null;

    public CancelAllSortingAction(String infoStr, ImageIcon icon, String desc,
        KeyStroke keyStroke, MMTable mmTable)
    {
        super(infoStr, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The trace write comes first, and any exception it throws is ignored, so a failing trace
        // never stops the cancellation below.
        try
        {
            mmTable.getMMStatCore().getTrace().record(",cancel all sortings");
        }
        catch (Exception eee)
        {
        }
        
        mmTable.cancelAllSorting();
    }

}
