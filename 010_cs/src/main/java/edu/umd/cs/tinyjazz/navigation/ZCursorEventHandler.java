package edu.umd.cs.tinyjazz.navigation;

import edu.umd.cs.tinyjazz.animation.ZAlpha;
import edu.umd.cs.tinyjazz.kernel.ZEventHandler;
import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.util.ZCanvas;
import edu.umd.cs.tinyjazz.util.ZInputEvent;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Moves a cursor: a click puts it on the picked node, the arrow keys and page up/down move it to
 * the cursor node's neighbor (up 0, down 1, right 2, left 3, page down 4 in, page up 5 out).
 * Every cursor move is reported to the cursor listeners, then the highlight follows and the
 * canvas director brings it into view.
 */
public class ZCursorEventHandler extends ZEventHandler {

    public static long ANIMATION_DURATION = 510;

    /**
     * Told whenever the cursor target is set.
     */
    public interface ZCursorListener {
        public void cursorMoved(ZCursorEventHandler aCursorHandler);
    }

    protected ArrayList fCursorListeners = new ArrayList();
    protected ZHighlight fHighlight = new ZHighlight();
    protected ZHighlight fCursor = new ZHighlight() {
        public void setTarget(ZNode target) {
            super.setTarget(target);
            Iterator i = new ArrayList(fCursorListeners).iterator();
            while (i.hasNext()) {
                ((ZCursorListener) i.next()).cursorMoved(ZCursorEventHandler.this);
            }
        }
    };
    protected ZCanvasDirector fCanvasDirector = new ZCanvasDirector();

    public ZHighlight getCursor() {
        return fCursor;
    }

    public ZHighlight getHighlight() {
        return fHighlight;
    }

    public ZCanvasDirector getCanvasDirector() {
        return fCanvasDirector;
    }

    public void setCanvasDirector(ZCanvasDirector director) {
        fCanvasDirector = director;
    }

    /**
     * The highlight target when it is a director, else null.
     */
    public ZHighlightDirector getHighlightDirector() {
        if (fHighlight.getTarget() instanceof ZHighlightDirector) {
            return (ZHighlightDirector) fHighlight.getTarget();
        }
        return null;
    }

    public void addCursorListener(ZCursorListener listener) {
        fCursorListeners.add(listener);
    }

    public void removeCursorListener(ZCursorListener listener) {
        fCursorListeners.remove(listener);
    }

    /**
     * Highlights target and directs the canvas to it; a null canvas means the canvas of the
     * target's root.
     */
    public void updateCanvasView(ZNode target, ZCanvas canvas, ZAlpha alpha) {
        fHighlight.setTarget(target);
        if (canvas == null && target.getRoot() != null) {
            canvas = target.getRoot().getCanvas();
        }
        if (canvas != null) {
            fCanvasDirector.directCanvasToHighlightUsing(canvas,getHighlightDirector(),alpha);
        }
    }

    public void mouseClicked(ZInputEvent event) {
        if (event.getPickedNode() != null) {
            moveCursorTo(event.getPickedNode(),event.getCanvas());
        }
    }

    public void keyPressed(ZInputEvent event) {
        int direction;
        switch (event.getKeyCode()) {
        case KeyEvent.VK_UP: direction = 0; break;
        case KeyEvent.VK_DOWN: direction = 1; break;
        case KeyEvent.VK_RIGHT: direction = 2; break;
        case KeyEvent.VK_LEFT: direction = 3; break;
        case KeyEvent.VK_PAGE_DOWN: direction = 4; break;
        case KeyEvent.VK_PAGE_UP: direction = 5; break;
        default: return;
        }
        // Before the first move the keys start from the highlight.
        ZNode from = fCursor.getTarget() != null ? fCursor.getTarget() : fHighlight.getTarget();
        if (from instanceof ZHighlightDirector) {
            ZNode neighbor = ((ZHighlightDirector) from).getNeighborInDirection(direction);
            if (neighbor != null) {
                moveCursorTo(neighbor,event.getCanvas());
            }
        }
    }

    protected void moveCursorTo(ZNode target, ZCanvas canvas) {
        fCursor.setTarget(target);
        updateCanvasView(target,canvas,ZAlpha.createStandardSlowInSlowOutAlpha(ANIMATION_DURATION));
    }
}
