/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): reads the bug behind a
 * FindBugs marker.
 */
package de.brirovex.findbugs.reporter;

import de.brirovex.findbugs.FindbugsPlugin;

import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.SortedBugCollection;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The attributes a bug marker carries, and the way back from a marker to its bug.
 */
public final class MarkerUtil {

    /** Bug pattern, e.g. DM_GC. */
    public static final String BUG_TYPE = "BUGTYPE";
    /** Dotted name of the class of the bug. */
    public static final String PRIMARY_CLASS = "PRIMARY_CLASS";

    private MarkerUtil() {
    }

    /**
     * The bug of the project's collection with the marker's pattern, class and line, or null when
     * the marker is gone or no bug matches.
     */
    public static BugInstance findBugInstanceForMarker(IMarker marker) {
        try {
            if (!marker.exists()) {
                return null;
            }
            String type = marker.getAttribute(BUG_TYPE, "");
            String className = marker.getAttribute(PRIMARY_CLASS, "");
            int line = marker.getAttribute(IMarker.LINE_NUMBER, -1);
            SortedBugCollection bugs = FindbugsPlugin.getBugCollection(
                    marker.getResource().getProject(), null);
            for (BugInstance bug : bugs) {
                if (bug.getType().equals(type) && bug.getPrimaryClass().getClassName().equals(className)
                        && bug.getPrimarySourceLineAnnotation().getStartLine() == line) {
                    return bug;
                }
            }
        } catch (CoreException e) {
            // the marker or its project is gone
        }
        return null;
    }

    /**
     * The marker of a selection of one element, or null.
     */
    public static IMarker getMarkerFromSingleSelection(ISelection selection) {
        if (!(selection instanceof IStructuredSelection)
                || ((IStructuredSelection) selection).size() != 1) {
            return null;
        }
        Object element = ((IStructuredSelection) selection).getFirstElement();
        if (element instanceof IMarker) {
            return (IMarker) element;
        }
        if (element instanceof IAdaptable) {
            return ((IAdaptable) element).getAdapter(IMarker.class);
        }
        return null;
    }
}
