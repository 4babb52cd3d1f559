package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.util.IntValueCollection;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Enumeration;

/**Encapsulates and manages the visualization of the entire surveyed map
 * combined with extra visual marks on it, and provides interfaces to application
 * to get/set extra visual marks on it.
 * 
 * <p>This class uses pixel units in most situations.
 * */
public class VizMap extends PCanvas {
  public static final int COLOR_SCALE = 1;
  public static final int GRAY_SCALE = 2;
  public static final int COLOR_OR_GRAY_SCALE = 4;
  public static final int BLANK_SCALE = 3;
  // Border appearance.
  public static Color     inFocusBorderColor = Color.blue;
  public static int       focusBorderThickness = 2;
  public static Color     outFocusBorderColor = Color.lightGray;
  public static int       outFocusBorderThickness = 1;

  // Mark type and paint
  public static BasicStroke markedRegionStroke = new BasicStroke(4);
  public static BasicStroke unmarkedRegionStroke = new BasicStroke(1);
  public static BasicStroke soundingRegionStroke = new BasicStroke(8);
  public static BasicStroke lockedRegionStroke = new BasicStroke(8);
  public static Color markedRegionStrokePaint = Color.blue;
  public static Color unmarkedRegionStrokePaint = Color.lightGray;
  public static Color soundingRegionStrokePaint = Color.orange;
  public static Color lockedRegionStrokePaint = Color.pink;
  // Animation duration when zooming to a new position. In milliseconds.
  public static long zoomAnimationDuration = 1000;

  // Stroke width and Paint of the red rectangular frame of the
  // range of the map shown on screen.
  public int currMapRangeStrokeWidth = 10;
  public Color currMapRangeStrokePaint = Color.red;
  // If true, a sounding region is moved behind the sounding range marks
  // when it is marked.
  public boolean highQualityVisualDisplay = true;

  // Stroke width and Paint of the orange rectangular frame of
  // sounding range, so that user can find the sounding range easily.
  public int soundingRangeStrokeWidth = 2;
  public Color soundingRangeStrokePaint = Color.orange;

  // The underlying map.
  private MMMap mmMap;
  // Info of the underlying sub-map including mosaic for display.
  private SubMapInfo subMapInfo;
  // The data set of the underlying map, including region color data,
  // tag info, etc.
  private DataSet data;

  // Size of the displayed sub-map in pixels.
  private int mapDisplayWidth;
  private int mapDisplayHeight;

  /** Current display range of the sub-map within the sub-map display
   * region. This range can be outside the boundary of map.
   */
  private Rectangle currMapDisplayRange = null;

  /** Rectangular marks of rendered current display range of the map.
   * For the sake of easy manipulation, the currently displayed range
   * is broken into 4 rectangular marks.*/
  private PPath[] currMapDisplayRangeMark = null;

  /** The line frame of the sounding range.*/
  private PPath[] soundingRangeMark = null;

  /** The line frame of the mosaic cell that is currently
   * being marked as 'active'.*/
  private PPath[] currMosaicCellMark = null;

  /** Title for the entire map*/
  private PText title = null;

  /**
   * Builds the canvas in a fixed order. Region properties are set before the regions are added,
   * and the marks and title are added after the regions, so they are drawn on top of them. The
   * sounding range marks must exist before any setVisualMark call with type 1 and on, because that
   * call moves the region behind soundingRangeMark[0].
   */
  public VizMap(MMMap mmMap, SubMapInfo subMapInfo, DataSet data) {
    this.mmMap = mmMap;
    this.subMapInfo = subMapInfo;
    this.data = data;

    // The enlarged map size is both the preferred canvas size and the initial display range, so
    // the whole map starts out as the current range.
    mapDisplayWidth = subMapInfo.getEnlargedMapWidth();
    mapDisplayHeight = subMapInfo.getEnlargedMapHeight();
    setPreferredSize(new Dimension(mapDisplayWidth, mapDisplayHeight));

    currMapDisplayRange = new Rectangle(0, 0,
        mapDisplayWidth, mapDisplayHeight);
    setupRegionVisualProperties();
    renderMap();
    setupCurrMapRangeDisplay();
    setupMosaicCellMarkDisplay();
    setupSoundingRangeDisplay();
    renderMapTitle();
  }

