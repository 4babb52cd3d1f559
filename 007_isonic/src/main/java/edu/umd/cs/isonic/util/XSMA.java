/*
 * Mouse-button handler for an XSlider. The setters hand it the shapes it hit-tests. A press picks
 * one region and either starts a drag or fine-tuning mode on the shared XSMoA, or steps a thumb by
 * a block at once. A release clears every mode, restores the thumbs, glows and cursor, and then
 * notifies the slider's adjustment listener. The thumb and mid-block shapes must be set before the
 * first press, release or click, because contains is called on them directly.
 */
package edu.umd.cs.isonic.util;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/* mouse pressed AND released in this class */
class XSMA extends MouseAdapter {

  XSlider slider;
  /**
   * The same key adapter instance is shared with the motion listener, so flags set here and there
   * reach one object.
   */
  XSKA keyAdapter; 
  /**
   * mousePressed writes drag modes and start x values into this object, and its mouseDragged reads
   * them back.
   */
  XSMoA motionListener;

  Polygon leftIArrow;
  Polygon rightIArrow;
  Polygon leftDArrow;
  Polygon rightDArrow;

  /**
   * These are hit-test shapes set through the setters.
   */
  Polygon leftThumb, rightThumb;
  Polygon midBlock;

  /**
   * These blocks belong to this handler and are distinct from slider.leftBlock and
   * slider.rightBlock, which mousePressed tests later.
   */
  public Rectangle leftBlock;
  public Rectangle rightBlock;

  XSMA(XSlider oldbie, XSMoA weird, XSKA ka) {
    slider = oldbie;
    motionListener = weird;
    keyAdapter = ka;
  }

  public void setLeftIArrow(Polygon lia) {
    leftIArrow = lia;
  }

  public void setLeftDArrow(Polygon lda) {
    leftDArrow = lda;
  }

  public void setRightIArrow(Polygon ria) {
    rightIArrow = ria;
  }

  public void setRightDArrow(Polygon rda) {
    rightDArrow = rda;
  }

  public void setLeftThumb(Polygon lt) {
    leftThumb = lt;
  }

  public void setRightThumb(Polygon rt) {
    rightThumb = rt;
  }

  public void setLeftBlock(Rectangle lb) {
    leftBlock = lb;
  }

  public void setRightBlock(Rectangle rb) {
    rightBlock = rb;
  }

  public void setMidBlock(Polygon mb) {
    midBlock = mb;
  }

  /* this action is when the MID BAR is clicked (i.e, NOT dragged!) */
  public void mouseClicked(MouseEvent e) {
    Point clickedAt = e.getPoint();
    // A click only records the flag on the key adapter; it moves nothing.
    if (midBlock.contains(clickedAt)) {
      keyAdapter.midBarClicked = true;
    }
  }

  public void mousePressed(MouseEvent e) {
    Point pressedAt = e.getPoint();

    // The branches are tried in a fixed order: thumbs, mid bar, this handler's blocks, then the
    // slider's blocks. A point inside overlapping shapes goes to the first match, and only one
    // branch runs per press.
    if (leftThumb.contains(pressedAt)) {
      slider.drawLeftGlow(false, true);
      slider.depressLeftThumb();
      // Storing the press x lets mouseDragged move the thumb by the difference between successive
      // x values. For example, a press at 40 followed by a drag to 46 moves the thumb by 6.
      motionListener.mouseLeftX = e.getX();
      motionListener.setLeftThumbDragMode(true);
    }
    else if (rightThumb.contains(pressedAt)) {
      slider.drawRightGlow(false, true);
      slider.depressRightThumb();
      motionListener.mouseRightX = e.getX();
      motionListener.setRightThumbDragMode(true);
    }

    else if (midBlock.contains(pressedAt)) {
      motionListener.mouseMidX = e.getX();
      motionListener.setMidDragMode(true);
      slider.midBarDown = true;
      slider.repaintSliderAsNeeded();
    }
    // --------------------------------
    else if (leftBlock.contains(pressedAt)) {
      // A press here makes one block step at once, with no drag mode started: the left block
      // decrements the left thumb and the right block increments the right thumb.
      slider.blockDecrementLeft(501); 
    }
    else if (rightBlock.contains(pressedAt)) {
      slider.blockIncrementRight(501);
    }
    // --------------------------------
    else if (slider.leftBlock.contains(pressedAt)) {
      // Fine tuning makes the motion listener call moveLeftThumb with false instead of true while
      // dragging.
      slider.drawLeftOrange(true);
      motionListener.leftFineTuningMode = true;
      motionListener.mouseFineLeftX = e.getX();
    }
    else if (slider.rightBlock.contains(pressedAt)) {
      slider.drawRightOrange(true);
      motionListener.rightFineTuningMode = true;
      motionListener.mouseFineRightX = e.getX();
    }


  }

  /* ends all drag modes, restores the thumbs and cursor, then notifies the adjustment listener */
  public void mouseReleased(MouseEvent e) {
    Point releasedAt = e.getPoint();

    // Every mode is cleared whatever the release point, so later drag events move nothing until
    // the next press.
    slider.raiseLeftThumb();
    slider.raiseRightThumb();
    motionListener.setLeftThumbDragMode(false);
    motionListener.setRightThumbDragMode(false);
    motionListener.setMidDragMode(false);
    motionListener.leftFineTuningMode = false;
    motionListener.rightFineTuningMode = false;

    if (leftThumb.contains(releasedAt)) {
      slider.setCursor(new Cursor(Cursor.HAND_CURSOR));
      slider.drawLeftGlow(true, true);
    }
    else {
      slider.drawLeftGlow(true,false);
    }
    if (rightThumb.contains(releasedAt)) {
      slider.setCursor(new Cursor(Cursor.HAND_CURSOR));
      slider.drawRightGlow(true, true);
    }
    else {
      slider.drawRightGlow(true,false);
    }
    // The default cursor is set only when the pointer is over neither thumb; otherwise the hand
    // cursor set above stays.
    if (!(leftThumb.contains(releasedAt)) && !(rightThumb.contains(releasedAt))) {
      slider.setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); 
    }

    slider.midBarDown = false;
    slider.repaintSliderAsNeeded();

    // Every release sends one UNIT_DECREMENT event, whatever changed, unless no listener is set.
    AdjustmentListener temp = slider.getAdjustmentListener();
    if (temp == null) {
      return;
    }
    else {
      temp.adjustmentValueChanged(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, 502));
    }
    
    
  }

  public void mouseEntered(MouseEvent e) {
    // Requesting focus on entry lets key events reach the slider without a click first.
    slider.requestFocus();
  }

  public void mouseExited(MouseEvent e) {
    // Leaving the slider resets the cursor and both glows, as a release over neither thumb does.
    slider.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    slider.drawLeftGlow(true,false);
    slider.drawRightGlow(true,false);
  }

} // end XSMA
