/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): the failure of a bug
 * resolution.
 */
package edu.umd.cs.findbugs.plugin.eclipse.quickfix.exception;

/**
 * Thrown when a bug resolution cannot repair the code.
 */
public class BugResolutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public BugResolutionException(String message) {
        super(message);
    }
}
