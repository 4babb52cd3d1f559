/*
 * Works the sample map, a 4 x 3 grid of regions numbered row by row, through region lookup by
 * colour, sound building, sweeps, arrow navigation and zoom. It also starts two extra instances on
 * changed configurations: one with region keys in a rewritten region file, one on a map framed by
 * a border line. Results computed on the event thread are copied into arrays or Vectors and
 * asserted after invokeAndWait or printedBy returns. The extra instances are disposed in finally
 * blocks, and the zoom test zooms out again, so the shared core is left unzoomed for later tests.
 */
package edu.umd.cs.isonic.mmmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.AudioParametersMidi;
import edu.umd.cs.isonic.IsonicSample;
import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.util.MidiNoteInfo;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The map jobs on the sample: a 4 x 3 grid of regions 0..11, row by row, played by Population.
 */
public class MapJobsTest {

    @Test
    public void regionUnderPointerIsFoundByColourAndSoundsItsCategoryAndPlace() throws Exception
    {
        MMStatCore core = IsonicSample.core();
        SubMapInfoMosaic mosaic = core.getMMMap().getSubMapInfo().getMapInfoMosaic();
        AudMap audMap = core.getMMMap().getAudMap();
        int[] regions = {8, 1, 5, 3};          // Population 5000, 45000, 91000, 67000
        int[] categories = {0, 1, 2, 2};
        int lastPan = -1;
        for (int i = 0; i < regions.length; i++) {
            // The centre of each enlarged region must map back to the same index when looked up by
            // position.
            Point p = mosaic.getEnlargedMosaicRegionAt(regions[i]).getRegionCenterPosition();
            assertEquals(regions[i], mosaic.getRegionIndex(p.x, p.y));
            // The first sounding object of the set built for the region is its value note, read as
            // a MidiNoteInfo.
            SoundingObjectCollection c = audMap.calcSoundObjectSetByState(regions[i], p, regions[i]);
            MidiNoteInfo note = (MidiNoteInfo) c.getSoundingObject(0).getSoundInfo();
            // The pitch comes from two lookups: the category picks a pitch index, and that index
            // picks the scale pitch.
            assertEquals(AudioParametersMidi.pitchScales[AudioParametersCommon.getValueCategoryPitchIndices()[categories[i]]],
                    note.getPitch());
            assertEquals(AudioParametersMidi.VALUE_CHANNEL_IN, note.getChannel());
            // columns 0, 1, 1, 3 from left to right
            assertTrue(note.getPan() >= lastPan);
            lastPan = note.getPan();
        }
        // Region 3 in the rightmost column must pan past 100.
        assertTrue(lastPan > 100);
    }

