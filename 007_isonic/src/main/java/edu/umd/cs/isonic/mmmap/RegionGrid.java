package edu.umd.cs.isonic.mmmap;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * RegionGrid is just the matrix generated after preprocessing of original map.
 * It contains indexes of regions for given row, col coordinates.
 * It can be loaded from a file.
 */
public class RegionGrid {

  private int numRows, numCols;
  private int[][] gridOfregionIndices;

  /**
   * Marker for cells holding no region; it is also what getRegionIndex returns for out-of-range
   * coordinates.
   */
  public static final int NULL=-999;

  //////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * default constructor.
   */
  public RegionGrid() {}

  /**
   * creates a grid with every cell set to NULL.
   */
  public RegionGrid(int numRows, int numCols) {
    this.numRows=numRows;
    this.numCols=numCols;
    gridOfregionIndices = new int[numRows][numCols];
    for (int row=0; row<numRows; row++) {
      for (int col=0; col<numCols; col++) {
        gridOfregionIndices[row][col] = RegionGrid.NULL;
      }
    }
  }

  /**
   * creates a grid with every cell set to initValue.
   */
  public RegionGrid(int numRows, int numCols, int initValue) {
    this.numRows=numRows;
    this.numCols=numCols;
    gridOfregionIndices = new int[numRows][numCols];
    for (int row=0; row<numRows; row++) {
      for (int col=0; col<numCols; col++) {
        gridOfregionIndices[row][col] = initValue;
      }
    }
  }

  public RegionGrid(String absFileName) throws Exception {
	  String inputLine, sString=new String();
	  
	  BufferedReader in = new BufferedReader(new FileReader(absFileName));
	  try {
	  
	  //read grid size
	  inputLine = in.readLine();
	  if (inputLine!=null) {
		  // The first line holds the row count then the column count, separated by tabs; runs of
		  // tabs are skipped because empty pieces are ignored.
		  for (int j=0,index1,index2=0; index2<inputLine.length(); index2++) {
			  for (index1=index2; index2<inputLine.length() && inputLine.charAt(index2)!='\t'; ++index2) ;
			  if (index1< index2) {
				  sString = inputLine.substring(index1,index2);
				  if (j==0) numRows = Integer.parseInt(sString);
				  else numCols = Integer.parseInt(sString);
				  j++;
			  }
		  }
	  }
	  // If the header line is missing both sizes stay 0 and the grid is empty.
	  gridOfregionIndices= new int[numRows][numCols]; 
	  //read region index grid
	  int numRowsRead=0;
      try {
		  while ((inputLine = in.readLine())!=null) {
			  for (int j=0,index1,index2=0; index2<inputLine.length(); index2++) {
					index1 = index2;
					for (; index2<inputLine.length() && inputLine.charAt(index2)!='\t'; ++index2) ;
					// Unlike the header, an empty field here still takes a column, so two tabs in
					// a row record NULL in between.
					if (index1 <= index2) { //may be empty
						sString = inputLine.substring(index1,index2);
						if (sString==null || sString.trim().equals(""))
							gridOfregionIndices[numRowsRead][j]=RegionGrid.NULL; 
						else if (sString.equals("*")) ; //do NOT record it
						else gridOfregionIndices[numRowsRead][j]=Float.valueOf(sString).intValue();
						++j;
					}
			  }
			  ++numRowsRead;
		  } //while
      } catch (Exception e) {
			// The row number and last field are printed to locate bad input before the exception
			// is passed on.
			System.out.println(new StringBuffer("numRowsRead = ").append(numRowsRead).append(", sString=").append(sString));
			throw e;
      }
	  } finally {
		  in.close();
	  }
  }

  


  //////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * set region index for certain coords.
   * @param regionIndex new value of region index.
   * @return true if reset is successful; false if the coordinates are out of the boundary.
   */
  public boolean setRegionIndex(int row, int col, int regionIndex) {
    if (row<0 || row>=numRows || col<0 || col>=numCols) return false;
    gridOfregionIndices[row][col] = regionIndex;
    return true;
  }

  /** return region index, given coords.
   */
  public int getRegionIndex(int row, int col) {
    if (row<0 || row>=numRows || col<0 || col>=numCols)
      return RegionGrid.NULL;
    return gridOfregionIndices[row][col];
  }

  public boolean isOccupied(int row, int col) {
    try {
      // Out-of-range coordinates count as occupied, which keeps callers from placing anything
      // outside the grid.
      if (gridOfregionIndices[row][col] == RegionGrid.NULL) return false;
    } catch(ArrayIndexOutOfBoundsException e) {
      return true;
    }
    return true;
  }

  public int getNumRows() {
    return numRows;
  }

  public int getNumCols() {
    return numCols;
  }

  public void print() {
	  for (int i=0; i<numRows; i++) {
		  for (int j=0; j<numCols; j++) {
			  int index = getRegionIndex(i,j);
			  System.out.print(new StringBuffer("(").append(index).append(")\t"));
		  }
		  System.out.print("\n");
	  }
  }
}
