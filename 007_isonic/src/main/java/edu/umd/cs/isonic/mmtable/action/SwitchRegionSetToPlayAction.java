/*
 * Swing action that records ",circle feedback set" in the trace and then calls
 * switchRegionSetToPlay on the table. The trace write comes first.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SwitchRegionSetToPlayAction extends AbstractAction
{
    
    private MMTable mmTable = null;

    public SwitchRegionSetToPlayAction(String itemInfo, ImageIcon icon, String desc,
        KeyStroke keyStroke, MMTable mmTable)
    {

        super(itemInfo, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // An empty catch block means a failing trace cannot block the switch that follows.
            mmTable.getMMStatCore().getTrace().record(",circle feedback set");
        }
        catch (Exception eee)
        {
        }
        
        mmTable.switchRegionSetToPlay();
    }

}
