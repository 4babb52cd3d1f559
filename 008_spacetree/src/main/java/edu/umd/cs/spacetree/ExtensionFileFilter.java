/*
 * File chooser filter that always shows directories. It shows a file when its upper-cased name
 * contains the given marker, and a null marker shows every file.
 */
package edu.umd.cs.spacetree;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {
	private final String dotType;
	private final String type;
	private final ApplicationFrame frame;

	ExtensionFileFilter(ApplicationFrame applicationframe, String s, String s1) {
		this.frame = applicationframe;
		this.dotType = s;
		this.type = s1;
	}

	public boolean accept(File file) {
		if (this.dotType == null)
			return true;
		if (file.isDirectory())
			return true;

		// The marker can match anywhere in the name, so ".TXT" accepts "a.txt.bak"; a marker with
		// lower-case letters never matches.
		return (file.getName().toUpperCase().indexOf(this.dotType) != -1);
	}

	public String getDescription() {
		return (type == null ? "" : type);
	}
}
