/*
 * Builds a help panel for the shared core, steps through its hyperlinks and follows some of them.
 * It checks from the printed speech that topics and page text are read. Following a link to a .wav
 * file prints a speech wave line with that file's path.
 */
package edu.umd.cs.isonic.help;

import static org.junit.Assert.assertTrue;

import edu.umd.cs.isonic.IsonicSample;

import org.junit.Test;

/**
 * Moving through the help links and following them.
 */
public class HelpPanelTest {

    @Test
    public void downSpeaksTopicsAndEnterFollowsPageOrWave() throws Exception
    {
        final HelpPanel[] help = new HelpPanel[1];
        IsonicSample.printedBy(new Runnable() {
            // Built in its own printedBy call, so whatever construction prints stays out of the
            // text checked below.
            public void run() { help[0] = new HelpPanel(IsonicSample.coreNow()); }
        }, 0);
        String printed = IsonicSample.printedBy(new Runnable() {
            public void run() {
                help[0].goToNextHyperlink();
                help[0].goToNextHyperlink();
                help[0].enterCurrHyperlink();           // table.html
                help[0].goToNextHyperlink();
                help[0].enterCurrHyperlink();           // back to stepByStep.html
                // Five moves from the start of stepByStep.html reach the sounds.wav link, given
                // that page's link order.
                for (int i = 0; i < 5; i++)
                    help[0].goToNextHyperlink();
                help[0].enterCurrHyperlink();           // sounds.wav
            }
        }, 0);
        assertTrue(printed, printed.contains("[speech] The table.  reads the regions"));
        assertTrue(printed, printed.contains("[speech] The table. Rows are regions and columns are variables."));
        assertTrue(printed, printed.contains("[speech] Back to the start."));
        assertTrue(printed, printed.contains("[speech] Help."));
        assertTrue(printed, printed.contains("[speech wave] ") && printed.contains("doc/sounds.wav"));
    }
}
