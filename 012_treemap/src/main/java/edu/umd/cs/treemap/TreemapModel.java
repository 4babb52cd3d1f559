/*
 * Holds a treemap's tree, its attribute tables and all display and filter settings, and keeps them
 * consistent as the user changes them. Data comes either from a data file through
 * TreemapFileReader or from a recursive scan of a directory. Both paths fill temporary leaf and
 * internal-node lists and then run commonConstructor2, which freezes the tree and builds the
 * sorted leaf arrays, bins, nominal tables, aggregates and colors. Later changes to filters,
 * hierarchy levels, size or color attributes recompute the affected node state in place and then
 * call notifyListeners, which does nothing while performNotification is false, as it is during
 * readSettings. Many methods also read or push values through controlPanel, so a panel must be
 * attached before they run.
 */
package edu.umd.cs.treemap;

import edu.umd.cs.treemap.io.TreemapFileReader;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.lang.reflect.Array;
import java.net.ProtocolException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The TreemapModel class holds the tree of nodes, the attributes of the data
 * and the display and filter settings of the treemap.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes", "all"})
public class TreemapModel {
    // keywords of the settings file
    static final String ABSOLUTE_NAME = "ABSOLUTE";
    // Each keyword string names one record of the settings file. readSettings maps it through a
    // Hashtable to the matching int code below, and writeSettings writes most of them followed by
    // a tab and the value.
    static final String FLIP_SLICE_AND_DICE_STRING = "FLIP_SLICE_AND_DICE";
    static final String PARTITIONING_METHOD_STRING = "PARTITIONING_METHOD";
    static final String USER_MAXIMUM_DEPTH_STRING = "USER_MAXIMUM_DEPTH";
    static final String NOMINAL_ATTRIBUTE = "NOMINAL_ATTRIBUTE";
    static final String NUMERICAL_ATTRIBUTE_USER_MINIMA_STRING =
            "NUMERICAL_ATTRIBUTE_USER_MINIMA";
    static final String NUMERICAL_ATTRIBUTE_USER_MAXIMA_STRING =
            "NUMERICAL_ATTRIBUTE_USER_MAXIMA";
    static final String LABEL_ATTRIBUTE_INDEX_STRING =
            "LABEL_ATTRIBUTE_INDEX";
    static final String SIZE_ATTRIBUTE_NUMERIC_INDEX_STRING =
            "SIZE_ATTRIBUTE_NUMERIC_INDEX";
    static final String COLOR_ATTRIBUTE_INDEX_STRING =
            "COLOR_ATTRIBUTE_INDEX";
    static final String USER_ROOT_STRING = "USER_ROOT";
    static final String NEGATIVE_COLOR_STRING = "NEGATIVE_COLOR";
    static final String ZERO_COLOR_STRING = "ZERO_COLOR";
    static final String POSITIVE_COLOR_STRING = "POSITIVE_COLOR";
    static final String AUTOHIDE_STRING = "AUTOHIDE";
    static final String VISIBLE_POPUP_STRING = "VISIBLE_POPUP";
    static final String DIRECTORY_MAPPING_DATA_STRING =
            "DIRECTORY_MAPPING_DATA";
    static final String FONT_SIZE_STRING = "FONT_SIZE";
    static final String BORDER_SIZE_STRING = "BORDER_SIZE";
    static final String NOMINAL_COLORS_STRING = "NOMINAL_COLORS";
    static final String ALL_NOMINAL_STRINGS_TO_COLORS_STRING =
            "ALL_NOMINAL_STRINGS_TO_COLORS";
    static final String END_SETTINGS_STRING = "END_SETTINGS";
    static final String LOG_COLOR_STRING = "LOG_COLOR";
    static final String HIGHLIGHTED_NODE_STRING = "HIGHLIGHTED_NODE";
    static final String TREEMAP_TITLE_STRING = "TREEMAP_TITLE";
    static final String HIDE_LEAF_LABEL_STRING = "HIDE_LEAF_LABEL";
    static final String SHOW_PATH_STRING = "SHOW_PATH";
    static final String HIGHLIGHT_COLOR_STRING = "HIGHLIGHT_COLOR";
    static final String NO_BORDER_STRING = "NO_BORDER";
    static final String AGGREGATE_FUNCTION_STRING =
            "AGGREGATE_FUNCTION";
    // These codes are only used as switch labels in readSettings, so they must stay distinct from
    // one another. The three codes for hierarchy history and the two binning blocks are registered
    // under literal strings rather than under string constants.
    static final int FLIP_SLICE_AND_DICE_KEYWORD = 1;
    static final int PARTITIONING_METHOD_KEYWORD = 2;
    static final int USER_MAXIMUM_DEPTH_KEYWORD = 3;
    static final int NUMERICAL_ATTRIBUTE_USER_MINIMA_KEYWORD = 4;
    static final int NUMERICAL_ATTRIBUTE_USER_MAXIMA_KEYWORD = 5;
    static final int LABEL_ATTRIBUTE_INDEX_KEYWORD = 6;
    static final int SIZE_ATTRIBUTE_NUMERIC_INDEX_KEYWORD = 7;
    static final int COLOR_ATTRIBUTE_INDEX_KEYWORD = 8;
    static final int USER_ROOT_KEYWORD = 9;
    static final int NEGATIVE_COLOR_KEYWORD = 10;
    static final int ZERO_COLOR_KEYWORD = 11;
    static final int POSITIVE_COLOR_KEYWORD = 12;
    static final int AUTOHIDE_KEYWORD = 13;
    static final int VISIBLE_POPUP_KEYWORD = 14;
    static final int DIRECTORY_MAPPING_DATA_KEYWORD = 15;
    static final int FONT_SIZE_KEYWORD = 16;
    static final int BORDER_SIZE_KEYWORD = 17;
    static final int NOMINAL_COLORS_KEYWORD = 18;
    static final int ALL_NOMINAL_STRINGS_TO_COLORS_KEYWORD = 19;
    static final int END_SETTINGS_KEYWORD = 20;
    static final int LOG_COLOR_KEYWORD = 21;
    static final int SQUARE_ROOT_COLOR_KEYWORD = 22;
    static final int HIGHLIGHTED_NODE_KEYWORD = 23;
    static final int TREEMAP_TITLE_KEYWORD = 24;
    static final int NOMINAL_ATTRIBUTE_KEYWORD = 28;
    static final int HIDE_LEAF_LABEL_KEYWORD = 29;
    static final int SHOW_PATH_KEYWORD = 30;
    static final int HIGHLIGHT_COLOR_KEYWORD = 31;
    static final int NO_BORDER_KEYWORD = 32;
    static final int AGGREGATE_FUNCTION_KEYWORD = 33;
    static final int HIERARCHY_HISTORY = 25;
    static final int BINNING_PROPERTIES = 26;
    static final int COLOR_BINNING_PROPERTIES = 27;
    // A hierarchy level with this value stands for each leaf's own default path; updateHierarchy
    // tests for it as -1 before looking up an attribute.
    static final int DEFAULT_HIERARCHY = -1;
    // Set to 127 divided by maximumDepth, so that calculateInternalColors spreads internal-node
    // greys from 128 at the root up to 255 at the deepest level.
    double intensityFactor = 0;
    // While false, both notifyListeners variants and notifyListenersFontBorder return at once.
    // readSettings clears it so the many setters it calls do not each trigger a repaint.
    private boolean performNotification = true;

    private boolean flipSliceAndDice = false;
    // Partitioning codes as stored in partitioningMethod and written as plain numbers to the
    // settings file.
    static final int SLICE_AND_DICE = 0;
    static final int SQUARIFIED = 1;
    static final int SQUARIFIED_STRIP = 2;
    private int partitioningMethod = SQUARIFIED; // partitioning method;

    // one of above

    static final String REGULAR_DELIMITERS = "\t\n\r\f";
    static final String STRING_DELIMITERS = "\t\n\r\f:\"";
    // Attribute type codes held in attributeTypes. initNumericallySortedNodes counts INTEGER and
    // FLOAT as numerical and STRING as nominal; DATE falls into neither group.
    public static final int INTEGER = 0;
    public static final int FLOAT = 1;
    public static final int STRING = 2;
    public static final int DATE = 3;

    static final int TREEMAP3_INPUT_FORMAT = 1;
    // Compares the boxed attribute values against the user minima and maxima in attributeFilter
    // and in the range setters.
    private final Comparator NUMBER_COMPARATOR = new NumberComparator();
    // A single shared comparator whose attribute index and number comparator are reset by
    // specifyTreemapNodeComparator, so every sort or binary search must follow a fresh call for
    // the attribute it works on.
    private final TreemapNodeComparator TREEMAP_NODE_COMPARATOR =
            new TreemapNodeComparator();
    private TreemapNode root = null;
    private ArrayList listeners = null;
    private ArrayList popUpEventListeners = null;

    // -1 if the tree is empty, 0 is there's one node, else greater than that.
    private int maximumDepth = 0;
    // Depth limit chosen by the user; it starts equal to maximumDepth and is read relative to the
    // user root when maximumDepthRelative is set.
    private int userMaximumDepth = 0;
    private int numberAttributes = 0;
    private int numberNumericalAttributes = 0;
    private int numberNominalAttributes = 0;
    // Index maps between absolute attribute positions and positions among numerical or nominal
    // attributes; a position of the other kind maps to INDEX_NONE. Filled by
    // initNumericallySortedNodes.
    private int[] numericalToAbsolute = null;
    private int[] absoluteToNumerical = null;
    private int[] nominalToAbsolute = null;
    private int[] absoluteToNominal = null;
    // User range per numerical index, held as the same boxed types as the data. Both start at the
    // smallest and largest value in the data, so at load every leaf passes.
    private Object[] numericalAttributeUserMinima = null;
    private Object[] numericalAttributeUserMaxima = null;
    // One flag per depth from 0 to maximumDepth; when a depth is switched off,
    // setDepthPassesFilter marks every node at that depth as failing.
    private boolean[] depthPassesFilter = null;
    // Flag per absolute attribute index. A flagged value is a day count that getDate turns into a
    // calendar date for hierarchy names and formatDate for display.
    private boolean[] dateAttribute = null;
    private String[] attributeNames = null;

    // attributeTypes contains the types of the attributes, one of the
    // above
    private int[] attributeTypes = null;

    // nodes contains all nodes, including the root.
    private ArrayList nodes = null;
    // Number of entries in nodes as read; updatePassesFiltersOfNodes loops over this many entries.
    private int numberNodes = 0;

    // Dynamic lists for leaves and internal nodes.
    private ArrayList tempLeaves = null;
    private ArrayList tempInternal = null;

    // The same information as above in the form of tables.
    private TreemapNode[] internalNodes = null;
    // Built from tempLeaves in commonConstructor2. The color helpers and filters address leaves by
    // their position in this array, so its order must not change after load.
    private TreemapNode leaves[] = null;

    // index markers for labelAttributeIndex
    static final int INDEX_NONE = -1;
    // Negative markers for labelAttributeIndex: INDEX_NONE for no label and INDEX_NAME for the
    // node name, which is the starting choice.
    static final int INDEX_NAME = -2;

    // index of the attributes displayed in main panel when it loads
    private int labelAttributeIndex = INDEX_NAME; // name is the default;
    private int sizeAttributeNumericIndex = -1;
    private int colorAttributeIndex = -1;

    // The secondary attributes start from the primary values at construction, which are both -1.
    int secondaryColorAttributeIndex = colorAttributeIndex;
    int secondarySizeAttributeNumericIndex = sizeAttributeNumericIndex;
    // Weight of the secondary attribute in the color and size blends; a color alpha of 0 uses the
    // primary color attribute alone.
    float sizeBlendAlpha = 0f;
    float colorBlendAlpha = 0f;

    // For numerical index j, the leaves sorted ascending by that attribute; the first and last
    // entries give the data minimum and maximum.
    private TreemapNode[][] numericallySortedNodes = null;
    private TreemapNode[][] depthSortedNodes = null; // TreemapNode[] for each depth
    // The list at position d collects the nodes found at depth d; only readDirectoryHelper fills
    // it, and initDepthSortedNodes turns it into depthSortedNodes.
    private ArrayList tempDepthSortedNodes = null; // used to build depthSortedNodes; ArrayLists for each depth

    // Node whose subtree is shown; set to root at load and after each hierarchy rebuild, and
    // changed by setUserRoot.
    private TreemapNode userRoot = null;

    //Default colors
    public static final Color NEGATIVE_COLOR = new Color(255, 0, 0);
    public static final Color ZERO_COLOR = new Color(0, 0, 0);
    public static final Color POSITIVE_COLOR = new Color(0, 255, 0);
    private Color negativeColor = new Color(255, 0, 0);
    private Color zeroColor = new Color(0, 0, 0);
    private Color positiveColor = new Color(0, 255, 0);

    private boolean autoHide = false;
    private boolean leafLabel = false;
    private boolean noBorder = false;

    public static final boolean DEFAULT_VISIBLE_POP_UP = true;
    private boolean visiblePopUp = DEFAULT_VISIBLE_POP_UP;
    private boolean browserControlCheck = false;

    //Nominal Colors
    private Color[][] nominalColors = null;
    // Number of distinct values per nominal index, used as loop bounds when selections and colors
    // are copied.
    int[] nominalLength;

    // Value-to-slot table of the nominal attribute chosen for coloring; switched by
    // setColorAttribute and setSecondaryColorAttribute.
    Hashtable nominalStringsToColors = null;
    Hashtable[] allNominalStringsToColors = null;
    // Largest distinct-value count over all nominal attributes, used by initNominalColors to size
    // every row of nominalColors.
    int maxDistinctNominal = 0;

    // Count of visible leaves, recounted by the filter and hide methods and shown through
    // controlPanel.setVisibleLabel.
    int visibleNodes = 0;
    boolean directoryMappingData = false;

    // Static, so every model shares one program reference and each constructor replaces it.
    static TreemapProgram treemapProgram = null;
    ControlPanel controlPanel = null;
    DefaultColor defaultcolor = new DefaultColor();

    private int fontSize = 12;
    private int borderSize = 3;
    // Next node ID to give out during a directory scan; readTreemap3 takes the reader's count
    // instead.
    private int idCount = 0;

    String fileName = null;
    // the data file the model was read from, reopened by writeExport
    URL inputUrl = null;

    // At most one of the two scales is on after setLogarithmicColor or setRootColor, since each
    // setter clears the other flag.
    boolean logarithmicColor = false;
    boolean rootColor = false;

    // ID of the highlighted node as written to the settings file; readSettings finds the node
    // again by this ID.
    int highlightedNodeID = 0;
    // Largest magnitude per numerical index, plain and after the logarithmic transform, filled by
    // calculateAbsolutes and chosen between by getAbsolute.
    double[] absolutes = null;
    double[] logarithmicAbsolutes = null; // added for log color
    // Passed to root.calculateSize as its last argument whenever sizes are recomputed.
    boolean absolute = true;

    // Nominal filter kinds: RANGESLIDER filters by a range of sorted value positions, the other
    // kinds by the per-value selection flags.
    static final int RANGESLIDER = 0;
    static final int CHECKBOX = 1;
    static final int RADIOBUTTON = 2;
    static final int ITEMSLIDER = 3;
    static final int INDEX_COUNT = -3;

    /*
     * Names and codes of the aggregate functions.
     */
    static final String abbrAggregateFunction[] = {"None", "Average ", "Weighted_Average", "Minimum ", "Maximum "};
    static final int AGGREGATE_FUNCTION_NONE = 0;
    static final int AGGREGATE_FUNCTION_AVG = 1;
    static final int AGGREGATE_FUNCTION_MIN = 3;
    static final int AGGREGATE_FUNCTION_MAX = 4;
    static final int AGGREGATE_FUNCTION_WEIGHTEDAVG = 2;
    // Aggregate code per numerical index; initNumericallySortedNodes sets each entry to
    // AGGREGATE_FUNCTION_AVG.
    int[] aggregateFunction = null;

    // name given to the root node
    String titleString = "Title";

    boolean showHierarchyNames = false;

    // Indexed by nominal index, then by the value's position in sorted order as given by
    // nominalAttributeHash, not by its color slot.
    boolean[][] nominalAttributeUserSelection = null;

    // Inclusive range of sorted value positions used when the nominal filter is a RANGESLIDER;
    // starts at 0 and the distinct count minus one.
    int[] nominalAttributeUserMinima = null;

    int[] nominalAttributeUserMaxima = null;

    int[] nominalFilterType = null;

    // Per numerical index, the bins used for hierarchy levels and for color scales; dateBinning is
    // only sized here and in initNumericallySortedNodes.
    Binning[] dateBinning = null;
    Binning[] binning = null;
    ColorBinning[] colorBinning = null;
    // When true, getUserMaximumDepth adds the user root's depth to userMaximumDepth.
    boolean maximumDepthRelative = true;
    private Hierarchy hierarchy = null;

    private HierarchyHistory hierarchyHistory = null;

    // Smallest and largest aggregated value per depth and numerical index, refreshed by
    // updateAggregateFunction.
    private double[][] depthMax;
    private double[][] depthMin;
    // Starts true; the file constructor clears it when any node carries a default hierarchy path.
    boolean noHierarchy = true;
    // One formatter shared by all static formatNumber calls, which set its fraction digits before
    // each use.
    static java.text.NumberFormat numberFormat = NumberFormat.getNumberInstance();
    Progress progress = null;
    // Running file estimate for directory mapping; it starts at 1 for the top directory,
    // countDirectory adjusts it, and the out-of-memory message prints it.
    int count = 1;
    int counter = 0;


    /* If variable is true, that implies the cancel option had been selected and
     program should be terminated when this variable is returned as true
     */
    boolean interrupted = false;

    /*
     * Constructor used when a treemap data file is opened.
     */
    TreemapModel(URL inputUrl, TreemapProgram program, String fileName,
                 ControlPanel cp) throws IOException, ProtocolException {
        // The title is taken from the program's file and must be set before read, because
        // readTreemap3 passes titleString to the file reader.
        this.fileName = fileName;
        this.inputUrl = inputUrl;
        directoryMappingData = false;
        this.titleString = program.getFile().getName();
        // Runs before read because readTreemap3 needs treemapProgram, which commonConstructor1
        // stores.
        commonConstructor1(program, cp);
        read(inputUrl);
        // noHierarchy stays true only if no node has a default hierarchy path; one such node is
        // enough for commonConstructor2 to add the DEFAULT_HIERARCHY level. With no nodes both
        // loops do nothing and it stays true.
        boolean nohierarchy[] = new boolean[nodes.size()];
        //check if any node has a default hierarchy structure
        for (int i = 0; i < nodes.size(); i++) {
            if (((TreemapNode) nodes.get(i)).getDefaultHierarchy() != null) {
                nohierarchy[i] = false;
            } else
                nohierarchy[i] = true;
        }
        //update the variable noHierarchy
        for (int i = 0; i < nohierarchy.length; i++) {

            noHierarchy = noHierarchy && nohierarchy[i];
        }
        commonConstructor2();
    }

    /*
     * Constructor used for recursive directory mapping
     */
    TreemapModel(File file, TreemapProgram program, ControlPanel cp)
            throws IOException {
        fileName = file.getAbsolutePath();
        directoryMappingData = true;

        // The first dialog covers the counting pass; its maximum of 10 holds only until
        // countDirectory sets the maximum to 1.2 times the running count.
        progress = new Progress(program, this, "Progress", true);
        progress.setMinimum(0);
        progress.setMaximum(10);
        updateProgressBar("Step 1 of 3: Estimating total time ... ", "");
        // countDirectory and the reading below throw IOException when the user cancels, which ends
        // construction.
        int countFiles = countDirectory(file);
        progress.setMaximum((int) (countFiles * 1.2));
        progress.setFocusable(true);
        progress.requestFocus();
        progress.pack();
        progress.setVisible(true);

        // Runs after counting and before readDirectory, since readDirectoryHelper relies on the -1
        // depth and the empty lists set there.
        commonConstructor1(program, cp);

        readDirectory(file);
        commonConstructor2();

        // The counting dialog is replaced by a second one with the same maximum that is still
        // showing when the constructor returns; readSettings later advances it during step 3.
        progress.dispose();
        progress = new Progress(program, this, "Progress", false);
        progress.setMinimum(0);
        progress.setMaximum((int) (countFiles * 1.2));
        progress.pack();
        progress.setVisible(true);
    }

    /*
     * Things that need to be inited before calling read() for both directory mapping as well as regular file reading
     */
    void commonConstructor1(TreemapProgram program, ControlPanel cp) {
        // treemapProgram is static, so this also replaces the program seen by any other model.
        treemapProgram = program;
        controlPanel = cp;
        nodes = new ArrayList();
        tempLeaves = new ArrayList();
        tempInternal = new ArrayList();
        listeners = new ArrayList();
        popUpEventListeners = new ArrayList();
        tempDepthSortedNodes = new ArrayList();
        // -1 marks an empty tree. readDirectoryHelper depends on it: the depth-0 node then exceeds
        // maximumDepth and opens list 0 of tempDepthSortedNodes.
        maximumDepth = -1;
    }

