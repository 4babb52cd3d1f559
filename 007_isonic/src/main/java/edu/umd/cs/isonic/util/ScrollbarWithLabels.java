/*
 * Wraps an AWT Scrollbar so that its value can reach the given maximum. The inner scrollbar's
 * maximum is kept at the outer maximum plus the visible amount, and getMaximum and setMaximum
 * convert between the two. User moves update the value label and are re-sent to this panel's
 * listeners.
 */
package edu.umd.cs.isonic.util;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A horizontal scrollbar with an optional title and a label showing its current value. Its
 * listeners get events whose source is this panel, not the inner scrollbar.
 */
public class ScrollbarWithLabels extends Panel implements Adjustable, AdjustmentListener {

  private Scrollbar scrollbar;
  private Label valueLabel;
  /**
   * Null while no listener is registered; AWTEventMulticaster chains several listeners into one.
   */
  private AdjustmentListener listeners = null;

  public ScrollbarWithLabels(String title, int value, int visible, int minimum, int maximum, int unit) {
    setLayout(new BorderLayout());
    if (title != null)
      add(new Label(title), BorderLayout.NORTH);
    // the scrollbar's top value is maximum - visible, and visible is at least 1
    scrollbar = new Scrollbar(Scrollbar.HORIZONTAL, value, Math.max(1, visible),
        minimum, maximum + Math.max(1, visible));
    scrollbar.setUnitIncrement(unit);
    scrollbar.setBlockIncrement(unit * 10);
    scrollbar.addAdjustmentListener(this);
    add(scrollbar, BorderLayout.CENTER);
    // The trailing spaces make the label start wider than the bare number, leaving room for longer
    // values.
    valueLabel = new Label(String.valueOf(value) + "     ");
    add(valueLabel, BorderLayout.EAST);
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    valueLabel.setText(String.valueOf(e.getValue()));
    // The event is re-sent with this panel as its source, so listeners never see the inner
    // scrollbar.
    if (listeners != null)
      listeners.adjustmentValueChanged(new AdjustmentEvent(this, e.getID(), e.getAdjustmentType(), e.getValue()));
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    scrollbar.setEnabled(enabled);
  }

  public int getOrientation() { return scrollbar.getOrientation(); }
  public void setUnitIncrement(int u) { scrollbar.setUnitIncrement(u); }
  public int getUnitIncrement() { return scrollbar.getUnitIncrement(); }
  public void setBlockIncrement(int b) { scrollbar.setBlockIncrement(b); }
  public int getBlockIncrement() { return scrollbar.getBlockIncrement(); }
  public void setMinimum(int min) { scrollbar.setMinimum(min); }
  public int getMinimum() { return scrollbar.getMinimum(); }
  public void setMaximum(int max) { scrollbar.setMaximum(max + scrollbar.getVisibleAmount()); }
  /**
   * Undoes the shift: with visible 10, an inner maximum of 110 reads as 100.
   */
  public int getMaximum() { return scrollbar.getMaximum() - scrollbar.getVisibleAmount(); }
  public void setVisibleAmount(int v) {
    // The outer maximum is read before the visible amount changes, so it is kept. E.g. maximum 100
    // going from visible 10 to 20 moves the inner maximum from 110 to 120.
    int max = getMaximum();
    int vis = Math.max(1, v);
    scrollbar.setValues(scrollbar.getValue(), vis, scrollbar.getMinimum(), max + vis);
  }
  public int getVisibleAmount() { return scrollbar.getVisibleAmount(); }

  public void setValue(int v) {
    scrollbar.setValue(v);
    // Programmatic changes fire no adjustment event, so the label is set here. It shows the value
    // read back, which the scrollbar may have clamped.
    valueLabel.setText(String.valueOf(scrollbar.getValue()));
  }

  public int getValue() { return scrollbar.getValue(); }

  public void addAdjustmentListener(AdjustmentListener l) {
    listeners = AWTEventMulticaster.add(listeners, l);
  }

  public void removeAdjustmentListener(AdjustmentListener l) {
    listeners = AWTEventMulticaster.remove(listeners, l);
  }
}
