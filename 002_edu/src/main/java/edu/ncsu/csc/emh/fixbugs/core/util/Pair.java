package edu.ncsu.csc.emh.fixbugs.core.util;

/**
 * Two values kept together, e.g. a tracked node position and its annotation; both start as null.
 */
public final class Pair<L, R> {

	private L fLeft = null;
	private R fRight = null;

	public Pair() {
	}

	public L getLeft() {
		return fLeft;
	}

	public void setLeft(L left) {
		fLeft = left;
	}

	public R getRight() {
		return fRight;
	}

	public void setRight(R right) {
		fRight = right;
	}
}
