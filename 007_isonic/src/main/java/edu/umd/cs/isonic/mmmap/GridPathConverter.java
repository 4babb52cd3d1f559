/*
 * Traces each region's outline in a grid of region indices into a closed path and a list of
 * bordering regions. Points are grid corners (x = column, y = row), so cell (row, col) spans
 * corners (col, row) to (col + 1, row + 1), and they are scaled by the cell size when drawn.
 * getStartPos picks a region cell that has a boundary on its left, and getNextPos and
 * probeDirection then step from corner to corner with the region kept on the walker's left,
 * marking cells in visitFlag, until the walk returns to its start.
 */
package edu.umd.cs.isonic.mmmap;

import java.awt.Point;

public class GridPathConverter
{
  public final static int VISITED = -9;
  
  public final static int WALK_UP          = 1;
  public final static int WALK_DOWN         = 2;
  public final static int WALK_LEFT         = 3;
  public final static int WALK_RIGHT         = 4;
  
  public GridPathConverter()
  {
    
  }
  
  /**
   * Keeps starting new loops for a region while any of its cells with a boundary on the left is
   * still unmarked.
   */
  public void gridToRegionPath(PGeoRegion[] regions, RegionGrid regionGrid, float cellWidth, float cellHeight)
  {
    // A separate grid that takes the VISITED marks, so regionGrid itself is never modified.
    RegionGrid visitFlag = new RegionGrid(regionGrid.getNumRows(), regionGrid.getNumCols(), -8);
    Point start = null;
    Point from = null;
    Point to = null;
    WalkDestination dest = null;
    // This is not reset between loops or regions, so each new walk starts with the turn preference
    // left over from the previous one.
    int nextStartWalkDirection = WALK_DOWN;
    PGeoRegion region;
    int regionIndex;
    int neighborIndex;
    for(int i=0; i<regions.length; i++)
    {
      region = regions[i];
      regionIndex = region.getRegionIndex();
      while((start = this.getStartPos(regionGrid, visitFlag, regionIndex)) != null)
      {
        region.moveTo(start.x * cellWidth, start.y * cellHeight);
        from = start;
        // For a lone region cell at row 2, column 3, the walk goes from (3,2) down to (3,3), right
        // to (4,3), up to (4,2), and left back to (3,2).
        dest = this.getNextPos(regionGrid, visitFlag, regionIndex, from, nextStartWalkDirection);
        if(dest == null)
        {
          System.err.print("ERROR converting map grid to map path. cannot continue walking.");
          System.exit(-1);
        }
        to = dest.getPosition();
        nextStartWalkDirection = this.getNextStartWalkDirection(dest.getWalkDirection());
        // The loop stops as soon as the walk is back at the start corner, before that last edge is
        // drawn or its neighbor recorded; closePath and the lines after the loop handle it.
        while (to.x != start.x || to.y != start.y)
        {
          region.lineTo(to.x * cellWidth, to.y * cellHeight);
          
          // add neighbor
          neighborIndex = dest.getRegionIndexOnRight();
          if(ColorIndexMapping.isIndexRegion(neighborIndex))
          {
            region.addNeighbor(neighborIndex);
          }
          
          from = to;
          dest = this.getNextPos(regionGrid, visitFlag, regionIndex, from, nextStartWalkDirection);
          if(dest == null)
          {
            System.err.print("ERROR converting map grid to map path. cannot continue walking.");
            System.exit(-1);
          }
          to = dest.getPosition();
          nextStartWalkDirection = this.getNextStartWalkDirection(dest.getWalkDirection());
        }
        region.closePath();
        // add neighbor
        neighborIndex = dest.getRegionIndexOnRight();
        if(ColorIndexMapping.isIndexRegion(neighborIndex))
        {
          region.addNeighbor(neighborIndex);
        }
      }
    }
  }
  
