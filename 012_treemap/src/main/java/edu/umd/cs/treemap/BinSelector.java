/*
 * Turns mouse actions on a horizontal bar into edits of a ColorBinning's upper limits. Nothing
 * reacts until setBinning has been called. valueAt and xOf map linearly between pixels and data
 * values, inside a PAD margin on each side. A press first looks for a mark within 3 pixels. A drag
 * then moves that limit, while a press away from any mark inserts a new limit. After each change
 * fireStateChanged refreshes the cached bin count, repaints and notifies the listeners in the
 * order they were added.
 */
package edu.umd.cs.treemap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A bar over the data range of a color binning with a mark at each inner
 * bin boundary. Dragging a mark moves that boundary; a click elsewhere adds
 * a boundary unless the number of bins is locked. Either makes the bins user
 * defined and tells the ChangeListeners.
 */
public class BinSelector extends JComponent {
    int binCount = 0;
    /** Index of the boundary being dragged or edited, negative when none. */
    int binEditing = -3;
    boolean isIntegerData = false;
    boolean isDateData = false;

    private ColorBinning binning = null;
    private boolean binLock = false;
    private ArrayList changeListeners = new ArrayList();
    /**
     * Margin in pixels on each side of the bar; both mappings use the width minus twice this.
     */
    private static final int PAD = 6;

    public BinSelector() {
        setPreferredSize(new Dimension(200, 18));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
        setToolTipText("Drag a mark to move a bin boundary; click to add one");
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (binning == null) {
                    return;
                }
                // boundaryAt returns -1 when no mark is near, which is what allows a new limit to
                // be added.
                binEditing = boundaryAt(e.getX());
                if (binEditing < 0 && !binLock) {
                    addBoundary(valueAt(e.getX()));
                }
            }

            public void mouseReleased(MouseEvent e) {
                binEditing = -3;
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (binning == null || binEditing < 0) {
                    return;
                }
                Number[] values = binning.getBinValues();
                double value = valueAt(e.getX());
                // The first limit may not pass the data minimum, and any other limit may not pass
                // the limit before it. binEditing + 1 is always in range because boundaryAt never
                // returns the last index. The strict bounds keep a dragged limit from crossing or
                // landing on a neighbour.
                double low = (binEditing == 0) ? binning.getDataMin().doubleValue()
                        : values[binEditing - 1].doubleValue();
                double high = values[binEditing + 1].doubleValue();
                if (value > low && value < high) {
                    // setBinType(3) recomputes, and user-defined limits whose count still matches
                    // binCount are kept, so only the dragged limit changes.
                    binning.setBinType(3);
                    binning.setBinValue(binEditing, new Double(value));
                    fireStateChanged();
                }
            }
        });
    }

    void setBinning(ColorBinning binning) {
        this.binning = binning;
        binCount = binning.getBinCount();
        isIntegerData = binning.isIntegerData();
        isDateData = binning.isDateData();
        repaint();
    }

    void setBinLock(boolean lock) {
        binLock = lock;
    }

    void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    void fireStateChanged() {
        binCount = binning.getBinCount();
        repaint();
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < changeListeners.size(); i++) {
            ((ChangeListener) changeListeners.get(i)).stateChanged(event);
        }
    }

    private void addBoundary(double value) {
        Number[] values = binning.getBinValues();
        double[] newValues = new double[values.length + 1];
        int j = 0;
        for (int i = 0; i < values.length; i++) {
            // The test j == i allows only one insertion, placed before the first larger limit. For
            // example, 15 into [10, 20] gives [10, 15, 20].
            if (j == i && value < values[i].doubleValue()) {
                newValues[j++] = value;
            }
            newValues[j++] = values[i].doubleValue();
        }
        // A value not below the last limit is never inserted, so j stays one short and the binning
        // is left unchanged.
        if (j < newValues.length) {
            return;
        }
        binning.setBinValues(newValues);
        fireStateChanged();
    }

    private double valueAt(int x) {
        double min = binning.getDataMin().doubleValue();
        double max = binning.getDataMax().doubleValue();
        // With min 0, max 100 and width 212, the usable width is 200, so x = 106 maps to 50.
        // Math.max keeps a bar narrower than 2 * PAD from dividing by zero or a negative width.
        return min + (max - min) * (x - PAD) / Math.max(1, getWidth() - 2 * PAD);
    }

    private int xOf(double value) {
        double min = binning.getDataMin().doubleValue();
        double max = binning.getDataMax().doubleValue();
        // If all data values are equal, the divisor falls back to 1 and every mark sits at PAD.
        return PAD + (int) ((getWidth() - 2 * PAD) * (value - min) / ((max > min) ? max - min : 1));
    }

    /** The inner boundary within 3 pixels of x, or -1. */
    private int boundaryAt(int x) {
        Number[] values = binning.getBinValues();
        // The last limit is the data maximum and gets no mark, so the loop stops one short of it.
        for (int i = 0; i < values.length - 1; i++) {
            if (Math.abs(xOf(values[i].doubleValue()) - x) <= 3) {
                return i;
            }
        }
        return -1;
    }

    public void paintComponent(Graphics g) {
        g.setColor(Color.lightGray);
        // The gray bar is inset by PAD at the sides and 4 pixels at the top and bottom; each mark
        // is 3 pixels wide and spans the full height.
        g.fillRect(PAD, 4, getWidth() - 2 * PAD, getHeight() - 8);
        if (binning == null) {
            return;
        }
        Number[] values = binning.getBinValues();
        g.setColor(Color.black);
        for (int i = 0; i < values.length - 1; i++) {
            int x = xOf(values[i].doubleValue());
            g.fillRect(x - 1, 0, 3, getHeight());
        }
    }
}
