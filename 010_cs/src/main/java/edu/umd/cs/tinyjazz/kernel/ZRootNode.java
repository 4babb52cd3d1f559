package edu.umd.cs.tinyjazz.kernel;

import edu.umd.cs.tinyjazz.util.ZBounds;
import edu.umd.cs.tinyjazz.util.ZCanvas;

/**
 * The top node of a canvas. It draws nothing itself, owns the dispatch manager of the canvas
 * events and passes damage on to the canvas.
 */
public class ZRootNode extends ZNode {

    protected transient ZCanvas fCanvas;
    protected transient ZDispatchManager fDispatchManager = new ZDispatchManager();

    public ZRootNode(ZCanvas canvas) {
        super();
        fCanvas = canvas;
        setPaint(null);
        setBaseBounds(0,0,0,0);
    }

    public boolean isRootNode() {return true;}

    public ZRootNode getRoot() {
        return this;
    }

    public ZCanvas getCanvas() {
        return fCanvas;
    }

    public ZDispatchManager getDispatchManager() {
        return fDispatchManager;
    }

    public void repaintFrom(ZBounds damageRect, ZNode fromNode) {
        if (fromNode != this) {
            localToParent(damageRect,damageRect);
        }
        if (fCanvas != null) {
            fCanvas.repaintGlobalBounds(damageRect);
        }
    }
}
