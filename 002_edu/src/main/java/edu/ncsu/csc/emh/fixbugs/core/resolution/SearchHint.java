/*
 * Holds substring hints for qualified names. matches succeeds when any hint occurs anywhere in the
 * name, so "java.util" matches "java.util.List".
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;

public final class SearchHint {

	private List<String> fHints= null;

	public SearchHint() {
		super();
		fHints= new ArrayList<String>();
	}
	
	public void add(String hint) {
		Assert.isNotNull(hint);
		// add skips duplicates, but setHints installs a list exactly as given.
		if (!fHints.contains(hint))
			fHints.add(hint);
	}
	
	public void remove(String hint) {
		Assert.isNotNull(hint);
		fHints.remove(hint);
	}

	/**
	 * @return the hints
	 */
	public final List<String> getHints() {
		return fHints;
	}

	/**
	 * @param hints
	 *            the hints to set
	 */
	public final void setHints(List<String> hints) {
		this.fHints= hints;
	}

	public final boolean matches(String qualifiedName) {
		for (String hint : fHints) {
			if (qualifiedName.contains(hint))
				return true;
		}
		return false;
	}
}
