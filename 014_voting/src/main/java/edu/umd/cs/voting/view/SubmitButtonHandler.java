/*
 * Handles clicks on a page's submit button: a press darkens the button and saves its color, and
 * the release restores that color and asks the Controller to submit the vote.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.voting.Controller;

import java.awt.Color;

class SubmitButtonHandler extends PBasicInputEventHandler {
  
  private final PageNode pageNode;
  
  private Color originalPaint;
  
  SubmitButtonHandler(PageNode pageNode) {
    this.pageNode = pageNode;
  }
  
  @Override
  public void mousePressed(PInputEvent e) {
    originalPaint = (Color)pageNode.submitButton.getPaint();
    pageNode.submitButton.setPaint(originalPaint.darker());
    e.setHandled(true);
  }
  
  @Override
  public void mouseReleased(PInputEvent e) {
    // Restore the exact color saved on press so it does not drift after repeated clicks.
    if (originalPaint != null) {
      pageNode.submitButton.setPaint(originalPaint);
    }
    // Submission follows every release delivered here; marking the event handled keeps the page's
    // FocusHandler from also acting on it.
    Controller.CONTROLLER.submitVote();
    e.setHandled(true);
  }
};
