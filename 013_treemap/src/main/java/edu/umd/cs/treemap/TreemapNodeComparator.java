/*
 * Orders treemap nodes by the value in one attribute slot, handing both values to a supplied
 * comparator; setComparator must be called before sorting, since compare dereferences it and it
 * starts null.
 */
package edu.umd.cs.treemap;

import java.util.Comparator;

public class TreemapNodeComparator implements Comparator {

    int attributeIndex = 0;
    Comparator comparator = null;

    public void setAttributeIndex(int attributeIndex) {
        this.attributeIndex = attributeIndex;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    public int compare(Object o1, Object o2) {
        TreemapNode node1 = (TreemapNode) o1;
        TreemapNode node2 = (TreemapNode) o2;
        // Index 0 is used unless setAttributeIndex changed it.
        Object element1 = node1.getAttribute(attributeIndex);
        Object element2 = node2.getAttribute(attributeIndex);
        return comparator.compare(element1, element2);
    }
}
