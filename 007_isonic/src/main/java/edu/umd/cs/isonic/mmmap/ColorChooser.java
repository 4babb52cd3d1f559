/*
 * Turns a category number into a green or gray shade that darkens by 50 for each category above
 * minCategory.
 */
package edu.umd.cs.isonic.mmmap;

import java.awt.Color;

public class ColorChooser
{
  public static int     minR      = 0;
  public static int     minG      = 255;
  public static int     minB      = 0;
  public static Color   minColor  = new Color(minR, minG, minB);
  public static int     stepG     = -50;
  public static int     grayStep = -50;
  
  public static Color getColorScale(int minCategory, int maxCategory, int category)
  {
    // minCategory gives green 255 and an offset of 5 gives 5; an offset of 6 gives −45, which the
    // Color constructor rejects.
    int g = minG + stepG * (category - minCategory);
    return new Color(0, g, 0);
  }
  
  public static Color getGrayScale(int minCategory, int maxCategory, int category)
  {
    // Offsets 0 to 4 give gray 235 down to 35, and an offset of 5 goes negative.
    int g = minG - 20 + grayStep * (category - minCategory);
    return new Color(g, g, g);
  }
  
  private void manualColors()
  {
    Color[] colors = new Color[5];
    
    colors[0] = new Color(252, 249, 206);
    colors[1] = new Color(251, 244, 156);
    colors[2] = new Color(203, 219, 42);
    colors[3] = new Color(152, 202, 60);
    colors[4] = new Color(8, 153, 72);
  }
  
}
