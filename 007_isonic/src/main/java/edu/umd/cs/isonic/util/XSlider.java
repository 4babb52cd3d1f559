/*
 * Draws an interactive two-thumb range slider on a Swing panel and keeps a left and a right float
 * value inside [rangeMin, rangeMax]. Each value maps linearly to a pixel tip position between
 * minThumbPos and maxThumbPos. paint works out that layout, turns the values into tip positions
 * and draws the whole slider. The move methods instead change a value and its position together
 * and redraw only the strip that changed. Each redraw hands the new thumb polygons and hit areas
 * to the three input handlers, and most changes notify a single AdjustmentListener with an event
 * whose value carries a trigger code. Unit steps use either a fixed value amount or stop values
 * from a LookupTable, block steps move in pixels, and the getters return IntVal or FloatVal
 * according to dataType.
 */
package edu.umd.cs.isonic.util;

import edu.umd.cs.isonic.data.DataVal;
import edu.umd.cs.isonic.data.FloatVal;
import edu.umd.cs.isonic.data.IntVal;
import edu.umd.cs.isonic.data.LookupTable;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;

/**
 * XSlider is a swing-ready range slider with a left and a right thumb.
 * <p>
 * It generates AdjustmentEvents every time the user adjusts one of the thumbs
 * or the bar between them.
 */

public class XSlider extends JPanel implements Adjustable
{

  /**
   * The thumb codes double as the values stored in lastThumbChanged. BASICWIDTH and BASICHEIGHT
   * are the floor and MAXHEIGHT the ceiling applied by the setSize, setBounds and getSize
   * overrides; the setSize and setBounds overrides also derive the height from the width.
   */
  public static final int
    RIGHT_THUMB	= 1,	/* represents right thumb */
    LEFT_THUMB	= -1,	/* represents left thumb */
    BOTH_THUMBS	= 0,	/* represents middle bar and entire slider */

    //default dimensions of slider window
    BASICHEIGHT = 20, BASICWIDTH = 140,
    MAXHEIGHT = 35;

  /** Data type codes, and the trigger reason for value changes not made by the user. */
  final public static int
    RETURN_INT = 1,
    RETURN_FLOAT = 2,
    VALUE_CHANGE_NOT_BY_INTERACTION = -1;

  /**
   * Only one listener is held: addAdjustmentListener overwrites it, and removeAdjustmentListener
   * clears it whatever argument is passed. Every notification tests it for null first, so the
   * slider runs with no listener at all.
   */
  private AdjustmentListener aListener;
  /**
   * Pixel geometry in component coordinates. paint resets width and height from the bounds and
   * gives the rest fixed values (xtraHeight 3, thumbsWidth 20, thumbBar 10, arrowsWidth 0). Until
   * paint first runs, everything here except width and height is 0, so the move methods and the
   * hit shapes depend on an earlier paint.
   */
  public int
    width, height, xtraHeight,
    arrowsWidth,
    //width of the arrow itself
    arrowWidth,
    thumbsWidth, //width of a thumb
    thumbBar,
    minThumbPos, // leftmost thumb position
    maxThumbPos; // rightmost thumb position

  /** extra margin kept at both ends of the thumb range */
  public int bufferSpace;
  
  /**
   * leftraised and rightraised choose between the raised and pressed bevel whenever a thumb is
   * redrawn, and are switched by the raise and depress methods. The Active flags are set by
   * drawLeftGlow and drawRightGlow and pick the outline colour in drawThumbs and the single-thumb
   * move methods. midBarDown switches paintMidBar to its pressed look.
   */
  public boolean leftraised = true, 
  	rightraised = true, 
  	//these 2 are for highlighting thumbs when mouse in them
  	leftThumbActive = false, rightThumbActive = false,
  	midBarDown = false; //user dragging midbar

  /**
   * paint sets these to rectangles arrowsWidth wide at each end of the band. drawLeftOrange and
   * drawRightOrange fill them, so those two need paint to have run first, or the fields are still
   * null.
   */
  public Rectangle leftBlock, rightBlock;

  /**
   * Identifier set by the caller, read back only through getSliderId.
   */
  private int id;

  /**
   * variable name associated with this slider
   */
  public String name;

  //The different colors used for drawing:
  Color defaultColor;
  /**
   * Fill of the mid bar and colour of the outer frame. darkColor and brightColor are derived from
   * it in the constructor and in setForeColor and give the bevel shades.
   */
  Color foreColor;
  /**
   * Fills the trough and is painted back over the area a thumb leaves when it moves outward.
   */
  Color bkColor;
  Color brightColor;
  Color darkColor;
  /**
   * Outline of a highlighted thumb that is raised. brightOutline outlines a highlighted pressed
   * thumb and also draws the mid bar edges while midBarDown is set and during moveThumbs.
   */
  Color darkOutline;
  Color brightOutline;
  /**
   * Outline of a thumb that is not highlighted, and the outline moveThumbs always uses.
   */
  Color blueColor;
  /**
   * Fill of both thumb polygons.
   */
  Color thumbColor;


  /**
   * Input handlers built in the constructor and registered on the panel. Every method that draws
   * or moves a thumb passes them the fresh thumb polygons, trough rectangles and mid bar area
   * through their setters.
   */
  XSMoA motionListener;
  XSMA mouseListener;
  XSKA keyListener;

  /* change unit steps by data distribution? */
  private boolean unitChangeByDataDistribution;
  /**
   * Gives stop values for unit steps when unitChangeByDataDistribution is true. It starts null, so
   * setDataLookupTable has to be called before that flag is turned on, or the unit step methods
   * fail on it.
   */
  private LookupTable dataLookupTable;
  /** a value to change by, if dataDistrib == false */
  private float unitIncrement, blockIncrement;

  /** whether left thumb was last changed, right, or both */
  private int lastThumbChanged;

  /** current value of left thumb */
  private float leftValue;
  /** current value of right thumb */
  private float rightValue;

  /** minimum value of slider */
  private float rangeMin;
  /** maximum value of slider */
  private float rangeMax;

  /**
   * RETURN_INT makes every DataVal getter truncate its float into an IntVal, and any other code
   * yields a FloatVal. Internally, values are always held as floats.
   */
  private int dataType; // integer, float, etc.

  /**
   * Pixel x of the left thumb's tip, which is also its right edge: the thumb body covers the
   * thumbsWidth pixels to its left. paintMidBar recomputes it from leftValue, and the move methods
   * update it together with the value.
   */
  private int leftThumbPos;
  /**
   * Pixel x of the right thumb's tip, which is its left edge; the body covers the thumbsWidth
   * pixels to its right.
   */
  private int rightThumbPos;

  Object toolTipListener;

  /**
   * Create a slider with the specified range and values.
   * @param minimum: minimum allowed value of slider and left thumb.
   * @param maximum: maximum allowed value of slider and right thumb.
   * @param lowerValue: initial value of left thumb.
   * @param upperValue: initial value of right thumb.
   */
  public XSlider(int dataType, DataVal minimum, DataVal maximum,
             DataVal lowerValue, DataVal upperValue)
  {
    super();
    this.dataType = dataType;
    // The values are stored as given, with no ordering or range check. Callers therefore supply
    // minimum <= lower <= upper <= maximum, with minimum different from maximum, because every
    // position mapping divides by rangeMax - rangeMin.
    rangeMin = minimum.getFloat();
    rangeMax = maximum.getFloat();
    leftValue = lowerValue.getFloat(); // should be > minimum?
    rightValue = upperValue.getFloat(); // should be < maximum?
    // Defaults: unit steps of 1 value unit and block steps of 10, which the block methods read as
    // pixels.
    unitIncrement = 1;
    blockIncrement = 10;
    bufferSpace = 0;

		// Fixed palette. Only foreColor and its two derived shades can be changed later, through
		// setForeColor.
		blueColor = new Color(100, 150, 224);
    bkColor = Color.gray;
		foreColor = Color.green;
    brightColor = foreColor.brighter();
    darkColor = foreColor.darker();
    darkOutline = new Color(132, 191, 224);
    brightOutline = new Color(0, 0, 255);
    thumbColor = Color.green;

    // The key handler is built first because both other handlers take it, and the motion handler
    // comes before the mouse handler for the same reason.
    keyListener = new XSKA(this);
    motionListener = new XSMoA(this, keyListener);
    mouseListener = new XSMA(this, motionListener, keyListener);
    addMouseListener(mouseListener);
    addMouseMotionListener(motionListener);
    addKeyListener(keyListener);

    // A new slider reports no interactive change and uses fixed unit steps with no lookup table.
    lastThumbChanged = VALUE_CHANGE_NOT_BY_INTERACTION;
    unitChangeByDataDistribution = false;
    dataLookupTable = null;
  }

  /**
   * Switches the six unit step methods between fixed unitIncrement moves and lookup-table stops;
   * block steps are not affected.
   */
  public void setUnitChangeByDataDistribution(boolean byDD)
  {
    unitChangeByDataDistribution = byDD;
  }

  public void setDataLookupTable(LookupTable lookupTable)
  {
    dataLookupTable = lookupTable;
  }

  /** is unit change for this slider based on the data used? */
  public boolean isUnitChangeByDataDistribution()
  {
    return unitChangeByDataDistribution;
  }

  /**
   * Derives both bevel shades from the new colour and repaints at once; thumbColor and bkColor
   * stay as they are.
   */
  public void setForeColor(Color c)
  {
    foreColor = c;
    darkColor = foreColor.darker();
    brightColor = foreColor.brighter();
    repaintSliderAsNeeded();
  }

  public void setDefaultColor()
  {
    foreColor = defaultColor;
    repaintSliderAsNeeded();
  }


  public void setSliderName(String name)
  {
    this.name = name; 
  }

  public String getSliderName() { return name; }

  public void setSliderId(int sliderId) { id = sliderId; }
  public int getSliderId() { return id; }

  /**
  * Adds an Adjustment listener to respond to Adjustment events.
  * @param l java.awt.event.AdjustmentListener
  */
  public synchronized void addAdjustmentListener(AdjustmentListener l)
  {
    // Replaces any listener already held rather than adding a second one.
    aListener = l;
  }
  /**
  * Returns the added AdjustmentListener.
  * @return java.awt.event.AdjustmentListener
  */
  public AdjustmentListener getAdjustmentListener()
  {
    return aListener;
  }

  /**
   * Float.intValue truncates toward zero, so a block increment of 10.7 gives IntVal 10 and -2.5
   * gives -2. Every DataVal getter below uses the same conversion.
   */
  public DataVal getBlockIncrementDataVal() {
    if (dataType == RETURN_INT)
      return new IntVal((new Float(blockIncrement)).intValue());
    else // assume float 
      return new FloatVal(blockIncrement); 
  }

