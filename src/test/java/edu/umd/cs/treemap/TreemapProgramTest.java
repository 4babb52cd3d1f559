/*
 * Opens a small sales TM3 file in TreemapProgram once for the whole class, checks the parsed tree,
 * attribute types and dates against the rows, and then drives the control panel and the view to
 * check filtering, regrouping, coloring and mouse picking. Every test shares the static program
 * and model. The filter, hierarchy and color tests put those settings back before they end, so
 * later tests see all leaves passing and the data's own hierarchy. The partition test does not
 * touch the program: it builds its own nodes and calls the static layout methods directly.
 */
package edu.umd.cs.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens a TM3 file in the treemap program (under Xvfb) and drives the view
 * and the control panel the way the user does.
 */
public class TreemapProgramTest {
    /**
     * The first line names four attributes and the second gives their types. Each row holds the
     * four values followed by three labels that become the continent, country and city levels, so
     * the root has three children and Boston sits under USA under North America. Sales run from 40
     * to 120, and Profit runs from -2.5 to 3.5.
     */
    static final String DATA = "Sales\tProfit\tRegion\tOpened\n"
            + "INTEGER\tFLOAT\tSTRING\tDATE\n"
            + "120\t3.5\tEast\t01/15/2001\tNorth America\tUSA\tBoston\n"
            + "80\t-1.25\tEast\t06/01/1999\tNorth America\tUSA\tNew York\n"
            + "45\t-0.5\tWest\t11/02/2000\tNorth America\tCanada\tToronto\n"
            + "60\t2.0\tWest\t11/30/2000\tEurope\tFrance\tParis\n"
            + "40\t-2.5\tSouth\t07/07/1998\tEurope\tFrance\tMarseille\n"
            + "90\t3.0\tEast\t10/10/2002\tAsia\tJapan\tTokyo\n";

    /**
     * Set once in open and read by every test, so a change one test makes to the panel or model is
     * still there for the next test.
     */
    static TreemapProgram program;
    static TreemapModel model;
    static File dir;

    static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @BeforeClass
    public static void open() throws Exception {
        // The temporary file is used only to get a unique name: it is deleted and recreated as a
        // directory that holds the TM3 file.
        dir = File.createTempFile("treemap", "");
        dir.delete();
        dir.mkdir();
        File file = write(dir, "sales.tm3", DATA);
        // The path is passed as if it came from the command line, and the test then reads the
        // parsed model from the program's field.
        program = new TreemapProgram(new String[] {file.getPath()});
        model = program.model;
        assertNotNull("the file opens", model);
    }

    @AfterClass
    public static void close() {
        program.dispose();
    }

    /**
     * Each city name appears once in DATA, so a lookup by name finds exactly one leaf.
     */
    static TreemapNode leaf(String name) {
        return model.findNode(name);
    }

    @Test
    public void readsTheTreeTypesAndDatesOfATm3File() throws Exception {
        TreemapNode root = model.getRoot();
        assertEquals("sales.tm3", root.getName());
        assertEquals(3, root.getChildren().length);
        // There are three levels below the root (continent, country, city), taken from the three
        // trailing labels on each row.
        assertEquals(3, model.getMaximumDepth());
        TreemapNode boston = leaf("Boston");
        assertEquals("USA", boston.getParent().getName());
        assertEquals("North America", boston.getParent().getParent().getName());
        // The attribute index follows the column order, and each value's Java type follows the
        // second header line: INTEGER gives an Integer and FLOAT gives a Float.
        assertEquals(new Integer(120), boston.getAttribute(0));
        assertEquals(new Float(3.5f), boston.getAttribute(1));
        assertEquals("East", boston.getAttribute(2));
        // A DATE column is flagged in the model and stored as an Integer day count from getDays.
        // getDate turns that count back into the same MM/dd/yyyy text.
        assertTrue(model.getdateAttribute()[3]);
        long days = TreemapModel.getDays(new SimpleDateFormat("MM/dd/yyyy").parse("01/15/2001"));
        assertEquals(new Integer((int) days), boston.getAttribute(3));
        assertEquals("01/15/2001", TreemapModel.getDate(((Integer) boston.getAttribute(3)).intValue()));
        // a leaf's ID is its row
        assertEquals(3, leaf("Paris").getID());
    }

