/*
 * Converts between pixel colors and region indices by rounding each RGB channel to one of
 * cCompCount evenly spaced levels. The three levels form a base-cCompCount number minus one, so
 * black becomes borderIndex −1 and white becomes backgroundIndex. getRegionIndex reads a pixel,
 * getColorForRegionIndex paints an index, and the boolean tests compare against the shared static
 * indices, which setCCompCount keeps in step.
 */
package edu.umd.cs.isonic.mmmap;

import java.awt.Color;

public class ColorIndexMapping
{
  
  /**
   * Levels per channel; it must be at least 2, because 256 / (cCompCount − 1) divides by zero at
   * 1.
   */
  private static int                cCompCount        = 4;
  
  /**
   * Index of pure white: with 4 levels white is level 3 in each channel, so 3·16 + 3·4 + 3 − 1 =
   * 62.
   */
  public static int                 backgroundIndex   = cCompCount * cCompCount * cCompCount - 2;                   // 62
                                                                                                                    
  public static int                 borderIndex       = -1;
  
  public static int                 backgroundColor   = Color.white.getRGB();
  
  public static int                 borderColor       = Color.black.getRGB();
  
  /**
   * Object indices lie below −1, outside the range from −1 to backgroundIndex that getRegionIndex
   * can return, so a pixel never decodes to one of them.
   */
  public final static int           anchorObjectIndex = -9;
  
  public final static int           endObjectIndex    = -10;
  
  public final static int           legendObjectIndex = -11;
  
  public final static int           filterSliderObjectIndex = -12;
  
  public final static int           mapObjectIndex    = -13;
  
  public final static int           tableObjectIndex    = -14;
  
  // colors
  static int                        outColor          = Color.gray.getRGB();
  
  static int                        noneColor         = Color.white.getRGB();
  
  static int                        selectedColor     = Color.blue.getRGB();
  
  static int                        borderDisplayColor = Color.gray.getRGB();
  
  static int                        backgroundDisplayColor = Color.white.getRGB();
  
  
  // colors
  public static Color partitionColor = new Color(255, 255, 255);
  public static Color thumbColor = new Color(0, 0, 0);
  public static Color histogramBarFGColor = Color.white;
  public static Color histogramBarBorderColor = Color.black;
  public static Color highlightValuePosColor = Color.yellow;
  
  public static int getRGB(Color c)
  {
    return c.getRGB();
  }
  
  public static Color getColor(int rgb)
  {
    return new Color(rgb);
  }

  
  /**
   * Recomputes backgroundIndex so white stays the background for the new level count; for example,
   * 3 levels give 27 − 2 = 25.
   */
  public final static void setCCompCount(int count)
  {
    cCompCount = count;
    backgroundIndex = cCompCount*cCompCount*cCompCount - 2;
  }
  
  
  
  public final static int getRegionIndex(int pixelColor)
  {
    int alpha, red, green, blue;
    
    alpha = (pixelColor >> 24) & 0xFF;
    
    red = (pixelColor >> 16) & 0xFF;
    green = (pixelColor >> 8) & 0xFF;
    blue = (pixelColor) & 0xFF;
    
    // With 4 levels pace is 85 and halfPace is 42, so adding halfPace before dividing rounds to
    // the nearest level: 200 becomes 242 / 85 = 2, and 255 becomes 3.
    int pace = (256 / (cCompCount - 1));
    int halfPace = pace / 2;
    
    red = (red + halfPace) / pace;
    green = (green + halfPace) / pace;
    blue = (blue + halfPace) / pace;
    
    // index = red step * cCompCount^2 + green step * cCompCount + blue step - 1
    return (red * cCompCount * cCompCount + green * cCompCount + blue - 1);
  }
  
  /**
   * Inverts getRegionIndex and returns 0xRRGGBB with a zero alpha byte, except that background and
   * border return the stored getRGB values, which carry full alpha.
   */
  public final static int getColorForRegionIndex(int regionIndex)
  {
    if(regionIndex==35)
    {
      int i = 1;
    }
    // Undoes the minus one from getRegionIndex before decoding; the background and border checks
    // below compare this shifted value with the shifted indices.
    regionIndex++;
    if (regionIndex == backgroundIndex + 1)
    {
      return backgroundColor;
    }
    if (regionIndex == borderIndex + 1)
    {
      return borderColor;
    }
    
    // Peels off base-cCompCount digits: with 4 levels, index 5 becomes 6, which gives r 0, g 1 and
    // b 2, scaled to 0, 85 and 170.
    int r = regionIndex / (cCompCount * cCompCount);
    regionIndex = regionIndex - r * (cCompCount * cCompCount);
    
    int g = regionIndex / (cCompCount);
    regionIndex = regionIndex - g * cCompCount;
    
    int b = regionIndex;
    
    r = r * (256 / (cCompCount - 1));
    // A top level times pace can overshoot, for example 2 · 128 = 256 with 3 levels, so it is
    // clamped to the channel maximum.
    if (r == 256)
    {
      r = 255;
    }
    g = g * (256 / (cCompCount - 1));
    if (g == 256)
    {
      g = 255;
    }
    b = b * (256 / (cCompCount - 1));
    if (b == 256)
    {
      b = 255;
    }
    
    return (r * 256 * 256 + g * 256 + b);
  }
  
  public final static boolean isColorBackgroundOrBorder(int color)
  {
    if(isColorBackground(color)==true || isColorBorder(color)==true)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public final static boolean isColorBackground(int color)
  {
    // The pixel is decoded first, so any color that rounds to the top level in every channel
    // counts as background, for example (230, 230, 230), since 272 / 85 = 3.
    if (getRegionIndex(color) == backgroundIndex)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public final static boolean isIndexBackground(int regionIndex)
  {
    if (regionIndex == backgroundIndex)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public final static boolean isIndexRegion(int regionIndex)
  {
    // True for 0 through backgroundIndex − 1, which rejects the border, the background and the
    // negative object indices.
    if (regionIndex >= 0 && regionIndex <= backgroundIndex - 1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public final static boolean isColorBorder(int color)
  {
    if (getRegionIndex(color) == borderIndex)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public final static boolean isIndexBorder(int regionIndex)
  {
    if (regionIndex == borderIndex)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
}
