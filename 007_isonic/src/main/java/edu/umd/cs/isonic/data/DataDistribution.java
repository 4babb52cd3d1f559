package edu.umd.cs.isonic.data;

/**
 * Splits one attribute's range into categoryCount equal-width bars and counts how many regions
 * fall in each bar.
 */
class DataDistribution {

	  private ValueCategoryChooser catChooser;
	  private DataSet dataSet; // This distribution is on one attribute of this data set 
	  private int attributeIndex; // This distribution is on one attribute regarding this attribute index
	  private int scaleType = 1; // 1 is normal linear scale; 2 is log scale

	  private DataVal minV; // minimum of the values of the specified attributed
	  private DataVal maxV; // maximum of the values of the specified attributed
	  
	  private int categoryCount; // number of value ranges, each assigned audio parameters
	  private double catLowValues[]; // lower values for each bar in the distribution
	  private double catHighValues[]; // upper values for each bar in the distribution
	  private int catRegionCount[]; // number of regions in each bar of the distribution
	  private int catMaxRegionCount=-1; // maximum number of regions in one bar
	  
	  DataDistribution(DataSet dataSet, int attributeIndex, int categoryCount){
		  
		  this.dataSet = dataSet;
		  this.attributeIndex = attributeIndex;
		  this.categoryCount = categoryCount;
		  this.minV = dataSet.getMin(attributeIndex);
		  this.maxV = dataSet.getMax(attributeIndex);
		  this.catChooser = new ValueCategoryChooser(minV, maxV, categoryCount);
		  
		  double min = ((Float)minV.getFloat()).doubleValue();
		  double max = ((Float)maxV.getFloat()).doubleValue();
		  double posStep, low;
		  int i; // basic counter

		  catLowValues = new double[categoryCount];
		  catHighValues = new double[categoryCount];
		  catRegionCount = new int[categoryCount];

		  // Calculate the upper and lower bounds of each bar:

		  posStep = (max - min) / (double) categoryCount;

		  // Each inner edge is both the low of bar i and the high of bar i-1, so neighbouring bars
		  // share edges. With min 0, max 10 and 4 bars, posStep is 2.5 and the edges are 0, 2.5,
		  // 5, 7.5, 10.
		  for (i = 1; i < categoryCount; i++) {
		    low = min + (double) i * posStep;
		    catLowValues[i] = low;
		    catHighValues[i-1] = low;
		  }
		  // The outer edges are set to min and max directly, so they are not built from posStep.
		  // categoryCount must be at least 1, or the next line indexes -1.
		  catLowValues[0] = min;
		  catHighValues[categoryCount -1] = max;

		  // Compute the number of regions in each bar:

		  for (i=0; i < categoryCount; i++)
		    catRegionCount[i] = 0;

		  for (i = 0; i < dataSet.getNumRows(); i++) {
		    // The chooser's category must lie in 0..categoryCount-1, or the count array is indexed
		    // out of bounds.
		    int c = catChooser.getCategory(dataSet.getData(i, attributeIndex));
		    catRegionCount[c]++;
		  }

		  // Compute the maximum number of regions in any one bar:

		  catMaxRegionCount = -1;

		  for (i = 0; i < categoryCount; i++) {
		    if (catRegionCount[i] > catMaxRegionCount)
		      catMaxRegionCount = catRegionCount[i];
		  }

	  }

	  public int getCategoryCount(){
		  return categoryCount;
	  }
	  
	  public int getCatRegionCount(int category){
		  return catRegionCount[category];
	  }
	  
	  public int getMaxCatRegionCount(){
		  return catMaxRegionCount;
	  }
	  
	  public int getScaleType(){
		  return scaleType;
	  }
	  
	  public double getLowerValue(int cat){
		  return catLowValues[cat];
	  }
	  
	  public double getUpperValue(int cat){
		  return catHighValues[cat];
	  }
}
