package edu.umd.cs.isonic.mmscatterplot;

import static org.junit.Assert.assertTrue;

import edu.umd.cs.isonic.IsonicSample;

import org.junit.Test;

/**
 * Playing a range of the scatterplot grid.
 */
public class ScatterplotTest {

    @Test
    public void numberKeyPlaysItsRangeOfTheGrid() throws Exception
    {
        final MMScatterplot plot = IsonicSample.core().getMMScatterplot();
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() { plot.getAISAPlot().playRange(0); }
        }, 200);
        String all = IsonicSample.printedBy(new Runnable() {
            public void run() { plot.getAISAPlot().playRange(5); }
        }, 1500);
        plot.stopCurrAuditoryFeedback();
        assertTrue(printed, printed.contains("[midi] note on"));
        assertTrue(all, all.contains("region,") && all.contains("[midi] note on"));
    }
}
