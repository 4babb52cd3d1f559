package edu.umd.cs.treemap;

import java.util.ArrayList;

/**
 * Named hierarchies saved by the user. One entry is selected and the model
 * edits that entry; saving adds a copy, which becomes the selected entry.
 */
public class HierarchyHistory {
    private ArrayList hierarchies = new ArrayList();
    private ArrayList names = new ArrayList();
    private int selected = -1;
    private int nextName = 1;

    /**
     * Saves a copy of the hierarchy under the next default name and selects it.
     */
    void addHierarchy(Hierarchy hierarchy) {
        addHierarchy(hierarchy, "Hierarchy " + nextName++);
    }

    void addHierarchy(Hierarchy hierarchy, String name) {
        hierarchies.add(hierarchy.copy());
        names.add(name);
        selected = hierarchies.size() - 1;
    }

    Hierarchy getSelectedHierarchy() {
        return (Hierarchy) hierarchies.get(selected);
    }

    Hierarchy setSelected(int index) {
        selected = index;
        return getSelectedHierarchy();
    }

    /** Replaces the selected entry by a copy of the hierarchy. */
    void setHierarchy(Hierarchy hierarchy) {
        hierarchies.set(selected, hierarchy.copy());
    }

    void removeHierarchy(int index) {
        hierarchies.remove(index);
        names.remove(index);
        if (selected >= index && selected > 0) {
            selected--;
        }
    }

    /** The number the next default name takes. */
    void setDefaultName(int number) {
        nextName = number;
    }

    int getCount() {
        return hierarchies.size();
    }

    String getName(int index) {
        return (String) names.get(index);
    }

    /**
     * The count, then one line per entry: name, level count and the levels,
     * TAB separated (the form readSettings reads).
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(hierarchies.size()).append('\n');
        for (int i = 0; i < hierarchies.size(); i++) {
            Hierarchy hierarchy = (Hierarchy) hierarchies.get(i);
            buffer.append(names.get(i)).append('\t').append(hierarchy.getLevelCount());
            for (int j = 0; j < hierarchy.getLevelCount(); j++) {
                buffer.append('\t').append(hierarchy.getHierarchyLevel(j));
            }
            buffer.append('\n');
        }
        return buffer.toString();
    }
}
