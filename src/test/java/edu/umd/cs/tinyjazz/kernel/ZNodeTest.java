/*
 * Checks that animatePosition moves a node gradually instead of jumping to the end. It starts a
 * two-second move from x 0 to x 100 on the Swing event thread. It then reads the translation on
 * that thread every 50 ms, at most 30 times, until one reading falls strictly between the two
 * ends.
 */
package edu.umd.cs.tinyjazz.kernel;

import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ZNodeTest {

    @Test
    public void animatePositionMovesTheNodeThroughIntermediatePlaces() throws Exception {
        final ZNode node = new ZNode();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                node.animatePosition(new Point2D.Double(0, 0), new Point2D.Double(100, 0), 2000);
            }
        });
        // A one-element array lets the event-thread runnable hand each reading back to the test
        // thread.
        final double[] x = new double[1];
        boolean between = false;
        for (int i = 0; i < 30 && !between; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    x[0] = node.getTranslation().getX();
                }
            });
            between = x[0] > 0 && x[0] < 100;
        }
        assertTrue("x stayed at " + x[0], between);
    }
}
