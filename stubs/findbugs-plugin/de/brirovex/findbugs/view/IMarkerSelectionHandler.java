/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): a view told of the bug
 * marker selected elsewhere.
 */
package de.brirovex.findbugs.view;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Shows details of the marker selected in another part.
 */
public interface IMarkerSelectionHandler {

    boolean isVisible();

    void markerSelected(IWorkbenchPart part, IMarker marker);
}
