package edu.umd.cs.isonic.mmmap;

import java.awt.Point;
import java.awt.Rectangle;

/**********************************************************************/
/**
 * <P> A MapRange subclass describing a rectangular region
 */

public class MapRangeRectangle extends MapRange
{
	  private Rectangle range;
	  
	  /** the parent MapRange of this range. **/
	  private MapRange parentRange;
	  
		/*********/
		/**
		 * <p>
		 * Constructs a rectangular map range
		 * 
		 * @param x x
		 * @param y y
		 * @param width width
		 * @param height height
		 */
	  
		public MapRangeRectangle(int x, int y, int width, int height) {
			super();
			range = new Rectangle(x, y, width, height);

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
			// This returns the live Rectangle. addRegion and addRange change it in place, so
			// holders of it see those changes.
			return range;
		}
		
		public boolean contains(int regionIndex, Point p){
			// Only the point is tested; regionIndex is not used.
			return range.contains(p);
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
			// The rectangle grows to cover the region's bound and never shrinks.
			range.add(region.getRegionBound());
		}

		/*
		 * Return a rect that ensures every point in the regions contained is included. 
		 */
	
		public Rectangle getExtendedDisplayRange(PGeoRegion[] regions){
			// A copy is widened, so this.range is left unchanged. Only regions whose center lies
			// inside the range extend it.
			Rectangle returnRange = new Rectangle(this.range.x, 
												this.range.y, 
												this.range.width, 
												this.range.height);
			for (int i = 0; i < regions.length; i++){
				PGeoRegion region = regions[i];
				if (range.contains(region.getRegionCenterPosition())){
					returnRange.add(region.getRegionBound());					
				}
			}
			return returnRange;
		}

		public void addRange(Rectangle r){
			range.add(r);
		}

		public void setWidth(int w){
			// A new Rectangle is built here, so a Rectangle taken earlier from getRectangle keeps
			// its old width.
			range = new Rectangle(range.x, range.y, w, range.height);
		}
		
		public void setHeight(int h){
			range = new Rectangle(range.x, range.y, range.width, h);			
		}

}
