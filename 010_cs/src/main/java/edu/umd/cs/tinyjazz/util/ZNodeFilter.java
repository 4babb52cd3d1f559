package edu.umd.cs.tinyjazz.util;

import edu.umd.cs.tinyjazz.kernel.ZNode;

/**
 * Chooses nodes for ZNode.allDescendantsInto: accept decides whether a node is collected and
 * acceptChildrenOf whether its subtree is visited.
 */
public abstract class ZNodeFilter {

    public static final ZNodeFilter ACCEPT_ALL_FILTER = new ZNodeFilter() {
        public boolean accept(ZNode node) {return true;}
        public boolean acceptChildrenOf(ZNode node) {return true;}
    };

    public static final ZNodeFilter REJECT_ALL_FILTER = new ZNodeFilter() {
        public boolean accept(ZNode node) {return false;}
        public boolean acceptChildrenOf(ZNode node) {return false;}
    };

    public abstract boolean accept(ZNode node);

    public abstract boolean acceptChildrenOf(ZNode node);
}
