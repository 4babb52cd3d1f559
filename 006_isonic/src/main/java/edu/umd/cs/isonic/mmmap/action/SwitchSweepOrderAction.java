/*
 * Swing action that, when fired, records a trace entry and then tells the map's navigation object
 * to switch its sweep order.
 */
package edu.umd.cs.isonic.mmmap.action;

import edu.umd.cs.isonic.mmmap.MMMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SwitchSweepOrderAction extends AbstractAction {

    private MMMap mmMap = null;
    public SwitchSweepOrderAction(String text, ImageIcon icon,
            String desc, KeyStroke accelerator,
            MMMap mp) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(ACCELERATOR_KEY, accelerator);
        mmMap = mp;
    }
    public void actionPerformed(ActionEvent e) {
        try {
            // Any exception from tracing is swallowed, so the sweep switch below still runs.
            mmMap.getMMStatCore().getTrace().record(",switch sweep order");
        } catch (Exception e1) {
        }
        mmMap.getAisaMapNavigate().switchSweepOrder();
    }
}