  /** whether the left or right thumb or both was last changed
   *  (or neither by regular user interaction?)
   * @return XSlider.VALUE_CHANGE_NOT_BY_INTERACTION
   *  or XSlider.BOTH_THUMBS
   *  or XSlider.LEFT_THUMB
   *  or XSlider.RIGHT_THUMB
   */
  public int getChangedThumb()
  {
    // Set by the move methods, by the unit bar methods and by setRightValue. setLeftValue resets
    // it to VALUE_CHANGE_NOT_BY_INTERACTION, and setValues leaves it unchanged.
    return lastThumbChanged;
  }

  public DataVal getLeftValue() 
  {
    // A new DataVal is built on each call from the primitive field, so changing the returned
    // object does not change the slider.
    if (dataType == RETURN_INT)
      return new IntVal((new Float(leftValue)).intValue());
    else // assume float 
      return new FloatVal(leftValue); 
  }

  public DataVal getMaximumDataVal() 
  {
    if (dataType == RETURN_INT)
      return new IntVal((new Float(rangeMax)).intValue());
    else // assume float 
      return new FloatVal(rangeMax); 
  }

  public DataVal getMinimumDataVal() 
  {
    if (dataType == RETURN_INT)
      return new IntVal((new Float(rangeMin)).intValue());
    else // assume float 
      return new FloatVal(rangeMin); 
  }

  public DataVal getRightValue() 
  {
    if (dataType == RETURN_INT)
      return new IntVal((new Float(rightValue)).intValue());
    else // assume float 
      return new FloatVal(rightValue); 
  }

  /**
   * Takes each dimension as the larger of the minimum size and the current size. getSize here is
   * the override below, which clamps and may resize the component: a stored 100x10 comes back as
   * 140x20.
   */
  public Dimension getPreferedSize()
  {
    Dimension
      minDim = getMinimumSize(),
      curDim = getSize();
    return new Dimension(
      Math.max(minDim.width,curDim.width),
      Math.max(minDim.height,curDim.height) );
  }
  public Dimension getPreferredSize()
  {
    // Layout managers call this standard name; it delegates to getPreferedSize.
    return getPreferedSize();
  }

  /**
  * Returns the minimum size of the Slider
  * @return The minimum size to display the slider
  */
  public Dimension getMinimumSize()
  {
    // The floor used by the size clamps, so getPreferedSize never returns less than 140x20.
    return new Dimension(BASICWIDTH, BASICHEIGHT);
  }

  public DataVal getUnitIncrementDataVal() 
  {
    if (dataType == RETURN_INT)
      return new IntVal((new Float(unitIncrement)).intValue());
    else // assume float 
      return new FloatVal(unitIncrement); 
  }

  /** get current position of the Left Thumb
   * @return position in XSlider coordinates
   */
  public int getLeftThumbPosition()
  {
    return leftThumbPos;
  }

  /** get current position of Right Thumb
   * @return position in XSlider coordinates
   */
  public int getRightThumbPosition()
  {
    return rightThumbPos;
  }

  /**
   * @return leftmost position a thumb can take
   */
  public int getMinThumbPosition()
  {
    return minThumbPos;
  }

  /**
   * @return rightmost position a thumb can take
   */
  public int getMaxThumbPosition()
  {
    return maxThumbPos;
  }

  /**
  * Deletes an Adjustment listener.
  * @param l java.awt.event.AdjustmentListener
  */
  public synchronized void removeAdjustmentListener(AdjustmentListener l)
  {
    // Clears the single slot even when l is not the listener that is held.
    aListener = null;
  }
  
  /** set the block increment amount 
   */ 
  public void setBlockIncrement(DataVal value) 
  {
    // The block step methods read this amount as pixels, not value units.
    blockIncrement = value.getFloat(); 
  }

  public void setLeftValue(DataVal value, boolean generateEvent, 
    int triggerReason) 
  {
    // The value is stored with no clamping to the range or to the right thumb. The change is
    // marked as not made by interaction, and the repaint moves the thumb through paintMidBar. Any
    // event requested carries triggerReason as its value and TRACK as its type; 601 is the id
    // AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED.
    leftValue = value.getFloat(); 
    lastThumbChanged = VALUE_CHANGE_NOT_BY_INTERACTION;
    repaintSliderAsNeeded();

    if (generateEvent && aListener != null) 
    {
      aListener.adjustmentValueChanged(new AdjustmentEvent(this,601,
        AdjustmentEvent.TRACK, triggerReason));
    }
  }

  public void setMaximum(DataVal value) 
  {
    // No event is sent; the repaint recomputes both tip positions from the unchanged values
    // against the new range.
    rangeMax = value.getFloat();
    repaintSliderAsNeeded();
  }

  public void setMinimum(DataVal value) 
  {
    // Same as setMaximum for the lower bound: no event, and the positions are recomputed on the
    // repaint.
    rangeMin = value.getFloat(); 
    repaintSliderAsNeeded();
  }

  public void setRightValue(DataVal value, boolean generateEvent, 
    int triggerReason) 
  {
    // Same steps as setLeftValue, except that the change is recorded as RIGHT_THUMB.
    rightValue = value.getFloat(); 
    lastThumbChanged = RIGHT_THUMB;
    repaintSliderAsNeeded();

    if (generateEvent && aListener != null) 
    {
      aListener.adjustmentValueChanged(new AdjustmentEvent(this,601,
        AdjustmentEvent.TRACK, triggerReason));
    }
  }

  public void setUnitIncrement(DataVal value) 
  {
    // Used in value units by the fixed unit step methods through moveLeftThumb, moveRightThumb and
    // moveThumbs.
    unitIncrement = value.getFloat(); 
  }

  public void setValues(DataVal lv, DataVal rv, DataVal minimum, 
    DataVal maximum)
  {
    // All four values are replaced with no clamping. The listener is notified with trigger -1
    // (VALUE_CHANGE_NOT_BY_INTERACTION) before the repaint runs.
    leftValue = lv.getFloat();
    rightValue = rv.getFloat();
    rangeMin = minimum.getFloat(); 
    rangeMax = maximum.getFloat(); 

    if (aListener != null) 
    {
      aListener.adjustmentValueChanged
        (new AdjustmentEvent(this,601,AdjustmentEvent.TRACK,-1));
    }
    repaintSliderAsNeeded();
  }

  public void setSize(int w, int h)
  {
    // The requested height is ignored and taken as width/12, clamped to 20..35, and the width is
    // raised to at least 140; the height uses the width as it was before that raise. For w=240 h
    // is 20; for w=300 h is 25; for w=600 h is 50, clamped to 35; for w=100 h is 8, raised to 20,
    // and w becomes 140.
    h = w/12;
    if (h < BASICHEIGHT) h = BASICHEIGHT;
    if (h > MAXHEIGHT) h = MAXHEIGHT;
    if (w < BASICWIDTH) w = BASICWIDTH;
    width = w; height = h;
    super.setSize(w, h);
  }

  public void setSize(Dimension d)
  {
    // Same rule as setSize(int, int), but the clamped size is written back into d, so the caller's
    // Dimension changes.
    d.height = d.width/12;
    if (d.height < BASICHEIGHT) d.height = BASICHEIGHT;
    if (d.height > MAXHEIGHT) d.height = MAXHEIGHT;
    if (d.width < BASICWIDTH) d.width = BASICWIDTH;
    width = d.width;
    height = d.height;
    super.setSize(d);
  }

  public Dimension getSize()
  {
    getGraphics();
    // Returns the stored width and height clamped to the limits. When a clamp applies, it also
    // resizes the component through the superclass so the real size agrees. Each clamp works on
    // the values left by the one before.
    int w = width, h = height;
    if (h < BASICHEIGHT) super.setSize(w, h = BASICHEIGHT);
    if (h > MAXHEIGHT) super.setSize(w, h = MAXHEIGHT);
    if (w < BASICWIDTH) super.setSize(w = BASICWIDTH, h);
    return new Dimension(w, h);
  }

  public Dimension getSize(Dimension d)
  {
    getGraphics();
    // Fills and returns the caller's d instead of allocating, with the same clamps and superclass
    // resizes as getSize().
    d.width = width;
    d.height = height;
    if (d.height < BASICHEIGHT)
    {
      d.height = BASICHEIGHT;
      super.setSize(d);
    }
    if (d.height > MAXHEIGHT)
    {
      d.height = MAXHEIGHT;
      super.setSize(d);
    }
    if (d.width < BASICWIDTH)
    {
      d.width = BASICWIDTH;
      super.setSize(d);
    }
    return d;
  }

  public void setBounds(int x, int y, int w, int h)
  {
    // Same derived-height rule as setSize; x and y pass through unchanged.
    h = w/12;
    if (h < BASICHEIGHT) h = BASICHEIGHT;
    if (h > MAXHEIGHT) h = MAXHEIGHT;
    if (w < BASICWIDTH) w = BASICWIDTH;
    width = w; height = h;
    super.setBounds(x, y, width, height);
  }

  public void setBounds(Rectangle r)
  {
    // Writes the clamped size into r, just as setSize(Dimension) does with d.
    r.height = r.width/12;
    if (r.height < BASICHEIGHT) r.height = BASICHEIGHT;
    if (r.height > MAXHEIGHT) r.height = MAXHEIGHT;
    if (r.width < BASICWIDTH) r.width = BASICWIDTH;
    width = r.width;
    height = r.height;
    super.setBounds(r.x, r.y, r.width, r.height);
  }

  public void update(Graphics g) 
  {
    // Paints straight over the old image without the default clear, and not at all while the panel
    // is not showing.
    if (!isShowing()) return;
    paint(g);
  }

  public void repaintSliderAsNeeded()
  {
    // Draws synchronously through its own Graphics instead of queuing a repaint, so the change is
    // on screen when the call returns. The isShowing test keeps getGraphics from being used while
    // the panel is not displayed, and the Graphics is disposed because it was obtained here.
    if (!isShowing()) return;
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
  }

  public void paint(Graphics g)
  {
    // Full redraw, and the only place the layout is computed. The order matters: the geometry must
    // be set before paintMidBar turns values into tip positions, and those positions must exist
    // before drawThumbs builds the thumb polygons and hit areas. The two glow calls leave both
    // thumbs outlined in blueColor with their Active flags cleared.
    super.paint(g);
    Rectangle bounds = getBounds();
    // width and height follow the real bounds here, whatever setSize stored.
    width = bounds.width;
    height = bounds.height;
    this.xtraHeight = 3;
		arrowsWidth = 0;
    thumbsWidth = 20;
    thumbBar = thumbsWidth/2;
    arrowWidth = (arrowsWidth - 2)/2;
    // With arrowsWidth 0 and bufferSpace 0, the tip range is 24 to width-25. A 240-pixel slider
    // gives minThumbPos 24 and maxThumbPos 215. At its leftmost, the left thumb body starts at x
    // 4; at its rightmost, the right thumb ends at 235, inside the 2-pixel frame. bufferSpace
    // narrows the range by the same amount at both ends.
    minThumbPos = 2 + arrowsWidth + 2 + thumbsWidth + bufferSpace;
    maxThumbPos = width - 1 - 2 - arrowsWidth - 2 - thumbsWidth - bufferSpace;

    drawBorders(g);
    paintMidBar(g);
    drawThumbs(g);
    drawLeftGlow(false, false);
    drawRightGlow(false, false);

    // Both blocks are arrowsWidth wide, which paint sets to 0, and span the band with a 2-pixel
    // inset at top and bottom.
    leftBlock = new Rectangle(2, xtraHeight + 2, arrowsWidth,
                              height - 2*xtraHeight - 4);
    rightBlock = new Rectangle(width - 2 - arrowsWidth, xtraHeight + 2,
                              arrowsWidth, height - 2*xtraHeight - 4);
  }