  public void updateTitle() {
    title.setText(data.getAttrName(mmMap.getCurrAttributeIndex()));
  }

  /**
   * Sets each region's stored border and fill. Locked regions get the locked border. Filtered
   * regions are grey and all others are coloured by their data category.
   */
  private void setupRegionVisualProperties() {
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();
    for (int i = 0; i < regions.length; i++) {
      int regionIndex = regions[i].getRegionIndex();
      if (data.isRegionLocked(regionIndex)) {
        regions[i].setBorderColor(lockedRegionStrokePaint);
        regions[i].setBorderStroke(lockedRegionStroke);
      } else {
        regions[i].setBorderColor(unmarkedRegionStrokePaint);
        regions[i].setBorderStroke(unmarkedRegionStroke);
      }
      if (data.isRegionFiltered(regionIndex)) {
        setVisualScale(regionIndex, GRAY_SCALE);
      } else {
        setVisualScale(regionIndex, COLOR_SCALE);
      }
    }
  }

  /**
   * Removes the default pan and zoom handlers, so the given handler is the only way the user moves
   * or selects on this canvas.
   */
  public void setInputEventHandler(PBasicInputEventHandler handler) {
    this.removeInputEventListener(getPanEventHandler());
    this.removeInputEventListener(getZoomEventHandler());
    this.addInputEventListener(handler);
  }

  /**
   * Object type 1 is an Integer region index, type 2 is a Point mosaic cell, and type 6 hides the
   * cell mark. Any other type is ignored. Indexes outside the region array are ignored, and for
   * types 2 and 6 an off request does nothing.
   */
  public void setVisualMark(SoundingObject obj, boolean on) {
    // Type 1: the object is a region index.
    if (obj.getObjectType() == SoundingObject.NORMAL_STATE) {
      int soundingRegionIndex = ((Integer)obj.getObject()).intValue();
      PGeoRegion[] regions = subMapInfo.getMapInfoMosaic().
      getEnlargedMosaicRegions();

      if (soundingRegionIndex >= 0
          && soundingRegionIndex < regions.length) {
        if (on) {
          if (highQualityVisualDisplay) {
            // Putting the region behind the sounding range frame keeps the thick orange region
            // border from covering the frame.
            regions[soundingRegionIndex].moveInBackOf(soundingRangeMark[0]);
          }
          regions[soundingRegionIndex].setStrokePaint(soundingRegionStrokePaint);
          regions[soundingRegionIndex].setStroke(soundingRegionStroke);
        } else {
          // Turning a mark off restores the stored border, which is the one set by
          // setVisualBorder, so marks from markVisualBorder are dropped here.
          regions[soundingRegionIndex].setStrokePaint(regions[soundingRegionIndex]
                                                               .getBorderColor());
          regions[soundingRegionIndex].setStroke(regions[soundingRegionIndex]
                                                         .getBorderStroke());
        }
      }
    // Type 2: the object is a mosaic cell position.
    } else if (obj.getObjectType() == SoundingObject.MOSAIC_CELL) {
      if (on) {
        // The cell lookup takes the row (y) first, then the column (x).
        Rectangle pixelRange = subMapInfo.getMapInfoMosaic()
        .getPixelRangeAtCellPos(((Point)obj.getObject()).y,
            ((Point)obj.getObject()).x);
        markMosaicCell(pixelRange);
      }
    // Type 6: hide the mosaic cell mark.
    } else if (obj.getObjectType() == SoundingObject.END) {
      if (on) {
        markMosaicCell(null);
      }
    }
  }

