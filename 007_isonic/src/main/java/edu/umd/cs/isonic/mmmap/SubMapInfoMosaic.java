/*
 * Overlays a fixed grid of colCnt by rowCnt cells on a colour-coded region map and uses it to move
 * between regions. Each region with a bounding box first claims one home cell near its box centre.
 * Every other cell then takes the region whose pixels dominate it, or failing that the majority
 * region among its eight neighbours. The finished grid is traced into PGeoRegion shapes sized for
 * the enlarged map, and their mass centres are measured. Those shapes and the grid then answer
 * mouse-to-region lookups, give the first playable region along the sweep lists, and give the
 * nearest playable region in a direction.
 */
package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.util.RegionPosition;
import edu.umd.cs.piccolox.nodes.PLine;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

public class SubMapInfoMosaic {   
	
	/**
	 * Grid resolution shared by every instance. The constructor reads these values, so changing
	 * them affects only mosaics built afterwards.
	 */
	public static int colCnt = 81;
	public static int rowCnt = 81;

	/**
	 * The four margins are never changed in this class, so every grid line and pixel range here
	 * starts at the map edge.
	 */
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int topMargin = 0;
	private int bottomMargin = 0; 
	
	private int originalMapWidth;
	private int originalMapHeight;
	/**
	 * Original-map pixels per cell. This is fractional, e.g. a 400-pixel-wide map over 81 columns
	 * gives about 4.94.
	 */
	private float originalMosaicCellWidth;
	private float originalMosaicCellHeight;
	/**
	 * Enlarged-map pixels per cell, used for mouse hit-testing, cell centres and the traced region
	 * outlines.
	 */
	private float enlargedMosaicCellWidth;
	private float enlargedMosaicCellHeight;
	private SubMapInfo owner;
	private Rectangle2D.Float[] originalHorizontalGridLines = null;
	private Rectangle2D.Float[] originalVerticalGridLines = null;		
	private PLine[] enlargedHorizontalGridLines = null;
	private PLine[] enlargedVerticalGridLines = null;
    private int enlargedMapWidth;
    private int enlargedMapHeight;
	/**
	 * Row/column grid of region indices. It is the one source all region lookups and the fallback
	 * direction search read from.
	 */
	private RegionGrid mosaicRegionGrid = null;
	/**
	 * Slot i is read as the region whose index is i, both when walking the grid and when looking
	 * up neighbours.
	 */
	private PGeoRegion[] enlargedMosaicRegions = null;
	
	/**
	 * Smallest and largest x of any region mass centre on the enlarged map. The constructor sets
	 * these to the full map width, and createEnlargedMosaicRegions then overwrites them.
	 */
	private double massCenterMinX;
	private double massCenterMaxX;

	/**
	 * Vectors of Vectors of Integer region indices. Each is filled only when the input data set
	 * has no manual list of the same kind, and otherwise stays null.
	 */
	private Vector autoVertSweepLists = null;
	private Vector autoHoriSweepLists = null;
		
	/**
	 * The call order matters. Cell sizes must exist before grid lines and cell assignment, the
	 * grid must be filled before regions are traced from it, and the traced regions must exist
	 * before sweep lists are built from them.
	 */
	SubMapInfoMosaic(SubMapInfo owner)   {
        this.owner = owner;
		enlargedMapWidth = owner.getEnlargedMapWidth();
		enlargedMapHeight = owner.getEnlargedMapHeight();
		
		// Placeholder bounds, replaced once createEnlargedMosaicRegions has computed the real mass
		// centres.
		massCenterMinX = 0; //default.
		massCenterMaxX = enlargedMapWidth; //default
		
		originalMapWidth = this.owner.getMapInfoNormal().getMapWidth();
    	originalMapHeight = this.owner.getMapInfoNormal().getMapHeight();
		calculateOriginalMosaicCellSize();
		calculateEnlargedMosaicCellSize();
		createOriginalMosaicGridLines();
		
		createMosaicRegionGrid();
		createEnlargedMosaicGridLines();		
		createEnlargedMosaicRegions();
		
		// Automatic vertical sweep lists are built with mode 1, and only when no manual vertical
		// lists were supplied.
		if(this.owner.getMMMap().getMMStatCore().getInputDataSet().getManualVertSweepLists() == null){
			MapAutoSweepLists autoVertSweepLists = new MapAutoSweepLists(enlargedMosaicRegions, 1,
											this.owner.getMMMap().getVizMap(),
											this.owner.getMMMap().getMMStatCore().getInputDataSet());
			this.autoVertSweepLists = autoVertSweepLists.getSweepLists(1);
		}
		// Automatic horizontal sweep lists are built with mode 2, under the same rule as the
		// vertical ones.
		if(this.owner.getMMMap().getMMStatCore().getInputDataSet().getManualHoriSweepLists() == null){
			MapAutoSweepLists autoHoriSweepLists = new MapAutoSweepLists(enlargedMosaicRegions, 2,
											this.owner.getMMMap().getVizMap(),
											this.owner.getMMMap().getMMStatCore().getInputDataSet());
			this.autoHoriSweepLists = autoHoriSweepLists.getSweepLists(2);
		}
		
	}

	
	public Vector getAutoVertSweepLists(){
		return autoVertSweepLists;
	}
	
	public Vector getAutoHoriSweepLists(){
		return autoHoriSweepLists;
	}
	
	
	/**
	 * Scans the vertical sweep lists in order, and each list front to back, for the first index
	 * that is a region, whose centre lies in the range, and that is playable. It returns
	 * backgroundIndex when nothing qualifies. Manual lists take precedence over the automatic
	 * ones.
	 */
	public int getFirstRegionPlayable(MapRange range) {

		Vector sweepLists = owner.getMMMap().getMMStatCore().getInputDataSet().getManualVertSweepLists();
		
		// The automatic vertical lists exist exactly when the manual ones were null at
		// construction, so this fallback has something to scan under that condition.
		if(sweepLists == null)
			sweepLists = this.autoVertSweepLists;
		int i, j;
		for(i = 0; i < sweepLists.size(); i++){
			Vector list = (Vector) sweepLists.get(i);
			for(j = 0; j < list.size(); j++){
				int regionIndex = ((Integer) list.get(j)).intValue();
				if(ColorIndexMapping.isIndexRegion(regionIndex) 
						&& range.contains(regionIndex, enlargedMosaicRegions[regionIndex].getRegionCenterPosition()) 
						&& owner.getMMMap().getAudMap().isRegionPlayable(regionIndex))
					return regionIndex;
			}
		}
		
		return ColorIndexMapping.backgroundIndex;
		
	}
	
