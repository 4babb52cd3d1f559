/*
 * Drives iSonic through IsonicSample to check three things: the data and views after start, the
 * map window's key handling with its printed MIDI and speech lines and trace file, and tab
 * switching between views. Tests that call core() share one program and its folder, so selections
 * and trace lines carry over from one test to the next. The tab test starts its own instance with
 * the scatterplot disallowed and disposes it in a finally block. Output is captured with
 * printedBy, which runs the task on the event thread and then waits the given milliseconds for
 * delayed sounds.
 */
package edu.umd.cs.isonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Start, keys on the map window, trace and view switching.
 */
public class MMStatTest {

    @Test
    public void startReadsConfigDataAndMapAndShowsTheMap() throws Exception
    {
        MMStatCore core = IsonicSample.core();
        assertEquals(12, core.getInputDataSet().getNumRows());
        assertEquals(4, core.getInputDataSet().getNumAttributes());
        assertEquals("Fairhaven", core.getInputDataSet().getRegionName(5));
        assertNotNull(core.getMMTable());
        assertNotNull(core.getMMScatterplot());
        // The map's visual component being the content pane's first child means the map is the
        // view shown after start.
        assertSame(core.getMMMap().getVizComponent(), core.getContentPane().getComponent(0));
        String welcome = IsonicSample.printedBy(new Runnable() {
            public void run() { IsonicSample.coreNow().playWelcome(0); }
        }, 3500);
        assertTrue(welcome, welcome.contains("[midi] note on channel " + AudioParametersMidi.VALUE_CHANNEL_IN));
        assertTrue(welcome, welcome.contains("[speech] Welcome to iSonic"));
    }

    @Test
    public void mapKeysPlaySpeakAndGoToTheTrace() throws Exception
    {
        final MMStatCore core = IsonicSample.core();
        final Component map = core.getMMMap().getVizMap();
        // The presses are dispatched one after another on the event thread, inside a single task.
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() {
                press(map, KeyEvent.VK_NUMPAD0, 0);
                press(map, KeyEvent.VK_L, 0);
                press(map, KeyEvent.VK_A, 0);
                press(map, KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK);
            }
        }, 500);
        // The unselect message counts one region, so exactly one region was selected before the
        // last press.
        assertTrue(printed, printed.contains("[midi] note on"));
        assertTrue(printed, printed.contains("[speech] select "));
        assertTrue(printed, printed.contains("[speech] selected regions only"));
        assertTrue(printed, printed.contains("[speech] unselect all the 1 regions"));
        // This batch's printed output is discarded. It only adds key lines to the trace before the
        // file is read.
        IsonicSample.printedBy(new Runnable() {
            public void run() {
                press(map, KeyEvent.VK_A, 0);
                press(map, KeyEvent.VK_A, 0);
                press(map, KeyEvent.VK_A, 0);
                press(map, KeyEvent.VK_A, 0);
                press(map, KeyEvent.VK_S, 0);
            }
        }, 100);
        // Exactly one trace file may exist, so every key press of the shared program goes into the
        // same file, named after the -uid value "test".
        File[] traces = new File(IsonicSample.dir, "trace").listFiles();
        assertEquals(1, traces.length);
        assertTrue(traces[0].getName().endsWith("_test.txt"));
        String trace = new String(Files.readAllBytes(traces[0].toPath()), "UTF-8");
        // Trace lines record the key as k= followed by its numeric KeyEvent code.
        assertTrue(trace, trace.contains(",k=" + KeyEvent.VK_NUMPAD0) && trace.contains(",play 0"));
        assertTrue(trace, trace.contains(",k=" + KeyEvent.VK_A + ",circle feedback set"));
    }

    @Test
    public void tabSkipsTheViewThatIsNotAllowed() throws Exception
    {
        final MMStatCore core = IsonicSample.start("allowScatterplot", "FALSE");
        try {
            assertEquals(null, core.getMMScatterplot());
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                // Moving focus on from the map must land on the table, since no scatterplot was
                // created. Moving on from the table returns to the map.
                public void run() { core.transferFocus(core.getMMMap()); }
            });
            assertSame(core.getMMTable().getVizComponent(), core.getContentPane().getComponent(0));
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { core.transferFocus(core.getMMTable()); }
            });
            assertSame(core.getMMMap().getVizComponent(), core.getContentPane().getComponent(0));
        }
        finally {
            core.dispose();
        }
    }

    /**
     * Builds a KEY_PRESSED event with no character and dispatches it straight to the component,
     * whatever has focus. No KEY_TYPED or KEY_RELEASED follows.
     */
    static void press(Component c, int keyCode, int modifiers)
    {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
                keyCode, KeyEvent.CHAR_UNDEFINED));
    }
}
