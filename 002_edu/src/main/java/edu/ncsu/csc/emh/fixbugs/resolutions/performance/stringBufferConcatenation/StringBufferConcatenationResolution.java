/*
 * Offers a marker quick fix whose label comes from Messages. Running it builds a
 * StringBufferConcatenationAction for the marker and runs it at once, leaving all editing to that
 * action.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.performance.stringBufferConcatenation;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.actions.StringBufferConcatenationAction;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsMarkerResolution;

import org.eclipse.core.resources.IMarker;

public final class StringBufferConcatenationResolution extends FixBugsMarkerResolution {

	public String getLabel() {
		return Messages.stringBufferConcatenationResolution;
	}

	public void run(IMarker marker) {
		StringBufferConcatenationAction action = new StringBufferConcatenationAction(marker);
		action.run();
	}

}
