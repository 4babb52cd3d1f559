/*
 * Runs the desktop window that loads a data file or a folder, draws it as a treemap, and surrounds
 * it with File, Options and Help menus. Startup runs through main, which opens the exit log and
 * builds the window on the event thread. The command-line constructor then either shows an open
 * dialog or loads the given file, and can select a node by name; the applet-backed constructor
 * takes a smaller setup path. Each load (fileOpen, mapDirectory, mapDirectorySettings,
 * mapDirectoryTemplate) disables menu items, builds a TreemapModel, then builds a Treemap view, an
 * AttributePanel and a ControlPanel from it. It swaps these into the content pane inside two split
 * panes, replacing whatever mainComponent held. The fields model, treemap, controlPanel,
 * mainSplitPane, file and the static popUp are shared state that later actions (printing, saving
 * settings, exporting, timed reload) read, so a load must set them before those menu items are
 * enabled.
 */
package edu.umd.cs.treemap;

import edu.umd.cs.treemap.filefilter.DirFileFilter;
import edu.umd.cs.treemap.filefilter.SaveFileFilter;
import edu.umd.cs.treemap.filefilter.TextFileFilter;
import edu.umd.cs.treemap.filefilter.TreemapFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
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
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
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

/**
 * Main window for Treemap
 *
 */
public class TreemapProgram extends JFrame implements Printable
{

  //////////////////////////////////////////////////////////////////////////
  // INSTANCE VARIABLES
  //////////////////////////////////////////////////////////////////////////
  public static final String TITLE_STRING = "Treemap 4.0";

  /** Main content: a placeholder panel, later the split pane holding the treemap and the controls
   */
  Component mainComponent = null;
  /**
   * The open, settings-save and export choosers are created only in commonConstructor, so they
   * stay null when the window is built by the applet constructor.
   */
  JFileChooser fileChooser = null;
  JFileChooser fileSaveChooser = null;
  JFileChooser fileExportChooser = null;
  JSplitPane mainSplitPane = null;
  public Treemap treemap = null;
  /**
   * Static, so every TreemapProgram shares one pop-up; each constructor replaces it and installs
   * it as the glass pane, and every Treemap built by a load receives this same instance.
   */
  private static PopUp popUp = null;
  /**
   * The file or folder currently mapped; fileOpen and mapDirectoryTemplate set it, and timed
   * reloads, the window title and the default settings name read it.
   */
  File file = null;
  /**
   * Handed to each TreemapModel constructor before the new ControlPanel exists, so the model first
   * receives the previous panel (null on the first load); the loaders then attach the new one
   * through setPanel or setControlPanel.
   */
  ControlPanel controlPanel = null;
  TreemapModel model = null;
  AttributePanel attributePanel = null;
  //used to turn of printing when file is being mapped
  JMenuItem printPanelMenuItem = null;
  JMenuItem printTreemapMenuItem = null;
  JMenuItem saveSettingsMenuItem = null;
  JMenuItem setTitleMenuItem = null;
  JMenuItem exportSelectedNodesMenuItem = null;
  JMenu optionsMenu = null;
  JMenu colorMenu = null;
  JMenuItem Orange = null;
  JMenuItem Blue = null;
  JMenuItem Green = null;
  JMenuItem Other = null;
  /**
   * Starts as the screen size minus a margin; it sets the preferred size of the placeholder and
   * split panes, the treemap divider position, and the centring of help dialogs. The directory
   * loaders overwrite it with the split pane's current size.
   */
  Dimension treemapSize = null;
  JCheckBox popUpVisibleCheck = null;//module menu item - popup attribute values
  JCheckBox reloadCheck = null;//reload check box menu item
  Color highlightColor = null;//Hightlighting color
  /**
   * Milliseconds per second, multiplied by the entered count because Swing Timer delays are in
   * milliseconds.
   */
  int TIMER_DELAY_SECONDS = 1000;//rep. on sec.
  /**
   * Checked on every timer tick by reloadFilePerformer, and by fileOpen at its end, where it keeps
   * Save Settings disabled while reloading is active.
   */
  boolean reload = false;//automatically reload datafile
  /**
   * When true, every timer tick asks before reloading; it is set only when the user answers "Yes"
   * while enabling reload.
   */
  boolean Confirm = false;
  /**
   * Created on the first positive reload interval and reused afterwards, with only its delay
   * changed.
   */
  Timer timer = null;
  boolean directoryTemplate = false;//starting mapping a directory

  //////////////////////////////////////////////////////////////////////////
  // APPLET VARIABLES AND METHODS
  //////////////////////////////////////////////////////////////////////////

  protected TreemapApplet applet = null;