    @Test
    public void aSummerDateKeepsItsDayWhereClocksChange() throws Exception {
        // The default zone is saved and restored in finally so other tests keep it. New York moves
        // its clocks, so a July midnight lies an hour off standard time, and the day count must
        // still round-trip to the same date.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            long days = TreemapModel.getDays(new SimpleDateFormat("MM/dd/yyyy").parse("07/04/2004"));
            assertEquals("07/04/2004", TreemapModel.getDate((int) days));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void everyPartitionMethodFillsTheRectangleInProportionToSize() {
        // The sizes add up to 23 and the 600 by 400 rectangle has an area of 240000, so each item
        // should get 240000 * size / 23. For example, the size 6 item should get about 62608.7.
        double[] sizes = {6, 5, 4, 3, 2, 2, 1};
        // The method numbers 0 to 2 are matched against the model's constants, and whichever is
        // not slice-and-dice or squarified falls to strip.
        for (int method = 0; method < 3; method++) {
            TreemapNode[] items = new TreemapNode[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                items[i] = new TreemapNode(0, 1);
                items[i].setSize(sizes[i]);
            }
            double[][] rects = new double[items.length][];
            if (method == TreemapModel.SLICE_AND_DICE) {
                Treemap.sliceAndDice(items, rects, 10, 20, 600, 400, true);
            } else if (method == TreemapModel.SQUARIFIED) {
                Treemap.squarify(items, rects, 10, 20, 600, 400);
            } else {
                Treemap.strip(items, rects, 10, 20, 600, 400);
            }
            double area = 0;
            for (int i = 0; i < items.length; i++) {
                double[] r = rects[i];
                // The rectangle starts at (10, 20) and ends at (610, 420). The 1e-6 slack allows
                // for floating-point rounding in the layout.
                assertTrue("inside, method " + method, r[0] >= 10 - 1e-6 && r[1] >= 20 - 1e-6
                        && r[0] + r[2] <= 610 + 1e-6 && r[1] + r[3] <= 420 + 1e-6);
                assertEquals("proportional, method " + method, 240000 * sizes[i] / 23, r[2] * r[3], 1e-6);
                area += r[2] * r[3];
            }
            // The areas must add up to the whole 240000, so together the items fill the rectangle.
            assertEquals(240000, area, 1e-6);
        }
    }

    @Test
    public void theNumericFilterDimsAndAutoHideHidesFailingLeaves() {
        ControlPanel panel = program.controlPanel;
        // Slider 0 filters Sales. A lower bound of 60 fails Toronto (45) and Marseille (40), while
        // Paris at exactly 60 still passes.
        panel.numericalAttributeSliders[0].setValue(60);
        assertFalse(leaf("Toronto").isFilterPassing());
        assertTrue(leaf("Paris").isFilterPassing());
        // Without auto-hide, a leaf that fails the filter stays visible.
        assertTrue(leaf("Toronto").isVisible());
        panel.autoCheck.setSelected(true);
        assertFalse(leaf("Toronto").isVisible());
        assertFalse(leaf("Marseille").isVisible());
        assertTrue(leaf("Boston").isVisible());
        // This matches the six rows less the two hidden leaves.
        assertEquals(4, model.getVisibleNodes());
        panel.autoCheck.setSelected(false);
        // Moving the slider back to its minimum lets every leaf pass again for later tests.
        panel.numericalAttributeSliders[0].setValue(panel.numericalAttributeSliders[0].getMinimum());
        assertTrue(leaf("Toronto").isVisible());
        assertTrue(leaf("Toronto").isFilterPassing());
    }

    @Test
    public void hierarchyLevelsAndBinsRegroupTheLeaves() {
        ControlPanel panel = program.controlPanel;
        // After clearing all levels, adding the selected Region row makes the regions the only
        // grouping. Tokyo's row says East, so Tokyo lands in the East group.
        panel.hierarchyAction(3); // remove all levels
        panel.attributeTable.setRowSelectionInterval(3, 3); // Region
        panel.hierarchyAction(0);
        HashSet names = new HashSet();
        TreemapNode[] groups = model.getRoot().getChildren();
        for (int i = 0; i < groups.length; i++) {
            names.add(groups[i].getName());
        }
        assertEquals(3, names.size());
        assertTrue(names.contains("East") && names.contains("West") && names.contains("South"));
        assertEquals("East", leaf("Tokyo").getParent().getName());

        // Sales in two equally spaced bins above the regions
        panel.attributeTable.setRowSelectionInterval(1, 1);
        // Two equally spaced Sales bins over 40 to 120 split at 80. That puts Boston (120) and
        // Tokyo (90) together, and Marseille (40) and Toronto (45) together in the other bin.
        panel.hierarchyBinTypeCombo.setSelectedIndex(1);
        panel.hierarchyBinCount.setValue(new Integer(2));
        panel.hierarchyAction(7);
        panel.hierarchyTable.clearSelection();
        panel.hierarchyAction(3);
        panel.hierarchyAction(0);
        groups = model.getRoot().getChildren();
        assertEquals(2, groups.length);
        assertEquals(leaf("Boston").getParent(), leaf("Tokyo").getParent());
        assertEquals(leaf("Marseille").getParent(), leaf("Toronto").getParent());
        assertFalse(leaf("Boston").getParent() == leaf("Toronto").getParent());

        panel.hierarchyAction(4); // reset to the hierarchy of the data
        assertEquals("USA", leaf("Boston").getParent().getName());
    }

    @Test
    public void colorBinsColorTheLeavesFromNegativeToPositive() {
        ControlPanel panel = program.controlPanel;
        // Combo index 2 picks attribute 1, Profit. The highest profit (Boston, 3.5) gets the
        // positive color, the lowest (Marseille, -2.5) gets the negative color, and New York's
        // -1.25 gets a red-only shade in between.
        panel.colorCombo.setSelectedIndex(2); // Profit
        assertEquals(1, model.getColorAttribute());
        assertEquals(TreemapModel.POSITIVE_COLOR, leaf("Boston").getColor());
        assertEquals(TreemapModel.NEGATIVE_COLOR, leaf("Marseille").getColor());
        Color newYork = leaf("New York").getColor();
        assertTrue(newYork.getRed() > 0 && newYork.getGreen() == 0);

        // Four equal bins over -2.5 to 3.5 are 1.5 wide, so the first boundary is -1.0 and the
        // maximum 3.5 falls in the last bin, index 3.
        panel.binCountSpinner.setValue(new Integer(4));
        panel.binTypeCombo.setSelectedIndex(1);
        ColorBinning bins = model.getColorBinning(1);
        assertEquals(4, bins.getBinCount());
        assertEquals(-2.5 + 1.5, bins.getBinValues()[0].doubleValue(), 1e-6);
        assertEquals(3, bins.getBinIndex(new Float(3.5f)));
        // Putting the color combo back to index 0 undoes the Profit coloring for later tests.
        panel.colorCombo.setSelectedIndex(0);
    }

    @Test
    public void clickingANodeShowsItsDetails() throws Exception {
        final Treemap treemap = program.treemap;
        // The layout and the events run on the Swing thread through invokeAndWait, so Paris has
        // its bounds before they are read and the events have been handled before the assertions
        // run.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                treemap.layoutTreemap();
                Rectangle r = model.findNode("Paris").getBounds();
                // The center of Paris's rectangle lies inside it.
                int x = r.x + r.width / 2;
                int y = r.y + r.height / 2;
                // The move sets the node under the cursor, and the button 1 release with a click
                // count of 1 makes Paris the left-clicked node.
                treemap.dispatchEvent(new MouseEvent(treemap, MouseEvent.MOUSE_MOVED, 0L, 0, x, y, 0, false));
                treemap.dispatchEvent(new MouseEvent(treemap, MouseEvent.MOUSE_RELEASED, 0L,
                        MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(leaf("Paris"), treemap.getNodeUnderCursor());
        assertEquals(leaf("Paris"), treemap.getNodeLeftClick());
        assertEquals("Paris", program.getAttributePanel().getTable().getValueAt(0, 1));
    }
}
