package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.voting.Controller;

import java.awt.Color;

/**
 * Darkens the submit button while it is pressed and restores it on release, then submits the
 * ballot. The event is marked handled so the page's focus handler does not also react.
 */
class SubmitButtonHandler extends PBasicInputEventHandler {
  
  private final PageNode pageNode;
  
  SubmitButtonHandler(PageNode pageNode) {
    this.pageNode = pageNode;
  }
  
  @Override
  public void mousePressed(PInputEvent e) {
    pageNode.submitButton.setPaint(((Color)pageNode.submitButton.getPaint()).darker());
    e.setHandled(true);
  }
  
  @Override
  public void mouseReleased(PInputEvent e) {
    // brighter() only approximately reverses darker(), so the color can drift after repeated
    // clicks.
    pageNode.submitButton.setPaint(((Color)pageNode.submitButton.getPaint()).brighter());
    Controller.CONTROLLER.submitVote();
    e.setHandled(true);
  }
};
