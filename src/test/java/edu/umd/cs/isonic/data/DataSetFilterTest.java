/*
 * Checks, on the shared sample data set, the lookup table's stop values, the category assigned to
 * a value within a range, and the filter's record of regions moved out and back in across
 * successive filter calls on different attributes.
 */
package edu.umd.cs.isonic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.isonic.IsonicSample;

import org.junit.Test;

/**
 * The rules the filter and the sounds rest on: slider stops, value categories and ranges.
 */
public class DataSetFilterTest {

    @Test
    public void stopsCategoriesAndRangesOfPopulation() throws Exception
    {
        DataSet data = IsonicSample.core().getInputDataSet();
        LookupTable stops = data.getDataLookupTable(0);
        assertEquals("8000", stops.getStopValue(new IntVal(5000), 1).getString());
        assertEquals("8000", stops.getStopValue(new IntVal(9000), 2).getString());
        // 91000, the largest population, stays put with argument 1, and 5000, the smallest, stays
        // put with argument 2. 5000 with argument 1 moves on to 8000.
        assertEquals("91000", stops.getStopValue(new IntVal(91000), 1).getString());
        assertEquals("5000", stops.getStopValue(new IntVal(5000), 2).getString());

        ValueCategoryChooser chooser = new ValueCategoryChooser(data.getMin(0), data.getMax(0), 3);
        assertEquals(0, chooser.getCategory(new IntVal(5000)));
        // Three categories between the population minimum and maximum: 48000 falls in the middle
        // one.
        assertEquals(1, chooser.getCategory(new IntVal(48000)));
        assertEquals(2, chooser.getCategory(new IntVal(91000)));

        DataSetFilter filter = new DataSetFilter(data);
        filter.filter(2, new FloatVal(4.0f), new FloatVal(8.6f), -1);
        // Unemployment 3.2 (Fairhaven), 3.9 (Dunmore) and 3.5 (Juniper) are below 4.0
        assertEquals(3, filter.getRegionsChangedToOut().size());
        assertTrue(filter.isRegionFiltered(5) && filter.isRegionFiltered(3) && filter.isRegionFiltered(9));
        filter.filter(0, new IntVal(60000), new IntVal(91000), 1);
        // After the population filter, none of the regions taken out by unemployment comes back.
        assertEquals(0, filter.getRegionsChangedToIn().size());
        filter.filter(2, new FloatVal(3.2f), new FloatVal(8.6f), -1);
        // back in by unemployment; only the three above 60000 pass population
        assertFalse(filter.isRegionFiltered(3) || filter.isRegionFiltered(5) || filter.isRegionFiltered(9));
        assertTrue(filter.isRegionFiltered(0));
        // Counts only the regions that came back in this last call.
        assertEquals(3, filter.getRegionsChangedToIn().size());
    }
}