    @Test
    public void sweepPlaysRowsOrColumnsAndStarSwitches() throws Exception
    {
        final AISAMapNavigate nav = IsonicSample.core().getMMMap().getAisaMapNavigate();
        final AudMap audMap = IsonicSample.core().getMMMap().getAudMap();
        final Vector orders = new Vector();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < 2; i++) {
                    // Each pass sweeps range 0, records the order, then switches it. Two passes
                    // therefore give both orders, and the test accepts them in either sequence.
                    nav.playMapRange(0);
                    orders.add(regionsOf(audMap.getCurrSoundingObjects()));
                    nav.switchSweepOrder();
                }
                audMap.changeToSounds(null, true);
            }
        });
        String rows = "[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11]";
        // Columns are read top to bottom in turn: 0, 4, 8 is column 0, then 1, 5, 9, and so on.
        String columns = "[0, 4, 8, 1, 5, 9, 2, 6, 10, 3, 7, 11]";
        assertTrue(orders.toString(), orders.contains(rows) && orders.contains(columns));
    }

    @Test
    public void arrowsAndNextMoveToNeighboursAndSpeakTheEdge() throws Exception
    {
        final MMStatCore core = IsonicSample.core();
        final AISAMapNavigate nav = core.getMMMap().getAisaMapNavigate();
        final AudMap audMap = core.getMMMap().getAudMap();
        final Vector visited = new Vector();
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() {
                audMap.setCurrRegion(0);
                // From region 0: RIGHT gives 1, DOWN gives 5, NEXT gives 6 (the next index), UP
                // gives 2. This is the list checked below.
                int[] moves = {AISAMapNavigate.RIGHT, AISAMapNavigate.DOWN, AISAMapNavigate.NEXT, AISAMapNavigate.UP};
                for (int i = 0; i < moves.length; i++) {
                    nav.navigateToSoundingObjectInCurrRange(moves[i]);
                    visited.add(audMap.getCurrSoundingObjectStateOrCell().getObject());
                }
                audMap.setCurrRegion(0);
                // Region 0 is on the left edge, so LEFT does not move and the edge is spoken
                // instead.
                nav.navigateToSoundingObjectInCurrRange(AISAMapNavigate.LEFT);
            }
        }, 200);
        assertEquals(Arrays.asList(new Integer[] {new Integer(1), new Integer(5), new Integer(6), new Integer(2)}), visited);
        assertTrue(printed, printed.contains("[speech] left edge of"));
    }

    @Test
    public void zoomLimitsTheDisplayableRegionsAndEscapeZoomsOut() throws Exception
    {
        final MMStatCore core = IsonicSample.core();
        final AISAMapNavigate nav = core.getMMMap().getAisaMapNavigate();
        final int[] counts = new int[3];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Zooming into range 5 must leave some but not all of the 12 rows displayable, and
                // the table must show the same number of rows.
                nav.zoomInToMapRange(5);
                counts[0] = core.getInputDataSet().getNumRowsDisplayable();
                counts[1] = core.getMMTable().getTableModel().getRowCount();
                // Zooming out restores all 12 rows, so the shared core is left unzoomed.
                nav.zoomOut();
                counts[2] = core.getInputDataSet().getNumRowsDisplayable();
            }
        });
        assertTrue(counts[0] > 0 && counts[0] < 12);
        assertEquals(counts[0], counts[1]);
        assertEquals(12, counts[2]);
    }

    @Test
    public void theLastRegionBeforeTheBackgroundKeepsItsOwnColourAndTheBorderGetsTheBorderColour()
    {
        int last = ColorIndexMapping.backgroundIndex - 1;      // region 61 of a 4-level map
        // The colour given to the last region before the background must map back to that same
        // index.
        assertEquals(last, ColorIndexMapping.getRegionIndex(ColorIndexMapping.getColorForRegionIndex(last)));
        assertEquals(ColorIndexMapping.borderColor, ColorIndexMapping.getColorForRegionIndex(ColorIndexMapping.borderIndex));
    }

    @Test
    public void keysOfTheRegionFileChooseTheRegionsAfterAZoom() throws Exception
    {
        // level 0 keys: 4 for the left half, 6 for the right; level 1 keys: 8, 5, 2 by row
        File keys = Files.createTempDirectory("isonic-keys").toFile();
        // The header names the copied columns row, fips and name, then the two key columns added
        // below.
        String text = "row,fips,name,k0,k1\n";
        String[] rows = Files.readAllLines(new File("006_isonic/data/regions.csv").toPath()).toArray(new String[0]);
        for (int i = 1; i < rows.length; i++)
            text += rows[i] + "," + ((i - 1) % 4 < 2 ? 4 : 6) + "," + (8 - (i - 1) / 4 * 3) + "\n";
        Files.write(new File(keys, "regions.csv").toPath(), text.getBytes("UTF-8"));
        // The file name is given relative, climbing two folders to the sibling folder made above,
        // as for the framed map below.
        final MMStatCore core = IsonicSample.start("validRegionFileName", "../../" + keys.getName() + "/regions.csv");
        final String[] played = new String[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    AISAMapNavigate nav = core.getMMMap().getAisaMapNavigate();
                    nav.zoomInToMapRange(4);
                    // Zoom key 4 keeps the left half (columns 0 and 1). Key 8 then plays the top
                    // row of that half, which is regions 0 and 1.
                    nav.playMapRange(8);
                    played[0] = regionsOf(core.getMMMap().getAudMap().getCurrSoundingObjects());
                    core.getMMMap().getAudMap().changeToSounds(null, true);
                }
            });
        }
        finally {
            core.dispose();
        }
        assertEquals("[0, 1]", played[0]);
    }

    /**
     * The timeout makes the test fail instead of hang if the program does not finish starting on
     * the framed map.
     */
    @Test(timeout = 60000)
    public void mapFramedByABorderLineStarts() throws Exception
    {
        // the sample map with a one-pixel border line along its edge
        BufferedImage map = ImageIO.read(new File("006_isonic/map/map.png"));
        Graphics g = map.getGraphics();
        g.setColor(Color.black);
        // With width - 1 and height - 1, the rectangle lies exactly on the outermost pixels.
        g.drawRect(0, 0, map.getWidth() - 1, map.getHeight() - 1);
        g.dispose();
        File dir = Files.createTempDirectory("isonicmap").toFile();
        ImageIO.write(map, "png", new File(dir, "framed.png"));
        // read from map/ of the program's folder, both folders being in the temporary folder
        final MMStatCore core = IsonicSample.start("mapFileName", "../../" + dir.getName() + "/framed.png");
        try {
            SubMapInfoMosaic mosaic = core.getMMMap().getSubMapInfo().getMapInfoMosaic();
            Point p = mosaic.getEnlargedMosaicRegionAt(5).getRegionCenterPosition();
            // Region 5 must still be found by colour at its centre on the framed map.
            assertEquals(5, mosaic.getRegionIndex(p.x, p.y));
        }
        finally {
            core.dispose();
        }
    }

    /**
     * Keeps only NORMAL_STATE sounding objects, dropping any other kind, and formats their region
     * objects as a list string.
     */
    static String regionsOf(SoundingObjectCollection c)
    {
        Vector regions = new Vector();
        for (int i = 0; i < c.getSize(); i++)
            if (c.getSoundingObject(i).getObjectType() == SoundingObject.NORMAL_STATE)
                regions.add(c.getSoundingObject(i).getObject());
        return regions.toString();
    }
}
