/*
 * Checks, on the event thread, that a TreeBrowser keeps its TreeNodeData model, its layout data
 * and its scene children in step. browserOnCanvas places a fresh browser on a canvas root. Nodes
 * are added with addChildWithTreeParent, where a null parent makes the root. They are then removed
 * either by the added ZNode or by its TreeNode wrapper, or added to the browser's parent and
 * passed to acceptDroppingNode.
 */
package edu.umd.cs.tinyjazztreebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.util.ZCanvas;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TreeBrowserTest {

    @Test
    public void nodesAddedRemovedAndDroppedKeepModelLayoutAndSceneInStep() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TreeBrowser browser = browserOnCanvas();
                ZNode a = new ZNode();
                ZNode b = new ZNode();
                ZNode c = new ZNode();
                browser.addChildWithTreeParent(a, null);
                browser.addChildWithTreeParent(b, a);
                browser.addChildWithTreeParent(c, a);
                TreeNodeData dataA = browser.getTreeNodeDataFor(a);
                // Keeps b's wrapper so the test can later check that it has left the browser's
                // children.
                TreeNode cardB = browser.getTreeNodeDataFor(b).getTreeNode();
                assertEquals(2, dataA.getChildCount());

                // Removed by the ZNode that was added.
                browser.removeChild(b);
                assertNull(browser.getTreeNodeDataFor(b));
                assertEquals(1, dataA.getChildCount());
                // Removal must drop the layout child as well as the model child.
                assertEquals(1, dataA.getLayoutData().fChildren.size());
                assertFalse(browser.getChildrenReference().contains(cardB));

                // Removed by its TreeNode wrapper.
                browser.removeChild(browser.getTreeNodeDataFor(c).getTreeNode());
                assertNull(browser.getTreeNodeDataFor(c));
                assertEquals(0, dataA.getChildCount());

                // Dropped below a: it becomes a's tree child, a stays the root.
                ZNode d = new ZNode();
                // d starts as a child of the browser's parent, placed 1000 units down, so the drop
                // lands below a.
                browser.getParent().addChild(d);
                d.setTranslation(0, 1000);
                browser.acceptDroppingNode(d, null);
                assertSame(dataA, browser.getTreeNodeDataFor(d).getParent());
                assertSame(dataA, browser.getTreeNodeDataForRoot());
                // After the drop, d is reparented into its new TreeNode wrapper.
                assertSame(browser.getTreeNodeDataFor(d).getTreeNode(), d.getParent());
            }
        });
    }

    @Test
    public void removingANodeTakesItsSubtreeAlong() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TreeBrowser browser = browserOnCanvas();
                ZNode a = new ZNode();
                ZNode b = new ZNode();
                ZNode c = new ZNode();
                browser.addChildWithTreeParent(a, null);
                browser.addChildWithTreeParent(b, a);
                browser.addChildWithTreeParent(c, b);
                TreeNode cardC = browser.getTreeNodeDataFor(c).getTreeNode();

                // Removing b also removes its child c, from both the model and the scene.
                browser.removeChild(b);
                assertNull(browser.getTreeNodeDataFor(c));
                assertFalse(browser.getChildrenReference().contains(cardC));

                browser.removeChild(a);
                // Removing the root leaves the browser with no root at all.
                assertNull(browser.getTreeNodeDataForRoot());
            }
        });
    }

    /** A browser placed on the root of an 800 x 600 canvas. */
    private static TreeBrowser browserOnCanvas() {
        ZCanvas canvas = new ZCanvas();
        // Gives the canvas a size without putting it in a window.
        canvas.setSize(800, 600);
        TreeBrowser browser = new TreeBrowser();
        canvas.getRoot().addChild(browser);
        return browser;
    }
}
