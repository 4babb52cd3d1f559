package edu.umd.cs.treemap;

import java.util.ArrayList;

/**
 * The levels that group the leaves, from the top down: each level is an
 * absolute attribute index, or -1 for the default path read from the data.
 */
public class Hierarchy {
    private ArrayList levels = new ArrayList();

    void addHierarchyLevel(int attributeIndex) {
        levels.add(new Integer(attributeIndex));
    }

    void addHierarchyLevel(int position, int attributeIndex) {
        levels.add(position, new Integer(attributeIndex));
    }

    int getHierarchyLevel(int position) {
        return ((Integer) levels.get(position)).intValue();
    }

    int getLevelCount() {
        return levels.size();
    }

    void removeHierarchyLevel(int position) {
        levels.remove(position);
    }

    void switchHierarchyLevel(int position1, int position2) {
        Object level = levels.get(position1);
        levels.set(position1, levels.get(position2));
        levels.set(position2, level);
    }

    Hierarchy copy() {
        Hierarchy copy = new Hierarchy();
        copy.levels.addAll(levels);
        return copy;
    }
}
