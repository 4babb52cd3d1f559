/*
 * Mouse handler tied to one ItemNode: a press makes that node the Controller's focus node, and
 * both press and release are marked handled.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.voting.Controller;

final class ItemNodePressHandler extends PBasicInputEventHandler {
					
    final ItemNode itemNode;

    ItemNodePressHandler(ItemNode itemNode) {
        this.itemNode = itemNode;
    }
    
    public void mouseReleased(PInputEvent ev) {
        ev.setHandled(true);
    }
    
    public void mousePressed(PInputEvent ev) {
        Controller.CONTROLLER.setFocusNode(itemNode);
        ev.setHandled(true);
    }
}
