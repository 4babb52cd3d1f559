/*
 * Runs keyboard commands of the table (sorting, cancelling sorting, moving the current cell,
 * changing navigation resolution, locking rows and changing the information level) by calling
 * MMTable and its AISATableNavigate directly. It then checks row order, positions, table model
 * events and the printed speech. Values read inside a runnable are stored in final arrays, so the
 * test thread can assert on them after the runnable finishes. Each test undoes its sorting or
 * level change at the end, since all of them use the table that IsonicSample.core() hands out.
 */
package edu.umd.cs.isonic.mmtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.IsonicSample;

import java.awt.Point;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/**
 * Sorting and moving through the table.
 */
public class MMTableTest {

    @Test
    public void sortMoveAndCancelSorting() throws Exception
    {
        final MMTable table = IsonicSample.core().getMMTable();
        // One slot per reading; getRegionIndex gives the region index of the row shown at a view
        // position, so the sorted order shows up as indices.
        final int[] r = new int[6];
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() {
                AISATableNavigate navigate = table.getAisaTableNavigate();
                table.setCurrCellPosInView(new Point(1, 0));
                table.resortCurrColumn(false, false);           // O: Population ascending
                r[0] = table.getRegionIndex(0);
                r[1] = table.getRegionIndex(11);
                table.resortCurrColumn(false, false);           // O again: descending
                r[2] = table.getRegionIndex(0);
                // Back to row 0 before moving down, so one DOWN step leaves the cursor on row 1.
                table.setCurrCellPosInView(new Point(1, 0));
                navigate.navigateToSoundObjectSetInDirection(AISATableNavigate.DOWN);
                r[3] = navigate.getCurrCellPositionInView().y;
                navigate.changeNavigationResolution();          // M: row and column mode
                navigate.navigateToSoundObjectSetInDirection(AISATableNavigate.RIGHT);
                // In row and column mode a RIGHT move sounds the whole next column, so the range
                // height counts rows rather than one cell.
                r[4] = navigate.getCurrSoundingRange().height;
                // A second press of M, pairing the first one.
                navigate.changeNavigationResolution();
                table.cancelAllSorting();                       // Ctrl+O
                // After Ctrl+O the view is back in data order, so row 0 holds region 0.
                r[5] = table.getRegionIndex(0);
                table.stopCurrAuditoryFeedback();
            }
        }, 200);
        assertEquals(8, r[0]);      // Ivydale, 5000
        assertEquals(5, r[1]);      // Fairhaven, 91000
        // Descending puts Fairhaven, the largest Population, first.
        assertEquals(5, r[2]);
        assertEquals(1, r[3]);
        assertEquals(13, r[4]);     // the header and the 12 rows of the column
        assertEquals(0, r[5]);
        assertTrue(printed, printed.contains("[speech] ascending"));
        assertTrue(printed, printed.contains("[speech] descending"));
        // Moving RIGHT from Population in row and column mode speaks the next column's name.
        assertTrue(printed, printed.contains("[speech] Median Income"));
    }

    @Test
    public void plusAndMinusChangeWhatACellSays() throws Exception
    {
        final MMTable table = IsonicSample.core().getMMTable();
        final InteractionParameters parameters = IsonicSample.core().getInteractionParameters();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                parameters.setInformationDetailLevel(table, 3);
                table.setCurrCellPosInView(new Point(1, 0));    // Ashford, Population
                table.getAisaTableNavigate().navigateToSoundObjectSetInDirection(AISATableNavigate.RIGHT);
            }
        });
        // Called before capturing, so that the speech from the setup is not part of plus.
        IsonicSample.flush(500);
        String plus = IsonicSample.printedBy(new Runnable() {
            public void run() { parameters.adjustInformationDetailLevel(table, 1); }
        }, 2000);
        String minus = IsonicSample.printedBy(new Runnable() {
            public void run() { parameters.adjustInformationDetailLevel(table, -1); }
        }, 2000);
        table.stopCurrAuditoryFeedback();
        // Restores level 2 for later tests on the same core.
        parameters.setInformationDetailLevel(table, 2);
        // At level 4 the cell speaks row name, column name and value; back at 3 it speaks only row
        // name and value, and the line separator checks that nothing follows the value.
        assertTrue(plus, plus.contains("[speech] Ashford Median Income is 41000"));
        assertTrue(minus, minus.contains("[speech] Ashford 41000" + System.lineSeparator()));
    }

    @Test
    public void selectingARowOfTheSortedTableRefreshesThatRow() throws Exception
    {
        final MMTable table = IsonicSample.core().getMMTable();
        final int[] refreshed = {-1};
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The listener is attached only around the first lock, so refreshed holds the
                // first row of that event alone.
                TableModelListener listener = new TableModelListener() {
                    public void tableChanged(TableModelEvent e) { refreshed[0] = e.getFirstRow(); }
                };
                table.setCurrCellPosInView(new Point(1, 0));
                table.resortCurrColumn(false, false);           // O: Population ascending
                table.getTableSorter().addTableModelListener(listener);
                table.toggleRowLock(0);                         // L on Ivydale, the first row shown
                table.getTableSorter().removeTableModelListener(listener);
                table.toggleRowLock(0);
                table.cancelAllSorting();
            }
        });
        // 0 is Ivydale's place in the sorted view, not its data index 8, so the event names the
        // row as the sorter shows it.
        assertEquals(0, refreshed[0]);
    }
}
