/*
 * Gives a page node click feedback and focus: a press darkens the page's paint and saves the
 * earlier color, and the release restores it and makes this page the Controller's focus node.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.voting.Controller;

import java.awt.Color;

class FocusHandler extends PBasicInputEventHandler {
  private final PageNode pageNode;
  private Color restoreColor;
  
  FocusHandler(PageNode pageNode) {
    this.pageNode = pageNode;
  }
  
  @Override
  public void mousePressed(PInputEvent e) {
    restoreColor = (Color)pageNode.getPaint();
    pageNode.setPaint(restoreColor.darker());
    e.setHandled(true);
  }
  
  @Override
  public void mouseReleased(PInputEvent e) {
    // Cleared after restoring so a later release cannot reapply an old color.
    if (restoreColor != null) {
      pageNode.setPaint(restoreColor);
      restoreColor = null;
    }
    Controller.CONTROLLER.setFocusNode(pageNode);
    e.setHandled(true);
  }
}
