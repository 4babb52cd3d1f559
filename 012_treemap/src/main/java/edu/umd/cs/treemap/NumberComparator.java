package edu.umd.cs.treemap;

import java.util.Comparator;

/**
 * Compares Numbers of any type by their double values; null comes first.
 */
public class NumberComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        }
        return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
    }
}