    //code to be executed regardless of whether regular or recursive directory mapping is done
    void commonConstructor2() {
        // With default paths in the data the first hierarchy has one DEFAULT_HIERARCHY level;
        // otherwise it starts with no levels.
        hierarchy = new Hierarchy();
        if (!noHierarchy)
            hierarchy.addHierarchyLevel(DEFAULT_HIERARCHY);

        hierarchyHistory = new HierarchyHistory();

        // add hierarchy to hierarchy history.
        hierarchyHistory.addHierarchy(hierarchy);

        // set selected hierarchy. last in list is default value.
        hierarchy = hierarchyHistory.getSelectedHierarchy();

        // The temporary lists become arrays here. Both lists are set to null further down, so
        // later code may only use leaves and internalNodes.
        int numberLeaves = tempLeaves.size();
        leaves = new TreemapNode[numberLeaves];
        for (int i = 0; i < numberLeaves; i++) {
            leaves[i] = (TreemapNode) tempLeaves.get(i);
        }

        int numberInternalNodes = tempInternal.size();
        internalNodes = new TreemapNode[numberInternalNodes];
        for (int i = 0; i < numberInternalNodes; i++) {
            internalNodes[i] = (TreemapNode) tempInternal.get(i);
            // Internal nodes are appended to nodes after whatever the reading step already put
            // there.
            nodes.add(internalNodes[i]);
        }

        // build a default hierarchy when the data file has none
        if (!directoryMappingData && noHierarchy)
            newHierarchy();

        tempLeaves = null;
        tempInternal = null;
        // freeze is called only after newHierarchy, which replaces root when it runs.
        root.freeze();

        // Initialize the tree's state
        userRoot = root;
        userMaximumDepth = maximumDepth;

        // Reads element 0 and the last element of each sorted array, so at least one leaf is
        // needed.
        initNumericallySortedNodes();
        // numericallySortedNodes must be created before calculateAbsolutes uses it
        calculateAbsolutes();
        // Must run before initNominalColors, which sizes its table from maxDistinctNominal and
        // nominalLength computed here.
        initAllNominalStringsToColors();
        initNominalColors();

        // per-depth value ranges and depth filters
        depthMax = new double[maximumDepth + 1][numberNumericalAttributes];
        // Both tables and the depth filter have one row per depth from 0 to maximumDepth.
        depthMin = new double[maximumDepth + 1][numberNumericalAttributes];
        depthPassesFilter = new boolean[maximumDepth + 1];
        for (int i = 0; i <= maximumDepth; i++) {
            depthPassesFilter[i] = true;
        }
        setSizeAttribute(-1);

        // All leaves start visible, so the count is the number of leaves.
        visibleNodes = leaves.length;
        // Needs depthMin and depthMax, which are allocated just above.
        updateAggregateFunction();
        // For example a maximumDepth of 4 gives 31.75, so a node at depth 2 gets grey level (int)
        // 63.5 + 128 = 191.
        intensityFactor = 127.0 / maximumDepth;

        // Leaves are colored first; calculateInternalColors then colors only internal nodes, going
        // down from root.
        calculateLeafColors();
        calculateInternalColors(root);
    }

    double getIntensityFactor() {
        return intensityFactor;
    }

    public void read(URL inputUrl) throws IOException, ProtocolException {
        // The format is fixed, so read always goes to readTreemap3.
        int format = TREEMAP3_INPUT_FORMAT;
        switch (format) {
            case TREEMAP3_INPUT_FORMAT:
                readTreemap3(inputUrl);
                break;
            default:
                throw new IOException("TreemapModel: invalid input format");
        }
    }

    /**
     * Notifies listeners of a state change.
     */
    public void notifyListeners() {
        notifyListeners(null);
    }

