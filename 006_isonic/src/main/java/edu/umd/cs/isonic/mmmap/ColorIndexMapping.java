package edu.umd.cs.isonic.mmmap;

import java.awt.Color;

/**
 * ColorIndexMapping provides a mapping between region rgb color and its index(0 to regionCount-1).
 * Currently it is 1-1 mapping.
 *  The background index is cCompCount*cCompCount*cCompCount-2.
 *  The border index is -1.
 *  The end map position index is -10 and so on.
 */

public class ColorIndexMapping {
	/**
	 * color comp count for each rgb channel
	 * Note with the region count increased, one should increase cCompCount to make the distribuition of colors for each map region more even.
	 */
	static private int cCompCount = 4;
	
	/**
	 * map region index for background color
	 */
	static public int backgroundIndex = cCompCount*cCompCount*cCompCount - 2;
	
	/**
	 * map region index for border color.
	 * -1 means the border of color mapper is not a normal region
	 */
	static public int borderIndex = -1;
	
	/**
	 * rgb color for background 
	 */
	static public int backgroundColor = getRGB(Color.white);
	
	/**
	 * rgb color for border
	 */
	static public int borderColor = getRGB(Color.black);
	
	/**
	 * These sit below -1, so they cannot collide with borderIndex or any index getRegionIndex
	 * returns.
	 */
	static public final int anchorObjectIndex = -9;
	static public final int endObjectIndex = -10;
	static public final int legendObjectIndex = -11;
	static public final int filterSliderObjectIndex = -12;
	static public final int mapObjectIndex = -13;
	static public final int tableObjectIndex = -14;
	static public final int scatterplotObjectIndex = -15;
	
	/**
	 * This color used for render area where mouse drag out of the map panels
	 */
	static int outColor = getRGB(Color.gray);
	
	/**
	 * This color is to convey the semantic meaning of "nothing happened"
	 */
	static int noneColor = getRGB(Color.white);
	
	/**
	 *  This color is used for selected regions
	 */
	static int selectedColor = getRGB(Color.blue);
	
	/**
	 * This is color to show the boundary of map. 
	 */
	static int borderDisplayColor = getRGB(Color.gray);
	
	/**
	 * This is color to show the background of map. 
	 */
	static int backgroundDisplayColor = getRGB(Color.white);
	
	/**
	 * This color is used for partition bars in partition panel
	 */
	static public Color partitionColor = new Color(255, 255, 255);
	
	/**
	 * This color is used for sliders in partition panel
	 */
	static public Color thumbColor = new Color(0, 0, 0);
		
	/**
	 * This color is used for histogram's bar
	 */
	static public Color histogramBarFGColor = Color.white;
	/**
	 * This color is used for histogram's bar border
	 */
	static public Color histogramBarBorderColor = Color.black;
	/**
	 * This color is used for histogram's value postion highlight
	 */
	static public Color highlightValuePosColor = Color.yellow;
	
	static public int getRGB(Color color) {
		return color.getRGB();
	}
	
	static public Color getColor(int rgb) {
		return new Color(rgb);
	}
	/**
	 * set color component count
	 * Set this before any color mapping and rendering.
	 * @param compCount color component count for each rgb channel
	 */
	static public final void setCCompCount(int compCount) {
		// compCount must be 2..257. At 1 or above 257, pace = 256/(compCount-1) becomes a zero
		// divisor and getRegionIndex throws ArithmeticException.
		cCompCount = compCount;
		// borderIndex stays -1. Only the background index and the range accepted by isIndexRegion
		// move with compCount.
		backgroundIndex = cCompCount*cCompCount*cCompCount - 2;
	}
	
	/**
	 * Compute the region index of an rgb color.
	 * 
	 *  the algorithm:
	 *  each channel is rounded to the nearest multiple of pace = 256/(cCompCount-1),
	 *  giving a component index per channel; the three component indices are
	 *  combined as a base-cCompCount number, minus one.
	 */
	static public final int getRegionIndex(int rgb) {
		int A = (rgb >> 24) & 0xFF;
		int R = (rgb >> 16) & 0xFF;
		int G = (rgb >> 8) & 0xFF;
		int B = rgb & 0xFF;
		
		// With cCompCount 4, pace = 256/3 = 85 and halfPace = 42, so each channel maps to 0..3;
		// for example, 200 becomes (200+42)/85 = 2.
		int pace = 256/(cCompCount-1);
		int halfPace = pace/2;

		int Rn = (R+halfPace)/pace;
		int Gn = (G+halfPace)/pace;
		int Bn = (B+halfPace)/pace;
		// White gives 3*16+3*4+3-1 = 62, which is backgroundIndex, and black gives -1, which is
		// borderIndex. No color yields less than -1, so the object indices below never come from a
		// color.
		return Rn*cCompCount*cCompCount + Gn*cCompCount + Bn - 1;
	}
	
	static public final int getColorForRegionIndex(int index) {
		if (index == 35) {
			int i = 1;
		}
		int rgb;
		
		index = index+1;
		
		if (index == backgroundIndex+1)
			return backgroundColor;
		if (index == borderIndex+1)
			return borderColor;
		
		int Rn = index/(cCompCount*cCompCount);
		index = index-Rn*(cCompCount*cCompCount);
		int Gn = (index)/cCompCount;
		index = index-Gn*cCompCount;
		int Bn = index;
		
		// With cCompCount 3, pace is 128 and the top component is 2*128 = 256, hence the clamp to
		// 255.
		int R = Rn*(256/(cCompCount-1));
		if (R==256)
			R = 255;
		int G = Gn*(256/(cCompCount-1));
		if (G==256)
			G = 255;
		int B = Bn*(256/(cCompCount-1));
		if (B==256)
			B = 255;
				
		// The alpha byte stays zero, whereas getRGB(Color) returns 0xFF there. Region 0 gives
		// index 1, so Bn = 1 and rgb = 85.
		rgb = R*256*256+G*256+B;
		return rgb;
	}
	
	/**
	 * is the input color background or border color?
	 */
	static public final boolean isColorBackgroundOrBorder(int color) {
		if (isColorBackground(color) || isColorBorder(color))
			return true;
		return false;
	}
	
	/**
	 * is the input color background color?
	 */
	static public final boolean isColorBackground(int color) {
		// Any color rounding into white's cell counts, e.g. (230,240,250) gives 3,3,3 and thus 62.
		if (getRegionIndex(color) == backgroundIndex)
			return true;
		return false;
	}
	
	/**
	 * is the index background index?
	 */
	static public final boolean isIndexBackground(int index) {
		if (index == backgroundIndex)
			return true;
		return false;
	}
	
	/**
	 * is the index normal region index (from 0 to backgroundIndex-1)?
	 */
	static public final boolean isIndexRegion(int index) {
		// This excludes borderIndex and the negative object indices.
		if (index >= 0 && index <= backgroundIndex-1)
			return true;
		return false;
	}

	/**
	 * is the input color border color?
	 */
	static public final boolean isColorBorder(int color) {
		if (getRegionIndex(color) == borderIndex)
			return true;
		return false;
	}
	
	/**
	 * is the index border?
	 */
	static public final boolean isIndexBorder(int index) {
		if (index == borderIndex)
			return true;
		return false;
	}
}
