/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): kinds of groups in the
 * bug explorer.
 */
package de.brirovex.findbugs.view.explorer;

/**
 * What the bugs of a group have in common.
 */
public enum GroupType {
    /** bugs of one bug pattern */
    Pattern
}
