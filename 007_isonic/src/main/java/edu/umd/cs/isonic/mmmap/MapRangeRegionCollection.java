package edu.umd.cs.isonic.mmmap;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/********************************************************************/
/**
 * <P> A MapRange subclass describing a collection of regions of whatever shapes.
 *
 */
public class MapRangeRegionCollection extends MapRange
{
	  private Vector regions = new Vector();
	  private Rectangle range = new Rectangle(0, 0, 0, 0);
	  
	  /** the parent MapRange of this range. **/
	  private MapRange parentRange;
	  	  
	  /*********/
	  /**
	   * Whether the region with the given index belongs to this collection.
	   */
	  
	  public boolean contains(int regionIndex, Point p){
		  // Only regionIndex is checked, and the point is not used. addRegion does not reject
		  // repeats, so an index may appear more than once.
		  for (int i = 0; i < regions.size(); i++){
			  if (((Integer)regions.get(i)).intValue() == regionIndex){
				  return true;
			  }
		  }
		  return false;
	  }
	  
	  public int getX(){
		  return range.x;
	  }
	  
	  public int getY(){
		  return range.y;
	  }

	  public int getWidth(){
		  return range.width;
	  }

	  public int getHeight(){
		  return range.height;
	  }


	  public Rectangle getRectangle(){			
		  return range; //for collection, the bound is the same all the way.
	  }
	  	  
	  public MapRange getParentMapRange(){
		  return parentRange;
	  }

	  public void setParentMapRange(MapRange r){
		  parentRange = r;
	  }
	  /*********/
	  /**
	   * <p>
	   * add a region to the current Map Range.
	   */

	  public void addRegion(PGeoRegion region){
		  regions.add(new Integer(region.getRegionIndex()));
			// While the range is still 0x0, the first region's bound replaces it rather than being
			// unioned. This keeps the origin (0,0) out of the bound.
			if (range.width == 0 && range.height == 0){
				range = region.getRegionBound();
			} else {
				range.add(region.getRegionBound());
			}
	  }
	  
	  /*
	   * Return a rect that ensures every point in the regions contained is included. 
	   */
	  public Rectangle getExtendedDisplayRange(PGeoRegion[] regions){
		  // Returns a copy of the collection's bound; the regions argument does not change it.
		  return new Rectangle(this.range.x, this.range.y, this.range.width, this.range.height);
	  }
	  
	  public Vector getRegions(){
		  return regions;
	  }
}
