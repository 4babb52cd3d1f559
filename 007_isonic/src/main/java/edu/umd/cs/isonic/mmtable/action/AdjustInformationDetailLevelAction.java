/*
 * Swing action that shifts the information detail level by a step fixed at construction, then
 * writes the level to the table's trace. The adjustment call comes first, so the trace reads the
 * static AudioParametersCommon.informationLevel only after adjustInformationDetailLevel has
 * returned.
 */
package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class AdjustInformationDetailLevelAction extends AbstractAction
{
    
    private MMTable mmTable = null;
    /**
     * Step passed unchanged to adjustInformationDetailLevel on every firing; how its value is
     * applied is left to that method.
     */
    private int adjustUnit = 0;

    public AdjustInformationDetailLevelAction(String infoStr, ImageIcon icon, String desc,
        KeyStroke keyStroke, MMTable mmTable, int adjustUnit)
    {

        super(infoStr, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, keyStroke);

        this.mmTable = mmTable;
        this.adjustUnit = adjustUnit;
    }

    public void actionPerformed(ActionEvent e)
    {

        mmTable.getMMStatCore().getInteractionParameters().adjustInformationDetailLevel(mmTable, adjustUnit);

        try
        {
            // Any exception from the trace is swallowed, and the adjustment has already been
            // applied by then.
            mmTable.getMMStatCore().getTrace().record(
                new StringBuffer(",infoLevel=").append(
                    AudioParametersCommon.informationLevel).toString());
        }
        catch (Exception eee)
        {
        }
    }

}
