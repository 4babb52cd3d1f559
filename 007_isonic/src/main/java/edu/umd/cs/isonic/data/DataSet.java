/*
 * Loads a region-based statistics table from CSV files reached by URL and serves it to the rest of
 * the program. The constructor reads the valid-region list first, with fips, names and optional
 * per-zoom-level activation keys, then the optional vertical and horizontal sweep orders, then the
 * data sheet. Data rows are placed by each region's position in the fips list. After loading it
 * computes per-attribute extremes and sets up the lock, display and filter state. Lock and display
 * flags are kept alongside counters that the setters adjust only when a flag actually changes. Any
 * unreadable required file or malformed required cell is logged through the core's trace and ends
 * the process with System.exit(0).
 */
package edu.umd.cs.isonic.data;

import edu.umd.cs.csv.CSVDataSet;
import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.MMStatCore;

import java.net.URL;
import java.util.Vector;

public class DataSet{

	public static final int NULLVALUE = 0;
	

	/**
	 * Supplies the trace log that every loading step and failure message is written to.
	 */
	private MMStatCore core=null; 

	/**
	 * Per-attribute extremes filled by CalMaxMin; an entry stays null when the attribute has no
	 * non-null value.
	 */
	private DataVal[] max;
	private DataVal[] min;
	
	private int numRowsRead; // number of rows read from CSV file
	private int numRows;     // number of valid regions remained in this dataset
	private int numAttr;
	
	/**
	 * Number of activation-key columns in the valid-region file, one per zoom level; zero when the
	 * file has only the fips and name columns.
	 */
	private int numZoomLevelsWithPredefinedKeys;
	
	private DataVal[] dataArray; // a numRows * numAttr matrix ---- holds original data
	private String[] attrDataTypes; // data types of attributes: Integer, Float, String
	private String[]  attrNameArray;
	private String[]  regionNameArray;
	
	private int[] validRegionFipsArray;  // fips of each valid region, indexed by region index
	/**
	 * Indexed as [zoomLevel][regionIndex]; null when the region file has no key columns, which
	 * getRegionPredefinedActivationKey reports as -1.
	 */
	private int[][] validRegionPredefinedActivationKey = null; // a numZoomLevelsWithPredefinedKeys * numRows matrix, mapping region index to activation key
	
	/**
	 * Each element is a Vector of Integer values read by readSweepLists; stays null when the sweep
	 * file cannot be opened or parsed.
	 */
	private Vector manualVertSweepLists;
	private Vector manualHoriSweepLists;
	
	/**
	 * Both status arrays have one entry per valid region, and each counter below is kept equal to
	 * the number of entries set in its array.
	 */
	private boolean[] lockStatus;
	private int numRowsLocked;
	
	private boolean[] displayStatus;
	private int numRowsDisplayable=0;
	
	private DataSetFilter filterStatus;
	private boolean attributeVisible[];

