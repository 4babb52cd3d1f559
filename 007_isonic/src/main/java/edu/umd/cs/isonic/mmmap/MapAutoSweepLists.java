/*
 * Cuts the given regions into groups by repeated straight splits along mass-center X or Y, then
 * turns each group into a list of region indices ordered by mass center. getSweepLists(int) picks
 * the axis. It gets the cached split result from getSubSetsVertSplit or getSubSetsHoriSplit and
 * sorts each group with two CompareRegionMassCenter instances. The split loop keeps calling
 * findSplitMinOverlap, which scores each candidate cut with calcOverlap, until no group can be
 * cut. When SysParameters.showAutoSweepGeneration is set, each request performs only one more cut
 * on the cached groups and colors the regions, so repeated calls step through the generation.
 */
package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.data.DataSet;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

/********************************************************************/
/**
 * <P>
 * 
 * Automatically generate a list of sweep orders.
 * 
 */

public class MapAutoSweepLists{

	/**
	 * Sweep type codes for getSweepLists(int); only VERT_SWEEP and HORI_SWEEP have cases there,
	 * and any other code reaches the final return of null.
	 */
	public static final int VERT_SWEEP = 1;
	public static final int HORI_SWEEP = 2;
	public static final int VERT_SWEEP_WITH_VALUE = 3;
	public static final int HORI_SWEEP_WITH_VALUE = 4;

	private int sweepOrder = VERT_SWEEP;
	
	/**
	 * Cached split results, null until the first request for that axis; later requests reuse them
	 * instead of splitting again.
	 */
	private Vector currSubSetsVertSplit;
	private Vector currSubSetsHoriSplit;
	private Vector currSubSetsVertSplitWithValue;
	private Vector currSubSetsHoriSplitWithValue;
	private PGeoRegion [] regions;
	private VizMap vizMap;
	private DataSet dataSet;
	
	/*
	 * Constructor.
	 */
	public MapAutoSweepLists(PGeoRegion [] regions, int sweepOrder, VizMap vizMap, DataSet dataSet)
	{
		super();
		this.regions = regions;
		this.vizMap = vizMap;
		this.dataSet = dataSet;
		this.sweepOrder = sweepOrder;
	}
	
	/**
	 * The starting list holds one SubSet with every region. In normal mode the full split runs
	 * once and is cached. In display mode the cached list is advanced by one split step on every
	 * call and then painted.
	 */
	private Vector getSubSetsVertSplit(){
		if (!SysParameters.showAutoSweepGeneration){
			if (currSubSetsVertSplit == null){
				currSubSetsVertSplit = new Vector();
				SubSet set = new SubSet(this);
				for (int i = 0; i < regions.length; i++){
					set.add(regions[i]);
				}
				currSubSetsVertSplit.add(set);
				currSubSetsVertSplit = recursiveVertSplit(currSubSetsVertSplit);
			}
			return currSubSetsVertSplit;
		} else {
			if (currSubSetsVertSplit == null){
				currSubSetsVertSplit = new Vector();
				SubSet set = new SubSet(this);
				for (int i = 0; i < regions.length; i++){
					set.add(regions[i]);
				}
				currSubSetsVertSplit.add(set);
			}
			currSubSetsVertSplit = recursiveVertSplit(currSubSetsVertSplit);
			displaySubSets(currSubSetsVertSplit);
			return currSubSetsVertSplit;
		}
	}

	private Vector getSubSetsHoriSplit(){
		if (!SysParameters.showAutoSweepGeneration){
			if (currSubSetsHoriSplit == null){
				currSubSetsHoriSplit = new Vector();
				SubSet set = new SubSet(this);
				for (int i = 0; i < regions.length; i++){
					set.add(regions[i]);
				}
				currSubSetsHoriSplit.add(set);
				currSubSetsHoriSplit = recursiveHoriSplit(currSubSetsHoriSplit);
			}
			return currSubSetsHoriSplit;
		} else{
			if (currSubSetsHoriSplit == null){
				currSubSetsHoriSplit = new Vector();
				SubSet set = new SubSet(this);
				for (int i = 0; i < regions.length; i++){
					set.add(regions[i]);
				}
				currSubSetsHoriSplit.add(set);
			}
			currSubSetsHoriSplit = recursiveHoriSplit(currSubSetsHoriSplit);
			displaySubSets(currSubSetsHoriSplit);
			
			return currSubSetsHoriSplit;
		}
	}
	
