package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.voting.Controller;

import java.awt.Color;

/**
 * A press on the page darkens it. On release the color is restored and this page becomes the
 * controller's focus node. The event is marked handled so that enclosing nodes do not also
 * respond.
 */
class FocusHandler extends PBasicInputEventHandler {
  private final PageNode pageNode;
  
  FocusHandler(PageNode pageNode) {
    this.pageNode = pageNode;
  }
  
  @Override
  public void mousePressed(PInputEvent e) {
    pageNode.setPaint(((Color)pageNode.getPaint()).darker());
    e.setHandled(true);
  }
  
  @Override
  public void mouseReleased(PInputEvent e) {
    pageNode.setPaint(((Color)pageNode.getPaint()).brighter());
    Controller.CONTROLLER.setFocusNode(pageNode);
    e.setHandled(true);
  }
}