	/**
	 * All three CSV readers skip header rows. The region file uses column 1 for fips, column 2 for
	 * name and column 3 onward for keys. The data file uses row 0 for names, row 1 for types, and
	 * column 0 for fips.
	 */
	public DataSet (MMStatCore core, String absoluteDataFileName, String absoluteValidRegionFileName, String absoluteValidRegionVertSweepFileName, String absoluteValidRegionHoriSweepFileName) throws Exception{

		this.core = core;

		// *******************************
		//
		// 1. read in list of valid regions
		//
		// ******************************
		
		String cellContent;
		
		// Read in data & metatdata from file: 

		this.core.getTrace().recordln("***Try to read valid region list from file : " + absoluteValidRegionFileName);
        CSVDataSet validRegionSheet=null;
        try {
        	validRegionSheet = new CSVDataSet(new URL(absoluteValidRegionFileName).openStream());
        } catch (Exception e){
        	this.core.getTrace().recordln("INFO: Cannot read the file. Program exited.");
            System.exit(0);
        }

        int row,col;
        
        // read info from the validRegionList file
        
        numRows = validRegionSheet.getNumRows()-1; // need to remove the first row (title)

        if (numRows<=0){
			this.core.getTrace().recordln("INFO: There are no regions in the file. Program exited.");
	        System.exit(0);
		}
        
        validRegionFipsArray = new int[numRows]; // need to remove the first row (title) 
        regionNameArray = new String[numRows]; // need to remove the first row (title)
        
        for (row=0; row<numRows; row++){
       	 	cellContent  = validRegionSheet.getCellContent(1, row+1); // column 1 contains the fips of each region
	        try{
	        	validRegionFipsArray[row] = Integer.parseInt(cellContent);
	        } catch (Exception e){
	        	this.core.getTrace().recordln("INFO: cell B"+(row+1)+" does not contain a region fips");
	        	System.exit(0);
			}
			// read in the region names as well
			cellContent = validRegionSheet.getCellContent(2, row+1); // column 2 contains the name of each region
			regionNameArray[row] = cellContent;
       }
        
        this.core.getTrace().recordln("INFO: successfully read in all valid regions");
        
        // read in predefined region mapping if any

        this.core.getTrace().recordln("***Try to read predefined region -> key mapping from file: " + absoluteValidRegionFileName);
        // Columns 0 to 2 are not key columns, so a 5-column sheet gives 2 zoom levels, read from
        // columns 3 and 4.
        numZoomLevelsWithPredefinedKeys = validRegionSheet.getNumColumns() - 3; // there may be multiple activation keys per region, one for each zoom-levels
        if (numZoomLevelsWithPredefinedKeys>0){
        	validRegionPredefinedActivationKey = new int[numZoomLevelsWithPredefinedKeys][];
        	for (col=0; col<numZoomLevelsWithPredefinedKeys; col++){
        		validRegionPredefinedActivationKey[col] = new int[numRows];
		        for (row=0; row<numRows; row++){
		        	cellContent  = validRegionSheet.getCellContent(col+3, row+1);
			        try{
			        	validRegionPredefinedActivationKey[col][row] = Integer.parseInt(cellContent);
			        } catch (Exception e){
			        	this.core.getTrace().recordln("INFO: cell col "+(col+3)+" row "+(row+1)+" does not contain an activation key number");
			        	System.exit(0);
					}
		        }
        	}
        	this.core.getTrace().recordln( "INFO: successfully read in predefined region -> key mapping");
        }else{
        	validRegionPredefinedActivationKey = null;
			this.core.getTrace().recordln( "INFO: no predefined mapping. The mapping will be generated automatically");
        }
        
        // read in predefined sweep order if any
        
        CSVDataSet sweepSheet;
        this.core.getTrace().recordln( "***Try to read predefined sweep order(s) from file: vert from "+absoluteValidRegionVertSweepFileName+", hori from "+absoluteValidRegionHoriSweepFileName);
        // Sweep files are optional: any exception, including a non-integer cell raised inside
        // readSweepLists, leaves that direction's list null so it is generated automatically.
        try {
        	sweepSheet = new CSVDataSet(new URL(absoluteValidRegionVertSweepFileName).openStream());
        	this.manualVertSweepLists = readSweepLists(sweepSheet, true);
        	this.core.getTrace().recordln( "INFO: Vertical sweep order read.");
        } catch (Exception e){
        	this.core.getTrace().recordln( "INFO: Vertical sweep order will be generated automatically.");
        }
        try {
        	sweepSheet = new CSVDataSet(new URL(absoluteValidRegionHoriSweepFileName).openStream());
        	this.manualHoriSweepLists = readSweepLists(sweepSheet, false);
        	this.core.getTrace().recordln( "INFO: Horizontal sweep order read.");
        } catch (Exception e){
        	this.core.getTrace().recordln( "INFO: Horizontal sweep order will be generated automatically.");
        }
        
        
		// *******************************
		//
		// 2. read in data (stat info)
		//
		// ******************************

		this.core.getTrace().recordln("***Try to read stat data from from file: "+ absoluteDataFileName);
        CSVDataSet dataSheet = null;
        try {
        	dataSheet = new CSVDataSet(new URL(absoluteDataFileName).openStream());
        } catch (Exception e){
        	this.core.getTrace().recordln("INFO: cannot read the file. Program exited");
            System.exit(0);
        }
        
        //read info from the csv file

        numAttr = dataSheet.getNumColumns()-2; //need to read off the first 2 columns : region ID & Name
        if (numAttr<=0){
			this.core.getTrace().recordln("INFO: no statistical variables in the file. Program exited");
	        System.exit(0);
		}
        // Row-major by valid-region position rather than by data-file row, so entry (pos, c) is at
        // pos*numAttr+c; with numAttr 3, pos 4 and c 1 that is index 13.
        dataArray = new DataVal[numRows*numAttr];
        attrNameArray = new String[numAttr + 2]; // 0 to numAttr-1 are stat var names, plus 2 more: "region ID" and "region Name"
  
        for (int i=0; i<numAttr; i++){
        	attrNameArray[i] = dataSheet.getCellContent(i+2,0);
        }
        attrNameArray[numAttr] = dataSheet.getCellContent(0,0); // region ID
        attrNameArray[numAttr+1] = dataSheet.getCellContent(1,0); // region Name

       
        // read data types
        
        attrDataTypes = new String[numAttr];  
        for (int i=0; i<numAttr; i++){
        	attrDataTypes[i] = dataSheet.getCellContent(i+2,1).trim(); // allows space between ',' , ignored
        }
        
     	// The first two rows hold names and types, so a 12-row sheet gives 10 data rows.
     	numRowsRead = dataSheet.getNumRows()-2;
     	
		if (numRowsRead<=0){
			this.core.getTrace().recordln("INFO: no regions in the data spreadsheet. Program exited.");
	        System.exit(0);
		}

        for (int i=0; i<numRowsRead; i++){ // need to remove the first row (names) and 2nd row (data types)  
        	String fipsRead  = dataSheet.getCellContent(0, i+2); // 0th column is region FIPs in string format
        	//*** Select only the regions in the valid region list, remove the rest
        	int pos = getPositionInValidRegionFipsArray(fipsRead);
        	if (pos<0 || pos>=validRegionFipsArray.length) // not found in the valid region fips list
        		continue;
        	for (int c=0; c<numAttr; c++){
        		cellContent  = dataSheet.getCellContent(c+2, i+2);
        		// Type names are matched case-insensitively; any type other than Integer or Float
        		// is stored as a StringVal holding the raw cell text.
        		if (attrDataTypes[c].equalsIgnoreCase("Integer")){
        			int value = -1;				
					try{
						value = Integer.parseInt(cellContent);
					}catch(NumberFormatException e) {
						this.core.getTrace().recordln("ERROR: Expecting an integer at row "+(i+2)+", col "+(c+2)+" in the data file. cell = "+cellContent);
						System.exit(0);
					}

        			dataArray[pos*numAttr+c] = new IntVal(value);
        		}else if (attrDataTypes[c].equalsIgnoreCase("Float")){
        			float value = -1;
					try{
						value = Float.parseFloat(cellContent);
					}catch(NumberFormatException e) {
						this.core.getTrace().recordln("ERROR: Expecting a float at row "+(i+2)+", col "+(c+2)+" in the data file. cell = "+cellContent);
						System.exit(0);
					}
        			dataArray[pos*numAttr+c] = new FloatVal(value);
        		}else{
        			dataArray[pos*numAttr+c] = new StringVal(cellContent);
         		}
        	}
        }
 		this.core.getTrace().recordln("INFO: Successfully read stat data");

        // constructor done reading stat data stored in dataArray
        
        CalMaxMin();

		// Sized by numRows, the count of valid regions, not by the number of data rows read.
		lockStatus = new boolean[getNumRows()];
		clearAllRegionLocks(); // reset all locked status
		displayStatus = new boolean[this.getNumRows()]; 
        clearAllRegionDisplayStatus();

        
	    attributeVisible = new boolean[getNumAttributes()];
	    for (int i=0; i< attributeVisible.length; i++)
	    	attributeVisible[i] = true; // default - all visible
        
        // Created after the data, extremes and status arrays are set up; getDataLookupTable
        // recreates it lazily if it is ever null.
        filterStatus = new DataSetFilter(this);
        
	}
	
