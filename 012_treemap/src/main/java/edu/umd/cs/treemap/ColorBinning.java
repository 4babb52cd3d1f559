package edu.umd.cs.treemap;

import java.awt.Color;

/**
 * Binning of the color attribute, with a color at each end of every bin. By
 * default the colors run from the negative color at the minimum through the
 * zero color at 0 to the positive color at the maximum.
 */
public class ColorBinning extends Binning {
    BinColor[] binColors;

    public ColorBinning(TreemapNode[] sortedNodes, int attributeIndex) {
        super(sortedNodes, attributeIndex);
    }

    public ColorBinning(TreemapNode[] sortedNodes, int attributeIndex, TreemapModel model) {
        super(sortedNodes, attributeIndex, model);
    }

    BinColor[] getBinColors() {
        return binColors;
    }

    void setBinColors(BinColor[] binColors) {
        this.binColors = binColors;
    }

    void computeBinValues() {
        super.computeBinValues();
        if (binColors == null || binColors.length != binCount) {
            if (model != null) {
                setDefaultColors(model.getNegativeColor(), model.getZeroColor(), model.getPositiveColor());
            } else {
                setDefaultColors(TreemapModel.NEGATIVE_COLOR, TreemapModel.ZERO_COLOR, TreemapModel.POSITIVE_COLOR);
            }
        }
    }

    /** Gives every bin the colors of the default scale at its ends. */
    void setDefaultColors(Color negative, Color zero, Color positive) {
        binColors = new BinColor[binCount];
        for (int i = 0; i < binCount; i++) {
            Number low = (i == 0) ? dataMin : binValues[i - 1];
            binColors[i] = new BinColor(scaleColor(low.doubleValue(), negative, zero, positive),
                    scaleColor(binValues[i].doubleValue(), negative, zero, positive));
        }
    }

    private Color scaleColor(double value, Color negative, Color zero, Color positive) {
        double min = dataMin.doubleValue();
        double max = dataMax.doubleValue();
        if (value < 0 && min < 0) {
            return blend(zero, negative, Math.min(1.0, value / min));
        } else if (value > 0 && max > 0) {
            return blend(zero, positive, Math.min(1.0, value / max));
        }
        return zero;
    }

    private static Color blend(Color c1, Color c2, double ratio) {
        return new Color((int) ((1 - ratio) * c1.getRed() + ratio * c2.getRed()),
                (int) ((1 - ratio) * c1.getGreen() + ratio * c2.getGreen()),
                (int) ((1 - ratio) * c1.getBlue() + ratio * c2.getBlue()));
    }

    /** The binning, then the left and right colors of each bin as r g b r g b. */
    public String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());
        for (int i = 0; i < binCount; i++) {
            Color left = binColors[i].leftColor;
            Color right = binColors[i].rightColor;
            buffer.append('\t').append(left.getRed()).append('\t').append(left.getGreen())
                    .append('\t').append(left.getBlue()).append('\t').append(right.getRed())
                    .append('\t').append(right.getGreen()).append('\t').append(right.getBlue());
        }
        return buffer.toString();
    }
}
