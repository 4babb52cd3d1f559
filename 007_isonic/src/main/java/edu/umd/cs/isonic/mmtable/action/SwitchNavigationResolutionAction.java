/*
 * Swing action that logs ",switch navigation resolution" to the trace and then calls
 * changeNavigationResolution on the table's navigator. The action holds no state of its own, so
 * each firing makes the same call.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SwitchNavigationResolutionAction extends AbstractAction
{
    private MMTable mmTable = null;

    public SwitchNavigationResolutionAction(String itemInfo, ImageIcon icon,
        String desc, KeyStroke keyStroke, MMTable mmTable)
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
            // Any exception from recording is ignored, so the resolution change below always gets
            // its turn.
            mmTable.getMMStatCore().getTrace().record(",switch navigation resolution");
        }
        catch (Exception eee)
        {
        }
        
        mmTable.getAisaTableNavigate().changeNavigationResolution();        
    }
}
