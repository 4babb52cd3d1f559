/*
 * Swing action that logs ",circle value order" to the trace and then re-sorts the table's current
 * column. Two flags fixed at construction are passed on each firing.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SwitchCurrColumnValueOrderAction extends AbstractAction
{

    private MMTable mmTable = null;
    /**
     * Passed unchanged as the first argument of resortCurrColumn; its effect is decided there.
     */
    private boolean keepOtherSorting;
    /**
     * Passed unchanged as the second argument of resortCurrColumn.
     */
    private boolean revertCycle;

    public SwitchCurrColumnValueOrderAction(String itemInfo, ImageIcon icon, String desc,
        KeyStroke keyStroke, MMTable mmTable, boolean keepOtherSorting, boolean revertCycle)
    {
        super(itemInfo, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
        this.keepOtherSorting = keepOtherSorting;
        this.revertCycle = revertCycle;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // A trace failure is swallowed, so the re-sort still runs.
            mmTable.getMMStatCore().getTrace().record(",circle value order");
        }
        catch (Exception eee)
        {
        }
  
        mmTable.resortCurrColumn(keepOtherSorting, revertCycle);
    }
}
