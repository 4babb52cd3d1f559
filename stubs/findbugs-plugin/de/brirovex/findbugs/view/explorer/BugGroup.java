/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): a group node of the bug
 * explorer.
 */
package de.brirovex.findbugs.view.explorer;

/**
 * A node of the bug explorer tree that groups bugs.
 */
public class BugGroup {

    private final GroupType type;

    public BugGroup(GroupType type) {
        this.type = type;
    }

    public GroupType getType() {
        return type;
    }
}
