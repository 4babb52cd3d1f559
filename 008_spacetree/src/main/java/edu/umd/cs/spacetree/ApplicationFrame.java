package edu.umd.cs.spacetree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;

import edu.umd.cs.piccolo.PCanvas;

/**
 * Main window of the space tree browser: a search field above a Piccolo canvas that shows the
 * tree. It runs standalone or is opened by an ApplicationApplet, which then supplies the menu and
 * the files.
 *
 * Usage: ApplicationFrame [-xml attribute] [-focus name] [-search text] [file]
 */
public class ApplicationFrame extends JFrame {
	PCanvas canvas;
	PTree spaceTree;
	SpaceTreeEventHandler eventHandler;
	PreferencesDialog preferences;
	JTextField searchField;
	boolean searchFieldJustGotFocus;
	/** The nodes found by the last search; null before the first one. */
	List searchResults;
	/** The file last opened or saved; null for a new tree. */
	String currentFile;
	/** Only non null when run as applet. */
	ApplicationApplet applet;

	/**
	 * Opens the window, shows the splash screen and loads the file named in args, if any.
	 */
	public ApplicationFrame(String[] args, ApplicationApplet applet) {
		super("SpaceTree");
		this.applet = applet;
		if (applet != null)
			applet.setApplicationFrame(this);

		canvas = new PCanvas();
		spaceTree = new PTree();
		canvas.getRoot().addChild(spaceTree);
		canvas.getCamera().addLayer(spaceTree);
		eventHandler = new SpaceTreeEventHandler(spaceTree);
		canvas.addInputEventListener(eventHandler);
		preferences = new PreferencesDialog(this);

		searchField = new JTextField(30);
		searchField.addMouseListener(new SearchFieldClickHandler(this));
		searchField.addFocusListener(new SearchFieldFocusHandler(this));
		ActionListener goAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				go();
			}
		};
		searchField.addActionListener(goAction);
		JButton goButton = new JButton("Go");
		goButton.addActionListener(goAction);
		JPanel searchPanel = new JPanel(new BorderLayout(5, 5));
		searchPanel.add(new JLabel("Search:"), BorderLayout.WEST);
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(goButton, BorderLayout.EAST);
		getContentPane().add(searchPanel, BorderLayout.NORTH);
		getContentPane().add(canvas, BorderLayout.CENTER);

		setJMenuBar(applet == null ? createJMenuBar() : applet.createJMenuBar());
		setDefaultCloseOperation(applet == null ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
		setSize(800, 600);
		setVisible(true);

		ApplicationSplashScreen splashScreen = new ApplicationSplashScreen();
		splashScreen.addMouseListener(new SplashScreenCloser(splashScreen));
		splashScreen.setVisible(true);

		String fileName = null;
		String xmlAttribute = null;
		String focusName = null;
		String searchString = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-xml") && i + 1 < args.length)
				xmlAttribute = args[++i];
			else if (args[i].equals("-focus") && i + 1 < args.length)
				focusName = args[++i];
			else if (args[i].equals("-search") && i + 1 < args.length)
				searchString = args[++i];
			else
				fileName = args[i];
		}
		// the loader only runs a search when a focus name is given too
		if (searchString != null && focusName == null)
			focusName = searchString;
		if (fileName != null)
			open(fileName, focusName, searchString, xmlAttribute != null, xmlAttribute, true);
		else
			newTree();
	}

	public static void main(String[] args) {
		new ApplicationFrame(args, null);
	}

	JMenuBar createJMenuBar() {
		JMenuBar menubar = new JMenuBar();

		JMenu file = new JMenu("File");
		file.add(new NewTreeAction(this, "New"));
		file.add(new OpenTreeAction(this, "Open..."));
		file.add(new SaveTreeAction(this, "Save"));
		file.add(new SaveTreeAsAction(this, "Save As..."));
		file.add(new SavePNGAction(this, "Save as PNG..."));
		file.addSeparator();
		file.add(new ShowPreferencesAction(this, "Preferences..."));
		file.add(new SavePreferencesAction(this, "Save Preferences"));
		file.addSeparator();
		file.add(new ExitAction(this, "Exit"));
		menubar.add(file);

		JMenu help = new JMenu("Help");
		help.add(new AbstractAction("About") {
			public void actionPerformed(ActionEvent e) {
				showAboutBox();
			}
		});
		menubar.add(help);
		return menubar;
	}

	/**
	 * Replaces the tree by a single node.
	 */
	public void newTree() {
		eventHandler.clearReferences();
		spaceTree.setRootTreeNode(new PTreeNode("root"));
		currentFile = null;
		setTitle("SpaceTree");
		spaceTree.setFocus(spaceTree.getRootTreeNode());
	}

	/**
	 * Asks for a tree file.
	 *
	 * @return the chosen file, or null if none was chosen
	 */
	public File open() {
		JFileChooser chooser = new JFileChooser(new File(currentFile == null ? "." : currentFile).getAbsoluteFile().getParentFile());
		chooser.setFileFilter(new XMLTreeFileFilter(this));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			return chooser.getSelectedFile();
		return null;
	}

	public void open(String fileName, String focusName, String searchString, boolean isXMLTreeFormat, String xmlFormatAttributeToDisplay) {
		open(fileName, focusName, searchString, isXMLTreeFormat, xmlFormatAttributeToDisplay, true);
	}

	/**
	 * Loads a tree in the background. The tree leaves the canvas until the loader attaches it
	 * again, then the node named focusName (or the first match of searchString, or the root)
	 * becomes the focus.
	 */
	public void open(String fileName, String focusName, String searchString, boolean isXMLTreeFormat, String xmlFormatAttributeToDisplay, boolean readPreferences) {
		canvas.getCamera().removeLayer(spaceTree);
		canvas.getRoot().removeChild(spaceTree);
		new TreeLoader(this, fileName, readPreferences, isXMLTreeFormat, xmlFormatAttributeToDisplay, focusName, searchString).start();
	}

	/**
	 * Writes the tree to fileName; without a file name, asks for one.
	 */
	public void save(String fileName) {
		if (fileName == null) {
			saveAs();
			return;
		}
		try {
			OutputStream out = new FileOutputStream(fileName);
			try {
				spaceTree.write(out);
			} finally {
				out.close();
			}
			currentFile = fileName;
			setTitle("SpaceTree: " + currentFile);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Could not save " + fileName + ": " + e.getMessage(), "SpaceTree", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void saveAs() {
		File file = chooseSaveFile(new ExtensionFileFilter(this, ".XML", "XML tree files"));
		if (file != null)
			save(file.toString());
	}

	/**
	 * Writes the view, as the canvas shows it, to a PNG file.
	 */
	public void saveAsPNG() {
		File file = chooseSaveFile(new ExtensionFileFilter(this, ".PNG", "PNG images"));
		if (file == null)
			return;
		try {
			ImageIO.write((BufferedImage) canvas.getCamera().toImage(canvas.getWidth(), canvas.getHeight(), Color.white), "png", file);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Could not save " + file + ": " + e.getMessage(), "SpaceTree", JOptionPane.ERROR_MESSAGE);
		}
	}

	private File chooseSaveFile(ExtensionFileFilter filter) {
		JFileChooser chooser = new JFileChooser(new File(currentFile == null ? "." : currentFile).getAbsoluteFile().getParentFile());
		chooser.setFileFilter(filter);
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			return chooser.getSelectedFile();
		return null;
	}

	/**
	 * Highlights the nodes whose label contains the search field text, ignoring case, and makes
	 * the first of them the focus.
	 */
	public void go() {
		for (int i = 0; i < spaceTree.getChildrenCount(); i++)
			((PTreeNode) spaceTree.getChild(i)).setHighlighted(false);
		searchResults = new ArrayList();
		String text = searchField.getText();
		if (text.length() == 0)
			return;
		spaceTree.getRootTreeNode().findAllMatchesInSubtree(text, searchResults);
		for (int i = 0; i < searchResults.size(); i++)
			((PTreeNode) searchResults.get(i)).setHighlighted(true);
		if (searchResults.size() > 0)
			spaceTree.setFocus((PTreeNode) searchResults.get(0));
	}

	public void showPreferences() {
		preferences.setVisible(true);
	}

	public void showAboutBox() {
		JOptionPane.showMessageDialog(this, "SpaceTree\nA tree browser: click a node to make it the focus.", "About SpaceTree", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Window shown over the screen centre at start; a mouse press closes it.
	 */
	static class ApplicationSplashScreen extends JWindow {
		ApplicationSplashScreen() {
			JLabel label = new JLabel("<html><h1>SpaceTree</h1>Click to start</html>", JLabel.CENTER);
			label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.darkGray), BorderFactory.createEmptyBorder(20, 40, 20, 40)));
			getContentPane().add(label);
			pack();
			setLocationRelativeTo(null);
		}
	}
}
