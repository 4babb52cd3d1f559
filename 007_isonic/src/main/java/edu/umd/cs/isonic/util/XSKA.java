/*
 * Keyboard handler for an XSlider. On key press, the up and down keys step whichever part
 * getLastThumbChanged reports: 1 for the right thumb, -1 for the left thumb, 0 for the bar. On key
 * release, the left and right keys send an AdjustmentEvent to the slider's adjustment listener, if
 * one is set. The two public flags are written from outside by the slider's mouse listeners.
 */
package edu.umd.cs.isonic.util;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class XSKA extends KeyAdapter {
  XSlider slider;

  /**
   * Set true when the mouse moves over the right thumb and false over the left thumb; keyReleased
   * branches on it.
   */
  public boolean rightThumb = false;
  /**
   * Set true when the mouse is clicked inside the mid bar, and cleared when the mouse moves over
   * either thumb.
   */
  public boolean midBarClicked = false;

  public XSKA(XSlider oldbie) {
    slider = oldbie;
  }

  /**
   * Any other value from getLastThumbChanged, and any key other than up or down, leaves the slider
   * unchanged.
   */
  public void keyPressed(KeyEvent e) { 
    // up/down keys step the thumb (or the bar) that changed last
    if (slider.getLastThumbChanged() == 1) {
      if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        slider.unitDecrementRight(401);
      }
      if (e.getKeyCode() == KeyEvent.VK_UP) {
        slider.unitIncrementRight(401);
      }
    }
    else if (slider.getLastThumbChanged() == -1) {
      if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        slider.unitDecrementLeft(401);
      }
      if (e.getKeyCode() == KeyEvent.VK_UP) { 
        slider.unitIncrementLeft(401);
      }
    }
    else if (slider.getLastThumbChanged() == 0) {
      if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        slider.unitDecrementBar(401);
      }
      if (e.getKeyCode() == KeyEvent.VK_UP) { 
        slider.unitIncrementBar(401);
      }
    }
  }

  /**
   * Notifies the slider's adjustment listener when the left or right key is released.
   */
  public void keyReleased(KeyEvent e) {
    // With no listener set, the method returns before any event is built.
    AdjustmentListener temp = slider.getAdjustmentListener();
    if (temp == null) {
      return;
    }

    if (rightThumb) {
      if (e.getKeyCode() == KeyEvent.VK_LEFT) {
        // The left key always sends UNIT_DECREMENT and the right key UNIT_INCREMENT.
        temp.adjustmentValueChanged(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, 402));
      }
      if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
        temp.adjustmentValueChanged(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_INCREMENT, 402));
      }
    }
    else {
      if (e.getKeyCode() == KeyEvent.VK_LEFT) {
        temp.adjustmentValueChanged(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, 402));
      }
      if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
        temp.adjustmentValueChanged(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_INCREMENT, 402));
      }
    }
  }

} // end XSKA
