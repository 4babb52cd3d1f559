package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * A <code>PGeoRegion</code> is a <code>PPath</code>, yet it stores additional information about geographical regions.
 */
public class PGeoRegion extends PPath {

  private int regionIndex; // index of original image
  private Color borderColor;
  private BasicStroke borderStroke;

  private Vector neighbors;

  private int regionCellCount;
  private Point2D.Double regionMassCenter;

  private Vector rowCellCounts; // Vector of CellCountAtCoord objects, vertical positions of cells. For each row, there is at most one entry. The
                                // number of cells for each row is stored in the entry. cells are arranged increasingly by the row coordinates.
  private Vector colCellCounts; // Vector of CellCountAtCoord objects

  /**
   * Constructor
   * 
   * @param regionIndex original index on image
   */
  public PGeoRegion(int regionIndex) {
    super();
    this.regionIndex = regionIndex;
    neighbors = new Vector();
    regionCellCount = 0;
    regionMassCenter = null;
    colCellCounts = new Vector();
    rowCellCounts = new Vector();
  }

  /**
   * Return the total number of cells in this region
   * 
   * @return count of cells
   */
  public int getCellCount() {
    return regionCellCount;
  }

  /**
   * Get mass center of this region
   * 
   * @return x, y coordinate of the center
   */
  public Point2D.Double getMassCenter() {
    // The center is computed lazily once and then cached; cells added later leave it unchanged
    // until calcMassCenter is called again.
    if (regionMassCenter == null)
      calcMassCenter();

    return regionMassCenter;
  }

  /**
   * Increase number of cells of the region by <code>increaseUnit</code>
   * 
   * @param rowIndex the row coordinate of the cell
   * @param colIndex the col coordinate of the cell
   * @param increaseUnit
   */
  public void increaseCellCount(int rowIndex, int colIndex, int increaseUnit) {
    // The total and both per-row and per-column tables must grow together, since the mass center
    // halves the total while walking each table.
    regionCellCount += increaseUnit;

    increaseCellCountAtRowOrCol(rowCellCounts, rowIndex, increaseUnit);
    increaseCellCountAtRowOrCol(colCellCounts, colIndex, increaseUnit);
  }

  /**
   * Get original color index of this region
   * 
   * @return color index
   */
  public int getRegionIndex() {
    return regionIndex;
  }

  /**
   * Get the position of region center
   * 
   * @return position
   */
  public Point getRegionCenterPosition() {
    // Fractions are truncated toward zero, not rounded.
    return new Point(new Double(getMassCenter().getX()).intValue(), new Double(getMassCenter().getY()).intValue());
  }

  /**
   * Get bounding box of the region
   * 
   * @return retangle denote the bound of the region
   */
  public Rectangle getRegionBound() {
    return getBounds().getBounds();
  }

  /**
   * Get intersect size with given vertical strip
   * 
   * @param xMin
   * @param xMax
   * @return
   */
  public double getIntersectAreaSizeVertStrip(double xMin, double xMax) {
    Rectangle bb = getRegionBound();
    return getIntersectAreaSizeStrip(bb.x, bb.x + bb.width, colCellCounts, xMin, xMax);
  }

  /**
   * Get intersect size with given horizontal strip
   * 
   * @param yMin
   * @param yMax
   * @return
   */
  public double getIntersectAreaSizeHoriStrip(double yMin, double yMax) {
    Rectangle bb = getRegionBound();
    return getIntersectAreaSizeStrip(bb.y, bb.y + bb.height, rowCellCounts, yMin, yMax);
  }

  /**
   * Add a neighbor
   * 
   * @param regionIndex neighbor index
   * @return position of the neighbor in the list
   */
  public int addNeighbor(int regionIndex) {
    // Neighbors stay unique, so adding the same index twice returns the first position.
    int pos = findNeighborInList(regionIndex);
    if (pos > -1) {// already exists
      return pos;
    } else {
      neighbors.add(new Integer(regionIndex));
      return (neighbors.size() - 1);
    }
  }

  /**
   * Return neighbors
   */
  public Vector getNeighbors() {
    return neighbors;
  }

  /**
   * 
   * @param regionIndex
   * @return position of the neighbor in the list, or -1 if not found
   */
  public int findNeighborInList(int regionIndex) {
    for (int i = 0; i < neighbors.size(); i++) {
      if (((Integer) neighbors.elementAt(i)).intValue() == regionIndex)
        return i;
    }
    return (-1);
  }

