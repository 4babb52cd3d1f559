package edu.umd.cs.isonic.mmscatterplot;

import java.awt.Rectangle;

/**
 * This class defines a rectangular range on a scatterplot visual display, 
 * where the origin is the top-left corner of the display
 */
public class PlotRange {
    /**
     * The rectangle is stored by reference, not copied, so changes made through getRectangle()
     * change this range.
     */
    private Rectangle range; 
    /**
     * A null parent marks a top-level range. Following getParentRange() upward ends at such a
     * range.
     */
    private PlotRange parent; 
    
    /**
     * Constructs a new plot range
     * @param r      the Rectangle object
     */
    public PlotRange(Rectangle r) {
        range = r;
        parent = null; 

    }
    
    /**
     * Constructs a new plot range
     * @param r      the Rectangle object
     * @param parent    the parent region
     */
    public PlotRange(Rectangle r, PlotRange parent) {
        range = r;
        this.parent = parent; 
    }

    /**
     * Gets the x value of this range
     */
    public int getX() { return range.x; }
    /**
     * Gets the y value of this range
     */
    public int getY() { return range.y; }
    /**
     * Gets the width of this range
     */
    public int getWidth() { return range.width; }
    /**
     * Gets the height of this range
     */
    public int getHeight() { return range.height; }
    /**
     * Gets the Rectangle object of this range
     */
    public Rectangle getRectangle() { return range; }
    /**
     * Gets the parent range
     */
    public PlotRange getParentRange() { return parent; }
    /**
     * Sets the parent of this range
     * @param r     the parent range
     */
    public void setParentRange(PlotRange r) {
        parent = r; 
    }
}