  public void setHighlightValue(int value) {}
  public int getValue() { return 0; }
  public void setMinimum(int value) {}
  public int getMaximum() { return 0; }
  public int getVisibleAmount() { return 0; }
  public int getUnitIncrement() { return 1; }
  public void setUnitIncrement(int value) {}
  public void setMaximum(int value) {}
  public int getMinimum() { return 0; }
  public void setMininum(int value) {}
  public int getBlockIncrement() { return 0; }
  public void setBlockIncrement(int value) {}
  public int getOrientation() { return 0; }
  public void setValue(int value) {}
  public void setVisibleAmount(int value) {}

  private void drawBorders(Graphics g)
  {
    // White covers the whole panel, which clears the strips above and below the band that only the
    // thumbs reach. The band between the xtraHeight margins gets bkColor, an outer foreColor
    // frame, a dark inner line along the top and left, and a bright inner line along the bottom
    // and right.
    g.setColor(Color.white);
    g.fillRect(0, 0, width, height);
    g.setColor(bkColor);
    g.fillRect(0, xtraHeight, width, height - 2*xtraHeight);
    g.setColor(foreColor);
    g.drawLine(0, xtraHeight, width - 1, xtraHeight);
    g.drawLine(0, xtraHeight, 0, height - xtraHeight - 1);
    g.drawLine(0, height - xtraHeight - 1, width - 1, height - xtraHeight - 1);
    g.drawLine(width - 1, xtraHeight, width - 1, height - xtraHeight - 1);
    g.setColor(darkColor);
    g.drawLine(1, xtraHeight + 1, width - 2, xtraHeight + 1);
    g.drawLine(1, xtraHeight + 1, 1, height - xtraHeight - 2);
    g.setColor(brightColor);
    g.drawLine(1, height - xtraHeight - 2, width - 2, height - xtraHeight - 2);
    g.drawLine(width - 2, xtraHeight + 1, width - 2, height - xtraHeight - 2);
  }

  private void drawArrows(Graphics g)
  {
    int[] xpoints = new int[3];
    int[] ypoints = new int[3];

    //left arrows
    xpoints[0] = xpoints[1] = (arrowWidth + 2 - 1);
    ypoints[0] = xtraHeight + 2;
    ypoints[1] = height - 1 - 2 - 4;
    xpoints[2] = 2;
    ypoints[2] = height/2;

    g.setColor(foreColor);
    g.fillPolygon(xpoints, ypoints, 3);
    mouseListener.setLeftDArrow(new Polygon(xpoints, ypoints, 3));
    g.setColor(brightColor);
    g.drawLine(xpoints[2], ypoints[2], xpoints[0], ypoints[0]);
    g.setColor(darkColor);
    g.drawLine(xpoints[2]+1, ypoints[2]+1, xpoints[1], ypoints[1]);
    g.drawLine(xpoints[0], ypoints[0]+1, xpoints[1], ypoints[1]-1);

    xpoints[0] = xpoints[1]+= 3;
    xpoints[2] = 2 + (arrowsWidth - 1);
    ypoints[2] = height/2;
    g.setColor(foreColor);
    g.fillPolygon(xpoints, ypoints, 3);
    mouseListener.setLeftIArrow(new Polygon(xpoints, ypoints, 3));
    g.setColor(brightColor);
    g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
    g.drawLine(xpoints[0]+1, ypoints[0], xpoints[2], ypoints[2]);
    g.setColor(darkColor);
    g.drawLine(xpoints[1]+1, ypoints[1]-1, xpoints[2]-1, ypoints[2]+1);
    g.setColor(brightColor);
    g.drawLine(xpoints[2]+1, ypoints[0], xpoints[2]+1, ypoints[1]);
    g.setColor(darkColor);
    g.drawLine(xpoints[2]+2, ypoints[0], xpoints[2]+2, ypoints[1]);

    //right arrows
    xpoints[0] = xpoints[1] = width - 1 - 2 - arrowWidth - 2;
    xpoints[2] = xpoints[0] - arrowWidth + 1;
    ypoints[2] = height/2;
    g.setColor(foreColor);
    g.fillPolygon(xpoints, ypoints, 3);
    mouseListener.setRightDArrow(new Polygon(xpoints, ypoints, 3));
    g.setColor(brightColor);
    g.drawLine(xpoints[2], ypoints[2], xpoints[0], ypoints[0]);
    g.setColor(darkColor);
    g.drawLine(xpoints[2]+1, ypoints[2]+1, xpoints[1], ypoints[1]);
    g.drawLine(xpoints[0], ypoints[0]+1, xpoints[1], ypoints[1]-1);
    g.setColor(brightColor);
    g.drawLine(xpoints[2]-2, ypoints[0], xpoints[2]-2, ypoints[1]);
    g.setColor(darkColor);
    g.drawLine(xpoints[2]-1, ypoints[0], xpoints[2]-1, ypoints[1]);

    xpoints[0] = xpoints[1]+= 3;
    xpoints[2] = width - 1 - 2;
    ypoints[2] = height/2;
    g.setColor(foreColor);
    g.fillPolygon(xpoints, ypoints, 3);
    mouseListener.setRightIArrow(new Polygon(xpoints, ypoints, 3));
    g.setColor(brightColor);
    g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
    g.drawLine(xpoints[0]+1, ypoints[0], xpoints[2], ypoints[2]);
    g.setColor(darkColor);
    g.drawLine(xpoints[1]+1, ypoints[1]-1, xpoints[2]-1, ypoints[2]+1);
  }