  /**
   * Scans row by row, left to right, and returns the top-left corner of the first unmarked region
   * cell that is in column 0 or has a different region to its left, or null when none remain.
   */
  private  Point getStartPos(RegionGrid regionGrid, RegionGrid visitFlag, int regionIndex)
  {
    for (int row = 0; row < regionGrid.getNumRows(); row++)
    {
      for (int col = 0; col < regionGrid.getNumCols(); col++)
      {
        if (regionGrid.getRegionIndex(row, col) == regionIndex)
        {
          if(visitFlag.getRegionIndex(row, col) != VISITED)
          {
            if (col == 0 || (col > 0 && regionGrid.getRegionIndex(row, col-1) != regionIndex))
            {
              return new Point(col, row);
            }
          }
        }
      }
    }   
    return null;
  }
  
  
  /**
   * Tries the preferred direction first, then rotates counterclockwise twice and never reverses;
   * after moving down, for example, it tries left, then down, then right. The neighbor index it
   * returns is the cell across the new edge on the walker's right.
   */
  private  WalkDestination getNextPos(RegionGrid regionGrid, RegionGrid visitFlag, int regionIndex, Point from, int startWalkDirection)
  {
    int probeDir = startWalkDirection;
    for(int i=0; i<3; i++)
    {
      Point p = this.probeDirection(regionGrid, visitFlag, regionIndex, from, probeDir);
      if(p != null)
      {
        int theOtherRegionIndex = ColorIndexMapping.backgroundIndex;
        if(probeDir == WALK_LEFT)
        {
          theOtherRegionIndex = regionGrid.getRegionIndex(p.y - 1, p.x);
        }
        if(probeDir == WALK_DOWN)
        {
          theOtherRegionIndex = regionGrid.getRegionIndex(p.y - 1, p.x - 1);
        }
        if(probeDir == WALK_RIGHT)
        {
          theOtherRegionIndex = regionGrid.getRegionIndex(p.y, p.x - 1);
        }
        if(probeDir == WALK_UP)
        {
          theOtherRegionIndex = regionGrid.getRegionIndex(p.y, p.x);
        }
        return new WalkDestination(p, probeDir, theOtherRegionIndex);
      }
      probeDir = this.getNextWalkDirectionCounterClock(probeDir);
    }
    return null;
  }
  
  /**
   * A move is accepted only if the cell on the walker's left of the new edge belongs to the region
   * and the cell on its right does not, and that left cell is then marked; moving down from (x,
   * y), for example, tests cell (y, x) against cell (y, x − 1).
   */
  private  Point probeDirection(RegionGrid regionGrid, RegionGrid visitFlag, int regionIndex, Point from, int direction)
  {
    int x, y;
    if(direction == WALK_LEFT)
    {
      x = from.x - 1;
      y = from.y;
      if(regionGrid.getRegionIndex(y, x) == regionIndex)
      {
        if(regionGrid.getRegionIndex(y-1, x) != regionIndex)
        {
          visitFlag.setRegionIndex(y, x, VISITED);
          return new Point(x, y);
        }
      }
      return null;
    }
    if(direction == WALK_DOWN)
    {
      x = from.x;
      y = from.y + 1;
      if(regionGrid.getRegionIndex(y-1, x) == regionIndex)
      {
        if(regionGrid.getRegionIndex(y-1, x-1) != regionIndex)
        {
          visitFlag.setRegionIndex(y-1, x, VISITED);
          return new Point(x, y);
        }
      }
      return null;
    }
    if(direction == WALK_RIGHT)
    {
      x = from.x + 1;
      y = from.y;
      if(regionGrid.getRegionIndex(y-1, x-1) == regionIndex)
      {
        if(regionGrid.getRegionIndex(y, x-1) != regionIndex)
        {
          visitFlag.setRegionIndex(y-1, x-1, VISITED);
          return new Point(x, y);
        }
      }
      return null;
    }
    if(direction == WALK_UP)
    {
      x = from.x;
      y = from.y - 1;
      if(regionGrid.getRegionIndex(y, x-1) == regionIndex)
      {
        if(regionGrid.getRegionIndex(y, x) != regionIndex)
        {
          visitFlag.setRegionIndex(y, x-1, VISITED);
          return new Point(x, y);
        }
      }
      return null;
    }
    
    return null;
  }
  
  
  /**
   * Returns a right turn relative to the move just made (down to left, left to up, up to right,
   * right to down).
   */
  private int getNextStartWalkDirection(int walkDirection)
  {
    if(walkDirection == WALK_DOWN)
    {
      return WALK_LEFT;
    }
    if(walkDirection == WALK_UP)
    {
      return WALK_RIGHT;
    }
    if(walkDirection == WALK_LEFT)
    {
      return WALK_UP;
    }
    
    return WALK_DOWN;
    
  }
  
  /**
   * Rotates counterclockwise on screen with y pointing down: down, right, up, left.
   */
  private int getNextWalkDirectionCounterClock(int walkDirection)
  {
    if(walkDirection == WALK_DOWN)
    {
      return WALK_RIGHT;
    }
    if(walkDirection == WALK_UP)
    {
      return WALK_LEFT;
    }
    if(walkDirection == WALK_LEFT)
    {
      return WALK_DOWN;
    }
    
    return WALK_UP;
  }
  
  /**
   * Holds one step: the corner reached, the direction taken, and the region index across the edge.
   */
  class WalkDestination
  {
    private Point pos;
    private  int dir;
    private int regionIndex;
    
    public WalkDestination(Point pos, int walkDirection, int rightRegionIndex)
    {
      this.pos = pos;
      this.dir = walkDirection;
      this.regionIndex = rightRegionIndex;
    }
    
    public Point getPosition()
    {
      return this.pos;
    }
    
    public int getWalkDirection()
    {
      return this.dir;
    }
    
    public int getRegionIndexOnRight()
    {
      return this.regionIndex;
    }
  }
}
