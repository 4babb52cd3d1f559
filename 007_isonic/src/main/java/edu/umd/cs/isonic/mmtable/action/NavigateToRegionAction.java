/*
 * Swing action that logs a direction word to the trace and then moves the table's navigator using
 * a direction code fixed at construction. The constructor turns the code into a word once, and
 * each firing passes the code unchanged to navigateToSoundObjectSetInDirection.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class NavigateToRegionAction extends AbstractAction
{

    private MMTable mmTable = null;
    /**
     * These defaults are overwritten by the constructor. A code outside 3 to 10 leaves dirDesc as
     * "down", so for code 2 the trace says ",down" and the navigator still receives 2.
     */
    private int direction = 2;
    private String dirDesc = "down";

    public NavigateToRegionAction(String infoStr, ImageIcon icon, String desc,
        KeyStroke keyStroke, MMTable mmTable, int direction)
    {
        super(infoStr, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
        this.direction = direction;
        
        // direction codes as used by the table navigator
        switch(this.direction)
        {
            case 3: dirDesc = "up"; break;
            case 4: dirDesc = "down"; break;
            case 5: dirDesc = "left"; break;
            case 6: dirDesc = "right"; break;
            case 7: dirDesc = "first"; break;
            case 8: dirDesc = "last"; break;
            case 9: dirDesc = "top"; break;
            case 10: dirDesc = "bottom"; break;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // For direction 5, the entry recorded is ",left"; a trace failure is ignored and
            // navigation still runs.
            mmTable.getMMStatCore().getTrace().record(new StringBuffer(",").append(dirDesc).toString());
        }
        catch (Exception eee)
        {
        }
        
        mmTable.getAisaTableNavigate().navigateToSoundObjectSetInDirection(direction);
    }

}