    /**
     * Notifies listeners of a state change.
     *
     * @param node the node that has been added or modified, or null if
     *             the whole display should be updated.
     */
    public void notifyListeners(TreemapNode node) {
        if (performNotification == false) {
            return;
        }
        // The size is read once before the loop, so a listener added during notification is not
        // called in this pass.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((TreemapModelListener) listeners.get(i)).treemapChanged(node);
        }
    }

    /**
     * Notifies listeners of border size and font size changes
     */
    public void notifyListenersFontBorder() {
        if (performNotification == false) {
            return;
        }
        // Passes the current fontSize and borderSize rather than a node, so callers update those
        // fields first and notify afterwards.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((TreemapModelListener) listeners.get(i)).treemapChanged(fontSize, borderSize);
        }
    }

    /*
     * Notifies the PopUp listeners of an event; event type 0 is a change of the PopUp visibility
     *
     * @param event the event to pass on
     * @param eventType the type of the event
     */
    void notifyPopUpEventListeners(PopUpEvent event, int eventType) {
        // The list is null after an out-of-memory handler clears it. Only event type 0 is
        // forwarded, to popUpVisibilityChanged; other types reach no listener.
        if (popUpEventListeners != null) {
            int size = popUpEventListeners.size();
            for (int i = 0; i < size; i++) {
                switch (eventType) {
                    case 0:
                        ((PopUpEventListener) popUpEventListeners.get(i)).popUpVisibilityChanged(event);
                        break;

                    default:
                }
            }
        }
    }

    /*
     * Used for recursive directory mapping.
     * <p>
     * Explores all the files in that directory and adds all their names, sizes, extensions
     * to the tree structure. If there are subdirectories in the directory, it recursively explores those too.
     *
     * @param file directory location where mapping starts from
     */
    public void readDirectory(File file) throws IOException {
        //fixed attributes size, age, type
        numberAttributes = 3;
        // The directory data has three fixed attributes by absolute index: 0 is file size in
        // bytes, 1 is age in days, both INTEGER, and 2 is the file type as a STRING.
        dateAttribute = new boolean[numberAttributes];

        attributeNames = new String[numberAttributes];
        attributeTypes = new int[numberAttributes];
        attributeTypes[0] = TreemapModel.INTEGER;
        attributeTypes[2] = TreemapModel.STRING;
        attributeTypes[1] = TreemapModel.INTEGER;

        attributeNames[0] = "File Size" + "(Bytes)";
        attributeNames[2] = "File Type";
        attributeNames[1] = "File Age (No of days)";
        // The scan starts at depth 0; numberNodes is taken from nodes once the whole tree has been
        // read.
        root = readDirectoryHelper(file, 0); // read in the files with 0 depth
        numberNodes = nodes.size();
    }

    /*
     * <p>
     * This method recursively explores all folders/sub-folders in the root dir selected and add all the informations
     * like name, size, etc to the tree
     *
     * @param file the file object read in from method readDirectory
     * @param depth depth of current directory being explored
     */
    public TreemapNode readDirectoryHelper(File file, int depth) throws IOException {
        // The node is created before the try block so that it can be returned after the block.
        TreemapNode node = new TreemapNode(numberAttributes, depth);


        try {
            // Recursion moves down one level per call, so a new depth is always maximumDepth plus
            // one and the add at index maximumDepth appends the list for that depth.
            if (depth > maximumDepth) { // keeps track of maxDepth
                maximumDepth = depth;
                tempDepthSortedNodes.add(maximumDepth, new ArrayList());
            }

            ((ArrayList) tempDepthSortedNodes.get(depth)).add(node);
            // Each node is also put in the list for its depth before its attributes are set.
            boolean isLeaf = file.isFile(); // true if it is a file(leaf)

            node.setName(file.getName()); // set the name
            // file.length() is a long; a file over Integer.MAX_VALUE bytes is held at that value
            // instead of wrapping to a negative size.
            Integer integer = new Integer((int) Math.min(file.length(), Integer.MAX_VALUE));// get the size

            node.setAttribute(0, integer); // set the attribute

            // Attribute 1 is the distance in whole days between today and the last modification,
            // narrowed from long to int.
            node.setAttribute(1,
                    new Integer((new Long(calculateDays(file))).intValue()));

            // The type is the text after the last dot: "a.tar.gz" gives "gz", ".bashrc" gives
            // "bashrc", a name without a dot gives "other", and directories get "dir".
            if (isLeaf) {
                String fileName = file.getName();
                int index = fileName.lastIndexOf(".");
                if (index == -1) // if no type exists
                    node.setAttribute(2, "other");
                else
                    node.setAttribute(2,
                            fileName.substring(index + 1, fileName.length()));
            } else
                node.setAttribute(2, "dir");

            // IDs are given in visit order, so a directory gets its ID before any of its children.
            node.setID(idCount);
            idCount++;

            nodes.add(node);
            // We may throw OutOfMemoryError here
            if (isLeaf) { // if it is a file
                // A file counts as one; directory counts are built from these as the recursion
                // returns.
                tempLeaves.add(node); // put in the tree
                node.setCount(1);
            } else {
                tempInternal.add(node); // put in the tree

                // listFiles returns null for a directory it cannot read; such a node stays
                // internal with no children and is not added to tempLeaves.
                File[] files = file.listFiles(); // get all its assoc dirs
                // files
                int length;
                if (files != null) {

                    if ((length = Array.getLength(files)) != 0) {
                        // The bar shows how many nodes have been created so far against the
                        // estimate from countDirectory.
                        progress.setValue(idCount);
                        // On cancel updateProgressBar throws IOException, which this method does
                        // not catch, so the whole scan unwinds to the constructor.
                        updateProgressBar("Step 2 of 3: Reading files ... ",
                                file.getAbsolutePath());
                        for (int f = 0; f < length; f++) {
                            TreemapNode child = (readDirectoryHelper(files[f],
                                    depth + 1));
                            // Adding each child's count makes a directory's count the total of the
                            // counts below it.
                            node.addChild(child);
                            node.incCount(child.getCount());
                        }
                    } else {
                        // An empty directory is kept in tempInternal and is also added to
                        // tempLeaves, so it is laid out like a leaf.
                        tempLeaves.add(node);// if no dirs assoc to this this
                        // file then
                        // terminate node
                    }
                }
            }
        }
        catch (java.lang.OutOfMemoryError e) { // the heap is out of space
            // On heap exhaustion the model drops its references, writes the last directory and the
            // files-read estimate to the exit message writer, closes it and exits the program.
            root = null;

            treemapProgram = null;
            controlPanel = null;
            nodes = null;
            tempLeaves = null;
            tempInternal = null;
            listeners = null;
            popUpEventListeners = null;
            tempDepthSortedNodes = null;

            System.runFinalization();
            System.gc();

            TreemapProgram.writeExitMessage.write("java.lang.OutOfMemoryError");
            TreemapProgram.writeExitMessage.newLine();
            TreemapProgram.writeExitMessage.write("Last Directory Read: "
                    + file.getAbsoluteFile());
            TreemapProgram.writeExitMessage.newLine();
            TreemapProgram.writeExitMessage.write("Approximately " + idCount
                    + " Out of " + count + " Files Read.");
            TreemapProgram.writeExitMessage.close();

            System.exit(0);

        }

        return node;
    }

    /*
     * Finds the number of days between 01-01-1950 and a date
     * @param date the date to compare with 01-01-1950
     * @return the difference in terms of Days
     */
    public static long getDays(Date date) {
        // Both dates are formatted to day precision and parsed back, so the time of day drops out;
        // the difference is taken as an absolute value and rounded, which absorbs 23- and 25-hour
        // days. For example a date on 02-01-1950 gives 1.
        String datePattern = "dd-MM-yyyy";

        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        dateFormat.setTimeZone(TimeZone.getDefault());
        /*
          for desired increments
          convert (the End Date minus the Start Date) to milliseconds
        */
        String sDate_one = "01-01-1950";
        String sDate_two = "23-10-2002";
        sDate_two = dateFormat.format(date);

        Date date_one = null;
        Date date_two = null;
        try {
            date_one = dateFormat.parse(sDate_one);
        } catch (ParseException e) {
            System.out.println("Date [" + sDate_one + "] must have format ["
                    + datePattern + "] ! Error: " + e.getMessage());
        }
        try {
            date_two = dateFormat.parse(sDate_two);
        } catch (ParseException e) {
            System.out.println("Date [" + sDate_two + "] must have format ["
                    + datePattern + "] ! Error: " + e.getMessage());
        }
        if (date_one != null && date_two != null) {
            long diff_ms = Math.abs((date_two.getTime() - date_one.getTime()));
            long diff_days = Math.round(diff_ms / (1000.0 * 60 * 60 * 24)); // days
            return diff_days;
        }
        // Returns 0 when either date fails to parse.
        return 0;

    }

    /*
     * Finds the date a number of days after 1/1/1950
     * @param day number of days since 1/1/1950
     * @return the date as MM/dd/yyyy
     */
    public static String getDate(int day) {

        // Adds whole days in milliseconds to local midnight of 1 January 1950; for example day 365
        // gives "01/01/1951", since 1950 has 365 days.
        String datePattern = "MM-dd-yyyy";

        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        dateFormat.setTimeZone(TimeZone.getDefault());
        /*
          for desired increments
          convert (the End Date minus the Start Date) to milliseconds
        */
        String sDate_one = "01-01-1950";


        Date date_one = null;
        try {
            date_one = dateFormat.parse(sDate_one);
        } catch (ParseException e) {
            System.out.println("Date [" + sDate_one + "] must have format ["
                    + datePattern + "] ! Error: " + e.getMessage());
        }
        // Boxing the day count as Long makes the multiplication run in long arithmetic, at
        // 86,400,000 milliseconds per day.
        Long days = new Long(day);

        days = days * 24 * 60 * 60 * 1000;
        days = days + date_one.getTime();
        date_one.setTime(days);

        // The result uses slashes and a new formatter, unlike the dash pattern used to parse the
        // start date.
        datePattern = "MM/dd/yyyy";
        dateFormat = new SimpleDateFormat(datePattern);
        String dateString = dateFormat.format(date_one);

        return dateString;
    }

    /*
     * Finds days difference between today and the last modification date of a file
     * @param file the file whose modification date is used
     * @return the difference in terms of Days
     */
    public long calculateDays(File file) {
        // Today and the file's modification time are each cut to a calendar day by formatting and
        // parsing, then the day difference is rounded. A file changed at 23:59 yesterday and
        // checked at 00:01 today gives 1.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault()); // get system
        // default
        // timezone

        String datePattern = "dd-MM-yyyy";

        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        dateFormat.setTimeZone(TimeZone.getDefault());
        /*
          for desired increments
          convert (the End Date minus the Start Date) to milliseconds
        */
        String sDate_one = "22-09-1972";
        String sDate_two = "23-10-2002";
        sDate_one = dateFormat.format(cal.getTime());
        sDate_two = dateFormat.format(new Date(file.lastModified()));

        Date date_one = null;
        Date date_two = null;
        try {
            date_one = dateFormat.parse(sDate_one);
        } catch (ParseException e) {
            System.out.println("Date [" + sDate_one + "] must have format ["
                    + datePattern + "] ! Error: " + e.getMessage());
        }
        try {
            date_two = dateFormat.parse(sDate_two);
        } catch (ParseException e) {
            System.out.println("Date [" + sDate_two + "] must have format ["
                    + datePattern + "] ! Error: " + e.getMessage());
        }
        if (date_one != null && date_two != null) {
            long diff_ms = Math.abs((date_two.getTime() - date_one.getTime()));
            long diff_days = Math.round(diff_ms / (1000.0 * 60 * 60 * 24)); // days
            return diff_days;
        }
        // Returns 0 when either date fails to parse.
        return 0;
    }

    /*
     * Cancel button pressed
     * ALL the Directory Mapping stops
     */
    public void setInterrupted(boolean interrupted) {
        // Read by processQueuedEvents after it has drained the event queue.
        this.interrupted = interrupted;
    }

    /*
     * Cancel button pressed
     * ALL the Directory Mapping stops
     */
    public boolean isInterrupted() {
        return interrupted;
    }

    /*
     * Dispatches the pending AWT events.
     * <p>
     * If the cancel option had been selected, an InterruptedException is thrown afterwards.
     *
     * @throws InterruptedException when the operation was cancelled
     */
    public void processQueuedEvents() throws InterruptedException {
        // Drains the system event queue on the calling thread, so during a long scan the progress
        // dialog can repaint and its Cancel button can be handled. ActiveEvents dispatch
        // themselves; other events go to their Component or MenuComponent source.
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // The loop runs until peekEvent finds nothing, so events posted while earlier ones are
        // dispatched are handled in the same call.
        while (queue.peekEvent() != null) {
            try {
                AWTEvent event = queue.getNextEvent();
                Object src = event.getSource();

                if (event instanceof ActiveEvent) {
                    ((ActiveEvent) event).dispatch();
                } else if (src instanceof Component) {
                    ((Component) src).dispatchEvent(event);
                } else if (src instanceof MenuComponent) {
                    ((MenuComponent) src).dispatchEvent(event);
                } else {
                    System.err.println("unable to dispatch event: " + event);
                }
            } catch (InterruptedException ie) {
                System.out.println("exception");
            }
        }
        // The flag is checked after draining, so a cancel click handled in this pass takes effect
        // immediately.
        if (interrupted == true) {
            throw new InterruptedException();
        }
    }

    public void initializeRoot(String name, int numAttribs) {
        // The new root sits at depth 0 and gets the neutral default value for each attribute type
        // from initializeNode.
        root = new TreemapNode(numAttribs, 0);
        root.setName(name);
        initializeNode(root);
    }

    public void readTreemap3(URL url) throws IOException, ProtocolException {
        // After readFile the model takes over the reader's tree, lists and counts wholesale,
        // replacing the empty lists made in commonConstructor1.
        TreemapFileReader tfr = TreemapFileReader.newInstance(
                treemapProgram, titleString, url);
        tfr.readFile();
        maximumDepth = tfr.getMaximumDepth();
        numberAttributes = tfr.getNumberAttributes();
        attributeNames = tfr.getAttributeNames();
        attributeTypes = tfr.getAttributeTypes();
        dateAttribute = tfr.getDateAttribute();
        nodes = tfr.getNodes();
        numberNodes = tfr.getNumberNodes();
        root = tfr.getRoot();
        tempInternal = tfr.getTempInternal();
        tempLeaves = tfr.getTempLeaves();
        idCount = tfr.getIdCount();
    }

    /*
     * Builds a one-level hierarchy that groups the leaves by their first attribute
     * and stores it as their default hierarchy
     */
    void newHierarchy() {
        // Each path holds only the title and the leaf's first attribute. With two entries
        // getParent returns the root, so every leaf is attached directly under a new root at depth
        // 1 and maximumDepth becomes 1 when there is at least one leaf.
        maximumDepth = 0;
        root = null;
        for (int i = 0; i < leaves.length; i++) {
            ArrayList pathNodeNames = new ArrayList();
            pathNodeNames.add(0, titleString);
            TreemapNode node = leaves[i];
            nodes.add(node);
            node.setTempChildren();// sets the arraylist of temp children to 0


            pathNodeNames.add(node.getAttribute(0));

            node.setDepth(pathNodeNames.size() - 1);

            addNodeWithPathToTree(node, pathNodeNames);

            node.setDefaultHierarchy(pathNodeNames);
            int depth = node.getDepth();
            if (depth > maximumDepth)
                maximumDepth = depth;

        }
    }

    private void initializeNode(TreemapNode node) {
        // Needs attributeTypes to be set. Defaults are 0, 0.0f, a single space or the epoch Date;
        // other type codes leave the attribute unset.
        for (int j = 0; j < numberAttributes; j++) {
            switch (attributeTypes[j]) {
                case INTEGER:
                    node.setAttribute(j, new Integer(0));
                    break;
                case FLOAT:
                    node.setAttribute(j, new Float(0));
                    break;
                case STRING:
                    node.setAttribute(j, new String(" "));
                    break;
                case DATE:
                    node.setAttribute(j, new Date(0));
                    break;
                default:
            }
        }
    }

    public void addNodeWithPathToTree2(TreemapNode node, ArrayList pathNodeNames) {
        // Needs a non-null root. Walks the path names from index 1, counting the leaf in the root
        // and in each existing node passed, and at the first missing name hands the rest to
        // makePath2. The last path entry is the leaf's own name and never becomes a node.
        TreemapNode current = root;

        root.incCount(1);
        int i;
        for (i = 1; i < pathNodeNames.size() - 1; i++) {
            ArrayList children = current.getTempChildren();
            String searchedName = (String) pathNodeNames.get(i);
            int j = 0;

            for (j = 0; j < children.size(); j++) {
                TreemapNode child = (TreemapNode) children.get(j);
                if (child.getName().equals(searchedName)) { // found the name
                    child.incCount(1);
                    current = child;
                    break;
                }
            }
            // j reaching the child count means no child has the searched name.
            if (j >= children.size()) { // make a path if  name no longer exists
                makePath2(current, i, node, pathNodeNames);
                return;
            }
        }

        makePath2(current, i, node, pathNodeNames);

    }

    private void makePath2(TreemapNode parent, int i, TreemapNode node, ArrayList pathNodeNames) {
        // Creates one internal node per remaining path level, with depth equal to its path index
        // and a count of 1 for the leaf being added, and records each in tempInternal.
        for (; i < pathNodeNames.size() - 1; i++) {
            TreemapNode newNode = new TreemapNode(numberAttributes, i);

            initializeNode(newNode);
            newNode.setCount(1);
            newNode.setName((String) pathNodeNames.get(i));

            parent.addChild(newNode);

            tempInternal.add(newNode);
            parent = newNode;
        }

        node.setCount(1);
        parent.addChild(node);
    }

    /*
     * Adds a node to the tree below the path of internal nodes named in pathNodeNames
     * @param n TreemapNode being add to the tree
     * @param pathNodeNames names of the nodes on the path from the root
     */
    public void addNodeWithPathToTree(TreemapNode n, ArrayList pathNodeNames) {
        // Entry 0 of the path names the root, created on first use. getParent is given the path
        // length minus one as the number of levels above the leaf, counting the root.
        n.setCount(1);
        if (root == null) {
            root = new TreemapNode(numberAttributes, 0);
            root.setName((String) pathNodeNames.get(0));
            initializeNode(root);
        }

        TreemapNode temp = getParent(pathNodeNames, pathNodeNames.size() - 1, 0,
                root);

        temp.addChild(n);
    }

    /*
     * Exploring the correct path of the arraylist of parents so as to find the perfect parent to
     * add the node at the very previous level depending on number of internal nodes
     */
    TreemapNode getParent(ArrayList pathNodeNames, int numberInternalNodes,
                          int currentDepth, TreemapNode root) {

        // Every node on the way down gets one more in its count, so a node's count ends up as the
        // number of leaves added below it. For path [T, A, x] the call at the root returns node A,
        // found or made.
        root.incCount(1);
        if ((currentDepth + 1) > (numberInternalNodes - 1))
            return root;

        String nodeName = pathNodeNames.get(currentDepth + 1).toString();
        ArrayList children = root.getTempChildren();// get the temp children

        int size = children.size();
        for (int i = 0; i < size; i++) {
            TreemapNode current = (TreemapNode) children.get(i);

            // Children are matched by name, comparing the string form of the path entry; the first
            // match wins.
            if (current.getName().equals(nodeName)) {
                TreemapNode temp = getParent(pathNodeNames, numberInternalNodes,
                        currentDepth + 1, current);
                return temp;
            }
        }

        TreemapNode temp = makePath(pathNodeNames, numberInternalNodes,
                currentDepth + 1, root);
        return temp;
    }

    TreemapNode makePath(ArrayList pathNodeNames, int numberInternalNodes,
                         int currentDepth, TreemapNode root) {

        // getParent calls this only when at least one level is missing, so the loop creates at
        // least one node; the deepest new node is returned as the parent.
        TreemapNode parent = root;
        TreemapNode current = null;
        for (int i = currentDepth; i < numberInternalNodes; i++) {
            current = new TreemapNode(numberAttributes, i);
            current.setName((pathNodeNames.get(i)).toString());
            tempInternal.add(current);
            current.setCount(1);
            initializeNode(current);
            parent.addChild(current);
            parent = current;
        }
        return current;
    }

    public TreemapNode[] getLeaves() {
        return leaves;
    }

    /*
     * Maps the attribute indices, sorts the leaves by each numerical attribute
     * and initializes the binning.
     */
    void initNumericallySortedNodes() {

        // Counts are reset so a repeated call starts from zero.
        numberNumericalAttributes = 0;
        numberNominalAttributes = 0;
        int i;

        /*
         * Numerical and nominal attributes are counted separately and
         * mapped to and from their absolute indices
         */

        for (i = 0; i < numberAttributes; i++) {
            // DATE attributes are counted in neither group and therefore get no sorted array, bins
            // or filter.
            if (attributeTypes[i] == INTEGER || attributeTypes[i] == FLOAT) {
                numberNumericalAttributes++;
            } else if (attributeTypes[i] == STRING) {
                numberNominalAttributes++;
            }
        }

        absoluteToNominal = new int[numberAttributes];
        absoluteToNumerical = new int[numberAttributes];
        for (i = 0; i < numberAttributes; i++) {
            absoluteToNominal[i] = TreemapModel.INDEX_NONE;
            absoluteToNumerical[i] = TreemapModel.INDEX_NONE;
        }
        numericalToAbsolute = new int[numberNumericalAttributes];
        nominalToAbsolute = new int[numberNominalAttributes];
        int j = 0;
        int k = 0;
        // Stops once both counts are reached. For types [STRING, INTEGER, DATE, FLOAT] this gives
        // numericalToAbsolute {1, 3}, nominalToAbsolute {0}, absoluteToNumerical {-1, 0, -1, 1}
        // and absoluteToNominal {0, -1, -1, -1}.
        for (i = 0; j < numberNumericalAttributes
                || k < numberNominalAttributes; i++) {
            if (attributeTypes[i] == INTEGER || attributeTypes[i] == FLOAT) {
                numericalToAbsolute[j] = i;
                absoluteToNumerical[i] = j;
                j++;
            } else if (attributeTypes[i] == STRING) {
                nominalToAbsolute[k] = i;
                absoluteToNominal[i] = k;
                k++;
            }
        }
        root.initLogarithmicValues(numberNumericalAttributes, numericalToAbsolute);

        binning = new Binning[numberNumericalAttributes];

        int index = 0;
        // Date attributes are counted only for file data; directory data gets an empty dateBinning
        // array.
        if (!directoryMappingData) {
            for (i = 0; i < dateAttribute.length; i++) {
                if (dateAttribute[i])
                    index++;
            }
        }

        dateBinning = new Binning[index];
        colorBinning = new ColorBinning[numberNumericalAttributes];

        aggregateFunction = new int[numberNumericalAttributes];

        numericallySortedNodes = new TreemapNode[numberNumericalAttributes][];
        numericalAttributeUserMinima = new Object[numberNumericalAttributes];
        numericalAttributeUserMaxima = new Object[numberNumericalAttributes];

        for (j = 0; j < numberNumericalAttributes; j++) {
            // clone copies the array of references, so sorting it leaves the leaves array in its
            // original order.
            numericallySortedNodes[j] = leaves.clone();
            int attributeIndex = numericalToAbsolute[j];
            int attributeType = attributeTypes[attributeIndex];
            specifyTreemapNodeComparator(attributeIndex, attributeType);
            Arrays.sort(numericallySortedNodes[j], TREEMAP_NODE_COMPARATOR);
            // The first and last sorted values become the user range, so the filters start wide
            // open.
            numericalAttributeUserMinima[j] = numericallySortedNodes[j][0]
                    .getAttribute(attributeIndex);
            numericalAttributeUserMaxima[j] = numericallySortedNodes[j][leaves.length - 1]
                    .getAttribute(attributeIndex);

            // Bins for file data receive this model; bins for directory data are built without it.
            if (!directoryMappingData) {
                binning[j] = new Binning(numericallySortedNodes[j],
                        numericalToAbsolute[j], this);
                aggregateFunction[j] = AGGREGATE_FUNCTION_AVG;
                colorBinning[j] = new ColorBinning(numericallySortedNodes[j],
                        numericalToAbsolute[j], this);

            } else {
                binning[j] = new Binning(numericallySortedNodes[j],
                        numericalToAbsolute[j]);
                aggregateFunction[j] = AGGREGATE_FUNCTION_AVG;
                colorBinning[j] = new ColorBinning(numericallySortedNodes[j],
                        numericalToAbsolute[j]);
            }

        }

    }

    void initDepthSortedNodes() {
        // Needs one list per depth in tempDepthSortedNodes, which only readDirectoryHelper fills;
        // the temporary list is dropped afterwards.
        depthSortedNodes = new TreemapNode[maximumDepth + 1][];
        for (int depth = 0; depth <= maximumDepth; depth++) {
            ArrayList nodes = (ArrayList) tempDepthSortedNodes.get(depth);
            int size = nodes.size();
            depthSortedNodes[depth] = new TreemapNode[size];
            for (int i = 0; i < size; i++) {
                depthSortedNodes[depth][i] = (TreemapNode) nodes.get(i);
            }
        }
        tempDepthSortedNodes = null; // free memory
    }

    /*
     * Updated the check boxes at various depth levels
     *
     * @param depth the depth at which we are doing our selections (inc/excluding)
     * @param value the boolean representation of whether or not to include the selected depth level
     */
    void setDepthPassesFilter(int depth, boolean value) {
        // Depths outside 0..maximumDepth are ignored, and an unchanged flag returns without
        // touching any node.
        if (depth < 0 || depth > maximumDepth) {
            return;
        }
        if (depthPassesFilter[depth] == value) {
            return;
        }
        depthPassesFilter[depth] = value;
        // Switching a depth off marks every node at that depth as failing the filters.
        if (value == false) {
            for (int j = 0; j < depthSortedNodes[depth].length; j++) {
                depthSortedNodes[depth][j].setPassesFilters(false);
            }
        } else if (depth <= userMaximumDepth) {
            // turn visibility on for nodes that are shallower and not filtered out
            // by a numeric attribute
            for (int j = 0; j < depthSortedNodes[depth].length; j++) {
                attributeFilter(depthSortedNodes[depth][j]);
            }
        }
    }

    /*
     * Folders/subfolders whose depth > the userMaxDepth will be filtered to invisble
     * This method is invoked everytime the user sets/unsets the maxDepth
     */
    void setUserMaximumDepth(int depth) {
        // Only the stored limit changes; layouts pick it up through getUserMaximumDepth when
        // listeners repaint.
        if (depth == userMaximumDepth) {
            return;
        }
        userMaximumDepth = depth;
        notifyListeners();
    }

    /*
     * Applies the attribute(numerical/nominal) filters to this node.
     * <p>
     * Internal nodes always pass.
     *
     * @param node node to filter
     * @return true if node passes all attribute fitlers
     */
    boolean attributeFilter(TreemapNode node) {
        // Any node with children passes; only childless nodes are tested against the attribute
        // ranges.
        if (node.getChildren().length > 0) {
            return true;
        }

        boolean passesFilters = true;
        int i = 0; //separate index for numerical attributes

        /*
         * Each numerical value must lie within the user's minimum and maximum
         */

        while (passesFilters && i < numberNumericalAttributes) {
            // The loop stops at the first numerical attribute that fails. Both bounds are
            // inclusive, so a value equal to the minimum or maximum passes.
            Object n = node
                    .getAttribute(numericalToAbsolute[i]);
            passesFilters = (NUMBER_COMPARATOR.compare(n,
                    numericalAttributeUserMinima[i]) >= 0)
                    && (NUMBER_COMPARATOR.compare(n,
                    numericalAttributeUserMaxima[i]) <= 0);
            i++;
        }

        for (int nominalIndex = 0; passesFilters
                && nominalIndex < numberNominalAttributes; nominalIndex++) {
            // The nominal table gives the value's position in sorted order. For values {"a", "b",
            // "c"} and a range slider from 1 to 2, a leaf with "a" at position 0 fails; the other
            // kinds look up the selection flag at that position.
            Object s = node
                    .getAttribute(nominalToAbsolute[nominalIndex]);
            Integer valueIndexObject = (Integer) nominalAttributeHash[nominalIndex]
                    .get(s);
            int valueIndex = valueIndexObject.intValue();

            if (nominalFilterType[nominalIndex] == RANGESLIDER) {
                passesFilters = (valueIndex >= nominalAttributeUserMinima[nominalIndex])
                        && (valueIndex <= nominalAttributeUserMaxima[nominalIndex]);
            } else {
                passesFilters = nominalAttributeUserSelection[nominalIndex][valueIndex];
            }

        }

        return passesFilters;
    }

    /*
     * Changes the user root (root node whose children will be visualized by the model).
     *
     * @param node node to be set user root
     */
    void setUserRoot(TreemapNode node) {
        userRoot = node;

        // The control panel's depth indicator is set to the new root's depth before repainting.
        controlPanel.setDepthIndicator(node.getDepth());

        notifyListeners();
    }

    TreemapNode getRoot() {
        return root;
    }

    int getMaximumDepth() {
        return maximumDepth;
    }

    String getAttributeName(int index) {
        return attributeNames[index];
    }

    String[] getAttributeNames() {
        return attributeNames;
    }

    boolean getDepthPassesFilter(int depth) {
        // Depths outside the tree count as filtered out.
        if (depth < 0 || depth > maximumDepth) {
            return false;
        }
        return depthPassesFilter[depth];
    }

    /*
     * Gets the maximum depth, shifted by the depth of the user root when the maximum depth is relative.
     *
     * @return absolute max depth
     */
    int getUserMaximumDepth() {
        // For example a relative limit of 2 with a user root at depth 3 gives 5; when the limit is
        // absolute the result is 2.
        return userMaximumDepth + (maximumDepthRelative ? userRoot.getDepth() : 0);
    }

    /*
     * Gets the maximum depth relative to the user's root to be displayed.
     *
     * @return relative maximum depth checked
     */
    int getRelativeUserMaximumDepth() {
        return userMaximumDepth;
    }

    /*
     * Gets whether or not the max depth is relative to the user's root
     *
     * @return relative max depth checked
     */
    boolean isMaximumDepthRelative() {
        return maximumDepthRelative;
    }

    /*
     * Sets whether or not the max depth is relative to the user's root
     * @param value relative boolean
     */
    void setMaximumDepthRelative(boolean value) {
        if (maximumDepthRelative == value) {
            return;
        }
        maximumDepthRelative = value;
        notifyListeners();
    }

    /*
     * Gets min value for numerical attribute specified by user with correct numerical index
     *
     * @param index index of the desired attribute
     * @return minimum value that the specified attribute will not go below
     */
    Object getNumericalAttributeUserMinimum(int index) {
        // Returns null for an index outside the numerical attributes; setSizeAttributeNumeric
        // casts the result to Number.
        if (index < 0 || index >= numberNumericalAttributes) {
            return null;
        }
        return numericalAttributeUserMinima[index];
    }

    /*
     * Gets max value for numerical attribute specified by user with correct numerical index
     *
     * @param index index of the desired attribute
     * @return maximum value that the specified attribute will not go above
     */
    Object getNumericalAttributeUserMaximum(int index) {
        if (index < 0 || index >= numberNumericalAttributes) {
            return null;
        }
        return numericalAttributeUserMaxima[index];
    }


    /*
     * Gets the indices for the numerical attributes
     *
     * @return numericalToAbsolute field of numerical indices
     */
    int[] getNumericalAttributeIndices() {
        return numericalToAbsolute;
    }

    /*
     * Determines if an attribute is numeric, i.e. of type int or float
     *
     * @param index the desired attribute absolute index
     */
    boolean isNumeric(int index) {
        // Takes an absolute index; the position must lie within the attribute array.
        if (absoluteToNumerical[index] != TreemapModel.INDEX_NONE) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Gets the filter check type specified by the user as either range slider, checkbox, or radio
     *
     * @return filter type checked
     */
    int[] getNominalFilterType() {
        return nominalFilterType;
    }

    /*
     * Sets the type of filter system to apply for the specified index
     *
     * @param attributeIndex index of the desired attribute
     * @param filterType the type of filter applied by this attribute
     */
    void setNominalFilterType(int attributeIndex, int filterType) {
        // The array is indexed by nominal position. Filtering is rerun and listeners are notified
        // even when the type did not change.
        nominalFilterType[attributeIndex] = filterType;
        updateFiltering();
        notifyListeners();
    }

    /*
     * Gets the indices for the nominal attributes
     *
     * @return nominalToAbsolute field of nominal indices
     */
    int[] getNominalAttributeIndices() {
        return nominalToAbsolute;
    }

    TreemapNode getUserRoot() {
        return userRoot;
    }

    /*
     * Measures and updates the minimum boundery limits for a certain attribute index and for each node and
     * LEAF that it posseses.
     *
     * @param numericalAttributeIndex index of the desired attribute
     * @param newValue minimum value that the attribute cannot go below the boundry limit
     */
    void setNumericalAttributeUserMinimum(int numericalAttributeIndex, Object newValue) {
        // The new bound is stored before the comparison, so an equal value only replaces the
        // stored object and returns.
        Object oldValue = numericalAttributeUserMinima[numericalAttributeIndex];
        numericalAttributeUserMinima[numericalAttributeIndex] = newValue;



        if (NUMBER_COMPARATOR.compare(newValue, oldValue) == 0) {
            return;
        }
        //oldvalue = old value from the array
        //new value = new value from user

        boolean repaint = false;
        // Visible leaves are recounted from zero during the loop below.
        visibleNodes = 0;
        for (int j = 0; j < leaves.length; j++) {
            TreemapNode node = leaves[j];
            boolean passesFilters = attributeFilter(node);
            // A passing hidden leaf is shown only when its parent is visible; a failing visible
            // leaf is hidden only in auto-hide mode.
            if (passesFilters && !node.isVisible()
                    && node.getParent().isVisible()) {
                node.setVisible(true);
                repaint = true;
            } else if (passesFilters == false && node.isVisible() && autoHide) {
                node.setVisible(false);
                repaint = true;
            }

            // Single-node notifications are sent until the first visibility change; after that the
            // full notifyListeners at the end covers the rest.
            if (node.setPassesFilters(passesFilters) && repaint == false) {

                notifyListeners(node); // TODO Only for non integer slider;
            }

            if (node.isVisible()) {
                visibleNodes++;
            }
        } // END_FOR
        // The status label and a full repaint follow only when some leaf changed visibility.
        if (repaint) {
            controlPanel.setVisibleLabel();
            notifyListeners();
        }

    }

    /*
     * Measures and updates the maximum boundery limits for a certain attribute index and for each node and
     * LEAF that it posseses.
     *
     * @param numericalAttributeIndex index of the desired attribute
     * @param newValue maximum value that the attribute cannot go above the boundry limit
     */
    void setNumericalAttributeUserMaximum(int numericalAttributeIndex, Object newValue) {
        // Upper-bound counterpart of setNumericalAttributeUserMinimum, with the same show and hide
        // rules and the same notification scheme.
        Object oldValue = numericalAttributeUserMaxima[numericalAttributeIndex];
        numericalAttributeUserMaxima[numericalAttributeIndex] = newValue;


        if (NUMBER_COMPARATOR.compare(newValue, oldValue) == 0) {
            return;
        }
        //oldvalue = old value from the array
        //new value = new value from user

        boolean repaint = false;
        visibleNodes = 0;
        for (int j = 0; j < leaves.length; j++) {
            TreemapNode node = leaves[j];
            boolean passesFilters = attributeFilter(node);
            if (passesFilters && !node.isVisible()
                    && node.getParent().isVisible()) {
                node.setVisible(true);

                repaint = true;
            } else if (passesFilters == false && node.isVisible() && autoHide) {
                node.setVisible(false);
                repaint = true;
            }
            if (node.setPassesFilters(passesFilters) && repaint == false) {
                notifyListeners(node); // TODO Only for non integer slider;
            }
            if (node.isVisible()) {
                visibleNodes++;
            }
        }
        if (repaint) {
            controlPanel.setVisibleLabel();
            notifyListeners();
        }

    }

    HierarchyHistory getHierarchyHistory() {
        return hierarchyHistory;
    }

    Hierarchy getHierarchy() {
        return hierarchy;
    }

    void resetHierarchy() {
        // Starts a new history holding one hierarchy made of the DEFAULT_HIERARCHY level alone,
        // then rebuilds the tree from it.
        hierarchy = new Hierarchy();
        hierarchy.addHierarchyLevel(DEFAULT_HIERARCHY);
        hierarchyHistory = new HierarchyHistory();

        // add hierarchy to hierarchy history.
        hierarchyHistory.addHierarchy(hierarchy);

        // set selected hierarchy. last in list is default value.
        hierarchy = hierarchyHistory.getSelectedHierarchy();
        updateHierarchy();
    }

    void saveHierarchy() {
        // The tree already matches the current hierarchy, so saving only records it and reselects
        // without rebuilding.
        hierarchyHistory.addHierarchy(hierarchy);
        hierarchy = hierarchyHistory.getSelectedHierarchy();
    }

    void removeHierarchy(int index) {

        // Only the history changes; the current tree is not rebuilt.
        hierarchyHistory.removeHierarchy(index);
    }

    void setHierarchy(Hierarchy hierarchy) {

        // The history decides which hierarchy becomes selected; the tree is then rebuilt from it.
        hierarchyHistory.setHierarchy(hierarchy);
        this.hierarchy = hierarchyHistory.getSelectedHierarchy();
        updateHierarchy();
    }

    void selectHierarchy(int index) {

        hierarchy = hierarchyHistory.setSelected(index);
        updateHierarchy();

    }

    void removeHierarchyLevel(int index) {
        System.out.println("TM rH index:" + index);
        hierarchy.removeHierarchyLevel(index);
        updateHierarchy();
    }

    void removeAllHierarchyLevels(int level) {
        // Levels are removed from the highest index down, so each removal leaves the indices still
        // to be removed in place.
        for (int i = level - 1; i >= 0; i--) {
            hierarchy.removeHierarchyLevel(i);
        }
        updateHierarchy();
    }

    void addHierarchyLevel(int level, int attributeIndex) {
        // Every level change rebuilds the whole tree through updateHierarchy.
        hierarchy.addHierarchyLevel(level, attributeIndex);
        updateHierarchy();
    }

    void switchHierarchyLevel(int index1, int index2) {
        hierarchy.switchHierarchyLevel(index1, index2);
        updateHierarchy();
    }

    /*
     * Updated the hierarchy levels according to the attributeNames
     * and value from corresponding bin
     */
    void updateHierarchy() {

        // The old depth is kept to decide below whether the user's depth limit must be reset.
        int saveDepth = maximumDepth;
        // Highlights are cleared because every internal node is about to be replaced.
        treemapProgram.treemap.resetHighlightedNodes();
        tempInternal = new ArrayList();
        nodes = new ArrayList();
        maximumDepth = 0;
        // With root null, the first addNodeWithPathToTree call creates a fresh root named from the
        // first path entry, titleString.
        root = null;

        // save hierarchy levels temporarily
        int[] hierarchyLevels = new int[hierarchy.getLevelCount()];

        // Bin names of each binned level are refreshed once before any leaf is placed; level -1
        // has no attribute and is skipped.
        for (int i = 0; i < hierarchyLevels.length; i++) {
            hierarchyLevels[i] = hierarchy.getHierarchyLevel(i);

            int index = hierarchyLevels[i];

            int numericalIndex = index == -1 ? -1 : absoluteToNumerical[index];

            if (numericalIndex != TreemapModel.INDEX_NONE) {
                binning[numericalIndex].updateBinNames();
            }

        }

        // Each path starts with the title, gets one or more names per level and ends with the
        // leaf's own name.
        for (int i = 0; i < leaves.length; i++) {
            ArrayList pathNodeNames = new ArrayList();
            pathNodeNames.add(0, titleString);
            TreemapNode node = leaves[i];
            nodes.add(node);
            node.setTempChildren();
            for (int j = 0; j < hierarchy.getLevelCount(); j++) {
                int index = hierarchyLevels[j];

                // A default-hierarchy level adds every name of the leaf's stored path.
                if (index == -1) { // default hierarchy
                    pathNodeNames.addAll(node.getDefaultHierarchy());
                } else {
                    int numericalIndex = absoluteToNumerical[index];

                    // Nominal attributes and numerical attributes of bin type 0 use the raw value
                    // as the path name.
                    if (numericalIndex == TreemapModel.INDEX_NONE ||
                            binning[numericalIndex].getBinType() == 0) { // nominal or not binned


                        String name = null;
                        // Date attributes hold a day count, so the path name is the formatted date
                        // instead of the number.
                        if (dateAttribute[index]) {
                            name = getDate(((Number) node.getAttribute(index))
                                    .intValue());
                            pathNodeNames.add(name);

                        } else {
                            pathNodeNames.add(node.getAttribute(index));
                        }
                    } else {
                        try {
                            pathNodeNames.add(binning[numericalIndex]
                                    .getBinName((Number) node.getAttribute(index)));
                        } catch (Exception e) {
                            System.out.println("**************** Exception at leaf " + i);

                        }
                    }
                }
            }

            pathNodeNames.add(node.getName());
            // For levels Region and binned Sales, a leaf "x" with "East" in bin "100-200" gets
            // path [Title, East, 100-200, x], depth 3, under new internal nodes at depths 1 and 2.
            node.setDepth(pathNodeNames.size() - 1);

            addNodeWithPathToTree(node, pathNodeNames);
            int depth = node.getDepth();
            if (depth > maximumDepth) {

                for (int k = maximumDepth + 1; k <= depth; k++) {

                }
                maximumDepth = depth;
            }
        }

        // Internal nodes created during the rebuild are copied into the array and appended to
        // nodes after the leaves.
        int numberInternalNodes = tempInternal.size();
        internalNodes = new TreemapNode[numberInternalNodes];
        for (int i = 0; i < numberInternalNodes; i++) {
            internalNodes[i] = (TreemapNode) tempInternal.get(i);
            nodes.add(internalNodes[i]);
        }

        tempInternal = null;
        root.freeze();

        // Navigation starts again at the new root, and the depth indicator is reset to match.
        userRoot = root;
        controlPanel.setDepthIndicator(0);

        // The user's depth limit is kept when the tree depth did not change, and reset to the new
        // full depth otherwise.
        if (saveDepth != maximumDepth) {
            userMaximumDepth = maximumDepth;
        }

        controlPanel.setDepth(userMaximumDepth);
        // All depth filters are switched back on for the new tree.
        depthPassesFilter = new boolean[maximumDepth + 1];
        for (int i = 0; i <= maximumDepth; i++) {

            depthPassesFilter[i] = true;

        }

        depthMax = new double[maximumDepth][numberNumericalAttributes];
        depthMin = new double[maximumDepth][numberNumericalAttributes];

        // updateFiltering recomputes visibility and aggregates for the new tree and notifies
        // listeners itself, before the colors are refreshed.
        updateFiltering();
        intensityFactor = 127.0 / maximumDepth;

        calculateInternalColors(root);
        calculateLeafColors();

        notifyListeners();
    }

    /*
     * Set selected nominal attribute.
     *
     * @param attributeIndex absolute attribute index.
     * @param valueIndex index in the nominal attribute.
     * @param selected is value selected by user?
     */
    void setNominalAttributeUserSelection(int attributeIndex, int valueIndex,
                                          boolean selected) {
        // attributeIndex is the nominal position and valueIndex the sorted value position, the
        // indices attributeFilter uses; an unchanged flag returns without refiltering.
        if (nominalAttributeUserSelection[attributeIndex][valueIndex] == selected) {
            return;
        }
        nominalAttributeUserSelection[attributeIndex][valueIndex] = selected;
        updateFiltering();
    }

    /*
     * Set selected nominal attributes.
     *
     * @param attributeIndex absolute attribute index.
     * @param selected is the value selection by user?
     */
    void setNominalAttributeUserSelection(int attributeIndex, boolean[] selected) {
        boolean selectionChanged = false;
        // selected must hold at least nominalLength entries for this attribute; filtering is rerun
        // after the copy.
        for (int i = 0; i < nominalLength[attributeIndex]; i++) {
            selectionChanged = selectionChanged
                    || (nominalAttributeUserSelection[attributeIndex][i] != selected[i]);
            nominalAttributeUserSelection[attributeIndex][i] = selected[i];
        }
        updateFiltering();
    }

    /*
     * Set user min-max values for nominal attribute.
     *
     * @param nominalAttributeIndex index in the nominal attribute.
     * @param newMinValue new min value from (int).
     * @param newMaxValue new max value from (int).
     */
    void setNominalAttributeUserMinMax(int nominalAttributeIndex, int newMinValue, int newMaxValue) {
        int oldMinValue = nominalAttributeUserMinima[nominalAttributeIndex];
        int oldMaxValue = nominalAttributeUserMaxima[nominalAttributeIndex];

        System.out.println("old min value:" + oldMinValue + "   " + "new min value:" + newMinValue);
        System.out.println("old max valued:" + oldMaxValue + "   " + "new max value:" + newMaxValue);

        // A bound of -1 leaves that end of the range as it was.
        if (newMinValue != -1) {
            nominalAttributeUserMinima[nominalAttributeIndex] = newMinValue;
        }
        if (newMaxValue != -1) {
            nominalAttributeUserMaxima[nominalAttributeIndex] = newMaxValue;
        }

        // The early return compares the arguments with the stored bounds read before the update.
        if ((newMinValue == oldMinValue) && (newMaxValue == oldMaxValue)) {
            return;
        }

        System.out.println("TM nominal user minima:" + nominalAttributeUserMinima[nominalAttributeIndex]);
        System.out.println("TM nominal user maxima:" + nominalAttributeUserMaxima[nominalAttributeIndex]);

        updateFiltering();
    }

    /*
     * Set user min-max values for numerical attribute.
     *
     * @param numericalAttributeIndex index in the numerical attribute.
     * @param newMinValue new min value from (Object).
     * @param newMaxValue new max value from (Object).
     */
    void setNumericalAttributeUserMinMax(int numericalAttributeIndex, Object newMinValue, Object newMaxValue) {

        Object oldMinValue = numericalAttributeUserMinima[numericalAttributeIndex];
        Object oldMaxValue = numericalAttributeUserMaxima[numericalAttributeIndex];

        // A null bound leaves that end of the range as it was.
        if (newMinValue != null) {
            numericalAttributeUserMinima[numericalAttributeIndex] = newMinValue;
        }
        if (newMaxValue != null) {
            numericalAttributeUserMaxima[numericalAttributeIndex] = newMaxValue;
        }

        // Filtering is skipped only when both arguments compare equal to the old bounds.
        if ((NUMBER_COMPARATOR.compare(newMinValue, oldMinValue) == 0)
                && (NUMBER_COMPARATOR.compare(newMaxValue, oldMaxValue) == 0)) {
            return;
        }

        updateFiltering();
    }

    /*
     * Updates the filtering process according to the appropriate min-max values.
     * <p>
     * Make sure that all leaf nodes that should not pass filters are hidden. And all ancestors are visible.
     */
    void updateFiltering() {

        // Visible leaves are recounted from zero during the loop below.
        boolean repaint = false;
        visibleNodes = 0;
        for (int j = 0; j < leaves.length; j++) {

            TreemapNode node = leaves[j];
            boolean passesFilters = attributeFilter(node);

            // Here the single-node notification comes before the visibility step, and stops once a
            // visibility change is pending.
            if (node.setPassesFilters(passesFilters) && repaint == false) {
                notifyListeners(node); // TODO Only for non integer slider;
            }
            // Make sure that all leaf nodes that should not pass filters are
            // hidden.// All ancestors are visible.

            if (passesFilters && !node.isVisible()
                    && node.getParent().isVisible()) {
                node.setVisible(true);
                if (!node.getParent().isVisible()) {
                    node.getParent().setVisible(true);
                }
                repaint = true;

            } else if (passesFilters == false && node.isVisible() && autoHide) {
                node.setVisible(false);
                repaint = true;
            }
            if (node.isVisible()) {
                visibleNodes++;
            }
        }

        // Aggregates are recomputed because calculateInternalValues only takes filter-passing
        // children into account.
        updateAggregateFunction();
        //XXX This one updated the visible nodes count in the ControlPanel
        //Purpose is to define the status bar label
        controlPanel.setVisibleLabel();
        controlPanel.updateColorBinning();


        notifyListeners();
    }

    /*
     * Sets passes filter property of each node, based on the min/max values set by the user.
     * <p>
     * This method does binary searches.
     */
    void updatePassesFiltersOfNodes() {
        // First each node's flag is set from the depth limit and the depth filters; the loops
        // below then fail leaves outside each numerical range.
        for (int i = 0; i < numberNodes; i++) {
            TreemapNode node = (TreemapNode) nodes.get(i);
            int depth = node.getDepth();
            boolean visible = (depth <= userMaximumDepth)
                    && depthPassesFilter[depth];
            node.setPassesFilters(visible);
        }
        // A scratch node carries the bound being searched for in the attribute the comparator is
        // set to.
        TreemapNode key = new TreemapNode(numberAttributes, 0);
        for (int i = 0; i < numberNumericalAttributes; i++) {
            int attributeIndex = numericalToAbsolute[i];
            int attributeType = attributeTypes[attributeIndex];
            specifyTreemapNodeComparator(attributeIndex, attributeType);

            // For sorted values {2, 5, 5, 9} and minimum 5 the search may land on either 5; the
            // walk moves left past equal keys to index 0 and steps back to 1, so only the leaf
            // with 2 fails. A minimum of 4 gives -2, also decoded to 1.
            key.setAttribute(attributeIndex, numericalAttributeUserMinima[i]);
            int n = Arrays.binarySearch(numericallySortedNodes[i], key,
                    TREEMAP_NODE_COMPARATOR);
            if (n > 0) {
                TreemapNode n2 = numericallySortedNodes[i][n];
                while (TREEMAP_NODE_COMPARATOR.compare(n2, key) == 0 && n > 0) {
                    n--;
                    n2 = numericallySortedNodes[i][n];
                }
                if (TREEMAP_NODE_COMPARATOR.compare(n2, key) != 0) {
                    n++;
                }
            } else {
                // A miss encodes the insertion point as -(point) - 1. An exact hit at index 0 also
                // comes here and gives -1, so no leaf fails, as when no value lies below the
                // bound.
                n = -n - 1;
            }
            // Every leaf before position n lies below the minimum.
            for (int j = 0; j < n; j++) {
                numericallySortedNodes[i][j].setPassesFilters(false);
            }
            key.setAttribute(attributeIndex, numericalAttributeUserMaxima[i]);
            int m = Arrays.binarySearch(numericallySortedNodes[i], key,
                    TREEMAP_NODE_COMPARATOR);
            // The maximum is decoded the same way: values {2, 5, 5, 9} and maximum 6 give -4, so m
            // is 3 and only the leaf with 9 fails. On a hit the index walks right past the
            // equal keys.
            if (m >= 0) {
                TreemapNode m2 = numericallySortedNodes[i][m];
                while (TREEMAP_NODE_COMPARATOR.compare(m2, key) == 0
                        && m < leaves.length - 1) {

                    m++;
                    m2 = numericallySortedNodes[i][m];
                }
                if (TREEMAP_NODE_COMPARATOR.compare(m2, key) == 0) {
                    m++;
                }
            } else {
                m = -m - 1;
            }
            for (int j = m; j < leaves.length; j++) {
                numericallySortedNodes[i][j].setPassesFilters(false);

            }
        }
    }

    void specifyTreemapNodeComparator(int attributeIndex, int attributeType) {
        // Only numerical types change the comparator; for other types the previous comparator
        // stays, with the new attribute index.
        TREEMAP_NODE_COMPARATOR.setAttributeIndex(attributeIndex);
        switch (attributeType) {
            case INTEGER:
            case FLOAT:
                TREEMAP_NODE_COMPARATOR.setComparator(new NumberComparator());
                break;
            default:
        }
    }

    /*
     * Sets the index of the attribute used for labeling.
     *
     * @param attributeIndex index of attribute used for labeling.
     */
    void setLabelAttribute(int attributeIndex) {
        if (attributeIndex == labelAttributeIndex) {
            return;
        }
        labelAttributeIndex = attributeIndex;
        notifyListeners();
    }

    /*
     * Sets the index of the numerical attribute which is used for sizing.
     *
     * @param value numerical index of attribute used for sizing.
     */
    void setSizeAttributeNumeric(int value) {
        if (value == sizeAttributeNumericIndex) {
            return;
        }
        sizeAttributeNumericIndex = value;
        // The check uses the current user minimum, which starts at the data minimum. The dialog
        // only informs; the attribute is still applied.
        if (sizeAttributeNumericIndex != TreemapModel.INDEX_NONE) {
            Number minSize = (Number) getNumericalAttributeUserMinimum(sizeAttributeNumericIndex);
            if (minSize.doubleValue() < 0.0) {
                JOptionPane
                        .showMessageDialog(
                                treemapProgram,
                                "The attribute chosen for size coding has negative values.\nThe nodes with negative values are ignored.",
                                "Notice",
                                JOptionPane.ERROR_MESSAGE);
            }
        }
        // Sizes are recomputed before the aggregates, since weighted averages divide child sizes
        // by parent sizes.
        calculateSizes();
        updateAggregateFunction();

        notifyListeners();
    }

    void setSizeAttribute(int value) {
        setSizeAttributeNumeric(value);
    }

    /*
     * Recomputes the node sizes from the primary and secondary size attributes
     */
    void calculateSizes() {
        // Numerical positions are translated to absolute ones; INDEX_NONE is passed through
        // unchanged. With numericalToAbsolute {1, 3}, numerical index 1 becomes attribute 3.
        root.calculateSize(
                sizeAttributeNumericIndex == INDEX_NONE ? INDEX_NONE
                        : numericalToAbsolute[sizeAttributeNumericIndex],
                secondarySizeAttributeNumericIndex == INDEX_NONE ? INDEX_NONE
                        : numericalToAbsolute[secondarySizeAttributeNumericIndex],
                sizeBlendAlpha,
                absolute);
    }

    /*
     * Sets the colorAttributeIndex field used in coloring the Treemap visualization
     *
     * @param value index of attribute for coloring
     */
    void setColorAttribute(int value) {
        if (value == colorAttributeIndex) {
            return;
        }
        colorAttributeIndex = value;

        // A nominal attribute switches nominalStringsToColors to its value-to-slot table; a
        // numerical attribute leaves that table unchanged.
        if (value >= 0) {
            int colorIndex = absoluteToNominal[value];
            if (colorIndex >= 0) {
                nominalStringsToColors = allNominalStringsToColors[colorIndex];
            }
        }

        calculateLeafColors();
        calculateInternalColors(root);
        notifyListeners();
    }

    /*
     * Calculates the colors for the internal nodes
     *
     * @param root root node that is being used
     */
    void calculateInternalColors(TreemapNode root) {
        // Internal nodes get a grey that brightens with depth; the recursion stops at nodes that
        // are not internal, whose colors come from the leaf coloring. With maximumDepth 0 the
        // factor is infinite, and a depth-0 node gives NaN, which the int cast turns into 0, so
        // its grey is 128.
        if (root.isInternal()) {
            int intensity = (int) (root.getDepth() * intensityFactor) + 128;
            root.setColor(new Color(intensity, intensity, intensity));
            TreemapNode[] children = root.getChildren();
            for (int i = 0; i < children.length; i++) {
                calculateInternalColors(children[i]);
            }
        }

    }

    /*
     * Combines two values with the given aggregate function
     */
    Double computeAggregateFunction(Number val1, Number val2, int function) {

        // For AVG the values are summed here and the sum is divided by the leaf count later in
        // updateAggregateFunction. Any code other than AVG, MIN and MAX returns the first value
        // unchanged.
        double val = val1.doubleValue();

        switch (function) {
            case AGGREGATE_FUNCTION_AVG:
                val = val + val2.doubleValue();
                break;
            case AGGREGATE_FUNCTION_MIN:
                if (val > val2.doubleValue())
                    val = val2.doubleValue();
                break;
            case AGGREGATE_FUNCTION_MAX:
                if (val < val2.doubleValue())
                    val = val2.doubleValue();
                break;
            default:
        }

        return new Double(val);
    }

    /*
     * Adds the weighted second value to the first value
     */
    Double computeWeightedAverage(Number val1, Number val2, double ratio) {
        // Adds the second value scaled by its share; for example 1.5 plus 6 at a share of 0.25
        // gives 3.0.
        double val = val1.doubleValue();
        val = val + val2.doubleValue() * ratio;
        return new Double(val);
    }

    /*
     * Counts the files below a directory and updates the progress bar
     *
     * @return the running file count
     */
    public int countDirectory(File file) throws IOException {
        // Each readable directory adds its entry count minus one and an unreadable directory
        // subtracts one. A top directory holding three plain files ends at 3.
        File files[] = file.listFiles();
        if (files != null) {
            count += files.length - 1;
            progress.setMaximum((int) (count * 1.2));
            progress.setValue(count);
            updateProgressBar(
                    "Step 1 of 3: Counting number of files ...",
                    "Current number of files to be mapped: " + count);

            for (int f = 0; f < files.length; f++) {

                countDirectory(files[f]);
            }

        } else if (file.isDirectory()) {
            // File.listFiles returns null for plain files and for unreadable directories; only the
            // directory case changes the count.
            count--;
        }
        return count;
    }

    /*
     * Calculate aggregate function for internal node value from the values of its children
     */
    public void calculateInternalValues(TreemapNode root) {
        // from bottom of the hierarchy upwards
        if (root.isInternal()) {
            // Children are aggregated first, so a parent always combines values its children have
            // already computed.
            TreemapNode[] children = root.getChildren();
            int i;
            for (i = 0; i < children.length; i++) {
                calculateInternalValues(children[i]);
                //prune upwards
                if (children[i].isLeaf())
                    root.setAllFilters(children[i].isFilterPassing());
                else
                    root.setAllFilters(children[i].getAllFilters());
                //the first child that passes the filters initializes the values
                if (children[i].isFilterPassing() && children[i].getCount() > 0) {
                    // The first passing child with a nonzero count seeds the parent's values. For
                    // a weighted average it seeds its value times its share of the parent's size:
                    // with child sizes 30 and 10 out of 40 and values 2 and 6, the seed is 0.75 *
                    // 2 = 1.5 with weight 0.75.
                    for (int attr = 0; attr < numberNumericalAttributes; attr++) {

                        int index = numericalToAbsolute[attr];
                        if (aggregateFunction[attr] == AGGREGATE_FUNCTION_WEIGHTEDAVG) {
                            double avg = 1.0;
                            if (root.getSize() != 0)
                                avg = children[i].getSize() / root.getSize();

                            double value = avg * ((Number) children[i].getAttribute(index)).doubleValue();
                            root.setAttribute(index, new Double(value));
                            root.setWeight(avg);
                        } else
                            root.setAttribute(index, children[i].getAttribute(index));
                    }
                    break;
                }
            }
            // The seeding child is skipped. When no child seeded, i is already past the end and
            // the second loop does not run.
            i++;
            for (; i < children.length; i++) {
                calculateInternalValues(children[i]);
                // From here on the parent's flag is the OR of the flags of its remaining children
                // and the seeding child.
                if (children[i].isInternal())
                    root.setAllFilters(root.getAllFilters() || children[i].getAllFilters());
                else
                    root.setAllFilters(root.getAllFilters() || children[i].isFilterPassing());

                if (children[i].isFilterPassing() && children[i].getCount() > 0) {
                    for (int attr = 0; attr < numberNumericalAttributes; attr++) {

                        int index = numericalToAbsolute[attr];

                        // The share is the child's size over its parent's size, or 1 when the
                        // parent size is 0. Continuing the example, 1.5 + 6 * 0.25 = 3.0 with
                        // weight 1.0.
                        if (aggregateFunction[attr] != AGGREGATE_FUNCTION_NONE) {
                            double avg = 1.0;
                            if (children[i].getParent() != null)
                                if (children[i].getParent().getSize() != 0)
                                    avg = children[i].getSize() / children[i].getParent().getSize();

                            Double value = null;
                            if (aggregateFunction[attr] == AGGREGATE_FUNCTION_WEIGHTEDAVG) {
                                value = computeWeightedAverage((Number) root.getAttribute(index),
                                        (Number) children[i].getAttribute(index), avg);

                                avg = avg + root.getWeight();
                                root.setWeight(avg);
                            } else
                                value = computeAggregateFunction((Number) root.getAttribute(index),
                                        (Number) children[i].getAttribute(index), aggregateFunction[attr]);

                            // Sums for AVG and running minima or maxima replace the parent's value
                            // at each passing child.
                            root.setAttribute(index, value);
                        } else {
                            // With no aggregate the parent holds a zero of the attribute's type.
                            if (attributeTypes[index] == FLOAT)
                                root.setAttribute(index, new Double(0));
                            else
                                root.setAttribute(index, new Integer(0));
                        }
                    }
                }
            }
        }
    }

    /*
     * Returns the aggregate function of an attribute
     *
     * @param attributeIndex index of the desired attribute
     */

    int getAggregateFunction(int attributeIndex) {
        // A non-numerical attribute reports AGGREGATE_FUNCTION_NONE.
        int index = absoluteToNumerical[attributeIndex];
        if (index != TreemapModel.INDEX_NONE) {
            return aggregateFunction[index];
        } else {
            return AGGREGATE_FUNCTION_NONE;
        }
    }

    /*
    *  Set the aggregate Function
    * @param aggregateFunction
    */
    void setAggregateFunction(int aggregateFunction, int attributeIndex) {
        // attributeIndex is absolute and must name a numerical attribute; the aggregates are
        // recomputed and listeners notified at once.
        int changeIndex = absoluteToNumerical[attributeIndex];
        this.aggregateFunction[changeIndex] = aggregateFunction;
        updateAggregateFunction();
        notifyListeners();
    }

    /*
     * Calculate Aggregate function
     */
    void updateAggregateFunction() {
        for (int i = 0; i < leaves.length; i++) {
            leaves[i].cloneAttributes(attributeTypes);
        }
        // Each depth starts with an empty range before the internal values are scanned.
        for (int depth = 0; depth < maximumDepth; depth++) {
            for (int index = 0; index < numberNumericalAttributes; index++) {
                depthMin[depth][index] = Double.MAX_VALUE;
                depthMax[depth][index] = Double.MIN_VALUE;
            }
        }

        // Post-order aggregation over the whole tree; it leaves sums for AVG and weighted sums for
        // weighted averages.
        calculateInternalValues(root);
        int size = internalNodes.length;

        TreemapNode root = null;
        // Index -1 handles the root before the internal-node array.
        for (int i = -1; i < size; i++) {
            if (i == -1)
                root = getRoot();
            else
                root = internalNodes[i];

            int depth = root.getDepth();
            for (int attr = 0; attr < numberNumericalAttributes; attr++) {
                if (aggregateFunction[attr] != AGGREGATE_FUNCTION_NONE) {

                    int index = numericalToAbsolute[attr];
                    double value = (((Number) root.getAttribute(index))
                            .doubleValue());
                    // Sums become averages by dividing by the node's leaf count, so children with
                    // values 2 and 6 give 4.0 at a count of 2. Weighted sums are divided by the
                    // accumulated weight.
                    if ((aggregateFunction[attr] == AGGREGATE_FUNCTION_AVG)
                            && (root.getCount() > 0)) {
                        value = value / (double) root.getCount();
                        root.setAttribute(index, new Double(value));
                    } else if (aggregateFunction[attr] == AGGREGATE_FUNCTION_WEIGHTEDAVG) {
                        value = value / root.getWeight();
                        root.setAttribute(index, new Double(value));
                    }
                    if (depthMin[depth][attr] > value)
                        depthMin[depth][attr] = value;
                    else if (depthMax[depth][attr] < value)
                        depthMax[depth][attr] = value;
                }
            }
        }
        // Refreshes the attribute table; any exception, for example while no attribute panel
        // exists yet, is ignored.
        try {
            (treemapProgram.getAttributePanel()).getTable().updateTable();
        } catch (Exception e) {
        }
        for (int i = 0; i < leaves.length; i++) {
            for (int j = 0; j < attributeTypes.length; j++) {
                leaves[i].resetAttributes();
            }
        }
    }

    /*
     * Color of a node computed from its aggregated value of the color attribute
     */
    Color getAggregateColor(TreemapNode root) {

        // Nodes keep their own color when there is no color attribute, when it is nominal, or when
        // its aggregate is NONE; otherwise the aggregated value is placed in its color bin.
        if (colorAttributeIndex == TreemapModel.INDEX_NONE || !isNumeric(colorAttributeIndex))
            return root.getColor();
        else {

            int numericalIndex = absoluteToNumerical[colorAttributeIndex];
            Number value = (Number) root.getAttribute(colorAttributeIndex);
            Color color = null;


            if (aggregateFunction[numericalIndex] == AGGREGATE_FUNCTION_NONE) {
                return root.getColor();
            } else {

                int binIndex = colorBinning[numericalIndex].getBinIndex(value);

                color = getColorBlend(value.doubleValue(), colorBinning[numericalIndex], binIndex);

            }
            return color;

        }

    }

    /*
     * Get the computed colors of leaf nodes
     */
    void calculateLeafColors() {
        // With neither a color attribute nor a blend every leaf is white.
        if (colorBlendAlpha == 0 && colorAttributeIndex == -1) {
            for (int i = 0; i < leaves.length; i++)
                leaves[i].setColor(Color.white);
            return;
        }

        // The primary attribute sets each leaf's color; with a nonzero alpha the secondary
        // attribute is then blended on top.
        calculateLeafColorsHelper(colorAttributeIndex, false);
        if (colorBlendAlpha != 0) {
            calculateLeafColorsHelper(secondaryColorAttributeIndex, true);
        }
    }

    /*
     * Colors the leaves by an attribute, optionally blending with their current color
     */
    void calculateLeafColorsHelper(int index, boolean hasBase) {

        // A negative index means no attribute: white, or white blended into the current color when
        // a base exists.
        if (index < 0) {
            if (hasBase) {
                for (int i = 0; i < leaves.length; i++) {
                    Color c = Color.white;
                    Color old = leaves[i].getColor();
                    leaves[i].setColor(colorBlend(old, c,
                            colorBlendAlpha));
                }
            } else {
                for (int i = 0; i < leaves.length; i++) {
                    Color c = Color.white;
                    leaves[i].setColor(c);
                }
            }
            return;
        }

        // absoluteToNumerical tells whether the attribute takes the numerical bin path or the
        // nominal slot path.
        int numericalIndex = absoluteToNumerical[index];
        boolean numericAttribute = numericalIndex >= 0;

        if (numericAttribute) {

            if (hasBase) {
                // For example a red leaf blended with white at alpha 0.3 becomes (255, 76, 76).
                for (int i = 0; i < leaves.length; i++) {
                    Color c = numericalColorHelper(index, i);
                    Color old = leaves[i].getColor();
                    leaves[i].setColor(colorBlend(old, c,
                            colorBlendAlpha));
                }
            } else {
                for (int i = 0; i < leaves.length; i++) {
                    Color c = numericalColorHelper(index, i);
                    leaves[i].setColor(c);
                }
            }

        } else {
            if (hasBase) {
                for (int i = 0; i < leaves.length; i++) {
                    Color c = nominalColorHelper(index, i);
                    Color old = leaves[i].getColor();
                    leaves[i].setColor(colorBlend(old, c,
                            colorBlendAlpha));
                }
            } else {

                for (int i = 0; i < leaves.length; i++) {
                    Color c = nominalColorHelper(index, i);
                    leaves[i].setColor(c);
                }
            }
        }
    }

    /*
     * Helps to calculate the leaf colors according to the numerical color binning
     *
     * @param attributeIndex absolute index of the attribute that decides the color
     * @param leaf leaf number in the array
     */
    Color numericalColorHelper(int attributeIndex, int leaf) {
        int numericalIndex = absoluteToNumerical[attributeIndex];
        Number value = (Number) leaves[leaf].getAttribute(attributeIndex);
        // Hidden leaves keep bin 0 and are colored against that bin's range.
        int binIndex = 0;
        if (leaves[leaf].isVisible())
            binIndex = colorBinning[numericalIndex].getBinIndex(value);
        return getColorBlend(value.doubleValue(), colorBinning[numericalIndex], binIndex);
    }

    /*
     * Find the bucket in which the data point can fit into
     * Then using the RGB components, find the equivalent Color associated with it
     *
     * @param doubleValue value of the data point
     * @param ColorBinning the object that contains information about the color components and values of the bins
     * @param binIndex an index of the bin that is closest to the current data point
     */
    Color getColorBlend(double doubleValue, ColorBinning colorBinning, int binIndex) {
        // Bin 0 runs from the data minimum to the first bin value, and bin k from value k-1 to
        // value k. With data minimum 0 and values {10, 20}, the value 15 in bin 1 gives ratio 0.5,
        // halfway between that bin's left and right colors.
        Number binValues[] = colorBinning.getBinValues();
        BinColor binColor = (colorBinning.getBinColors())[binIndex];
        double low = (binIndex == 0) ? colorBinning.getDataMin().doubleValue() : binValues[binIndex - 1].doubleValue();
        double high = binValues[binIndex].doubleValue();
        double ratio = getColorRatio(doubleValue, low, high);

        return colorBlend(binColor.leftColor, binColor.rightColor, ratio);
    }

    /*
     * Position of a value within the bin [low, high] as a ratio between 0 and 1;
     * mirrored for bins whose upper limit is not positive
     */
    double getColorRatio(double value, double low, double high) {
        // For bins above zero the position is measured from the low end; for bins ending at or
        // below zero it is measured from the high end and flipped at the end. Within a bin both
        // give the same position unless the log or root scale is on, which then bends the scale
        // from the end nearest zero.
        double denominator = high - low;

        if (high > 0.0)
            value = value - low;
        else // mirror affect
            value = high - value;

        if (logarithmicColor) {
            value = TreemapNode.computeLogarithmicValue(value);
            denominator = TreemapNode.computeLogarithmicValue(denominator);
        }
        // For example low 10, high 20 and value 15 give 5 / 10 = 0.5; in the bin from -20 to -10
        // the value -12 gives 2 / 10 = 0.2, flipped to 0.8.
        double ratio = value / denominator;

        // The square root scale lifts small ratios, for example 0.25 becomes 0.5; negative ratios
        // become 0 first.
        if (rootColor) {
            if (ratio < 0)
                ratio = 0;
            else
                ratio = Math.sqrt(ratio);
        }

        // mirror affect
        if (ratio < 0)
            ratio = 0;
        else if (ratio > 1.0 && high <= 0)
            ratio = 0.0;
        else if (ratio > 1.0)
            ratio = 1;
        else if (high <= 0)
            ratio = 1 - ratio;

        // Ratios are kept between 0 and 1; for bins ending at or below zero a ratio above 1 gives
        // 0 and any other ratio is flipped.
        return ratio;
    }

    /*
     * Helps to calculate the leaf nodes according to the nominal color system
     *
     * @param attributeIndex absolute index of the attribute that decides the color
     * @param leaf leaf number in the array
     */
    Color nominalColorHelper(int attributeIndex, int leaf) {
        String value = (String) leaves[leaf].getAttribute(attributeIndex);
        // A null value is white. Otherwise the value's first-seen slot picks the color in the row
        // of its absolute attribute index.
        if (value != null && attributeIndex >= 0) {
            int colorIndex = absoluteToNominal[attributeIndex];
            Integer i = (Integer) allNominalStringsToColors[colorIndex]
                    .get(value);
            int distinctValue = i.intValue();
            return nominalColors[attributeIndex][distinctValue];
        } else {
            return Color.white;
        }
    }

    /*
     * Set the color blend between the root and leaves
     * <p>
     * Compute linear combination of colors c1 and c2: (1 - ratio) * c1 + ratio * c2, where 0.0 <= ratio <= 1.0.
     *
     * @param c1 one color for blend
     * @param c2 another color for blend
     * @param ratio ratio of second color
     */
    Color colorBlend(Color c1, Color c2, double ratio) {
        // Each channel is mixed and truncated separately; red (255, 0, 0) and green (0, 255, 0) at
        // ratio 0.25 give (191, 63, 0).
        int r = (int) ((1 - ratio) * c1.getRed() + ratio * c2.getRed());
        int g = (int) ((1 - ratio) * c1.getGreen() + ratio * c2.getGreen());
        int b = (int) ((1 - ratio) * c1.getBlue() + ratio * c2.getBlue());
        return new Color(r, g, b);
    }

    /*
     * Get index of attribute used for labeling.
     *
     * @return index of attribute used for labeling.
     */
    int getLabelAttribute() {
        return labelAttributeIndex;
    }

    /*
     * Get index of numerical attribute used for sizing.
     *
     * @return index of numerical attribute used for size.
     */
    int getSizeAttribute() {
        return sizeAttributeNumericIndex;
    }

    /*
     * Get index of attribute used for coloring
     *
     * @return index of attribute used for coloring
     */
    int getColorAttribute() {
        return colorAttributeIndex;
    }

    /*
     * Set the partitioning method.
     * @param method partitioning method
     */
    void setPartitioningMethod(int method) {
        // Listeners are notified even when the method is unchanged.
        partitioningMethod = method;
        notifyListeners();
    }

    /*
     * Get the partitioning method.
     */
    int getPartitioningMethod() {
        return partitioningMethod;
    }

    /*
     * Method called to add listeners to the current Treemap Model
     */
    boolean addTreemapModelListener(TreemapModelListener listener) {
        // ArrayList allows the same listener twice; remove drops only its first occurrence.
        return listeners.add(listener);
    }

    /*
     * Remove listeners from the current model
     */
    boolean removeTreemapModelListener(TreemapModelListener listener) {
        return listeners.remove(listener);
    }

    /*
     * Update the visibility of the Details panel PopUp when events have occurred
     */
    boolean addPopUpEventListener(PopUpEventListener listener) {
        return popUpEventListeners.add(listener);
    }

    /*
     * Remove Details panel PopUp listener
     */
    boolean removePopUpEventListener(PopUpEventListener listener) {
        return popUpEventListeners.remove(listener);
    }

    /*
     * Leaves sorted by each numerical attribute
     */
    TreemapNode[][] getNumericallySortedNodes() {
        return numericallySortedNodes;
    }

    /*
     * All nodes of the tree
     */
    ArrayList getNodes() {
        return nodes;
    }

    /*
     * Hides the leaves that fail the filters
     */
    void hideFailFilters() {
        // Only leaves whose parent is visible are changed and counted; the others keep their
        // state.
        int size = leaves.length;
        visibleNodes = 0;
        for (int i = 0; i < size; i++) {
            TreemapNode node = leaves[i];
            if (node.getParent().isVisible()) {
                boolean isFilterPassing = node.isFilterPassing();
                node.setVisible(isFilterPassing);
                if (isFilterPassing) {
                    visibleNodes++;
                }
            }
        }
        notifyListeners();
    }


    /*
     * Auto-hide turned off for nodes. All nodes made visible again
     */
    void showFailFilters() {
        // Every node is made visible and deselected, and the count is reset to all leaves.
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            TreemapNode node = (TreemapNode) nodes.get(i);
            node.setVisible(true);
            node.setSelected(false);
        }

        if (root.isVisible() == false) {
            root.setVisible(true);
            root.setSelected(false);
        }

        visibleNodes = leaves.length;
        notifyListeners();
    }

    /*
     * Auto hiding mode applied
     */
    void setAutoHide(boolean value) {
        // Switching auto-hide on hides failing leaves at once; switching it off only clears the
        // flag.
        if (value != autoHide) {
            autoHide = value;
            if (value) {
                hideFailFilters();
            }
        }
    }

    /*
     * autoHide true and turned off
     */
    boolean getAutoHide() {
        return autoHide;
    }

    /*
     * Flips slice and dice modes in the treemap visualization
     */
    void setFlipSliceAndDice(boolean value) {
        if (value != flipSliceAndDice) {
            flipSliceAndDice = value;
            // A repaint is requested only while slice-and-dice is the current partitioning.
            if (partitioningMethod == SLICE_AND_DICE) {
                notifyListeners();
            }
        }
    }

    /*
     * Flip slice and dice field getter. Requires boolean expression to be true or false
     */
    boolean getFlipSliceAndDice() {
        return flipSliceAndDice;
    }

    /*
     * Field getter. Gets PopUp visible value
     */
    boolean getVisiblePopUp() {
        return visiblePopUp;
    }

    /*
     * Field setter. Sets PopUp visible value if variable visiblePopUp is different from value
     */
    void setVisiblePopUp(boolean value) {
        if (value != visiblePopUp) {
            visiblePopUp = value;
            // PopUp listeners are told only of an actual change, as event type 0.
            notifyPopUpEventListeners(new PopUpEvent(visiblePopUp), 0);
        }
    }

    /*
     * Negative color field getter
     */
    Color getNegativeColor() {
        return negativeColor;
    }

    void setNegativeColor(Color c, int attributeIndex) {
        // A null or equal color is ignored. Leaves are recolored only when the given attribute is
        // numerical; the color is stored in every case.
        if (c == null || c.equals(negativeColor)) {
            return;
        }
        negativeColor = c;
        if (attributeIndex >= 0
                && (attributeTypes[attributeIndex] == INTEGER || attributeTypes[attributeIndex] == FLOAT)) {
            calculateLeafColors();
            calculateInternalColors(root);
            notifyListeners();
        }
    }

    Color getZeroColor() {
        return zeroColor;
    }

    void setZeroColor(Color c, int attributeIndex) {
        if (c == null || c.equals(zeroColor)) {
            return;
        }
        zeroColor = c;
        if (attributeIndex >= 0
                && (attributeTypes[attributeIndex] == INTEGER || attributeTypes[attributeIndex] == FLOAT)) {
            calculateLeafColors();
            calculateInternalColors(root);
            notifyListeners();
        }
    }

    Color getPositiveColor() {
        return positiveColor;
    }

    void setPositiveColor(Color c, int attributeIndex) {
        if (c == null || c.equals(positiveColor)) {
            return;
        }
        positiveColor = c;
        if (attributeIndex >= 0
                && (attributeTypes[attributeIndex] == INTEGER || attributeTypes[attributeIndex] == FLOAT)) {
            calculateLeafColors();
            calculateInternalColors(root);
            notifyListeners();
        }
    }

    /*
     * Set color for a certain nominal index value
     *
     * @param distinctValue number of distinct values of Nominal Color
     * @param newColor new color selected from ColorPicker mode for certain node
     * @param attributeIndex absolute index of the attribute used for coloring
     * @param stringValue nominal value selected by user
     */
    void setNominalColor(int distinctValue, Color newColor, int attributeIndex, String stringValue) {
        // The slot is taken from the row of the current color attribute; an unchanged color
        // returns early.
        if (nominalColors[colorAttributeIndex][distinctValue].equals(newColor))
            return;
        nominalColors[colorAttributeIndex][distinctValue] = newColor;

        // Matching leaves are recolored and repainted one at a time.
        for (int i = 0; i < leaves.length; i++) {
            if (((String) leaves[i].getAttribute(attributeIndex))
                    .equals(stringValue)) {
                leaves[i].setColor(newColor);
                notifyListeners(leaves[i]);
            }
        }
    }

    /*
     * Sets all nominal colors to some value specified by the color selection mode
     *
     * @param c color selected using ColorPicker mode
     */
    void clearNominalColor(Color c) {
        // for this attribute

        for (int i = 0; i < nominalLength[absoluteToNominal[colorAttributeIndex]]; i++) {
            // The loop bound is the distinct-value count of the current color attribute, found
            // through its nominal position; each slot is also sent to the control panel.
            nominalColors[colorAttributeIndex][i] = c;
            controlPanel.setNominalColor(i, c);
        }

        for (int i = 0; i < leaves.length; i++)
            leaves[i].setColor(c);

        notifyListeners();
    }

    /*
     * Updates the panel details when the colors of the nominal attribute nodes are changed
     * Used when a template is specified
     *
     * @param distinctValue number of distinct values for the attribute
     * @param newColor color assigned to certain string value of one of the leaves
     * @param AttributeIndex absolute index of the attribute
     * @param stringValue nominal value associated with the attribute
     */
    void setNominalColorSettings(int distinctValue, Color newColor, int attributeIndex, String stringValue) {
        // Unlike setNominalColor, there is no equality check and the row is the given attribute
        // index.
        nominalColors[attributeIndex][distinctValue] = newColor;
        for (int i = 0; i < leaves.length; i++) {
            if (((String) leaves[i].getAttribute(attributeIndex))
                    .equals(stringValue)) {
                leaves[i].setColor(newColor);
                notifyListeners(leaves[i]);
            }
        }
    }

    boolean[][] getNominalAttributeUserSelection() {
        return nominalAttributeUserSelection;
    }

    /*
     * Get values for all the nominal attributes from the hashtable
     */
    ArrayList[] getNominalAttributeValues() {

        ArrayList[] nominalAttributeValues = new ArrayList[numberNominalAttributes];


        for (int i = 0; i < numberNominalAttributes; i++) {
            nominalAttributeValues[i] = new ArrayList();
            // Hashtable key order is unspecified, so the values come back in no particular order
            // even though the table holds sorted positions.
            Enumeration e = nominalAttributeHash[i].keys();
            while (e.hasMoreElements()) {
                Object object_key = e.nextElement();
                nominalAttributeValues[i].add(object_key);
            }
        }

        return nominalAttributeValues;
    }

    int getBinCount(int attributeIndex) {
        // Unbinned numerical attributes report their distinct values, binned ones their bins,
        // nominal ones their distinct values.
        int index = absoluteToNumerical[attributeIndex];
        if (index != TreemapModel.INDEX_NONE) {
            if (binning[index].getBinType() == 0) // not binned
                return binning[index].getDistinctValueCount();
            else
                return binning[index].getBinCount();

        } else
            return nominalAttributeHash[absoluteToNominal[attributeIndex]]
                    .size();

    }

    int getBinType(int attributeIndex) {
        // Nominal attributes and INDEX_NONE report 4.
        int index = (attributeIndex == TreemapModel.INDEX_NONE) ? TreemapModel.INDEX_NONE : absoluteToNumerical[attributeIndex];
        if (index != TreemapModel.INDEX_NONE) {
            return binning[index].getBinType();
        } else
            return 4; // nominal values
    }

    Number[] getBinValues(int attributeIndex) {
        int index = absoluteToNumerical[attributeIndex];
        if (index != TreemapModel.INDEX_NONE) {
            return binning[index].getBinValues();

        } else
            return null;

    }

    String getBinningName(int attributeIndex) {

        // Indexed by the bin type, so the five types 0 to 4 map to these names; a nominal
        // attribute gives "Nominal values".
        String binningType[] = {"No binning",
                "Equally spaced bins", "Equally dense bins",
                "User defined bins", "Nominal values"};
        return binningType[getBinType(attributeIndex)];

    }

    Binning getBinning(int attributeIndex) {
        // INDEX_NONE and nominal attributes return null.
        int index = (attributeIndex == TreemapModel.INDEX_NONE) ? -1 : absoluteToNumerical[attributeIndex];
        if (index != TreemapModel.INDEX_NONE)
            return binning[index];
        else
            return null;
    }

    ColorBinning getColorBinning(int attributeIndex) {

        int index = absoluteToNumerical[attributeIndex];
        if (index != TreemapModel.INDEX_NONE)
            return colorBinning[index];
        else
            return null;
    }

    public ColorBinning[] getColorBinning() {
        return colorBinning;
    }

    /*
     * System printout of the binning information field
     */
    void printBinning() {
        for (int i = 0; i < numberAttributes; i++) {
            // Prints only the numerical attributes, with their bins.
            int index = absoluteToNumerical[i];
            if (index > -1)
                System.out.println(attributeNames[i] + " - " + binning[index]);
        }

    }

    // Per nominal position, the map from each distinct value to its position in sorted order;
    // attributeFilter uses it to index the selections and ranges.
    Hashtable[] nominalAttributeHash = null;

    /*
     * Collects the distinct values of the nominal attributes and initializes their filters
     */
    void initAllNominalStringsToColors() {

        // Each nominal attribute gets two tables: first-seen order for colors and sorted order for
        // filters. Leaf values "b", "a", "b", "c" give colors {b:0, a:1, c:2} and sorted positions
        // {a:0, b:1, c:2}.
        nominalAttributeUserSelection = new boolean[numberNominalAttributes][];
        nominalFilterType = new int[numberNominalAttributes];

        nominalAttributeUserMinima = new int[numberNominalAttributes];
        nominalAttributeUserMaxima = new int[numberNominalAttributes];

        allNominalStringsToColors = new Hashtable[numberNominalAttributes];
        nominalAttributeHash = new Hashtable[numberNominalAttributes];

        nominalLength = new int[numberNominalAttributes];
        for (int i = 0; i < numberNominalAttributes; i++) {
            allNominalStringsToColors[i] = new Hashtable();
            ArrayList array = new ArrayList();

            Hashtable hash = allNominalStringsToColors[i];
            int index = nominalToAbsolute[i];
            int distinctValue = 0;
            for (int j = 0; j < leaves.length; j++) {
                String value = (String) leaves[j].getAttribute(index);
                // Null values are skipped, so they get neither a slot nor a sorted position.
                if ((value != null) && (hash.containsKey(value) == false)) {
                    hash.put(value, new Integer(distinctValue));
                    distinctValue++;
                    array.add(value);
                }
            }

            Collections.sort(array); //contains sorted nominal values

            nominalAttributeHash[i] = new Hashtable();
            for (int k = 0; k < array.size(); k++) {
                nominalAttributeHash[i].put(array.get(k), new Integer(k));
            }

            // Directory data always uses the item slider. Otherwise more than four values give an
            // item slider, three or four give check boxes, and one or two give radio buttons.
            if (directoryMappingData)
                nominalFilterType[i] = ITEMSLIDER;
            else if (distinctValue > 4) {
                nominalFilterType[i] = ITEMSLIDER;
            } else if (distinctValue > 2)
                nominalFilterType[i] = CHECKBOX;

            else
                nominalFilterType[i] = RADIOBUTTON;

            // Every value starts selected and the range covers all sorted positions.
            nominalAttributeUserSelection[i] = new boolean[distinctValue];
            for (int j = 0; j < distinctValue; j++) {
                nominalAttributeUserSelection[i][j] = true;
            }

            nominalAttributeUserMinima[i] = 0;
            nominalAttributeUserMaxima[i] = distinctValue - 1;
            nominalLength[i] = distinctValue;

            if (distinctValue > maxDistinctNominal) {
                maxDistinctNominal = distinctValue;
            }
        }


    }

    /*
     * Initializes the default colors of the nominal values
     */
    void initNominalColors() {
        // Every row starts white with room for the largest distinct count; rows of non-nominal
        // attributes stay white.
        nominalColors = new Color[numberAttributes][maxDistinctNominal];
        for (int attribute = 0; attribute < numberAttributes; attribute++) {
            for (int i = 0; i < nominalColors[attribute].length; i++) {
                nominalColors[attribute][i] = Color.white;
            }
        }

        int z = 0;
        int COLOR_STEP = 127;
        int MAX = 256;

        for (int attribute = 0; attribute < allNominalStringsToColors.length; attribute++) {

            // The file-type attribute of directory data takes its colors from DefaultColor, keyed
            // by slot number; slots without a key stay white.
            if (attributeNames[nominalToAbsolute[attribute]] == "File Type") {
                defaultcolor.setDefaultColors(this);
                Hashtable h = defaultcolor.getDefaultColors();
                Object keys[] = h.keySet().toArray();

                for (int i = 0; i < nominalLength[attribute]; i++) {
                    for (int k = 0; k < keys.length; k++) {

                        Integer key = (Integer) keys[k];
                        int kType = key.intValue();
                        if (kType == i) {
                            nominalColors[nominalToAbsolute[attribute]][i] = (Color) h.get(keys[k]);
                        }
                    }
                }
            } else {
                // Other nominal attributes fill slots from four RGB grids, skipping greys where
                // all channels are equal. Steps of 127 from 0 give 27 combinations minus 3 greys,
                // so 24 colors; the grids from 96, 32 and 64 give 6 each, so at most 42 distinct
                // colors. Later slots stay white.
                maxDistinctNominal = nominalLength[attribute];
                for (int red = 0; red < MAX && z < maxDistinctNominal; red += COLOR_STEP) {
                    for (int green = 0; green < MAX && z < maxDistinctNominal; green += COLOR_STEP) {
                        for (int blue = 0; blue < MAX && z < maxDistinctNominal; blue += COLOR_STEP) {
                            if ((red != blue || red != green)) {
                                nominalColors[nominalToAbsolute[attribute]][z++] = new Color(
                                        red, green, blue);
                            }
                        }
                    }// for green ends
                } // for red ends

                for (int red = COLOR_STEP - 31; red < MAX && z < maxDistinctNominal; red += COLOR_STEP) {
                    for (int green = COLOR_STEP - 31; green < MAX
                            && z < maxDistinctNominal; green += COLOR_STEP) {
                        for (int blue = COLOR_STEP - 31; blue < MAX
                                && z < maxDistinctNominal; blue += COLOR_STEP) {
                            if ((red != blue || red != green)) {
                                nominalColors[nominalToAbsolute[attribute]][z++] = new Color(
                                        red, green, blue);
                            }
                        }
                    }// for green ends
                } // for red ends

                for (int red = 32; red < MAX && z < maxDistinctNominal; red += COLOR_STEP) {
                    for (int green = 32; green < MAX && z < maxDistinctNominal; green += COLOR_STEP) {
                        for (int blue = 32; blue < MAX && z < maxDistinctNominal; blue += COLOR_STEP) {
                            if ((red != blue || red != green)) {
                                nominalColors[nominalToAbsolute[attribute]][z++] = new Color(
                                        red, green, blue);
                            }
                        }
                    }// for green ends
                } // for red ends

                for (int red = 64; red < MAX && z < maxDistinctNominal; red += COLOR_STEP) {
                    for (int green = 64; green < MAX && z < maxDistinctNominal; green += COLOR_STEP) {
                        for (int blue = 64; blue < MAX && z < maxDistinctNominal; blue += COLOR_STEP) {
                            if ((red != blue || red != green)) {
                                nominalColors[nominalToAbsolute[attribute]][z++] = new Color(
                                        red, green, blue);
                            }
                        }
                    }// for green ends
                } // for red ends

            }//done with field length
            // The slot counter restarts for the next attribute.
            z = 0;
        } // for elements

    }


    public int getnumbernominal() {
        return numberNominalAttributes;
    }

    /*
     * Gives the color nominal colors field
     */
    public Color[][] getNominalColors() {
        return nominalColors;
    }

    /*
     * Gives the hashtable that maps the values of the coloring nominal attribute to their indices
     */
    public Hashtable getNominalStringsToColors() {
        return nominalStringsToColors;
    }

    /*
     * Getter method for index of nominal attribute from absolute index
     */
    public int[] getAbsoluteToNominal() {
        return absoluteToNominal;
    }

    /*
     * Turns the notification of listeners on or off
     */
    public void setPerformNotification(boolean b) {
        performNotification = b;
    }

    /*
     * Whether listeners are notified
     */
    public boolean getPerformNotification() {
        return performNotification;
    }

    /*
     * Whether the data comes from recursive directory mapping
     */
    public boolean getDirectoryMappingData() {
        return directoryMappingData;
    }

    /*
     * Index of the internal node with the given name, -1 for the root
     */
    public int nodeID(String name) {
        // Returns -1 when the root has the name, otherwise the position of the last internal node
        // with that name, and 0 when none has it.
        int f = 0;
        if (root.getName().equals(name))
            return -1;

        for (int i = 0; i < internalNodes.length; i++) {
            if (internalNodes[i].getName().equals(name))
                f = i;
        }
        return f;
    }

    /*
     * Internal node with the given index, the root for -1
     */
    public TreemapNode nodeName(int id) {
        // Inverse of nodeID for positions in range: -1 gives root and other positions give
        // internalNodes at that position; positions out of range give entry 0.
        int f = 0;

        if (id == -1)
            return root;
        for (int i = 0; i < internalNodes.length; i++) {
            if (id == i)
                f = i;
        }

        return internalNodes[f];
    }

    /*
     * Adds the current nominal colors to the template color table
     */
    public void appendNominalColorsToDirectory(Hashtable h) {
        // Merges every nominal value into the given template table: new values get their current
        // color, values already present get the color stored in this model's template table. The
        // given table then becomes this model's template table.
        for (int i = 0; i < allNominalStringsToColors.length; i++) {
            Hashtable hash = allNominalStringsToColors[i];
            Enumeration keys = hash.keys();

            while (keys.hasMoreElements()) {
                String hashKey = (String) keys.nextElement();
                boolean contains = h.containsKey(hashKey);
                Integer index = (Integer) hash.get(hashKey);
                Color color = nominalColors[nominalToAbsolute[i]][index.intValue()];
                if (!contains) {
                    h.put(hashKey, color);
                } else {
                    Color newC = (Color) this.hash.get(hashKey);
                    if (color != newC) {
                        h.put(hashKey, newC);
                    }
                }
            }
            this.hash = h;
        }
    }

    // Template color table by nominal value, set through cloneNominalColors and merged into by
    // appendNominalColorsToDirectory.
    Hashtable hash = null;

    /*
     * Stores the template color table
     */
    public void cloneNominalColors(Hashtable h) {
        hash = h;
    }

    /*
     * Returns the template color table
     */
    public Hashtable getNominalColorsClone() {
        return hash;
    }

    /*
     * Writes the current settings to the settings file
     */
    public void writeSettings(BufferedWriter writer) throws IOException {
        try {

            // The first three lines carry no keyword: the directory flag, the data file name and a
            // version line. readSettings looks up every token as a keyword, so the reader must be
            // past these lines when it is handed over.
            writer.write(directoryMappingData + "\n");
            writer.write(fileName + "\n");
            writer.write("TREEMAP VERSION" + "\t" + "Treemap 4.0" + "\n");
            writer.write(FLIP_SLICE_AND_DICE_STRING + "\t" + flipSliceAndDice + "\n");
            writer.write(PARTITIONING_METHOD_STRING + "\t" + partitioningMethod + "\n");

            writer.write(NOMINAL_ATTRIBUTE + "\t" + numberNominalAttributes + "\n");

            // Each nominal attribute writes its filter type, then either its range bounds or the
            // count of its selection flags followed by one flag per line, the layout readSettings
            // reads back.
            for (int i = 0; i < numberNominalAttributes; i++) {
                writer.write(nominalFilterType[i] + "\t");

                if (nominalFilterType[i] == RANGESLIDER) {
                    writer.write(nominalAttributeUserMinima[i] + "\t"
                            + nominalAttributeUserMaxima[i] + "\n");
                } else if (nominalFilterType[i] == CHECKBOX) {
                    writer.write(nominalAttributeUserSelection[i].length + "\n");
                    for (int j = 0; j < nominalAttributeUserSelection[i].length; j++) {
                        writer.write(nominalAttributeUserSelection[i][j] + "\n");
                    }
                }

                else if (nominalFilterType[i] == RADIOBUTTON) {
                    writer.write(nominalAttributeUserSelection[i].length + "\n");
                    for (int j = 0; j < nominalAttributeUserSelection[i].length; j++) {
                        writer.write(nominalAttributeUserSelection[i][j] + "\n");
                    }
                } else if (nominalFilterType[i] == ITEMSLIDER) {
                    writer.write(nominalAttributeUserSelection[i].length + "\n");
                    for (int j = 0; j < nominalAttributeUserSelection[i].length; j++) {
                        writer.write(nominalAttributeUserSelection[i][j] + "\n");
                    }
                }

            }

            // The size index is a numerical position; the color index is absolute.
            writer.write(LABEL_ATTRIBUTE_INDEX_STRING + "\t" + labelAttributeIndex + "\n");
            writer.write(SIZE_ATTRIBUTE_NUMERIC_INDEX_STRING + "\t" + sizeAttributeNumericIndex + "\n");
            writer.write(COLOR_ATTRIBUTE_INDEX_STRING + "\t" + colorAttributeIndex + "\n");

            writer.write(NEGATIVE_COLOR_STRING + "\t" + negativeColor.getRed() + "\t"
                    + negativeColor.getGreen() + "\t"
                    + negativeColor.getBlue() + "\n");

            writer.write(ZERO_COLOR_STRING + "\t" + zeroColor.getRed() + "\t"
                    + zeroColor.getGreen() + "\t"
                    + zeroColor.getBlue() + "\n");

            writer.write(POSITIVE_COLOR_STRING + "\t" + positiveColor.getRed() + "\t"
                    + positiveColor.getGreen() + "\t"
                    + positiveColor.getBlue() + "\n");

            writer.write(AUTOHIDE_STRING + "\t" + autoHide + "\n");
            writer.write(VISIBLE_POPUP_STRING + "\t" + visiblePopUp + "\n");
            writer.write(DIRECTORY_MAPPING_DATA_STRING + "\t" + directoryMappingData + "\n");
            writer.write(FONT_SIZE_STRING + "\t" + fontSize + "\n");
            writer.write(BORDER_SIZE_STRING + "\t" + borderSize + "\n");

            // Each nominal set writes its absolute index, a count and one line per value with
            // name, number and RGB. In template mode the template table is merged first and
            // written in place of each set.
            writer.write(ALL_NOMINAL_STRINGS_TO_COLORS_STRING + "\t" + allNominalStringsToColors.length + "\n");
            if (treemapProgram.directoryTemplate == true)
                appendNominalColorsToDirectory(getNominalColorsClone());

            for (int i = 0; i < allNominalStringsToColors.length; i++) {

                writer.write(nominalToAbsolute[i] + "\n");
                Hashtable hash = allNominalStringsToColors[i];

                if (treemapProgram.directoryTemplate == true) {

                    // The template table is written with a running number instead of color slots;
                    // readSettings skips that number.
                    writer.write(this.hash.size() + "\n");
                    Enumeration keys = this.hash.keys();

                    int l = 0;
                    while (keys.hasMoreElements()) {
                        String hashKey = (String) keys.nextElement();
                        Color color = (Color) this.hash.get(hashKey);
                        writer.write(hashKey + "\t" + l + "\t" + color.getRed()
                                + "\t" + color.getGreen() + "\t" + color.getBlue() + "\n");
                        l++;
                    }

                } else {


                    writer.write(hash.size() + "\n");
                    Enumeration keys = hash.keys();

                    while (keys.hasMoreElements()) {

                        String hashKey = (String) keys.nextElement();
                        //values of hash are integers
                        Integer index = (Integer) hash.get(hashKey);
                        Color color = nominalColors[nominalToAbsolute[i]][index.intValue()];


                        writer.write(hashKey + "\t" + index.intValue() + "\t"
                                + color.getRed() + "\t" + color.getGreen()
                                + "\t" + color.getBlue() + "\n");
                    }
                }
            }

            // Scale flags are written only for a numerical color attribute. The square root
            // keyword is a literal string that readSettings registers under the same literal.
            if (colorAttributeIndex != TreemapModel.INDEX_NONE && isNumeric(colorAttributeIndex)) {
                writer.write(LOG_COLOR_STRING + "\t" + logarithmicColor + "\n");
                writer.write("SQUARE_ROOT_COLOR_STRING" + "\t" + rootColor + "\n");
            }
            if (colorAttributeIndex != TreemapModel.INDEX_NONE) {
                writer.write("COLOR_BINNING_PROPERTIES" + "\n");
                for (int i = 0; i < colorBinning.length; i++) {

                    // If the data maximum lies below the last bin value, it is raised to that
                    // value before the bins are written.
                    if (colorBinning[i].getDataMax().doubleValue() < (colorBinning[i].getBinValues())[colorBinning[i].
                            getBinCount() - 1].doubleValue())
                        colorBinning[i].setDataMax
                                (colorBinning[i].getBinValues()[colorBinning[i].getBinValues().length - 1]);

                    writer.write(colorBinning[i] + "\n");
                }
            }

            // Hierarchy history, table selections and bins are written only for file data.
            if (directoryMappingData == false) {
                writer.write("HIERARCHY_HISTORY" + "\n");

                writer.write(hierarchyHistory.toString());

                writer.write(controlPanel.hierarchyHistoryBox.getSelectedIndex() + "\n");

                writer.write(controlPanel.hierarchyTable.getSelectedRow() + "\t"
                        + controlPanel.attributeTable.getSelectedRow() + "\n");

                writer.write("BINNING_PROPERTIES" + "\n");
                for (int i = 0; i < binning.length; i++) {

                    writer.write(binning[i] + "\n");
                }
            }
            writer.write(USER_MAXIMUM_DEPTH_STRING + "\t" + userMaximumDepth + "\n");
            writer.write(HIDE_LEAF_LABEL_STRING + "\t" + leafLabel + "\n");

            writer.write(NUMERICAL_ATTRIBUTE_USER_MINIMA_STRING + "\t" + numberNumericalAttributes + "\n");


            // "true" marks a slider moved above its lower end; readSettings restores only flagged
            // entries, as integers.
            for (int i = 0; i < numberNumericalAttributes; i++) {

                if (controlPanel.getSliderMin(i) > controlPanel.numericalAttributeSliders[i].getMinimum()) {
                    writer.write("true" + "\t");
                } else
                    writer.write("false" + "\t");

                writer.write(controlPanel.getSliderMin(i) + "\n");
            }

            writer.write(NUMERICAL_ATTRIBUTE_USER_MAXIMA_STRING + "\t" + numberNumericalAttributes + "\n");
            for (int i = 0; i < numberNumericalAttributes; i++) {
                if (controlPanel.getSliderMax(i) < controlPanel.numericalAttributeSliders[i].getMaximum()) {
                    writer.write("true" + "\t");
                } else
                    writer.write("false" + "\t");

                writer.write(controlPanel.getSliderMax(i) + "\n");
            }

            // One pair per numerical attribute: its absolute index, then its aggregate code.
            writer.write(AGGREGATE_FUNCTION_STRING + "\t" + numberNumericalAttributes + "\n");
            for (int i = 0; i < numberNumericalAttributes; i++) {
                writer.write(getNumericalAttributeIndices()[i] + "\t"
                        + (getAggregateFunction((getNumericalAttributeIndices()[i])) + "\n"));
            }

            writer.write(HIGHLIGHTED_NODE_STRING + "\t" + highlightedNodeID + "\n");
            writer.write(TREEMAP_TITLE_STRING + "\t" + root.getName() + "\n");
            writer.write(NO_BORDER_STRING + "\t" + noBorder + "\n");
            // The user root is saved as nodeID of its name, which nodeName turns back into a node.
            writer.write(USER_ROOT_STRING + "\t" + nodeID(userRoot.getName()) + "\n");
            writer.write(END_SETTINGS_STRING);
            writer.flush();
            // The writer is closed here, so callers cannot write to it afterwards. Any exception
            // is printed and passed on as an IOException, so the caller reports the partial file.
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("The settings could not be written: " + e, e);
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    /*
     * Reads a settings file and updates the model and the GUI to show the settings
     */
    public void readSettings(BufferedReader reader) {
        // Notifications stay off until all records are applied; the end of the method turns them
        // on again and sends one full repaint.
        setPerformNotification(false);

        Hashtable keywordToInt = new Hashtable();
        keywordToInt.put(FLIP_SLICE_AND_DICE_STRING, new Integer(
                FLIP_SLICE_AND_DICE_KEYWORD));

        keywordToInt.put(PARTITIONING_METHOD_STRING, new Integer(
                PARTITIONING_METHOD_KEYWORD));

        keywordToInt.put(USER_MAXIMUM_DEPTH_STRING, new Integer(
                USER_MAXIMUM_DEPTH_KEYWORD));

        keywordToInt.put(NUMERICAL_ATTRIBUTE_USER_MINIMA_STRING, new Integer(
                NUMERICAL_ATTRIBUTE_USER_MINIMA_KEYWORD));

        keywordToInt.put(NUMERICAL_ATTRIBUTE_USER_MAXIMA_STRING, new Integer(
                NUMERICAL_ATTRIBUTE_USER_MAXIMA_KEYWORD));

        keywordToInt.put(LABEL_ATTRIBUTE_INDEX_STRING, new Integer(
                LABEL_ATTRIBUTE_INDEX_KEYWORD));

        keywordToInt.put(SIZE_ATTRIBUTE_NUMERIC_INDEX_STRING, new Integer(
                SIZE_ATTRIBUTE_NUMERIC_INDEX_KEYWORD));

        keywordToInt.put(COLOR_ATTRIBUTE_INDEX_STRING, new Integer(
                COLOR_ATTRIBUTE_INDEX_KEYWORD));

        keywordToInt.put(USER_ROOT_STRING, new Integer(USER_ROOT_KEYWORD));

        keywordToInt.put(NEGATIVE_COLOR_STRING, new Integer(
                NEGATIVE_COLOR_KEYWORD));

        keywordToInt.put(ZERO_COLOR_STRING, new Integer(ZERO_COLOR_KEYWORD));

        keywordToInt.put(POSITIVE_COLOR_STRING, new Integer(
                POSITIVE_COLOR_KEYWORD));

        keywordToInt.put(AUTOHIDE_STRING, new Integer(AUTOHIDE_KEYWORD));

        keywordToInt.put(VISIBLE_POPUP_STRING, new Integer(VISIBLE_POPUP_KEYWORD));

        keywordToInt.put(DIRECTORY_MAPPING_DATA_STRING, new Integer(
                DIRECTORY_MAPPING_DATA_KEYWORD));

        keywordToInt.put(FONT_SIZE_STRING, new Integer(FONT_SIZE_KEYWORD));

        keywordToInt.put(BORDER_SIZE_STRING, new Integer(BORDER_SIZE_KEYWORD));

        keywordToInt.put(NOMINAL_COLORS_STRING, new Integer(
                NOMINAL_COLORS_KEYWORD));

        keywordToInt.put(ALL_NOMINAL_STRINGS_TO_COLORS_STRING, new Integer(
                ALL_NOMINAL_STRINGS_TO_COLORS_KEYWORD));

        keywordToInt.put(END_SETTINGS_STRING, new Integer(END_SETTINGS_KEYWORD));

        keywordToInt.put(LOG_COLOR_STRING, new Integer(LOG_COLOR_KEYWORD));

        keywordToInt.put(HIGHLIGHTED_NODE_STRING, new Integer(
                HIGHLIGHTED_NODE_KEYWORD));

        keywordToInt.put(TREEMAP_TITLE_STRING, new Integer(
                TREEMAP_TITLE_KEYWORD));

        keywordToInt.put(NOMINAL_ATTRIBUTE, new Integer(
                NOMINAL_ATTRIBUTE_KEYWORD));

        keywordToInt.put(HIDE_LEAF_LABEL_STRING, new Integer(
                HIDE_LEAF_LABEL_KEYWORD));

        keywordToInt.put(SHOW_PATH_STRING, new Integer(SHOW_PATH_KEYWORD));
        keywordToInt.put(HIGHLIGHT_COLOR_STRING, new Integer(HIGHLIGHT_COLOR_KEYWORD));

        keywordToInt.put(NO_BORDER_STRING, new Integer(NO_BORDER_KEYWORD));


        keywordToInt.put(AGGREGATE_FUNCTION_STRING, new Integer(AGGREGATE_FUNCTION_KEYWORD));

        keywordToInt.put("HIERARCHY_HISTORY", new Integer(HIERARCHY_HISTORY));

        keywordToInt.put("BINNING_PROPERTIES", new Integer(BINNING_PROPERTIES));

        keywordToInt.put("COLOR_BINNING_PROPERTIES", new Integer(COLOR_BINNING_PROPERTIES));
        keywordToInt.put("SQUARE_ROOT_COLOR_STRING",
                new Integer(SQUARE_ROOT_COLOR_KEYWORD));

        String lastSettingsRead = "";
        try {

            StreamTokenizer t = new StreamTokenizer(reader);

            t.resetSyntax();
            // Every character from 0 to 255 belongs to words except tab and newline, so a token is
            // a whole tab-separated field, spaces included. trim also strips a carriage return
            // left by CRLF line ends.
            t.wordChars(0, 255);
            t.whitespaceChars('\t', '\t');
            t.whitespaceChars('\n', '\n');
            t.eolIsSignificant(false);



            boolean go = true;
            int keywordCount = 0;
            if (directoryMappingData) {
                progress.setMinimum(0);
                // Directory data shows reading progress in steps of one per keyword, up to 32.
                progress.setMaximum(32);
            }

            while (go) {
                //keyword-value pairs
                t.nextToken();
                // An unknown keyword gives a null lookup, and the resulting NullPointerException
                // ends reading through the general catch below.
                int keyword_number = ((Integer) keywordToInt.get(t.sval.trim()))
                        .intValue();
                // Underscores become spaces so the progress label and the out-of-memory message
                // read as words.
                lastSettingsRead = t.sval.trim();
                //for key words with '_' in their name
                lastSettingsRead = lastSettingsRead.replaceAll("_", " ");
                if (directoryMappingData) {
                    try {
                        progress.setValue(++keywordCount);
                        updateProgressBar("Step 3 of 3: Initializing Treemap using template settings ... ",
                                lastSettingsRead);
                    } catch (IOException io) {
                        // A cancel during reading ends this method at once.
                        return;
                    }
                }
                switch (keyword_number) {
                    case FLIP_SLICE_AND_DICE_KEYWORD: {
                        t.nextToken();
                        String flip = t.sval.trim();
                        setFlipSliceAndDice(flip.equals("true") ? true : false);
                        controlPanel.setFlip(flip.equals("true") ? true : false);
                        break;
                    }

                    case PARTITIONING_METHOD_KEYWORD: {
                        t.nextToken();
                        int partition = Integer.parseInt(t.sval.trim());
                        setPartitioningMethod(partition);
                        controlPanel.setPartition(partition);
                        break;
                    }

                    case USER_MAXIMUM_DEPTH_KEYWORD: {
                        t.nextToken();
                        // Directory templates keep their own depth limit, so the value is consumed
                        // and ignored there.
                        int depth = Integer.parseInt(t.sval.trim());
                        if (treemapProgram.directoryTemplate == false) {
                            setUserMaximumDepth(depth);
                            controlPanel.setDepth(depth);
                        }
                        break;
                    }

                    case NUMERICAL_ATTRIBUTE_USER_MINIMA_KEYWORD: {
                        t.nextToken();

                        numberNumericalAttributes = Integer.parseInt(t.sval
                                .trim());
                        // Each entry is a "true" or "false" flag and an integer minimum; only
                        // flagged entries are applied, to both the model and its slider.
                        for (int i = 0; i < numberNumericalAttributes; i++) {
                            t.nextToken();
                            boolean bool = t.sval.trim().equals("true");
                            t.nextToken();
                            int min = Integer.parseInt(t.sval.trim());

                            if (bool == true) {
                                setNumericalAttributeUserMinimum(i, new Integer(
                                        min));
                                controlPanel.setSliderMin(i, min);
                            }

                        }

                        break;
                    }

                    case NUMERICAL_ATTRIBUTE_USER_MAXIMA_KEYWORD: {
                        t.nextToken();
                        numberNumericalAttributes = Integer.parseInt(t.sval
                                .trim());

                        for (int i = 0; i < numberNumericalAttributes; i++) {
                            t.nextToken();
                            boolean bool = t.sval.trim().equals("true");
                            t.nextToken();
                            int max = Integer.parseInt(t.sval.trim());

                            if (bool == true) {
                                System.out.println("TM RS numerical max:" + max);
                                controlPanel.setSliderMax(i, max);

                                setNumericalAttributeUserMaximum(i, new Integer(
                                        max));

                            }

                        }
                        break;
                    }

                    case LABEL_ATTRIBUTE_INDEX_KEYWORD: {
                        t.nextToken();
                        int label = Integer.parseInt(t.sval.trim());
                        setLabelAttribute(label);
                        controlPanel.setLabel(label);

                        break;
                    }

                    case SIZE_ATTRIBUTE_NUMERIC_INDEX_KEYWORD: {
                        t.nextToken();
                        int size = Integer.parseInt(t.sval.trim());
                        // setSizeAttributeNumeric returns early when the index is unchanged, so
                        // aggregates are refreshed here in either case.
                        setSizeAttribute(size);
                        updateAggregateFunction();
                        controlPanel.setSize(size);
                        break;
                    }
                    case COLOR_ATTRIBUTE_INDEX_KEYWORD: {
                        t.nextToken();
                        int color = Integer.parseInt(t.sval.trim());
                        setColorAttribute(color);
                        controlPanel.setColor(color);
                        break;
                    }

                    case USER_ROOT_KEYWORD: {
                        t.nextToken();
                        int tempID = Integer.parseInt(t.sval.trim());
                        // nodeName maps the saved position back to an internal node, or to root
                        // for -1.
                        setUserRoot(nodeName(tempID));

                        break;
                    }

                    case NEGATIVE_COLOR_KEYWORD: {
                        t.nextToken();
                        int r = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int g = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int b = Integer.parseInt(t.sval.trim());

                        setNegativeColor(new Color(r, g, b), colorAttributeIndex);
                        controlPanel.setNegative(new Color(r, g, b));
                        break;
                    }

                    case ZERO_COLOR_KEYWORD: {
                        t.nextToken();
                        int r = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int g = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int b = Integer.parseInt(t.sval.trim());

                        setZeroColor(new Color(r, g, b), colorAttributeIndex);
                        controlPanel.setZero(new Color(r, g, b));
                        break;
                    }

                    case POSITIVE_COLOR_KEYWORD: {
                        t.nextToken();

                        int r = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int g = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int b = Integer.parseInt(t.sval.trim());

                        setPositiveColor(new Color(r, g, b), colorAttributeIndex);
                        controlPanel.setPositive(new Color(r, g, b));
                        break;
                    }

                    case AUTOHIDE_KEYWORD: {
                        t.nextToken();
                        String auto = t.sval.trim();
                        setAutoHide(auto.equals("true") ? true : false);
                        controlPanel.setAuto(auto.equals("true") ? true : false);
                        break;
                    }

                    case VISIBLE_POPUP_KEYWORD: {
                        t.nextToken();
                        String pop = t.sval.trim();
                        setVisiblePopUp(pop.equals("true") ? true : false);
                        if (treemapProgram.applet == null)
                            treemapProgram.setPopUp(pop.equals("true") ? true : false);
                        break;
                    }

                    case DIRECTORY_MAPPING_DATA_KEYWORD: {
                        t.nextToken();
                        directoryMappingData = t.sval.trim().equals("true");

                        break;
                    }

                    case FONT_SIZE_KEYWORD: {
                        t.nextToken();
                        int font = Integer.parseInt(t.sval.trim());
                        // fontSize is set first, so setFontSize sees no change and sends nothing;
                        // the final notifyListenersFontBorder covers it.
                        fontSize = font;
                        setFontSize(font);
                        controlPanel.setFont(font);
                        break;
                    }

                    case BORDER_SIZE_KEYWORD: {
                        t.nextToken();
                        int border = Integer.parseInt(t.sval.trim());
                        setBorderSize(border);
                        controlPanel.setBorder(border);
                        break;
                    }

                    case NOMINAL_COLORS_KEYWORD: {
                        // keyword has no values

                        break;
                    }

                    case ALL_NOMINAL_STRINGS_TO_COLORS_KEYWORD: {
                        t.nextToken();

                        int numberOfSets = Integer.parseInt(t.sval.trim());

                        // Each set gives an absolute index and a color count; each color line has
                        // the value, a number that is skipped, and RGB. Set k is looked up in the
                        // table of nominal position k, so sets must come in nominal order, as
                        // writeSettings writes them.
                        for (int k = 0; k < numberOfSets; k++) {
                            t.nextToken();
                            int index = Integer.parseInt(t.sval.trim());
                            t.nextToken();
                            int numberOfColors = Integer.parseInt(t.sval.trim());

                            Hashtable hash = null;
                            if (treemapProgram.directoryTemplate == true)
                                hash = new Hashtable(numberOfColors);

                            for (int i = 0; i < numberOfColors; i++) {
                                t.nextToken();
                                String team = t.sval.trim();

                                t.nextToken();
                                t.nextToken();
                                int r = Integer.parseInt(t.sval.trim());
                                t.nextToken();
                                int g = Integer.parseInt(t.sval.trim());
                                t.nextToken();
                                int b = Integer.parseInt(t.sval.trim());

                                for (int j = 0; j < leaves.length; j++) {
                                    if (treemapProgram.directoryTemplate == true) {

                                        hash.put(team, new Color(r, g, b));
                                    }
                                    // Every leaf with this value sets the color slot again; for
                                    // the current color attribute the leaves and the control panel
                                    // are updated as well.
                                    if (((String) leaves[j].getAttribute(index))
                                            .equals(team)) {

                                        Integer newIndex = (Integer) allNominalStringsToColors[k]
                                                .get(team);
                                        nominalColors[index][newIndex.intValue()] = new Color(
                                                r, g, b);

                                        if (index == colorAttributeIndex) {

                                            setNominalColorSettings(newIndex.intValue(),
                                                    nominalColors[index][newIndex.intValue()],
                                                    index, team);

                                            controlPanel.setNominalColor(newIndex
                                                            .intValue(),
                                                    nominalColors[colorAttributeIndex][newIndex
                                                            .intValue()]);
                                        }
                                    }
                                }
                            }
                            // For directory data the collected template table, null outside
                            // template mode, becomes this model's template table.
                            if (directoryMappingData) {

                                cloneNominalColors(hash);
                            }

                        }

                        break;
                    }
                    case END_SETTINGS_KEYWORD: {
                        go = false;
                        break;
                    }

                    case LOG_COLOR_KEYWORD: {
                        t.nextToken();
                        logarithmicColor = t.sval.trim().equals("true");
                        if (isNumeric(colorAttributeIndex)) {
                            controlPanel.logButton.setSelected(logarithmicColor);
                        }
                        break;
                    }

                    case SQUARE_ROOT_COLOR_KEYWORD: {
                        t.nextToken();
                        rootColor = t.sval.trim().equals("true");
                        controlPanel.rootButton.setSelected(rootColor);
                        break;
                    }

                    case HIGHLIGHTED_NODE_KEYWORD: {

                        t.nextToken();
                        int highlightID = Integer.parseInt(t.sval.trim());
                        // Every node carrying the saved ID is passed to the control panel as
                        // highlighted.
                        for (int tk = 0; tk < nodes.size(); tk++) {
                            if (((TreemapNode) nodes.get(tk)).getID() == highlightID)
                                controlPanel
                                        .setHighlightedNode((TreemapNode) nodes.get(tk));

                        }
                        break;
                    }

                    case TREEMAP_TITLE_KEYWORD: {

                        t.nextToken();
                        String title = t.sval.trim();
                        // Directory templates keep their own root name.
                        if (treemapProgram.directoryTemplate == false) {
                            root.setName(title);
                        }
                        break;
                    }

                    case HIERARCHY_HISTORY: {

                        t.nextToken();
                        // Rebuilds the history from saved names and level lists, refilling the
                        // combo box in the same order.
                        int historyLevels = Integer.parseInt(t.sval.trim());
                        hierarchyHistory = new HierarchyHistory();
                        controlPanel.hierarchyHistoryBox.removeAllItems();
                        for (int i = 0; i < historyLevels; i++) {
                            t.nextToken();
                            String name = t.sval.trim();
                            t.nextToken();
                            int hierarchyLevels = Integer.parseInt(t.sval.trim());
                            hierarchy = new Hierarchy();
                            for (int j = 0; j < hierarchyLevels; j++) {
                                t.nextToken();
                                hierarchy.addHierarchyLevel(Integer.parseInt(t.sval.trim()));
                            }
                            hierarchyHistory.addHierarchy(hierarchy, name);
                            controlPanel.hierarchyHistoryBox.addItem(name);
                        }
                        // selected hierarchy
                        t.nextToken();
                        controlPanel.hierarchyHistoryBox.setSelectedIndex(Integer.parseInt(t.sval.trim()));
                        // selected rows of the hierarchy and attribute tables
                        t.nextToken();
                        // When the hierarchy table had a selected row, it is restored and the
                        // attribute row token is consumed; otherwise the attribute row is read and
                        // restored.
                        if (Integer.parseInt(t.sval.trim()) > -1) {
                            controlPanel.hierarchyTable.setRowSelectionInterval(Integer.parseInt(t.sval.trim()),
                                    Integer.parseInt(t.sval.trim()));
                            t.nextToken();
                        } else {
                            t.nextToken();
                            if (Integer.parseInt(t.sval.trim()) > -1) {
                                controlPanel.attributeTable.setRowSelectionInterval(Integer.parseInt(t.sval.trim()),
                                        Integer.parseInt(t.sval.trim()));
                            }
                        }
                        // The next generated name follows the loaded entries, and the tree is
                        // rebuilt from the selected hierarchy.
                        hierarchyHistory.setDefaultName(historyLevels + 1);
                        updateHierarchy();
                        break;
                    }

                    case BINNING_PROPERTIES: {

                        // Per numerical attribute: bin type, saved minimum and maximum, bin count,
                        // and for type 3 the bin boundaries.
                        for (int i = 0; i < binning.length; i++) {
                            t.nextToken();
                            int binType = Integer.parseInt(t.sval.trim());
                            binning[i].setBinType(binType);
                            // the saved data range is skipped, the current one is kept
                            t.nextToken();
                            binning[i].setDataMin(binning[i].getDataMin());
                            t.nextToken();
                            binning[i].setDataMax(binning[i].getDataMax());
                            t.nextToken();
                            int binCount = Integer.parseInt(t.sval.trim());
                            binning[i].setBinCount(binCount);
                            if (binType == 3) { // user defined bins
                                double[] values = new double[binCount];
                                for (int j = 0; j < binCount; j++) {
                                    t.nextToken();
                                    values[j] = Double.parseDouble(t.sval.trim());
                                }
                                binning[i].setBinValues(values);
                            }
                        }
                        // The tree is rebuilt so binned levels use the restored bins.
                        updateHierarchy();
                        controlPanel.updateTables();
                        break;
                    }

                    case COLOR_BINNING_PROPERTIES: {

                        int binCount = 0;
                        double[] values = null;
                        // Per numerical attribute: bin type, saved range, bin count, bin values
                        // for type 3, then a left and right RGB color per bin.
                        for (int i = 0; i < colorBinning.length; i++) {
                            t.nextToken();
                            int binType = Integer.parseInt(t.sval.trim());
                            colorBinning[i].setBinType(binType);
                            t.nextToken();
                            Double savedDataMin = new Double(t.sval.trim());
                            t.nextToken();
                            Double savedDataMax = new Double(t.sval.trim());

                            // widen the user range when the data now lies outside the saved range
                            Number dataMin = colorBinning[i].getDataMin();
                            int dataMinInt = dataMin.intValue();
                            double dataMinDouble = dataMin.doubleValue();
                            int numericMin = controlPanel.getSliderMin(i) + 1;
                            boolean minEdit = false;
                            boolean maxEdit = false;
                            // If the data minimum now lies more than 1 below the saved minimum,
                            // the user range is widened. Saved minimum 10, data minimum 5 and a
                            // slider at 3 give 4 < 10, so the minimum becomes 5 and the slider 4.
                            double difference = savedDataMin.doubleValue() - dataMinDouble;
                            if (difference > 1.0 && treemapProgram.directoryTemplate == false
                                    && numericMin < savedDataMin.intValue()) {
                                minEdit = true;
                                setNumericalAttributeUserMinimum(i, dataMin);
                                controlPanel.setSliderMin(i, dataMinInt - 1);
                            }

                            Number dataMax = colorBinning[i].getDataMax();
                            int dataMaxInt = dataMax.intValue();
                            double dataMaxDouble = dataMax.doubleValue();
                            int numericMax = controlPanel.getSliderMax(i) - 1;
                            difference = dataMaxDouble - savedDataMax.doubleValue();
                            // The same widening applies at the top when the data maximum exceeds
                            // the saved maximum by more than 1.
                            if (difference > 1.0 && treemapProgram.directoryTemplate == false
                                    && numericMax > savedDataMax.intValue()) {
                                maxEdit = true;
                                setNumericalAttributeUserMaximum(i, dataMax);
                                controlPanel.setSliderMax(i, dataMaxInt);
                            }
                            colorBinning[i].setDataMax(colorBinning[i].getDataMax());

                            if (minEdit || maxEdit) {
                                JOptionPane.showMessageDialog(treemapProgram,
                                        "Current data range [ "
                                                + colorBinning[i].getDataMin().doubleValue() + " , "
                                                + dataMaxDouble + " ] \n" + "for the attribute: "
                                                + attributeNames[getNumericalAttributeIndices()[i]]
                                                + "\n falls outside the specified data range [ " + savedDataMin
                                                + " , " + savedDataMax
                                                + " ] \nin the TMS file.\nThe new range will be automatically adjusted to reflect changes observed in the data set.\n",
                                        "Notice", JOptionPane.ERROR_MESSAGE);
                            }

                            t.nextToken();
                            binCount = Integer.parseInt(t.sval.trim());
                            if (binType == 3) { // user defined bins
                                values = new double[binCount];
                                for (int j = 0; j < binCount; j++) {
                                    t.nextToken();
                                    values[j] = Double.parseDouble(t.sval.trim());
                                }
                                colorBinning[i].setBinValues(values);
                            }
                            colorBinning[i].setBinCount(binCount);
                            // the last bin ends at the data maximum
                            if (colorBinning[i].getBinValues()[binCount - 1].doubleValue()
                                    != colorBinning[i].getDataMax().doubleValue()) {
                                colorBinning[i].getBinValues()[binCount - 1] = colorBinning[i].getDataMax();
                            }

                            BinColor[] binColors = new BinColor[binCount];
                            for (int j = 0; j < binCount; j++) {
                                t.nextToken();
                                int r = Integer.parseInt(t.sval.trim());
                                t.nextToken();
                                int g = Integer.parseInt(t.sval.trim());
                                t.nextToken();
                                int b = Integer.parseInt(t.sval.trim());
                                Color leftColor = new Color(r, g, b);
                                t.nextToken();
                                r = Integer.parseInt(t.sval.trim());
                                t.nextToken();
                                g = Integer.parseInt(t.sval.trim());
                                t.nextToken();
                                b = Integer.parseInt(t.sval.trim());
                                Color rightColor = new Color(r, g, b);
                                binColors[j] = new BinColor(leftColor, rightColor);
                            }
                            colorBinning[i].setBinColors(binColors);
                        }
                        // The color binning controls are refreshed only when the color attribute
                        // is numerical.
                        if (isNumeric(colorAttributeIndex)) {
                            controlPanel.binTypeCombo.setSelectedIndex(getColorBinning(getColorAttribute())
                                    .getBinType());
                            controlPanel.updateColorBinning();
                            controlPanel.colorBinPanel.repaint();
                        }
                        break;
                    }

                    case NOMINAL_ATTRIBUTE_KEYWORD: {

                        t.nextToken();
                        int numberNominal = Integer.parseInt(t.sval.trim());
                        // Each entry gives a filter type, then a count and flags for selection
                        // kinds or a minimum and maximum for the range slider. Directory templates
                        // consume the values but keep their own selections.
                        for (int i = 0; i < numberNominal; i++) {

                            t.nextToken();
                            int temp = Integer.parseInt(t.sval.trim());
                            nominalFilterType[i] = temp;
                            if (temp != RANGESLIDER) {
                                // number of selections
                                t.nextToken();
                                temp = Integer.parseInt(t.sval.trim());

                                for (int j = 0; j < temp; j++) {
                                    t.nextToken();
                                    String bool = t.sval.trim();

                                    if (treemapProgram.directoryTemplate == false)
                                        nominalAttributeUserSelection[i][j] = (bool
                                                .equals("true") ? true : false);


                                }
                            } else {
                                //min
                                t.nextToken();
                                temp = Integer.parseInt(t.sval.trim());
                                if (treemapProgram.directoryTemplate == false)
                                    nominalAttributeUserMinima[i] = temp;

                                //max
                                t.nextToken();
                                temp = Integer.parseInt(t.sval.trim());
                                if (treemapProgram.directoryTemplate == false)
                                    nominalAttributeUserMaxima[i] = temp;

                            }

                            controlPanel.setNominalFilter(getNominalFilterType()[i], i);
                        }
                        break;
                    }

                    case HIDE_LEAF_LABEL_KEYWORD: {

                        t.nextToken();
                        boolean tem = t.sval.trim().equals("true");
                        setLeafLabel(tem);
                        controlPanel.setLabelCheck(tem);
                        break;

                    }
                    case HIGHLIGHT_COLOR_KEYWORD: {

                        t.nextToken();
                        int r = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int g = Integer.parseInt(t.sval.trim());
                        t.nextToken();
                        int b = Integer.parseInt(t.sval.trim());

                        treemapProgram.highlightColor = new Color(r, g, b);

                        break;
                    }
                    case NO_BORDER_KEYWORD: {

                        t.nextToken();
                        boolean tem = t.sval.trim().equals("true");
                        setNoBorder(tem);
                        controlPanel.setNoBorderCheck(tem);
                        break;
                    }
                    case AGGREGATE_FUNCTION_KEYWORD: {

                        t.nextToken();
                        int numberAttributes = Integer.parseInt(t.sval.trim());
                        for (int i = 0; i < numberAttributes; i++) {
                            t.nextToken();
                            int index = Integer.parseInt(t.sval.trim());
                            t.nextToken();
                            int aggFunc = Integer.parseInt(t.sval.trim());
                            // Each call recomputes all aggregates; the control panel's aggregate
                            // choice follows only for the color attribute.
                            setAggregateFunction(aggFunc, index);
                            //update controlPanel
                            if (index == getColorAttribute()) {
                                controlPanel.setAggregateFunction(aggFunc);
                            }
                        }
                        break;

                    }

                    default: {
                        System.err.println("ERROR: UNRECOGNIZED "
                                + "KEYWORD NUMBER");
                    }
                } // END_SWITCH
            } // END_WHILE
            reader.close();

            setPerformNotification(true);

            notifyListeners();
            notifyListenersFontBorder();
        } catch (OutOfMemoryError e) {
            // On heap exhaustion the model drops its references, writes the last keyword read to
            // the exit message writer and exits the program.
            root = null;
            treemapProgram = null;
            controlPanel = null;
            nodes = null;
            tempLeaves = null;
            tempInternal = null;
            listeners = null;
            popUpEventListeners = null;
            tempDepthSortedNodes = null;

            System.runFinalization();
            System.gc();

            try {
                TreemapProgram.writeExitMessage
                        .write("java.lang.OutOfMemoryError");
                TreemapProgram.writeExitMessage.newLine();
                TreemapProgram.writeExitMessage
                        .write("Last Saved Settings Read: " + lastSettingsRead);
                TreemapProgram.writeExitMessage.close();
                System.exit(0);

            } catch (Exception er) {
                er.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // a settings file that fails to read must not leave the view without repaints
            setPerformNotification(true);
            notifyListeners();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    public boolean getLeafLabel() {
        return leafLabel;
    }

    public void setLeafLabel(boolean txt) {
        leafLabel = txt;
        notifyListeners();
    }

    public boolean getNoBorder() {
        return noBorder;
    }

    public void setNoBorder(boolean txt) {
        noBorder = txt;
        // Without a border the size is 0; otherwise it returns to the control panel slider's
        // value.
        if (noBorder == true) {
            borderSize = 0;
        } else
            borderSize = controlPanel.borderSizeSlider.getValue();

        notifyListenersFontBorder();

    }

    public int getFontSize() {
        return fontSize;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setFontSize(int ft) {
        // Listeners are notified only when the size actually changes.
        if (ft != fontSize) {

            fontSize = ft;
            notifyListenersFontBorder();
        }
    }

    /*
     * Returns true when connected to a browser
     */
    boolean getBrowserConnection() {
        return browserControlCheck;
    }

    /*
     * Toggles the browser control boolean
     */
    void setBrowserConnection() {
        // Each call flips the flag.
        if (browserControlCheck)
            browserControlCheck = false;
        else
            browserControlCheck = true;
    }

    public void setBorderSize(int ft) {
        if (ft != borderSize) {

            borderSize = ft;

            notifyListenersFontBorder();
        }
    }

    public void setPanel(ControlPanel cp) {
        controlPanel = cp;
    }

    public int getVisibleNodes() {
        return visibleNodes;
    }

    public int getLeavesLength() {
        return leaves.length;
    }

    public TreemapNode findNode(String fileName) {
        // Returns the first leaf whose name equals fileName exactly, or null.
        for (int i = 0; i < leaves.length; i++) {
            if (fileName.compareTo(leaves[i].getName()) == 0)
                return leaves[i];
        }
        return null;
    }

    /*
     * Turns the logarithmic color scale on or off; turns the square root scale off
     */
    public void setLogarithmicColor(boolean value) {
        // Turning the logarithmic scale on or off also clears the square root scale, then recolors
        // everything.
        if (value != logarithmicColor) {
            logarithmicColor = value;
            rootColor = false;
            calculateLeafColors();
            calculateInternalColors(root);
            notifyListeners();
        }
    }

    /*
     * Turns the square root color scale on or off, which makes small differences larger and large differences smaller;
     * turns the logarithmic scale off
     */
    public void setRootColor(boolean v) {
        // Turning the square root scale on or off also clears the logarithmic scale, then recolors
        // everything.
        if (v != rootColor) {
            rootColor = v;
            logarithmicColor = false;
            calculateLeafColors();
            calculateInternalColors(root);
            notifyListeners();
        }
    }

    /*
     * Getter method used to apply logarithmic color panel
     */
    public boolean isLogarithmicColor() {
        return logarithmicColor;
    }

    /*
     * Getter method used to apply color panel root viewing mode
     */
    public boolean isRootColor() {
        return rootColor;
    }

    /*
     * Getter method for file name
     */
    public String getFileName() {
        return fileName;
    }

    /*
     * Treemap hide selected method used to make a node unviewable
     */
    public void hideSelected() {
        // Selected leaves are hidden; every leaf not selected is counted as visible.
        visibleNodes = 0;
        for (int i = 0; i < leaves.length; i++) {
            if (leaves[i].isSelected())
                leaves[i].setVisible(false);
            else
                visibleNodes++;
        }
        notifyListeners();
    }

    /*
     * Method used to export selected treemap nodes to a file
     *
     * @param selectedNodesToExtract vector collection used to collect the selected leaves
     * @param writer writer object used to actually write to the exported file
     */
    public void writeExport(Vector selectedNodesToExtract, BufferedWriter writer) {
        java.io.Reader fileReader = null;
        try {
            // The data file is reopened from the URL the model was read from.
            fileReader = new java.io.InputStreamReader(inputUrl.openStream());

            // Integer is Comparable, so the IDs are sorted in natural order.
            Collections.sort(selectedNodesToExtract);
        } catch (IOException e) {
            System.out.println("File's corrupted ... ");
            return;
        }

        try {

            // lineNumber counts data rows from 0 after the two header lines; a row is kept when
            // the collection holds an Integer equal to its count, so IDs {0, 2} keep the first and
            // third data rows.
            int lineNumber = 0;
            String text = null;
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // copy the 2 header lines
            writer.write(bufferedReader.readLine() + "\n");
            writer.write(bufferedReader.readLine() + "\n");
            while ((text = bufferedReader.readLine()) != null) {
                if (selectedNodesToExtract.contains(new Integer(lineNumber
                        + ""))) {
                    writer.write(text + "\n");
                }
                lineNumber++;
            }

            writer.flush();
            writer.close();
        } catch (IOException ioe) {

            ioe.printStackTrace();
        } finally {
            try {
                fileReader.close();
            } catch (IOException e) {
            }
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    /*
     * Used to update the labels on the progress slide bar (the one that pops up when user maps recursive directory)
     *
     * @throws IOException when the user cancelled
     */
    void updateProgressBar(String string1, String string2) throws IOException {

        // Shows the two labels, then pumps pending events so the dialog repaints and a cancel
        // click is seen.
        try {

            progress.setLabel(string1, string2);

            processQueuedEvents();

        } catch (InterruptedException e) {
            // A cancel sets the interrupted flag, closes the dialog and becomes an IOException
            // that ends the scan; other exceptions are printed and ignored.
            System.out.println("catch exception");
            //set variable for the rest of the program
            setInterrupted(true);
            progress.dispose();

            throw new IOException();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*
     * Exports information about each selectednodes to a collection
     */
    public void exportSelectedNodes(TreemapNode selectedNode, Vector collection) {
        // Collects leaf IDs below the node. Leaf children that pass the filters are added
        // directly; other children are visited, and a leaf reached that way is added only if it is
        // visible.
        TreemapNode[] children = selectedNode.getChildren();

        if (children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isLeaf() && children[i].isFilterPassing()) {
                    collection.add(new Integer(children[i].getID()));
                } else
                    exportSelectedNodes(children[i], collection);
            }
        } else {
            if (selectedNode.isVisible())
                collection.add(new Integer(selectedNode.getID()));
        }
    }

    /*
     * Hide selected directory from the oreiginal treemap layout visualization
     */
    public void hideselecteddirectory(TreemapNode selectedNode) {
        // Hides the node and its whole subtree, lowering visibleNodes once per leaf that was
        // visible; each recursive call also notifies listeners.
        TreemapNode[] children = selectedNode.getChildren();
        selectedNode.setVisible(false);
        for (int i = 0; i < children.length; i++) {
            if (children[i].isLeaf()) {
                if (children[i].isVisible()) {
                    children[i].setVisible(false);
                    visibleNodes--;
                }
            } else
                hideselecteddirectory(children[i]);
        }
        notifyListeners();
    }

    public void setTitle(String name) {
        // Renaming resets the view to the root; setUserRoot notifies and a second notification
        // follows.
        root.setName(name);
        setUserRoot(root);
        notifyListeners();
    }

    public void setHighlightedNodeID(int id) {
        highlightedNodeID = id;
    }

    public void setControlPanel(ControlPanel cp) {
        controlPanel = cp;
    }

    void setSecondaryColorAttribute(int value) {
        // Recoloring happens only while the color blend is active; the index is stored in any
        // case.
        if (value == secondaryColorAttributeIndex) {
            return;
        }
        secondaryColorAttributeIndex = value;
        if (value >= 0) {
            int colorIndex = absoluteToNominal[value];
            if (colorIndex >= 0) {
                nominalStringsToColors = allNominalStringsToColors[colorIndex];
            }
        }

        if (colorBlendAlpha != 0f) {
            calculateLeafColors();
            calculateInternalColors(root);
            notifyListeners();
        }
    }

    // Sizes are recomputed unless the size blend alpha is exactly 1.
    void setSecondarySizeAttributeNumeric(int value) {
        if (value == secondarySizeAttributeNumericIndex) {
            return;
        }
        secondarySizeAttributeNumericIndex = value;
        if (sizeBlendAlpha != 1f) {
            calculateSizes();
            notifyListeners();
        }
    }

    void setColorBlendAlpha(float value) {
        // Any new alpha recolors leaves and internal nodes and repaints.
        if (value == colorBlendAlpha) {
            return;
        }
        colorBlendAlpha = value;
        calculateLeafColors();
        calculateInternalColors(root);
        notifyListeners();
    }

    void setSizeBlendAlpha(float value) {
        if (value == sizeBlendAlpha) {
            return;
        }
        sizeBlendAlpha = value;
        calculateSizes();
        notifyListeners();
    }

    public int getNumericalToAbsolute(int tmp) {

        return numericalToAbsolute[tmp];

    }

    /*
     * Largest absolute value (plain and logarithmic) of each numerical attribute
     */
    void calculateAbsolutes() {
        // In sorted order the largest magnitude sits at one end, so the first and last leaves give
        // it: minimum -8 and maximum 5 give 8. Logarithmic magnitudes are scanned over all leaves.
        absolutes = new double[numberNumericalAttributes];
        logarithmicAbsolutes = new double[numberNumericalAttributes];
        Number tempNumber;

        for (int i = 0; i < numberNumericalAttributes; i++) {
            int absIndex = numericalToAbsolute[i];

            tempNumber = (Number) numericallySortedNodes[i][0].getAttribute(absIndex);
            double absoluteMin = Math.abs(tempNumber.doubleValue());

            tempNumber = (Number) numericallySortedNodes[i][leaves.length - 1].getAttribute(absIndex);
            double absoluteMax = Math.abs(tempNumber.doubleValue());

            absolutes[i] = Math.max(absoluteMin, absoluteMax);

            logarithmicAbsolutes[i] = 0;
            for (int x = 0; x < leaves.length; x++) {
                logarithmicAbsolutes[i] = Math.max(logarithmicAbsolutes[i], Math.abs(leaves[x].getLogarithmicValue(i)));

            }
        }

    }

    /*
     * Getter for the date attribute flags
     */
    boolean[] getdateAttribute() {
        return dateAttribute;
    }

    /*
     * Get the absolute values
     */
    double getAbsolute(int index) {
        // Picks the magnitude table that matches the current color scale.
        if (logarithmicColor) {

            return logarithmicAbsolutes[index];
        } else {

            return absolutes[index];
        }
    }

    public int getNumericalIndex(int n) {
        return absoluteToNumerical[n];
    }

    /*
     * Returns the color at half brightness
     */
    Color setHalfColor(Color c) {

        // Integer halving truncates, so (255, 100, 1) becomes (127, 50, 0).
        return new Color(c.getRed() / 2, c.getGreen() / 2, c.getBlue() / 2);
    }

    /*
     * Setter for absolute field
     */
    void setAbsolute(boolean value) {
        absolute = value;
    }

    /*
     * Getter for absolute field
     */
    boolean getAbsolute() {
        return absolute;
    }

    /*
     * Setter for showHierarchyNames field
     */
    void setShowHierarchyNames(boolean value) {
        showHierarchyNames = value;
        notifyListeners();
    }

    /*
     * Getter for showHierarchyNames field
     */
    boolean getShowHierarchyNames() {
        return showHierarchyNames;
    }

    static String formatNumber(double d) {
        return formatNumber(d, false);
    }

    static String formatNumber(double d, boolean i) {
        // The shared format is reset before each use; true gives whole numbers, false up to four
        // fraction digits.
        if (i)
            numberFormat.setMaximumFractionDigits(0);
        else
            numberFormat.setMaximumFractionDigits(4);
        return numberFormat.format(d);
    }

    static String formatNumber(Number n) {
        return formatNumber(n, false);
    }

    static String formatNumber(Number n, boolean i) {

        // Only Double and Float values keep fractions; Integer values get none, so 3.14159 as a
        // Double gives "3.1416" in the default locale.
        if ((n instanceof Double || n instanceof Float) && i == false)
            numberFormat.setMaximumFractionDigits(4);
        else
            numberFormat.setMaximumFractionDigits(0);
        return numberFormat.format(n);
    }

    static String formatDate(Number n, boolean i, boolean dateFormat) {
        // With the date flag the number is a day count since 1 January 1950, shown as MM/dd/yyyy.
        if (!dateFormat)
            return formatNumber(n, i);
        else {
            int days = n.intValue();
            String date = getDate(days);
            return date;
        }
    }

    static java.text.NumberFormat getNumberFormat() {
        return numberFormat;
    }

}