	public Vector getManualVertSweepLists(){
		return manualVertSweepLists;
	}
	
	public Vector getManualHoriSweepLists(){
		return manualHoriSweepLists;
	}

	/**
	 * Unlocks every region and resets the counter to match.
	 */
	public void clearAllRegionLocks(){

		for (int i=0; i< lockStatus.length; i++){
			lockStatus[i] = false;  
		}
		numRowsLocked=0;
		
	}
	
	/**
	 * Resets every region to displayable, so the counter equals the region count.
	 */
	public void clearAllRegionDisplayStatus(){

		for (int i=0; i< displayStatus.length; i++){
			displayStatus[i] = true;  
		}
		numRowsDisplayable = displayStatus.length;
		
	}
	

	/**
	 * Out-of-range indexes are ignored; the counter moves in the same direction as the new flag,
	 * so it stays equal to the number of locked regions.
	 */
	public void toggleRegionLock(int regionIndex) { 
		
		if (regionIndex<0 || regionIndex>=getNumRows())
			return;

		lockStatus[regionIndex] = !lockStatus[regionIndex];
		if (lockStatus[regionIndex]) 
			numRowsLocked ++;
		else numRowsLocked --;

	}

	/**
	 * The counter changes only when the flag changes, so calling this twice with the same value
	 * does not count the region twice.
	 */
	public void setRegionLocked(int regionIndex, boolean lock) { 

		if (lock && !lockStatus[regionIndex]) {
			numRowsLocked++;
		}else if (!lock && lockStatus[regionIndex]){
			numRowsLocked--;
		}
		
		lockStatus[regionIndex] = lock;
		
	}


