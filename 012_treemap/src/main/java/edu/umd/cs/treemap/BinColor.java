package edu.umd.cs.treemap;

import java.awt.Color;

/**
 * Colors at the low (left) and high (right) end of a color bin.
 */
public class BinColor {
    public Color leftColor;
    public Color rightColor;

    public BinColor(Color leftColor, Color rightColor) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;
    }
}