	/**
	 * VERT_SWEEP groups come from cuts along X, and each group is ordered by Y, then by X on ties.
	 * HORI_SWEEP cuts along Y and orders by X, then Y. The result holds one Vector of Integer
	 * indices per group, in group order.
	 */
	public Vector getSweepLists(int type){ //return Vector<Vector <Integer> >
		Vector subsets = null;
		
		switch (type){
		case VERT_SWEEP:
			subsets = getSubSetsVertSplit();
			return getSweepLists(
					subsets,
					new CompareRegionMassCenter(false), //compare Y
					new CompareRegionMassCenter(true));
		case HORI_SWEEP:
			subsets = getSubSetsHoriSplit();
			return getSweepLists(
					subsets,
					new CompareRegionMassCenter(true), //compare X
					new CompareRegionMassCenter(false));
		}
		
		return null;
	}
	
	/*
	 * return a Vector of Vectors.
	 * each Vector is a list of Integers, which are the sweeping order to be fed to VizMap so that regional order 
	 * is sequentially from 1st to last.
	 */
	private Vector getSweepLists(Vector subsets, CompareRegionMassCenter firstCompare, CompareRegionMassCenter secondCompare)
	{
		Vector rst = new Vector();
		for (int i = 0; i < subsets.size(); i++){
			Vector set = (Vector)subsets.get(i);
			Vector sortedSet = new Vector();
			for (int k = 0; k < set.size(); k++){
				PGeoRegion region = (PGeoRegion)set.get(k);
				
				// Insertion sort. The position advances past every element that precedes region by
				// firstCompare, or ties on it and does not follow region by secondCompare.
				// Example: sorted Y values are [1, 3] and a new region has Y=3 with a smaller X
				// than the existing Y=3 region. It passes position 0, stops at 1 because
				// secondCompare returns 1, and goes in before it. Full ties go after the existing
				// element, keeping input order.
				int addPos = 0;
				while ( addPos < sortedSet.size() && (firstCompare.compare(sortedSet.get(addPos), region) <= 0 && (firstCompare.compare(sortedSet.get(addPos), region) != 0 || secondCompare.compare(sortedSet.get(addPos), region) <= 0)) ){
					addPos++;
				}
				sortedSet.add(addPos, region);
			}
			Vector indexSortedSet = new Vector();
			
			for (int v = 0; v < sortedSet.size(); v++){
				// Only region indices leave this method, not PGeoRegion objects.
				indexSortedSet.add(new Integer(((PGeoRegion)sortedSet.get(v)).getRegionIndex()));
			}
			rst.add(indexSortedSet);
		}
		return rst;
		

	}
	
	private void displaySubSets(Vector sets){
		Color [] colorArr = {
				new Color(255, 0, 0),
				new Color(0, 255, 0),
				new Color(0, 0, 255),
				new Color(255, 255, 0),
				new Color(0, 255, 255),
				new Color(255, 0, 255)
		};
		for (int i = 0; i < sets.size(); i++){
			// i-(i/6)*6 equals i mod 6, so the six colors repeat; for example, group i=6 is red
			// again, like group 0. Each region index is printed on its own line.
			Color fillColor = colorArr[i-(i/6)*6];
			SubSet set = (SubSet)sets.get(i);
			Iterator ite = set.iterator();
			while (ite.hasNext()){
				PGeoRegion region = (PGeoRegion)ite.next();
				region.setPaint(fillColor);
				System.out.println(region.getRegionIndex() + ", ");
			}
		}
	}
	
	/**
	 * Each pass tries every SubSet that is still marked new and holds more than one region. A set
	 * with no acceptable cut is kept and marked not new, so later passes skip it. The two halves
	 * of a cut are fresh SubSets, so they are tried on the next pass. Every cut turns one set into
	 * two nonempty sets, so the group count rises and cannot exceed regions.length; this ends the
	 * recursion. A pass with no cut returns its input list.
	 */
	private Vector recursiveVertSplit(Vector subSets){
		Vector subSetsAfterSplit = new Vector(); //original + splits.
		boolean splitted = false; //at least one split at this level has been done.
		
		for (int i = 0; i < subSets.size(); i++){
			SubSet set = (SubSet)subSets.get(i);
			
			if (set.isNew() && set.size() > 1){
				// true means candidate cuts are X positions, that is, vertical lines.
				SubSet [] splits = findSplitMinOverlap(set, true, AudioParametersCommon.autoVertSweepOverlapThreshould);
				if (splits == null){
					subSetsAfterSplit.add(set);
					set.setNew(false);
				} else {
					subSetsAfterSplit.add(splits[0]);
					subSetsAfterSplit.add(splits[1]);
					splitted = true;
					// In display mode, the first cut ends the pass: the remaining sets are copied
					// over unchanged, and the method returns without recursing. One call therefore
					// makes at most one cut.
					if (SysParameters.showAutoSweepGeneration){
						for (int j = i+ 1; j < subSets.size(); j++){
							subSetsAfterSplit.add((SubSet)subSets.get(j));
						}
						break;
					}
				}
			} else {
				subSetsAfterSplit.add(set);
			}
		}
		if (splitted){
			if (!SysParameters.showAutoSweepGeneration){
				return recursiveVertSplit(subSetsAfterSplit);
			} else {
				return subSetsAfterSplit;
			}
		} else {
			return subSets;
		}
	}

