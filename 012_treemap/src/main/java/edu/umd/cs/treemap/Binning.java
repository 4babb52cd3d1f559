package edu.umd.cs.treemap;

/**
 * Bins of a numerical attribute. The bins are given by their upper limits;
 * the first bin starts at the data minimum. Bin types: 0 no binning (one bin,
 * split at zero when the data has both signs), 1 equally spaced, 2 equally
 * dense (same number of leaves per bin), 3 user defined.
 */
public class Binning {
    TreemapNode[] sortedNodes;
    int attributeIndex;
    TreemapModel model;
    int binType = 0;
    int binCount = 1;
    Number dataMin;
    Number dataMax;
    Number[] binValues;
    String[] binNames;

    /**
     * @param sortedNodes the leaves sorted by the attribute
     * @param attributeIndex absolute index of the attribute
     */
    public Binning(TreemapNode[] sortedNodes, int attributeIndex) {
        this(sortedNodes, attributeIndex, null);
    }

    public Binning(TreemapNode[] sortedNodes, int attributeIndex, TreemapModel model) {
        this.sortedNodes = sortedNodes;
        this.attributeIndex = attributeIndex;
        this.model = model;
        dataMin = (Number) sortedNodes[0].getAttribute(attributeIndex);
        dataMax = (Number) sortedNodes[sortedNodes.length - 1].getAttribute(attributeIndex);
        computeBinValues();
    }

    int getBinType() {
        return binType;
    }

    void setBinType(int binType) {
        this.binType = binType;
        computeBinValues();
    }

    int getBinCount() {
        return binCount;
    }

    void setBinCount(int binCount) {
        if (binCount < 1) {
            binCount = 1;
        }
        this.binCount = binCount;
        computeBinValues();
    }

    Number[] getBinValues() {
        return binValues;
    }

    /** Makes the bins user defined with these upper limits. */
    void setBinValues(double[] values) {
        binType = 3;
        binCount = values.length;
        binValues = new Number[values.length];
        for (int i = 0; i < values.length; i++) {
            binValues[i] = new Double(values[i]);
        }
        computeBinValues();
    }

    void setBinValue(int index, Number value) {
        binValues[index] = value;
    }

    Number getDataMin() {
        return dataMin;
    }

    void setDataMin(Number dataMin) {
        this.dataMin = dataMin;
    }

    Number getDataMax() {
        return dataMax;
    }

    void setDataMax(Number dataMax) {
        this.dataMax = dataMax;
        if (binType == 3) {
            binValues[binCount - 1] = dataMax;
        }
    }

    int getDistinctValueCount() {
        int count = 0;
        Object last = null;
        for (int i = 0; i < sortedNodes.length; i++) {
            Object value = sortedNodes[i].getAttribute(attributeIndex);
            if (i == 0 || !value.equals(last)) {
                count++;
            }
            last = value;
        }
        return count;
    }

    boolean isIntegerData() {
        return dataMin instanceof Integer && dataMax instanceof Integer;
    }

    boolean isDateData() {
        return model != null && model.getdateAttribute() != null
                && model.getdateAttribute()[attributeIndex];
    }

    /** Index of the bin holding the value. */
    int getBinIndex(Number value) {
        double v = value.doubleValue();
        for (int i = 0; i < binCount - 1; i++) {
            if (v <= binValues[i].doubleValue()) {
                return i;
            }
        }
        return binCount - 1;
    }

    /** Name of the bin holding the value, "low - high". */
    String getBinName(Number value) {
        if (binNames == null) {
            updateBinNames();
        }
        return binNames[getBinIndex(value)];
    }

    void updateBinNames() {
        binNames = new String[binCount];
        for (int i = 0; i < binCount; i++) {
            Number low = (i == 0) ? dataMin : binValues[i - 1];
            binNames[i] = TreemapModel.formatDate(low, isIntegerData(), isDateData()) + " - "
                    + TreemapModel.formatDate(binValues[i], isIntegerData(), isDateData());
        }
    }

    /**
     * Recomputes the upper limits for the bin type; user defined limits are
     * kept while their number matches the bin count.
     */
    void computeBinValues() {
        double min = dataMin.doubleValue();
        double max = dataMax.doubleValue();
        if (binType == 0) {
            if (min < 0 && max > 0) {
                binCount = 2;
                binValues = new Number[] {new Integer(0), dataMax};
            } else {
                binCount = 1;
                binValues = new Number[] {dataMax};
            }
        } else if (binType == 1 || (binType == 3 && (binValues == null || binValues.length != binCount))) {
            binValues = new Number[binCount];
            for (int i = 0; i < binCount - 1; i++) {
                binValues[i] = new Double(min + (max - min) * (i + 1) / binCount);
            }
            binValues[binCount - 1] = dataMax;
        } else if (binType == 2) {
            binValues = new Number[binCount];
            for (int i = 0; i < binCount - 1; i++) {
                int leaf = Math.max(0, sortedNodes.length * (i + 1) / binCount - 1);
                binValues[i] = (Number) sortedNodes[leaf].getAttribute(attributeIndex);
            }
            binValues[binCount - 1] = dataMax;
        }
        binNames = null;
    }

    /**
     * Type, minimum, maximum and count, then for user defined bins the upper
     * limits, TAB separated (the form readSettings reads).
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(binType).append('\t').append(dataMin.doubleValue()).append('\t')
                .append(dataMax.doubleValue()).append('\t').append(binCount);
        if (binType == 3) {
            for (int i = 0; i < binCount; i++) {
                buffer.append('\t').append(binValues[i].doubleValue());
            }
        }
        return buffer.toString();
    }
}
