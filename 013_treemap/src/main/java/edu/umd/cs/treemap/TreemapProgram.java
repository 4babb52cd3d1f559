/*
 * Main window of a treemap viewer. It is built either from command-line flags or from an applet,
 * and it loads a data file, a .tms settings file or a whole directory into a TreemapModel. After a
 * load it swaps the placeholder panel for a split pane holding the Treemap view, an AttributePanel
 * and a ControlPanel. Each load rebuilds the shared fields model, treemap, controlPanel,
 * attributePanel, mainComponent and mainSplitPane. Menu items are registered with FeatureSet under
 * Feature keys, and changeOptions disables the model-dependent ones before a load and enables them
 * after it succeeds. A Swing Timer can call fileOpen on the current file again and again, and
 * print renders the content pane for a PrinterJob.
 */
package edu.umd.cs.treemap;

import edu.umd.cs.treemap.debug.D;
import edu.umd.cs.treemap.debug.HandleMemory;
import edu.umd.cs.treemap.debug.HtmlSplashWindow;
import edu.umd.cs.treemap.feature.Feature;
import edu.umd.cs.treemap.feature.FeatureFileChooser;
import edu.umd.cs.treemap.feature.FeatureSet;
import edu.umd.cs.treemap.filefilter.CommonFileFilter;
import edu.umd.cs.treemap.filefilter.DirFileFilter;
import edu.umd.cs.treemap.filefilter.NetVizFileFilter;
import edu.umd.cs.treemap.filefilter.SaveFileFilter;
import edu.umd.cs.treemap.filefilter.TextFileFilter;
import edu.umd.cs.treemap.filefilter.TreemapFileFilter;
import edu.umd.cs.treemap.filefilter.XMLFileFilter;
import edu.umd.cs.treemap.io.TreemapFileWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class TreemapProgram extends JFrame implements Printable {
	public static final String TITLE_STRING = "Treemap 4.1";
	public static final String SPLASH_IMG_FILENAME = "splash4-1.jpg";

	/**
	 * The one component in the content pane: a white placeholder until a load succeeds, then
	 * mainSplitPane. fileOpen and mapDirectoryTemplate remove it before adding the new split pane,
	 * so views never stack up.
	 */
	Component mainComponent = null;

	/**
	 * Only commonConstructor creates these choosers, so in the applet constructor path they stay
	 * null, along with every menu field below.
	 */
	JFileChooser openFileChooser = null;
	JFileChooser saveTmsFileChooser = null;
	JFileChooser exportFileChooser = null;
	JFileChooser netVizFileChooser = null;

	JSplitPane mainSplitPane = null;

	public Treemap treemap = null;
	/**
	 * Static, so all instances share it. Each constructor replaces it and installs it as the glass
	 * pane, and every new Treemap receives the current one.
	 */
	private static PopUp popUp = null;
	/**
	 * The file last handed to fileOpen. The reload timer reopens it, saveSettings derives its
	 * default .tms name from it, and setTreemapTitle shows it.
	 */
	File file = null;
	ControlPanel controlPanel = null;
	TreemapModel model = null;
	AttributePanel attributePanel = null;

	JMenuItem exportSVGMenuItem = null;
	JMenuItem writeTFNMenuItem = null;
	JMenuItem printTreemapMenuItem = null;
	JMenuItem printPanelMenuItem = null;
	JMenuItem saveSettingsMenuItem = null;
	JMenuItem setTitleMenuItem = null;
	JMenuItem exportSelectedNodesMenuItem = null;
	JMenuItem importNetVizTableMenuItem = null;
	JMenu optionsMenu = null;
	JMenu colorMenu = null;
	JMenuItem Orange = null;
	JMenuItem Blue = null;
	JMenuItem Green = null;
	JMenuItem Other = null;

	/**
	 * Screen size less 10 pixels in width and 80 in height; a 1280x1024 screen gives 1270x944.
	 * Once a split pane exists, the resize listener keeps it equal to that pane's size. The split
	 * pane's preferred size and divider, and the centring of help dialogs, are taken from it.
	 */
	Dimension treemapSize = null;

	JCheckBox popUpVisibleCheck = null;
	JCheckBox reloadCheck = null;

	JCheckBoxMenuItem globalNetVizCheck = null;
	JCheckBoxMenuItem underCursorNetVizCheck = null;

	Color highlightColor = null;

	/**
	 * Milliseconds per second, multiplied by the user's seconds when the Timer is set up: 30
	 * seconds gives a 30000 ms delay.
	 */
	int TIMER_DELAY_SECONDS = 1000;
	/**
	 * True while periodic reloading is on. fileOpen ends by setting it to false, so the timer
	 * listener sets it back to true after each reload, or the next tick would do nothing.
	 */
	boolean reload = false;
	/**
	 * When true, the timer asks before each reload; set from the Yes/No dialog shown when
	 * reloading is switched on.
	 */
	boolean Confirm = false;
	/**
	 * Created lazily the first time reloading is switched on and reused afterwards with a new
	 * delay. Deselecting the reload check only clears reload, so the timer keeps ticking and each
	 * tick does nothing.
	 */
	Timer timer = null;
	/**
	 * Set by mapDirectoryTemplate and cleared by the Open menu item. saveSettings recomputes it
	 * from the chosen save path.
	 */
	private boolean directoryTemplate = false;
	protected TreemapApplet applet = null;  // only non null when run as applet

	/**
	 * Runs on every timer tick. The dialog returns the index of the button pressed: Continue is
	 * index 0, which equals OK_OPTION, so it reloads. Cancel (1) or closing the dialog (-1) turns
	 * reloading off.
	 */
	ActionListener reloadFilePerformer =
			new ActionListener() {
		public void actionPerformed(ActionEvent evt) {

			if(reload) {
				if(Confirm) {
					Object[] options = {"Continue", "Cancel"};
					int confirm = JOptionPane.showOptionDialog(null,
							"Reload the data file",
							"Warning",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[0]);
					if(confirm == JOptionPane.OK_OPTION) {
						fileOpen(file,null);
						reload = true;
					}
					else {
						reload = false;
						// Unchecking the box fires reloadCheck's DESELECTED listener, which also
						// sets reload to false.
						reloadCheck.setSelected(reload);
					}
				}
				else {
					fileOpen(file,null);
					reload = true;
				}
			}
		}
	};

	/**
	 * In applet mode the image comes through the applet's resource URL. Otherwise it is a path
	 * relative to the working directory. Toolkit loads it in the background, and SplashWindow is
	 * given the duration, which the callers pass as 3000.
	 */
	void showSplash(String imgPath,long duration){
		MediaTracker tracker = new MediaTracker(this);
		Image splashIm;
		if (applet!=null) {
			URL splashURL = applet.getURLForResource(imgPath);
			splashIm = Toolkit.getDefaultToolkit().getImage(splashURL);
		} else {
			splashIm = Toolkit.getDefaultToolkit().getImage(imgPath);
		}
		new SplashWindow(this, splashIm, duration);
	}

	/**
	 * Builds a file: URL from the path and loads it into an editor pane. If loading throws, only a
	 * stack trace is printed and HtmlSplashWindow receives a null pane.
	 */
	void showHtmlSplash(String imgPath,long duration){
		JEditorPane splashEditorPane = null;
		URL splashURL = null;
		try {
			splashURL = new URL("file:"+imgPath);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		try {
			splashEditorPane = new JEditorPane("file:"+imgPath);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		new HtmlSplashWindow(this, splashEditorPane, duration);
	}


	/**
	 * Flags come in pairs (-i input, -n node, -f feature file, -d directory). For example, "-i
	 * data/x.tm3 -n Root" opens x.tm3 and highlights Root. The licence check happens in main
	 * before this constructor runs.
	 */
	TreemapProgram(String[] args) {
		super(TITLE_STRING);
		HandleMemory.saveMemory();
		String fileFeature = null,
		dirToMap = null,
		hiLiteNode = null,
		fileInput = null;

		boolean isMap = false,
		isFeature = false,
		isNode = false,
		isInput = false;

		try {
			// An odd count would make args[i+1] run past the array on the last flag, so it is
			// rejected up front along with unknown flags, and both end in the usage text and exit.
			if (args.length%2 != 0) throw new IllegalArgumentException();
			for (int i=0; i< args.length; i+=2) {
				String flag=args[i], arg = args[i+1];
				if (flag.equals("-i")) {
					fileInput= arg;
					isInput = true;
				} else if (flag.equals("-n")) {
					hiLiteNode = arg;
					isNode = true;
				} else if (flag.equals("-f")) {
					fileFeature=arg;
					isFeature = true;
				} else if (flag.equals("-d")) {
					dirToMap = arg;
					isMap = true;
				} else throw new IllegalArgumentException();
			}

			// The splash and commonConstructor run before the feature file and the data are
			// applied. FeatureSet.updateVisibility needs the menu items already registered, and
			// fileOpen needs the NetViz checks to exist.
			showSplash("resources/"+SPLASH_IMG_FILENAME,3000);
			commonConstructor();

			if (isFeature) {
				if (FeatureSet.init(this, fileFeature))
					FeatureSet.updateVisibility();
				else
					D.pd2("TreemapProgram: "+fileFeature+" not found! Ignoring...");
			}

			// -n is only valid together with -i. -i takes precedence over -d, and with neither,
			// the open dialog is shown.
			if (isNode) {
				if (isInput)	{
					fileOpen(new File(fileInput),hiLiteNode);
				} else {
					D.pd2("Whenever you specify -n, you have to specify -i");
					throw new IllegalArgumentException();
				}
			} else if (isInput) {
				fileOpen(new File(fileInput),null);
			} else if (isMap) {
				mapDirectoryTemplate(new File(dirToMap));
			} else {
				chooseFile();
			}
		} catch (IllegalArgumentException iae) {
			D.pd2("Usage: java -jar treemap.jar [[-i <input file> [-n <node to highlight>]]"+
			" | [-d <directory to map>]] [-f <feature file>]");
			fileExit();
		}
	}

	TreemapProgram(TreemapApplet applet, File file) {

		// This path never calls commonConstructor. There are no file choosers, no window close
		// handler, no resize listener, and the menu bar comes from the applet, so this class's
		// menu fields stay null.
		HandleMemory.saveMemory();

		this.applet = applet;

		setTitle(TITLE_STRING);
		// Declining the licence ends the whole process through fileExit.
		if (!licenceInfoAccepted()) fileExit();
		showSplash(SPLASH_IMG_FILENAME,3000);

		/*
		 * Treemap's menu class is designed for Applications and it does not
		 * null check everything.  If we are running as an Applet, let
		 * the TreemapApplet class create the menu bar for us.
		 */
		setJMenuBar(applet.createMenuBar());

		// Same screen-derived placeholder as in commonConstructor, so treemapSize is set before
		// fileOpen uses it for the divider.
		JPanel sizer = new JPanel();

		/* The treemap takes the screen size, less a margin for the
		 * window decorations and the menu bar.
		 */
		treemapSize = new Dimension(
				(int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()-10,
				(int)Toolkit.getDefaultToolkit().getScreenSize().getHeight()-80);
		sizer.setPreferredSize(treemapSize);
		sizer.setBackground(Color.white);

		popUp = new PopUp();

		setGlassPane(popUp);

		mainComponent = sizer;

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.setPreferredSize(treemapSize);
		contentPane.add(mainComponent, BorderLayout.CENTER);
		setContentPane(contentPane);

		// The icon is looked up through the class loader here, whereas commonConstructor reads
		// resources/logo.gif from the working directory.
		setIconImage(Toolkit.getDefaultToolkit().getImage(getURLForResource("logo.gif")));
		pack();
		setVisible(true);
		mainComponent.requestFocus();

		// The file is optional; without one the window shows only the blank placeholder.
		if (file != null) {
			fileOpen(file, null);
		}
	}

	/**
	 * Returns the URL of the given file, resolved through the applet
	 * when run as one, else taken from the file itself.
	 */
	public URL getURLForFile(File file) throws MalformedURLException {
		// Only the file's name reaches the applet, so any directory part of the path is dropped in
		// applet mode.
		if (applet != null) {
			return applet.getURLForFile(file.getName());
		}
		else {
			return file.toURL();
		}
	}

	/**
	 * Changes the visible GUI elements to fit the selected
	 * feature set.
	 */
	public void applyFeatures(){
		// controlPanel is created only by a successful load, so before the first load there are no
		// tabs to update and nothing happens.
		if(controlPanel == null)
			return;
		controlPanel.FSupdateMTab();
		controlPanel.FSupdateLTab();
		controlPanel.FSupdateFTab();
		controlPanel.FSupdateHTab();

		pack();
		repaint();
	}

	void UIFeatureSet(){

		// Opening a FeatureFileChooser on this frame is the whole action of the menu item.
		new FeatureFileChooser(this);
	}

	void commonConstructor() {
		// Order matters: the glass pane and menus come first because building the menus registers
		// each item with FeatureSet. Then the choosers, the close handler, the placeholder and the
		// resize listener are set up, and only then is the frame packed and shown.
		popUp = new PopUp();

		setGlassPane(popUp);
		setIconImage(Toolkit.getDefaultToolkit().getImage("resources/logo.gif"));

		setupMenuBar();

		openFileChooser = new JFileChooser();
		openFileChooser.setPreferredSize(new Dimension(600,600));
		// Every chooser starts in "data", relative to the working directory; the same folder is
		// the fallback in fileOpen and holds Directory_Settings.tms.
		openFileChooser.setCurrentDirectory(new File("data"));
		openFileChooser.addChoosableFileFilter(new XMLFileFilter());
		openFileChooser.addChoosableFileFilter(new TreemapFileFilter());
		openFileChooser.setDialogTitle("Open Treemap Data or Settings");

		saveTmsFileChooser = new JFileChooser(new File("data"));
		saveTmsFileChooser.setPreferredSize(new Dimension(600,600));
		saveTmsFileChooser.setMinimumSize(new Dimension(600,600));
		saveTmsFileChooser.setDialogTitle("Save Treemap Settings");
		saveTmsFileChooser.setCurrentDirectory(new File("data"));

		exportFileChooser = new JFileChooser();
		exportFileChooser.setPreferredSize(new Dimension(600,600));
		exportFileChooser.setCurrentDirectory(new File("data"));
		exportFileChooser.addChoosableFileFilter(new TextFileFilter());
		exportFileChooser.addChoosableFileFilter(new TreemapFileFilter());
		exportFileChooser.setDialogTitle("Export Selected Nodes");

		netVizFileChooser = new JFileChooser();
		netVizFileChooser.setPreferredSize(new Dimension(600,600));
		netVizFileChooser.setCurrentDirectory(new File("data"));
		netVizFileChooser.addChoosableFileFilter(new TextFileFilter());
		netVizFileChooser.addChoosableFileFilter(new NetVizFileFilter());
		netVizFileChooser.setDialogTitle("Import NetViz Table");

		// Closing the window ends the process at once, without any save prompt.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				System.exit(0);
			}
		});

		JPanel sizer = new JPanel();

		/* The treemap takes the screen size, less a margin for the
		 * window decorations and the menu bar.
		 */
		treemapSize = new Dimension(
				(int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()-10,
				(int)Toolkit.getDefaultToolkit().getScreenSize().getHeight()-80);
		sizer.setPreferredSize(treemapSize);
		sizer.setBackground(Color.white);

		mainComponent = sizer;
		getContentPane().add(mainComponent);
		// Before the first load mainSplitPane is null, and treemapSize keeps its screen-derived
		// value.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if(mainSplitPane!= null)
					treemapSize = mainSplitPane.getSize();
			}
		});

		pack();
		setVisible(true);
	}

	public void setupMenuBar(){
		// The call order fixes the menus from left to right: File, Options, Help.
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		setupFileMenu(menuBar);
		setupOptionsMenu(menuBar);
		setupHelpMenu(menuBar);
	}

	public URL getURLForResource(String resourceName) {
		// Looks under "resources/" on the class path; ClassLoader.getResource returns null when
		// nothing is found.
		return TreemapProgram.class.getClassLoader().getResource("resources/"+resourceName);
	}

	/*
	 * Returns the File that is loaded into the file data structure
	 * of TreemapProgram.  This File is the File chosen in the file
	 * chooser or the File passed to fileOpen.
	 */
	public File getFile() {
		return file;
	}

	void chooseFile() {
		// If the dialog is cancelled, nothing changes. On approve, the chosen file replaces file
		// before fileOpen runs, and reloading is reset so the new file is not reloaded on the old
		// timer settings.
		int returnVal = openFileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = openFileChooser.getSelectedFile();
			try{
				fileOpen(file, null);
				Confirm = false;
				reload = false;
				// setSelected(false) fires the reload check's DESELECTED listener only if the box
				// was checked.
				reloadCheck.setSelected(reload);
			}catch(NullPointerException e){
				e.printStackTrace();
				JOptionPane.showMessageDialog  (
						this,
						"File name:  " + file.getName() + "\nTreemap was unable to load the data file.  Please make \n" +
						"sure that the file extension is either tms, tm3, or txt ",
						"Notice",
						JOptionPane.ERROR_MESSAGE
				);
			}
		}
	}

	private JMenuItem AleksTFNSection(){
		// Unlike the other model-dependent items, this one is enabled from the start and
		// changeOptions does not touch it. Its mnemonic is 'F', the character at index 1 of "TFN",
		// and its accelerator is Ctrl+F.
		JMenuItem menuItem = new JMenuItem ("Write TFN file (filtered names)");
		writeTFNMenuItem = menuItem;
		menuItem.setMnemonic (("TFN").charAt(1));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,ActionEvent.CTRL_MASK));
		menuItem.setEnabled (true);
		menuItem.addActionListener (new ActionListener () {

			public void actionPerformed (ActionEvent e) {
				// Both output paths are fixed. Because && short-circuits, the kept-names file is
				// written only if the filtered-names file succeeded, and the success dialog
				// appears only when both did.
				String filteredOutFilePath = "C:/Temp/filtered.tfn",
				keptOutFilePath = "C:/Temp/kept.tfn";
				if(writeTFN(true, filteredOutFilePath) &&
						writeTFN(false, keptOutFilePath)){
					JOptionPane.showMessageDialog(TreemapProgram.this,"TFN files successfully written!");
				}
			}

			/*
			 * Write the filtered names out to the given file name, if
			 * filtered == true, else write the kept names out.  Return
			 * true if writes go ok, else return false.
			 */
			private boolean writeTFN(boolean filtered, String outFileName){

				// Each failure, whether on open, on a name or on close, shows a dialog, logs
				// through D.pd2, prints the trace and returns false.
				BufferedWriter writer = null;
				try{
					writer = new BufferedWriter(new FileWriter(outFileName));
				}catch(IOException ioe){
					String mesg = "Couldn't open " + outFileName;
					JOptionPane.showMessageDialog(TreemapProgram.this,mesg,"Error opening file",JOptionPane.ERROR_MESSAGE);
					D.pd2(mesg);
					ioe.printStackTrace();
					return false;
				}

				// filtered == true selects the model's filtered names, otherwise its kept names.
				// Each name goes on its own CRLF-terminated line.
				String[] filteredOrKeptNames = filtered ?
						model.getFilteredNames() : model.getKeptNames();
				for(int i = 0 ; i < filteredOrKeptNames.length ; i++){
					try{
						writer.write(filteredOrKeptNames[i] + "\r\n");
					}catch(IOException ioe){
						String mesg = "Couldn't write " + filteredOrKeptNames[i] +
						" to " + outFileName;
						JOptionPane.showMessageDialog(TreemapProgram.this,mesg,"Error writing to file",JOptionPane.ERROR_MESSAGE);
						D.pd2(mesg);
						ioe.printStackTrace();
						// The writer is closed before returning after a failed write so the file
						// handle is released. A failure to close here is only printed.
						try{
							writer.close();
						}catch(IOException closeError){
							closeError.printStackTrace();
						}
						return false;
					}
				}
				try{
					writer.close();
					return true;
				}catch(IOException ioe){
					String mesg = "Couldn't close " + outFileName;
					JOptionPane.showMessageDialog(TreemapProgram.this,mesg,"Error closing file",JOptionPane.ERROR_MESSAGE);
					D.pd2(mesg);
					ioe.printStackTrace();
					return false;
				}
			}
		});

		return menuItem;
	}


	void setupFileMenu (JMenuBar menuBar) {
		// Items that need a loaded model are created disabled; changeOptions enables them after a
		// load. Each item is also registered under its Feature key so a feature set can hide it.
		JMenu menu = new JMenu ("File");
		menu.setMnemonic (("File").charAt(0));
		menuBar.add( menu );
		FeatureSet.register(Feature.File, menu);
		JMenuItem menuItem = new JMenuItem ("Open...");
		menuItem.setMnemonic (("Open").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.CTRL_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				directoryTemplate = false;
				chooseFile();
			}
		});
		menu.add( menuItem );
		FeatureSet.register(Feature.Open, menuItem);

		menuItem = new JMenuItem ("Map Directory...");
		menuItem.setMnemonic (("Directory").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,ActionEvent.CTRL_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				// The directory dialog and the mapping itself run on this new thread, so the menu
				// action returns at once.
				new Thread() 	{ // this frees up the AWT event thread
					public void run() {
						mapDirectoryTemplate(null);
					}
				}.start() ;
			}
		});
		menu.add( menuItem );
		FeatureSet.register(Feature.MapD, menuItem);

		saveSettingsMenuItem = new JMenuItem ("Save Settings...");
		menuItem = saveSettingsMenuItem;
		menuItem.setMnemonic (("Save").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.CTRL_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				saveSettings();
			}
		});
		// Disabled until a load succeeds. While reloading is on, the reload listener also disables
		// it.
		menuItem.setEnabled (false);
		menu.add( menuItem );
		FeatureSet.register(Feature.SavS, menuItem);

		exportSelectedNodesMenuItem = new JMenuItem ("Export Selected Nodes");
		menuItem = exportSelectedNodesMenuItem;
		menuItem.setMnemonic (("Export").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,ActionEvent.CTRL_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				EXPTexportSelectedNodes(null);
			}
		});
		menuItem.setEnabled (false);
		menu.add( menuItem );
		FeatureSet.register(Feature.Expt, menuItem);

		importNetVizTableMenuItem = new JMenuItem ("Import NetViz Table...");
		menuItem = importNetVizTableMenuItem;
		menuItem.setMnemonic (("Import").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,ActionEvent.CTRL_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				importNetVizTable();
			}
		});
		menuItem.setEnabled (false);
		menu.add( menuItem );
		FeatureSet.register(Feature.ImNv, menuItem);

		// created for changeOptions, but not added to the menu
		menuItem = new JMenuItem ( "Export SVG file" );
		exportSVGMenuItem = menuItem;
		menuItem.setMnemonic (("SVG").charAt(1));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,ActionEvent.CTRL_MASK));

		// The TFN item lands at index 5, just after Import NetViz Table, which the separator
		// indices below depend on.
		menu.add(AleksTFNSection());

		printTreemapMenuItem = new JMenuItem ("Print Treemap...");
		menuItem = printTreemapMenuItem;
		menuItem.setMnemonic (("Print").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,ActionEvent.CTRL_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				filePrintTreemap();
			}
		});
		menuItem.setEnabled (false);
		menu.add( menuItem );
		FeatureSet.register(Feature.PrnT, menuItem);

		printPanelMenuItem = new JMenuItem ("Print Panel...");
		menuItem = printPanelMenuItem;
		menuItem.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				filePrintPanel();
			}
		});
		menuItem.setEnabled (false);
		menu.add( menuItem );
		FeatureSet.register(Feature.PrnP, menuItem);

		menuItem = new JMenuItem ("Exit");
		menuItem.setMnemonic (("Exit").charAt(1));
		menuItem.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				fileExit();
			}
		});
		menu.add( menuItem );
		FeatureSet.register(Feature.Exit, menuItem);

		// The items sit at indices 0 to 8: Open, Map, Save, Export, Import, TFN, Print Treemap,
		// Print Panel, Exit. The first call puts a separator before TFN, pushing Print Panel to 8,
		// so the second puts one between Print Treemap and Print Panel. Adding or moving an item
		// shifts both.
		menu.insertSeparator(5);
		menu.insertSeparator(8);

	}

	void setupHelpMenu (JMenuBar menuBar) {
		// Each item opens an HTML page from the resources folder through showHelpFile, with its
		// own dialog size.
		JMenu helpMenu = new JMenu ("Help");
		helpMenu.setMnemonic (("Help").charAt(0));
		menuBar.add (helpMenu);
		FeatureSet.register(Feature.Help, helpMenu);

		JMenuItem menuItem = new JMenuItem ("About Treemap 4.1...");
		menuItem.setMnemonic (("About").charAt(0));
		// The help accelerators use Shift rather than Ctrl, so Shift+D here does not clash with
		// Ctrl+D for Map Directory.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,ActionEvent.SHIFT_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				showHelpFile ("About Treemap 4.1", "aboutp.html", 800, 600);
			}
		});
		helpMenu.add(menuItem);
		FeatureSet.register(Feature.Abt4, menuItem);

		menuItem = new JMenuItem ("Quick reference...");
		menuItem.setMnemonic (("Quick").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,ActionEvent.SHIFT_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				showHelpFile ("Quick Reference", "qref.html", 800, 600);
			}
		});
		helpMenu.add(menuItem);
		FeatureSet.register(Feature.Qref, menuItem);//end quick reference

		menuItem = new JMenuItem ("Demo files...");
		menuItem.setMnemonic (("Demo").charAt(0));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,ActionEvent.SHIFT_MASK));
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				showHelpFile ("Demo Files", "demo.html", 800, 600);
			}
		});
		helpMenu.add(menuItem);
		FeatureSet.register(Feature.Demo, menuItem);

		menuItem = new JMenuItem ("About Treemap...");

		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				showHelpFile ("About Treemap", "aboutt.html", 550, 400);
			}
		});
		helpMenu.add(menuItem);
		FeatureSet.register(Feature.AbtT, menuItem);//end about treemap

		// With four items, the first call puts a separator after the first About item, shifting
		// the rest, and the second puts one before the last About item.
		helpMenu.insertSeparator(1);
		helpMenu.insertSeparator(4);
	}


	void setupOptionsMenu (JMenuBar menuBar) {
		// Although the title item is built first, the feature-set item is added to the menu first,
		// so it heads the menu; the colour submenu, title, pop-up, reload and NetViz items follow
		// in that order.
		optionsMenu = new JMenu ("Options");
		optionsMenu.setMnemonic (("Options").charAt(0));
		menuBar.add (optionsMenu);
		FeatureSet.register(Feature.Opts, optionsMenu);
		setTitleMenuItem = new JMenuItem ("Set Treemap Title");
		setTitleMenuItem.setActionCommand ("Title");
		setTitleMenuItem.setMnemonic (setTitleMenuItem.getActionCommand().charAt(0));
		setTitleMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,ActionEvent.CTRL_MASK));
		setTitleMenuItem.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				// A cancelled dialog returns null and leaves the title unchanged; an empty entry
				// is still passed to the model.
				String title = JOptionPane.showInputDialog("Enter title for Treemap");
				if (title != null) {
					model.setTitle(title);
				}
			}
		});
		setTitleMenuItem.setEnabled (false);

		colorMenu = new JMenu("Set Path Highlighting color");
		colorMenu.setMnemonic(("Path").charAt(0));

		// Each colour item only stores its Color in highlightColor; nothing else changes when it
		// is picked.
		Orange = new JMenuItem("Orange");
		Orange.setMnemonic(("Orange").charAt(0));
		colorMenu.add(Orange);
		Orange.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.SHIFT_MASK));
		Orange.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				highlightColor = Color.ORANGE;
			}
		});



		//add UI feature set option to options menu

		JMenuItem menuItem = new JMenuItem ("Select UI feature set");
		menuItem.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				UIFeatureSet();
			}
		});
		optionsMenu.add( menuItem );
		FeatureSet.register(Feature.UIfs, menuItem);



		Blue = new JMenuItem("Blue");
		colorMenu.add(Blue);
		Blue.setMnemonic(("Blue").charAt(0));
		Blue.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,ActionEvent.SHIFT_MASK));
		Blue.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				highlightColor = Color.blue;
			}
		});

		Green = new JMenuItem("Green");
		colorMenu.add(Green);
		Green.setMnemonic(("Green").charAt(0));
		Green.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,ActionEvent.SHIFT_MASK));
		Green.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				highlightColor = Color.GREEN;
			}
		});

		Other = new JMenuItem("Other..");
		colorMenu.add(Other);
		Other.setMnemonic(("Other").charAt(0));
		// Shift+T opens the colour chooser; cancelling that chooser returns null, which is stored
		// as the highlight colour.
		Other.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,ActionEvent.SHIFT_MASK));
		Other.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				highlightColor = JColorChooser.showDialog(null,"Choose Color",Color.CYAN);
			}
		});

		optionsMenu.add(colorMenu);
		FeatureSet.register(Feature.SetP, colorMenu);

		optionsMenu.add (setTitleMenuItem);
		FeatureSet.register(Feature.SetT, setTitleMenuItem);

		// Starts checked but disabled until a load. The listener copies every state change into
		// the model, so setPopUp, which calls setSelected, also reaches the model when the state
		// changes.
		popUpVisibleCheck = new JCheckBox ("Enable pop-up features", true);
		popUpVisibleCheck.setEnabled (false);
		popUpVisibleCheck.setMnemonic (("Popup").charAt(0));
		popUpVisibleCheck.setToolTipText ("Pop up the label, size, and color attribute values for the node under the cursor.");
		popUpVisibleCheck.addItemListener (new ItemListener () {
			public void itemStateChanged (ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					model.setVisiblePopUp(true); else
						if (e.getStateChange() == ItemEvent.DESELECTED)
							model.setVisiblePopUp(false);
			}
		});
		optionsMenu.add (popUpVisibleCheck);
		FeatureSet.register(Feature.Epop, popUpVisibleCheck);

		reloadCheck = new JCheckBox ("Reload Data File",false);
		reloadCheck.setToolTipText("Reloads data after every x seconds, and disables save settings");
		reloadCheck.setEnabled (false);
		optionsMenu.add (reloadCheck);
		FeatureSet.register(Feature.Reld, reloadCheck);

		reloadCheck.addItemListener (new ItemListener () {
			public void itemStateChanged (ItemEvent e) {
				optionsMenu.setSelected(false);
				if (e.getStateChange() == ItemEvent.SELECTED) {

					// Flow: ask for seconds; cancel unchecks the box. Ask whether to confirm,
					// where Yes is index 0, equal to OK_OPTION. Parse the number; non-numeric
					// input unchecks the box.
					String data = JOptionPane.showInputDialog ("Number of seconds to reload the datafile (1 - 3600):");
					if (data == null){
						reload = false;
						reloadCheck.setSelected(reload);
						return;
					}
					reload = true;
					Confirm = false;
					Object[] options = {"Yes", "No"};
					int confirm =JOptionPane.showOptionDialog(null,
							"Do you want to confirm before reloading the data file",
							"Notice",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[0]);
					if(confirm == JOptionPane.OK_OPTION){
						Confirm = true;
					}
					int seconds;
					try {
						seconds = Integer.parseInt(data);
					} catch (NumberFormatException nfe) {
						reload = false;
						reloadCheck.setSelected(reload);
						return;
					}
					// The 1 - 3600 range in the prompt is not checked: any positive value is used,
					// so "30" gives a 30000 ms delay. With zero or less, reload stays true but no
					// timer is started or changed.
					if(seconds > 0){
						if(timer == null)
							timer = new Timer(seconds * TIMER_DELAY_SECONDS, reloadFilePerformer);
						else
							timer.setDelay(seconds *TIMER_DELAY_SECONDS);
						timer.start();
						saveSettingsMenuItem.setEnabled(false);
					}
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED){
					// Only the flag is cleared here; the timer keeps running and each tick is
					// ignored.
					reload = false;
				}
			}
		});
		globalNetVizCheck = new JCheckBoxMenuItem ("Enable global NetViz feature", false);
		globalNetVizCheck.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,ActionEvent.CTRL_MASK));
		globalNetVizCheck.setMnemonic ('g');
		// After changing the model, the other NetViz check is set to whatever the model now
		// reports, so the two boxes follow the model's flags. setSelected fires that box's
		// listener only if its state changes.
		globalNetVizCheck.addItemListener (new ItemListener () {
			public void itemStateChanged (ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					model.setGlobalNetViz(true);
					underCursorNetVizCheck.setSelected(model.getUnderCursorNetViz());
				} else if (e.getStateChange() == ItemEvent.DESELECTED)
					model.setGlobalNetViz(false);
			}
		});
		globalNetVizCheck.setEnabled (true);
		optionsMenu.add (globalNetVizCheck);
		FeatureSet.register(Feature.EgNv, globalNetVizCheck);


		underCursorNetVizCheck = new JCheckBoxMenuItem("Enable under cursor NetViz feature", false);
		underCursorNetVizCheck.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,ActionEvent.CTRL_MASK));
		underCursorNetVizCheck.setMnemonic('u');
		underCursorNetVizCheck.addItemListener (new ItemListener () {
			public void itemStateChanged (ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					model.setUnderCursorNetViz(true);
					globalNetVizCheck.setSelected(model.getGlobalNetViz());
				} else if (e.getStateChange() == ItemEvent.DESELECTED)
					model.setUnderCursorNetViz(false);
			}
		});
		underCursorNetVizCheck.setEnabled (true);
		optionsMenu.add (underCursorNetVizCheck);
		FeatureSet.register(Feature.EuNv, underCursorNetVizCheck);
	}

	void filePrintTreemap() {
		// pageDialog returns the very object it was given when cancelled, so the identity check
		// detects a cancel.
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat pf = new PageFormat();
		PageFormat originalPf = pf;
		pf = pj.pageDialog(pf);
		if (pf == originalPf) return;

		int wPage = 0;
		int hPage = 0;
		// The frame is sized to the printable area plus 10 pixels in width and 50 in height for
		// decorations and the menu bar; an imageable area of 468x648 gives 478x698. The frame
		// keeps this size after printing.
		wPage = (int)pf.getImageableWidth();
		hPage = (int)pf.getImageableHeight();
		hPage = hPage+50;
		wPage = wPage + 10;

		this.setSize(wPage,hPage);
		this.paintAll(this.getGraphics());
		if (mainSplitPane != null) {
			// Moving the divider fully right hides the side panel so the treemap fills the page.
			// The paintAll calls before and after lay out and repaint at the new size before
			// printing.
			mainSplitPane.setDividerLocation(1.0);
		}
		this.paintAll(this.getGraphics());

		pj.setPrintable(this,pf);
		if(pj.printDialog())
			try {
				pj.print();
			}
		catch (PrinterException pe) {
			// Print failures are only written to standard output; no dialog is shown.
			System.out.println(pe);
		}
	}

	void filePrintPanel() {
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat pf = new PageFormat();
		PageFormat originalPf = pf;
		pf = pj.pageDialog(pf);
		if (pf == originalPf) return;

		int wPage = 0;
		int hPage = 0;
		wPage = (int)pf.getImageableWidth();
		hPage = (int)pf.getImageableHeight();
		hPage = hPage+50;
		wPage = wPage + 10;

		this.setSize(wPage,hPage);
		this.paintAll(this.getGraphics());
		if (mainSplitPane != null) {
			// Same steps as filePrintTreemap, except the divider moves fully left so the side
			// panel fills the page instead of the treemap.
			mainSplitPane.setDividerLocation(0.0);
		}
		this.paintAll(this.getGraphics());

		pj.setPrintable(this,pf);
		if(pj.printDialog())
			try {
				pj.print();
			}
		catch (PrinterException pe) {
			System.out.println(pe);
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Everything goes on one page, so any index above 0 ends the job.
		if (pageIndex != 0) return NO_SUCH_PAGE;

		Graphics2D g2 = (Graphics2D)g;
		// Shifting to the imageable origin puts the content pane's top-left at the printable
		// corner. There is no scaling, which is why the print methods resize the frame to the page
		// first.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		getContentPane().paint(g2);

		return PAGE_EXISTS;
	}

	void changeOptions(boolean isApplication, boolean value) {
		// Only the application path has these items; in applet mode they are all null, so the call
		// does nothing there. exportSVGMenuItem is toggled too even though it is not in the menu.
		if (isApplication) {
			exportSVGMenuItem.setEnabled (value);
			printTreemapMenuItem.setEnabled (value);
			printPanelMenuItem.setEnabled (value);
			saveSettingsMenuItem.setEnabled (value);
			setTitleMenuItem.setEnabled (value);
			popUpVisibleCheck.setEnabled (value);
			reloadCheck.setEnabled (value);
			exportSelectedNodesMenuItem.setEnabled ( value );
			importNetVizTableMenuItem.setEnabled (value);
		}
	}

	/*
	 * Open a treemap file.  If this is an applet version of Treemap
	 * then the file is loaded via the passed File's name.
	 * If node is non null, then that node is highlighted in the treemap
	 * after it loads.
	 */
	void fileOpen(File file, String node) {
		// Steps: resolve and open the input, disable options, parse a .tms header or build the
		// model directly, build the view, then apply the remaining .tms settings and the optional
		// highlight. Every early return after the changeOptions call leaves the options disabled
		// until a later load succeeds.
		this.file = file;
		URL url = null;
		BufferedReader bufferedReader = null;

		/*
		 * First resolve the file's URL; if it cannot be opened, try the data directory
		 */
		try {
			url = getURLForFile(file);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		changeOptions(applet==null, false);
		try {
			bufferedReader = new BufferedReader(
					new InputStreamReader(
							url.openStream()));
		} catch(IOException fnfe) {
			try {
				// The whole path is appended to "data", so "x.tm3" becomes data/x.tm3 and
				// "sub/x.tm3" becomes data/sub/x.tm3.
				url = (new File("data" + File.separator + file)).toURL();
				bufferedReader = new BufferedReader(
						new InputStreamReader(
								url.openStream()));
			} catch(java.io.IOException e) {
				JOptionPane.showMessageDialog  (
						this,
						"The file \"" + file.toString() + "\" is not found.\n" +
						"Please make sure that the file is in the data directory.",
						"Notice",
						JOptionPane.ERROR_MESSAGE
				);
				return;
			}
		}

		boolean loadSettings = false;
		// Cleared before parsing, so after a failed load the previous model is no longer
		// referenced here, though the old view stays on screen.
		model = null;
		try {
			String fileName = file.getName();

			// This name is kept for the directory-mapping template that mapDirectoryTemplate
			// reads, so opening it as data is refused with an explanation.
			if (file.getName().equals("Directory_Settings.tms")) {
				throw new IOException(
						"Directory_Settings.tms is used only for loading the settings.\n" +
						"Please select the Map Directory from  the File menu for \n" +
						"mapping the directories. For more information, please refer\n the Treemap 4.1 documentation."
				);
			}

			// The .tms header is three lines: a flag whose value "true" marks a directory
			// template, the data file name, and a skipped line. The rest of the reader is kept
			// open and fed to readSettings after the view exists.
			if (fileName.endsWith(".tms")) {  // tms files are text

				String directory = bufferedReader.readLine().trim();
				if (directory.equals("true")) {
					D.pd2("fileOpen: The first line of .tms is \"true\". This should NOT happen!!!");
					closeReader(bufferedReader);
					return;
				}
				String dataFileName = (bufferedReader.readLine()).trim();
				bufferedReader.readLine();
				File dataFile = new File(dataFileName);
				URL dataURL = null;
				if (applet == null) {
					// In application mode a relative data name is resolved against the .tms file's
					// own folder, so data/demo.tms naming "demo.tm3" loads data/demo.tm3.
					if (!dataFile.isAbsolute()) dataFile = new File(file.getParentFile(), dataFileName);
				}
				dataURL = getURLForFile(dataFile);
				if (dataFileName.endsWith(".tm3") || dataFileName.endsWith(".txt") || dataFileName.endsWith(".xml")) {
					model = new TreemapModel(dataURL, this, dataFileName, controlPanel);
					if (applet == null) {
						// setState fires the NetViz item listeners when the state changes, so the
						// new model's NetViz flags are switched off through them. The applet has
						// no such items, hence the check.
						globalNetVizCheck.setState(false);
						underCursorNetVizCheck.setState(false);
					}
				} else {
					// Math.max turns a missing dot (-1) into 0, so "foo.csv" reports ".csv" and
					// "README" reports the whole name.
					throw new IOException("Treemap 4.1 cannot load " + dataFileName.substring(Math.max(0, dataFileName.lastIndexOf('.'))));
				}

				// The settings are read only after the model is attached to the view, further
				// down.
				loadSettings = true;
			} else if (fileName.endsWith(".tm3") || fileName.endsWith(".txt") || fileName.endsWith(".xml")) {
				model = new TreemapModel(url, this, fileName, controlPanel);
				if (applet == null) {
					globalNetVizCheck.setState(false);
					underCursorNetVizCheck.setState(false);
				}
			} else {
				// A .tm2 file and any other unknown extension get the same message.
				if (fileName.endsWith(".tm2"))
					throw new IOException("Treemap 4.1 cannot load " + fileName.substring(Math.max(0, fileName.lastIndexOf('.'))) + " files");
				throw new IOException("Treemap 4.1 cannot load " + fileName.substring(Math.max(0, fileName.lastIndexOf('.'))) + " files");
			}


		} catch (ProtocolException e) {
			closeReader(bufferedReader);
			return;
		} catch (IOException e) {
			// An empty message falls back to a generic read-failure text that names the file.
			if (!e.getMessage().equals("")) {
				JOptionPane.showMessageDialog  (
						this,
						e.getMessage(),
						"Notice",
						JOptionPane.ERROR_MESSAGE
				);
			} else {
				JOptionPane.showMessageDialog  (
						this,
						"The program could not read the file \"" + file.toString() + "\".  " +
						"Please check the file format.",
						"Notice",
						JOptionPane.ERROR_MESSAGE
				);
			}

			closeReader(bufferedReader);
			return;
		}

		// The view is built fresh for each load. Node clicks in the treemap go to the attribute
		// table.
		treemap = new Treemap(model, popUp);
		attributePanel = new AttributePanel(model);
		attributePanel.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(
								BorderFactory.createTitledBorder("Details of selected node"),
								BorderFactory.createEmptyBorder(0, 3, 3, 3)),
								new LineBorder(Color.black)));
		treemap.addNodeClickListener(attributePanel.getTable());
		controlPanel = new ControlPanel(model,treemap,this);
		// This lets the vertical divider squeeze the control panel down to 5 pixels high.
		controlPanel.setMinimumSize(new Dimension(Integer.MIN_VALUE,5));
		// The model was created with the previous controlPanel, which is null on the first load,
		// so it is pointed at the new one here.
		model.setPanel(controlPanel);
		JSplitPane sideSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, attributePanel, controlPanel);
		sideSplitPane.setDividerLocation(150);
		sideSplitPane.setOneTouchExpandable(true);

		if (mainComponent != null) {
			getContentPane().remove(mainComponent);
			mainComponent = null;
		}
		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treemap , sideSplitPane);
		// 355 pixels are left for the side panel; with a 1270-pixel width the divider sits at 915.
		// Resize weight 1.0 gives any extra width to the treemap.
		mainSplitPane.setDividerLocation((int)treemapSize.getWidth() - 355);
		mainSplitPane.setPreferredSize(treemapSize);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setResizeWeight(1.0);
		mainComponent = mainSplitPane;

		getContentPane().add(mainComponent);
		model.addTreemapModelListener(treemap);
		if(loadSettings){

			// Applied only for .tms input, after the model has its listener and control panel, and
			// the aggregate function is recomputed from the settings read.
			model.readSettings(bufferedReader, false, false);
			model.updateAggregateFunction();
		}
		closeReader(bufferedReader);

		setTreemapTitle();
		// The pop-up glass pane takes the treemap's current size before pack lays the window out
		// again.
		popUp.setSize(treemap.getSize());
		pack();
		if (node != null) {
			// The node is looked up by its name string. If nothing matches, the highlight is
			// skipped silently; otherwise a left click is simulated and the table is told about
			// the node.
			TreemapNode tmNode = model.findNode(node);
			if (tmNode != null) {
				treemap.handleSingleLeftNodeClick(tmNode);
				attributePanel.getTable().setNodeClicked(tmNode);
			}
		}
		changeOptions(applet==null, true);
		// Clearing reload here is why the timer listener sets it again after each reload.
		reload = false;
	}

	void setTreemapTitle(){
		// The current local time is formatted twice, as "HH:mm:ss" and as "MM/dd/yyyy", and
		// appended to the file path and program title. This needs file to be set.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		String DATE_FORMAT = "HH:mm:ss";
		String DATE_FORMAT2 = "MM/dd/yyyy";

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT2);
		sdf.setTimeZone(TimeZone.getDefault());
		sdf2.setTimeZone(TimeZone.getDefault());
		setTitle(file.toString()+" - "+TITLE_STRING+
				"           "+ " Data File loaded at "+
				sdf.format(cal.getTime())+
				" on " +
				sdf2.format(cal.getTime()));


	}
	void fileExit() {
		// Ends the process at once, with no prompt to save.
		System.exit(0);
	}

	private static void closeReader(BufferedReader reader) {
		// Tolerates null so the error paths can call it before a reader exists; a failure to close
		// is only printed.
		if (reader == null) return;
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showHelpFile (String title, final String fileName, int width, int height) {
		final JDialog helpDialog = new JDialog (this, title);
		JEditorPane contents = new JEditorPane ();
		contents.setEditable(false);
		try {
			// In applet mode the page comes through the applet; otherwise it is
			// resources/<fileName> relative to the working directory. If loading fails, a message
			// is shown but the empty dialog still opens.
			if (applet!=null) {
				contents.setPage (applet.getURLForResource(fileName));
			} else {
				contents.setPage (new URL ("file:resources/" + fileName));
			}
		} catch (IOException io) {
			JOptionPane.showMessageDialog(this, "Error retrieving specified URL",
					"Bad URL", JOptionPane.ERROR_MESSAGE);
		}
		contents.setMinimumSize(new Dimension(width, height));
		contents.setPreferredSize(new Dimension(width, height));
		helpDialog.getContentPane().add(new JScrollPane(contents));
		// The dialog is centred on treemapSize: 1270x944 with an 800x600 dialog gives position
		// (235, 172).
		helpDialog.setLocation((treemapSize.width - width)/2,
				(treemapSize.height - height)/2);
		helpDialog.pack();
		helpDialog.setVisible(true);
		// Validation and focus are deferred until after the dialog has been shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				helpDialog.validate();
				helpDialog.requestFocus();
			}
		});
	}

	public AttributePanel getAttributePanel() { return attributePanel; }

	public void mapDirectoryTemplate(File file) {
		// The same pipeline as fileOpen, but the model is built from a directory tree and its
		// settings come from data/Directory_Settings.tms. Cancelling the chooser returns before
		// any option is disabled.
		this.directoryTemplate = true;
		if (file == null) {
			JFileChooser dirChooser = new JFileChooser();
			dirChooser.setPreferredSize(new Dimension(600,600));
			dirChooser.addChoosableFileFilter(new DirFileFilter());
			dirChooser.setApproveButtonText("Map Selected");
			dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = dirChooser.showOpenDialog(this);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}
			file = dirChooser.getSelectedFile();
		}

		changeOptions(applet==null, false);
		/*
		 * This dialog controls whether to add the links
		 * during directory mappings.
		 */
		int choice =
				JOptionPane.showConfirmDialog(
						this,
						"Do you want NetViz links to be extracted from html files?",
						"Link computation confirm dialog",
						JOptionPane.YES_NO_OPTION);
		// The answer is used twice: the model builds links while scanning, and initLinks runs
		// after the settings are read.
		boolean shdPutLinks = (choice == JOptionPane.YES_OPTION);

		try {
			if (!file.exists()) {
				throw new FileNotFoundException();
			}
			model = new TreemapModel(file, this, shdPutLinks, controlPanel);
			// These two checks are touched without an applet test, unlike in fileOpen.
			globalNetVizCheck.setState(false);
			underCursorNetVizCheck.setState(false);
		} catch (FileNotFoundException fnfe) {
			JOptionPane.showMessageDialog  (
					this,
					"Treemap fails to proceed with \"Map Directory\" request...\n" +
					"Selected Directory: \"" + file.toString() + "\" does not exist.",
					"Notice",
					JOptionPane.ERROR_MESSAGE
			);
			return;
		} catch (ProtocolException e) {
			return;
		} catch (IOException e) {
			JOptionPane.showMessageDialog  (
					this,
					"The program could not map the directory \"" + file.toString() + "\".",
					"Notice",
					JOptionPane.ERROR_MESSAGE
			);
			return;
		}

		treemap = new Treemap(model, popUp);
		attributePanel = new AttributePanel(model);
		treemap.addNodeClickListener(attributePanel.getTable());
		controlPanel = new ControlPanel(model,treemap,this);
		JSplitPane sideSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, attributePanel, controlPanel);
		sideSplitPane.setDividerLocation(150);
		sideSplitPane.setOneTouchExpandable(true);

		if (mainComponent != null) {
			getContentPane().remove(mainComponent);
			mainComponent = null;
		}
		mainSplitPane = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				treemap,
				sideSplitPane);
		// The divider is taken from the frame's current width rather than from treemapSize.
		mainSplitPane.setDividerLocation((int)getSize().getWidth() - 355);
		mainSplitPane.setPreferredSize(treemapSize);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setResizeWeight(1.0);
		mainComponent = mainSplitPane;
		getContentPane().add(mainComponent);
		model.addTreemapModelListener(treemap);
		setTitle(file.toString()+" - "+TITLE_STRING);
		// The model was given the previous controlPanel when it was built, so it is pointed at the
		// new one.
		model.setControlPanel(controlPanel);

		BufferedReader bufferedReader = null;
		try{
			// This local shadows the directoryTemplate field. The three lines skipped below are
			// the same .tms header that fileOpen parses.
			File directoryTemplate = new File("Directory_Settings.tms");
			FileReader fileReader = new FileReader(new File("data" + File.separator + directoryTemplate));
			bufferedReader = new BufferedReader(fileReader);
			bufferedReader.readLine();
			bufferedReader.readLine();
			bufferedReader.readLine();
			model.readSettings(bufferedReader, true, shdPutLinks);
		} catch (Exception e) {
			// Only I/O failures produce a dialog. Any other exception is ignored, and the mapped
			// view stays in place with whatever settings were applied.
			if(e instanceof IOException){
				JOptionPane.showMessageDialog  (this,
						"The program could not map the directory \"" + file.toString() + "\".",
						"Notice",
						JOptionPane.ERROR_MESSAGE
				);
			}
		} finally {
			closeReader(bufferedReader);
		}

		getRootPane().requestFocus(true);
		if (shdPutLinks) model.initLinks();
		pack();
		changeOptions(applet==null, true);
		reload = false;
	}

	void createBatFile(BufferedWriter writer, String filename) {
		// Copies run.bat: the first non-blank line gets the file name appended, then the next
		// non-blank line follows. Any failure, such as run.bat ending early, is caught and
		// printed. This method also closes the writer it was given.
		try {
			BufferedReader reader = new BufferedReader
			(new FileReader(new File("run.bat")));
			String commandLine = reader.readLine();
			while (commandLine.trim().length() == 0) {
				commandLine = reader.readLine();
			}
			writer.write(commandLine + " " + filename);
			writer.newLine();
			commandLine = "";
			while ((commandLine != null) && (commandLine.trim().length() == 0)) {
				commandLine = reader.readLine();
			}
			writer.write(commandLine);
			writer.flush();
			writer.close();
			reader.close();
		}   catch(Exception e) {
			e.printStackTrace();
		}
	}

	void saveSettings() {
		// The Save Settings item that leads here stays disabled until a load succeeds, so model is
		// set by the time it runs.
		saveTmsFileChooser.setFileFilter(new SaveFileFilter());
		String filename;
		if(model.directoryMappingData){
			String dirSettingsName = "Directory_Settings.tms";
			// A directory mapping proposes data\Directory_Settings.tms; otherwise the data file's
			// name with .tms in place of its extension.
			saveTmsFileChooser.setSelectedFile(new File("data\\" + dirSettingsName));
		}else {
			filename = CommonFileFilter.chopExtension(file) + ".tms";
			saveTmsFileChooser.setSelectedFile(new File(filename));
		}
		int returnVal = saveTmsFileChooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File tmsFile = saveTmsFileChooser.getSelectedFile();
			filename = tmsFile.getPath();
			// Only a path ending in the separator plus Directory_Settings.tms counts as saving the
			// directory template.
			directoryTemplate = filename.endsWith(File.separator+"Directory_Settings.tms");
			if (!filename.endsWith(".tms"))
			{
				// A missing extension is appended, so "settings" becomes "settings.tms".
				filename += ".tms";
				tmsFile = new File(filename);
			}
			// A directory mapping saved under any other name first exports the whole tree as a
			// .tm3 file next to the .tms, and the model's title and file name are pointed at it.
			// If the export fails, nothing is saved.
			if(model.getDirectoryMappingData() && !directoryTemplate){
				File tm3File = EXPTexportSelectedNodes(tmsFile);
				if(tm3File == null){
					return;
				}
				model.setTitle(tm3File.getName());
				model.setFileName(tm3File.getName());
			}
			try {
				// The mapping flag is set to the template choice only while writing, then
				// restored.
				boolean tempDirMap = model.directoryMappingData;
				model.directoryMappingData = directoryTemplate;
				model.writeSettings(new BufferedWriter(new FileWriter(tmsFile)), directoryTemplate);
				model.directoryMappingData = tempDirMap;
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog  (this,
						"The program could not write to the file \"" + tmsFile.toString() + "\".",
						"Notice",
						JOptionPane.ERROR_MESSAGE
				);
				ioe.printStackTrace();
			}


		}
	}

	void importNetVizTable() {
		int returnVal = netVizFileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = netVizFileChooser.getSelectedFile();
			// The import is handed to the model together with this frame.
			model.importNetVizLinks(file,this);

			/*
			 * Global NetViz is turned on when
			 * a NetViz tab file is imported.
			 */
			globalNetVizCheck.setState(true);
			underCursorNetVizCheck.setState(false);
		}
	}

	/**
	 * Exports the selected nodes, or the whole tree when a settings file
	 * is given, to a tm3 or xml file.  Without a settings file the target
	 * is chosen in a save dialog.  Returns the written file, or null if
	 * the export did not take place.
	 **/
	File EXPTexportSelectedNodes( File tmsFile ){
		// With a settings file, the root alone is exported to a .tm3 named after it and no dialog
		// is shown. Otherwise the treemap's current selection is exported to a file picked in the
		// save dialog.
		File exptFile = null;

		TreemapNode[] nodesExported;
		if(tmsFile != null){
			nodesExported = new TreemapNode[]{model.getRoot()};
			exptFile = new File(CommonFileFilter.chopExtension(tmsFile) + ".tm3");
		} else {
			nodesExported = (TreemapNode[])treemap.EXPTgetSelectedNodes().toArray(new TreemapNode[0]);
		}
		// An empty selection stops the export with a hint on how to select nodes.
		if (nodesExported.length == 0) {
			JOptionPane.showMessageDialog(this, "Please first select the nodes to be exported using CTRL+<Left Mouse Button>.", "Notice", JOptionPane.ERROR_MESSAGE );
			return null;
		}

		if(tmsFile == null){
			int returnVal = exportFileChooser.showSaveDialog(this);
			if(returnVal  != JFileChooser.APPROVE_OPTION){
				return null;
			}
			exptFile = exportFileChooser.getSelectedFile();
			if (exptFile == null) {
				return null;
			}
		}

		// TreemapFileWriter picks the format from the target file; a null result is reported as an
		// extension other than .tm3 or .xml.
		TreemapFileWriter tmfw =
				TreemapFileWriter.newInstance(this, exptFile, model.EXPTgetModelWriteObject());

		if ( tmfw == null) {
			JOptionPane.showMessageDialog(this, "Treemap could not proceed with EXPORTING selected nodes." +
					"\nPlease make sure that the file name ends with .tm3 or .xml", "Notice", JOptionPane.ERROR_MESSAGE );
			return null;
		}
		try {
			tmfw.writeFile(nodesExported);
		} catch ( ProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Treemap could not write to file " + exptFile.getAbsolutePath() + ".\n" +
					"Please make sure that the disk is not full, \n" +
					"that the file is not used by another application \n" +
					"and Treemap has access rights to this place.", "Notice", JOptionPane.ERROR_MESSAGE );
			return null;
		} catch(OutOfMemoryError e){

			D.pd2("EXPTexportSelectedNodes: "+e);
			HandleMemory.showMessage(this);
			return null;
		}
		D.pd1("written file "+exptFile);
		return exptFile;
	}

	/**
	 * setSelected fires the pop-up check's listener when the state changes, so this also updates
	 * the model.
	 */
	public void setPopUp(boolean b){ popUpVisibleCheck.setSelected(b);}
	public boolean getPopUp(){ return popUpVisibleCheck.isSelected(); }
	/*
	 * A pop up for agreeing to the licence upon program start up.
	 * If the user does agree then return true, else return false.
	 */
	public static boolean licenceInfoAccepted(){
		// Agree is index 0, equal to YES_OPTION, and returns true. Exit (1) or closing the dialog
		// (-1) returns false.
		String [] options = new String[] {"Agree", "Exit"};

		int chosen =
				JOptionPane.showOptionDialog  (
						null,
						"Treemap 4.1 Demonstration          NON_COMMERCIAL USE ONLY\n\n" +
						"The term \"Commercial use\" is defined broadly. Anytime that this software is being used to further \n" +
						"a business purpose (and a business purpose is assumed if the software is being used repeatedly" +
						" \n by a company or company personnel even if internally)then a commercial license is required. \n\n"+
						"For more information see:     http://www.treemap-lab.example/treemap\n\n"+
						"(C) Example Research Group 2000-2003\n",
						"",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[0]
				);
		switch(chosen){
		case JOptionPane.CLOSED_OPTION:
			return false;
		case JOptionPane.YES_OPTION:
			return true;
		default:
			return false;
		}
	}


	public static void main( String[] args ) {
		TreemapProgram treemapProgram = null;
		// A declined licence returns before any frame is created. The command-line constructor can
		// still end the process itself when the flags are bad.
		if(!licenceInfoAccepted()) return;
		try {
			treemapProgram = new TreemapProgram(args);
		} catch(Exception e){
			// Exceptions from the constructor are only printed.
			e.printStackTrace();
		}
	}
}