  /**
   * A null collection is a no-op. Each element must be an Integer region index.
   */
  public void setVisualScale(IntValueCollection regionCollection, int visualScale) {
    if (regionCollection == null) {
      return;
    }
    for (Enumeration e = regionCollection.elements();
    e.hasMoreElements();) {
      int regionIndex = ((Integer)e.nextElement()).intValue();
      setVisualScale(regionIndex, visualScale);
    }
  }

  public void markSoundingRange(MapRange range) {
  }

  /**
   * Draws the range as four filled bars lying inside the rectangle, each currMapRangeStrokeWidth
   * thick. With a range of (100,200,300,150) and width 10, the top bar is at (100,200), 300 by 10;
   * the bottom bar starts at y = 200+150-10 = 340; the right bar starts at x = 100+300-10 = 390. A
   * null range hides all four bars. The range is stored as given, not copied.
   */
  public void markCurrMapRange(Rectangle range) {
    currMapDisplayRange = range;

    if (range == null) {
      for (int i = 0; i < 4; i++) {
        currMapDisplayRangeMark[i].setVisible(false);
      }
      return;
    }

    currMapDisplayRangeMark[0].setX(range.getX());
    currMapDisplayRangeMark[0].setY(range.getY());
    currMapDisplayRangeMark[0].setWidth(range.getWidth());
    currMapDisplayRangeMark[0].setHeight(currMapRangeStrokeWidth);

    currMapDisplayRangeMark[1].setX(range.getX());
    currMapDisplayRangeMark[1].setY(range.getY());
    currMapDisplayRangeMark[1].setWidth(currMapRangeStrokeWidth);
    currMapDisplayRangeMark[1].setHeight(range.getHeight());

    currMapDisplayRangeMark[2].setX(range.getX());
    currMapDisplayRangeMark[2].setY(range.getY() + range.getHeight()
        - currMapRangeStrokeWidth);
    currMapDisplayRangeMark[2].setWidth(range.getWidth());
    currMapDisplayRangeMark[2].setHeight(currMapRangeStrokeWidth);

    currMapDisplayRangeMark[3].setX(range.getX() + range.getWidth()
        - currMapRangeStrokeWidth);
    currMapDisplayRangeMark[3].setY(range.getY());
    currMapDisplayRangeMark[3].setWidth(currMapRangeStrokeWidth);
    currMapDisplayRangeMark[3].setHeight(range.getHeight());

    for (int i = 0; i < 4; i++) {
      currMapDisplayRangeMark[i].setVisible(true);
    }
  }

  /**
   * Animates the camera over zoomAnimationDuration milliseconds so that the range is centred and
   * fits the view.
   */
  public void animateViewToRange(Rectangle range) {
    getCamera().animateViewToCenterBounds(range, true, zoomAnimationDuration);
  }

  /**Set visual scale on regions within includeRange and out of excludeRange.
   * @param includeRange regions within this range has their visual scale reset;
   *   must not be null.
   * @param excludeRange regions within this range has their visual scale not
   * reset; must not be null.
   * @param visualScale indicate the visual scale being set.
   */
  public void setVisualScale(MapRange includeRange,
      MapRange excludeRange, int visualScale) {
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();
    // A region counts as inside or outside a range by its index and its centre position, not by
    // its full outline.
    for (int i = 0; i < regions.length; i++) {
      int regionIndex = regions[i].getRegionIndex();
      Point pos = regions[i].getRegionCenterPosition();
      if (includeRange.contains(regionIndex, pos)
          && ! excludeRange.contains(regionIndex, pos)) {
        setVisualScale(regionIndex, visualScale);
      }
    }
  }

  /**Set visual scale on regions within range.
   */
  public void setVisualScale(MapRange range, int visualScale) {
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();

    for (int i = 0; i < regions.length; i++) {
      int regionIndex = regions[i].getRegionIndex();
      if (range.contains(regionIndex, regions[i].getRegionCenterPosition())) {
        setVisualScale(regionIndex,visualScale);
      }
    }
  }