	/**
	 * The counter changes only on a real transition, like setRegionLocked; setting a region to its
	 * current state has no effect.
	 */
	public void setRegionDisplayStatus(int regionIndex, boolean displayable) { 

		if (isRegionDisplayable(regionIndex) && !displayable){
			displayStatus[regionIndex]=false;  
			numRowsDisplayable--;
		}else if (!isRegionDisplayable(regionIndex) && displayable){
			displayStatus[regionIndex] = true;  
			numRowsDisplayable ++;
		}
		
	}
	
	public int getNumRowsDisplayable(){
		return numRowsDisplayable;
	}
	
	public boolean isRegionDisplayable(int regionIndex) { 
		return displayStatus[regionIndex];
	}
	
	
	/**
	 * Returns false for out-of-range indexes instead of throwing.
	 */
	public boolean isRegionLocked(int regionIndex) { 
		
		if (regionIndex<0 || regionIndex>=getNumRows())
			return false;
		
		return lockStatus[regionIndex];
	}

	public int getNumRowsLocked(){
		return numRowsLocked;
	}
	
	public boolean isAttributeVisible(int attrIndex) { 
		return attributeVisible[attrIndex];
	}
	
	/**
	 * Reads coords[0] before the loop, so coords must hold at least one element; only the first
	 * cnt entries are scanned.
	 */
	private int calculateMin(int[] coords, int cnt){
		
		int min = coords[0];
		for (int i=1; i<cnt; i++){
			if (coords[i]<min) min = coords[i];
		}
		return min;
		
	}
	private int calculateMax(int[] coords, int cnt){
		
		int max = coords[0];
		for (int i=1; i<cnt; i++){
			if (coords[i]>max) max = coords[i];
		}
		return max;
		
	}
	
	/**
	 * Returns null for an index outside 0 to numRows-1.
	 */
	public String getRegionName(int regionIndex){
		if (regionIndex < 0 || regionIndex >= getNumRows())
			return null;

		return regionNameArray[regionIndex];
	}
	
	/**
	 * A region counts as valid whenever its index falls within the loaded region list.
	 */
	public boolean isRegionValid(int regionIndex){ 
		if (regionIndex < 0 || regionIndex >= getNumRows())
			return false;
		else 
			return true;
	}
	
	public LookupTable getDataLookupTable(int attrIndex){
		
		if (filterStatus==null)
			filterStatus = new DataSetFilter(this); 
		
		return filterStatus.getDataLookupTable(attrIndex);
		
	}

	/**
	 * For an out-of-range id it returns a new zero value of the attribute's declared type, or a
	 * StringVal of "null" for string types. For an in-range id it returns the stored value, which
	 * is null for a region absent from the data file. attrIndex must be in range in both cases.
	 */
	public DataVal getData(int id, int attrIndex){
		
		DataVal v;
		
		if (id<0 || id>numRows-1){
			if (attrDataTypes[attrIndex].equalsIgnoreCase("Integer")){
				v = new IntVal(0);
			}else if (attrDataTypes[attrIndex].equalsIgnoreCase("Float")){
				v = new FloatVal(0);
			}else{
				v =  new StringVal("null");
			}
		}else {
			v = dataArray[id*numAttr+attrIndex];
		}
		return v;
	}
	
