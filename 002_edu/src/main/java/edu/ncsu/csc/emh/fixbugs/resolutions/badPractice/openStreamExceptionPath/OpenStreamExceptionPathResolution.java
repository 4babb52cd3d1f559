/*
 * Quick fix for the open-stream exception path problem: it takes its label from Messages and, when
 * run on a marker, passes that marker to a new OpenStreamExceptionPathAction and runs it.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.badPractice.openStreamExceptionPath;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.actions.OpenStreamExceptionPathAction;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsMarkerResolution;

import org.eclipse.core.resources.IMarker;

public final class OpenStreamExceptionPathResolution extends FixBugsMarkerResolution {
    
    public String getLabel() {
        return Messages.openStreamExceptionPathResolution;
    }

    public void run(IMarker marker) {
        OpenStreamExceptionPathAction action = new OpenStreamExceptionPathAction(marker);
        action.run();
    }
}
