/*
 * Draws a scatterplot as a Swing panel holding a y-axis label, a Piccolo canvas and an x-axis
 * label, stacked top to bottom. setPlotInfo, called by the constructor, rebuilds all of these from
 * a ScatterplotInfo: one small square per data row at its precomputed screen coordinates, and a
 * 9x9 grid of cell outlines over them. animateViewToRange zooms the canvas camera and refits the
 * grid to the new range. setVisualMark outlines the cell being sounded, and updateDotPaint and
 * updateDisplay recolour dots from the data set's lock state and the interaction parameters.
 */
package edu.umd.cs.isonic.mmscatterplot;

import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class for the visualization of a scatterplot. 
 */
public class VizScatterplot extends JPanel {
    /**
     * Passed to the Piccolo camera as the zoom animation duration; being static, a change affects
     * the next zoom of every instance.
     */
    public static long zoomAnimationDuration = 1000; 
    
    public static Color inFocusBorderColor = Color.blue; 
    public static int focusBorderThickness = 2; 
    public static Color outFocusBorderColor = Color.lightGray;
    public static int outFocusBorderThickness = 1; 
    
    public static Color soundingGridCellStrokePaint = Color.pink; 
    public static Color normalGridCellStrokePaint = Color.lightGray; 
    public static Color selectedDotPaint = Color.blue; 
    public static Color normalDotPaint = Color.black; 
    public static Color fadedDotPaint = Color.lightGray; 
    
    public static int normalGridCellStrokeWidth = 1; 
    /**
     * The strokes are built once when the class loads, so changing normalGridCellStrokeWidth later
     * does not change them; the sounding stroke is twice as wide, 2 at the default width of 1.
     */
    public static BasicStroke normalGridCellStroke = new BasicStroke(
            normalGridCellStrokeWidth); 
    public static BasicStroke soundingGridCellStroke = new BasicStroke(
            normalGridCellStrokeWidth * 2); 
    
    private MMScatterplot mmPlot = null; 
    private ScatterplotInfo plotInfo = null; 
    /**
     * Overwritten in setPlotInfo with the size from ScatterplotInfo, the same size the dot
     * positions were computed for.
     */
    private Dimension plotAreaDisplaySize = new Dimension(800, 600); 
    private PCanvas plotArea = null; 
    private JLabel xLabel = null; 
    private JLabel yLabel = null; 
    
    private PNode dotsParent = null; 
    private VizScatterplotDot[] dots = null; 
    
    private PPath[][] partitionGridCells = null; 
    private PNode partitionGrid = null; 
    
    public VizScatterplot(MMScatterplot mmPlot, ScatterplotInfo plotInfo) {
        this.mmPlot = mmPlot; 
        
        setPlotInfo(plotInfo); 
    }
    
