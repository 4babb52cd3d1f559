package de.brirovex.findbugs.view.properties;

import de.brirovex.findbugs.view.explorer.BugGroup;
import de.brirovex.findbugs.view.explorer.GroupType;

import org.eclipse.jface.viewers.IFilter;

/**
 *
 * Implements the {@link IFilter} to show the properties tab only for
 * {@link BugGroup} nodes of the pattern group type.
 */
public class BugPatternFilter implements IFilter {

    /**
     * Tests if an object should be filtered for the properties tab or not.
     *
     * @param toTest The object to test if it should be filtered for use in the
     *               properties tab.
     * @return true if the object shall be shown on the properties tab, false if
     *         the tab shall not be shown.
     */
    @Override
    public boolean select(Object toTest) {
        // Only pattern groups pass. Other group types, plain markers and null all yield false,
        // because instanceof is false for null.
        if (toTest instanceof BugGroup &&
                (((BugGroup)toTest).getType() == GroupType.Pattern)) {
            return true;
    	}
    	return false;
    }
}
