package edu.umd.cs.tinyjazz.kernel;

import edu.umd.cs.tinyjazz.util.ZInputEvent;

/**
 * Receives the input events of a canvas. Every method does nothing here; handlers and nodes
 * override the ones they react to.
 */
public class ZEventHandler {

    public void keyPressed(ZInputEvent event) {}
    public void keyReleased(ZInputEvent event) {}
    public void keyTyped(ZInputEvent event) {}
    public void mouseClicked(ZInputEvent event) {}
    public void mousePressed(ZInputEvent event) {}
    public void mouseDragged(ZInputEvent event) {}
    public void mouseEntered(ZInputEvent event) {}
    public void mouseExited(ZInputEvent event) {}
    public void mouseMoved(ZInputEvent event) {}
    public void mouseReleased(ZInputEvent event) {}
}
