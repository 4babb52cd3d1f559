/*
 * Tracks the node under the mouse as a highlight. Each mouse move compares the picked node with
 * the current target and, only when they differ, sets the new target through an anonymous
 * ZHighlight subclass that then tells every listener. Listeners receive the handler itself and
 * read the new node through getHighlight; a null target means empty space.
 */
package edu.umd.cs.tinyjazz.navigation;

import edu.umd.cs.tinyjazz.kernel.ZEventHandler;
import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.util.ZInputEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Highlights the node under the mouse (none over empty space) and reports each change to the
 * highlight listeners.
 */
public class ZHighlightEventHandler extends ZEventHandler {

    /**
     * Told whenever the highlight moves to another node.
     */
    public interface ZHighlightListener {
        public void highlightMoved(ZHighlightEventHandler aHighlightHandler);
    }

    protected ArrayList fHighlightListeners = new ArrayList();
    /**
     * setTarget is overridden so that any caller, not only mouseMoved, notifies the listeners; the
     * target is stored first so listeners see the new node.
     */
    protected ZHighlight fHighlight = new ZHighlight() {
        public void setTarget(ZNode target) {
            super.setTarget(target);
            // Iterates over a copy, so a listener may add or remove listeners while being told.
            Iterator i = new ArrayList(fHighlightListeners).iterator();
            while (i.hasNext()) {
                ((ZHighlightListener) i.next()).highlightMoved(ZHighlightEventHandler.this);
            }
        }
    };

    public ZHighlight getHighlight() {
        return fHighlight;
    }

    public void addHighlightListener(ZHighlightListener listener) {
        fHighlightListeners.add(listener);
    }

    public void removeHighlightListener(ZHighlightListener listener) {
        fHighlightListeners.remove(listener);
    }

    public void mouseMoved(ZInputEvent event) {
        // Compared by identity, so moving within one node, or across empty space (null to null),
        // sends nothing.
        if (event.getPickedNode() != fHighlight.getTarget()) {
            fHighlight.setTarget(event.getPickedNode());
        }
    }
}
