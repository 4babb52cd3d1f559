/*
 * Keeps a Swing dialog's controls in step with the LayoutAlgorithm of frame.spaceTree. Each edit
 * to a control calls apply, which copies all six controls into the layout through applyToLayout
 * and then sets the current focus again. loadPreferences reads a Properties file, from disk or
 * through frame.applet when one is set. It fills the controls while the updating flag makes the
 * listeners return early, then copies them into the layout once. savePreferences writes the same
 * six keys back to disk.
 */
package edu.umd.cs.spacetree;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Window for the layout settings of the space tree. A change is applied at once. The settings
 * are saved beside the current tree file (its name plus ".prefs") and read again when that file
 * is opened.
 */
public class PreferencesDialog extends JDialog {
	/** Indexed by the LayoutAlgorithm orientation constants. */
	static final String[] ORIENTATIONS = {"North", "South", "East", "West"};
	/** Indexed by the LayoutAlgorithm justification constants. */
	static final String[] JUSTIFICATIONS = {"Top", "Center", "Bottom"};

	/**
	 * Owner dialog; its spaceTree, currentFile and applet fields are read here.
	 */
	private final ApplicationFrame frame;
	/**
	 * The selected index goes straight to the layout and into the saved file, so reordering
	 * ORIENTATIONS would also change the meaning of files already saved.
	 */
	private final JComboBox orientation = new JComboBox(ORIENTATIONS);
	private final JComboBox justification = new JComboBox(JUSTIFICATIONS);
	/**
	 * The defaults 20, 3 and 10 match the fallbacks in loadPreferences, so a missing file gives
	 * the same values as a fresh dialog.
	 */
	private final JSpinner levelSeparation = new JSpinner(new SpinnerNumberModel(20.0, 0.0, 500.0, 1.0));
	private final JSpinner siblingSeparation = new JSpinner(new SpinnerNumberModel(3.0, 0.0, 500.0, 1.0));
	private final JSpinner subtreeSeparation = new JSpinner(new SpinnerNumberModel(10.0, 0.0, 500.0, 1.0));
	/**
	 * Starts checked, matching the "true" fallback used when loading.
	 */
	private final JCheckBox centerView = new JCheckBox("Center the view on the focus", true);
	/** Set while the controls are filled in, so that they do not apply themselves. */
	private boolean updating;