	/**
	 * Builds a new chooser on each call from the attribute's current extremes and the shared
	 * category count, then maps the value into one of those categories.
	 */
	public int getDataCategory(int id, int attrIndex){
		DataVal v;
		v = getData(id, attrIndex);
		ValueCategoryChooser cChooser = new ValueCategoryChooser(getMin(attrIndex), getMax(attrIndex), AudioParametersCommon.getValueCategoryCount());

		return cChooser.getCategory(v);
	}
	
	public String getAttrName(int attrIndex){
		
		// Index -1 stands for the region itself and is named "region"; other indexes must lie
		// within attrNameArray, which also holds the ID and Name headers at numAttr and numAttr+1.
		if (attrIndex == -1) return "region";
		
		return attrNameArray[attrIndex];
	}

	public int getNumRows(){
		return numRows;
	}
	
	public int getNumAttributes(){
		return numAttr;
	}
	
	public boolean isRegionFiltered(int regionIndex){

		// Reports false when no filter exists.
		if (filterStatus!=null && filterStatus.isRegionFiltered(regionIndex)) 
			return true;
		else return false;
	}

	public DataSetFilter getDataSetFilter(){
		return filterStatus;
	}
	
	private void CalMaxMin(){
		
        min = new DataVal[numAttr];
        max = new DataVal[numAttr];
  
		for (int i=0; i<numAttr; i++)
			CalMaxMin(i);
		
	}

	/**
	 * Compares values through DataVal's isGreaterThan and isLessThan, so string attributes get
	 * extremes too; null entries from regions missing in the data file are skipped.
	 */
	private void CalMaxMin(int attr){
		
		DataVal value;
		max[attr] = null;
		min[attr] = null;
		for (int i=0; i<numRows; i++){
			value = dataArray[i*numAttr + attr];
			if (value!=null){
				if (max[attr]==null || value.isGreaterThan(max[attr])){ 
					max[attr] = value;
				}
				if (min[attr]==null || value.isLessThan(min[attr])){
					min[attr] = value;
				}
			}
		} 
	}
	
	public DataVal getMax(int attr){
		if (attrIndexOutOfRange(attr)) return null;
		
		return max[attr];		
	}
	
	/**
	 * Unknown names map to -9, which is out of range, so the result is null.
	 */
	public DataVal getMax(String attrName){
		int index = getAttrIndex(attrName);
		
		if (attrIndexOutOfRange(index)) return null;
		
		return max[index];		
	}
	
	public DataVal getMin(int attr){
		if (attrIndexOutOfRange(attr)) return null;
		
		return min[attr];		
	}
	
	public DataVal getMin(String attrName){
		int index = getAttrIndex(attrName);
		
		if (attrIndexOutOfRange(index)) return null;
		
		return min[index];		
	}
	
	/**
	 * Returns -9 for "NONE" or for a name that matches no statistical attribute; the region ID and
	 * Name headers are never matched.
	 */
	public int getAttrIndex(String attrName){

		if (attrName.equals("NONE")) return -9;
		
		for(int i=0; i<this.getNumAttributes(); i++){
			if (this.getAttrName(i).equals(attrName))
				return i;
		}
		return -9;
	}
	
	/**
	 * Returns -1 when no mapping exists or when either index is out of range.
	 */
	public int getRegionPredefinedActivationKey(int zoomLevel, int regionIndex){
		
		if (validRegionPredefinedActivationKey==null || regionIndex<0 || regionIndex>=numRows || zoomLevel<0 || zoomLevel>=numZoomLevelsWithPredefinedKeys)
			return -1;
		
		return validRegionPredefinedActivationKey[zoomLevel][regionIndex];
	}
	
	/**
	 * Returns false when there is no mapping or when zoomLevel is past the last key column.
	 */
	public boolean existRegionPredefinedActivationKey(int zoomLevel){
		if (validRegionPredefinedActivationKey==null || validRegionPredefinedActivationKey.length-1 < zoomLevel)
			return false;
		else return true;
	}
	
