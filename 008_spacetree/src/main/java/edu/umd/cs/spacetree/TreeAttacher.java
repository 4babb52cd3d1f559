/*
 * Runs on the event thread after a tree is read. It attaches the frame's spaceTree to the canvas
 * root and camera, then picks the focus node from the loader's focusName and searchString.
 */
package edu.umd.cs.spacetree;

class TreeAttacher implements Runnable {
	private final TreeLoader worker;

	TreeAttacher(TreeLoader loader) {
		this.worker = loader;
	}

	public void run() {
		// center the view while showing the new tree, then restore the previous setting
		final boolean centered = this.worker.frame.spaceTree.centerView;
		this.worker.frame.spaceTree.centerView = true;
		this.worker.frame.canvas.getRoot().addChild(this.worker.frame.spaceTree);
		this.worker.frame.canvas.getCamera().addLayer(this.worker.frame.spaceTree);
		if (this.worker.focusName != null) {
			// With a search string, the text goes into the search field and the frame's go method
			// picks the focus; focusName is then not looked up.
			if (this.worker.searchString != null) {
				this.worker.frame.searchField.setText(this.worker.searchString);
				this.worker.frame.go();
			} else {
				PTreeNode freeNode = this.worker.frame.spaceTree.getRootTreeNode().findFirstMatchInSubtree(this.worker.focusName);
				// If no node matches focusName, the focus falls back to the root, so a focus is
				// always set.
				if (freeNode == null)
					freeNode = this.worker.frame.spaceTree.getRootTreeNode();
				this.worker.frame.spaceTree.setFocus(freeNode);
			}
		} else {
			this.worker.frame.searchField.setText("");
			this.worker.frame.spaceTree.setFocus(this.worker.frame.spaceTree.getRootTreeNode());
		}
		this.worker.frame.spaceTree.centerView = centered;
	}
}
