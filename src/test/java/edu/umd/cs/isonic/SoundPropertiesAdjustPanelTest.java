/*
 * Builds the audio options panel against the shared core and drives its value-volume scrollbar by
 * calling adjustmentValueChanged directly with a synthetic AdjustmentEvent. It then reads back
 * both the static default in AudioParametersMidi and the volume controller of a MIDI channel. Each
 * task runs on the event thread through printedBy with no extra wait. Results leave the Runnable
 * through final arrays, since run cannot return a value. The static fields the tasks change are
 * set back inside the task, so later tests on the shared program see the old defaults.
 */
package edu.umd.cs.isonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.umd.cs.isonic.util.ScrollbarWithLabels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.util.Vector;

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
        // Slot 0 holds the static default and slot 1 the controller value of the IN channel, both
        // read right after the change.
        final int[] volume = new int[2];
        IsonicSample.printedBy(new Runnable() {
            public void run() {
                // Saved so that the shared static default can be put back at the end of the task.
                int old = AudioParametersMidi.defaultValueVol;
                JPanel owner = new JPanel();
                owner.setPreferredSize(new Dimension(900, 400));
                SoundPropertiesAdjustPanel panel = new SoundPropertiesAdjustPanel(owner, core);
                // The first ScrollbarWithLabels found depth-first is taken to be the value-volume
                // control.
                ScrollbarWithLabels valueVolume = firstScrollbar(panel);
                // The wrapped AWT Scrollbar is taken as the wrapper's first child. It serves as
                // the event source.
                Scrollbar bar = (Scrollbar) valueVolume.getComponent(0);
                // TRACK with value 90 stands for a drag to 90. The listener is called directly
                // rather than through the scrollbar.
                valueVolume.adjustmentValueChanged(new AdjustmentEvent(bar,
                        AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 90));
                volume[0] = AudioParametersMidi.defaultValueVol;
                // The controller is read with the id the MIDI server gives for volume, so the
                // check does not depend on a fixed controller number.
                volume[1] = core.getMidiServer().getMidiChannel(AudioParametersMidi.VALUE_CHANNEL_IN)
                        .getController(core.getMidiServer().getMidiCtrlIdVolumn());
                AudioParametersMidi.defaultValueVol = old;
            }
        }, 0);
        assertEquals(90, volume[0]);
        assertEquals(90, volume[1]);
    }

    @Test
    public void uncheckedRowStartsDisabledAndValueVolumeReachesTheOutChannel() throws Exception
    {
        final MMStatCore core = IsonicSample.core();
        final boolean[] enabled = new boolean[1];
        final int[] volume = new int[1];
        IsonicSample.printedBy(new Runnable() {
            public void run() {
                int old = AudioParametersMidi.defaultValueVol;
                // Border sound is off only while the panel is built, so the border rows start from
                // an unchecked option. It is set back to true at once because the field is a
                // shared static.
                AudioParametersCommon.soundForBorder = false;
                JPanel owner = new JPanel();
                owner.setPreferredSize(new Dimension(900, 400));
                SoundPropertiesAdjustPanel panel = new SoundPropertiesAdjustPanel(owner, core);
                AudioParametersCommon.soundForBorder = true;
                Vector bars = new Vector();
                // Gathers every ScrollbarWithLabels in depth-first layout order, which gives the
                // fixed positions used below.
                scrollbars(panel, bars);
                // value volume, value length, border volume, ...
                enabled[0] = ((ScrollbarWithLabels) bars.get(2)).isEnabled();
                ScrollbarWithLabels valueVolume = (ScrollbarWithLabels) bars.get(0);
                valueVolume.adjustmentValueChanged(new AdjustmentEvent((Scrollbar) valueVolume.getComponent(0),
                        AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 70));
                // The other test showed this slider setting the IN channel. Here the same slider
                // must also set the OUT channel, to 70.
                volume[0] = core.getMidiServer().getMidiChannel(AudioParametersMidi.VALUE_CHANNEL_OUT)
                        .getController(core.getMidiServer().getMidiCtrlIdVolumn());
                // Only the volume default still needs restoring, since soundForBorder was set back
                // right after construction.
                AudioParametersMidi.defaultValueVol = old;
            }
        }, 0);
        assertFalse(enabled[0]);
        assertEquals(70, volume[0]);
    }

    /**
     * Searches depth-first and adds each ScrollbarWithLabels without looking inside it. Any other
     * container is searched recursively.
     */
    static void scrollbars(Container c, Vector found)
    {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof ScrollbarWithLabels) found.add(child);
            else if (child instanceof Container) scrollbars((Container) child, found);
        }
    }

    /**
     * Same order as scrollbars, but stops at the first match. Returns null when the tree has none.
     */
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
