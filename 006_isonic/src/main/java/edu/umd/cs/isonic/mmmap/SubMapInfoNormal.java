package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.util.RegionPosition;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Region lookup by pixel and region bounding boxes, both derived from the base map image. All
 * pixel arrays are row-major with index y*mapWidth+x.
 */
public class SubMapInfoNormal
{
   private SubMapInfo owner;
   private int mapWidth;
   private int mapHeight;
   
   //base map stores the base map as-is
   private int[] pBaseMap;
   
   //color map stores the color currently being displayed
   private int[] pColorMap;
   
   //filter map stores color returned by data category filter or sys filter
   private int[] pFilteredMap;
   
   
   // region positions (center and bounding box), sorted by region index
   // and by bounding box size
   private Vector regionPositionSortedByRegionIndex = null;
   private RegionPosition[] regionPositionSortedByBBSize = null;
   
   SubMapInfoNormal(SubMapInfo owner, PixelImage baseMapNormal)
   {
      this.owner = owner;

      pBaseMap = baseMapNormal.getPixels();
      
      mapWidth = baseMapNormal.getWidth();
      mapHeight = baseMapNormal.getHeight();
      
      //initialize pColorMap to all black pixels
      pColorMap = new int[mapWidth * mapHeight];
      
      //set up the pFilterMap
      pFilteredMap = new int[mapWidth*mapHeight];
      // The filtered map starts as a copy of the base map.
      System.arraycopy(pBaseMap, 0, pFilteredMap, 0, mapWidth*mapHeight);
      
      calculateRegionBoundingBox();
   }
   
   ///////////////////////////////////////////////
   //// get the base map, base map is used to
   //// determine clicking
   ///////////////////////////////////////////////
   public int[] getBaseMap()
   {
      return pBaseMap;
   }
      
   ///////////////////////////////////////////////
   //// get the region index of the current pixel
   ///////////////////////////////////////////////
   
   // this is only used to determine from a mouse position, which region
   // is clicked
   public int getRegionIndex(int mouseX, int mouseY)
   {
      //get color from base map
      int pixelColor = pBaseMap[mouseY*mapWidth+mouseX];
      
      // map color to index
      return ColorIndexMapping.getRegionIndex(pixelColor);
   }
   
   public int getMapWidth()
   {
      return mapWidth;
   }
   
   public int getMapHeight()
   {
      return mapHeight;
   }
   
   public Vector getRegionPositionSortedByRegionIndex()
   {
      return regionPositionSortedByRegionIndex;
   }
   
   public RegionPosition[] getRegionPositionSortedByBBSize()
   {
      return regionPositionSortedByBBSize;
   }
      
   ///////////////////////////////////////////////
   //// get the bounding box for a given region
   ///////////////////////////////////////////////
   public Rectangle getRegionBoundingBox(int regionIndex)
   {
      // null returned if no normal color maps to that region index.
      {
         // The list holds the region with index i at position i (gaps are filled), so the search
         // can stop as soon as it passes regionIndex.
         for(int i = 0; i < regionPositionSortedByRegionIndex.size(); i++)
         {
            RegionPosition pos = (RegionPosition)regionPositionSortedByRegionIndex.get(i);
            if(pos.getRegionIndex() == regionIndex)
            {
               return pos.getRegionBB();
            }
            else if(pos.getRegionIndex() > regionIndex)
            {
               return null;
            }
         }
         return null;
      }
   }
      
   ////////////////////////////////////////////
   //// bounding box of each region
   ////////////////////////////////////////////
   private void calculateRegionBoundingBox()
   {
      regionPositionSortedByRegionIndex = getAllValidRegionIndices();
      // clone will point to the same space in memory as
      // regionPositionSortedByRegionIndex.  This is not a problem because
      // region sorting will remove the entries from the clone (and not
      // from the original)
      Vector v = (Vector) regionPositionSortedByRegionIndex.clone();
      regionPositionSortedByBBSize = sortByBoundingBoxSizeIncreasing(v);
   }
   
///////////////////////////////////////////////////////////
////// Sorts the regions so that the region with a
////// smaller bounding area comes first.
///////////////////////////////////////////////////////////
   private RegionPosition[] sortByBoundingBoxSizeIncreasing(Vector list)
   {
      //set up the result array
      RegionPosition[] resultList = new RegionPosition[list.size()];
      
      //for each region
      for (int i = 0; i < resultList.length; i++)
      {
         // Extract the smallest one of what's left
         int smallestPos = 0;
         Rectangle bb = ((RegionPosition)list.elementAt(0)).getRegionBB();
         
         int smallestSize = 0;
         if(bb != null)
         	smallestSize = bb.width * bb.height;
         
         for (int p = 1; p < list.size(); p++)
         {
        	Rectangle rect = ((RegionPosition)list.elementAt(p)).getRegionBB();

        	int size = 0;
        	if(rect != null)
        		size = rect.width * rect.height;
            if (size < smallestSize)
            {
               smallestPos = p;
               smallestSize = size;
            }
         }
         // Remove it from the list so we don't extract it again
         // add to resultList
         resultList[i] = (RegionPosition)list.remove(smallestPos);
      }
      return resultList;
   }

   /**
    * Scans every pixel in row-major order. The first pixel seen for a region is therefore its
    * topmost, then leftmost, pixel.
    */
   private Vector getAllValidRegionIndices()
   {
      Vector list = new Vector();
      //for each pixel
      for(int pRow = 0; pRow < mapHeight; pRow++)
      {
         for(int pCol = 0; pCol < mapWidth; pCol++)
         {
            //get the color of the pixel
            int i = pRow*mapWidth + pCol;
            int regionIndex = ColorIndexMapping.getRegionIndex(pBaseMap[i]);
            if(regionIndex == 41)
               System.out.println("\npRow="+pRow+",pCol="+pCol+",color="+pBaseMap[i]);
            // Only colors that map to a region index are recorded.
            if(ColorIndexMapping.isIndexRegion(regionIndex))
               addToIncreasingListUnique(list, regionIndex, pRow, pCol);
         }
      }
      return list;
   }
      
//////////////////////////////////////////////////
////Extends the bounding box of the region at
////position id, or, if the list is shorter,
////fills the gap with empty region positions
////and adds a new region position at id.
///////////////////////////////////////////////////
   private Vector addToIncreasingListUnique(Vector list, int id, int pRow,
         int pCol)
   {
      // Negative ids are ignored. For example, with size 3 and id 5, empty placeholders are
      // inserted at 3 and 4, then region 5 is inserted at its first pixel.
      if(id >= 0 && id < list.size())         //region already in list
      {
         //update RegionBoundingBox
      	RegionPosition region = (RegionPosition)list.get(id);
      	region.adjustBoundingBox(pRow,pCol);
      }
      else if(id >= list.size())
      {
         int start = list.size();
         for(int i = start; i < id; i++)
         {
         	list.insertElementAt(new RegionPosition(i),i);
         }
      	list.insertElementAt(new RegionPosition(id,pRow,pCol),id);
         return list;
      }
      return list;
   }  
}
