/*
 * Swing action that asks the table's navigator to clear all region locks when fired. It writes
 * nothing to the trace.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ClearAllRegionsLockStatusAction extends AbstractAction
{
    
    private MMTable mmTable = null;

    public ClearAllRegionsLockStatusAction(String itemInfo, ImageIcon icon, String desc,
        KeyStroke keyStroke, MMTable mmTable)
    {

        super(itemInfo, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
    }

    public void actionPerformed(ActionEvent e)
    {

        // There is no null check, so mmTable must be non-null before the action fires.
        mmTable.getAisaTableNavigate().clearAllRegionLocks();
    }

}
