package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.util.RegionPosition;

import java.awt.Rectangle;
import java.util.Vector;

public class SubMapInfoNormal
{
	private SubMapInfo owner;
	
	private int mapWidth, mapHeight; //width and height of the normal map
	private int[] pBaseMap, pColorMap, pFilteredMap; //pixel map of normal map

	private Vector regionPositionSortedByRegionIndex=null;
	private RegionPosition[] regionPositionSortedByBBSize=null;

//////////////////////////////Constructor to load the base image//////////////////////////////
   SubMapInfoNormal(SubMapInfo owner, PixelImage baseMapNormal)
   {
	  this.owner = owner;
      //actual work to assign to internal variables, like mapWidth etc.
      pBaseMap = baseMapNormal.getPixels();
      mapWidth = baseMapNormal.getWidth();
      mapHeight = baseMapNormal.getHeight();

      //now create other pixel maps from this
            pColorMap = new int[mapWidth * mapHeight];
            pFilteredMap = new int[mapWidth * mapHeight];
            System.arraycopy(pBaseMap, 0, pFilteredMap, 0, mapWidth * mapHeight);


      //deal with regions. Calculate bounding box for each region
      calculateRegionBoundingBox();
   }

  //////////////////////////////////////////////////////////////////////////
	public int[] getBaseMap() {
		return pBaseMap;
	}
	
	public int getRegionIndex(int mouseX, int mouseY) {
    	// Coordinates are map pixels, not display pixels, and must lie within the map or the array
    	// access throws.
    	int pixelColor = pBaseMap[mouseY*mapWidth + mouseX]; //the color for the current pixel
		return ColorIndexMapping.getRegionIndex(pixelColor);
	}
	
	/*
	* Return the size of  original map
	*/
	public int getMapWidth() {
		return mapWidth;
	}

	public int getMapHeight() {
		return mapHeight;
	}

   public Vector getRegionPositionSortedByRegionIndex() {
   	return regionPositionSortedByRegionIndex;
   }

   public RegionPosition[] getRegionPositionSortedByBBSize() {
   	return regionPositionSortedByBBSize;
   }

   public Rectangle getRegionBoundingBox(int regionIndex) {
   	RegionPosition pos;
   	for (int i=0; i<regionPositionSortedByRegionIndex.size(); i++) {
   		pos = (RegionPosition) regionPositionSortedByRegionIndex.get(i);
   		if (pos.getRegionIndex()==regionIndex) {
   			return pos.getRegionBB();
   		}
   		// Early exit depends on the list being ordered by region index, which
   		// addToIncreasingListUnique keeps.
   		if (pos.getRegionIndex()>regionIndex) return null; //we have known that the list is sorted by region index
   		
   	}
   	return null;
   }

   /**
    * This function is only used once, from the constructor.
    * This function initializes regionPositionSortedByRegionIndex and regionPositionSortedByBBSize
    * from the region indices found in the base map.
    */
  private void calculateRegionBoundingBox() {
    regionPositionSortedByRegionIndex = getAllValidRegionIndices(); // function used only when construct the map
    
    // A copy is sorted because the sort removes entries from the list it is given, and the
    // index-ordered list must stay whole.
    Vector v = (Vector)regionPositionSortedByRegionIndex.clone();
    regionPositionSortedByBBSize = sortByBoundingBoxSizeIncreasing(v);
  }

  /**
   * sort and return the regions by their bounding box size, in an increasing order.
   */
  private RegionPosition[] sortByBoundingBoxSizeIncreasing(Vector list) {
   RegionPosition resultList[] = new RegionPosition[list.size()];
   
   for (int i=0; i<resultList.length; i++) {
	// Selection sort: each pass takes the smallest remaining box; a region with no box counts as
	// size 0 and so comes first.
	int smallestPos=0;
	int size;
	Rectangle bb = ((RegionPosition) list.elementAt(0)).getRegionBB();
	int smallestSize=0;
	if (bb != null)	smallestSize = bb.width * bb.height;

	for (int p = 1; p<list.size(); p++) {
		Rectangle rect = ((RegionPosition) list.elementAt(p)).getRegionBB();
		if (rect == null)
		  	size = 0;
		else
			size = rect.width * rect.height;
		// The strict comparison keeps the earlier entry on ties, so equal sizes stay in region
		// index order.
		if (size < smallestSize) {
			smallestPos = p;
			smallestSize = size;
		}
	}
	resultList[i] = (RegionPosition) list.remove(smallestPos);
   }
   
   return resultList;
  }

  /**
   * compute all the valid regionIndex, according to basemap.
   */
  private Vector getAllValidRegionIndices() {  // function used only when construct map
     Vector list = new Vector();
     int pRow, pCol, regionIndex;
     
	 for (pRow = 0; pRow < mapHeight; pRow++) {
		for (pCol = 0; pCol < mapWidth; pCol ++) {
			int i = pRow * mapWidth + pCol;
			regionIndex = ColorIndexMapping.getRegionIndex( pBaseMap[i]);
			// Pixels whose index is not a region are skipped, so they never create a list entry.
			if (ColorIndexMapping.isIndexRegion(regionIndex))  //ignore wall & non-region
				addToIncreasingListUnique(list, regionIndex, pRow, pCol); //function used only when construct mapInfo
		}
	 }
	 return list;
  }

/**
 * The region index "id" is the position of its RegionPosition in the list.
 * Here we assume that the initial list is increasingly ordered by "id".
 * An existing entry gets its bounding box adjusted; otherwise the list is extended up to "id".
 * The resulting list is also correctly ordered.  Function used only when construct mapInfo
 */
private Vector addToIncreasingListUnique(Vector list, int id, int pRow, int pCol) {
	RegionPosition region;
	// A region index is also its list position, so an existing entry is found directly and only
	// its box is widened.
	if (id >= 0 && id < list.size()) {
		region = (RegionPosition) list.get(id);
		region.adjustBoundingBox(pRow, pCol);
	} else if (id >= list.size()) {
		// first extend the list, put a whole bunch of pairs in the empty spots
		int start = list.size();
		// Gaps below the new index are filled with placeholder entries so that position still
		// equals region index.
		for (int i = start; i < id; i++)
			list.insertElementAt(new RegionPosition(i), i);

		// now insert the new one
		list.insertElementAt(new RegionPosition(id, pRow, pCol), id);
		return list;
	} else
		return list;

	return list;
}
  
}
