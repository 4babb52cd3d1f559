/*
 * Swing action that calls toggleCurrentRowLockStatus on the table's navigator when fired, without
 * any trace entry.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ToggleCurrRegionLockStatusAction extends AbstractAction
{

    private MMTable mmTable = null;

    public ToggleCurrRegionLockStatusAction(String itemInfo, ImageIcon icon,
        String desc, KeyStroke keyStroke, MMTable mmTable)
    {
        super(itemInfo, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
    }

    public void actionPerformed(ActionEvent e)
    {        
        // Each firing calls the toggle once, so two firings in a row hand the navigator two
        // toggles.
        mmTable.getAisaTableNavigate().toggleCurrentRowLockStatus();
    }

}
