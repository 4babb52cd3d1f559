/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): keeps the bug collection
 * of each project.
 */
package de.brirovex.findbugs;

import edu.umd.cs.findbugs.SortedBugCollection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;

/**
 * The FindBugs plug-in: its marker type and the bugs found per project.
 */
public final class FindbugsPlugin {

    /** Type of the markers that put the bugs on the source lines. */
    public static final String BUG_MARKER_TYPE = "de.brirovex.findbugs.findbugsMarker";

    private static final QualifiedName BUG_COLLECTION = new QualifiedName("de.brirovex.findbugs",
            "bugCollection");

    private FindbugsPlugin() {
    }

    /**
     * The bugs of the project, kept with the open project; an empty collection at first.
     */
    public static SortedBugCollection getBugCollection(IProject project, IProgressMonitor monitor)
            throws CoreException {
        SortedBugCollection bugs = (SortedBugCollection) project.getSessionProperty(BUG_COLLECTION);
        if (bugs == null) {
            bugs = new SortedBugCollection();
            project.setSessionProperty(BUG_COLLECTION, bugs);
        }
        return bugs;
    }
}