  public void drawLeftOrange(boolean on)
  {
    Graphics g = getGraphics();
    // When on is true, fills leftBlock with orange and shows the east-west resize cursor;
    // otherwise it restores bkColor and the default cursor. It draws straight to the screen, so
    // the next paint overwrites it.
    if (on)
    {
      g.setColor(Color.orange);
      setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
    }
    else
    {
      g.setColor(bkColor);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    g.fillRect(leftBlock.x, leftBlock.y, leftBlock.width, leftBlock.height);
    g.dispose();
  }

  public void drawRightOrange(boolean on)
  {
    // Mirror of drawLeftOrange for rightBlock.
    Graphics g = getGraphics();

    if (on)
    {
      g.setColor(Color.orange);
      setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
    }
    else
    {
      g.setColor(bkColor);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    g.fillRect(rightBlock.x, rightBlock.y, rightBlock.width, rightBlock.height);
    g.dispose();
  }

  private void drawThumbs(Graphics g)
  {
    // Builds each thumb as a 7-point polygon from its tip position, fills it and outlines it, then
    // draws a bevel and grip lines one pixel inside. It finally passes the thumb polygons, the
    // trough rectangles on each side and the mid bar area to the input handlers. It reads
    // leftThumbPos and rightThumbPos as paintMidBar left them.
    int[] xpoints = new int[7];
    int[] ypoints = new int[7];
    // With thumbsWidth 20, thumbBar 10 and tip p, the points are (p-1, mid), (p-9, band bottom),
    // (p-9, height-1), (p-20, height-1), (p-20, 0), (p-9, 0) and (p-9, xtraHeight). That is a
    // full-height block from p-20 to p-9 with a triangle across the band pointing right to p-1.
    xpoints[0] = leftThumbPos - 1;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[2] = height - 1;
    xpoints[3] = leftThumbPos - thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = leftThumbPos - thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[5] = 0;
    xpoints[6] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[6] = xtraHeight;

    Polygon leftThumb = new Polygon(xpoints, ypoints, 7);
    g.setColor(thumbColor);
    g.fillPolygon(leftThumb);
    mouseListener.setLeftThumb(leftThumb);
    motionListener.setLeftThumb(leftThumb);
    // A highlighted thumb gets darkOutline while raised and brightOutline while pressed; any other
    // thumb gets blueColor.
    if (leftThumbActive)
    {
      if (leftraised) g.setColor(darkOutline);
      else g.setColor(brightOutline);
    } else g.setColor(blueColor);
    g.drawPolygon(leftThumb);

    // Moves every vertex one pixel toward the inside of the thumb, so the bevel lines fall inside
    // the outline just drawn.
    xpoints[0]--;
    xpoints[1]--; xpoints[2]--; ypoints[2]--;
    xpoints[3]++; ypoints[3]--; xpoints[4]++; ypoints[4]++;
    xpoints[5]--; ypoints[5]++; xpoints[6]--;
    // Raised: bright on the left edge, the top edge and the upper slope of the tip; dark on the
    // lower slope, the bottom and the inner side. The pressed branch draws every edge dark.
    if (leftraised)
    {
      g.setColor(brightColor);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 4);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);

      //THUMB LINE
      g.setColor(darkColor);
      // Four grooves: two lines in the block at offsets thumbBar/4 and 1 + 2*thumbBar/4 from its
      // left edge (2 and 6 for thumbBar 10, by integer division), and two shorter lines near the
      // tip. When raised, each groove is a dark line with a bright line one pixel to its right;
      // the pressed branch swaps the shades.
      g.drawLine(xpoints[4] + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 1,
                 ypoints[6] + 4,
                 xpoints[1] + 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(brightColor);
      g.drawLine(xpoints[4] + 1 + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 2 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 2,
                 ypoints[6] + 4,
                 xpoints[1] + 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    }
    else
    {
      g.setColor(darkColor);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 4);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);

      //THUMB LINE
      g.setColor(brightColor);
      g.drawLine(xpoints[4] + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 1,
                 ypoints[6] + 4,
                 xpoints[1] + 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(darkColor);
      g.drawLine(xpoints[4] + 1 + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 2 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 2,
                 ypoints[6] + 4,
                 xpoints[1] + 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);

    }
    // Mirror image for the right thumb: the tip at r points left, and the block runs from r+9 to
    // r+20 with thumbsWidth 20 and thumbBar 10.
    xpoints[0] = rightThumbPos;
    ypoints[0]= height/2;
    xpoints[1] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[2] = height - 1;
    xpoints[3] = rightThumbPos + thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = rightThumbPos + thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[5] = 0;
    xpoints[6] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[6] = xtraHeight;

    Polygon rightThumb = new Polygon(xpoints, ypoints, 7);
    g.setColor(thumbColor);
    g.fillPolygon(rightThumb);
    mouseListener.setRightThumb(rightThumb);
    motionListener.setRightThumb(rightThumb);
    if (rightThumbActive)
    {
      if (rightraised) g.setColor(darkOutline);
      else g.setColor(brightOutline);
    } else g.setColor(blueColor);
    g.drawPolygon(rightThumb);

    // The same one-pixel inward shift, mirrored for the right thumb.
    xpoints[0]++;
    xpoints[1]++; xpoints[2]++; ypoints[2]--;
    xpoints[3]--; ypoints[3]--; xpoints[4]--; ypoints[4]++;
    xpoints[5]++; ypoints[5]++; xpoints[6]++;
    // Raised: bright on the top edge and the upper slope; the dark polyline covers the lower
    // slope, the bottom and the outer edge. The pressed branch draws them all dark.
    if (rightraised)
    {
      g.setColor(brightColor);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 5);
      
      //THUMB LINE
      g.setColor(darkColor);
      g.drawLine(xpoints[4] - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 1,
                 ypoints[6] + 4,
                 xpoints[1] - 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    

      g.setColor(brightColor);
      g.drawLine(xpoints[4] - 1 - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 2 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 2,
                 ypoints[6] + 4,
                 xpoints[6] - 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    }
    else
    {
      g.setColor(darkColor);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 5);
    
      //THUMB LINE
      g.setColor(brightColor);
      g.drawLine(xpoints[4] - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 1,
                 ypoints[6] + 4,
                 xpoints[1] - 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(darkColor);
      g.drawLine(xpoints[4] - 1 - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 2 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 2,
                 ypoints[6] + 4,
                 xpoints[6] - 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    }
    // The trough hit areas run from the outer end of the tip range to each thumb. The left one
    // starts one pixel left of where the left body sits at minThumbPos and is leftThumbPos -
    // minThumbPos wide, so it is empty when the left thumb is at its minimum. The right one starts
    // at the right thumb's outer edge and is maxThumbPos - rightThumbPos wide.
    mouseListener.setLeftBlock(new Rectangle(minThumbPos - thumbsWidth - 1,
                                             xtraHeight + 2,
                                             leftThumbPos - minThumbPos,
                                             height - 2*xtraHeight - 4));
    mouseListener.setRightBlock(new Rectangle(rightThumbPos + thumbsWidth,
                                              xtraHeight + 2,
                                              maxThumbPos - rightThumbPos,
                                              height - 2*xtraHeight - 4));

    //sensitive area of the middle bar
    xpoints[0] = leftThumbPos;
    // A hexagon whose top and bottom run from thumbBar pixels left of the left tip to thumbBar
    // pixels right of the right tip, inset 2 pixels into the band. Its ends are cut in a V that
    // follows the tip triangles, which leaves the tips outside it.
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[1] = xtraHeight + 2;
    xpoints[2] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[2] = xtraHeight + 2;
    xpoints[3] = rightThumbPos;
    ypoints[3] = height/2;
    xpoints[4] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[4] = height - xtraHeight - 3;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[5] = height - xtraHeight - 3;

    mouseListener.setMidBlock(new Polygon(xpoints, ypoints, 6));
  }

  public void depressLeftThumb()
  {
    // Redraws only the bevel and grip lines of the left thumb in place, without refilling it, and
    // sets the resize cursor. The upper-left edges turn dark and the rest bright, the reverse of
    // the raised bevel. Clearing leftraised makes later full redraws keep the pressed look until
    // raiseLeftThumb is called.
    leftraised = false;
    Graphics g = getGraphics();
    setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));

    int[] xpoints = new int[7];
    int[] ypoints = new int[7];;
    // Same 7 points and inward shift as drawThumbs, so the new lines land exactly on the existing
    // bevel.
    xpoints[0] = leftThumbPos - 1;
    ypoints[0] = height/2;

    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[1] = height - xtraHeight - 1;

    xpoints[2] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[2] = height - 1;

    xpoints[3] = leftThumbPos - thumbsWidth;
    ypoints[3] = height - 1;

    xpoints[4] = leftThumbPos - thumbsWidth;
    ypoints[4] = 0;

    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[5] = 0;

    xpoints[6] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[6] = xtraHeight;

    xpoints[0]--;
    xpoints[1]--; xpoints[2]--; ypoints[2]--;
    xpoints[3]++; ypoints[3]--; xpoints[4]++; ypoints[4]++;
    xpoints[5]--; ypoints[5]++; xpoints[6]--;
    g.setColor(darkColor);
    g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
    g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
    g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
    g.setColor(brightColor);
    g.drawPolyline(xpoints, ypoints, 4);
    g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);

    //THUMB LINE
    g.setColor(darkColor);
    g.drawLine(xpoints[4] + thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + 1 + 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] + 1,
               ypoints[6] + 4,
               xpoints[1] + 1,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
  
    g.setColor(brightColor);
    g.drawLine(xpoints[4] + 1 + thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + 1 + thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + 2 + 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] + 2,
               ypoints[6] + 4,
               xpoints[1] + 2,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
    g.dispose();
  }

  public void raiseLeftThumb()
  {
    // Restores the raised bevel over the left thumb in place and sets leftraised again. The cursor
    // is left as it is.
    leftraised = true;
    Graphics g = getGraphics();

    int[] xpoints = new int[7];
    int[] ypoints = new int[7];
    xpoints[0] = leftThumbPos - 1;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[2] = height - 1;
    xpoints[3] = leftThumbPos - thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = leftThumbPos - thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[5] = 0;
    xpoints[6] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[6] = xtraHeight;
    xpoints[0]--;
    xpoints[1]--; xpoints[2]--; ypoints[2]--;
    xpoints[3]++; ypoints[3]--; xpoints[4]++; ypoints[4]++;
    xpoints[5]--; ypoints[5]++; xpoints[6]--;
    g.setColor(brightColor);
    g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
    g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
    g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
    g.setColor(darkColor);
    g.drawPolyline(xpoints, ypoints, 4);
    g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);

    //THUMB LINE
    g.setColor(brightColor);
    g.drawLine(xpoints[4] + thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + 1 + 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] + 1,
               ypoints[6] + 4,
               xpoints[1] + 1,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
  