  /**Set visual border on regions within includeRange and out of excludeRange.
   * @param includeRange regions within this range has their visual border reset;
   *   must not be null.
   * @param excludeRange regions within this range has their visual border not
   * reset; must not be null.
   * @param stroke indicate the visual border stroke.
   * @param strokeColor indicate the visual border's stroke paint
   */
  public void setVisualBorder(MapRange includeRange, MapRange excludeRange,
      BasicStroke stroke, Color strokeColor) {
    // Changes the stored border, which is what setVisualMark restores to. Locked regions always
    // keep the locked border, whatever stroke is passed.
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();

    for (int i = 0; i < regions.length; i++) {
      int regionIndex = regions[i].getRegionIndex();
      Point pos = regions[i].getRegionCenterPosition();
      if (includeRange.contains(regionIndex, pos) && !excludeRange.contains(regionIndex, pos)) {
        if (! data.isRegionLocked(regionIndex)) {
          regions[i].setBorderColor(strokeColor);
          regions[i].setBorderStroke(stroke);
        } else {
          regions[i].setBorderColor(lockedRegionStrokePaint);
          regions[i].setBorderStroke(lockedRegionStroke);
        }
      }
    }
  }

  /**Mark visual border on regions within includeRange and out of excludeRange.
   * @param includeRange regions within this range has their visual border reset;
   *   must not be null.
   * @param excludeRange regions within this range has their visual border not
   * reset; must not be null.
   * @param stroke indicate the visual border stroke.
   * @param strokeColor indicate the visual border's stroke paint
   */
  public void markVisualBorder(MapRange includeRange, MapRange excludeRange,
      BasicStroke stroke, Color strokeColor) {
    // Changes only the border currently drawn, not the stored one, so the next restore from
    // setVisualMark undoes it. Locked regions are skipped, which keeps their locked border
    // visible.
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();

    for (int i = 0; i < regions.length; i++) {
      int regionIndex = regions[i].getRegionIndex();
      Point pos = regions[i].getRegionCenterPosition();
      if (includeRange.contains(regionIndex, pos) && ! excludeRange.contains(regionIndex, pos)
          && !data.isRegionLocked(regionIndex)) {
        regions[i].setStrokePaint(strokeColor);
        regions[i].setStroke(stroke);
      }
    }
  }

  /**Set border visual for the region at regionIndex*/
  public void setVisualBorder(int regionIndex, BasicStroke stroke, Color strokeColor) {
    // No bounds check is made here, so regionIndex must be a valid array position. Locked state is
    // not applied, so this can override a locked border.
    PGeoRegion region = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions()[regionIndex];

    region.setBorderStroke(stroke);
    region.setBorderColor(strokeColor);
  }

  /**Set border visual for regions within range*/
  public void setVisualBorder(MapRange range,
      BasicStroke stroke, Color strokeColor) {
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();
    for (int i = 0; i < regions.length; i++) {
      int regionIndex = regions[i].getRegionIndex();
      if (range.contains(regionIndex, regions[i].getRegionCenterPosition())) {
        if (! data.isRegionLocked(regionIndex)) {
          regions[i].setBorderColor(strokeColor);
          regions[i].setBorderStroke(stroke);
        } else {
          regions[i].setBorderColor(lockedRegionStrokePaint);
          regions[i].setBorderStroke(lockedRegionStroke);
        }
      }
    }
  }

  /**Mark border visual for regions within range*/
  public void markVisualBorder(MapRange range,
      BasicStroke stroke, Color strokeColor) {
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();
    for (int i = 0; i < regions.length; i++) {
      int regionIndex = regions[i].getRegionIndex();
      if (range.contains(regionIndex, regions[i].getRegionCenterPosition())
          && !data.isRegionLocked(regionIndex)) {
        regions[i].setStrokePaint(strokeColor);
        regions[i].setStroke(stroke);
      }
    }
  }

