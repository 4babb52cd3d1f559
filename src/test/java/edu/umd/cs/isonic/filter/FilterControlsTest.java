/*
 * Opens the map's filter dialog on the shared core and moves its sliders through FilterControls
 * methods. It checks which regions the data set reports as filtered, the speech and MIDI lines
 * printed, and the slider a jump lands on. Checks made inside the event-thread task are stored in
 * arrays and asserted after printedBy returns. Each dialog is disposed within its task.
 */
package edu.umd.cs.isonic.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.isonic.IsonicSample;
import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.data.DataSet;

import java.awt.Dimension;

import org.junit.Test;

/**
 * The filter dialog of the map: its sliders move the query ranges, which take regions out and
 * put them back.
 */
public class FilterControlsTest {

    @Test
    public void slidersFilterRegionsOutAndResetPutsThemBack() throws Exception
    {
        final MMStatCore core = IsonicSample.core();
        final DataSet data = core.getInputDataSet();
        final boolean[] seen = new boolean[5];
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() {
                FilterControlsDialog dialog = new FilterControlsDialog(core, false, core, core.getMMMap());
                FilterControls controls = dialog.getFilterControls();
                // Population: lower bar to the next data value, 5000 -> 8000, takes out Ivydale
                controls.switchCurrSliderChangeUnit();
                controls.unitIncrementCurrSliderCurrThumb();
                seen[0] = data.isRegionFiltered(8);
                // Region 8 must appear among the values of the changed-to-out map, so the move
                // itself is recorded and not only the filtered state.
                seen[1] = data.getDataSetFilter().getRegionsChangedToOut().containsValue(new Integer(8));
                // upper bar down to 72000 takes out Fairhaven (91000)
                controls.switchCurrSliderLastThumbChanged();
                controls.unitDecrementCurrSliderCurrThumb();
                seen[2] = data.isRegionFiltered(5) && !data.isRegionFiltered(9);
                controls.resetAllSliders();
                // After the reset both regions must be back in, so this flag is expected false.
                seen[3] = data.isRegionFiltered(5) || data.isRegionFiltered(8);
                controls.goToSlider(4);
                // The slider number given is 1-based: 4 selects index 3, the last of four sliders,
                // which is also spoken as "4 of 4".
                seen[4] = controls.getCurrSliderIndex() == 3;
                dialog.dispose();
            }
        }, 200);
        assertTrue(seen[0] && seen[1] && seen[2] && seen[4]);
        assertFalse(seen[3]);
        // The speech gives the population range after the lower bar's move.
        assertTrue(printed, printed.contains("[speech] Population from 8000 to 91000"));
        assertTrue(printed, printed.contains("[midi] note on channel 1 pitch"));
        assertTrue(printed, printed.contains("[speech] Forest Cover slider, 4 of 4"));
    }

    @Test
    public void slidersAskForTheirMinimumSizeInTheDialogLayout() throws Exception
    {
        final MMStatCore core = IsonicSample.core();
        final Dimension[] size = new Dimension[1];
        IsonicSample.printedBy(new Runnable() {
            public void run() {
                FilterControlsDialog dialog = new FilterControlsDialog(core, false, core, core.getMMMap());
                // The dialog is built only to read the first slider's preferred size in its
                // layout.
                size[0] = dialog.getFilterControls().getVizFilterControl().getSlider(0).getPreferredSize();
                dialog.dispose();
            }
        }, 0);
        assertTrue(size[0].toString(), size[0].width >= 140 && size[0].height >= 20);
    }
}