    /**
     * Initializes (or resets) the PNode objects for the plot 
     * @param info  the ScatterplotInfo object for the plot 
     */
    public void setPlotInfo(ScatterplotInfo info) {
        // Removes the previous labels and canvas, so calling this again replaces the layout
        // instead of adding a second copy.
        removeAll(); 
        
        plotInfo = info; 
        plotAreaDisplaySize = info.getPlotScreenDisplaySize(); 
        xLabel = new JLabel("X = " + mmPlot.getMMStatCore().getInputDataSet().
                getAttrName(plotInfo.getPlotXAttrIndex())); 
        yLabel = new JLabel("Y = " + mmPlot.getMMStatCore().getInputDataSet().
                getAttrName(plotInfo.getPlotYAttrIndex())); 
        xLabel.setFont(new Font("Times New Roman", Font.BOLD, 16)); 
        yLabel.setFont(new Font("Times New Roman", Font.BOLD, 16)); 
        
        plotArea = new PCanvas(); 
        // Minimum, maximum and preferred sizes are all the plot size, so the layout never
        // stretches the canvas and canvas coordinates stay equal to the coordinates in plotInfo.
        plotArea.setMaximumSize(plotAreaDisplaySize);
        plotArea.setMinimumSize(plotAreaDisplaySize);
        plotArea.setPreferredSize(plotAreaDisplaySize);

        plotArea.getLayer().removeAllChildren(); 
        // Dots are added before the grid, so the grid is painted on top of them.
        plotArea.getLayer().addChild(createDots()); 
        plotArea.getLayer().addChild(createPartitionGrid()); 
        
        setLayout(new GridBagLayout()); 
        GridBagConstraints c = new GridBagConstraints(); 
        c.gridx = 0; c.gridy = 0; c.gridwidth = GridBagConstraints.REMAINDER; 
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;  
        c.anchor = GridBagConstraints.WEST; 
        add(yLabel, c); 
        c.gridx = 0;   // plot area
        c.gridy = GridBagConstraints.RELATIVE; 
        c.gridwidth = GridBagConstraints.REMAINDER; 
        c.gridheight = 6; 
        c.fill = GridBagConstraints.NONE;  
        c.anchor = GridBagConstraints.EAST; 
        add(plotArea, c); 
        c.gridx = 0;   // x label
        c.gridy = GridBagConstraints.RELATIVE; 
        c.gridwidth = GridBagConstraints.REMAINDER; 
        c.gridheight = GridBagConstraints.REMAINDER; 
        c.fill = GridBagConstraints.VERTICAL;  
        c.anchor = GridBagConstraints.EAST; 
        add(xLabel, c); 
    }
    
    /**
     * Animates the view on the plot area to a display range 
     * @param r     the Rectangle object for the display range 
     */
    public void animateViewToRange(Rectangle r) {
        plotArea.getCamera().animateViewToCenterBounds(r, true, 
                zoomAnimationDuration); 
        
        // Composing the grid with its own inverse resets it to the identity transform before the
        // new scale and offset are applied.
        partitionGrid.transformBy(partitionGrid.getInverseTransform()); 
        // Height is scaled by the width ratio too, so the grid covers r exactly only when r has
        // the plot's aspect ratio. For an 800x600 plot and r = (200, 150, 400, 300), the scale is
        // 0.5. The translate of (400, 300) is in scaled units, so the grid spans 200..600 by
        // 150..450, which is r. The grid jumps there at once while the camera animates.
        double targetScale = r.getWidth() / plotAreaDisplaySize.width; 
        partitionGrid.scale(targetScale); 
        partitionGrid.translate(r.x / targetScale, r.y / targetScale); 
    }
    
    /**
     * Sets or clears the highlight on the grid cell whose position is held 
     * by a sounding object 
     * @param sObj          the sounding object
     * @param on            true to set the mark, false to clear    
     */
    public void setVisualMark(SoundingObject sObj, boolean on) {
        // Only sounding objects whose payload class name ends in Point are drawn; any other object
        // leaves the grid unchanged.
        if (sObj.getObject().getClass().getName().endsWith("Point")) {
            Point pos = (Point)(sObj.getObject()); 
            // The point holds grid indices, x as column and y as row, and both must lie in 0..8 or
            // the array access throws.
            int row = pos.y; 
            int col = pos.x; 
            if (on) {
                partitionGridCells[row][col].setStroke(soundingGridCellStroke); 
                partitionGridCells[row][col].setStrokePaint(
                        soundingGridCellStrokePaint); 
            }
            else {
                partitionGridCells[row][col].setStroke(normalGridCellStroke); 
                partitionGridCells[row][col].setStrokePaint(
                        normalGridCellStrokePaint); 
            }

        }

    }
    
    /**
     * Updates the paint of all dots
     */
    public void updateDisplay() {
        for (int i = 0; i < dots.length; i++) {
            updateDotPaint(i);
        }
    }
    
