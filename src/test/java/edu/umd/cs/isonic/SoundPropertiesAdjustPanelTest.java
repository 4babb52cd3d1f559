package edu.umd.cs.isonic;

import static org.junit.Assert.assertEquals;

import edu.umd.cs.isonic.util.ScrollbarWithLabels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The audio options reach the MIDI channels.
 */
public class SoundPropertiesAdjustPanelTest {

    @Test
    public void valueVolumeGoesToTheValueChannel() throws Exception
    {
        final MMStatCore core = IsonicSample.core();
        final int[] volume = new int[2];
        IsonicSample.printedBy(new Runnable() {
            public void run() {
                int old = AudioParametersMidi.defaultValueVol;
                JPanel owner = new JPanel();
                owner.setPreferredSize(new Dimension(900, 400));
                SoundPropertiesAdjustPanel panel = new SoundPropertiesAdjustPanel(owner, core);
                ScrollbarWithLabels valueVolume = firstScrollbar(panel);
                Scrollbar bar = (Scrollbar) valueVolume.getComponent(0);
                valueVolume.adjustmentValueChanged(new AdjustmentEvent(bar,
                        AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 90));
                volume[0] = AudioParametersMidi.defaultValueVol;
                volume[1] = core.getMidiServer().getMidiChannel(AudioParametersMidi.VALUE_CHANNEL_IN)
                        .getController(core.getMidiServer().getMidiCtrlIdVolumn());
                AudioParametersMidi.defaultValueVol = old;
            }
        }, 0);
        assertEquals(90, volume[0]);
        assertEquals(90, volume[1]);
    }

    static ScrollbarWithLabels firstScrollbar(Container c)
    {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof ScrollbarWithLabels) return (ScrollbarWithLabels) child;
            if (child instanceof Container) {
                ScrollbarWithLabels found = firstScrollbar((Container) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