    /**
     * Finds the playable, in-range region next to fromRegionIndex in a direction: 5 for left, 6
     * for right, 3 for up, 4 for down. First it picks, among direct neighbours within 45 degrees
     * of the direction, the one whose angle is closest to it. Only if there is none does it sweep
     * the cell grid outward, accepting the first cell that isTowardsDirection approves. It returns
     * backgroundIndex if both stages fail, or if the direction is any other value.
     */
    public int getAdjacentRegion(MapRange range, int fromRegionIndex, int direction)  {
    	//allow 45 degree tilt in direction, with constraint that angle must make sense for the direction.
        double maxDisplacementAngle = Math.PI / 4.0;
       //based on quadrant.  The closest "inline" region is where we take it.
        int returnIndex = ColorIndexMapping.backgroundIndex;
        // Only a starting value. The first accepted neighbour replaces it directly, and real
        // displacements never exceed PI.
        double returnIndexDisplacement = 10*Math.PI; 
        Point fromRegionCenterPos = enlargedMosaicRegions[fromRegionIndex].getRegionCenterPosition();
        Enumeration e = enlargedMosaicRegions[fromRegionIndex].getNeighbors().elements();
        while (e.hasMoreElements())  { //first look through immediate neighbors for closest region
        	int index = ((Integer) e.nextElement()).intValue();
            Point centerPos = enlargedMosaicRegions[index].getRegionCenterPosition();
            if(owner.getMMMap().getAudMap().isRegionPlayable(index)
            		&& range.contains(index, centerPos)){
            	// Screen y grows downward, so the y difference is negated to make up positive. A
            	// neighbour centred 50 pixels straight above gives atan2(50, 0) = PI/2; one
            	// straight to the right gives 0.
            	double theta = Math.atan2((-centerPos.y + fromRegionCenterPos.y),centerPos.x - fromRegionCenterPos.x);  
              	if(direction==5) {  //left
            		// Leftward angles sit near plus or minus PI, so the window is split across the
            		// wrap: theta at most -3PI/4 or at least 3PI/4.
            		if(!(theta <= -Math.PI + maxDisplacementAngle || theta >= Math.PI - maxDisplacementAngle)) //guard against bad region when concerned with +/- Math.PI  
                		continue;
            		if(returnIndex==ColorIndexMapping.backgroundIndex) {
	            		returnIndex=index;
	            		// Distance from PI, wrapped into [0, PI]. For theta = -3.0, PI - theta is
	            		// about 6.14, and 2PI - 6.14 is about 0.14, so a region just below the
	            		// leftward axis counts as close.
	            		returnIndexDisplacement = Math.abs(Math.PI-theta);
	            		if(returnIndexDisplacement>Math.PI)  //wrap the displacement back into [0, PI]
	            			returnIndexDisplacement = Math.abs(2* Math.PI - returnIndexDisplacement);
	            		continue; //next neighbor
            		}
            		double displacementOfCurrIndex = Math.abs(Math.PI-theta);
                	if(displacementOfCurrIndex>Math.PI)
                		displacementOfCurrIndex = Math.abs(2*Math.PI-displacementOfCurrIndex);
            		if(displacementOfCurrIndex < returnIndexDisplacement) {
                		returnIndex = index;
                		returnIndexDisplacement = displacementOfCurrIndex;
              		}
            	} else if(direction==6) {  //right
            		// Right keeps only theta in [-PI/4, PI/4], and the displacement is simply
            		// |theta|.
            		if(theta > maxDisplacementAngle || theta < -maxDisplacementAngle) 
            			continue;
            		if(returnIndex==ColorIndexMapping.backgroundIndex) {
            			returnIndex=index;
            			returnIndexDisplacement = Math.abs(theta);
            			continue;
            		}
          		  	double displacementOfCurrIndex = Math.abs(theta);
                	if(displacementOfCurrIndex < returnIndexDisplacement) {
                		returnIndex = index;
                  		returnIndexDisplacement = displacementOfCurrIndex;
                 	}                            	
       		
            	} else if(direction==3) { //up
            		// Up keeps theta in [PI/4, 3PI/4], and the displacement is measured from PI/2.
            		if(!(theta <= Math.PI/2.0 + maxDisplacementAngle && theta >= Math.PI/2.0 - maxDisplacementAngle)) 
            			continue;
            		if(returnIndex==ColorIndexMapping.backgroundIndex) {
            			returnIndex=index;
            			returnIndexDisplacement = Math.abs(Math.PI/2.0 - theta);            					
            			continue;
            		}
            		double displacementOfCurrIndex = Math.abs(Math.PI/2.0 - theta);
                	if(displacementOfCurrIndex < returnIndexDisplacement) {
                		returnIndex = index;
                  		returnIndexDisplacement = displacementOfCurrIndex;
                 	}            			        		
	                               	
            	} else if(direction==4) {  //down
            		// Down keeps theta in [-3PI/4, -PI/4], and the displacement is measured from
            		// -PI/2.
            		if(!(theta <= -Math.PI/2.0 + maxDisplacementAngle && theta >= -Math.PI/2.0 - maxDisplacementAngle)) 
            			continue;
            		if(returnIndex==ColorIndexMapping.backgroundIndex) {
            			returnIndex=index;
            			returnIndexDisplacement = Math.abs(-Math.PI/2.0 - theta);            					
            			continue;
            		}
            		double displacementOfCurrIndex = Math.abs(-Math.PI/2.0 - theta);
                	if(displacementOfCurrIndex < returnIndexDisplacement) {
                		returnIndex = index;
                 		returnIndexDisplacement = displacementOfCurrIndex;
                	}            			
            	}
            }        
            
        } //we have exhausted immediate neighbors, just return what we have
        // A neighbour-based answer always wins over the grid sweep below.
        if(returnIndex!=ColorIndexMapping.backgroundIndex)
        	return returnIndex;

        //if we fail to find via neighbors, look further out in the direction of travel....
        maxDisplacementAngle = Math.PI / 3.0;
        //calculate half the extent of the region in cell terms
        int fromX = new Double(Math.floor((fromRegionCenterPos.x) / enlargedMosaicCellWidth)).intValue();
        int fromY = new Double(Math.floor((fromRegionCenterPos.y) / enlargedMosaicCellHeight)).intValue();
        int half_offset = 0;
        // For left, the start moves to the column just before the region's first cell in its
        // centre row, so the sweep begins outside the region itself. If the region has no cell in
        // that row, the start stays at the centre column.
        if(direction==5) {
            //find the place where the fromRegion begins in x
            for(int i=0; i <= fromX; i++)
                if(mosaicRegionGrid.getRegionIndex(fromY, i)==fromRegionIndex) {
                    fromX = i - 1;
                    break;
                }                        	
        	half_offset = new Double((enlargedMosaicRegions[fromRegionIndex].getBounds().getHeight()) / enlargedMosaicCellHeight).intValue()/2;
        }   else if(direction==6) {
            //find the other end of this region in x (often the receding border)
            for(int i=mosaicRegionGrid.getNumCols() - 1; i >= fromX; i--)
                if(mosaicRegionGrid.getRegionIndex(fromY, i)==fromRegionIndex) {
                    fromX = i + 1;
                    break;
                }  
        	half_offset = new Double((enlargedMosaicRegions[fromRegionIndex].getBounds().getHeight()) / enlargedMosaicCellHeight).intValue()/2;
        }   else if(direction==3) {
            //find the place where the fromRegion begins in y
            for(int i=0; i <= fromY; i++)
                if(mosaicRegionGrid.getRegionIndex(i,fromX)==fromRegionIndex) {
                    fromY = i - 1;
                    break;
                }                        	
        	half_offset = new Double((enlargedMosaicRegions[fromRegionIndex].getBounds().getWidth()) / enlargedMosaicCellWidth).intValue()/2;
       } else if(direction==4) {
            //find the other end of this region in y (often the receding border)
            for(int i=mosaicRegionGrid.getNumRows() - 1; i >= fromY; i--)
                if(mosaicRegionGrid.getRegionIndex(i,fromX)==fromRegionIndex) {
                    fromY = i + 1;
                    break;
                }  
        	half_offset = new Double((enlargedMosaicRegions[fromRegionIndex].getBounds().getWidth()) / enlargedMosaicCellWidth).intValue()/2;
       }  

      	// The flag is reset at each round and set again by any iteration of the inner scan. The
      	// loop therefore ends once the start column or row has left the grid and the inner scan
      	// runs no iterations.
      	boolean keepSearching = true;
 
        if(direction==5) {
            	int changeY=0;
            	// Each round scans from the start cell to the grid edge along two lines, changeY
            	// rows above and below the centre row. Candidates that are -999 or background are
            	// skipped, as is the from region itself, and the first playable candidate approved
            	// by isTowardsDirection is returned.
            	while(keepSearching) {
            		keepSearching = false;
            		for(int x=fromX; x >= 0; x--) {
            			keepSearching = true;
                       	int index = mosaicRegionGrid.getRegionIndex(fromY-changeY, x);
                       	if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                       		if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                    && isTowardsDirection(fromRegionIndex, index, direction, range))
                       			return index;
                       	}
                       	index = mosaicRegionGrid.getRegionIndex(fromY+changeY, x);
                       	if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                       		if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                    && isTowardsDirection(fromRegionIndex, index, direction, range))
                       			return index;
                       	}  
            		}
            		// The next round starts one column further out and one row wider apart, so the
            		// searched area widens as a cone in the travel direction.
            		fromX--;
            		changeY++;
            	}
        } else if(direction==6) {
        	int changeY=0;
        	while(keepSearching) {
        		keepSearching = false;                        		
        		// Mirror of the left sweep, scanning toward the last column.
        		for(int x=fromX; x < mosaicRegionGrid.getNumCols(); x++) {
        			keepSearching = true;
                   	int index = mosaicRegionGrid.getRegionIndex(fromY-changeY, x);
                   	if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                   		if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                && isTowardsDirection(fromRegionIndex, index, direction, range))
                   			return index;
                   	}
                   	index = mosaicRegionGrid.getRegionIndex(fromY+changeY, x);
                   	if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                   		if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                && isTowardsDirection(fromRegionIndex, index, direction, range))
                   			return index;
                   	}
        		}
        		// The search moves right and widens by one row per round, ending once fromX
        		// reaches the column count.
        		fromX++;
        		changeY++;
        	}
            
        } else if(direction==3) {
        	int changeX=0;
        	while(keepSearching) {
        		keepSearching = false; 
        		// The vertical sweeps swap roles: they scan rows toward the top edge in two
        		// columns, changeX to either side of the centre column.
        		for(int y=fromY; y >= 0; y--) {
        			keepSearching = true;
                   	int index = mosaicRegionGrid.getRegionIndex(y, fromX-changeX);
                   	if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                   		if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                && isTowardsDirection(fromRegionIndex, index, direction, range))
                   			return index;
                   	}
                   	index = mosaicRegionGrid.getRegionIndex(y, fromX+changeX);
                   	if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                   		if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                && isTowardsDirection(fromRegionIndex, index, direction, range))
                   			return index;
                   	}
        		}
        		// Moves up one row and widens by one column per round, ending once fromY drops
        		// below zero.
        		fromY--;
        		changeX++;
        	}
            	
        } else if(direction==4) {
        	  int changeX=0;
              while(keepSearching) {
              	 keepSearching = false; 
              	 // Scans rows toward the bottom edge in the two offset columns.
              	 for(int y=fromY; y < mosaicRegionGrid.getNumRows(); y++) {
              		keepSearching = true;
                      int index = mosaicRegionGrid.getRegionIndex(y, fromX-changeX);
                      if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                      	 if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                   && isTowardsDirection(fromRegionIndex, index, direction, range))
                      		 return index;
                      }
                      index = mosaicRegionGrid.getRegionIndex(y, fromX+changeX);
                      if(index!=-999 && !ColorIndexMapping.isIndexBackground(index)) {
                      	 if(index!=fromRegionIndex && owner.getMMMap().getAudMap().isRegionPlayable(index) 
                                   && isTowardsDirection(fromRegionIndex, index, direction, range))
                      		 return index;
                      }
              	}
              	// Moves down one row and widens by one column per round, ending once fromY reaches
              	// the row count.
              	fromY++;
              	changeX++;
              }
        }  
                
		return ColorIndexMapping.backgroundIndex;

    }
    
    //return true if the direction angle taken from region is "close enough" to the toRegion center point,
    //providing the toRegion remains within our active selection.
   private boolean isTowardsDirection(int fromRegionIndex, int toRegionIndex, int direction, MapRange range) {
    	// A 60-degree window, wider than the 45 degrees used for direct neighbours, because
    	// grid-sweep candidates lie further away and at looser angles.
    	double maxDisplacementAngle = Math.PI/3.0;
    	//first check toRegion to make certain it is selected/active
    	if(!range.contains(toRegionIndex, enlargedMosaicRegions[toRegionIndex].getRegionCenterPosition())) 
    		return false;
    	//immediate regions always suffice for us
    	if(enlargedMosaicRegions[fromRegionIndex].isNeighbor(toRegionIndex))
    		return true;
    	
    	// The angle is measured with the same upward-positive convention as getAdjacentRegion, so
    	// both stages agree on what each direction code means.
    	Point fromRegionCenterPos = enlargedMosaicRegions[fromRegionIndex].getRegionCenterPosition();
    	if(direction==5) {
    		Point centerPos = enlargedMosaicRegions[toRegionIndex].getRegionCenterPosition();
            // Left accepts theta at most -2PI/3 or at least 2PI/3, the leftward cone split across
            // the plus or minus PI wrap.
            double theta = Math.atan2((-centerPos.y + fromRegionCenterPos.y), centerPos.x - fromRegionCenterPos.x);
            //are we in range of the expected direction?
            if(!range.contains(toRegionIndex, centerPos) || !(theta <= -Math.PI + maxDisplacementAngle || theta >= Math.PI - maxDisplacementAngle)) 
            	return false;
            else  //true
            	return true;
    	} else if(direction==6) {
    		Point centerPos = enlargedMosaicRegions[toRegionIndex].getRegionCenterPosition();
            // Right accepts theta within [-PI/3, PI/3].
            double theta = Math.atan2((-centerPos.y + fromRegionCenterPos.y), centerPos.x - fromRegionCenterPos.x);
            //are we in range of the expected direction?
            if(!range.contains(toRegionIndex, centerPos) || !(theta <= maxDisplacementAngle && theta >= -maxDisplacementAngle)) 
            	return false;
            else  //true
            	return true;
    	} else if(direction==3) {
    		Point centerPos = enlargedMosaicRegions[toRegionIndex].getRegionCenterPosition();
            // Up accepts theta within [PI/6, 5PI/6].
            double theta = Math.atan2((-centerPos.y + fromRegionCenterPos.y), centerPos.x - fromRegionCenterPos.x);
            //are we in range of the expected direction?
            if(!range.contains(toRegionIndex, centerPos) || !(theta <= Math.PI/2.0 + maxDisplacementAngle && theta >= Math.PI/2.0 - maxDisplacementAngle)) 
            	return false;
            else  //true
            	return true;
    	} else if(direction==4) {
    		Point centerPos = enlargedMosaicRegions[toRegionIndex].getRegionCenterPosition();
            // Down accepts theta within [-5PI/6, -PI/6].
            double theta = Math.atan2((-centerPos.y + fromRegionCenterPos.y), centerPos.x - fromRegionCenterPos.x);
            //are we in range of the expected direction?
            if(!range.contains(toRegionIndex, centerPos) || !(theta <= -Math.PI/2.0 + maxDisplacementAngle && theta >= -Math.PI/2.0 - maxDisplacementAngle)) 
            	return false;
            else  //true
            	return true;
    	}
    	// Reached only for a direction code other than 3, 4, 5 or 6.
    	return false; //should never happen
    }
  
    public int[] getOriginalMap() {
        return owner.getMapInfoNormal().getBaseMap();
    }
	
	public int getOriginalMapWidth()  {
		return originalMapWidth;
	}

	public int getOriginalMapHeight()  {
		return originalMapHeight;
	}
	
	public int getEnlargedMapWidth()  {
		return enlargedMapWidth;
	}

	public int getEnlargedMapHeight()  {
		return enlargedMapHeight;
	}
	
	public double getMassCenterMinXEnlargedMap()  {
		return massCenterMinX;
	}

	public double getMassCenterMaxXEnlargedMap()  {
		return massCenterMaxX;
	}
	
	public float getOriginalMosaicCellWidth()  {
		return originalMosaicCellWidth;
	}
	
	public float getoriginalMosaicCellHeight()  {
		return originalMosaicCellHeight;
	}
	
	public int getTopMargin()  {
		return topMargin;
	}
	
	public int getLeftMargin()  {
		return leftMargin;
	}
	
	public int getBottomMargin()  {
		return bottomMargin;
	}
	
	public int getRightMargin()  {
		return rightMargin;
	}
	
	// Return the region index for which mouse X, Y fell in.
	
    public int getRegionIndex(int mouseX, int mouseY)  {
    	// Converts enlarged-map pixel coordinates to a cell, then looks it up with row first and
    	// column second, the grid's argument order.
    	Point cellPos = getCellPosAtMousePos(mouseX, mouseY);    	
        return mosaicRegionGrid.getRegionIndex(cellPos.y, cellPos.x);
    }

    public Point getCellPosAtMousePos(int mouseX, int mouseY) {
    	// Floors the pixel-to-cell division. With 10-pixel cells, x = 95 gives column 9 and x =
    	// 100 gives column 10. Coordinates at or past the map edge yield a column or row outside
    	// the grid.
    	int col =  new Double(Math.floor(mouseX / enlargedMosaicCellWidth)).intValue();
    	int row = new Double(Math.floor(mouseY / enlargedMosaicCellHeight)).intValue();
    	return new Point(col, row);
    }
    
    public int getRegionIndexAtCellPos(int row, int col) {    	
    	return mosaicRegionGrid.getRegionIndex(row, col);
    }
    
    public Rectangle getPixelRangeAtCellPos(int row, int col) {
    	// Width and height may differ from the actual cell size by one unit due to rounding.
    	Point center = getCenterPositionForCell(row, col);
    	// Both halves are rounded up. A 10-pixel cell in column 2 has centre x 25 and half width
    	// 5, so its range runs from 20 with width 10.
    	int halfWidth = new Double(Math.ceil(enlargedMosaicCellWidth / 2)).intValue();
    	int halfHeight = new Double(Math.ceil(enlargedMosaicCellHeight / 2)).intValue();
    	return new Rectangle(center.x - halfWidth, center.y - halfHeight, halfWidth + halfWidth, halfHeight + halfHeight);
    }
    
	// Return the horizontal grid lines of the mosaic

    public Rectangle2D.Float[] getOriginalMosaicGridLinesHorizontal()  {
        return originalHorizontalGridLines;
    }

	// Return the vertical grid lines of the mosaic

    public Rectangle2D.Float[] getOriginalMosaicGridLinesVertical()  {
        return originalVerticalGridLines;
    }
    
	public PLine[] getEnlargedMosaicGridLinesHorizontal()  {
		return enlargedHorizontalGridLines;
	}

	public PLine[] getEnlargedMosaicGridLinesVertical()  {
		return enlargedVerticalGridLines;
	}
	
	public RegionGrid getMosaicRegionGrid()  {
		return mosaicRegionGrid;
	}
	
	// Return the position(x and y) for a given mosaic cell on the enlarged map
	// as long as the cell is in the grid, otherwise, null
		
	public Point getCenterPositionForCell(int row, int col)  {
		// Valid rows are 0 to rowCnt - 1, since there are rowCnt + 1 horizontal lines. The same
		// holds for columns.
		if(row < 0 || row >= originalHorizontalGridLines.length - 1 || 
				col < 0 || col >= originalVerticalGridLines.length - 1)
			return null;
		// The cell midpoint, truncated. With 10-pixel cells, row 0, column 3 gives (35, 5).
		int x = new Float((col + 0.5) * enlargedMosaicCellWidth).intValue();
		int y = new Float((row + 0.5) * enlargedMosaicCellHeight).intValue();

        return new Point(x, y);
	}

    // This method in fact does not always return the closest cell.

    public Dimension getClosestCellContainValidRegion(int row, int col)  {
        // The result is a Dimension holding the column in width and the row in height.
        if(mosaicRegionGrid.getRegionIndex(row, col) != -999)
            return new Dimension(col, row);

        boolean contScan = true;
        int checkRow = row;
        int checkCol = col;
        int unit = 0;
        while(contScan)  {
            contScan = false;
            // Each round steps one cell diagonally up-left and walks a square ring of side unit
            // around the start. It moves right along the top, down the right side, left along the
            // bottom, then up the left side. For the first ring, unit is 2 and the eight
            // surrounding cells are visited starting just above the start cell.
            checkRow--;
            checkCol--;
            unit = unit + 2;
            for(int i = 0; i < unit; i++)  {
                checkCol++;
                if(checkRow < 0 || checkRow >= mosaicRegionGrid.getNumRows() ||
                    checkCol < 0 || checkCol >= mosaicRegionGrid.getNumCols())
                    continue;
                // A round that touches at least one in-grid cell allows another, larger ring. A
                // round lying wholly outside the grid ends the search with null.
                contScan = true;
                if(mosaicRegionGrid.getRegionIndex(checkRow, checkCol) != -999)
                    return new Dimension(checkCol, checkRow);
            }
            for(int i = 0; i < unit; i++)  {
                checkRow++;
                if(checkRow < 0 || checkRow >= mosaicRegionGrid.getNumRows() ||
                        checkCol < 0 || checkCol >= mosaicRegionGrid.getNumCols())
                        continue;
                contScan = true;
                if(mosaicRegionGrid.getRegionIndex(checkRow, checkCol) != -999)
                    return new Dimension(checkCol, checkRow);
            }

            for(int i = 0; i < unit; i++)  {
                checkCol--;
                if(checkRow < 0 || checkRow >= mosaicRegionGrid.getNumRows() ||
                        checkCol < 0 || checkCol >= mosaicRegionGrid.getNumCols())
                        continue;
                contScan = true;
                if(mosaicRegionGrid.getRegionIndex(checkRow, checkCol) != -999)
                    return new Dimension(checkCol, checkRow);
            }

            for(int i = 0; i < unit; i++)  {
                checkRow--;
                if(checkRow < 0 || checkRow >= mosaicRegionGrid.getNumRows() ||
                        checkCol < 0 || checkCol >= mosaicRegionGrid.getNumCols())
                        continue;
                contScan = true;
                if(mosaicRegionGrid.getRegionIndex(checkRow, checkCol) != -999)
                    return new Dimension(checkCol, checkRow);
            }
        }
        return null;
    }

	// Return all the enlarged mosaic regions

    public PGeoRegion getEnlargedMosaicRegionAt(int pos)  {
        return enlargedMosaicRegions[pos];
    }

	public PGeoRegion[] getEnlargedMosaicRegions()  {
		return enlargedMosaicRegions;
	}

	/**
	 * Returns cell bounds that include both corner cells. With 10-pixel cells, a pixel range from
	 * x 5 to x 25 covers columns 0 to 2, so the width is 3.
	 */
	public Rectangle getMosaicCellRange(MapRange pixelRange)  {
		Point leftTopCorner = getCellPosAtMousePos(pixelRange.getX(), pixelRange.getY());
		Point rightBottomCorner = getCellPosAtMousePos(pixelRange.getX() + pixelRange.getWidth(),
							pixelRange.getY() + pixelRange.getHeight());
		return new Rectangle(leftTopCorner.x, leftTopCorner.y, rightBottomCorner.x - leftTopCorner.x + 1,
							rightBottomCorner.y - leftTopCorner.y + 1);
	}
	
	// The following methods are private ones. Only called inside this object 
	
	private void createMosaicBaseMapEnlarged()  {
		
	}
	
	/**
	 * Home cells must be placed before the remaining cells are filled, because the fill skips
	 * occupied cells.
	 */
	private void createMosaicRegionGrid()  {
		mosaicRegionGrid = new RegionGrid(rowCnt, colCnt);
		assignHomeCellsForValidRegions();
        assignRemainingCellsToRegions();
	}
	
	private void createOriginalMosaicGridLines()  {        
		originalHorizontalGridLines = new Rectangle2D.Float[rowCnt + 1];
		originalVerticalGridLines = new Rectangle2D.Float[colCnt + 1];
		// Lines are zero-height or zero-width rectangles spanning the area inside the margins.
		int lineLength = originalMapWidth - leftMargin - rightMargin;
		for(int i = 0; i < rowCnt; i++)
			originalHorizontalGridLines[i] = new Rectangle2D.Float(leftMargin, i * originalMosaicCellHeight + topMargin,
																 	lineLength, 0);
		// The closing line sits at the map edge rather than at rowCnt times the cell height, which
		// keeps it exactly on the border despite the fractional cell size.
		originalHorizontalGridLines[rowCnt] = new Rectangle2D.Float(leftMargin, originalMapHeight - bottomMargin, lineLength, 0);
		
		lineLength = originalMapHeight - topMargin - bottomMargin;
		for(int i = 0; i < colCnt; i++)
			originalVerticalGridLines[i] = new Rectangle2D.Float(i * originalMosaicCellWidth + leftMargin, topMargin,
					0, lineLength);
		originalVerticalGridLines[colCnt] = new Rectangle2D.Float(originalMapWidth - rightMargin, topMargin, 0, lineLength);
		
	}

	private void createEnlargedMosaicGridLines()  {
		enlargedHorizontalGridLines = new PLine[rowCnt + 1];
		enlargedVerticalGridLines = new PLine[colCnt + 1];
		// Enlarged lines span the whole enlarged map with no margins, one more line than cells in
		// each direction.
		int lineLength = enlargedMapWidth;
		for(int i = 0; i <= rowCnt; i++)  {
			enlargedHorizontalGridLines[i] = new PLine();
			// PLine.addPoint takes the point's index first, so each line is a two-point segment
			// from x 0 to the map width.
			enlargedHorizontalGridLines[i].addPoint(0, 0, i * enlargedMosaicCellHeight);
			enlargedHorizontalGridLines[i].addPoint(1, lineLength, i * enlargedMosaicCellHeight);
		}
		lineLength = enlargedMapHeight;
		for(int i = 0; i <= colCnt; i++)  {
			enlargedVerticalGridLines[i] = new PLine();
			enlargedVerticalGridLines[i].addPoint(0, i * enlargedMosaicCellWidth, 0);
			enlargedVerticalGridLines[i].addPoint(1, i * enlargedMosaicCellWidth, lineLength);
		}
		
	}
	
    private void assignRemainingCellsToRegions()  {

        // First pass: each unoccupied cell counts the original-map pixels it covers as background,
        // border or a specific region colour.
        for(int cellRow = 0; cellRow < mosaicRegionGrid.getNumRows(); cellRow++)  {
        	for(int cellCol = 0; cellCol < mosaicRegionGrid.getNumCols(); cellCol++)  {
                if(mosaicRegionGrid.isOccupied(cellRow, cellCol))
                    continue;
                int backgroundPixelCount = 0;
                int borderPixelCount = 0;
                Vector validRegionPixelColorCounts = new Vector();  // A vector of ColorCount objects

                 // Find out the ranges of pixels in the original map which overlap with current cell

                int startPRow = topMargin + (new Double(Math.floor(cellRow * originalMosaicCellHeight))).intValue();
                // Starts are floored and ends are ceiled, so a pixel straddling a boundary counts
                // toward both cells. With a cell height of 7.4, row 1 covers pixels 7 to 14 and
                // row 2 starts at floor(14.8) = 14.
                int nextStartPRow = topMargin + (new Double(Math.ceil((cellRow + 1) * originalMosaicCellHeight))).intValue();
                int startPCol = leftMargin + (new Double(Math.floor(cellCol * originalMosaicCellWidth))).intValue();
                int nextStartPCol = leftMargin + (new Double(Math.ceil((cellCol + 1) * originalMosaicCellWidth))).intValue();
                for(int pRow = startPRow; pRow < nextStartPRow; pRow++)  {
                    for(int pCol = startPCol; pCol < nextStartPCol; pCol++)  {

                    	if(pRow >= originalMapHeight - bottomMargin || pCol >= originalMapWidth - rightMargin)
                    		continue; //stay within margins.
                    	// The base map is row-major with originalMapWidth entries per row.
                    	int pColor = owner.getMapInfoNormal().getBaseMap()[pRow * originalMapWidth + pCol];
                        if(ColorIndexMapping.isColorBackground(pColor))  {
                            backgroundPixelCount++;
                        }
                        else if(ColorIndexMapping.isColorBorder(pColor))  {
                            borderPixelCount++;
                        }
                        else  {
                            increaseColorCount(validRegionPixelColorCounts, pColor);
                        }
                    }
                }
                int dominantRegionIndex = ColorIndexMapping.backgroundIndex;
                // Returns the background colour only when no region pixel was counted, since
                // region counts never hold background or border colours.
                int dominantColor = getDominantColor(validRegionPixelColorCounts);
                if(dominantColor == ColorIndexMapping.backgroundColor) {
                	// A cell that has border pixels but no region pixels stays unset here. The
                	// neighbour pass below fills it.
                	if(borderPixelCount > 0)
                		continue;
                    else {
                    	// No region pixels and no border pixels: the cell is background
                    	dominantRegionIndex = ColorIndexMapping.backgroundIndex;
                    	mosaicRegionGrid.setRegionIndex(cellRow, cellCol, dominantRegionIndex);
                    }
                }
                else  {
                    // Ties between region colours go to the colour first met in the pixel scan,
                    // because getDominantColor only replaces on a strictly larger count.
                    dominantRegionIndex = ColorIndexMapping.getRegionIndex(dominantColor);
                    mosaicRegionGrid.setRegionIndex(cellRow, cellCol, dominantRegionIndex);
                }
            }
        }      
        
        // Cells left unset by the pixel pass (no region pixels but some border pixels) are filled
        // from their 8 neighbours, repeated until a full pass makes no request to continue or assigns
        // no cell. A cell
        // whose occupied neighbours are all background becomes background only when all 8 are
        // background, so edge cells with fewer than 8 neighbours can stay unset if no region
        // neighbour ever appears.
        while(true)  {
            boolean stop = true;
            boolean changed = false;
            // Cells set earlier in the same pass are already visible to later cells. The result
            // can therefore depend on the scan order, which is row by row, left to right.
            for(int cellRow = 0; cellRow < rowCnt; cellRow++)  {
                for(int cellCol = 0; cellCol < colCnt; cellCol++)  {
                    if(mosaicRegionGrid.isOccupied(cellRow, cellCol))
                        continue;                    
                    // Get the dominant color in the 8 neighboring cells

                    Vector validCellCounts = new Vector();

                    int backgroundCellCount = 0;
                    for(int c = cellCol - 1; c <= cellCol + 1; c++)
                        for(int r = cellRow - 1; r <= cellRow + 1; r++)  {
                            if(c == cellCol && r == cellRow)
                                continue;
                            // Neighbours outside the grid and neighbours still unset are ignored,
                            // so they add to neither the background tally nor the region tally.
                            if(c < 0 || c > mosaicRegionGrid.getNumCols() - 1 ||
                               r < 0 || r > mosaicRegionGrid.getNumRows() - 1)
                                continue;
                            if(!mosaicRegionGrid.isOccupied(r ,c))
                                continue;
                            int regionIndex = mosaicRegionGrid.getRegionIndex(r, c);
                            if(ColorIndexMapping.isIndexRegion(regionIndex))
                                increaseColorCount(validCellCounts, ColorIndexMapping.getColorForRegionIndex(regionIndex));
                            else
                                backgroundCellCount++;
                        }
                    // Only a full ring of eight background neighbours makes the cell background. A
                    // single region neighbour outweighs any number of background ones.
                    if(backgroundCellCount == 8)  {
                        mosaicRegionGrid.setRegionIndex(cellRow, cellCol, ColorIndexMapping.backgroundIndex);
                        changed = true;
                    }
                    else  {
                        int dominantRegionColor = getDominantColor(validCellCounts);
                        // getDominantColor returns the background colour when no neighbour is a
                        // region, so this cell is left for a later pass while other cells still change.
                        if(ColorIndexMapping.isColorBackground(dominantRegionColor)) {
                        	stop = false;
                        }
                        else   {
                            mosaicRegionGrid.setRegionIndex(cellRow, cellCol, ColorIndexMapping.getRegionIndex(dominantRegionColor));
                            changed = true;
                        }
                    }
                }
            }
            if(stop || !changed)   
                break;
        }
    }

	private void calculateOriginalMosaicCellSize()  {
		// For example, an 810-pixel-wide map gives 810 / 81 = 10 pixels per column.
		originalMosaicCellWidth = (float) originalMapWidth / new Float(colCnt);
		originalMosaicCellHeight = (float) originalMapHeight / new Float(rowCnt);
	}
	
	private void calculateEnlargedMosaicCellSize() {
		enlargedMosaicCellWidth = (float) enlargedMapWidth / new Float(colCnt);
		enlargedMosaicCellHeight = (float) enlargedMapHeight / new Float(rowCnt);
	}
	
	private void createEnlargedMosaicRegions()  {

        // Allocate a slot in the mosaicRegions for each region

		enlargedMosaicRegions = new PGeoRegion[owner.getMapInfoNormal().getRegionPositionSortedByRegionIndex().size()];
		for(int i = 0; i < owner.getMapInfoNormal().getRegionPositionSortedByRegionIndex().size(); i++)  {
			int regionIndex = ((RegionPosition)owner.getMapInfoNormal().getRegionPositionSortedByRegionIndex().get(i)).getRegionIndex();
			enlargedMosaicRegions[i] = new PGeoRegion(regionIndex);
		}
		
		GridPathConverter gpc = new GridPathConverter();
		// Converts the filled grid into region outlines scaled by the enlarged cell size. The grid
		// must be final before this runs.
		gpc.gridToRegionPath(enlargedMosaicRegions, mosaicRegionGrid, enlargedMosaicCellWidth, enlargedMosaicCellHeight);
		
		// Every region cell adds one to its region's per-cell count, which calcMassCenter then
		// turns into a centre.
		for(int row = 0; row < mosaicRegionGrid.getNumRows(); row++)  {
			for(int col = 0; col < mosaicRegionGrid.getNumCols(); col++)  {
				int regionIndex = mosaicRegionGrid.getRegionIndex(row, col);
				if(ColorIndexMapping.isIndexRegion(regionIndex))
					enlargedMosaicRegions[regionIndex].increaseCellCount(row, col, 1);
			}
		}
		
		for(int i = 0; i < enlargedMosaicRegions.length; i++)
			enlargedMosaicRegions[i].calcMassCenter();
		
		// Min starts at the width and max at 0, so the first centre replaces both. With centres at
		// x 120 and 640, the range becomes 120 to 640. With no regions, min stays above max.
		massCenterMinX = enlargedMapWidth;
		massCenterMaxX = 0;		
		
		for(int i = 0; i < enlargedMosaicRegions.length; i++)  {
			Point2D.Double c = enlargedMosaicRegions[i].getMassCenter();
			// for horizontal range, consider only x.
			if(c.x < massCenterMinX)
				massCenterMinX = c.x;
			if(c.x > massCenterMaxX)
				massCenterMaxX = c.x;			
		}		
	}
	
	/**
	 * Writes each region's index and then its neighbour indices to standard output, one line per
	 * region.
	 */
	private void printNeighbors(PGeoRegion[] regions)  {
		for(int i = 0; i < regions.length; i++)  {
			System.out.print(regions[i].getRegionIndex() + ": ");
			Enumeration e = regions[i].getNeighbors().elements();
			while(e.hasMoreElements())  {
				int neighborIndex = ((Integer)e.nextElement()).intValue();
				System.out.print(neighborIndex + ", ");
			}
			System.out.print("\n");
		}
	}	
	
    /**
     * A colour paired with how many pixels or cells carried it, used as a small tally.
     */
    class ColorCount  {
        int color;
        int count;

        ColorCount(int color, int originalCnt)  {
            this.color = color;
            this.count = originalCnt;
        }

        void increaseCount(int increment)  {
            this.count += increment;
        }
    }

    /**
     * Sets twelve specific grid cells to fixed values that do not depend on the map data, so the
     * grid must already exist when this runs.
     */
    private void smoothing()  {
    	mosaicRegionGrid.setRegionIndex(7,  2, -999); 
    	mosaicRegionGrid.setRegionIndex(8, 13, 50); 
    	mosaicRegionGrid.setRegionIndex(7, 17, 27); 
    	mosaicRegionGrid.setRegionIndex(7, 27, 38);  
    	mosaicRegionGrid.setRegionIndex(6, 30, 45); 
    	mosaicRegionGrid.setRegionIndex(5, 31, -999); 
    	mosaicRegionGrid.setRegionIndex(6, 31, 29); 
    	mosaicRegionGrid.setRegionIndex(13, 13, 31); 
    	mosaicRegionGrid.setRegionIndex(10, 21, 17); 
    	mosaicRegionGrid.setRegionIndex(14, 21, 24); 
    	mosaicRegionGrid.setRegionIndex(7, 30, 21); 
    	mosaicRegionGrid.setRegionIndex(6, 28, 32); 
    }
    
    private void assignHomeCellsForValidRegions()  {
        // Regions are placed in the order this list gives. An earlier region gets its preferred
        // cell, and a later one whose centre falls in the same cell is pushed to a nearby free
        // cell.
        RegionPosition[] sortedList = owner.getMapInfoNormal().getRegionPositionSortedByBBSize();
        for(int i = 0; i < sortedList.length; i++)  {
            int regionIndex = sortedList[i].getRegionIndex();

            Rectangle bb = sortedList[i].getRegionBB();
            if(bb==null) //skip regions without a bounding box
            	continue;
            // Uses the bounding-box centre in original-map pixels as the region's preferred
            // location.
            Dimension cellPos = getUnoccupiedCellClosestToPosition(bb.x + bb.width / 2, bb.y + bb.height / 2);
            // Dimension carries the column in width and the row in height, so both are swapped
            // back into row, column order here.
            mosaicRegionGrid.setRegionIndex(cellPos.height, cellPos.width, regionIndex);
        }
    }
    private Dimension getUnoccupiedCellClosestToPosition(int x, int y)  {
        // Maps original-map pixels to a cell. Only the upper bounds are clamped, e.g. x equal to
        // the map width would give column 81, which is clamped to 80.
        int bestCellRow = new Double(Math.floor((y - topMargin) / originalMosaicCellHeight)).intValue();
        int bestCellCol = new Double(Math.floor((x - leftMargin) / originalMosaicCellWidth)).intValue();
        if(bestCellRow >= mosaicRegionGrid.getNumRows())
            bestCellRow = mosaicRegionGrid.getNumRows() - 1;
        if(bestCellCol >= mosaicRegionGrid.getNumCols())
            bestCellCol = mosaicRegionGrid.getNumCols() - 1;

        if(!mosaicRegionGrid.isOccupied(bestCellRow, bestCellCol))
            return new Dimension(bestCellCol, bestCellRow);
        // Searching all the cells would take too long; only look in the neighbourhood.

        int smallestDistSqr = -1;
        int smallestRow = -1;
        int smallestCol = -1;

        // Checks offsets from -10 to 10 in each direction, a 21 by 21 window, and keeps the free
        // cell with the smallest squared distance. Ties go to the first such cell in row-major
        // scan order, starting at offset -10.
        for(int row = -10; row <= 10; row++)  {
            for(int col = -10; col <= 10; col++)  {
                if(row == 0 && col == 0)
                    continue;
                // Negative offsets are not bounds-checked here; only the upper grid edge is
                // tested. isOccupied counts a cell outside the grid as occupied, so none is taken.
                if(row + bestCellRow < mosaicRegionGrid.getNumRows() &&
                   col + bestCellCol < mosaicRegionGrid.getNumCols() &&
                   !mosaicRegionGrid.isOccupied(row + bestCellRow, col + bestCellCol))  {
                    int distSqr = Math.abs(row) * Math.abs(row) +
                                Math.abs(col) * Math.abs(col);
                    if(smallestDistSqr == -1 || distSqr < smallestDistSqr)  {
                        smallestDistSqr = distSqr;
                        smallestRow = row;
                        smallestCol = col;
                    }
                }
            }
        }
        // If no free cell is found anywhere in the window, the JVM is terminated through
        // System.exit, so construction never returns.
        if(smallestDistSqr == -1)  {
            System.out.println("***INFO: Cannot find an unoccupied cell in the 9*9 neighbour for coordinates(" + x +
                        ", " + y + "). increase the mosaic grid resolution.");
            System.exit(0);
        }
        return new Dimension(smallestCol + bestCellCol, smallestRow + bestCellRow);

    }

    /**
     * Finds the entry for the colour by a linear search and adds one to it. If the loop runs to
     * the end without a match, a new entry is appended with count 1.
     */
    private void increaseColorCount(Vector colorCounts, int color) {
        int i = 0;
        for(i = 0;i < colorCounts.size();i++)  {
            ColorCount cc = (ColorCount)colorCounts.get(i);
            if(cc.color == color)  {
                cc.increaseCount(1);
                break;
            }
        }
        if(i >= colorCounts.size())  {
            colorCounts.add(new ColorCount(color, 1));
        }
    }

    /**
     * The -1 start lets the first entry win even with a count of zero. Later entries replace it
     * only with a strictly larger count, so ties keep the earliest. An empty vector yields the
     * background colour.
     */
    private int getDominantColor(Vector colorCounts)  {
        int resultColor = ColorIndexMapping.backgroundColor;
        int resultCount = -1;
        for(int i = 0;i < colorCounts.size();i++)  {
            ColorCount cc = (ColorCount)colorCounts.get(i);
            if(cc.count > resultCount)  {
                resultColor = cc.color;
                resultCount = cc.count;
            }
        }

        return resultColor;
    }

}