  /**
   * In applet mode only the file's name is passed on, so any folder part of the path is dropped
   * and the applet decides where the name resolves; otherwise the local path becomes a file URL.
   */
  public URL getURLForFile(File file) throws MalformedURLException {
    if (applet != null) {
      return applet.getURLForFile(file.getName());
    } else {
      return file.toURL();
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // LOG FILE VARIABLES
  //////////////////////////////////////////////////////////////////////////

  public static BufferedWriter writeExitMessage;

  /**
   * Takes the splash image from the applet's resources or from a path relative to the working
   * directory, then blocks on the MediaTracker until it has loaded. An interrupt simply ends the
   * wait. The loaded image and the given duration are then passed to SplashWindow.
   */
  void showSplash(String imgPath, long duration) {
    MediaTracker mt = new MediaTracker(this);
    Image splashIm;
    if (applet != null) {
      URL splashURL = applet.getURLForResource(imgPath);
      splashIm = Toolkit.getDefaultToolkit().getImage(splashURL);
    } else {
      splashIm = Toolkit.getDefaultToolkit().getImage(imgPath);
    }
    mt.addImage(splashIm, 0);
    try {
      mt.waitForID(0);
    }
    catch (InterruptedException e) {}
    new SplashWindow(this, splashIm, duration);
  }

  /**
   * The order matters: commonConstructor builds the menus and choosers that chooseFile and
   * fileOpen use. The argument count then selects the start: none shows the open dialog, one loads
   * that file, and two also select the node named by the second argument. Three or more leave the
   * empty placeholder window.
   */
  TreemapProgram(String[] args) {

    super(TITLE_STRING);
    showSplash("resources/splash.gif", 3000);
    commonConstructor();

    switch (args.length) {
    case 0:
      chooseFile();
      break;
    case 1:
      fileOpen(new File(args[0]), null);
      break;
    case 2:
      fileOpen(new File(args[0]), args[1]);
      break;
    }
  }

  /**
   * Skips commonConstructor, so this path gets no file choosers, no window-closing or resize
   * listeners, and none of this class's menu items; the applet supplies the menu bar instead.
   */
  TreemapProgram(TreemapApplet applet, File file) {
    this.applet = applet;
    this.applet.setTreemapProgram(this);
    this.setTitle(TITLE_STRING);

    showSplash("splash.gif", 3000);

    this.setJMenuBar(applet.createMenuBar());


    //This is used to initialize the main component.
    JPanel sizer = new JPanel();
    // Screen width minus 10 and height minus 80; for example, a 1920x1080 screen gives 1910x1000.
    treemapSize = new Dimension((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()-10,
        (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight()-80);
    sizer.setPreferredSize(treemapSize);
    sizer.setBackground(Color.white);

    // Assigns the static field, so this instance replaces any pop-up an earlier window installed.
    this.popUp = new PopUp();
    this.setGlassPane(popUp);

    mainComponent = sizer;

    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    contentPane.setPreferredSize(treemapSize);
    contentPane.add(mainComponent, BorderLayout.CENTER);
    this.setContentPane(contentPane);
    // Here the icon comes through the class loader's resources, while commonConstructor reads it
    // from a relative file path.
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(getURLForResource("logo.gif")));

    pack();
    setVisible(true);
    mainComponent.requestFocus();

    // A null file leaves the white placeholder until something is loaded later.
    if (file != null) {
      fileOpen(file, null);
    }
  }

  /**
   * The menus must exist before any load, because fileOpen toggles their items through
   * changeOptions. All three choosers start in "data" relative to the working directory. The white
   * placeholder reserves the window size until the first load replaces it, and the window is
   * packed and shown before the constructor returns to its caller.
   */
  void commonConstructor() {
    popUp = new PopUp();
    this.setGlassPane(popUp);
    this.setIconImage(Toolkit.getDefaultToolkit().getImage("resources/logo.gif"));
    setupMenuBar();
    fileChooser = new JFileChooser();
    fileChooser.setPreferredSize(new Dimension(600, 600));
    fileChooser.setCurrentDirectory(new File("data"));
    fileChooser.addChoosableFileFilter(new TextFileFilter());
    fileChooser.addChoosableFileFilter(new TreemapFileFilter());
    fileChooser.setDialogTitle("Open Treemap " +
        "Data or Settings");
    // No filter is installed here; saveSettings installs a SaveFileFilter each time it opens this
    // chooser.
    fileSaveChooser = new JFileChooser(new File("data"));
    fileSaveChooser.setPreferredSize(new Dimension(600, 600));
    fileSaveChooser.setMinimumSize(new Dimension(600, 600));
    fileSaveChooser.setDialogTitle("Save Treemap Settings");
    fileSaveChooser.setCurrentDirectory(new File("data"));

    fileExportChooser = new JFileChooser();
    fileExportChooser.setPreferredSize(new Dimension(600, 600));
    fileExportChooser.setCurrentDirectory(new File("data"));
    fileExportChooser.addChoosableFileFilter(new TextFileFilter());
    fileExportChooser.addChoosableFileFilter(new TreemapFileFilter());
    fileExportChooser.setDialogTitle("Export Selected Nodes as TM3 Format");


    //for EXIT MESSAGE LOG FILE (used to track normal exiting)

    this.addWindowListener(new TreemapProgramWindowCloser(this));

    //This is used to initialize the main component.
    JPanel sizer = new JPanel();
    //Account for screen width/height with small offset
    treemapSize = new Dimension((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()-10,
        (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight()-80);
    sizer.setPreferredSize(treemapSize);
    sizer.setBackground(Color.white);
    mainComponent = sizer;
    getContentPane().add(mainComponent);

    addComponentListener(new TreemapProgramResizeListener(this));
    pack();
    setVisible(true);
  }

  /**
   * The order File, Options, Help fixes the menus' left-to-right order; the File and Options
   * setups also store the item fields that later loads enable and disable.
   */
  void setupMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    setupFileMenu(menuBar);
    setupOptionsMenu(menuBar);
    setupHelpMenu(menuBar);
  }

  /**
   * Returns the URL to a resource in
   * this program's jar file.
   */
  public URL getURLForResource(String resourceName) {
    // The class lookup is cached in the static treemapProgramClass after the first call, and a
    // missing class becomes NoClassDefFoundError. The name is looked up under "resources/" by the
    // class loader, which returns null when no such resource exists.
    Class c = treemapProgramClass;
    if (c == null) {
      try {
        c = Class.forName("edu.umd.cs.treemap.TreemapProgram");
      }

      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      treemapProgramClass = c;
    }
    return c.getClassLoader().getResource("resources/" + resourceName);
  }

  public File getFile() {
    return file;
  }

  /**
   * Cancelling changes nothing. After a load attempt, the reload state is reset; if the box was
   * checked, unchecking it fires the DESELECTED branch of its listener, which re-enables Save
   * Settings when the box itself is enabled. A NullPointerException raised anywhere in this
   * sequence is shown as the load-failure notice.
   */
  void chooseFile() {
    int returnVal = fileChooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      file = fileChooser.getSelectedFile();
      try {
        fileOpen(file, null);
        Confirm = false;
        reload = false;
        reloadCheck.setSelected(reload);
      }
      catch (NullPointerException e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this,
            "File name:  " + file.getName() + "\n" +
            "Treemap was unable to load the data file.  Please make \n" +
            "sure that the file extension is either tms, tm3, or txt " , "Notice", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Save, Export and both Print items start disabled and are kept in fields so that changeOptions
   * can enable them once a map has loaded. The accelerators are Ctrl+O, Ctrl+D, Ctrl+S, Ctrl+E and
   * Ctrl+P; Print Panel and Exit have none.
   */
  void setupFileMenu(JMenuBar menuBar) {
    JMenuItem menuItem;
    JMenu menu = new JMenu("File");
    menuBar.add(menu);
    menu.setMnemonic("File".charAt(0));
    menuItem = new JMenuItem("Open...");
    menu.add(menuItem);
    menuItem.setMnemonic("Open".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
        Event.CTRL_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        directoryTemplate = false;
        chooseFile();
      }
    });
    menuItem = new JMenuItem("Map Directory...");
    menuItem.setMnemonic("Directory".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
    menu.add(menuItem);
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        directoryTemplate = true;
        mapDirectoryTemplate();
      }
    });
    saveSettingsMenuItem = new JMenuItem("Save Settings...");
    menuItem = saveSettingsMenuItem;
    menu.add(menuItem);
    menuItem.setMnemonic("Save".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        Event.CTRL_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveSettings();
      }
    });
    menuItem.setEnabled(false);

    exportSelectedNodesMenuItem = new JMenuItem("Export Selected Nodes as TM3 format...");
    menuItem = exportSelectedNodesMenuItem;
    menu.add(menuItem);
    menuItem.setMnemonic("Export".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
        Event.CTRL_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportSelectedNodes();
      }
    });
    menuItem.setEnabled(false);

    printTreemapMenuItem = new JMenuItem("Print Treemap...");
    menuItem = printTreemapMenuItem;
    menu.add(menuItem);
    menuItem.setMnemonic("Print".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        Event.CTRL_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        filePrintTreemap();
      }
    });
    menuItem.setEnabled(false);
    printPanelMenuItem = new JMenuItem("Print Panel...");
    menuItem = printPanelMenuItem;
    menu.add(menuItem);
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        filePrintPanel();
      }
    });
    menuItem.setEnabled(false);
    menuItem = new JMenuItem("Exit");
    menu.add(menuItem);
    // Index 1 gives the mnemonic 'x'.
    menuItem.setMnemonic("Exit".charAt(1));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileExit();
      }
    });
    // The first insert puts a separator at index 4, after Open, Map Directory, Save and Export.
    // That shifts Print Treemap to 5, Print Panel to 6 and Exit to 7, so the second insert at 7
    // places a separator just before Exit.
    menu.insertSeparator(4);
    menu.insertSeparator(7);
  }

  /**
   * Each item opens an HTML page in showHelpFile at the given dialog size. The Shift accelerators
   * here share keys with Ctrl accelerators in the File menu (D, for example) but do not clash,
   * because the modifiers differ.
   */
  void setupHelpMenu(JMenuBar menuBar) {
    JMenuItem menuItem;
    JMenu helpMenu = new JMenu("Help");
    menuBar.add(helpMenu);
    helpMenu.setMnemonic("Help".charAt(0));
    menuItem = new JMenuItem("About Treemap 4.0...");
    helpMenu.add(menuItem);
    menuItem.setMnemonic("About".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
        Event.SHIFT_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showHelpFile("About Treemap 4.0", "aboutp.html", 800, 600);
      }
    });
    menuItem = new JMenuItem("Quick reference...");
    helpMenu.add(menuItem);
    menuItem.setMnemonic("Quick".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
        Event.SHIFT_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showHelpFile("Quick Reference", "qref.html", 800, 600);
      }
    });
    menuItem = new JMenuItem("Demo files...");
    helpMenu.add(menuItem);
    menuItem.setMnemonic("Demo".charAt(0));
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
        Event.SHIFT_MASK));
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showHelpFile("Demo Files", "demo.html", 800, 600);
      }
    });
    menuItem = new JMenuItem("About Treemap...");
    helpMenu.add(menuItem);
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showHelpFile("About Treemap", "aboutt.html", 550, 400);
      }
    });
    // The separator at 1 follows the first About item. After that insert, Quick sits at 2, Demo at
    // 3 and the last About at 4, so the separator at 4 goes just before the last About item.
    helpMenu.insertSeparator(1);
    helpMenu.insertSeparator(4);
  }

  /**
   * The colour items only store highlightColor, and the title item stays disabled until a load
   * enables it. Both check boxes start disabled, and changeOptions enables them in application
   * mode once a map exists.
   */
  void setupOptionsMenu(JMenuBar menuBar) {
    optionsMenu = new JMenu("Options");
    menuBar.add(optionsMenu);
    optionsMenu.setMnemonic("Options".charAt(0));
    setTitleMenuItem = new JMenuItem("Set Treemap Title");
    setTitleMenuItem.setActionCommand("Title");
    // The action command "Title" supplies the mnemonic 'T'.
    setTitleMenuItem.setMnemonic(setTitleMenuItem.getActionCommand().charAt(0));
    setTitleMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
        Event.CTRL_MASK));
    setTitleMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String title =
            JOptionPane.showInputDialog("Enter title for Treemap");
        // A null result comes from Cancel and leaves the title unchanged; an empty string is still
        // passed on to the model.
        if (title != null)
          model.setTitle(title);
      }
    });
    setTitleMenuItem.setEnabled(false);
    colorMenu = new JMenu("Set Path Highlighting color");
    colorMenu.setMnemonic("Path".charAt(0));
    Orange = new JMenuItem("Orange");
    Orange.setMnemonic("Orange".charAt(0));
    colorMenu.add(Orange);
    Orange.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.SHIFT_MASK));
    Orange.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        highlightColor = Color.ORANGE;
      }
    });
    Blue = new JMenuItem("Blue");
    colorMenu.add(Blue);
    Blue.setMnemonic("Blue".charAt(0));
    Blue.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.SHIFT_MASK));
    Blue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        highlightColor = Color.blue;
      }
    });
    Green = new JMenuItem("Green");
    colorMenu.add(Green);
    Green.setMnemonic("Green".charAt(0));
    Green.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.SHIFT_MASK));
    Green.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        highlightColor = Color.GREEN;
      }
    });
    Other = new JMenuItem("Other..");
    colorMenu.add(Other);
    Other.setMnemonic("Other".charAt(0));
    Other.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.SHIFT_MASK));
    Other.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // JColorChooser.showDialog returns null on cancel, so cancelling sets highlightColor to
        // null.
        highlightColor = JColorChooser.showDialog(null, "Choose Color", Color.CYAN);
      }
    });
    optionsMenu.add(colorMenu);
    optionsMenu.add(setTitleMenuItem);

    // Starts checked but disabled. Each change is forwarded to model.setVisiblePopUp, and setPopUp
    // and getPopUp below read and write this same box.
    popUpVisibleCheck = new JCheckBox("Enable pop-up features", true);
    optionsMenu.add(popUpVisibleCheck);
    popUpVisibleCheck.setEnabled(false);
    popUpVisibleCheck.setMnemonic("Popup".charAt(0));
    popUpVisibleCheck.setToolTipText(
        "Pop up the label, size, and color attribute values for the node under the cursor.");
    popUpVisibleCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          model.setVisiblePopUp(true);
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
          model.setVisiblePopUp(false);
        }
      }
    });
    // Checking the box asks for an interval and whether to confirm each reload, then starts the
    // timer. Unchecking the box, or any path that sets it back to false, runs the DESELECTED
    // branch.
    reloadCheck = new JCheckBox("Reload Data File", false);
    reloadCheck.setToolTipText("Reloads data after every x seconds, and disables save settings");
    optionsMenu.add(reloadCheck);
    reloadCheck.setEnabled(false);
    reloadCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Clears the Options menu's selected state before any dialog opens.
        optionsMenu.setSelected(false);

        if (e.getStateChange() == ItemEvent.SELECTED) {
          String data = JOptionPane.showInputDialog("Number of seconds to reload the datafile (1 - 3600):");
          // A null answer means the input dialog was cancelled. Unchecking the box inside this
          // listener fires the listener again with DESELECTED, which also re-enables Save
          // Settings.
          if (data == null) {
            reload = false;
            reloadCheck.setSelected(reload);
            return;
          }
          reload = true;
          Confirm = false;
          Object[] options = {"Yes", "No"};
          int confirm = JOptionPane.showOptionDialog(null,
              "Do you want to confirm before reloading the data file",
              "Notice", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
              null, options, options[0]);
          // showOptionDialog returns the index of the chosen option. "Yes" is index 0, which
          // equals OK_OPTION; "No" (1) or closing the dialog (-1) leaves Confirm false.
          if (confirm == JOptionPane.OK_OPTION) {
            Confirm = true;
          }

          // Text that is not a number counts as zero. Only a positive count starts the timer;
          // otherwise reload is turned off again. For example, 30 gives a delay of 30 x 1000 = 30000 ms.
          int seconds = 0;
          try {
            seconds = Integer.parseInt(data);
          } catch (NumberFormatException nfe) {
            seconds = 0;
          }
          if (seconds > 0) {
            if (timer == null) {
              timer = new Timer(TIMER_DELAY_SECONDS * seconds, reloadFilePerformer);
            } else {
              timer.setDelay(TIMER_DELAY_SECONDS * seconds);
            }
            timer.start();
            // Saving settings is disabled while timed reloading runs; the DESELECTED branch
            // restores it.
            saveSettingsMenuItem.setEnabled(false);
          } else {
            reload = false;
            reloadCheck.setSelected(reload);
          }
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
          // Unchecking clears the flag and restores Save Settings. The timer keeps firing, and
          // reloadFilePerformer does nothing while reload is false.
          reload = false;
          saveSettingsMenuItem.setEnabled(reloadCheck.isEnabled());
        }
      }
    });
  }

  /**
   * Runs on the event thread at each timer tick and reloads the current file through fileOpen,
   * which rebuilds the model and views. In the confirm dialog, "Continue" is index 0, which equals
   * OK_OPTION; "Cancel" or closing the dialog stops reloading and unchecks the box.
   */
  ActionListener reloadFilePerformer = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (reload) {
        if (Confirm) {
          Object[] options = {"Continue", "Cancel"};
          int confirm = JOptionPane.showOptionDialog(null,
              "Reload the data file",
              "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
              null, options, options[0]);
          if (confirm == JOptionPane.OK_OPTION) {
            fileOpen(file, null);
          } else {
            reload = false;
            reloadCheck.setSelected(reload);
          }

        } else {
          fileOpen(file, null);
        }
      }
    }
  };

  /**
   * The window is resized to the page's imageable area plus 10 wide and 50 tall; for example,
   * 468x648 becomes 478x698. The divider at 1.0 gives the whole width to the treemap. Painting
   * before and after moving the divider lays the content out at the new size, so print() draws
   * that layout. The window keeps the page size afterwards, even if the print dialog is cancelled.
   */
  void filePrintTreemap() {

    PrinterJob pj = PrinterJob.getPrinterJob();
    PageFormat pf = new PageFormat();
    PageFormat originalPf = pf; // save a reference to original
    pf = pj.pageDialog(pf);
    if (pf == originalPf) {
      // The user clicked the Cancel button.
      // There is not need to print the treemap panel.
      return;
    }
    // Set the window size to match the imageable area of the page.
    int wPage = 0;
    int hPage = 0;
    wPage = (int) pf.getImageableWidth();
    hPage = (int) pf.getImageableHeight();
    hPage = hPage + 50;
    wPage = wPage + 10;
    setSize(wPage, hPage);
    paintAll(getGraphics());
    if (mainSplitPane != null) {
      mainSplitPane.setDividerLocation(1.0);
    }
    paintAll(getGraphics());
    pj.setPrintable(this, pf);

    // A false result from the print dialog means the user cancelled, so nothing is sent; printer
    // errors are only written to standard output.
    if (pj.printDialog()) {
      try { // Print the job

        pj.print();
      }

      catch (PrinterException pe) {
        System.out.println(pe);
      }
    }
  }

  /**
   * Mirrors filePrintTreemap, except that the divider at 0.0 hands the width to the side panel
   * with the node details and controls.
   */
  void filePrintPanel() {

    PrinterJob pj = PrinterJob.getPrinterJob();
    PageFormat pf = new PageFormat();
    PageFormat originalPf = pf; // save a reference to original
    pf = pj.pageDialog(pf);
    if (pf == originalPf) {
      // The user clicked the Cancel button.
      // There is not need to print the treemap panel.
      return;
    }
    // Set the window size to match the imageable area of the page.
    int wPage = 0;
    int hPage = 0;
    wPage = (int) pf.getImageableWidth();
    hPage = (int) pf.getImageableHeight();
    hPage = hPage + 50;
    wPage = wPage + 10;
    setSize(wPage, hPage);
    paintAll(this.getGraphics());
    if (mainSplitPane != null) {
      mainSplitPane.setDividerLocation(0.0);
    }
    paintAll(getGraphics());
    pj.setPrintable(this, pf);

    if (pj.printDialog()) {
      try { // Print the job
        pj.print();
      }

      catch (PrinterException pe) {
        System.out.println(pe);
      }
    }
  }

  /**
   * Produces exactly one page: index 0 is drawn, and any other index reports NO_SUCH_PAGE. Only
   * the content pane is painted, without the menu bar or scaling, which is why the print methods
   * first resize the window to roughly the imageable area.
   */
  public int print(Graphics g, PageFormat pf, int pageIndex) {
    // There are no more pages
    if (pageIndex != 0) {
      return NO_SUCH_PAGE;
    }

    // User (0,0) is typically outside the imageable area, so we must
    // translate by the X and Y values in the PageFormat to avoid clipping
    Graphics2D g2 = (Graphics2D) g;
    g2.translate(pf.getImageableX(), pf.getImageableY());

    // Now we perform our rendering
    this.getContentPane().paint(g2);

    // Tell the caller that this page is part of the printed document
    return PAGE_EXISTS;
  }

  /**
   * Acts only when isApplication is true. Callers pass applet == null, so in applet mode these
   * items, which are never created there, are not touched.
   */
  void changeOptions(boolean isApplication, boolean value) {
    if (isApplication) {
      printPanelMenuItem.setEnabled(value);
      printTreemapMenuItem.setEnabled(value);
      saveSettingsMenuItem.setEnabled(value);
      setTitleMenuItem.setEnabled(value);
      exportSelectedNodesMenuItem.setEnabled(value);
      popUpVisibleCheck.setEnabled(value);
      reloadCheck.setEnabled(value);
    }
  }

  /**
   * A failed close is printed and otherwise ignored, so callers can close on every path without
   * their own try block.
   */
  private static void closeReader(Reader reader) {
    try {
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the file field first, so reloads and the title use it. It then disables the menus, opens
   * a stream, picks a loader by extension, builds the views around the new model, applies any
   * settings, optionally selects a node, and finally re-enables the menus. Any early return below
   * leaves the menu items disabled.
   */
  void fileOpen(File file, String node) {

    this.file = file;
    URL url = null;

    BufferedReader bufferedReader = null;

    try {
      url = getURLForFile(file);
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
    }
    // This will turn off the printing options untilt the file is mapped
    changeOptions(applet == null, false);
    try {
      bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
    }

    catch (IOException fnfe) {
      try {
        //fall back to the file in the data directory
        url = (new File("data" + File.separator + file)).toURL();
        bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
      }

      catch (IOException e) {
        JOptionPane.showMessageDialog(this,
            "The file \"" + file.toString() + "\" is not found.\n" +
            "Please make sure that the file is in the data directory.", "Notice",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    boolean loadSettings = false;
    model = null;

    try {
      String fileName = file.getName();
      // This name is reserved for the settings that mapDirectoryTemplate reads itself, so opening
      // it directly ends with its message shown.
      if (file.getName().equals("Directory_Settings.tms")) {
        throw new IOException("Directory_Settings.tms is used only for loading the settings.\n" +
            "Please select the Map Directory from  the File menu for \n" +
            "mapping the directories. For more information, please refer\n the Treemap 4.0 documentation.");
      }
      // A .tms file starts with three header lines. Line one is "true" for directory settings,
      // which mapDirectorySettings continues reading from line two. Otherwise line two names the
      // data file and line three is skipped, leaving the reader at the settings that readSettings
      // consumes after the views exist.
      if (fileName.endsWith(".tms")) {
        String directory = bufferedReader.readLine().trim();
        if (directory.equals("true")) {
          mapDirectorySettings(bufferedReader);
          closeReader(bufferedReader);
          return;
        }
        String dataFileName = bufferedReader.readLine().trim();
        bufferedReader.readLine(); // skip the following line

        File dataFile = new File(dataFileName);
        URL dataUrl = null;
        // In the application, the data file is resolved beside the settings file; for example,
        // data/a.tms naming a.tm3 gives data/a.tm3. In applet mode the bare name is passed on.
        if (applet == null) {
          dataFile = new File(file.getParentFile(), dataFileName);
        }
        dataUrl = getURLForFile(dataFile);

        if (dataFileName.endsWith(".tm3") || dataFileName.endsWith(".txt")) {
          model = new TreemapModel(dataUrl, this, dataFileName, controlPanel);
          loadSettings = true;
        } else {
          throw new IOException("Treemap 4.0 cannot load " + dataFileName.substring(dataFileName.lastIndexOf('.')));
        }
      } else if (fileName.endsWith(".tm3") || fileName.endsWith(".txt")) {

        model = new TreemapModel(url, this, fileName, controlPanel);
      } else if (fileName.endsWith(".tm2")) {
        throw new IOException("Treemap 4.0 cannot load " + fileName.substring(fileName.lastIndexOf('.')) + " files");
      } else {
        throw new IOException("Treemap 4.0 cannot load \"" + fileName + "\": the file extension must be tms, tm3 or txt");
      }
    }

    catch (ProtocolException e) {
      closeReader(bufferedReader);
      return;
    }

    catch (IOException e) {
      e.printStackTrace();
      closeReader(bufferedReader);
      // A non-empty message, such as those thrown above, is shown as is; an empty message falls
      // back to the generic format notice.
      if (!e.getMessage().equals("")) {
        JOptionPane.showMessageDialog(this,
            e.getMessage(), "Notice", JOptionPane.ERROR_MESSAGE);
        return;
      }
      JOptionPane.showMessageDialog(this,
          "The program could not read the file \"" + file.toString() +
          "\".  Please check the file format.", "Notice",
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    // All views share one model. Node clicks on the treemap feed the attribute table, and the
    // ControlPanel is built last because it needs both the model and the treemap.
    treemap = new Treemap(model, popUp);

    attributePanel = new AttributePanel(model);
    attributePanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
        "Details of selected node"), BorderFactory.createEmptyBorder(0, 3, 3,
        3)),
        new LineBorder(Color.black)));

    treemap.addNodeClickListener(attributePanel.getTable());

    controlPanel = new ControlPanel(model, treemap, this);
    // The minimum height of 5 lets the side divider squeeze the control panel almost shut.
    controlPanel.setMinimumSize(new Dimension(Integer.MIN_VALUE, 5));
    model.setPanel(controlPanel);
    // Create the side split pane
    JSplitPane sideSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        attributePanel,
        controlPanel);
    sideSplitPane.setDividerLocation(150);
    sideSplitPane.setOneTouchExpandable(true);
    // Removes the placeholder or the previous map's split pane, so only one main component is ever
    // in the content pane.
    if (mainComponent != null) {
      getContentPane().remove(mainComponent);
      mainComponent = null;
    }

    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treemap, sideSplitPane);
    // The treemap gets the width minus 355, so 1910 leaves it 1555. A resize weight of 1.0 gives
    // all extra width from later window resizes to the treemap rather than to the side panel.
    mainSplitPane.setDividerLocation((int) treemapSize.getWidth() - 355);
    mainSplitPane.setPreferredSize(treemapSize);
    mainSplitPane.setOneTouchExpandable(true);
    mainSplitPane.setResizeWeight(1.0);
    mainComponent = mainSplitPane;

    getContentPane().add(mainComponent);
    model.addTreemapModelListener(treemap);

    // The same reader still sits just after the .tms header, so the settings are read from there
    // before it is closed.
    if (loadSettings) {
      model.readSettings(bufferedReader);
      model.updateAggregateFunction();
    }
    closeReader(bufferedReader);

    setTreemapTitle();
    // The glass-pane pop-up is sized to the treemap component.
    popUp.setSize(treemap.getSize());
    pack();

    // The name comes from the second command-line argument; a match is selected as if left-clicked
    // and shown in the attribute table, and an unknown name is ignored.
    if (node != null) {
      TreemapNode tmNode = model.findNode(node);
      if (tmNode != null) {
        treemap.handleSingleLeftNodeClick(tmNode);
        attributePanel.getTable().setNodeClicked(tmNode);
      }
    }

    // The mapping is done, turn on all the menu options
    changeOptions(applet == null, true);
    // While timed reloading is on, each reload would otherwise re-enable Save Settings through
    // changeOptions.
    if (applet == null && reload) {
      saveSettingsMenuItem.setEnabled(false);
    }
  }

  /**
   * The title shows the path, the program name and the load time: HH gives a 24-hour clock and
   * MM/dd/yyyy gives month, day and year, both in the default time zone.
   */
  void setTreemapTitle() {
    /* Put the current time stamp into the window title */
    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
    String DATE_FORMAT = "HH:mm:ss";
    String DATE_FORMAT2 = "MM/dd/yyyy";
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT2);

    sdf.setTimeZone(TimeZone.getDefault());
    sdf2.setTimeZone(TimeZone.getDefault());
    this.setTitle(this.file.toString() + " - " + TITLE_STRING + "           " +
        " Data File loaded at " +
        sdf.format(cal.getTime()) + " on " + sdf2.format(cal.getTime()));
  }

  /**
   * Logs a normal exit before ending the JVM with status 0.
   */
  void fileExit() {
    writeExitMessage();
    System.exit(0);
  }

  /**
   * Writes one fixed line to the log, then flushes and closes it. Any failure, including a null or
   * already-closed writer, is printed and the method returns normally, so fileExit still exits.
   */
  void writeExitMessage() {
    try {
      writeExitMessage.write("TreemapProgram exits normally");
      writeExitMessage.flush();
      writeExitMessage.close();
    } catch (Exception e) {

      e.printStackTrace();
    }

    return;
  }

  /**
   * A cancelled chooser returns before anything changes. The local file shadows the field, so the
   * field, the reload source and the saved-settings default keep their previous values. No
   * settings are read, and the export, pop-up and reload items are not toggled.
   */
  void mapDirectory() {

    File file = null;
    JFileChooser dirChooser = new JFileChooser();

    dirChooser.addChoosableFileFilter(new DirFileFilter());
    dirChooser.setApproveButtonText("Map Selected");
    dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = dirChooser.showOpenDialog(this);

    if (returnVal != JFileChooser.APPROVE_OPTION) {
      return;
    }

    printPanelMenuItem.setEnabled(false);
    printTreemapMenuItem.setEnabled(false);
    saveSettingsMenuItem.setEnabled(false);
    setTitleMenuItem.setEnabled(false);
    file = dirChooser.getSelectedFile();
    model = null;

    try {
      model = new TreemapModel(file, this, controlPanel);
    }

    catch (IOException e) {
      JOptionPane.showMessageDialog(this,
          "The program could not map the directory \"" + file.toString() +
          "\".", "Notice", JOptionPane.ERROR_MESSAGE);
      return;
    }

    treemap = new Treemap(model, popUp);

    attributePanel = new AttributePanel(model);

    treemap.addNodeClickListener(attributePanel.getTable());

    controlPanel = new ControlPanel(model, treemap, this);
    JSplitPane sideSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        attributePanel,
        controlPanel);
    sideSplitPane.setDividerLocation(150);
    sideSplitPane.setOneTouchExpandable(true);
    if (mainComponent != null) {
      getContentPane().remove(mainComponent);
      mainComponent = null;
    }
    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treemap,
        sideSplitPane);
    // Unlike fileOpen, the divider comes from the frame's current width minus 355.
    mainSplitPane.setDividerLocation((int) getSize().getWidth() - 355);
    mainSplitPane.setPreferredSize(treemapSize);
    mainSplitPane.setOneTouchExpandable(true);
    mainSplitPane.setResizeWeight(1.0);
    mainComponent = mainSplitPane;
    getContentPane().add(mainComponent);
    model.addTreemapModelListener(treemap);
    setTitle(file.toString() + " - " + TITLE_STRING);
    model.setControlPanel(controlPanel);
    pack();
    printPanelMenuItem.setEnabled(true);
    printTreemapMenuItem.setEnabled(true);
    saveSettingsMenuItem.setEnabled(true);
    setTitleMenuItem.setEnabled(true);
  }

  /**
   * In the application, the page comes from a file URL relative to the working directory's
   * resources folder. A failed load shows a notice, but the dialog still opens empty. The dialog
   * is centred on treemapSize; for example, 1910x1000 with 800x600 gives (555, 200). Validation
   * and focus are deferred until after the dialog is shown.
   */
  public void showHelpFile(String title, String fileName, int width,
      int height) {

    final JDialog helpDialog = new JDialog(this, title);
    JEditorPane contents = new JEditorPane();

    contents.setEditable(false);

    try {
      if (applet != null) {
        contents.setPage(applet.getURLForResource(fileName));
      } else {
        contents.setPage(new URL("file:resources/" + fileName));
      }
    }

    catch (IOException io) {
      JOptionPane.showMessageDialog(this,
          "Error retrieving specified URL", "Bad URL",
          JOptionPane.ERROR_MESSAGE);
    }

    contents.setMinimumSize(new Dimension(width, height));
    contents.setPreferredSize(new Dimension(width, height));
    helpDialog.getContentPane().add(new JScrollPane(contents));
    helpDialog.setLocation((treemapSize.width-width)/2, (treemapSize.height-height)/2);
    helpDialog.pack();
    helpDialog.setVisible(true);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        helpDialog.validate();
        helpDialog.requestFocus();
      }
    });
  }


  public AttributePanel getAttributePanel() {
    return attributePanel;
  }

  /**
   * Called from fileOpen after line one of a .tms file read "true"; the reader is positioned at
   * line two. Any existing map is first swapped for a blank panel of the same size and shown, so
   * the old map disappears before the folder is scanned. fileOpen closes the reader after this
   * method returns.
   */
  void mapDirectorySettings(BufferedReader bufferedReader) {
    if (mainSplitPane != null) {
      treemapSize = mainSplitPane.getSize();
      getContentPane().remove(mainComponent);
      mainComponent = new JPanel();
      ((JPanel) mainComponent).setPreferredSize(treemapSize);
      mainComponent.setBackground(java.awt.Color.white);
      getContentPane().add(mainComponent);
      validate();
      pack();
      setVisible(true);
    }
    File file = null;
    printPanelMenuItem.setEnabled(false);
    printTreemapMenuItem.setEnabled(false);
    saveSettingsMenuItem.setEnabled(false);
    setTitleMenuItem.setEnabled(false);

    try {
      String dataFileName = bufferedReader.readLine().trim();
      // Line two is the folder path, used as written rather than relative to the .tms file; line
      // three is skipped so readSettings starts at the settings.
      bufferedReader.readLine();
      file = new File(dataFileName);
    }

    catch (IOException e) {
      // This message names the .tms file held in the field, because the folder path could not be
      // read.
      JOptionPane.showMessageDialog(this,
          "The program could not read the file \"" + this.file.toString() +
          "\".  Please check the file format.", "Notice",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      model = null;
      model = new TreemapModel(file, this, controlPanel);
    }

    catch (IOException e) {
      JOptionPane.showMessageDialog(this,
          "The program could not read the file \"" + file.toString() +
          "\".  Please check the file format.", "Notice",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    treemap = new Treemap(model, popUp);
    attributePanel = new AttributePanel(model);
    treemap.addNodeClickListener(attributePanel.getTable());
    controlPanel = new ControlPanel(model, treemap, this);

    JSplitPane sideSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        attributePanel,
        controlPanel);
    sideSplitPane.setDividerLocation(150);
    sideSplitPane.setOneTouchExpandable(true);

    if (mainComponent != null) {
      getContentPane().remove(mainComponent);
      mainComponent = null;
    }

    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treemap,
        sideSplitPane);
    mainSplitPane.setDividerLocation((int) getSize().getWidth() - 355);
    mainSplitPane.setPreferredSize(treemapSize);
    mainSplitPane.setOneTouchExpandable(true);
    mainSplitPane.setResizeWeight(1.0);
    mainComponent = mainSplitPane;
    getContentPane().add(mainComponent);
    model.addTreemapModelListener(treemap);
    setTitle(file.toString() + " - " + TITLE_STRING);

    try {
      model.setControlPanel(controlPanel);
      // Continues on the same reader, so the settings following the three header lines apply to
      // the freshly built folder model.
      model.readSettings(bufferedReader);
      // The model's progress window is disposed once the settings are applied, or when reading
      // them fails. Any failure is reported.
      model.progress.dispose();
    } catch (Exception e) {
      model.progress.dispose();
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,
          "The program could not map the directory \"" + file.toString() +
          "\".", "Notice", JOptionPane.ERROR_MESSAGE);
    }

    pack();
    printPanelMenuItem.setEnabled(true);
    printTreemapMenuItem.setEnabled(true);
    saveSettingsMenuItem.setEnabled(true);
    setTitleMenuItem.setEnabled(true);
    // A settings-driven folder load turns the reload flag off.
    reload = false;
  }

  /**
   * Clears any existing map to a blank panel before asking for a folder, so a cancel leaves that
   * blank panel in place. On approval the folder becomes the file field, the views are built, and
   * the fixed settings file Directory_Settings.tms from the data folder is applied.
   */
  public void mapDirectoryTemplate() {
    if (mainSplitPane != null) {
      treemapSize = mainSplitPane.getSize();
      getContentPane().remove(mainComponent);
      mainComponent = new JPanel();
      ((JPanel) mainComponent).setPreferredSize(treemapSize);
      mainComponent.setBackground(java.awt.Color.white);
      getContentPane().add(mainComponent);
      validate();
      pack();
      setVisible(true);
    }
    JFileChooser dirChooser = new JFileChooser();

    dirChooser.addChoosableFileFilter(new DirFileFilter());
    dirChooser.setApproveButtonText("Map Selected");
    dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    int returnVal = dirChooser.showOpenDialog(this);
    if (returnVal != JFileChooser.APPROVE_OPTION) {
      return;
    }
    printPanelMenuItem.setEnabled(false);
    printTreemapMenuItem.setEnabled(false);
    saveSettingsMenuItem.setEnabled(false);
    setTitleMenuItem.setEnabled(false);

    file = dirChooser.getSelectedFile();

    model = null;

    try {
      // A folder that no longer exists gets its own message instead of the general mapping
      // failure.
      if (!file.exists()) {
        throw new java.io.FileNotFoundException();
      }
      model = new TreemapModel(file, this, controlPanel);
    }
    catch (FileNotFoundException fnfe) {
      JOptionPane.showMessageDialog(this,
          "Treemap fails to proceed with \"Map Directory\" request...\n" +
          "Selected Directory: \"" + file.toString() +
          "\" does not exist.", "Notice", JOptionPane.ERROR_MESSAGE);
      return;
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(this,
          "The program could not map the directory \"" + file.toString() +
          "\".", "Notice", JOptionPane.ERROR_MESSAGE);
      return;
    }

    treemap = new Treemap(model, popUp);
    attributePanel = new AttributePanel(model);
    treemap.addNodeClickListener(attributePanel.getTable());
    controlPanel = new ControlPanel(model, treemap, this);
    JSplitPane sideSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        attributePanel,
        controlPanel);
    sideSplitPane.setDividerLocation(150);
    sideSplitPane.setOneTouchExpandable(true);

    if (mainComponent != null) {
      getContentPane().remove(mainComponent);
      mainComponent = null;
    }
    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treemap,
        sideSplitPane);
    mainSplitPane.setDividerLocation((int) getSize().getWidth() - 355);
    mainSplitPane.setPreferredSize(treemapSize);
    mainSplitPane.setOneTouchExpandable(true);
    mainSplitPane.setResizeWeight(1.0);
    mainComponent = mainSplitPane;

    getContentPane().add(mainComponent);
    model.addTreemapModelListener(treemap);
    setTitle(file.toString() + " - " + TITLE_STRING);
    model.setControlPanel(controlPanel);

    FileReader fileReader = null;
    try {
      // This local shadows the boolean field of the same name.
      File directoryTemplate = new File("Directory_Settings.tms");
      // The directory template is always read from the "data" folder.
      // Its three header lines are skipped before the settings.
      fileReader = new FileReader(new File("data" + File.separator + directoryTemplate));
      BufferedReader bufferedReader = new BufferedReader(fileReader);
      bufferedReader.readLine();
      bufferedReader.readLine();
      bufferedReader.readLine();
      model.readSettings(bufferedReader);
      // An interrupted settings read is turned into an exception, so it shares the failure notice
      // below.
      if (model.isInterrupted()) {
        throw new IOException();
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(this,
          "The program could not map the directory \"" + file.toString() +
          "\".", "Notice", JOptionPane.ERROR_MESSAGE);
    }
    finally {
      // The progress window is disposed and the reader closed on every path, whether the settings
      // applied or failed.
      model.progress.dispose();
      if (fileReader != null) {
        closeReader(fileReader);
      }
    }
    // Returns keyboard focus to the root pane, so the window's shortcuts work after the dialogs
    // have closed.
    getRootPane().requestFocus(true);
    pack();
    printPanelMenuItem.setEnabled(true);
    printTreemapMenuItem.setEnabled(true);
    saveSettingsMenuItem.setEnabled(true);
    setTitleMenuItem.setEnabled(true);
    reload = false;
  }

  /**
   * Copies the first non-blank line of run.bat in the working directory with the file name
   * appended, then a newline and the next non-blank line. For example, "java Prog" and "a.tms"
   * give "java Prog a.tms". Both streams are closed at the end, and any exception is printed.
   */
  void createBatFile(BufferedWriter writer, String filename) {
    try {
      BufferedReader reader = new BufferedReader(new FileReader(new File("run.bat")));
      String commandLine = reader.readLine();
      while (commandLine.trim().length() == 0) {
        commandLine = reader.readLine();
      }
      writer.write(commandLine + " " + filename);
      writer.newLine();
      commandLine = "";
      while (commandLine != null && commandLine.trim().length() == 0) {
        commandLine = reader.readLine();
      }
      writer.write(commandLine);
      writer.flush();
      writer.close();
      reader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The default name removes the last four characters of the mapped path and adds .tms; for
   * example, data/election.tm3 becomes data/election.tms. Folder mappings default to
   * data/Directory_Settings.tms instead.
   */
  void saveSettings() {
    fileSaveChooser.setFileFilter(new SaveFileFilter());
    /* Ensure that a default name for the settings is present in the
       file chooser.  If we're mapping a file, the default is that
       file's name with a .tms extension.  If we're mapping a
       directory, the default is "Directory_Settings.tms" in the
       data directory. */
    String filename;
    if (!model.directoryMappingData) {
      filename = this.file.getPath();
      filename = filename.substring(0, filename.length() - 4);
      filename += ".tms";
      fileSaveChooser.setSelectedFile(new File(filename));
    } else {
      filename = "Directory_Settings.tms";
      fileSaveChooser.setSelectedFile(new File("data" + File.separator + filename));
    }

    int returnVal = fileSaveChooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fileSaveChooser.getSelectedFile();

      filename = file.getPath();
      // ".tms" is appended only when it appears nowhere in the path; "out" becomes out.tms, while
      // "a.tms.bak" is kept as typed.
      if (filename.lastIndexOf(".tms") < 0) {
        filename = filename.concat(".tms");
        file = new File(filename);
      }
      try {
        model.writeSettings(
            new BufferedWriter(
            new FileWriter(file)));
      }

      catch (IOException ioe) {
        JOptionPane.showMessageDialog(this,
            "The program could not write to the file \"" + file.toString() +
            "\".", "Notice", JOptionPane.ERROR_MESSAGE);
        ioe.printStackTrace();
      }
    }
  }

  /**
   * The name check accepts "tm3" anywhere in the lower-cased name, and its warning does not stop
   * the export. The output file is opened only after the selection turns out non-empty, so an
   * empty selection creates no file and shows the message instead.
   */
  void exportSelectedNodes() {
    int returnVal = fileExportChooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fileExportChooser.getSelectedFile();
      if (file != null) {
        if (file.getName().toLowerCase().indexOf("tm3") == -1) {
          JOptionPane.showMessageDialog(this,
              "Treemaps could not proceed with EXPORTING selected nodes.\n" +
              "Please make sure that the choosen filename ends with TM3 (i.e., ELECTION.TM3)",
              "Notice", JOptionPane.ERROR_MESSAGE);
        }

        try {
          Vector ID = new Vector();
          treemap.exportSelectedNodes(ID);
          if (ID.size() == 0) {
            throw new IOException("Treemaps could not proceed with EXPORTING selected nodes.\n"
                + "To support task extraction, please verify that nodes are properly selected.");
          }
          BufferedWriter writer = new BufferedWriter(new FileWriter(file));
          model.writeExport(ID, writer);
          System.out.println("TreeMap Program: " + " Export .... ");
        }

        catch (IOException ioe) {
          JOptionPane.showMessageDialog(this,
              ioe.getMessage(),
              "Notice", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  /**
   * Sets the same box the Options menu shows; the box fires its item listener only when the state
   * actually changes, and that listener forwards it to the model.
   */
  public void setPopUp(boolean b) {
    popUpVisibleCheck.setSelected(b);
  }

  public boolean getPopUp() {
    return popUpVisibleCheck.isSelected();
  }

  /**
  * Start the application.
  */
 public static void main(final String[] args) {

   // Logfile.txt is created in the working directory, replacing any previous contents, before the
   // window is scheduled. If opening it throws, the error is printed and no window is ever
   // created. The window is built later on the event thread, so treemapProgram stays null.
   TreemapProgram treemapProgram = null;
   try {
     writeExitMessage = new BufferedWriter(new FileWriter(new File("Logfile.txt")));
     // Built on the event thread: reading a directory pumps the event queue from this thread.
     SwingUtilities.invokeLater(new Runnable() {
       public void run() {
         new TreemapProgram(args);
       }
     });
   }

   catch (Exception e) {
     e.printStackTrace();
   }

 }

 /**
  * Caches the class object looked up by getURLForResource after its first call.
  */
 static Class treemapProgramClass;

}
