package edu.umd.cs.isonic.util;

import java.awt.Rectangle;

/**
 * A region index with the bounding box of its pixels on the map (x = column, y = row). A
 * placeholder for an index with no pixels has no box.
 */
public class RegionPosition {
	private int regionIndex;
	private Rectangle regionBB = null;

	public RegionPosition(int regionIndex) {
		this.regionIndex = regionIndex;
	}

	public RegionPosition(int regionIndex, int row, int col) {
		this.regionIndex = regionIndex;
		regionBB = new Rectangle(col, row, 1, 1);
	}

	/** Grows the box so it holds the pixel at row, col. */
	public void adjustBoundingBox(int row, int col) {
		if (regionBB == null) regionBB = new Rectangle(col, row, 1, 1);
		else regionBB.add(new Rectangle(col, row, 1, 1));
	}

	public Rectangle getRegionBB() { return regionBB; }

	public int getRegionIndex() { return regionIndex; }
}
