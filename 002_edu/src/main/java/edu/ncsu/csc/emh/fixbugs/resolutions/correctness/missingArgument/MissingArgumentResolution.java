/*
 * Quick fix for the missing-argument problem: it labels itself with a Messages string and, when
 * run, hands the marker to a new MissingArgumentAction and runs it.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.correctness.missingArgument;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.actions.MissingArgumentAction;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsMarkerResolution;

import org.eclipse.core.resources.IMarker;

public final class MissingArgumentResolution extends FixBugsMarkerResolution {
    
    public String getLabel() {
        return Messages.missingArgumentResolution;
    }

    public void run(IMarker marker) {
        MissingArgumentAction action = new MissingArgumentAction(marker);
        action.run();
    }
}