  /**
   * Uses the same four-bar layout as markCurrMapRange, with the bar thickness taken from
   * markedRegionStroke's line width (4). A null range hides the mark.
   */
  public void markMosaicCell(Rectangle range) {
    if (range == null) {
      for (int i = 0; i < 4; i++) {
        currMosaicCellMark[i].setVisible(false);
      }
      return;
    }

    currMosaicCellMark[0].setX(range.x);
    currMosaicCellMark[0].setY(range.y);
    currMosaicCellMark[0].setWidth(range.width);
    currMosaicCellMark[0].setHeight(markedRegionStroke.getLineWidth());

    currMosaicCellMark[1].setX(range.x);
    currMosaicCellMark[1].setY(range.y);
    currMosaicCellMark[1].setWidth(markedRegionStroke.getLineWidth());
    currMosaicCellMark[1].setHeight(range.height);

    currMosaicCellMark[2].setX(range.x);
    currMosaicCellMark[2].setY(range.y + range.height
        - markedRegionStroke.getLineWidth());
    currMosaicCellMark[2].setWidth(range.width);
    currMosaicCellMark[2].setHeight(markedRegionStroke.getLineWidth());

    currMosaicCellMark[3].setX(range.x + range.width
        - markedRegionStroke.getLineWidth());
    currMosaicCellMark[3].setY(range.y);
    currMosaicCellMark[3].setWidth(markedRegionStroke.getLineWidth());
    currMosaicCellMark[3].setHeight(range.height);

    for (int i = 0; i < 4; i++) {
      currMosaicCellMark[i].setVisible(true);
    }
  }

  /**
   * Indexes the region array by region index, which assumes each region's index equals its
   * position in the array. Indexes outside that range are ignored. Unknown scale values leave the
   * paint unchanged.
   */
  private void setVisualScale(int regionIndex, int visualScale) {
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic()
    .getEnlargedMosaicRegions();

    if (regionIndex >= 0 && regionIndex < regions.length) {
      if (visualScale == COLOR_SCALE) {
        // Data categories map onto a colour or grey ramp spanning 0 to 4.
        Color c = ColorChooser.getColorScale(0, 4,
            data.getDataCategory(regionIndex, mmMap.getCurrAttributeIndex()));
        regions[regionIndex].setPaint(c);
      } else if (visualScale == GRAY_SCALE) {
        Color c = ColorChooser.getGrayScale(0, 4,
            data.getDataCategory(regionIndex, mmMap.getCurrAttributeIndex()));
        regions[regionIndex].setPaint(c);
      } else if (visualScale == BLANK_SCALE) {
        Color c = Color.white;
        regions[regionIndex].setPaint(c);
      } else if (visualScale == COLOR_OR_GRAY_SCALE) {
        boolean filtered = data.isRegionFiltered(regionIndex);
        if (filtered) {
          setVisualScale(regionIndex, GRAY_SCALE);
        } else {
          setVisualScale(regionIndex, COLOR_SCALE);
        }
      }
    }
  }

  private void renderMap() {
    PGeoRegion[] regions = subMapInfo.getMapInfoMosaic().
    getEnlargedMosaicRegions();
    for (int i = 0; i < regions.length; i++) {
      getLayer().addChild(regions[i]);

      /* Code that draws the mass center of each region. Good for
       * debugging*/
      if (SysParameters.showAutoSweepGeneration) {
        PPath centerPath = new PPath();
        Point2D.Double center = regions[i].getMassCenter();
        float x = new Double(center.x).floatValue();
        float y = new Double(center.y).floatValue();
        centerPath.moveTo(x-1, y-1);
        centerPath.lineTo(x+1, y-1);
        centerPath.lineTo(x+1, y+1);
        centerPath.lineTo(x-1, y+1);
        centerPath.closePath();
        centerPath.setPaint(Color.red);
        getLayer().addChild(centerPath);
      }
    }
  }