	/**
	 * A region matches when its key at zoomLevel equals rangeKey and, for each level l from 1 to
	 * zoomLevel, zoomPath[l] is 0 or equals its key at level l-1. For example, with zoomLevel 2,
	 * zoomPath {x, 3, 0} and rangeKey 5, a region needs level-2 key 5 and level-0 key 3, while
	 * level 1 is unchecked. zoomPath must have at least zoomLevel+1 entries.
	 */
	public Vector getRegionsActivatedByKey(int zoomLevel, int[] zoomPath, int rangeKey){
		
		
		Vector regions = new Vector();
		
		boolean match;
		for (int i=0; i<numRows; i++){
			match = true;
			if (getRegionPredefinedActivationKey(zoomLevel, i) == rangeKey){
				for (int l=1; l<=zoomLevel; l++){
					if (zoomPath[l] != 0 && zoomPath[l] != getRegionPredefinedActivationKey(l-1, i)){
						match = false; break;
					}
				}
				if (match){
					regions.add(new Integer(i));
				}
			}else match = false;
		}
		
		return regions;
	}
	
	private boolean attrIndexOutOfRange(int index){
		if (index >=0 && index < getNumAttributes())
			return false;
		else return true;	
    }
	
	/**
	 * Returns -1 for a non-numeric fips or one not in the list; otherwise it returns the index
	 * used as the region's row throughout the class.
	 */
	private int getPositionInValidRegionFipsArray(String fips){
		
		int f = -1;
		try{
			f = Integer.parseInt(fips);
		}catch(Exception e) { // not an integer
			return -1;
		}
		
		int lowBound=0;
		int highBound=validRegionFipsArray.length-1;
		int check;
		
		while (highBound >= lowBound){
			
			check = (lowBound+highBound)/2;
			
			if (validRegionFipsArray[check] == f) // found!
				return check;
			
			// Narrows the search to the half that can still hold f, which relies on the fips array
			// being sorted ascending.
			if (validRegionFipsArray[check] > f){
				highBound = check - 1; continue;
			}
			lowBound = check + 1;
			
		}
		
		return -1;
		
	}
	
	/**
	 * Returns null for an empty sheet. A vertical sheet gives one list per column, read top to
	 * bottom; a horizontal sheet gives one list per row, read left to right. Blank cells are
	 * skipped, and a non-integer cell throws NumberFormatException to the caller.
	 */
	private Vector readSweepLists(CSVDataSet sheet, boolean vertical){
		
		Vector sweepLists = null;
		String cellContent;
		
		int totalRow = sheet.getNumRows();
		int totalCol = sheet.getNumColumns();
		
		if (totalRow<=0 || totalCol<=0)
			return sweepLists;
		
		sweepLists = new Vector();
		
		if (vertical){
		
			for (int c=0; c<totalCol; c++){
				Vector list = new Vector();
				for (int r=0; r<totalRow; r++){
					cellContent  = sheet.getCellContent(c, r);
					if (cellContent!=null && !cellContent.trim().equals(""))
						list.add(new Integer(Integer.parseInt(cellContent)));
				}
				sweepLists.add(list);
			}
		}else{
			for (int r=0; r<totalRow; r++){
				Vector list = new Vector();
				for (int c=0; c<totalCol; c++){
					cellContent  = sheet.getCellContent(c, r);
					if (cellContent!=null && !cellContent.trim().equals(""))
						list.add(new Integer(Integer.parseInt(cellContent)));
				}
				sweepLists.add(list);
			}
		}
		
		return sweepLists;
		
	}
	
	/**
	 * Prints the header names, including the ID and Name columns, then one line per region with
	 * its values followed by its fips and name, matching the header order.
	 */
	private void printDataSet(){
		
		for (int i=0; i<numAttr+2; i++){
			
			System.out.print(attrNameArray[i] + "\t");
		}
		System.out.print("\n");

		DataVal value;
		for (int i=0; i<numRows; i++){
			for (int j=0; j<numAttr; j++){
				value = dataArray[i*numAttr +j];
				if (value!=null)
					System.out.print(value.getString() + "\t");
				else System.out.print("null\t");
			}
			System.out.print(validRegionFipsArray[i] + "\t");
			System.out.print(regionNameArray[i] + "\t");
			System.out.print("\n");
		}
		
	}
	
	/**
	 * Prints each valid region's fips and name, one region per line.
	 */
	private void printValidRegions(){

		System.out.print("\n");
		for (int i=0; i<numRows; i++){
			int fips = ((Integer)validRegionFipsArray[i]).intValue();
			System.out.print("" + fips + "\t");
			String name = regionNameArray[i];
			System.out.print(name + "\n");
		}
		
	}
	
}
