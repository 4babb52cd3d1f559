/*
 * Swing action that asks the table's navigator to play details when fired, with no trace entry.
 * The label, icon, tooltip and accelerator key are set at construction, so menus and buttons built
 * from this action share them.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PlayDetailAction extends AbstractAction
{

    private MMTable mmTable = null;

    public PlayDetailAction(String itemInfo, ImageIcon icon, String desc, KeyStroke keyStroke,
        MMTable mmTable)
    {
        super(itemInfo, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
    }

    public void actionPerformed(ActionEvent e)
    {
        
        mmTable.getAisaTableNavigate().playDetails();
    }

}