  /**
   * 
   * @param regionIndex
   * @return true if the region is a neighbor
   */
  public boolean isNeighbor(int regionIndex) {
    if (findNeighborInList(regionIndex) == -1) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * 
   * @param c
   */
  public void setBorderColor(Color c) {
    borderColor = c;
    setStrokePaint(c);
  }

  /**
   * 
   * @param stroke
   */
  public void setBorderStroke(BasicStroke stroke) {
    borderStroke = stroke;
    setStroke(stroke);
  }

  /**
   * Get border color
   */
  public Color getBorderColor() {
    return this.borderColor;
  }

  /**
   * Get border stroke
   */
  public BasicStroke getBorderStroke() {
    return this.borderStroke;
  }

  /**
   * Compute the mass center from the row and column cell counts.
   */
  public void calcMassCenter() {
    // The center is read from the current bounds, so it needs the path geometry to be set before
    // it is computed.
    double centerX = calcMassCenterCoord(colCellCounts, (float) getRegionBound().x, (float) getRegionBound().width);
    double centerY = calcMassCenterCoord(rowCellCounts, (float) getRegionBound().y, (float) getRegionBound().height);

    regionMassCenter = new Point2D.Double(centerX, centerY);
  }

  private double getIntersectAreaSizeStrip(double regionMinBound, double regionMaxBound, Vector cellCounts, double stripMinBound, double stripMaxBound) {
    if (cellCounts.size() <= 0)
      return 0;

    // The coordinate span counts every row or column from the first to the last entry, gaps
    // included; entries at coords 3 and 7 give 5 segments.
    int segCnt = ((CellCountAtCoord) cellCounts.lastElement()).getCoord() - ((CellCountAtCoord) cellCounts.firstElement()).getCoord() + 1;
    // Each segment is one equal share of the bounding box extent; a 50 pixel wide box over 5
    // segments gives segments 10 pixels long.
    double segLength = (regionMaxBound - regionMinBound) / segCnt;
    // Strip bounds are turned into fractional cell coordinates; with the box starting at x=100, a
    // strip starting at x=125 maps to 2.5 plus the first coordinate.
    double startIndex = (stripMinBound - regionMinBound) / segLength + ((CellCountAtCoord) cellCounts.firstElement()).getCoord();
    double stopIndex = (stripMaxBound - regionMinBound) / segLength + ((CellCountAtCoord) cellCounts.firstElement()).getCoord();
    double size = 0;
    for (int i = 0; i < cellCounts.size(); i++) {
      CellCountAtCoord cc = (CellCountAtCoord) cellCounts.get(i);

      // The start is floored so a partly covered first cell counts whole, while the stop is
      // exclusive, so a cell that only begins at the strip end is left out.
      if (cc.getCoord() >= Math.floor(startIndex) && cc.getCoord() < stopIndex) {
        size += cc.getCount();
      } else if (cc.getCoord() >= stopIndex) {
        // Entries are sorted by coordinate, so once one lies past the strip none of the later ones
        // can fall inside it.
        return size;
      }
    }

    return size;

  }

  /**
   * This method is used to generate mass center in horizontal direction and vertical direction.
   */
  private double calcMassCenterCoord(Vector cellCounts, float rangeMin, float range) {
    CellCountAtCoord cc;
    // The center is the median cell, found by walking the sorted entries until half of the total
    // count is used up.
    double halfSize = (double) regionCellCount / 2.0;
    double centerIndex = 0;
    int i = 0;
    for (; i < cellCounts.size(); i++) {
      cc = (CellCountAtCoord) cellCounts.get(i);
      if (halfSize < 0) {
        break;
      } else if (cc.getCount() <= halfSize) {
        halfSize -= cc.getCount();
      } else {
        // The median falls inside this entry, so the leftover fraction is added to its coordinate;
        // with 4 cells left of 10 the center lies 0.4 into it, measured from the first coordinate.
        centerIndex = (0 * i) + cc.getCoord() + (halfSize / cc.getCount()) - ((CellCountAtCoord) cellCounts.firstElement()).getCoord();
        break;
      }

    }

    /*
     * The center is an index relative to the first cell; scale it back to the region's range.
     */

    if (cellCounts.size() >= 1) {
      int segCnt = ((CellCountAtCoord) cellCounts.lastElement()).getCoord() - ((CellCountAtCoord) cellCounts.firstElement()).getCoord() + 1;

      // A relative index of 2.5 over 5 segments in a 50 wide box starting at 100 gives 100 + 2.5 *
      // 10 = 125.
      return rangeMin + centerIndex * (range / segCnt);
    } else
      return -1;
  }

  /*
   * Add to the count at the given coordinate, keeping entries sorted by coordinate.
   */
  private void increaseCellCountAtRowOrCol(Vector cellCounts, int index, int increaseUnit) {
    boolean found = false;

    int pos;
    // Entries with smaller coordinates are skipped; the loop stops at the first equal or larger
    // one, which is also the insert position that keeps the list sorted.
    for (pos = 0; pos < cellCounts.size(); pos++) {
      CellCountAtCoord curr = (CellCountAtCoord) cellCounts.get(pos);
      if (curr.getCoord() < index) {
        continue;
      } else if (curr.getCoord() == index) {
        found = true;
        break;
      } else {
        break;
      }
    }

    if (found) { // Here coordinates are ordered, at most one object will be found
      ((CellCountAtCoord) cellCounts.get(pos)).increaseCount(increaseUnit);
    } else {
      // Inserting at pos keeps ascending coordinate order, so each coordinate appears at most
      // once.
      cellCounts.add(pos, new CellCountAtCoord(index, increaseUnit));
    }

  }

  /**
   * This inner class holds the cell count at one row or column coordinate.
   */
  class CellCountAtCoord {

    private int coord;
    private int count;

    /**
     * Constructor
     * 
     * @param coord
     * @param count
     */
    public CellCountAtCoord(int coord, int count) {
      this.coord = coord;
      this.count = count;
    }

    /**
     * Increase count
     * 
     * @param u
     */
    public void increaseCount(int u) {
      this.count += u;
    }

    /**
     * Decrease count
     * 
     * @param u
     */
    public void decreaseCount(int u) {
      this.count -= u;
    }

    /**
     * Get coordinate of this cell
     * 
     * @return coordinate
     */
    public int getCoord() {
      return this.coord;
    }

    /**
     * Return count
     * 
     * @return count
     */
    public int getCount() {
      return this.count;
    }

    /**
     * Compare coordinate of this cell to the parameter
     * 
     * @param c the comparing object
     * @return -1, if lower; 0, if equal; 1, if higher
     */
    public int compareCoordTo(CellCountAtCoord c) {
      if (this.coord < c.getCoord()) {
        return -1;
      } else if (this.coord == c.getCoord()) {
        return 0;
      } else {
        return 1;
      }
    }
  }

}
