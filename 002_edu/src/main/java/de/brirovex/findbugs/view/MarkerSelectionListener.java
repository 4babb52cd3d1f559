package de.brirovex.findbugs.view;

import de.brirovex.findbugs.reporter.MarkerUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This selection listener fetches the marker of a single selection and
 * forwards it to the registered selection handler.
 */
class MarkerSelectionListener implements ISelectionListener {

    /**
     * Gives debugging information
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "MarkerSelectionListener for "
                + handler.getClass().getSimpleName();
    }

    private final IMarkerSelectionHandler handler;

    public MarkerSelectionListener(final IMarkerSelectionHandler selectionHandler) {
        handler = selectionHandler;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart
     * , org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IWorkbenchPart thePart, ISelection theSelection) {
        // Skips events that the handler's own part fires, so it does not react to its own
        // selection, and does nothing while the handler is hidden.
        if (thePart == handler || !handler.isVisible()) {
            return;
        }
        // try to get marker for any selection
        IMarker marker = MarkerUtil.getMarkerFromSingleSelection(theSelection);
        // A selection without a marker is passed on only when it comes from BugExplorerView, so
        // that view can pass a null marker to the handler. Any other part keeps the current
        // display.
        if (marker == null && !(thePart instanceof BugExplorerView)) {
            // no details for this selection. Do not change view
            return;
        }
        handler.markerSelected(thePart, marker);
    }
}
