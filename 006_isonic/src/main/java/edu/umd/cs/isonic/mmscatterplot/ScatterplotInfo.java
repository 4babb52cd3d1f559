package edu.umd.cs.isonic.mmscatterplot;

import edu.umd.cs.isonic.data.DataSet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Holds the screen coordinates of the dots and a 9x9 heat map of dot indices for one x/y attribute
 * pair.
 */
public class ScatterplotInfo {
    private MMScatterplot mmPlot = null; 
    
    private DataSet dataSet; 
    /**
     * Both indices start at -1 so that the first reCalcPlotInfo call always differs from them and
     * computes everything.
     */
    private int xAttrIndex = -1;
    private int yAttrIndex = -1; 
    private int displayWidth = 800; 
    private int displayHeight = 600; 
    private double maxYValue = 1.0;
    private double minYValue = 0.0;  
    private double maxXValue = 1.0;   
    private double minXValue = 0.0;  
    
    private Point2D.Float[] dotsScreenCoordinates = null; 
    
    /**
     * Each cell holds Integer region indices. The row is the vertical position from the top, the
     * column the horizontal position from the left.
     */
    private Vector[][] currHeatMap = null; 
    private Rectangle currHeatMapRange = null; 
    private int maxHeatValue = 0; 
    
    /**
     * Constructs a new plot info 
     * @param dataSet   the input DataSet object
     * @param xAttrIndex    the index of the attribute to be used for the plot 
     *                      x-axis
     * @param yAttrIndex    the index of the attribute to be used for the plot 
     *                      y-axis
     * @param plotDisplayWidth      the display width of the plot
     * @param plotDisplayHeight     the display height of the plot
     */
    public ScatterplotInfo(MMScatterplot mmPlot, DataSet dataSet,
            int xAttrIndex, int yAttrIndex, int plotDisplayWidth,
            int plotDisplayHeight) {
        this.mmPlot = mmPlot; 

        this.dataSet = dataSet; 
        displayWidth = plotDisplayWidth; 
        displayHeight = plotDisplayHeight; 
        
        reCalcPlotInfo(xAttrIndex, yAttrIndex, false); 
    }
        
    /**
     * Gets the display size of the plot used in constructing this object
     */
    public Dimension getPlotScreenDisplaySize() {
        return new Dimension(displayWidth, displayHeight); 
    }
    
    /**
     * Gets the screen position coordinates of the dots of the plot
     */
    public Point2D.Float[] getDotsScreenCoordinates() {
        return dotsScreenCoordinates;
    }
    
    /**
     * Gets the screen range of the current heat map
     */
    public Rectangle getCurrHeatMapRange() {
        return currHeatMapRange; 
    }
    
    /**
     * Gets the current heat map
     */
    public Vector[][] getCurrHeatMap() {
        return currHeatMap;
    }
    
    /**
     * Gets the number of dots in the region with the maximum number of dots 
     * (i.e. the maximum heat value) on the current heat map
     */
    public int getMaxHeatValue() {
        return maxHeatValue; 
    }
    
    /**
     * Gets the Vector of region indices in a heat map cell
     * @param row   the row of the cell (on the 9x9 heat map grid)
     * @param col   the column of the cell (on the 9x9 heat map grid)
     */
    public Vector getRegionIndices(int row, int col) {
        return currHeatMap[row][col]; 
    }
    
    /**
     * Gets the index of the attribute used for the x-axis of this plot
     */
    public int getPlotXAttrIndex() {
        return xAttrIndex; 
    }
    /**
     * Gets the index of the attribute used for the y-axis of this plot
     */
    public int getPlotYAttrIndex() {
        return yAttrIndex; 
    }
    
    /**
     * Gets the position of the center of a heat map cell in the display area 
     * @param row   the row of the cell (on the 9x9 heat map grid)
     * @param col   the column of the cell (on the 9x9 heat map grid)
     */
    public Point getHeatMapDisplayPosition(int row, int col) {
        // For example, a width of 900 gives cells 100 wide, so column 4 is centered at x + 450.
        double cellWidth = currHeatMapRange.getWidth() / 9.0; 
        double cellHeight = currHeatMapRange.getHeight() / 9.0; 
        
        return new Point(
                (int)((col + 0.5) * cellWidth) + currHeatMapRange.x, 
                (int)((row + 0.5) * cellHeight) + currHeatMapRange.y); 
    } 
    
    /**
     * Gets the heat value (i.e. number of items in the Vector) at a heat map 
     * cell 
     * @param row   the row of the cell (on the 9x9 heat map grid)
     * @param col   the column of the cell (on the 9x9 heat map grid)
     */
    public int getHeatValue(int row, int col) {
        return currHeatMap[row][col].size(); 
    }
    