	/**
	 * Mirrors recursiveVertSplit, but it cuts at Y positions and uses the horizontal overlap
	 * threshold.
	 */
	private Vector recursiveHoriSplit(Vector subSets){
		Vector subSetsAfterSplit = new Vector(); //original + splits.
		boolean splitted = false; //at least one split at this level has been done.
		
		for (int i = 0; i < subSets.size(); i++){
			SubSet set = (SubSet)subSets.get(i);
			
			if (set.isNew() && set.size() > 1){
				SubSet [] splits = findSplitMinOverlap(set, false, AudioParametersCommon.autoHoriSweepOverlapThreshould);
				if (splits == null){
					subSetsAfterSplit.add(set);
					set.setNew(false);
				} else {
					subSetsAfterSplit.add(splits[0]);
					subSetsAfterSplit.add(splits[1]);
					splitted = true;
					if (SysParameters.showAutoSweepGeneration){
						for (int j = i+ 1; j < subSets.size(); j++){
							subSetsAfterSplit.add((SubSet)subSets.get(j));
						}
						break;
					}
				}
			} else {
				subSetsAfterSplit.add(set);
			}			
		}
		if (splitted){
			if (!SysParameters.showAutoSweepGeneration){
				return recursiveHoriSplit(subSetsAfterSplit);
			} else {
				return subSetsAfterSplit;
			}
		} else {
			return subSets;
		}
	}
		
	/*
	 * return a new Vector such that 2 subSets returned so that the overlap between them is minimum.
	 * if return null, nothing happened.
	 */
	private SubSet [] findSplitMinOverlap(SubSet set, boolean compareX, double splitSingleRegionMaxOverlap){
		// A cut is taken only if its score is below the current minimum, so the starting 1.1 also
		// rejects any cut scoring 1.1 or more.
		double currMinOverlap = 1.1;
		SubSet currBestSplitLeftSet = null;
		SubSet currBestSplitRightSet = null;
		String splitLocation = "split at none";
		
		// Every region's mass-center coordinate is tried as a cut. Regions strictly below it go
		// left and the rest go right, so the region defining the cut always lands on the right.
		for (Iterator iterator1 = set.iterator(); iterator1.hasNext();){
			PGeoRegion region = (PGeoRegion)iterator1.next();
									
			double splitPos;
				
			if (compareX){
				splitPos = region.getMassCenter().x;
			} else {
				splitPos = region.getMassCenter().y;
			}
				
			SubSet rightSet = new SubSet(this);
			SubSet leftSet = new SubSet(this);
				
			for (Iterator iterator2 = set.iterator(); iterator2.hasNext();){
				PGeoRegion r = (PGeoRegion)iterator2.next();
				if (compareX){
					if (r.getMassCenter().getX() < splitPos){
						leftSet.add(r);
					} else {
						rightSet.add(r);
					}
				} else {
					if (r.getMassCenter().getY() < splitPos){
						leftSet.add(r);
					} else {
						rightSet.add(r);
					}					
				}
			}
				
			// The cut at the smallest coordinate leaves the left side empty. Skipping one-sided
			// cuts ensures both halves are nonempty, which the split loop relies on to make
			// progress.
			if (rightSet.size() < 1 || leftSet.size() < 1){
				continue;
			}
				
			// overlaps[0] scores the left set against the right set's box, and overlaps[1] the
			// reverse. The score is the worse of the two.
			float[] overlaps = calcOverlap(leftSet, rightSet, compareX, splitPos);
				
			float overlap = Math.max(overlaps[0], overlaps[1]);
				
			/*
			 * and if overlaps are larger than the threshold, ignore this region.
			 */
			if (overlaps[1] > splitSingleRegionMaxOverlap*(double)rightSet.size() 
					|| overlaps[0] > splitSingleRegionMaxOverlap*(double)leftSet.size()){
				// A side is rejected when its overlap exceeds the threshold times its region
				// count. For example, a threshold of 0.2 with 3 regions on the right allows
				// overlaps[1] up to 0.6.
				continue;
			}				
				
			// The comparison is strict, so among equal scores the earliest candidate in iteration
			// order wins.
			if (overlap < currMinOverlap){
				currMinOverlap = overlap;
				currBestSplitLeftSet = leftSet;
				currBestSplitRightSet = rightSet;
				splitLocation = " *** split at region " + dataSet.getRegionName(region.getRegionIndex()) + ", overlap= " + overlap;
			}
		}
			
		// Null means every candidate was one-sided, over a threshold, or scored 1.1 or more; the
		// caller then marks the set not new.
		if (currBestSplitLeftSet == null || currBestSplitRightSet == null){
			return null;
		} else {
			SubSet [] rst = new SubSet[2];
			rst[0] = currBestSplitLeftSet;
			rst[1] = currBestSplitRightSet;
			return rst;
		}
		
	}
	
