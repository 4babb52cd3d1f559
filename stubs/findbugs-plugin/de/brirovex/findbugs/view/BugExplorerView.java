/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): the bug explorer view.
 */
package de.brirovex.findbugs.view;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The view that lists the bugs; an empty part here.
 */
public class BugExplorerView extends ViewPart {

    @Override
    public void createPartControl(Composite parent) {
    }

    @Override
    public void setFocus() {
    }
}
