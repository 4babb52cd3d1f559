/*
 * Drives the scatterplot's sound grid through its plot object and checks the text the program
 * prints, where markers such as "[midi] note on", "[speech] " and "region," show which sound or
 * speech was produced. Each test works on the plot that IsonicSample.core() hands out, and stops
 * or undoes its own feedback before it asserts. The last test builds a data set from files written
 * to a temporary directory and checks the heat total computed over it.
 */
package edu.umd.cs.isonic.mmscatterplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.IsonicSample;
import edu.umd.cs.isonic.data.DataSet;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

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
        // Range 5 gets a longer wait of 1500 against 200 for range 0, and its text must also name
        // a region.
        String all = IsonicSample.printedBy(new Runnable() {
            public void run() { plot.getAISAPlot().playRange(5); }
        }, 1500);
        plot.stopCurrAuditoryFeedback();
        assertTrue(printed, printed.contains("[midi] note on"));
        assertTrue(all, all.contains("region,") && all.contains("[midi] note on"));
    }

    @Test
    public void spaceSpeaksTheDetailOfTheCurrentCell() throws Exception
    {
        final MMScatterplot plot = IsonicSample.core().getMMScatterplot();
        // This output is thrown away; playing a range first gives playDetail a current cell whose
        // row it can speak.
        IsonicSample.printedBy(new Runnable() {
            public void run() { plot.getAISAPlot().playRange(5); }
        }, 1000);
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() { plot.getAISAPlot().playDetail(); }
        }, 200);
        plot.stopCurrAuditoryFeedback();
        assertTrue(printed, printed.contains("[speech] row "));
    }

    @Test
    public void plusAfterAZoomSpeaksTheLevelForTheZoomedView() throws Exception
    {
        final MMScatterplot plot = IsonicSample.core().getMMScatterplot();
        final InteractionParameters parameters = IsonicSample.core().getInteractionParameters();
        // Sets level 2, plays range 1 and zooms into range 9, so the +1 below raises the level to
        // 3 for the zoomed view, as the speech must say.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                parameters.setInformationDetailLevel(plot, 2);
                plot.getAISAPlot().playRange(1);
                plot.getAISAPlot().zoomInToRange(9);
            }
        });
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() { parameters.adjustInformationDetailLevel(plot, 1); }
        }, 2000);
        // Puts the level back to 2 and the full range, so later tests on the same core start from
        // the same view.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                parameters.setInformationDetailLevel(plot, 2);
                plot.getAISAPlot().zoomOutToFullRange();
            }
        });
        assertTrue(printed, printed.contains("[speech] information level 3"));
        assertTrue(printed, printed.contains(" region,"));
    }

    @Test
    public void anAttributeWithOneValueStillPlotsAndCountsEveryRegion() throws Exception
    {
        File dir = Files.createTempDirectory("isonic-flat").toFile();
        // Two header lines, names then types; every data row keeps fips, name and Population and
        // gets the same value 7 in Flat, so that attribute has only one value.
        String data = "fips,name,Population,Flat\n,,Integer,Integer\n";
        String[] rows = Files.readAllLines(new File("006_isonic/data/data.csv").toPath()).toArray(new String[0]);
        // Starts at 2 to skip the source file's own two header lines.
        for (int i = 2; i < rows.length; i++) {
            String[] cells = rows[i].split(",");
            data += cells[0] + "," + cells[1] + "," + cells[2] + ",7\n";
        }
        Files.write(new File(dir, "data.csv").toPath(), data.getBytes("UTF-8"));
        Files.copy(new File("006_isonic/data/regions.csv").toPath(), new File(dir, "regions.csv").toPath());
        String base = dir.toURI().toString();
        DataSet flat = new DataSet(IsonicSample.core(), base + "data.csv", base + "regions.csv",
                base + "none.csv", base + "none.csv");
        ScatterplotInfo info = new ScatterplotInfo(null, flat, 0, 1, 900, 900);
        // 12 is the count of regions; even with a single Flat value, every region must still add
        // to the heat total.
        assertEquals(12, info.getCurrHeatMapTotalHeatValue());
    }
}
