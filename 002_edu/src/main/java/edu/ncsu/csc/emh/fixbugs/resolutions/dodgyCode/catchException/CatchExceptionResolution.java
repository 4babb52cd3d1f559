/*
 * Quick fix for the catch-exception problem: it takes its label from Messages and, when run on a
 * marker, creates a CatchExceptionAction for it and runs it.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.actions.CatchExceptionAction;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsMarkerResolution;

import org.eclipse.core.resources.IMarker;

public final class CatchExceptionResolution extends FixBugsMarkerResolution {
    
    public String getLabel() {
        return Messages.catchExceptionResolution;
    }

    public void run(IMarker marker) {
        CatchExceptionAction action = new CatchExceptionAction(marker);
        action.run();
    }
}
