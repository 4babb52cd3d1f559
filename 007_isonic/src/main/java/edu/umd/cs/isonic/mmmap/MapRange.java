package edu.umd.cs.isonic.mmmap;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A part of the map that can be played or zoomed into: a rectangle, or a collection of regions.
 * Ranges nest; each zoom level's range knows the range it was taken from.
 */
public abstract class MapRange {

		public abstract boolean contains(int regionIndex, Point p);

		public abstract int getX();

		public abstract int getY();

		public abstract int getWidth();

		public abstract int getHeight();

		public abstract Rectangle getRectangle();

		public abstract MapRange getParentMapRange();

		public abstract void setParentMapRange(MapRange r);

		public abstract void addRegion(PGeoRegion region);

		public abstract Rectangle getExtendedDisplayRange(PGeoRegion[] regions);
}
