/*
 * Checks the CSV reader that the configuration, region and data sheets go through, using a small
 * in-memory sheet. It covers trimmed cells, quoted commas, doubled quotes, a skipped blank line, a
 * short row and a read past the last row.
 */
package edu.umd.cs.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The reader of the configuration, region and data sheets.
 */
public class CSVDataSetTest {

    @Test
    public void quotedCellsShortRowsAndTheEndOfTheSheet() throws Exception
    {
        // The blank second line is skipped and spaces are trimmed, so " name " becomes name; a
        // quoted comma stays inside its cell, and "" inside quotes turns into one quote.
        CSVDataSet sheet = new CSVDataSet(new ByteArrayInputStream(
                "fips, name ,x\n\n 10 ,\"Lake, North\",\"say \"\"hi\"\"\"\n20,South\n".getBytes("UTF-8")));
        assertEquals(3, sheet.getNumRows());
        assertEquals(3, sheet.getNumColumns());
        // getCellContent takes the column first and then the row: column 1 of row 0 is the header
        // cell name.
        assertEquals("name", sheet.getCellContent(1, 0));
        assertEquals("10", sheet.getCellContent(0, 1));
        assertEquals("Lake, North", sheet.getCellContent(1, 1));
        assertEquals("say \"hi\"", sheet.getCellContent(2, 1));
        // The last row has only two cells, so the third column reads as null.
        assertNull(sheet.getCellContent(2, 2));
        // The sheet has no row 3, so the read throws ArrayIndexOutOfBoundsException.
        try {
            sheet.getCellContent(0, 3);
            org.junit.Assert.fail("past the last row");
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // the configuration reader stops here
        }
    }
}
