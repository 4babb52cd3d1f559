package edu.umd.cs.treemap;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fixed colors for the file types of a mapped directory (the "File Type"
 * attribute). Types without a fixed color get one made from their name.
 */
public class DefaultColor {
    static final String[] TYPES = {"dir", "other", "txt", "java", "class", "html", "htm",
            "gif", "jpg", "png", "pdf", "zip", "jar", "gz", "doc", "xml", "c", "h"};
    static final Color[] COLORS = {Color.lightGray, Color.gray, new Color(255, 255, 153),
            new Color(255, 153, 0), new Color(204, 102, 0), new Color(102, 153, 255),
            new Color(102, 153, 255), new Color(0, 204, 102), new Color(0, 153, 51),
            new Color(51, 204, 153), new Color(204, 0, 0), new Color(153, 51, 153),
            new Color(153, 102, 204), new Color(102, 0, 102), new Color(51, 102, 204),
            new Color(204, 204, 0), new Color(255, 102, 102), new Color(255, 153, 153)};

    private Hashtable defaultColors = new Hashtable();

    /**
     * Maps the value index of each file type of the model (its index in
     * allNominalStringsToColors) to the color of that type.
     */
    void setDefaultColors(TreemapModel model) {
        defaultColors = new Hashtable();
        int[] nominalToAbsolute = model.getNominalAttributeIndices();
        for (int i = 0; i < nominalToAbsolute.length; i++) {
            if (!"File Type".equals(model.getAttributeName(nominalToAbsolute[i]))) {
                continue;
            }
            Hashtable values = model.allNominalStringsToColors[i];
            Enumeration keys = values.keys();
            while (keys.hasMoreElements()) {
                String type = (String) keys.nextElement();
                Color color = new Color(type.hashCode() & 0xffffff);
                for (int t = 0; t < TYPES.length; t++) {
                    if (TYPES[t].equalsIgnoreCase(type)) {
                        color = COLORS[t];
                    }
                }
                defaultColors.put(values.get(type), color);
            }
        }
    }

    Hashtable getDefaultColors() {
        return defaultColors;
    }
}