	/*
	 * because of off-shoot regions, such calc result in overlap > 1.  But,
	 * it seems that such result is good on preventing such situations.
	 * 
	 * return overlap, first for set1 against set2, then set2 against set1.
	 */
	private float[] calcOverlap(SubSet set1, SubSet set2, boolean compareX, double splitPos){
		// For each region of set1, the area returned for the strip spanned by set2's box is added
		// up. The divisor sums the cell counts of only those regions whose area is positive.
		// Example: two touching regions of 100 cells with 30 and 10 inside give 40/200 = 0.2, and
		// regions that do not touch count in neither sum.
		float intrusionSize1 = 0f;//intruding into set2 size
		float totalSize1 = 0f; //set 1 size
		
		// Only the X extent of the box (or the Y extent when compareX is false) is passed to the
		// region's strip method.
		Rectangle setBB = set2.getBound();
		
		for (Iterator ite = set1.iterator(); ite.hasNext();){
			PGeoRegion region = (PGeoRegion)ite.next();
			double intersect;
			if (compareX){
				intersect = region.getIntersectAreaSizeVertStrip(setBB.getX(), setBB.getX() + setBB.getWidth());
			} else {
				intersect = region.getIntersectAreaSizeHoriStrip(setBB.getY(), setBB.getY() + setBB.getHeight());
			}
			intrusionSize1 += intersect;
			if (intersect > 0){
				totalSize1 += region.getCellCount();
			}
		}
		
		float intrusionSize2 = 0f; 
		float totalSize2 = 0f;
		// The same measure is computed in reverse: regions of set2 against the extent of set1's
		// box.
		setBB = set1.getBound();
		for (Iterator ite = set2.iterator(); ite.hasNext();){
			PGeoRegion region = (PGeoRegion)ite.next();
			double intersect;
			if (compareX){
				intersect = region.getIntersectAreaSizeVertStrip(setBB.getX(), setBB.getX() + setBB.getWidth());
			} else {
				intersect = region.getIntersectAreaSizeHoriStrip(setBB.getY(), setBB.getY() + setBB.getHeight());
			}
			intrusionSize2 += intersect;
			if (intersect > 0){
				totalSize2 += region.getCellCount();
			}
		}
		
		float [] rst = new float[2];
		// When no region of a side touches the other box, the division is skipped and that side
		// scores 0.
		rst[0] = totalSize1 > 0? intrusionSize1/totalSize1 : 0;
		rst[1] = totalSize2 > 0? intrusionSize2/totalSize2 : 0;
		return rst;
	}
	
