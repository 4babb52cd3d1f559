/*
 * Keeps one severity on the ordered scale OK < INFO < WARNING < ERROR < FATAL. merge appends the
 * other status's entries and keeps the higher severity, and a null argument changes nothing.
 * hasFatalError is true only at FATAL.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution;

import java.util.ArrayList;
import java.util.List;

public final class FixBugsStatus {
	public static final int OK= 0;

	public static final int INFO= 1;

	public static final int WARNING= 2;
	
	public static final int ERROR= 3;

	public static final int FATAL= 4;

	// contains entries of statuses
	private final List fEntries;

	private int fSeverity= OK;
	
	public FixBugsStatus() {
		this.fEntries= new ArrayList(0);
	}
	
	public void merge(FixBugsStatus multiStatus) {
		if (multiStatus == null)
			return;
		fEntries.addAll(multiStatus.fEntries);
		// For example, merging a WARNING status into an ERROR status leaves ERROR.
		fSeverity= Math.max(fSeverity, multiStatus.getSeverity());
	}
	
	public boolean hasFatalError() {
		if (fSeverity == FATAL)
			return true;
		return false;
	}
	
	public int getSeverity() {
		return fSeverity;
	}
}
