/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): reads the bug behind a
 * FindBugs marker.
 */
package de.brirovex.findbugs.reporter;

import de.brirovex.findbugs.FindbugsPlugin;

import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.SortedBugCollection;
import edu.umd.cs.findbugs.SourceLineAnnotation;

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
    /** Name of the method of the bug. */
    public static final String PRIMARY_METHOD = "PRIMARY_METHOD";
    /** JVM signature of that method, e.g. (Ljava/lang/String;)V. */
    public static final String PRIMARY_METHOD_SIGNATURE = "PRIMARY_METHOD_SIGNATURE";

    private MarkerUtil() {
    }

    /**
     * The bug of the project's collection that the marker's attributes describe, or null when
     * the marker is gone or none matches.
     */
    public static BugInstance findBugInstanceForMarker(IMarker marker) {
        try {
            if (!marker.exists()) {
                return null;
            }
            String className = (String) marker.getAttribute(PRIMARY_CLASS);
            BugInstance wanted = new BugInstance((String) marker.getAttribute(BUG_TYPE),
                    marker.getAttribute(IMarker.PRIORITY, IMarker.PRIORITY_NORMAL));
            wanted.addClass(className);
            wanted.addMethod(className, (String) marker.getAttribute(PRIMARY_METHOD),
                    (String) marker.getAttribute(PRIMARY_METHOD_SIGNATURE), false);
            int line = marker.getAttribute(IMarker.LINE_NUMBER, -1);
            wanted.addSourceLine(new SourceLineAnnotation(className, marker.getResource().getName(),
                    line, line, -1, -1));
            SortedBugCollection bugs = FindbugsPlugin.getBugCollection(
                    marker.getResource().getProject(), null);
            for (BugInstance bug : bugs) {
                if (bug.equals(wanted)) {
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