    /**
     * Updates the display of a region (based on locks and region set to play)
     * @param regionIndex   the index of the region to update
     */
    public void updateDotPaint(int regionIndex) {
        DataSet dataSet = mmPlot.getMMStatCore().getInputDataSet(); 
        // A locked region always gets the selected colour, whatever region set is playing;
        // unlocked ones are faded only when the region set value is 2.
        if (dataSet.isRegionLocked(regionIndex))
            dots[regionIndex].setPaint(selectedDotPaint); 
        else {
            InteractionParameters p = 
                mmPlot.getMMStatCore().getInteractionParameters(); 
            if (p.getRegionSetToPlay() == 2)
                dots[regionIndex].setPaint(fadedDotPaint);
            else
                dots[regionIndex].setPaint(normalDotPaint); 
        }
    }
    
    /**
     * Gets the PCanvas object of the plot area on this JPanel
     */
    public PCanvas getPlotArea() {
        return plotArea; 
    }
    
    // create dots for regions 
    private PNode createDots() {
        dotsParent = new PNode(); 
        Point2D.Float[] dotsCoords = plotInfo.getDotsScreenCoordinates(); 
        dots = new VizScatterplotDot[dotsCoords.length]; 
        for (int i = 0; i < dotsCoords.length; i++) {
            // The initial colour depends on the lock state only; the region set rule is applied
            // later by updateDotPaint. Index i matches data row i, which updateDotPaint relies on.
            dots[i] = new VizScatterplotDot(
                (mmPlot.getMMStatCore().getInputDataSet().isRegionLocked(i))? 
                    selectedDotPaint : normalDotPaint
            );
            // Each dot is a 4x4 closed square centred on its coordinate; a dot at (100, 50) spans
            // 98..102 by 48..52.
            dots[i].moveTo(dotsCoords[i].x - 2.0f, 
                    dotsCoords[i].y - 2.0f); 
            dots[i].lineTo(dotsCoords[i].x + 2.0f, 
                    dotsCoords[i].y - 2.0f); 
            dots[i].lineTo(dotsCoords[i].x + 2.0f, 
                    dotsCoords[i].y + 2.0f); 
            dots[i].lineTo(dotsCoords[i].x - 2.0f, 
                    dotsCoords[i].y + 2.0f);
            dots[i].closePath(); 
            dotsParent.addChild(dots[i]); 
        }
        
        return dotsParent; 
    }
   
    private PNode createPartitionGrid() {
        int plotAreaWidth = plotAreaDisplaySize.width; 
        int plotAreaHeight = plotAreaDisplaySize.height; 
        
        partitionGrid = new PNode(); 
        partitionGridCells = new PPath[9][9]; 
        // Cell size is the plot size divided by 9, and x and y are accumulated by addition, so the
        // cells tile 0..width by 0..height; an 800x600 plot gives cells of about 88.9 by 66.7.
        // Rows run along y and columns along x, the same [row][col] order setVisualMark uses.
        float gridCellWidth = new Double(plotAreaWidth / 9.0).floatValue(); 
        float gridCellHeight = new Double(plotAreaHeight / 9.0).floatValue(); 
        float y = 0; 
        for (int row = 0; row < 9; row++) {
            float x = 0; 
            for (int col = 0; col < 9; col++) {
                partitionGridCells[row][col] = new PPath(); 
                partitionGridCells[row][col].setStroke(normalGridCellStroke); 
                partitionGridCells[row][col].setStrokePaint(
                        normalGridCellStrokePaint); 
                partitionGridCells[row][col].moveTo(x, y); 
                partitionGridCells[row][col].lineTo(x + gridCellWidth, y); 
                partitionGridCells[row][col].lineTo(x + gridCellWidth, 
                        y + gridCellHeight); 
                partitionGridCells[row][col].lineTo(x, y + gridCellHeight);
                partitionGridCells[row][col].closePath(); 
                partitionGrid.addChild(partitionGridCells[row][col]); 
                x += gridCellWidth; 
            }
            y += gridCellHeight; 
        }
        return partitionGrid; 
    }

}