    g.setColor(darkColor);
    g.drawLine(xpoints[4] + 1 + thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + 1 + thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] + 2 + 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] + 2,
               ypoints[6] + 4,
               xpoints[1] + 2,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
    g.dispose();
  }

  public void depressRightThumb()
  {
    // Mirror of depressLeftThumb for the right thumb: sets the resize cursor, clears rightraised
    // and redraws the bevel in place.
    rightraised = false;
    Graphics g = getGraphics();
    setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));

    int[] xpoints = new int[7];
    int[] ypoints = new int[7];;
    xpoints[0] = rightThumbPos;
    ypoints[0]= height/2;
    xpoints[1] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[2] = height - 1;
    xpoints[3] = rightThumbPos + thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = rightThumbPos + thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[5] = 0;
    xpoints[6] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[6] = xtraHeight;

    xpoints[0]++;
    xpoints[1]++; xpoints[2]++; ypoints[2]--;
    xpoints[3]--; ypoints[3]--; xpoints[4]--; ypoints[4]++;
    xpoints[5]++; ypoints[5]++; xpoints[6]++;
    g.setColor(darkColor);
    g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
    g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
    g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
    g.setColor(darkColor);
    g.drawPolyline(xpoints, ypoints, 5);

    //THUMB LINE
    g.setColor(brightColor);
    g.drawLine(xpoints[4] - thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - 1 - 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] - 1,
               ypoints[6] + 4,
               xpoints[1] - 1,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
    
    g.setColor(darkColor);
    g.drawLine(xpoints[4] - 1 - thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - 1 - thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - 2 - 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] - 2,
               ypoints[6] + 4,
               xpoints[6] - 2,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
    g.dispose();
  }

  public void raiseRightThumb()
  {
    // Mirror of raiseLeftThumb: sets rightraised and redraws the raised bevel over the right thumb
    // without touching the cursor.
    rightraised = true;
    Graphics g = getGraphics();

    int[] xpoints = new int[7];
    int[] ypoints = new int[7];;
    xpoints[0] = rightThumbPos;
    ypoints[0]= height/2;
    xpoints[1] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[2] = height - 1;
    xpoints[3] = rightThumbPos + thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = rightThumbPos + thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[5] = 0;
    xpoints[6] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[6] = xtraHeight;
    xpoints[0]++;
    xpoints[1]++; xpoints[2]++; ypoints[2]--;
    xpoints[3]--; ypoints[3]--; xpoints[4]--; ypoints[4]++;
    xpoints[5]++; ypoints[5]++; xpoints[6]++;
    g.setColor(brightColor);
    g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
    g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
    g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
    g.setColor(darkColor);
    g.drawPolyline(xpoints, ypoints, 5);

    //THUMB LINE
    g.setColor(darkColor);
    g.drawLine(xpoints[4] - thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - 1 - 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] - 1,
               ypoints[6] + 4,
               xpoints[1] - 1,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
    
    g.setColor(brightColor);
    g.drawLine(xpoints[4] - 1 - thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - 1 - thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
               ypoints[4] + 2,
               xpoints[3] - 2 - 2*thumbBar/4,
               ypoints[3] - 2);
    g.drawLine(xpoints[6] - 2,
               ypoints[6] + 4,
               xpoints[6] - 2,
               ypoints[1] - 4);
    g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
               ypoints[6] + 7,
               xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
               ypoints[1] - 7);
    g.dispose();
  }

  /**
  * just redraw part over mouse
  *
  * @param dark: paints polygon of dark outline color if true, bright if false
  * @param highlighted: polygon should be colored if true or Blue if false
  */
  public void drawLeftGlow(boolean dark, boolean highlighted)
  {
    // Redraws only the left outline, from the same 7 points as drawThumbs, and stores highlighted
    // in leftThumbActive so later full redraws keep it. When highlighted, dark picks darkOutline
    // and otherwise brightOutline; an unhighlighted thumb gets blueColor whatever dark is.
    leftThumbActive = highlighted;
    Graphics g = getGraphics();

    int[] xpoints = new int[7];
    int[] ypoints = new int[7];
    xpoints[0] = leftThumbPos - 1;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[2] = height - 1;
    xpoints[3] = leftThumbPos - thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = leftThumbPos - thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[5] = 0;
    xpoints[6] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[6] = xtraHeight;
    Polygon leftThumb = new Polygon(xpoints, ypoints, 7);
    if (highlighted)
      if (dark) 
        g.setColor(darkOutline); 
      else 
        g.setColor(brightOutline);
    else g.setColor(blueColor);

    g.drawPolygon(leftThumb);
    g.dispose();
  }

  public void drawRightGlow(boolean dark, boolean highlighted)
  {
    // Mirror of drawLeftGlow. The test reads rightThumbActive, which was just set to highlighted,
    // so it behaves the same.
    rightThumbActive = highlighted;
    Graphics g = getGraphics();

    int[] xpoints = new int[7];
    int[] ypoints = new int[7];;
    xpoints[0] = rightThumbPos;
    ypoints[0]= height/2;
    xpoints[1] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[2] = height - 1;
    xpoints[3] = rightThumbPos + thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = rightThumbPos + thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[5] = 0;
    xpoints[6] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[6] = xtraHeight;
    Polygon rightThumb = new Polygon(xpoints, ypoints, 7);
    if (rightThumbActive)
      if (dark) 
        g.setColor(darkOutline); 
      else 
        g.setColor(brightOutline);
    else 
      g.setColor(blueColor);
    g.drawPolygon(rightThumb);
    g.dispose();
  }

  /**
  * Moves the left thumb, keeping it between the minimum and the right thumb.
  * @param increment movement in pixels if pixel is true,
  * otherwise in value units. can be negative.
  */
  public void moveLeftThumb(float increment, boolean pixel, 
    int triggerReason)
  {
    // getGraphics returns null when the panel is not displayable, so this method needs the slider
    // on screen. A zero step returns before any state changes or any event is sent.
    Graphics g = getGraphics();

    if (increment == 0) { g.dispose(); return; }
    lastThumbChanged = LEFT_THUMB;
    int[] xpoints = new int[7];
    int[] ypoints = new int[7];

    // num is the tip range in pixels and denom the value range. A value maps to minThumbPos +
    // round((value - rangeMin) * num / denom). For range 0..100 with minThumbPos 24 and
    // maxThumbPos 215, value 25 maps to 24 + round(47.75) = 72.
    int oldThumbPos = leftThumbPos;
    float num = maxThumbPos - minThumbPos;
    float denom = rangeMax - rangeMin;

    if (!pixel)
    {
      // Value mode clamps the value to [rangeMin, rightValue] and then derives the pixel. Starting
      // at 25 with the right thumb at 75, a step of 60 stops at 75 and a step of -40 stops at
      // rangeMin.
      if (leftValue + increment > rightValue)
        leftValue = rightValue;
      else if (leftValue + increment < rangeMin)
        leftValue = rangeMin;
      else leftValue += increment;
      leftThumbPos = Math.round((leftValue - rangeMin)*num/denom) + 
      	minThumbPos;
    }
    else 
    { 
    	// adjust pixel positions, then convert to values 
      if (leftThumbPos + increment > rightThumbPos)
      {
        // In pixel mode, the tip is kept within [minThumbPos, rightThumbPos], so the two tips can
        // meet but never cross.
        leftThumbPos = rightThumbPos;
      } 
      else if (leftThumbPos + increment < minThumbPos) 
      {
      	leftThumbPos = minThumbPos;
      }
      else 
      { 
      	// The cast truncates the positive sum, so from 72 a step of 2.7 reaches 74 (moving 2),
      	// while -2.7 reaches 69 (moving 3).
      	leftThumbPos = (int) (leftThumbPos + increment); 
      }
      // Converts back without rounding, then caps at rangeMax. Tip 72 gives (48*100)/191, about
      // 25.13, rather than the 25 that produced 72, because pixels are coarser than values.
      leftValue = (leftThumbPos - minThumbPos)*denom/num + rangeMin;
      if (leftValue > rangeMax) leftValue = rangeMax;
    }

    // Redraws only what changed instead of running a full paint. Moving right, the strip left
    // behind is refilled with trough colour, the white margins where the old body stood are
    // cleared, and the frame lines across that stretch are redrawn. Moving left, the mid bar fill
    // is extended over the new span and the old body's margins are cleared.
    if (increment > 0)
    {
      // wid limits the cleared margin to one thumb width, since the old body was no wider than
      // that.
      int wid = Math.min(leftThumbPos - oldThumbPos, thumbsWidth);
      g.setColor(bkColor);
      g.fillRect(oldThumbPos - thumbsWidth - 1, xtraHeight + 2,
                 leftThumbPos - oldThumbPos + 2,
                 height - 2*xtraHeight - 4);
      g.setColor(Color.white);
      g.fillRect(oldThumbPos - thumbsWidth - 1, 0, wid + 1, xtraHeight);
      g.setColor(Color.white);
      g.fillRect(oldThumbPos - thumbsWidth - 1, height - xtraHeight,
                 wid + 1, xtraHeight);
      g.setColor(foreColor);
      g.drawLine(oldThumbPos - thumbsWidth - 1, xtraHeight,
                 leftThumbPos - thumbsWidth + wid + 1, xtraHeight);
      g.drawLine(oldThumbPos - thumbsWidth - 1, height - xtraHeight - 1,
                 leftThumbPos - thumbsWidth + wid + 1,
                 height - xtraHeight - 1);
      g.setColor(darkColor);
      g.drawLine(oldThumbPos - thumbsWidth - 1, xtraHeight + 1,
                 leftThumbPos - thumbsWidth + wid + 1, xtraHeight + 1);
      g.setColor(brightColor);
      g.drawLine(oldThumbPos - thumbsWidth - 1, height - xtraHeight - 2,
                 leftThumbPos - thumbsWidth + wid + 1,
                 height - xtraHeight - 2);
    }
    else
    {
      g.setColor(foreColor);
      g.fillRect(leftThumbPos - thumbsWidth, xtraHeight + 3,
                 oldThumbPos - leftThumbPos + thumbsWidth,
                 height - 2*xtraHeight - 4 - 2);

      g.setColor(Color.white);
      g.fillRect(oldThumbPos - thumbsWidth - 1, 0, thumbsWidth + 1, xtraHeight);
      g.setColor(Color.white);
      g.fillRect(oldThumbPos - thumbsWidth - 1, height - xtraHeight,
                 thumbsWidth + 1, xtraHeight);

      g.setColor(brightColor);
      g.drawLine(leftThumbPos - thumbsWidth - 1, xtraHeight + 2, oldThumbPos,
                 xtraHeight + 2);
      g.drawLine(oldThumbPos - thumbsWidth - 1, height - xtraHeight - 2,
                 oldThumbPos, height - xtraHeight - 2);
      g.setColor(foreColor);
      g.drawLine(oldThumbPos - thumbsWidth - 1, xtraHeight, oldThumbPos,
                 xtraHeight);
      g.drawLine(oldThumbPos - thumbsWidth - 1, height - xtraHeight - 1,
                 oldThumbPos, height - xtraHeight - 1);
      g.setColor(darkColor);
      g.drawLine(leftThumbPos - thumbsWidth - 1, height - xtraHeight - 3,
                 oldThumbPos, height - xtraHeight - 3);
      g.drawLine(oldThumbPos - thumbsWidth - 1, xtraHeight + 1, oldThumbPos,
                 xtraHeight + 1);
    }
    // The thumb is then redrawn at its new tip with the same 7 points and bevel rules as
    // drawThumbs, and the new polygon goes to both handlers.
    xpoints[0] = leftThumbPos - 1;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[2] = height - 1;
    xpoints[3] = leftThumbPos - thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = leftThumbPos - thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[5] = 0;
    xpoints[6] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[6] = xtraHeight;

    Polygon leftThumb = new Polygon(xpoints, ypoints, 7);
    g.setColor(thumbColor);
    g.fillPolygon(leftThumb);
    mouseListener.setLeftThumb(leftThumb);
    motionListener.setLeftThumb(leftThumb);
    if (leftThumbActive)
    {
      if (leftraised) g.setColor(darkOutline);
      else g.setColor(brightOutline);
    } else g.setColor(blueColor);
    g.drawPolygon(leftThumb);

    xpoints[0]--;
    xpoints[1]--; xpoints[2]--; ypoints[2]--;
    xpoints[3]++; ypoints[3]--; xpoints[4]++; ypoints[4]++;
    xpoints[5]--; ypoints[5]++; xpoints[6]--;
    if (leftraised)
    {
      g.setColor(brightColor);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 4);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);

      //THUMB LINE
      g.setColor(brightColor);
      g.drawLine(xpoints[4] + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 1,
                 ypoints[6] + 4,
                 xpoints[1] + 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(darkColor);
      g.drawLine(xpoints[4] + 1 + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 2 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 2,
                 ypoints[6] + 4,
                 xpoints[1] + 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    }
    else
    {
      g.setColor(darkColor);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 4);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);

      //THUMB LINE
      g.setColor(darkColor);
      g.drawLine(xpoints[4] + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 1,
                 ypoints[6] + 4,
                 xpoints[1] + 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(brightColor);
      g.drawLine(xpoints[4] + 1 + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 2 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 2,
                 ypoints[6] + 4,
                 xpoints[1] + 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    }
    // Moving the left thumb changes only the left trough and the mid bar area, so the right trough
    // rectangle is not sent again.
    mouseListener.setLeftBlock(new Rectangle(minThumbPos - thumbsWidth - 1,
                                             xtraHeight + 2,
                                             leftThumbPos - minThumbPos,
                                             height - 2*xtraHeight - 4));

    //sensitive area of the middle bar
    xpoints[0] = leftThumbPos;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[1] = xtraHeight + 2;
    xpoints[2] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[2] = xtraHeight + 2;
    xpoints[3] = rightThumbPos;
    ypoints[3] = height/2;
    xpoints[4] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[4] = height - xtraHeight - 3;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[5] = height - xtraHeight - 3;

    mouseListener.setMidBlock(new Polygon(xpoints, ypoints, 6));

    g.dispose();

    // The listener hears about the change after drawing, with TRACK as the type and triggerReason
    // as the value. It is sent for any nonzero step, even when clamping kept the thumb where it
    // was.
    if (aListener!=null)
    {
      aListener.adjustmentValueChanged(new AdjustmentEvent(this,601,
        AdjustmentEvent.TRACK, triggerReason));
    }
  }

  /**
  * Moves the right thumb, keeping it between the left thumb and the maximum.
  * @param justThisMuch movement in pixels if pixel is true,
  * otherwise in value units. can be negative.
  */
  public void moveRightThumb(float justThisMuch, boolean pixel, 
    int triggerType)
  {
    Graphics g = getGraphics();
  
    // Mirror of moveLeftThumb: a zero step returns at once, and otherwise the change is recorded
    // as RIGHT_THUMB.
    if (justThisMuch == 0) { g.dispose(); return; }
    lastThumbChanged = RIGHT_THUMB;
    int[] xpoints = new int[7];
    int[] ypoints = new int[7];

    int oldThumbPos = rightThumbPos;
    float num = maxThumbPos - minThumbPos;
    float denom = rangeMax - rangeMin;

    if (!pixel)
    {
      // Value mode clamps to [leftValue, rangeMax]. The pixel is measured back from maxThumbPos,
      // so value 75 in 0..100 with num 191 gives 215 - round(47.75) = 167, and rangeMax lands
      // exactly on maxThumbPos.
      if (rightValue + justThisMuch < leftValue)
        rightValue = leftValue;
      else if (rightValue + justThisMuch > rangeMax)
        rightValue = rangeMax;
      else rightValue += justThisMuch;
      rightThumbPos = maxThumbPos - 
      	Math.round((rangeMax - rightValue)*num/denom);
    }
    else 
    { 
    	// adjust pixel positions, then convert to values 
      if (rightThumbPos + justThisMuch < leftThumbPos)
      {
        // In pixel mode, the tip is kept within [leftThumbPos, maxThumbPos].
        rightThumbPos = leftThumbPos;
      } 
      else if (rightThumbPos + justThisMuch > maxThumbPos) 
      {
      	rightThumbPos = maxThumbPos;
      }
      else 
      { 
      	// The compound assignment narrows the float sum back to int by truncation, just as the
      	// explicit cast does in moveLeftThumb.
      	rightThumbPos += justThisMuch; 
      }
      // Inverse of the mapping above, without rounding: tip 167 gives 100 - 4800/191, about 74.87,
      // and the result is kept at or above rangeMin.
      rightValue = 
        rangeMax - ((maxThumbPos - rightThumbPos)*denom)/num;
      if (rightValue < rangeMin) rightValue = rangeMin;
    }

    // Moving left, the trough uncovered on the right is refilled and its frame redrawn. Moving
    // right, the mid bar fill is extended and the old body's margins are cleared.
    if (justThisMuch < 0)
    {
      g.setColor(bkColor);
      g.fillRect(rightThumbPos + thumbsWidth, xtraHeight + 2,
                 oldThumbPos - rightThumbPos + 1, 
                 height - 2*xtraHeight - 4);
      
      g.setColor(Color.white);
      g.fillRect(oldThumbPos, 0, thumbsWidth + 1, xtraHeight);
      g.setColor(Color.white);
      g.fillRect(oldThumbPos, height - xtraHeight, thumbsWidth + 1, xtraHeight);
      g.setColor(foreColor);
      g.drawLine(oldThumbPos + thumbsWidth, xtraHeight,
                 rightThumbPos + thumbsWidth,
                 xtraHeight);
      g.drawLine(oldThumbPos + thumbsWidth, height - xtraHeight - 1,
        rightThumbPos + thumbsWidth,
                 height - xtraHeight - 1);
      g.setColor(brightColor);
      g.drawLine(oldThumbPos + thumbsWidth, height - xtraHeight - 2,
                 rightThumbPos + thumbsWidth,
                 height - xtraHeight - 2);
      g.setColor(darkColor);
      g.drawLine(oldThumbPos + thumbsWidth, xtraHeight + 1,
                 rightThumbPos + thumbsWidth,
                 xtraHeight + 1);
    }
    else
    {
      g.setColor(foreColor);
      g.fillRect(oldThumbPos - 1, xtraHeight + 3,
                 rightThumbPos - oldThumbPos + thumbsWidth + 1, 
                 height - 2*xtraHeight - 4 - 2);

      g.setColor(Color.white);
      g.fillRect(oldThumbPos, 0, thumbsWidth + 1, xtraHeight);
      g.setColor(Color.white);
      g.fillRect(oldThumbPos, height - xtraHeight, thumbsWidth + 1, xtraHeight);
      
      g.setColor(brightColor);
      g.drawLine(rightThumbPos + thumbsWidth, xtraHeight + 2, oldThumbPos,
                 xtraHeight + 2);
      g.drawLine(oldThumbPos + thumbsWidth, height - xtraHeight - 2,
                 oldThumbPos,
                 height - xtraHeight - 2);
      g.setColor(foreColor);
      g.drawLine(oldThumbPos + thumbsWidth, xtraHeight, oldThumbPos,
                 xtraHeight);
      g.drawLine(oldThumbPos + thumbsWidth, height - xtraHeight - 1, 
      	oldThumbPos, height - xtraHeight - 1);
      g.setColor(darkColor);
      g.drawLine(rightThumbPos + thumbsWidth, height - xtraHeight - 3,
                 oldThumbPos,
                 height - xtraHeight - 3);
      g.drawLine(oldThumbPos + thumbsWidth, xtraHeight + 1, oldThumbPos,
                 xtraHeight + 1);
    }
    // The right thumb is redrawn at its new tip with the mirrored polygon, and the polygon is
    // passed to both handlers.
    xpoints[0] = rightThumbPos;
    ypoints[0]= height/2;
    xpoints[1] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[2] = height - 1;
    xpoints[3] = rightThumbPos + thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = rightThumbPos + thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[5] = 0;
    xpoints[6] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[6] = xtraHeight;

    Polygon rightThumb = new Polygon(xpoints, ypoints, 7);
    g.setColor(thumbColor);
    g.fillPolygon(rightThumb);
    mouseListener.setRightThumb(rightThumb);
    motionListener.setRightThumb(rightThumb);
    if (rightThumbActive)
    {
      if (rightraised) g.setColor(darkOutline);
      else g.setColor(brightOutline);
    } else g.setColor(blueColor);
    g.drawPolygon(rightThumb);

    xpoints[0]++;
    xpoints[1]++; xpoints[2]++; ypoints[2]--;
    xpoints[3]--; ypoints[3]--; xpoints[4]--; ypoints[4]++;
    xpoints[5]++; ypoints[5]++; xpoints[6]++;
    if (rightraised)
    {
      g.setColor(brightColor);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 5);

      //THUMB LINE
      g.setColor(darkColor);
      g.drawLine(xpoints[4] - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 1,
                 ypoints[6] + 4,
                 xpoints[1] - 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(brightColor);
      g.drawLine(xpoints[4] - 1 - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 2 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 2,
                 ypoints[6] + 4,
                 xpoints[6] - 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    } else
    {
      g.setColor(darkColor);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 5);
    
      //THUMB LINE
      g.setColor(brightColor);
      g.drawLine(xpoints[4] - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 1,
                 ypoints[6] + 4,
                 xpoints[1] - 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(darkColor);
      g.drawLine(xpoints[4] - 1 - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 2 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 2,
                 ypoints[6] + 4,
                 xpoints[6] - 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    }
    // Only the right trough and the mid bar area change here, so the left trough rectangle is not
    // sent again.
    mouseListener.setRightBlock(new Rectangle(rightThumbPos + thumbsWidth,
                                              xtraHeight + 2, 
                                              maxThumbPos - rightThumbPos,
                                              height - 2*xtraHeight - 4));

    //sensitive area of the middle bar
    xpoints[0] = leftThumbPos;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[1] = xtraHeight + 2;
    xpoints[2] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[2] = xtraHeight + 2;
    xpoints[3] = rightThumbPos;
    ypoints[3] = height/2;
    xpoints[4] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[4] = height - xtraHeight - 3;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[5] = height - xtraHeight - 3;

    mouseListener.setMidBlock(new Polygon(xpoints, ypoints, 6));

    // Notifies with TRACK as the type and triggerType as the value, for any nonzero step.
    if (aListener!=null)
    {
      aListener.adjustmentValueChanged(new AdjustmentEvent(this,601,
        AdjustmentEvent.TRACK, triggerType));
    }
    g.dispose();
  }


  /** moves both thumbs by dx, in pixels if pixels is true, otherwise in value units */
  public void moveThumbs(boolean pixels, float dx, 
  int triggerType)
  {
    Graphics g = getGraphics();

    // Shifts both thumbs as one block. A zero step returns at once; otherwise the change is
    // recorded as BOTH_THUMBS.
    if (dx == 0.0f) { g.dispose(); return; }
    lastThumbChanged = BOTH_THUMBS;
    int[] xpoints = new int[7];
    int[] ypoints = new int[7];

    int oldLeftThumbPos = leftThumbPos;
    int oldRightThumbPos = rightThumbPos;
    int range = rightThumbPos - leftThumbPos;
    // valRange is the value span the clamped branches try to keep when one end reaches a limit.
    float valRange = rightValue - leftValue;

    if (pixels)
    {
      float num = maxThumbPos-minThumbPos, denom= rangeMax-rangeMin;
      // When the left tip would pass minThumbPos, it is pinned there and its value becomes
      // rangeMin. The right value is rebuilt from the kept span, clamped to the range, and turned
      // into a pixel measured from maxThumbPos.
      if (leftThumbPos + dx < minThumbPos)
      {
        leftThumbPos = minThumbPos;
        leftValue = (leftThumbPos - minThumbPos)*denom/num + rangeMin;
        if (leftValue > rangeMax) leftValue = rangeMax;

        rightValue = valRange + leftValue;
        if (rightValue > rangeMax) rightValue = rangeMax;
        if (rightValue < rangeMin) rightValue = rangeMin;
        rightThumbPos = 
          maxThumbPos - Math.round((rangeMax - rightValue)*num/denom);
      } 
      else if (rightThumbPos + dx > maxThumbPos)
      {
        // When the right tip would pass maxThumbPos, it is pinned there and its value becomes
        // rangeMax. The left value is rebuilt from the kept span, clamped and mapped to a pixel.
        rightThumbPos = maxThumbPos;
        rightValue = 
          rangeMax - (float)(maxThumbPos - rightThumbPos)*denom/num;
        if (rightValue < rangeMin) rightValue = rangeMin;

        leftValue = rightValue - valRange;
        if (leftValue < rangeMin) leftValue = rangeMin;
        if (leftValue > rangeMax) leftValue = rangeMax;
        leftThumbPos = Math.round(
          (leftValue - rangeMin)*num/denom) + minThumbPos;
      }
      else
      {
        // Both tips shift by the same truncated amount, and each value is converted back on its
        // own, so the value span can change slightly through the rounding at each end.
        leftThumbPos = (int) (leftThumbPos + dx );
        rightThumbPos = (int) (rightThumbPos + dx);
        leftValue = (leftThumbPos - minThumbPos)*denom/
          num + rangeMin;
        if (leftValue > rangeMax) leftValue = rangeMax;

        rightValue = 
          rangeMax - (float)(maxThumbPos - rightThumbPos)*denom/num;
        if (rightValue < rangeMin) rightValue = rangeMin;
      }
    }
    else
    { 
      // adjust values, then convert to pixel positions 
      if (leftValue + dx < rangeMin) 
      {
      	// Value mode: 25..75 in a range of 0..100 with dx 10 gives 35..85. dx 40 would push the
      	// right end to 115, so it pins at 100 and the left becomes 100 - 50 = 50; dx -40 pins the
      	// left at 0 and the right at 50.
      	leftValue = rangeMin; 
      	rightValue = valRange + leftValue;
        if (rightValue > rangeMax) rightValue = rangeMax;
      } 
      else if (rightValue + dx > rangeMax) 
      {
      	rightValue = rangeMax;
        leftValue = rightValue - valRange;
        if (leftValue < rangeMin) leftValue = rangeMin;
      } 
      else 
      {	
      	leftValue += dx; rightValue += dx; 
      } 
      float num = maxThumbPos - minThumbPos;
      float denom = rangeMax - rangeMin;
      // Positions come from the values exactly as in paintMidBar, so an end sitting on its limit
      // lands on minThumbPos or maxThumbPos.
      leftThumbPos = Math.round((leftValue - rangeMin)*num/denom) + 
      	minThumbPos;
      rightThumbPos = maxThumbPos - 
      	Math.round((rangeMax - rightValue)*num/denom);
    }


    // j and k hold edge x positions that several of the following drawLine calls reuse.
    int j, k;

    // Moving right: the trough behind the left thumb is cleared as in moveLeftThumb, the mid bar
    // is refilled from the new left body to the new right body, the old right body's margins are
    // cleared, and the mid bar edges are drawn in brightOutline.
    if (dx > 0)
    {
      int wid = leftThumbPos - oldLeftThumbPos;
      // The cleared margin is never wider than the old left body.
      wid = Math.min(wid, thumbsWidth); //keep no wider than a thumb
	    g.setColor(bkColor);
	    g.fillRect(oldLeftThumbPos - thumbsWidth - 1, xtraHeight + 2,
	               leftThumbPos - oldLeftThumbPos + 2,
	               height - 2*xtraHeight - 4);
	    g.setColor(Color.white);
	    j = oldLeftThumbPos - thumbsWidth - 1;
	    g.fillRect(j, 0, wid + 1, xtraHeight); //move right
      g.setColor(Color.white);
	    g.fillRect(j, height - xtraHeight, wid + 1, xtraHeight); //move right
	    g.setColor(foreColor);
	    g.drawLine(j, xtraHeight, leftThumbPos - thumbsWidth + wid, xtraHeight); //move right
	    g.drawLine(j, height - xtraHeight - 1, leftThumbPos - thumbsWidth + wid, height - xtraHeight - 1);
	    g.setColor(brightColor);
	    g.drawLine(j, height - xtraHeight - 2, leftThumbPos - thumbsWidth + wid, height - xtraHeight - 2);
	    g.setColor(darkColor);
	    g.drawLine(j, xtraHeight + 1, leftThumbPos - thumbsWidth + wid, xtraHeight + 1); //move right
	    
	    g.setColor(foreColor);
	    g.fillRect(leftThumbPos - thumbsWidth, xtraHeight + 3, 
	                rightThumbPos - leftThumbPos + 2*thumbsWidth, 
	                height - 2*xtraHeight - 4 - 2);
	                
	    //This is the right thumb:
	    g.setColor(Color.white);
	    g.fillRect(oldRightThumbPos - 1, 0, thumbsWidth + 2, xtraHeight); //move left
	    g.setColor(Color.white);
	    g.fillRect(oldRightThumbPos - 1, height - xtraHeight, thumbsWidth + 2, xtraHeight); //move left
	    g.setColor(brightOutline);
	    g.drawLine(leftThumbPos - thumbsWidth, xtraHeight + 2, 
        rightThumbPos + thumbsWidth - 1, xtraHeight + 2);
      g.setColor(brightColor);
	    g.drawLine(oldRightThumbPos + thumbsWidth, 
	      height - xtraHeight - 2, oldRightThumbPos,
	                 height - xtraHeight - 2);
	    g.setColor(foreColor);
	    g.drawLine(oldRightThumbPos + thumbsWidth, 
	      xtraHeight, oldRightThumbPos, xtraHeight); 
	    g.drawLine(oldRightThumbPos + thumbsWidth, 
	      height - xtraHeight - 1, oldRightThumbPos,
	                 height - xtraHeight - 1);
      g.setColor(brightOutline);
	    g.drawLine(rightThumbPos + thumbsWidth - 1, 
	      height - xtraHeight - 3, leftThumbPos - thumbsWidth, 
        height - xtraHeight - 3);
	    g.setColor(darkColor);
	    g.drawLine(oldRightThumbPos + thumbsWidth, xtraHeight + 1,
	               oldRightThumbPos, xtraHeight + 1); //move left
    }
    else
    {
	    // Moving left: the mid bar is refilled over the new span and the old left body's margins
	    // are cleared. The trough uncovered to the right of the new right thumb then gets bkColor
	    // and its frame lines are redrawn.
	    g.setColor(foreColor);
	    g.fillRect(leftThumbPos - thumbsWidth, xtraHeight + 3, 
	                rightThumbPos - leftThumbPos + 2*thumbsWidth, 
	                height - 2*xtraHeight - 4 - 2);
	                
	    j = oldLeftThumbPos;
	    g.setColor(Color.white);
	    g.fillRect(oldLeftThumbPos - thumbsWidth - 1, 0, thumbsWidth + 1, xtraHeight); //move left
	    g.setColor(Color.white);
	    g.fillRect(oldLeftThumbPos - thumbsWidth - 1, height - xtraHeight, thumbsWidth, xtraHeight); //move left
	    g.setColor(brightOutline);
	    g.drawLine(leftThumbPos - thumbsWidth, xtraHeight + 2, j, xtraHeight + 2);
	    g.setColor(brightColor);
	    g.drawLine(oldLeftThumbPos - thumbsWidth, height - xtraHeight - 2, j, height - xtraHeight - 2);
	    g.setColor(foreColor);
	    g.drawLine(oldLeftThumbPos - thumbsWidth, xtraHeight, j, xtraHeight); //move left
	    g.drawLine(oldLeftThumbPos - thumbsWidth, height - xtraHeight - 1, j, height - xtraHeight - 1);
      g.setColor(brightOutline);
      g.drawLine(leftThumbPos - thumbsWidth, 
	      height - xtraHeight - 3, j, height - xtraHeight - 3);
	    g.setColor(darkColor);
	    g.drawLine(oldLeftThumbPos - thumbsWidth, xtraHeight + 1, j, xtraHeight + 1); //move left

	    g.setColor(bkColor);
	    k = rightThumbPos + thumbsWidth;
	    g.fillRect(k, xtraHeight + 2, 
	               oldRightThumbPos - rightThumbPos  + 1,
	               height - 2*xtraHeight - 4);
	    g.setColor(Color.white);
	    j = oldRightThumbPos;
	    g.fillRect(j, 0, thumbsWidth + 1, xtraHeight); //move right
      g.setColor(Color.white);
	    g.fillRect(j, height - xtraHeight, thumbsWidth + 1, xtraHeight); //move right
	    g.setColor(foreColor);
	    g.drawLine(j + thumbsWidth, xtraHeight, k, xtraHeight); //move right
	    g.drawLine(j + thumbsWidth, height - xtraHeight - 1, k, height - xtraHeight - 1);
	    g.setColor(brightColor);
	    g.drawLine(j + thumbsWidth, height - xtraHeight - 2, k, height - xtraHeight - 2);
	    g.setColor(darkColor);
	    g.drawLine(j + thumbsWidth, xtraHeight + 1, k, xtraHeight + 1); //move right
    }
    
    //Draw the left thumb

    xpoints[0] = leftThumbPos - 1;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[2] = height - 1;
    xpoints[3] = leftThumbPos - thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = leftThumbPos - thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar + 1;  
    ypoints[5] = 0;
    xpoints[6] = leftThumbPos - thumbsWidth + thumbBar + 1;
    ypoints[6] = xtraHeight;

    Polygon leftThumb = new Polygon(xpoints, ypoints, 7);
    g.setColor(thumbColor);
    g.fillPolygon(leftThumb);
    mouseListener.setLeftThumb(leftThumb);
    motionListener.setLeftThumb(leftThumb);
	  // Here the outline is always blueColor, whatever leftThumbActive holds; the bevel still
	  // follows leftraised.
	  g.setColor(blueColor);
	  g.drawPolygon(leftThumb);

    xpoints[0]--;
    xpoints[1]--; xpoints[2]--; ypoints[2]--;
    xpoints[3]++; ypoints[3]--; xpoints[4]++; ypoints[4]++;
    xpoints[5]--; ypoints[5]++; xpoints[6]--;
    if (leftraised)
    {
      g.setColor(brightColor);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 4);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
      g.setColor(darkColor);
      g.drawLine(xpoints[4] + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 1,
                 ypoints[6] + 4,
                 xpoints[1] + 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(brightColor);
      g.drawLine(xpoints[4] + 1 + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 2 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 2,
                 ypoints[6] + 4,
                 xpoints[1] + 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);

    } else
    {
      g.setColor(darkColor);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4]);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 4);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);

    //THUMB LINE
      g.setColor(brightColor);
      g.drawLine(xpoints[4] + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 1 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 1,
                 ypoints[6] + 4,
                 xpoints[1] + 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 1 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(darkColor);
      g.drawLine(xpoints[4] + 1 + thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 1 + thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] + 2 + 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] + 2 + 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] + 2,
                 ypoints[6] + 4,
                 xpoints[1] + 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] + 2 + (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);

    }


    //Draw the right thumb
    xpoints[0] = rightThumbPos;
    ypoints[0]= height/2;
    xpoints[1] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[1] = height - xtraHeight - 1;
    xpoints[2] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[2] = height - 1;
    xpoints[3] = rightThumbPos + thumbsWidth;
    ypoints[3] = height - 1;
    xpoints[4] = rightThumbPos + thumbsWidth;
    ypoints[4] = 0;
    xpoints[5] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[5] = 0;
    xpoints[6] = rightThumbPos + thumbsWidth - 1 - thumbBar;
    ypoints[6] = xtraHeight;

    Polygon rightThumb = new Polygon(xpoints, ypoints, 7);
    g.setColor(thumbColor);
    g.fillPolygon(rightThumb);
    mouseListener.setRightThumb(rightThumb);
    motionListener.setRightThumb(rightThumb);
	  // The right outline is likewise always blueColor, and the bevel follows rightraised.
	  g.setColor(blueColor);
	  g.drawPolygon(rightThumb);

    xpoints[0]++;
    xpoints[1]++; xpoints[2]++; ypoints[2]--;
    xpoints[3]--; ypoints[3]--; xpoints[4]--; ypoints[4]++;
    xpoints[5]++; ypoints[5]++; xpoints[6]++;

    if (rightraised)
    {
      g.setColor(brightColor);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 5);
      g.setColor(darkColor);
      g.drawLine(xpoints[4] - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 1,
                 ypoints[6] + 4,
                 xpoints[1] - 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(brightColor);
      g.drawLine(xpoints[4] - 1 - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 2 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 2,
                 ypoints[6] + 4,
                 xpoints[6] - 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    } 
    else
    {
      g.setColor(darkColor);
      g.drawLine(xpoints[4], ypoints[4], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[5], ypoints[5]);
      g.drawLine(xpoints[6], ypoints[6], xpoints[0], ypoints[0]);
      g.setColor(darkColor);
      g.drawPolyline(xpoints, ypoints, 5);
      g.setColor(brightColor);
      g.drawLine(xpoints[4] - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 1 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 1,
                 ypoints[6] + 4,
                 xpoints[1] - 1,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[1] - 1 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    
      g.setColor(darkColor);
      g.drawLine(xpoints[4] - 1 - thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 1 - thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[4] - 2 - 2*thumbBar/4,
                 ypoints[4] + 2,
                 xpoints[3] - 2 - 2*thumbBar/4,
                 ypoints[3] - 2);
      g.drawLine(xpoints[6] - 2,
                 ypoints[6] + 4,
                 xpoints[6] - 2,
                 ypoints[1] - 4);
      g.drawLine(xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[6] + 7,
                 xpoints[6] - 2 - (thumbsWidth - thumbBar)/3,
                 ypoints[1] - 7);
    }


    // Both troughs and the mid bar area have moved, so all three hit shapes are sent again.
    mouseListener.setLeftBlock(new Rectangle(minThumbPos - thumbsWidth - 1,
                                             xtraHeight + 2,
                                             leftThumbPos - minThumbPos,
                                             height - 2*xtraHeight - 4));
    mouseListener.setRightBlock(new Rectangle(rightThumbPos + thumbsWidth,
                                              xtraHeight + 2, 
                                              maxThumbPos - rightThumbPos,
                                              height - 2*xtraHeight - 4));

    //sensitive area of the middle bar
    xpoints[0] = leftThumbPos;
    ypoints[0] = height/2;
    xpoints[1] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[1] = xtraHeight + 2;
    xpoints[2] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[2] = xtraHeight + 2;
    xpoints[3] = rightThumbPos;
    ypoints[3] = height/2;
    xpoints[4] = rightThumbPos + thumbsWidth - thumbBar;
    ypoints[4] = height - xtraHeight - 3;
    xpoints[5] = leftThumbPos - thumbsWidth + thumbBar;
    ypoints[5] = height - xtraHeight - 3;

    mouseListener.setMidBlock(new Polygon(xpoints, ypoints, 6));

    // One TRACK event with triggerType as its value, for any nonzero shift.
    if (aListener!=null)
    {
      aListener.adjustmentValueChanged(new AdjustmentEvent(this,601,
        AdjustmentEvent.TRACK, triggerType));
    }
    g.dispose();
  }

  /** computes the thumb positions from the values and paints the bar between them */
  private void paintMidBar(Graphics g)
  {
    // The cast makes the quotient floating point, and only the final pixel is rounded.
    float num = (float) maxThumbPos - minThumbPos;
    float denom = rangeMax - rangeMin;

    // The left position is measured from rangeMin and the right from rangeMax, so each end lands
    // exactly on its limit pixel when its value equals that limit.
    leftThumbPos = Math.round((leftValue - rangeMin)*num/denom) + minThumbPos;
    rightThumbPos = maxThumbPos - Math.round((rangeMax - rightValue)*num/denom);

    g.setColor(foreColor);
    // The fill spans from the left body's outer edge to the right body's outer edge, so the thumbs
    // drawn next sit on top of it.
    g.fillRect(leftThumbPos - thumbsWidth, xtraHeight + 2, 
                rightThumbPos - leftThumbPos + 2*thumbsWidth, 
                height - 2*xtraHeight - 4);

    // While the bar is pressed, both edges are drawn in brightOutline and the resize cursor is
    // shown. Otherwise the top edge is bright and the bottom edge dark, and the cursor is not
    // touched.
    if (midBarDown)
    {
      setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
      g.setColor(brightOutline);
      g.drawLine(leftThumbPos - thumbsWidth, xtraHeight + 2, 
      rightThumbPos + thumbsWidth,
                 xtraHeight + 2);
      g.drawLine(leftThumbPos - thumbsWidth, height - xtraHeight - 3, 
      rightThumbPos + thumbsWidth,
                 height - xtraHeight - 3);
    } else
    {
 	    g.setColor(brightColor);
      g.drawLine(leftThumbPos - thumbsWidth, xtraHeight + 2,
                 rightThumbPos + thumbsWidth, xtraHeight + 2);
      g.setColor(darkColor);
      g.drawLine(leftThumbPos - thumbsWidth, height - xtraHeight - 3,
                 rightThumbPos + thumbsWidth,
                 height - xtraHeight - 3);
    }
  }

  public void unitIncrementBar(int triggerCode)
  {
    // With lookup stops, the right value moves to the table's stop for code 1 from its current
    // value. The left value is set from that stop plus DataVal.diff of the current left and right,
    // and no range clamping is applied. Both setters run with generateEvent false, so the listener
    // gets a single UNIT_INCREMENT event at the end. Otherwise both thumbs move by unitIncrement
    // value units through moveThumbs, which clamps at the range ends and sends a TRACK event.
    if (unitChangeByDataDistribution)
    {
      DataVal valueExpand, newLeftVal, newRightVal;
      valueExpand = DataVal.diff(getLeftValue(), getRightValue());
      newRightVal = dataLookupTable.
        getStopValue(getRightValue(), 1);
      newLeftVal = DataVal.sum(newRightVal, valueExpand);
      setLeftValue(newLeftVal, false, triggerCode);
      setRightValue(newRightVal, false, triggerCode);
      // This has to come after the two setters, because setLeftValue and setRightValue each
      // overwrite lastThumbChanged.
      lastThumbChanged = BOTH_THUMBS;
      if (aListener!=null)
      {
        aListener.adjustmentValueChanged(new AdjustmentEvent(this,601,
          AdjustmentEvent.UNIT_INCREMENT, triggerCode));
      }
    }
    else
    {
      moveThumbs(false, unitIncrement, triggerCode);
    }
  }

  public void unitDecrementBar(int triggerCode)
  {
    // Mirror of unitIncrementBar. It looks up stop code 2 from the left value and rebuilds the
    // right from DataVal.diff of right and left. The single event it sends also has type
    // UNIT_INCREMENT.
    if (unitChangeByDataDistribution)
    {
      DataVal valueExpand, newLeftVal, newRightVal;
      valueExpand = DataVal.diff(getRightValue(), getLeftValue());
      newLeftVal = dataLookupTable.
        getStopValue(getLeftValue(), 2);
      newRightVal = DataVal.sum(newLeftVal, valueExpand);
      setLeftValue(newLeftVal, false, triggerCode);
      setRightValue(newRightVal, false, triggerCode);
      lastThumbChanged = BOTH_THUMBS;
      if (aListener!=null)
      {
        aListener.adjustmentValueChanged(new AdjustmentEvent(this,601,
          AdjustmentEvent.UNIT_INCREMENT, triggerCode));
      }
    }
    else
    {
      moveThumbs(false, -1*unitIncrement, triggerCode);
    }
  }

  public void unitIncrementRight(int triggerCode)
  {
    // In the lookup branch, only the lower bound is enforced: a stop below the left value is
    // raised to it. setRightValue then repaints and sends a TRACK event with triggerCode. The
    // fixed branch clamps to [leftValue, rangeMax] inside moveRightThumb.
    if (unitChangeByDataDistribution)
    {
      DataVal newRightVal = dataLookupTable.
        getStopValue(getRightValue(), 1);
      if (newRightVal.isLessThan(getLeftValue()))
      {
        newRightVal = getLeftValue();
      }
      setRightValue(newRightVal,
        true, triggerCode);
    }
    else
    {
      moveRightThumb(unitIncrement, false, triggerCode);
    }
  }

  public void unitDecrementRight(int triggerCode)
  {
    // Same as unitIncrementRight but with stop code 2 and a negative fixed step.
    if (unitChangeByDataDistribution)
    {
      DataVal newRightVal = dataLookupTable.
        getStopValue(getRightValue(), 2);
      if (newRightVal.isLessThan(getLeftValue()))
      {
        newRightVal = getLeftValue();
      }
      setRightValue(newRightVal,
        true, triggerCode);
    }
    else
    {
      moveRightThumb(-1*unitIncrement, false, triggerCode);
    }
  }

  public void unitIncrementLeft(int triggerCode)
  {
    // In the lookup branch, the stop is capped at the right value. setLeftValue records the change
    // as VALUE_CHANGE_NOT_BY_INTERACTION, while the fixed branch records LEFT_THUMB through
    // moveLeftThumb.
    if (unitChangeByDataDistribution)
    {
      DataVal newLeftVal = dataLookupTable.
        getStopValue(getLeftValue(), 1);
      if (newLeftVal.isGreaterThan(getRightValue()))
      {
        newLeftVal = getRightValue();
      }
      setLeftValue(newLeftVal,
        true, triggerCode);
    }
    else
    {
      moveLeftThumb(unitIncrement, false, triggerCode);
    }
  }

  public void unitDecrementLeft(int triggerCode)
  {
    // Same as unitIncrementLeft but with stop code 2 and a negative fixed step.
    if (unitChangeByDataDistribution)
    {
      DataVal newLeftVal = dataLookupTable.
        getStopValue(getLeftValue(), 2);
      if (newLeftVal.isGreaterThan(getRightValue()))
      {
        newLeftVal = getRightValue();
      }

      setLeftValue(newLeftVal,
        true, triggerCode);
    }
    else
    {
      moveLeftThumb(-1*unitIncrement, false, triggerCode);
    }
  }

  public void blockIncrementRight(int triggerCode)
  {
    // Moves in pixels, so the default blockIncrement of 10 shifts the right tip 10 pixels whatever
    // the value range, clamped to [leftThumbPos, maxThumbPos].
    this.moveRightThumb(blockIncrement, true, triggerCode);
  }

  public void blockDecrementRight(int triggerCode)
  {
    // A negative pixel step; moveRightThumb stops the right tip at the left tip.
    this.moveRightThumb(-1*blockIncrement, true, triggerCode);
  }

  public void blockIncrementLeft(int triggerCode)
  {
    // A pixel step to the right; moveLeftThumb stops the left tip at the right tip.
    this.moveLeftThumb(blockIncrement, true, triggerCode);
  }

  public void blockDecrementLeft(int triggerCode)
  {
    // A pixel step to the left, stopped at minThumbPos.
    this.moveLeftThumb(-1*blockIncrement, true, triggerCode);
  }

  public int getLastThumbChanged()
  {
    // Reads the same field as getChangedThumb.
    return this.lastThumbChanged;
  }

  public void setLastThumbChanged(int thumb)
  {
    // Overrides the recorded change without moving a thumb; no repaint or event follows.
    this.lastThumbChanged = thumb;
  }

  Rectangle[] histogramBars = null;

}
