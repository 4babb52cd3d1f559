package edu.umd.cs.isonic.util;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/* mouse moved and dragged in this class */
class XSMoA extends MouseMotionAdapter {

  XSlider slider;
  XSKA keyAdapter;

  public int mouseLeftX;
  public int mouseRightX;
  public int mouseMidX;

  public int mouseFineLeftX;
  public int mouseFineRightX;

  /* drag modes - left thumb, right thumb, middle bar, or fine tuning */
  boolean leftThumbDragMode;  // default false
  boolean rightThumbDragMode; // default false
  boolean midDragMode;
  boolean leftFineTuningMode; // default false
  boolean rightFineTuningMode; // default false


  Polygon leftThumb;
  Polygon rightThumb;

  XSMoA(XSlider oldbie, XSKA ka) {
    slider = oldbie;
    keyAdapter = ka;
  }
  public void setLeftThumbDragMode(boolean ltdm) {
    leftThumbDragMode = ltdm;
  }
  public void setRightThumbDragMode(boolean rtdm) {
    rightThumbDragMode = rtdm;
  }
  public void setMidDragMode(boolean mdm) {
    midDragMode = mdm;
  }

  public void setLeftThumb(Polygon polly) {
    leftThumb = polly;
  }

  public void setRightThumb(Polygon polly) {
    rightThumb = polly;
  }

  /* updates cursor, glow and fine-tuning highlights for the position under the mouse */
  public void mouseMoved(MouseEvent e) {
    Point mouseAt = e.getPoint();

    // Hovering a thumb selects which thumb keyReleased treats as the right one.
    if (leftThumb.contains(mouseAt)) {
      keyAdapter.rightThumb = false;
      // Clearing midBarClicked ties the left and right keys to the hovered thumb rather than the
      // bar.
      keyAdapter.midBarClicked = false; // same thing but this makes the VK_right/left work
      slider.setCursor(new Cursor(Cursor.HAND_CURSOR));
      // The first glow flag follows whether the thumb is currently raised.
      if (slider.leftraised) {
	slider.drawLeftGlow(true, true);
      } else {
	slider.drawLeftGlow(false, true);
      }
    }
    else if (rightThumb.contains(mouseAt)) {
      keyAdapter.rightThumb = true;
      keyAdapter.midBarClicked = false;
      slider.setCursor(new Cursor(Cursor.HAND_CURSOR));
      if (slider.rightraised) {
	slider.drawRightGlow(true, true);
      } else {
	slider.drawRightGlow(false, true);
      }
    }

    else { // I.E. not the thumbs, so the rest of the Canvas and the surrounding rim -- set back to default 
     
      slider.setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); 
      slider.drawLeftGlow(true, false);
      slider.drawRightGlow(true, false);
      
      // fine tuning
      if (slider.leftBlock.contains(mouseAt)) {
	slider.drawLeftOrange(true);
      }
      else if (slider.rightBlock.contains(mouseAt)) {
	slider.drawRightOrange(true);
      }
      else {
	slider.drawLeftOrange(false);
	slider.drawRightOrange(false);
      }
    }

  }

  /* moves the thumb(s) of the active drag mode by the horizontal mouse offset */
  public void mouseDragged(MouseEvent e) {
    // Only one mode acts per drag event, tested in this order, though press sets only one at a
    // time.
    if (leftThumbDragMode) {
      slider.drawLeftGlow(false, true);
      // The offset is from the last event, not the press; e.g. a press at 100 and drags to 104
      // then 107 move by 4 then 3.
      slider.moveLeftThumb((e.getX() - mouseLeftX), true, 506);
      mouseLeftX = e.getX();
    }

    else if (rightThumbDragMode) {
      slider.drawRightGlow(false, true);
      slider.moveRightThumb((e.getX() - mouseRightX), true, 506);
      mouseRightX = e.getX();
    }
    
    else if (midDragMode) {
      // Moves both thumbs together by the same offset.
      slider.moveThumbs(true, (e.getX() - mouseMidX), 506); 
      mouseMidX = e.getX();
    }

    // fine tuning
    else if (leftFineTuningMode) {
      // Passing false where thumb drags pass true marks a fine tuning move.
      slider.moveLeftThumb((e.getX() - mouseFineLeftX), false, 506);
      mouseFineLeftX = e.getX();
    }
    else if (rightFineTuningMode) {
      slider.moveRightThumb((e.getX() - mouseFineRightX), false, 506);
      mouseFineRightX = e.getX();
    }

  }

} // end XSMoA
