/*
 * Darkens an enabled button node's paint while the mouse is held on it. On release over an enabled
 * button, it puts the paint back, marks selectable buttons as selected in the navigation panel,
 * and moves the controller's focus to the button's target node. Press and release share the saved
 * node and paint, so a release is expected after its matching press.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.voting.Controller;

import java.awt.Color;
import java.awt.Paint;

class NavigationButtonPressHandler extends PBasicInputEventHandler {
    private final NavigationPanelNode navigationPanelNode;
    /**
     * The node and its original paint are saved at press, and both are cleared on each enabled
     * release.
     */
    private PNode pressedNode;
    private Paint pressedPaint;

    NavigationButtonPressHandler(NavigationPanelNode navigationPanelNode) {
        this.navigationPanelNode = navigationPanelNode;
    }

    public void mousePressed(PInputEvent event) {
        PNode pickedNode = event.getPickedNode();
        if (pickedNode instanceof ButtonNode) {
            ButtonNode buttonNode = (ButtonNode) pickedNode;
            if (buttonNode.isEnabled()) {
                pressedNode = pickedNode;
                pressedPaint = pickedNode.getPaint();
                // The paint must be a Color, since any other Paint fails this cast.
                pickedNode.setPaint(((Color) pickedNode.getPaint()).darker());
            }
        }
    }

    public void mouseReleased(PInputEvent event) {
        PNode pickedNode = event.getPickedNode();
        if (pickedNode instanceof ButtonNode) {
            ButtonNode buttonNode = (ButtonNode) pickedNode;
            if (buttonNode.isEnabled()) {
                // Restore the paint saved at press; brighter is used only when none was saved.
                if (pressedNode == pickedNode && pressedPaint != null) {
                    pickedNode.setPaint(pressedPaint);
                } else {
                    pickedNode.setPaint(((Color) pickedNode.getPaint()).brighter());
                }
                pressedNode = null;
                pressedPaint = null;
                if (buttonNode.isSelectable()) {
                    navigationPanelNode.setSelectedButton(buttonNode);
                }
                PNode targetNode = buttonNode.getTargetNode();
                // A button with no target node still updates selection but leaves focus unchanged.
                if (targetNode != null) {
                    Controller.CONTROLLER.setFocusNode(targetNode);
                }
            }
        }
    }
}
