/*
 * Swing action that calls playSituateInfo on the table's navigator when fired and records nothing
 * in the trace. Its label, icon, tooltip and accelerator key are all set at construction.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PlaySituateInformationAction extends AbstractAction
{

    private MMTable mmTable = null;

    public PlaySituateInformationAction(String itemInfo, ImageIcon icon, String desc, KeyStroke keyStroke,
        MMTable mmTable)
    {
        super(itemInfo, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
    }

    public void actionPerformed(ActionEvent e)
    {
      
        // The mmTable field must be non-null at this point, because nothing here checks it.
        mmTable.getAisaTableNavigate().playSituateInfo();
    }

}
