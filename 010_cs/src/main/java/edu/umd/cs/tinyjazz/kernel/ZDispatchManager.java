package edu.umd.cs.tinyjazz.kernel;

import edu.umd.cs.tinyjazz.util.ZInputEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hands each input event of a canvas to the registered handlers in the order they were added,
 * then to the picked node, from which it bubbles up to the root unless consumed.
 */
public class ZDispatchManager {

    protected ArrayList fEventListeners = new ArrayList();

    public void addEventListener(ZEventHandler handler) {
        fEventListeners.add(handler);
    }

    public void dispatch(ZInputEvent event) {
        Iterator i = new ArrayList(fEventListeners).iterator();
        while (i.hasNext() && !event.isConsumed()) {
            event.dispatchTo((ZEventHandler) i.next());
        }
        if (event.getPickedNode() != null && !event.isConsumed()) {
            event.dispatchTo(event.getPickedNode());
        }
    }
}
