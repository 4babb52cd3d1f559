/*
 * Defines every callback with an empty body, so a subclass overrides only the ones it needs. Each
 * callback takes the node concerned first, plus the other node, the focus state or the input event
 * involved.
 */
package edu.umd.cs.tinyjazz.kernel;

import edu.umd.cs.tinyjazz.util.ZInputEvent;

/**
 * Told by a node about its changes and events. The default delegate, shared by all nodes, does
 * nothing; a node given another delegate can react without being subclassed.
 */
public class ZDelegate {

    /**
     * Created once when the class loads. The field is protected and not final, so a subclass can
     * replace the shared instance that getDefaultDelegate returns.
     */
    protected static ZDelegate fDefaultDelegate = new ZDelegate();

    public static ZDelegate getDefaultDelegate() {
        return fDefaultDelegate;
    }

    /**
     * An override must use this exact spelling; a method spelled "capabilities" would add a new
     * method and never be called.
     */
    public void capabilitesChanged(ZNode node) {}
    public void transformChanged(ZNode node) {}
    public void baseBoundsChanged(ZNode node) {}
    public void nodeCloned(ZNode original, ZNode clone) {}
    public void nodeFinishedMappingReferences(ZNode node) {}
    public void parentChanged(ZNode node, ZNode parent) {}
    public void childAdded(ZNode node, ZNode child) {}
    public void childRemoved(ZNode node, ZNode child) {}
    public void movedToBack(ZNode node) {}
    public void movedToFront(ZNode node) {}
    public void keyboardFocusChanged(ZNode node, boolean focused) {}
    /**
     * The input callbacks receive the event itself, so a delegate can read it or consume it.
     */
    public void keyPressed(ZNode node, ZInputEvent event) {}
    public void keyReleased(ZNode node, ZInputEvent event) {}
    public void keyTyped(ZNode node, ZInputEvent event) {}
    public void mouseClicked(ZNode node, ZInputEvent event) {}
    public void mousePressed(ZNode node, ZInputEvent event) {}
    public void mouseDragged(ZNode node, ZInputEvent event) {}
    public void mouseEntered(ZNode node, ZInputEvent event) {}
    public void mouseExited(ZNode node, ZInputEvent event) {}
    public void mouseMoved(ZNode node, ZInputEvent event) {}
    public void mouseReleased(ZNode node, ZInputEvent event) {}
}
