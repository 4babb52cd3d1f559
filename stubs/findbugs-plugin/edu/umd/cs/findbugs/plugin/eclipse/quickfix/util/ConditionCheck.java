/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): argument checks.
 */
package edu.umd.cs.findbugs.plugin.eclipse.quickfix.util;

/**
 * Argument checks of the bug resolutions.
 */
public final class ConditionCheck {

    private ConditionCheck() {
    }

    /**
     * Throws IllegalArgumentException naming the argument when it is null.
     */
    public static void checkForNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException("Argument '" + name + "' may not be null");
        }
    }
}