	private float [] calcOverlapUsingBoundingBox(SubSet set1, SubSet set2, int splitXPos){
		float intrusionRatio1 = 0;
		float intrusionRatio2 = 0;
		
		Rectangle setBB = set1.getBound();
		setBB = new Rectangle(setBB.x, setBB.y, splitXPos - setBB.x, setBB.height);
		
		for (Iterator ite = set2.iterator(); ite.hasNext();){ //border strips.
			PGeoRegion region = (PGeoRegion)ite.next();
			setBB.add(new Rectangle(setBB.x + setBB.width, region.getRegionBound().y, 1, region.getRegionBound().height));

			Rectangle regionBB = region.getRegionBound();
			
			Rectangle intersect = setBB.intersection(regionBB);
			if (!intersect.isEmpty()){
				Rectangle set2Area = set2.getBound();
				intrusionRatio2 +=  (new Integer(intersect.width * intersect.height)).floatValue()/(set2Area.width * set2Area.height);
			}
		}
		
		setBB = set2.getBound();
		setBB = new Rectangle(setBB.x, setBB.y, splitXPos - setBB.x, setBB.height);
		for (Iterator ite = set1.iterator(); ite.hasNext();){
			PGeoRegion region = (PGeoRegion)ite.next();
			setBB.add(new Rectangle(setBB.x , region.getRegionBound().y, 1, region.getRegionBound().height));

			Rectangle regionBB = region.getRegionBound();
			
			Rectangle intersect = setBB.intersection(regionBB);
			if (!intersect.isEmpty()){
				Rectangle set1Area = set1.getBound();
				intrusionRatio1 +=  (new Integer(intersect.width * intersect.height)).floatValue()/(set1Area.width * set1Area.height);
			}
		}
		
		float [] rst = new float[2];
		rst[0] = intrusionRatio1;
		rst[1] = intrusionRatio2;
		return rst;
	}
	
	/**
	 * A Vector of PGeoRegion that also carries a split flag, a display color and a cached bounding
	 * box. Both constructors start it as new with no box.
	 */
	static class SubSet extends Vector
	{
		private Color displayColor;
		private boolean isNew; //whether has been compared when looking for the best split point.
		private Rectangle bb;
		private int objectCountForCurrBBValue; // # of objects in bb. if this number equals to this.size(), then still valid.
		final MapAutoSweepLists owner;
		
		public  SubSet(MapAutoSweepLists autosweep) {
			this.owner = autosweep;
			isNew = true;
			bb = null;
			objectCountForCurrBBValue = 0;
		}
		
		public SubSet(MapAutoSweepLists autosweep, SortedSet sc){
			super(sc);
			this.owner = autosweep;
			isNew = true;
			bb = null;
			objectCountForCurrBBValue = 0;
		}
		
		public void setDisplayColor(Color c){
			displayColor = c;
		}
		
		public Color getDisplayColor(){
			return displayColor;
		}
		
		public boolean isNew(){
			return isNew;
		}
		
		public void setNew(boolean isNewSet){
			isNew = isNewSet;
		}
			
		
		/*
		 * return the bound of the Set.  recalculate if necessary.
		 */
		public Rectangle getBound(){
			// The cached box is returned only when objectCountForCurrBBValue equals size().
			// Otherwise every region's bound is unioned into bb, starting from a clone of the
			// first bound when bb is null, so the returned box is never a region's own Rectangle.
			// An empty set with no cached box returns null.
			if (objectCountForCurrBBValue == this.size()){
				return bb;
			} else {
				for (Iterator ite = this.iterator(); ite.hasNext(); ){
					PGeoRegion region = (PGeoRegion)ite.next();
					if (bb == null){
						bb = (Rectangle)region.getRegionBound().clone();
					} else {
						bb = bb.union(region.getRegionBound());
					}
				}
				return bb;
			}			
		}
		
		/**
		 * Lists the region indices, each followed by ", ", including the last.
		 */
		public String getElements(){
			String rst = "";
			for (Iterator i = this.iterator(); i.hasNext();){
				PGeoRegion r = (PGeoRegion)i.next();
				rst += r.getRegionIndex() + ", ";
			}
			return rst;
		}
	}

	/*
	 * Compare the mass centers of two regions, along X or along Y.
	 */
	class CompareRegionMassCenter implements Comparator{

		private boolean compareX = true;
		
		public CompareRegionMassCenter(boolean compareX){
			this.compareX = compareX;
		}
		
		/**
		 * Returns 1, 0 or -1 by comparing mass-center X, or Y when compareX is false. A result of
		 * 0 on equal coordinates is what lets getSweepLists fall through to its second comparator.
		 */
		public int compare(Object o1, Object o2) {
			if (compareX){
				double x1 = ((PGeoRegion)o1).getMassCenter().getX();
				double x2 = ((PGeoRegion)o2).getMassCenter().getX();			
				if (x1 > x2){
					return 1;
				} else if (x1 == x2){
					return 0;
				} else //(x1 < x2) 
					return -1;
			} else {
				double y1 = ((PGeoRegion)o1).getMassCenter().getY();
				double y2 = ((PGeoRegion)o2).getMassCenter().getY();			

				if (y1 > y2){
					return 1;
				} else if (y1 == y2){
					return 0;
				} else //(y1 < y2) 
					return -1;
			}
		}

		public boolean equals(Object obj) {
			return false;
		}

		
	}	
}
