/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): the base of the quick
 * fixes offered for a FindBugs marker.
 */
package edu.umd.cs.findbugs.plugin.eclipse.quickfix;

import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.exception.BugResolutionException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.ui.IMarkerResolution2;

/**
 * A quick fix for one bug pattern. Its label is given by the marker resolution generator.
 */
public abstract class BugResolution implements IMarkerResolution2 {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Records the repair of the bug in the rewrite of the working unit.
     */
    protected abstract void repairBug(ASTRewrite rewrite, CompilationUnit workingUnit, BugInstance bug)
            throws BugResolutionException;

    /**
     * Whether the working unit is parsed with bindings.
     */
    protected boolean resolveBindings() {
        return false;
    }

    /**
     * The Java compilation unit of the marker's file, or null when the marker is on no Java file.
     */
    protected ICompilationUnit getCompilationUnit(IMarker marker) {
        IResource resource = marker.getResource();
        if (resource instanceof IFile) {
            return JavaCore.createCompilationUnitFrom((IFile) resource);
        }
        return null;
    }

    /**
     * Writes the failure to the error log.
     */
    protected void reportException(Exception e) {
        ILog.of(BugResolution.class).log(new Status(IStatus.ERROR, "edu.ncsu.csc.emh.fixbugs",
                "Quick fix '" + getLabel() + "' failed: " + e.getMessage(), e));
    }
}