  /**
   * The title shows the current attribute name. updateTitle must be called after the attribute
   * changes, because the text is not refreshed otherwise.
   */
  private void renderMapTitle() {
    title = new PText(data.getAttrName(mmMap.getCurrAttributeIndex()));
    title.setFont(new Font("Times New Roman",
        Font.BOLD, 18));
    getLayer().addChild(title);
    // Centres the title horizontally. With a map 800 pixels wide and a title 120 pixels wide, x is
    // 400 - 60 = 340, and y is soundingRangeStrokeWidth (2).
    title.translate(mapDisplayWidth/2 - title.getWidth()/2, soundingRangeStrokeWidth);
  }

  private void setupMosaicGrid() {
  }

  /**
   * The 50-pixel placeholder shapes are only starting geometry; each bar is repositioned before it
   * is shown. They start hidden.
   */
  private void setupSoundingRangeDisplay() {
    // Refer to the documentation on the field currMapDisplayRangeMark.
    soundingRangeMark = new PPath[4];
    soundingRangeMark[0] = PPath.createRectangle(0, 0, 50, 1);
    soundingRangeMark[1] = PPath.createRectangle(0, 0, 1, 50);
    soundingRangeMark[2] = PPath.createRectangle(0, 50, 50, 1);
    soundingRangeMark[3] = PPath.createRectangle(50, 0, 1, 50);
    for (int i = 0; i < 4; i++) {
      getLayer().addChild(soundingRangeMark[i]);
      // A zero-width stroke, with the paint equal to the stroke paint, makes each bar's filled
      // rectangle define its visible thickness.
      soundingRangeMark[i].setStroke(new BasicStroke(0));
      soundingRangeMark[i].setPaint(soundingRangeStrokePaint);
      soundingRangeMark[i].setStrokePaint(soundingRangeStrokePaint);
      soundingRangeMark[i].setVisible(false);
    }
  }

  /**
   * The bars start hidden until markCurrMapRange gives them a range.
   */
  private void setupCurrMapRangeDisplay() {
    // Refer to the documentation on the field currMapDisplayRangeMark.
    currMapDisplayRangeMark = new PPath[4];
    currMapDisplayRangeMark[0] = PPath.createRectangle(0, 0, 50, 1);
    currMapDisplayRangeMark[1] = PPath.createRectangle(0, 0, 1, 50);
    currMapDisplayRangeMark[2] = PPath.createRectangle(0, 50, 50, 1);
    currMapDisplayRangeMark[3] = PPath.createRectangle(50, 0, 1, 50);
    for (int i = 0; i < 4; i++) {
      getLayer().addChild(currMapDisplayRangeMark[i]);
      currMapDisplayRangeMark[i].setStroke(new BasicStroke(0));
      currMapDisplayRangeMark[i].setPaint(currMapRangeStrokePaint);
      currMapDisplayRangeMark[i].setStrokePaint(currMapRangeStrokePaint);
      currMapDisplayRangeMark[i].setVisible(false);
    }
  }

  /**
   * Uses the same four-bar layout as the other frames, in the marked region colour. The bars start
   * hidden until markMosaicCell gives them a range.
   */
  private void setupMosaicCellMarkDisplay() {
    // Refer to the documentation on the field currMapDisplayRangeMark.
    currMosaicCellMark = new PPath[4];
    currMosaicCellMark[0] = PPath.createRectangle(0, 0, 50, 1);
    currMosaicCellMark[1] = PPath.createRectangle(0, 0, 1, 50);
    currMosaicCellMark[2] = PPath.createRectangle(0, 50, 50, 1);
    currMosaicCellMark[3] = PPath.createRectangle(50, 0, 1, 50);
    for (int i = 0; i < 4; i++) {
      getLayer().addChild(currMosaicCellMark[i]);
      currMosaicCellMark[i].setStroke(new BasicStroke(0));
      currMosaicCellMark[i].setPaint(markedRegionStrokePaint);
      currMosaicCellMark[i].setStrokePaint(markedRegionStrokePaint);
      currMosaicCellMark[i].setVisible(false);
    }
  }
}