    /**
     * Gets the width (in display pixels) of a current heat map cell
     */
    public double getCurrHeatMapGridDisplayWidth() {
        return currHeatMapRange.getWidth() / 9.0; 
    }
    
    /**
     * Gets the height (in display pixels) of a current heat map cell
     */
    public double getCurrHeatMapGridDislayHeight() {
        return currHeatMapRange.getHeight() / 9.0; 
    }
    
    public void calcHeatMap(Rectangle currRange) {
        calcHeatMap(currRange, false); 
    }
    
    /**
     * Calculates the number distribution in each heat map cell 
     * Each cell is recorded as a Vector of region indices 
     * @param currRange     the display range to create heat map for
     */
    public void calcHeatMap(Rectangle currRange, boolean selectedRegionsOnly) {
        currHeatMapRange = currRange; 
        // A null range only clears the map and returns. An empty range contains no dot, so it
        // gives an empty map and the zero cell width is never used.
        if (currHeatMapRange == null) {
            currHeatMap = null; 
            return; 
        }
        
        Vector[][] heatMap = new Vector[9][9]; 
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) 
                heatMap[row][col] = new Vector(); 
        }
        for (int index = 0; index < dotsScreenCoordinates.length; index++) {
            if (currHeatMapRange.contains(dotsScreenCoordinates[index]) &&
                    (!selectedRegionsOnly || 
                    (selectedRegionsOnly && dataSet.isRegionLocked(index)))) {
                double cellWidth = currHeatMapRange.getWidth() / 9.0; 
                double cellHeight = currHeatMapRange.getHeight() / 9.0; 
                // For example, a range with y 0 and height 900 gives cells 100 high, so a dot at y
                // 250 falls in row 2.
                int row = (int)Math.floor((dotsScreenCoordinates[index].y - 
                        currHeatMapRange.getY()) / cellHeight); 
                int col = (int)Math.floor((dotsScreenCoordinates[index].x - 
                        currHeatMapRange.getX()) / cellWidth); 
                
                // Points on the far edge would index 9, so they are clamped into the last cell.
                if (row >= 9) 
                    row = 8; 
                if (row < 0) 
                    row = 0; 
                
                if (col >= 9)
                    col = 8; 
                if (row < 0) 
                    row = 0; 
                
                heatMap[row][col].add(new Integer(index)); 
            }
        }
        // The new map replaces the old one only after every dot is binned.
        currHeatMap = heatMap; 
    }
    
    /**
     * Converts a display rectangle to grid cells, rounding each edge to the nearest cell boundary.
     * The result's width and height count cells and can be 0.
     */
    public Rectangle getHeatMapGridRange(Rectangle range) {
        double cellWidth = currHeatMapRange.getWidth() / 9.0; 
        double cellHeight = currHeatMapRange.getHeight() / 9.0; 
        int startCol = (int)Math.round(((double)(range.x - currHeatMapRange.x)/ 
                cellWidth)); 
        int stopCol = (int)Math.round((double)(range.x + range.width - 
                currHeatMapRange.x) / cellWidth); 
        int startRow = (int)Math.round(((double)(range.y - currHeatMapRange.y)/
                cellHeight)); 
        int stopRow = (int)Math.round(((double)(range.y + range.height - 
                currHeatMapRange.y) / cellHeight)); 
        return new Rectangle(startCol, startRow, stopCol - startCol, 
                stopRow - startRow); 
    }
        
    public int getCurrHeatMapTotalHeatValue() {
        int sum = 0; 
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++)   
                sum += currHeatMap[row][col].size();
        }
        return sum; 
    }
    
    public int getCurrHeatMapTotalHeatValue(Rectangle gridRange) {
        int sum = 0; 
        // The grid range must lie within 0 to 8 on both axes, or the cell lookup goes out of
        // bounds.
        for (int row = gridRange.y; row < gridRange.y + gridRange.height; row++)
        {
            for (int col = gridRange.x; col < gridRange.x + gridRange.width; 
            col++)   
                sum += currHeatMap[row][col].size();
        }
        return sum; 
    }
    
    /**
     * Gets the position of a display point in the heat map grid
     * @param displayPos    the display position
     */
    public Point getHeatMapGridPosition(Point displayPos) {
        double cellWidth = currHeatMapRange.getWidth() / 9.0; 
        double cellHeight = currHeatMapRange.getHeight() / 9.0; 
        
        // Casting to int truncates toward zero, so a point up to one cell left of or above the
        // range still maps to 0, not -1.
        int col = (int)((displayPos.x - currHeatMapRange.x) / cellWidth); 
        int row = (int)((displayPos.y - currHeatMapRange.y) / cellHeight);  
        return new Point(col, row); 
    }
    
    public Rectangle getHeatMapDisplayRange(int row, int col) {
        double cellWidth = currHeatMapRange.getWidth() / 9.0; 
        double cellHeight = currHeatMapRange.getHeight() / 9.0; 
        // Rounding each start edge keeps adjacent cells touching. Width and height are rounded on
        // their own, so they can differ by a pixel from the gap between cell starts.
        int startDisplayX = currHeatMapRange.x + (int)Math.round(col * 
                cellWidth); 
        int startDisplayY = currHeatMapRange.y + (int)Math.round(row * 
                cellHeight); 
        return new Rectangle(startDisplayX, startDisplayY, 
                (int)Math.round(cellWidth), (int)Math.round(cellHeight)); 
    }

    /**
     * Calculates the largest number of items in a cell of the current heat map 
     * and returns it
     */
    private int calcMaxHeatValue() {
        int max = 0; 
        if (currHeatMap != null) {
            for (int row = 0; row < 9; row++) {
                for (int col = 0; col < 9; col++) {
                    int heatValue = currHeatMap[row][col].size();  
                    if (heatValue > max) 
                        max = heatValue; 
                }
            }
            return max; 
        }
        else 
            return max; 
    }
    
    /**
     * Re-calculates all plotting related information for the plot when switching
     * x- and/or y-axis attributes 
     * @param xAttrIndex    the new x-axis attribute index
     * @param yAttrIndex    the new y-axis attribute index
     * @param selectedOnly  whether only to work on locked (i.e. selected) 
     *                      regions
     */
    public void reCalcPlotInfo(int xAttrIndex, int yAttrIndex, 
            boolean selectedOnly) {
        // Nothing is recomputed when both indices are unchanged, even if selectedOnly differs from
        // the last call.
        if (xAttrIndex != this.xAttrIndex || yAttrIndex != this.yAttrIndex) {
            this.xAttrIndex = xAttrIndex; 
            this.yAttrIndex = yAttrIndex; 
            
            calcPlotCoordinates(); 
            
            currHeatMapRange = new Rectangle(0, 0, displayWidth, displayHeight); 
            calcHeatMap(currHeatMapRange, false); 
            
            // The maximum is taken from the full heat map over all regions before any
            // selected-only recompute. This keeps the maximum the same when locking regions.
            maxHeatValue = calcMaxHeatValue(); 
            
            if (selectedOnly) 
                calcHeatMap(currHeatMapRange, true); 
        }
    }

    
    // calculate the screen position coordinates of the dots in the plot 
    private void calcPlotCoordinates() {
        maxXValue = dataSet.getMax(xAttrIndex).getDouble(); 
        minXValue = dataSet.getMin(xAttrIndex).getDouble(); 
        maxYValue = dataSet.getMax(yAttrIndex).getDouble(); 
        minYValue = dataSet.getMin(yAttrIndex).getDouble(); 
        
        // A 2% margin on each side keeps extreme dots off the edge. For example, for a span of 0
        // to 100, the axis runs from -2 to 102. When min equals max, the span is 0, so the
        // dots are centred on that axis.
        double margin = (maxXValue - minXValue) / 50.0;
        maxXValue += margin; 
        minXValue -= margin;
        margin = (maxYValue - minYValue) / 50.0;
        maxYValue += margin; 
        minYValue -= margin;
                
        int regionCnt = dataSet.getNumRows(); 
        dotsScreenCoordinates = new Point2D.Float[regionCnt]; 
        for (int i = 0; i < regionCnt; i++) {
            double xValue = dataSet.getData(i, xAttrIndex).getDouble(); 
            double yValue = dataSet.getData(i, yAttrIndex).getDouble(); 
            double xPos = (maxXValue == minXValue) ? displayWidth / 2.0 :
                (xValue - minXValue) / (maxXValue - minXValue) * 
                displayWidth; 
            // Screen y grows downward, so the value is subtracted from the height to put larger
            // values higher.
            double yPos = (maxYValue == minYValue) ? displayHeight / 2.0 :
                displayHeight - (yValue - minYValue) / 
                (maxYValue - minYValue) * displayHeight; 
            dotsScreenCoordinates[i] = new Point2D.Float((float)xPos,
                    (float)yPos); 
        }
    }

}
