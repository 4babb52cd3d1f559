/*
 * Swing action that calls stopCurrAuditoryFeedback on the table itself, not on its navigator, and
 * logs nothing.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class StopAudioAction extends AbstractAction
{
    private MMTable mmTable = null;
    
    public StopAudioAction(String itemInfo, ImageIcon icon, String desc, KeyStroke keyStroke,
        MMTable mmTable)
    {
        super(itemInfo, icon);
        // SHORT_DESCRIPTION and ACCELERATOR_KEY resolve through the Action interface that
        // AbstractAction implements.
        putValue(SHORT_DESCRIPTION, desc);
        putValue(ACCELERATOR_KEY, keyStroke);
        this.mmTable = mmTable;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        mmTable.stopCurrAuditoryFeedback();
    }
}
