/*
 * File chooser filter that shows directories and any file whose name contains ".xml" in any case,
 * such as "Tree.XML" or "a.xml.old". It gives no description.
 */
package edu.umd.cs.spacetree;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XMLTreeFileFilter extends FileFilter {
	private final ApplicationFrame frame;

	XMLTreeFileFilter(ApplicationFrame applicationframe) {

		this.frame = applicationframe;

	}

	public boolean accept(File file) {
		if (file.isDirectory())
			return true;

		return (file.getName().toUpperCase().indexOf(".XML") != -1);
	}

	public String getDescription() {
		return null;
	}

}
