package edu.umd.cs.tinyjazztreebrowser;

/**
 * The place a layout gives one tree node: its top-left corner and size, and whether it is
 * hidden (then its subtree is left out of the layout).
 */
public class TreeLayoutData {
    public double xCoord;
    public double yCoord;
    public double width;
    public double height;
    public boolean isHidden;
}
