package edu.umd.cs.spacetree;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;

import swingworkerdemo.SwingWorker;

/**
 * Background loader: reads a tree file off the event thread, then attaches it to the canvas.
 */
class TreeLoader extends SwingWorker {
	private final String fileName;
	private final boolean readPreferences;
	private final boolean isXMLTreeFormat;
	private final String xmlFormatAttributeToDisplay;
	final String focusName;
	final String searchString;
	final ApplicationFrame frame;

	TreeLoader(ApplicationFrame applicationframe, String s, boolean flag, boolean flag1, String s1, String s2, String s3) {
		this.frame = applicationframe;

		this.fileName = s;
		this.readPreferences = flag;
		this.isXMLTreeFormat = flag1;
		this.xmlFormatAttributeToDisplay = s1;

		this.focusName = s2;
		this.searchString = s3;
	}

	public Object construct() {
		final String previousFile = this.frame.currentFile;
		try {
			// Old search results and handler references are dropped before loading.
			if (this.frame.searchResults != null)
				this.frame.searchResults.clear();
			this.frame.eventHandler.clearReferences();

			// Root and focus are captured before reading, so a replaced tree can be detected
			// afterwards.
			PTreeNode rootTreeNode = this.frame.spaceTree.getRootTreeNode();
			final PTreeNode focus = this.frame.spaceTree.getFocus();

			// Set before reading, so the preferences of this file are found; a failed load puts
			// the previous name back.
			this.frame.currentFile = fileName;

			// Preferences load before the tree is read.
			if (this.readPreferences)
				this.frame.preferences.loadPreferences();
			if (this.isXMLTreeFormat) {
				// The XML path gets no progress dialog; only the plain formats are read through
				// the progress monitor below.
				this.frame.spaceTree.readXMLTreeFormat(fileName, xmlFormatAttributeToDisplay);
			} else {
				if (this.frame.applet == null) {
					this.frame.spaceTree.read(new BufferedInputStream(new ProgressMonitorInputStream(this.frame, "Loading " + fileName + "...", new FileInputStream(fileName))));
				} else {
					try {
						InputStream is = this.frame.applet.loadFile(fileName);
						this.frame.spaceTree.read(new BufferedInputStream(new ProgressMonitorInputStream(this.frame, "Loading " + fileName + "...", is)));
					} catch (IOException ie) {
						// A failed applet load re-attaches the existing tree, keeps the previous
						// file name, tells the user and returns null, as for a missing file.
						ie.printStackTrace();
						keepPreviousTree(previousFile, ie.getMessage());
						this.frame.canvas.repaint();
						return null;
					}
				}
			}
			// the root did not change, so just re-attach the existing tree; the file could not
			// be read, so the previous name stays and the user is told
			if (rootTreeNode == this.frame.spaceTree.getRootTreeNode()) {
				keepPreviousTree(previousFile, "not a readable XML tree");
				if (focus != null)
					this.frame.spaceTree.setFocus(focus);

				return this.frame.spaceTree;
			}
			// Reached only when reading installed a new root.
			this.frame.setTitle("SpaceTree: " + this.frame.currentFile);

			SwingUtilities.invokeLater(new TreeAttacher(this));

		} catch (FileNotFoundException e) {
			// A missing file re-attaches the existing tree, keeps the previous file name, tells
			// the user and returns null without changing the title or focus.
			e.printStackTrace();
			keepPreviousTree(previousFile, e.getMessage());
			this.frame.canvas.repaint();
			return null;
		}

		return this.frame.spaceTree;
	}

	/**
	 * After a failed load: puts the previous file name back, tells the user and re-attaches the
	 * existing tree to the canvas.
	 */
	private void keepPreviousTree(String previousFile, String reason) {
		this.frame.currentFile = previousFile;
		showLoadError(reason);
		this.frame.canvas.getRoot().addChild(this.frame.spaceTree);
		this.frame.canvas.getCamera().addLayer(this.frame.spaceTree);
	}

	/**
	 * Tells the user, on the event thread, that fileName could not be read.
	 */
	private void showLoadError(final String reason) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(frame, "Could not open " + fileName + ": " + reason, "SpaceTree", JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
