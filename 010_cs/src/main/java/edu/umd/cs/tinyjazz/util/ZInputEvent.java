/*
 * Wraps one AWT input event together with its canvas and picked node. ZCanvas.dispatchToRoot
 * builds one for each AWT event and hands it to the root's dispatch manager. Handlers may mark it
 * consumed, and dispatchTo routes it to the ZEventHandler method named by the AWT event id.
 */
package edu.umd.cs.tinyjazz.util;

import edu.umd.cs.tinyjazz.kernel.ZEventHandler;
import edu.umd.cs.tinyjazz.kernel.ZNode;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A mouse or key event of a canvas, with the node picked under the mouse (null for key events
 * and empty space).
 */
public class ZInputEvent {

    protected InputEvent fEvent;
    protected ZCanvas fCanvas;
    protected ZNode fPickedNode;
    /**
     * Starts false; only consume sets it, and nothing here clears it.
     */
    protected boolean fConsumed;

    public ZInputEvent(InputEvent event, ZCanvas canvas, ZNode pickedNode) {
        fEvent = event;
        fCanvas = canvas;
        fPickedNode = pickedNode;
    }

    public ZCanvas getCanvas() {
        return fCanvas;
    }

    public ZNode getPickedNode() {
        return fPickedNode;
    }

    /**
     * The mouse position in canvas (pixel) coordinates.
     */
    public Point2D getCanvasPoint() {
        // Only valid for mouse events; for a key event this cast throws ClassCastException.
        MouseEvent e = (MouseEvent) fEvent;
        return new Point2D.Double(e.getX(),e.getY());
    }

    public int getKeyCode() {
        // Only valid for key events, for the same reason.
        return ((KeyEvent) fEvent).getKeyCode();
    }

    public boolean isConsumed() {
        return fConsumed;
    }

    public void consume() {
        fConsumed = true;
    }

    /**
     * Calls the handler method that matches the kind of event.
     */
    public void dispatchTo(ZEventHandler handler) {
        // An id with no case here, such as a mouse wheel event, calls no handler method.
        switch (fEvent.getID()) {
        case MouseEvent.MOUSE_PRESSED: handler.mousePressed(this); break;
        case MouseEvent.MOUSE_RELEASED: handler.mouseReleased(this); break;
        case MouseEvent.MOUSE_CLICKED: handler.mouseClicked(this); break;
        case MouseEvent.MOUSE_DRAGGED: handler.mouseDragged(this); break;
        case MouseEvent.MOUSE_MOVED: handler.mouseMoved(this); break;
        case MouseEvent.MOUSE_ENTERED: handler.mouseEntered(this); break;
        case MouseEvent.MOUSE_EXITED: handler.mouseExited(this); break;
        case KeyEvent.KEY_PRESSED: handler.keyPressed(this); break;
        case KeyEvent.KEY_RELEASED: handler.keyReleased(this); break;
        case KeyEvent.KEY_TYPED: handler.keyTyped(this); break;
        }
    }
}
