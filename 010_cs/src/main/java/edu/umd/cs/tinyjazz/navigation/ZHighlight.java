package edu.umd.cs.tinyjazz.navigation;

import edu.umd.cs.tinyjazz.kernel.ZNode;

/**
 * Holds the node a handler points at. The handlers subclass it to report changes.
 */
public class ZHighlight {

    protected ZNode fTarget;

    public ZNode getTarget() {
        return fTarget;
    }

    public void setTarget(ZNode target) {
        fTarget = target;
    }
}