	public PreferencesDialog(ApplicationFrame frame) {
		super(frame, "Preferences");
		this.frame = frame;

		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel("Root orientation"));
		panel.add(orientation);
		panel.add(new JLabel("Node justification"));
		panel.add(justification);
		panel.add(new JLabel("Level separation"));
		panel.add(levelSeparation);
		panel.add(new JLabel("Sibling separation"));
		panel.add(siblingSeparation);
		panel.add(new JLabel("Subtree separation"));
		panel.add(subtreeSeparation);
		panel.add(centerView);
		getContentPane().add(panel, BorderLayout.CENTER);

		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; the settings are already applied but not saved.
				setVisible(false);
			}
		});
		getContentPane().add(close, BorderLayout.SOUTH);

		ActionListener applyAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		};
		ChangeListener applyChange = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				apply();
			}
		};
		// Setting a value from code, with setSelectedIndex on a combo box or setValue on a
		// spinner, also fires these listeners, which is why loadPreferences raises the updating
		// flag.
		orientation.addActionListener(applyAction);
		justification.addActionListener(applyAction);
		centerView.addActionListener(applyAction);
		levelSeparation.addChangeListener(applyChange);
		siblingSeparation.addChangeListener(applyChange);
		subtreeSeparation.addChangeListener(applyChange);
		// Sizes the dialog after every control is added, before it is placed over the frame.
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Hands the settings to the layout and lays the tree out again.
	 */
	void apply() {
		// Suppresses the relayouts that filling the controls in loadPreferences would otherwise
		// set off.
		if (updating)
			return;
		applyToLayout();
		// Setting the same focus again is what lays the tree out; with no focus there is nothing
		// to lay out.
		if (frame.spaceTree.getFocus() != null)
			frame.spaceTree.setFocus(frame.spaceTree.getFocus());
	}

	private void applyToLayout() {
		LayoutAlgorithm layout = frame.spaceTree.getLayoutAlgorithm();
		layout.setRootOrientation(orientation.getSelectedIndex());
		layout.setNodeJustification(justification.getSelectedIndex());
		// Spinner values are Doubles; they are narrowed to float for the layout setters.
		layout.setLevelSeparation(((Number) levelSeparation.getValue()).floatValue());
		layout.setSiblingSeparation(((Number) siblingSeparation.getValue()).floatValue());
		layout.setSubtreeSeparation(((Number) subtreeSeparation.getValue()).floatValue());
		// A plain field write; it takes effect at the next focus change.
		frame.spaceTree.centerView = centerView.isSelected();
	}

	private String getPreferencesFileName() {
		// For example, currentFile "trees/a.txt" gives "trees/a.txt.prefs", and no current file
		// gives "SpaceTree.prefs".
		return (frame.currentFile == null ? "SpaceTree" : frame.currentFile) + ".prefs";
	}

	/**
	 * Reads the settings saved for the current file into the layout; without such a file the
	 * defaults are used. The tree is laid out by whoever shows it next.
	 */
	public void loadPreferences() {
		Properties properties = new Properties();
		try {
			InputStream in;
			// Under an applet the file comes through the applet, while savePreferences always
			// writes a local file.
			if (frame.applet == null)
				in = new FileInputStream(getPreferencesFileName());
			else
				in = frame.applet.loadFile(getPreferencesFileName());
			// The inner finally closes the stream even when load fails.
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no settings saved for this file
		}
		// A missing or unreadable file leaves the properties empty, so every key below takes its
		// default.
		updating = true;
		// The defaults are the layout constants themselves, turned into strings so they can be
		// parsed back like stored values.
		orientation.setSelectedIndex(Integer.parseInt(properties.getProperty("orientation", "" + LayoutAlgorithm.NORTH)));
		justification.setSelectedIndex(Integer.parseInt(properties.getProperty("justification", "" + LayoutAlgorithm.TOP_JUSTIFICATION)));
		levelSeparation.setValue(Double.valueOf(properties.getProperty("levelSeparation", "20")));
		siblingSeparation.setValue(Double.valueOf(properties.getProperty("siblingSeparation", "3")));
		subtreeSeparation.setValue(Double.valueOf(properties.getProperty("subtreeSeparation", "10")));
		centerView.setSelected(Boolean.valueOf(properties.getProperty("centerView", "true")).booleanValue());
		// Cleared before applyToLayout, which never checks the flag.
		updating = false;
		// Unlike apply, this does not set the focus again. The new values apply at the next
		// layout.
		applyToLayout();
	}

	/**
	 * Writes the settings beside the current file.
	 */
	public void savePreferences() {
		Properties properties = new Properties();
		properties.setProperty("orientation", "" + orientation.getSelectedIndex());
		properties.setProperty("justification", "" + justification.getSelectedIndex());
		// A Double turns into text such as "20.0", which Double.valueOf reads back when loading.
		properties.setProperty("levelSeparation", "" + levelSeparation.getValue());
		properties.setProperty("siblingSeparation", "" + siblingSeparation.getValue());
		properties.setProperty("subtreeSeparation", "" + subtreeSeparation.getValue());
		properties.setProperty("centerView", "" + centerView.isSelected());
		try {
			// A relative name is resolved against the working directory.
			OutputStream out = new FileOutputStream(getPreferencesFileName());
			try {
				properties.store(out, "SpaceTree preferences");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failure is printed and shown to the user, not thrown to the menu action.
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, "Could not save " + getPreferencesFileName() + ": " + e.getMessage(), "SpaceTree", JOptionPane.ERROR_MESSAGE);
		}
	}
}
