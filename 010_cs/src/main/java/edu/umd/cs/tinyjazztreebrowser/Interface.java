/*
 * Builds a frame that reads an XML file with JDOM into a tree of nodes on a ZCanvas, and wires
 * menus, a search field, a numeric query slider and Prune/Grow buttons to that tree. Opening a
 * file replaces fTreeBrowser, reapplies saved settings from a prefs file beside the XML file, and
 * points the cursor and highlight handlers at the new root. Queries run in two steps: dynamicQuery
 * marks the matching nodes and remembers the filter, then pruneTree sets the pruned flags from
 * those marks. The thumbnail options are static fields, so every instance sees the same values,
 * and most actions need a tree to be loaded first.
 */
package edu.umd.cs.tinyjazztreebrowser;

import edu.umd.cs.tinyjazz.animation.ZAlpha;
import edu.umd.cs.tinyjazz.animation.ZAnimationScheduler;
import edu.umd.cs.tinyjazz.handlers.ZPanEventHandler;
import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.navigation.ZCursorEventHandler;
import edu.umd.cs.tinyjazz.navigation.ZHighlightEventHandler;
import edu.umd.cs.tinyjazz.util.ZCanvas;
import edu.umd.cs.tinyjazz.util.ZNodeFilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The frame with the visual interface for TinyJazz.
 * Has a Canvas where the tree visually lives and
 * has interface widgets (e.g. slider, combo-box) which affect the tree.
 *
 */

public class Interface extends JFrame {
    /**
     * Selects where abstract thumbnail sizes are computed from; the Thumbnail Style menu sets 0
     * for "from root", 1 for "from parent's parent" and 2 for "from parent", and 1 is the starting
     * value.
     */
    public static int COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM = 1;

    /**
     * Thumbnail shape chosen from the menu: 0 for triangle (the starting value), 1 for triangle
     * fan, 2 for bar.
     */
    public static int THUMBNAIL_SHAPE = 0;
    /**
     * False means multi-colour thumbnails; the two colour menu items switch it, and each switch
     * discards existing thumbnails before repainting.
     */
    public static boolean SINGLE_COLOR_THUMBNAILS = false;
    //Tells us whether the thumbnail width is based on the average number
    //of nodes per level or on the average branching factor
    public static boolean THUMBNAIL_WIDTH_BY_AVERAGE_NODES_PERLEVEL = true;

    /**
     * Widget fields start null and are each filled once by their lazy getter, so the getter and
     * not the field is the reliable way to reach a widget.
     */
    private JButton ivjgrowButton = null;
    private JButton ivjJButton1 = null;
    private JPanel ivjJFrameContentPane = null;
    private JLabel ivjqueryLabel = null;
    private JSlider ivjquerySlider = null;
    private JLabel ivjsearchLabel = null;
    private JTextField ivjsearchTextField = null;
    private JMenuBar ivjInterfaceJMenuBar = null;
    private JMenu ivjJMenu1 = null;
    private JMenu ivjJMenu2 = null;
    private JMenu ivjJMenu3 = null;
    private JMenu ivjJMenu4 = null;
    private JMenu ivjJMenu5 = null;
    private JMenuItem ivjJMenuItem1 = null;
    private JMenuItem ivjJMenuItem10 = null;
    private JMenuItem ivjJMenuItem11 = null;
    private JMenuItem ivjJMenuItem12 = null;
    private JMenuItem ivjJMenuItem13 = null;
    private JMenuItem ivjJMenuItem2 = null;
    private JMenuItem ivjJMenuItem4 = null;
    private JMenuItem ivjJMenuItem5 = null;
    private JMenuItem ivjJMenuItem6 = null;
    private JMenuItem ivjJMenuItem7 = null;
    private JMenuItem ivjJMenuItem8 = null;
    private JMenuItem ivjJMenuItem9 = null;
    private JSeparator ivjJSeparator1 = null;
    private JSeparator ivjJSeparator2 = null;
    //Hookup the user settable listeners in the GUI
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    /**
     * Its selected index 0, 1 or 2 becomes the comparison type for the numeric "service" query.
     */
    private JComboBox ivjqueryTypeComboBox = null;
    /**
     * Path of the XML file last opened successfully; it is the start location of the file chooser
     * and the base for the prefs file path used by export and import.
     */
    protected String fCurrentFile;
    /**
     * Browser for the current tree; buildTreeFrom replaces it on each load, and almost every
     * action dereferences it, so it must be non-null before those actions run.
     */
    protected TreeBrowser fTreeBrowser;
    /**
     * Created once in initialize and kept across file loads; each new browser is added to it as a
     * cursor listener and the old one is removed.
     */
    protected ZCursorEventHandler fCursorEventHandler;
    protected ZHighlightEventHandler fHighlightEventHandler;
    /**
     * Filter from the last dynamicQuery call, read by pruneToQuery; it stays null until the first
     * query, and pruneTree treats null as reject-all.
     */
    protected ZNodeFilter fCurrentQuery;
    private ZCanvas ivjCanvas = null;
    private JMenuItem ivjupMenuItem = null;
    private JTextField ivjquerySliderValueTextArea = null;
    private JRadioButtonMenuItem ivjshowLinksRadioButtonMenuItem = null;
    private JMenuItem ivjJMenuItem3 = null;

    /**
     * Creates the frame and builds its interface.
     */
    public Interface() {
        // initialize builds the widgets, registers the listeners and queues loading of the default
        // file.
        super();
        initialize();
    }

    /**
     * Creates the frame with the given title, without building its interface.
     * @param title java.lang.String
     */
    public Interface(String title) {
        // Unlike the no-argument constructor, this one skips initialize, so no widgets, handlers
        // or canvas setup exist until the caller provides them.
        super(title);
    }

    /**
     * We need to populate the tree with some nodes
     * This reads a xml document and builds the nodes and corresponding links
     * representing the xml document
     */

    public TreeBrowser buildTreeFrom(String theXMLFileName) {

        // Parses the file and builds a new browser; on a missing file or a parse failure doc stays
        // null and the method returns null, leaving fTreeBrowser as it was.
        Document doc = null;
        java.io.FileInputStream in;
        try {
            in = new java.io.FileInputStream(theXMLFileName);
            try {
                doc = createXMLDocFromInputStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        } catch (java.io.FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }
        // Returning before the browser is replaced is what lets open(String) keep the current tree
        // when loading fails.
        if (doc == null) {
            return null;
        }
        // The field must be set before the recursive overload runs, because each recursive call
        // adds its node to fTreeBrowser.
        fTreeBrowser = new TreeBrowser();
        fTreeBrowser.setPaint(null);

        Element rootElement = doc.getRootElement();

        // A null parent marks the root element, so the first node added becomes the tree root.
        buildTreeFrom(rootElement, null);

        return fTreeBrowser;

    }

    /**
     * This helper method uses recursion to build a tree node for the element
     * and for every child element in the dom document.
     * Integer attributes of the element and its trimmed text are stored
     * as client properties of the node.
     *
     * @param currentElement
     * @param parentNode
     */

    public void buildTreeFrom(Element currentElement, ZNode parentNode) {
        List attributes;
        ZNode node = null;

        // Each XML element gets exactly one node, and the element is handed to the TextTreeNode
        // constructor.
        node = new TextTreeNode(currentElement);
        attributes = currentElement.getAttributes();

        for (Iterator attributesIter = attributes.iterator();
             attributesIter.hasNext();
            ) {
            Attribute attribute = (Attribute) attributesIter.next();
            String name = attribute.getName();
            try {
                // Only attributes that convert to int are kept, as Integer client properties under
                // the attribute name; for any other value the exception is printed and that
                // attribute is skipped, while the rest are still read.
                node.addClientProperty(name, new Integer(attribute.getIntValue()));
            } catch (DataConversionException dce) {
                dce.printStackTrace();
            }
        }

        // Trimmed text is stored even when empty, so every node has a "text" property; the search
        // filter reads it.
        String text = currentElement.getTextTrim();
        node.addClientProperty("text", text);
        // The node is added before its children are visited, so a parent is always in the browser
        // when its children are attached to it.
        fTreeBrowser.addChildWithTreeParent(node, parentNode);

        for (Iterator it = currentElement.getChildren().iterator();
             it.hasNext();
            ) {
            Element element = (Element) it.next();

            // Depth-first recursion in document order; for example a root with children A and B
            // adds root, A with all of A's subtree, and then B.
            buildTreeFrom(element, node);
        }

    }

    /**
     * This method clears the thumbnails of the whole tree, if the tree has a root.
     *
     */

    public void clearThumbnails() {

        // Needs a loaded tree, because fTreeBrowser is dereferenced; a tree without root data does
        // nothing.
        TreeNodeData rootData = fTreeBrowser.getTreeNodeDataForRoot();
        if (rootData != null) {
            rootData.clearThumbnailsForSubtree();
        }

    }

    /**
     * connEtoC1:  (JMenuItem2.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.quit()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC1(ActionEvent arg1) {
        // Each connEtoC wrapper forwards one widget event to its action and hands any Throwable to
        // handleException, whose body is empty, so an error raised in a menu action ends without a
        // message.
        try {
            this.quit();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC10:  (JMenuItem5.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.treeOrientationChanged(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC10(ActionEvent arg1) {
        try {
            // All four Root Location items share treeOrientationChanged, which tells them apart by
            // the event's action command.
            this.treeOrientationChanged(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC11:  (JMenuItem6.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.treeOrientationChanged(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC11(ActionEvent arg1) {
        try {
            this.treeOrientationChanged(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC12:  (JMenuItem7.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.treeJustificationChanged(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC12(ActionEvent arg1) {
        try {
            // The three Node Justification items share treeJustificationChanged, which tells them
            // apart by action command.
            this.treeJustificationChanged(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC13:  (JMenuItem8.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.treeJustificationChanged(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC13(ActionEvent arg1) {
        try {
            this.treeJustificationChanged(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC14:  (JMenuItem9.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.treeJustificationChanged(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC14(ActionEvent arg1) {
        try {
            this.treeJustificationChanged(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC15:  (JMenuItem3.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.exportTreeSettings()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC15(ActionEvent arg1) {
        try {
            this.exportTreeSettings();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC16:  (queryTypeComboBox.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.queryChanged()V)
     */
    private void
    connEtoC16() {
        try {
            this.queryChanged();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC18:  (JButton1.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.pruneToQuery()V)
     */
    private void
    connEtoC18() {
        try {
            this.pruneToQuery();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC19:  (growButton.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.grow()V)
     */
    private void
    connEtoC19() {
        try {
            this.grow();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC2:  (showLinksRadioButtonMenuItem.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.thumbnailLinkStateChanged()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC2(ActionEvent arg1) {
        try {
            this.thumbnailLinkStateChanged();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC3:  (JMenuItem10.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.increaseThumnailNodeWidth()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC3(ActionEvent arg1) {
        try {
            this.increaseThumnailNodeWidth();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC4:  (JMenuItem11.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.decreaseThumbnailNodeWidth()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC4(ActionEvent arg1) {
        try {
            this.decreaseThumbnailNodeWidth();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC5:  (JMenuItem12.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.increaseThumbnailNodeHeight()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC5(ActionEvent arg1) {
        try {
            this.increaseThumbnailNodeHeight();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC6:  (JMenuItem13.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.decreaseThumbnailNodeHeight()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC6(ActionEvent arg1) {
        try {
            this.decreaseThumbnailNodeHeight();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC7:  (JMenuItem1.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.open()V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC7(ActionEvent arg1) {
        try {
            this.open();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC8:  (upMenuItem.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.treeOrientationChanged(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC8(ActionEvent arg1) {
        try {
            this.treeOrientationChanged(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC9:  (JMenuItem4.action.actionPerformed(java.awt.event.ActionEvent) -->Interface.treeOrientationChanged(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void
    connEtoC9(ActionEvent arg1) {
        try {
            this.treeOrientationChanged(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * This method returns an Document from an InputStream
     * Allows more flexibility (e.g. Applet based load)
     *
     */

    public Document
    createXMLDocFromInputStream(InputStream theInputStream) {
        SAXBuilder builder = null;
        Document inputDoc = null;
        try {
            // Xerces is named as the SAX parser, and both external-entity features are turned off
            // before parsing starts.
            builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
            //external entities are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Any JDOMException is printed and null is returned, so every caller has to check for
            // null.
            inputDoc = builder.build(theInputStream);
        } catch (JDOMException jde) {
            jde.printStackTrace();
        }
        return inputDoc;
    }

    /**
     * Decrease thumbnail node's (not text) node height.
     *
     */

    public void decreaseThumbnailNodeHeight() {
        // Height never drops below 1: at 1 the call returns without change, while 3 becomes 2.
        if (TreeNodeData.THUMBNAILS_NODE_HEIGHT <= 1) {
            return;
        }

        TreeNodeData.THUMBNAILS_NODE_HEIGHT--;
        // The unchanged style is passed back to setThumbnailStyle as the only step after the size
        // change, so the browser shows the new size through that call.
        fTreeBrowser.setThumbnailStyle(fTreeBrowser.getThumbnailStyle());

    }

    /**
     * Decrease thumbnail node's (not text) node width.
     *
     */

    public void decreaseThumbnailNodeWidth() {
        // Same lower bound of 1 as the height, applied to the width.
        if (TreeNodeData.THUMBNAILS_NODE_WIDTH <= 1) {
            return;
        }

        TreeNodeData.THUMBNAILS_NODE_WIDTH--;
        fTreeBrowser.setThumbnailStyle(fTreeBrowser.getThumbnailStyle());

    }

    /**
     * This method performs a dynamic query: it marks every tree node accepted
     * by the filter and remembers the filter as the current query.
     *
     */

    public void dynamicQuery(ZNodeFilter theQueryFilter) {

        Collection thumbnailedNodes = null;
        TreeNodeData rootData;

        // Flags and thumbnails are cleared for the whole subtree first, so nodes matched by an
        // earlier query lose their marks before the new matches are set.
        rootData = fTreeBrowser.getTreeNodeDataForRoot();
        rootData.clearAcceptedByDynamicQueryForSubtree();
        rootData.clearThumbnailsForSubtree();

        // Descendants are collected from the canvas root, not the tree root, and both filters in
        // this class return true for acceptChildrenOf, so every descendant is tested.
        thumbnailedNodes = (getCanvas().getRoot().allDescendantsInto(null, theQueryFilter));
        for (Iterator it = thumbnailedNodes.iterator();
             it.hasNext();
            ) {
            Object nodeToUpdate = it.next();
            // The canvas can hold nodes that are not tree nodes, and only TreeNode instances carry
            // TreeNodeData to mark.
            if (nodeToUpdate instanceof TreeNode) {
                TreeNodeData toUpdateData = ((TreeNode) nodeToUpdate).getTreeNodeData();
                toUpdateData.setAcceptedByDynamicQuery(true);
            }
        }
        fTreeBrowser.repaint();
        // The filter is saved only after marking, and Prune later works from these marks rather
        // than by running the filter again.
        fCurrentQuery = theQueryFilter;
    }

    /**
     * Exports the current window size and tree settings
     * to the prefs file of the current xml file.
     *
     */

    public void exportTreeSettings() {

        int elemJustification;
        int elemOrientation;
        int linkStyle;
        int tempThumbnailWidth;
        int tempThumbnailHeight;
        // The outer frame size is saved, and importTreeSettings passes the same numbers to
        // setSize.
        Dimension dim = this.getSize();
        Element rootElement = new Element("TreeSettings");

        elemOrientation = fTreeBrowser.getTreeRootOrientation();
        elemJustification = fTreeBrowser.getTreeNodeJustification();
        linkStyle = fTreeBrowser.getThumbnailStyle();
        tempThumbnailWidth = TreeNodeData.THUMBNAILS_NODE_WIDTH;
        tempThumbnailHeight = TreeNodeData.THUMBNAILS_NODE_HEIGHT;
        // Attribute names must match the ones importTreeSettings reads; if one is renamed here and
        // not there, the import stops at that attribute.
        rootElement.setAttribute("width", Integer.toString((int) dim.getWidth()));
        rootElement.setAttribute("height", Integer.toString((int) dim.getHeight()));
        rootElement.setAttribute("justification", Integer.toString(elemJustification));
        rootElement.setAttribute("orientation", Integer.toString(elemOrientation));
        rootElement.setAttribute("linkStyle", Integer.toString(linkStyle));
        rootElement.setAttribute("thumbnailWidth", Integer.toString(tempThumbnailWidth));
        rootElement.setAttribute("thumbnailHeight", Integer.toString(tempThumbnailHeight));

        XMLOutputter xmlOutputter = new XMLOutputter();
        try {

            // With no file opened fCurrentFile is null, so new File throws NullPointerException,
            // which is not caught here and ends in the menu wrapper.
            File prefsFile = getPrefsFileFrom(new File(fCurrentFile));
            Document myDoc = new Document(rootElement);
            FileOutputStream prefsOutputStream = new FileOutputStream(prefsFile);
            try {
                xmlOutputter.output(myDoc,
                                    prefsOutputStream);
            } finally {
                // The stream is closed in finally so a failed write does not leave the prefs file
                // open; the IOException is still printed.
                prefsOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Return the Canvas property value.
     * @return edu.umd.cs.tinyjazz.util.ZCanvas
     */

    private ZCanvas getCanvas() {
        // Lazy getter pattern used by every widget: create once on first call, name it, then
        // return the same instance on every later call.
        if (ivjCanvas == null) {
            try {
                ivjCanvas = new ZCanvas();
                ivjCanvas.setName("Canvas");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjCanvas;
    }

    /**
     * Return the growButton property value.
     * @return javax.swing.JButton
     */

    private JButton getgrowButton() {
        if (ivjgrowButton == null) {
            try {
                ivjgrowButton = new JButton();
                ivjgrowButton.setName("growButton");
                ivjgrowButton.setText("Grow");
                // Event dispatch compares event sources, not action commands, so the empty command
                // does not stop the button from working.
                ivjgrowButton.setActionCommand("");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjgrowButton;
    }

    /**
     * Return the InterfaceJMenuBar property value.
     * @return javax.swing.JMenuBar
     */

    private JMenuBar getInterfaceJMenuBar() {
        if (ivjInterfaceJMenuBar == null) {
            try {
                ivjInterfaceJMenuBar = new JMenuBar();
                ivjInterfaceJMenuBar.setName("InterfaceJMenuBar");
                // Two top-level menus, File then Tree, in that order.
                ivjInterfaceJMenuBar.add(getJMenu1());
                ivjInterfaceJMenuBar.add(getJMenu2());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjInterfaceJMenuBar;
    }

    /**
     * Return the JButton1 property value.
     * @return javax.swing.JButton
     */

    private JButton getJButton1() {
        if (ivjJButton1 == null) {
            try {
                ivjJButton1 = new JButton();
                ivjJButton1.setName("JButton1");
                ivjJButton1.setText("Prune");
                ivjJButton1.setActionCommand("pruneButton");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJButton1;
    }

    /**
     * Return the JFrameContentPane property value.
     * @return javax.swing.JPanel
     */

    private JPanel getJFrameContentPane() {
        if (ivjJFrameContentPane == null) {
            try {
                ivjJFrameContentPane = new JPanel();
                ivjJFrameContentPane.setName("JFrameContentPane");
                // Grid layout: row 0 holds the search label, the search field across columns 1 to
                // 3 and Prune; row 1 holds the query label, slider, value field, combo box and
                // Grow; row 2 holds the canvas.
                ivjJFrameContentPane.setLayout(new GridBagLayout());

                GridBagConstraints constraintsgetsearchLabel = new java.awt.GridBagConstraints();
                constraintsgetsearchLabel.gridx = 0;
                constraintsgetsearchLabel.gridy = 0;
                constraintsgetsearchLabel.fill = GridBagConstraints.BOTH;
                constraintsgetsearchLabel.anchor = GridBagConstraints.NORTHWEST;
                constraintsgetsearchLabel.insets = new java.awt.Insets(5, 5, 5, 5);
                // The field is assigned above, so these calls back into getJFrameContentPane
                // return the same panel instead of making a new one.
                getJFrameContentPane().add(getsearchLabel(), constraintsgetsearchLabel);

                GridBagConstraints constraintsgetsearchTextField = new java.awt.GridBagConstraints();
                constraintsgetsearchTextField.gridx = 1;
                constraintsgetsearchTextField.gridy = 0;
                constraintsgetsearchTextField.gridwidth = 3;
                constraintsgetsearchTextField.fill = GridBagConstraints.BOTH;
                constraintsgetsearchTextField.anchor = GridBagConstraints.NORTHWEST;
                constraintsgetsearchTextField.weightx = 1.0;
                constraintsgetsearchTextField.insets = new java.awt.Insets(5, 5, 5, 5);
                getJFrameContentPane().add(getsearchTextField(), constraintsgetsearchTextField);

                GridBagConstraints constraintsgetquerySlider = new java.awt.GridBagConstraints();
                constraintsgetquerySlider.gridx = 1;
                constraintsgetquerySlider.gridy = 1;
                constraintsgetquerySlider.fill = GridBagConstraints.HORIZONTAL;
                constraintsgetquerySlider.weightx = 30.0;
                constraintsgetquerySlider.insets = new java.awt.Insets(4, 4, 4, 4);
                // Weight 30 against 10 for the value field and 1 for the combo box gives the
                // slider most of the spare width in row 1.
                getJFrameContentPane().add(getquerySlider(), constraintsgetquerySlider);

                GridBagConstraints constraintsgetqueryLabel = new java.awt.GridBagConstraints();
                constraintsgetqueryLabel.gridx = 0;
                constraintsgetqueryLabel.gridy = 1;
                constraintsgetqueryLabel.insets = new java.awt.Insets(4, 4, 4, 4);
                getJFrameContentPane().add(getqueryLabel(), constraintsgetqueryLabel);

                GridBagConstraints constraintsgetqueryTypeComboBox = new java.awt.GridBagConstraints();
                constraintsgetqueryTypeComboBox.gridx = 3;
                constraintsgetqueryTypeComboBox.gridy = 1;
                constraintsgetqueryTypeComboBox.fill = GridBagConstraints.HORIZONTAL;
                constraintsgetqueryTypeComboBox.weightx = 1.0;
                constraintsgetqueryTypeComboBox.insets = new java.awt.Insets(4, 4, 4, 4);
                getJFrameContentPane().add(getqueryTypeComboBox(), constraintsgetqueryTypeComboBox);

                GridBagConstraints constraintsgetJButton1 = new java.awt.GridBagConstraints();
                constraintsgetJButton1.gridx = 4;
                constraintsgetJButton1.gridy = 0;
                constraintsgetJButton1.fill = GridBagConstraints.BOTH;
                constraintsgetJButton1.weightx = 1.0;
                constraintsgetJButton1.insets = new java.awt.Insets(4, 4, 4, 4);
                getJFrameContentPane().add(getJButton1(), constraintsgetJButton1);

                GridBagConstraints constraintsgetgrowButton = new java.awt.GridBagConstraints();
                constraintsgetgrowButton.gridx = 4;
                constraintsgetgrowButton.gridy = 1;
                constraintsgetgrowButton.fill = GridBagConstraints.BOTH;
                constraintsgetgrowButton.weightx = 1.0;
                constraintsgetgrowButton.insets = new java.awt.Insets(4, 4, 4, 4);
                getJFrameContentPane().add(getgrowButton(), constraintsgetgrowButton);

                GridBagConstraints constraintsgetCanvas = new java.awt.GridBagConstraints();
                constraintsgetCanvas.gridx = 0;
                constraintsgetCanvas.gridy = 2;
                constraintsgetCanvas.gridwidth = 5;
                constraintsgetCanvas.fill = GridBagConstraints.BOTH;
                constraintsgetCanvas.anchor = GridBagConstraints.NORTHWEST;
                constraintsgetCanvas.weightx = 1.0;
                constraintsgetCanvas.weighty = 1.0;
                constraintsgetCanvas.insets = new java.awt.Insets(4, 4, 4, 4);
                // Spans all five columns, and weighty 1.0 is the only vertical weight, so the
                // canvas takes all extra height when the frame grows.
                getJFrameContentPane().add(getCanvas(), constraintsgetCanvas);

                GridBagConstraints constraintsgetquerySliderValueTextArea = new java.awt.GridBagConstraints();
                constraintsgetquerySliderValueTextArea.gridx = 2;
                constraintsgetquerySliderValueTextArea.gridy = 1;
                constraintsgetquerySliderValueTextArea.fill = GridBagConstraints.BOTH;
                constraintsgetquerySliderValueTextArea.weightx = 10.0;
                constraintsgetquerySliderValueTextArea.insets = new java.awt.Insets(4, 4, 4, 4);
                getJFrameContentPane().add(getquerySliderValueTextArea(), constraintsgetquerySliderValueTextArea);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJFrameContentPane;
    }

    /**
     * Return the JMenu1 property value.
     * @return javax.swing.JMenu
     */

    private JMenu getJMenu1() {
        if (ivjJMenu1 == null) {
            try {
                ivjJMenu1 = new JMenu();
                ivjJMenu1.setName("JMenu1");
                ivjJMenu1.setText("File");
                // File menu order is Open, Export Settings, Quit.
                ivjJMenu1.add(getJMenuItem1());
                ivjJMenu1.add(getJMenuItem3());
                ivjJMenu1.add(getJMenuItem2());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenu1;
    }

    /**
     * Return the JMenu2 property value.
     * @return javax.swing.JMenu
     */

    private JMenu getJMenu2() {
        if (ivjJMenu2 == null) {
            try {
                ivjJMenu2 = new JMenu();
                ivjJMenu2.setName("JMenu2");
                ivjJMenu2.setText("Tree");
                // The Tree menu only holds three submenus; their items do the work.
                ivjJMenu2.add(getJMenu3());
                ivjJMenu2.add(getJMenu4());
                ivjJMenu2.add(getJMenu5());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenu2;
    }

    /**
     * Return the JMenu3 property value.
     * @return javax.swing.JMenu
     */

    private JMenu getJMenu3() {
        if (ivjJMenu3 == null) {
            try {
                ivjJMenu3 = new JMenu();
                ivjJMenu3.setName("JMenu3");
                ivjJMenu3.setText("Root Location");
                ivjJMenu3.add(getupMenuItem());
                ivjJMenu3.add(getJMenuItem4());
                ivjJMenu3.add(getJMenuItem5());
                ivjJMenu3.add(getJMenuItem6());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenu3;
    }

    /**
     * Return the JMenu4 property value.
     * @return javax.swing.JMenu
     */

    private JMenu getJMenu4() {
        if (ivjJMenu4 == null) {
            try {
                ivjJMenu4 = new JMenu();
                ivjJMenu4.setName("JMenu4");
                ivjJMenu4.setText("Node Justification");
                ivjJMenu4.add(getJMenuItem7());
                ivjJMenu4.add(getJMenuItem8());
                ivjJMenu4.add(getJMenuItem9());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenu4;
    }

    /**
     * Return the JMenu5 property value.
     * @return javax.swing.JMenu
     */

    private JMenu getJMenu5() {
        if (ivjJMenu5 == null) {
            try {
                ivjJMenu5 = new JMenu();
                ivjJMenu5.setName("JMenu5");
                ivjJMenu5.setText("Thumnail Style");
                // The radio item and the four size items are wired through IvjEventHandler, while
                // the items created below carry their own listeners.
                ivjJMenu5.add(getshowLinksRadioButtonMenuItem());
                ivjJMenu5.add(getJSeparator1());
                ivjJMenu5.add(getJMenuItem10());
                ivjJMenu5.add(getJMenuItem11());
                ivjJMenu5.add(getJSeparator2());
                ivjJMenu5.add(getJMenuItem12());
                ivjJMenu5.add(getJMenuItem13());

                JMenuItem abstractThubmnailsFromRoot = new JMenuItem();
                abstractThubmnailsFromRoot.setText("Abstract thubmnails from root");
                abstractThubmnailsFromRoot.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Each option item sets one static flag, then clears thumbnails and
                        // repaints; clearThumbnails dereferences fTreeBrowser, so a tree must be
                        // loaded.
                        COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM = 0;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(abstractThubmnailsFromRoot);

                JMenuItem abstractThubmnailsFromParentsParent = new JMenuItem();
                abstractThubmnailsFromParentsParent.setText(
                        "Abstract thubmnails from parent's parent");
                abstractThubmnailsFromParentsParent.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM = 1;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(abstractThubmnailsFromParentsParent);

                JMenuItem abstractThumnailsFromParent = new JMenuItem();
                abstractThumnailsFromParent.setText("Abstract thubmnails from parent");
                abstractThumnailsFromParent.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        COMPUTE_ABSTRACT_THUMBNAIL_SIZED_FROM = 2;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(abstractThumnailsFromParent);

                JMenuItem singleColor = new JMenuItem();
                singleColor.setText("Single Color Thumbnails");
                singleColor.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Switches to single-colour thumbnails; the next item switches back.
                        SINGLE_COLOR_THUMBNAILS = true;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(singleColor);

                JMenuItem mulitiColor = new JMenuItem();
                mulitiColor.setText("Multi Color Thumbnails");
                mulitiColor.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SINGLE_COLOR_THUMBNAILS = false;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(mulitiColor);

                JMenuItem averageWidth = new JMenuItem();
                averageWidth.setText("Thumb Width By Average Number of nodes per level");
                averageWidth.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Picks nodes per level as the width basis; the next item picks branching
                        // factor.
                        THUMBNAIL_WIDTH_BY_AVERAGE_NODES_PERLEVEL = true;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(averageWidth);

                JMenuItem branchingWidth = new JMenuItem();
                branchingWidth.setText("Thumb Width By Average branching factor");
                branchingWidth.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        THUMBNAIL_WIDTH_BY_AVERAGE_NODES_PERLEVEL = false;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(branchingWidth);

                JMenuItem triangleThumbs = new JMenuItem();
                triangleThumbs.setText("Triangle thumbs");
                triangleThumbs.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Shape codes are 0 triangle, 1 triangle fan, 2 bar, matching the three
                        // items that follow.
                        THUMBNAIL_SHAPE = 0;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(triangleThumbs);
                ivjJMenu5.add(triangleThumbs);

                JMenuItem triangleFanThumbs = new JMenuItem();
                triangleFanThumbs.setText("Triangle Fan thumbs");
                triangleFanThumbs.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        THUMBNAIL_SHAPE = 1;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(triangleFanThumbs);

                JMenuItem barThumbs = new JMenuItem();
                barThumbs.setText("Bar thumbs");
                barThumbs.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        THUMBNAIL_SHAPE = 2;
                        clearThumbnails();
                        repaint();
                    }
                });
                ivjJMenu5.add(barThumbs);

            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenu5;
    }

    /**
     * Return the JMenuItem1 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem1() {
        if (ivjJMenuItem1 == null) {
            try {
                ivjJMenuItem1 = new JMenuItem();
                ivjJMenuItem1.setName("JMenuItem1");
                ivjJMenuItem1.setText("Open");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem1;
    }

    /**
     * Return the JMenuItem10 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem10() {
        if (ivjJMenuItem10 == null) {
            try {
                ivjJMenuItem10 = new JMenuItem();
                ivjJMenuItem10.setName("JMenuItem10");
                ivjJMenuItem10.setText("Increase Node Width");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem10;
    }

    /**
     * Return the JMenuItem11 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem11() {
        if (ivjJMenuItem11 == null) {
            try {
                ivjJMenuItem11 = new JMenuItem();
                ivjJMenuItem11.setName("JMenuItem11");
                ivjJMenuItem11.setText("Decrease Node Width");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem11;
    }

    /**
     * Return the JMenuItem12 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem12() {
        if (ivjJMenuItem12 == null) {
            try {
                ivjJMenuItem12 = new JMenuItem();
                ivjJMenuItem12.setName("JMenuItem12");
                ivjJMenuItem12.setText("Increase Node Height");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem12;
    }

    /**
     * Return the JMenuItem13 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem13() {
        if (ivjJMenuItem13 == null) {
            try {
                ivjJMenuItem13 = new JMenuItem();
                ivjJMenuItem13.setName("JMenuItem13");
                ivjJMenuItem13.setText("Decrease Node Height");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem13;
    }

    /**
     * Return the JMenuItem2 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem2() {
        if (ivjJMenuItem2 == null) {
            try {
                ivjJMenuItem2 = new JMenuItem();
                ivjJMenuItem2.setName("JMenuItem2");
                ivjJMenuItem2.setText("Quit");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem2;
    }

    /**
     * Return the JMenuItem3 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem3() {
        if (ivjJMenuItem3 == null) {
            try {
                ivjJMenuItem3 = new JMenuItem();
                ivjJMenuItem3.setName("JMenuItem3");
                ivjJMenuItem3.setText("Export Settings");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem3;
    }

    /**
     * Return the JMenuItem4 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem4() {
        if (ivjJMenuItem4 == null) {
            try {
                ivjJMenuItem4 = new JMenuItem();
                ivjJMenuItem4.setName("JMenuItem4");
                ivjJMenuItem4.setText("Down");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem4;
    }

    /**
     * Return the JMenuItem5 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem5() {
        if (ivjJMenuItem5 == null) {
            try {
                ivjJMenuItem5 = new JMenuItem();
                ivjJMenuItem5.setName("JMenuItem5");
                ivjJMenuItem5.setText("Left");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem5;
    }

    /**
     * Return the JMenuItem6 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem6() {
        if (ivjJMenuItem6 == null) {
            try {
                ivjJMenuItem6 = new JMenuItem();
                ivjJMenuItem6.setName("JMenuItem6");
                ivjJMenuItem6.setText("Right");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem6;
    }

    /**
     * Return the JMenuItem7 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem7() {
        if (ivjJMenuItem7 == null) {
            try {
                ivjJMenuItem7 = new JMenuItem();
                ivjJMenuItem7.setName("JMenuItem7");
                ivjJMenuItem7.setText("Top");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem7;
    }

    /**
     * Return the JMenuItem8 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem8() {
        if (ivjJMenuItem8 == null) {
            try {
                ivjJMenuItem8 = new JMenuItem();
                ivjJMenuItem8.setName("JMenuItem8");
                ivjJMenuItem8.setText("Centered");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem8;
    }

    /**
     * Return the JMenuItem9 property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getJMenuItem9() {
        if (ivjJMenuItem9 == null) {
            try {
                ivjJMenuItem9 = new JMenuItem();
                ivjJMenuItem9.setName("JMenuItem9");
                ivjJMenuItem9.setText("Bottom");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJMenuItem9;
    }

    /**
     * Return the JSeparator1 property value.
     * @return javax.swing.JSeparator
     */

    private JSeparator getJSeparator1() {
        if (ivjJSeparator1 == null) {
            try {
                ivjJSeparator1 = new JSeparator();
                ivjJSeparator1.setName("JSeparator1");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJSeparator1;
    }

    /**
     * Return the JSeparator2 property value.
     * @return javax.swing.JSeparator
     */

    private JSeparator getJSeparator2() {
        if (ivjJSeparator2 == null) {
            try {
                ivjJSeparator2 = new JSeparator();
                ivjJSeparator2.setName("JSeparator2");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJSeparator2;
    }

    /**
     * Return the prefs file from a xml file name: a file in the same directory
     * named "prefs" followed by the xml file name with its dots replaced by 'Z'.
     *
     * @return java.io.File
     * @param theXMLFile java.io.File
     */
    public File
    getPrefsFileFrom(File theXMLFile) {
        //manipulate the string for the prefs file
        String dir = theXMLFile.getParent();
        // A file with no parent directory gives a prefs path relative to the working directory.
        if (dir == null) {
            dir = "";
        } else {
            dir = dir + File.separator;
        }
        // Example: "/data/tree.xml" has parent "/data" and name "tree.xml", giving
        // "/data/prefstreeZxml"; plain "tree.xml" gives "prefstreeZxml".
        String prefsFileName = dir + "prefs" + theXMLFile.getName().replace('.', 'Z');

        File prefsFile = new File(prefsFileName);

        return prefsFile;
    }

    /**
     * Return the queryLabel property value.
     * @return javax.swing.JLabel
     */

    private JLabel getqueryLabel() {
        if (ivjqueryLabel == null) {
            try {
                ivjqueryLabel = new JLabel();
                ivjqueryLabel.setName("queryLabel");
                ivjqueryLabel.setText("Query:");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjqueryLabel;
    }

    /**
     * Return the querySlider property value.
     * @return javax.swing.JSlider
     */

    private JSlider getquerySlider() {
        if (ivjquerySlider == null) {
            try {
                ivjquerySlider = new JSlider();
                ivjquerySlider.setName("querySlider");
                ivjquerySlider.setPaintTicks(true);
                // The minimum stays at JSlider's default 0, so the range is 0 to 50; snapping to
                // minor ticks of 1 still allows every integer.
                ivjquerySlider.setMajorTickSpacing(10);
                ivjquerySlider.setSnapToTicks(true);
                ivjquerySlider.setMaximum(50);
                ivjquerySlider.setMinorTickSpacing(1);
                // Every slider move reruns the query directly, without the exception wrapper the
                // combo box goes through.
                ivjquerySlider.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        queryChanged();
                    }
                });

            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjquerySlider;
    }

    /**
     * Return the querySliderValueTextArea property value.
     * @return javax.swing.JTextField
     */

    private JTextField getquerySliderValueTextArea() {
        if (ivjquerySliderValueTextArea == null) {
            try {
                ivjquerySliderValueTextArea = new JTextField();
                ivjquerySliderValueTextArea.setName("querySliderValueTextArea");
                // Read-only; queryChanged writes the current slider value into it.
                ivjquerySliderValueTextArea.setEditable(false);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjquerySliderValueTextArea;
    }

    /**
     * Return the queryTypeComboBox property value.
     * @return javax.swing.JComboBox
     */

    private JComboBox getqueryTypeComboBox() {
        if (ivjqueryTypeComboBox == null) {
            try {
                ivjqueryTypeComboBox = new JComboBox();
                ivjqueryTypeComboBox.setName("queryTypeComboBox");
                ivjqueryTypeComboBox.setActionCommand("queryTypeComboBox");
                // Item order defines the index used by queryChanged: 0 Greater Than, 1 Equal To, 2
                // Less Than; the first item added is selected at the start.
                ivjqueryTypeComboBox.addItem("Greater Than");
                ivjqueryTypeComboBox.addItem("Equal To");
                ivjqueryTypeComboBox.addItem("Less Than");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjqueryTypeComboBox;
    }

    /**
     * Return the searchLabel property value.
     * @return javax.swing.JLabel
     */

    private JLabel getsearchLabel() {
        if (ivjsearchLabel == null) {
            try {
                ivjsearchLabel = new JLabel();
                ivjsearchLabel.setName("searchLabel");
                ivjsearchLabel.setText("Search:");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjsearchLabel;
    }

    /**
     * Return the searchTextField property value.
     * @return javax.swing.JTextField
     */

    private JTextField getsearchTextField() {
        if (ivjsearchTextField == null) {
            try {
                ivjsearchTextField = new JTextField();
                ivjsearchTextField.setName("searchTextField");
                // Enter and every edit both rerun the search, so the marks follow each keystroke.
                ivjsearchTextField.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                               searchQueryChanged();
                           }

                });
                ivjsearchTextField.getDocument().
                        addDocumentListener(new DocumentListener() {
                    public void changedUpdate(DocumentEvent e) {
                        searchQueryChanged();
                    }

                    public void insertUpdate(DocumentEvent e) {
                        searchQueryChanged();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        searchQueryChanged();
                    }

                });
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjsearchTextField;
    }

    /**
     * Return the showLinksRadioButtonMenuItem property value.
     * @return javax.swing.JRadioButtonMenuItem
     */

    private JRadioButtonMenuItem getshowLinksRadioButtonMenuItem() {
        if (ivjshowLinksRadioButtonMenuItem == null) {
            try {
                ivjshowLinksRadioButtonMenuItem = new JRadioButtonMenuItem();
                ivjshowLinksRadioButtonMenuItem.setName(
                        "showLinksRadioButtonMenuItem");
                // Selected at the start, which matches thumbnail style 0 in
                // thumbnailLinkStateChanged.
                ivjshowLinksRadioButtonMenuItem.setSelected(true);
                ivjshowLinksRadioButtonMenuItem.setText("Show Links");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjshowLinksRadioButtonMenuItem;
    }

    /**
     * Return the upMenuItem property value.
     * @return javax.swing.JMenuItem
     */

    private JMenuItem getupMenuItem() {
        if (ivjupMenuItem == null) {
            try {
                ivjupMenuItem = new JMenuItem();
                ivjupMenuItem.setName("upMenuItem");
                ivjupMenuItem.setText("Up");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjupMenuItem;
    }

    /**
     * This method clears the dynamic query and prunes to it;
     * since no node is accepted, the whole tree is unpruned.
     */
    public void grow() {
        // The reject-all query clears every accepted mark and becomes the current query, so the
        // following prune finds nothing accepted and takes its unprune-everything branch.
        dynamicQuery(ZNodeFilter.REJECT_ALL_FILTER);
        pruneToQuery();
    }

    /**
     * Handle the Exception by ignoring it.
     * @param exception java.lang.Throwable
     */
    private void
    handleException(Throwable exception) {
    }

    /**
     * Imports all the settings for the imported tree
     * All the preferences for the tree is imported from an xml doc representing the tree data
     * resizes and validates the frame and adjusts the tree settings.
     */

    public void importTreeSettings(Document theTreeDoc) {
        // Each attribute is read in turn, and the first missing or non-integer one ends the import
        // through the catch. Thumbnail sizes read before that point are already applied to the
        // static fields, while the window size and the tree settings are not.
        Element rootElement = theTreeDoc.getRootElement();
        Attribute tempAttribute;

        try {
            // getIntValue accepts only whole integer text, so a value like "12.5" also ends the
            // import.
            tempAttribute = rootElement.getAttribute("width");
            int width = tempAttribute.getIntValue();

            tempAttribute = rootElement.getAttribute("height");
            int height = tempAttribute.getIntValue();
            tempAttribute = rootElement.getAttribute("justification");
            int justification = tempAttribute.getIntValue();
            tempAttribute = rootElement.getAttribute("orientation");
            int orientation = tempAttribute.getIntValue();
            tempAttribute = rootElement.getAttribute("linkStyle");
            int linkStyle = tempAttribute.getIntValue();
            tempAttribute = rootElement.getAttribute("thumbnailWidth");
            // These static sizes change at once, before the frame or tree settings are applied.
            TreeNodeData.THUMBNAILS_NODE_WIDTH = tempAttribute.getIntValue();
            tempAttribute = rootElement.getAttribute("thumbnailHeight");
            TreeNodeData.THUMBNAILS_NODE_HEIGHT = tempAttribute.getIntValue();
            // The window is resized and validated before the tree settings so the new layout uses
            // the new size.
            setSize(width, height);
            this.validate();

            // Applied to fTreeBrowser, which open(String) has just replaced, so the settings reach
            // the newly built tree.
            fTreeBrowser.setTreeRootOrientation(orientation);
            fTreeBrowser.setTreeNodeJustification(justification);
            fTreeBrowser.setThumbnailStyle(linkStyle);
            // Keeps the Show Links item in step with the imported style: 0 selects it and any
            // other value deselects it.
            getshowLinksRadioButtonMenuItem().setSelected(linkStyle == 0);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Increase thumbnail node's (not text) node height.
     *
     */

    public void increaseThumbnailNodeHeight() {
        // No upper bound, unlike the decrease methods, which stop at 1.
        TreeNodeData.THUMBNAILS_NODE_HEIGHT++;
        fTreeBrowser.setThumbnailStyle(fTreeBrowser.getThumbnailStyle());

    }

    /**
     * Increase thumnail node's (not text) node width.
     *
     */

    public void increaseThumnailNodeWidth() {
        TreeNodeData.THUMBNAILS_NODE_WIDTH++;
        fTreeBrowser.setThumbnailStyle(fTreeBrowser.getThumbnailStyle());

    }

    /**
     * initialize any wiring connections
     */
    private void initConnections() throws Exception {
        // One shared handler is registered on every wired widget; IvjEventHandler tells them apart
        // by event source.
        getJMenuItem2().addActionListener(ivjEventHandler);
        getshowLinksRadioButtonMenuItem().addActionListener(ivjEventHandler);
        getJMenuItem10().addActionListener(ivjEventHandler);
        getJMenuItem11().addActionListener(ivjEventHandler);
        getJMenuItem12().addActionListener(ivjEventHandler);
        getJMenuItem13().addActionListener(ivjEventHandler);
        getJMenuItem1().addActionListener(ivjEventHandler);
        getupMenuItem().addActionListener(ivjEventHandler);
        getJMenuItem4().addActionListener(ivjEventHandler);
        getJMenuItem5().addActionListener(ivjEventHandler);
        getJMenuItem6().addActionListener(ivjEventHandler);
        getJMenuItem7().addActionListener(ivjEventHandler);
        getJMenuItem8().addActionListener(ivjEventHandler);
        getJMenuItem9().addActionListener(ivjEventHandler);
        getqueryTypeComboBox().addActionListener(ivjEventHandler);
        getJButton1().addActionListener(ivjEventHandler);
        getgrowButton().addActionListener(ivjEventHandler);
        getJMenuItem3().addActionListener(ivjEventHandler);
    }

    /**
     * Initialize the class.
     */

    private void initialize() {
        try {
            setName("Interface");
            // Disposing closes only this frame; main adds a listener that exits the program.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(800, 600);
            setJMenuBar(getInterfaceJMenuBar());
            setContentPane(getJFrameContentPane());
            initConnections();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }

        // After each animation frame ends, the canvas is validated.
        ZAnimationScheduler.instance().setFrameEndedRunnable(new Runnable() {
            public void run() {
                getCanvas().validateCanvas();
            }

        });
        // Pan, cursor and highlight handlers all go on the canvas root's dispatch manager; the
        // cursor and highlight handlers are kept in fields so each loaded browser can be added to
        // them.
        getCanvas().getRoot().getDispatchManager().addEventListener(new
                ZPanEventHandler());
        fCursorEventHandler = new ZCursorEventHandler();
        getCanvas().getRoot().getDispatchManager().addEventListener(
                fCursorEventHandler);
        // The cursor handler gets a CanvasDirectorWithoutCentering, which pruneTree and the menu
        // actions later use for their canvas moves.
        fCursorEventHandler.setCanvasDirector(new CanvasDirectorWithoutCentering());
        fHighlightEventHandler = new ZHighlightEventHandler();
        getCanvas().getRoot().getDispatchManager().addEventListener(
                fHighlightEventHandler);

        //set up done, open the default tree file
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Queued on the Swing event thread, so the default file loads after the
                    // constructor has returned; a load that fails only leaves the canvas empty.
                    open("Chevron.xml");
                } catch (java.io.FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                }
            }
        });
    }

    /**
     * Main method to start program
     *
     * @param args
     */

    public static void main(java.lang.String[] args) {
        try {
            // The frame is first shown at 800 by 600, then grown by its border insets.
            Interface aInterface = new Interface();
            aInterface.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent e) {
                    System.exit(0);
                }

            });
            aInterface.show();
            java.awt.Insets insets = aInterface.getInsets();
            // Example: insets of 4 left, 4 right, 30 top and 4 bottom turn 800 by 600 into 808 by
            // 634.
            aInterface.setSize(aInterface.getWidth() + insets.left +
                               insets.right,
                               aInterface.getHeight() + insets.top +
                               insets.bottom);
            aInterface.setVisible(true);
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of javax.swing.JFrame");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Simple method to prompt for the user to select a xml file containing the tree data
     *
     */

    public void open() {

        File file = null;

        // Starts at the last opened path; before any file is open fCurrentFile is null, which
        // gives the chooser's default directory.
        JFileChooser jfc = new JFileChooser(
                fCurrentFile);

        int value = jfc.showDialog(getCanvas(),
                                   "Open");
        // A cancelled or closed dialog leaves the current tree as it is.
        if (value == JFileChooser.APPROVE_OPTION) {
            file = jfc.getSelectedFile();

            try {

                open(file.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * This method is responsible for reading the dom file and creating the corresponding nodes on the tree.
     * The tree settings are imported from the prefs file, if there is one.
     *
     * @param theXMLFile
     */

    public void open(String theXMLFile) throws java.io.FileNotFoundException {
        // buildTreeFrom replaces fTreeBrowser itself; when the file could not be read it returns
        // null and the current tree stays.
        TreeBrowser oldBrowser = fTreeBrowser;
        if (buildTreeFrom(theXMLFile) == null) {
            return;
        }
        // The previous browser is detached from both event handlers and from the canvas once the
        // new one is built. Otherwise the old tree would keep receiving cursor and highlight
        // events and stay drawn.
        if (oldBrowser != null) {
            fCursorEventHandler.removeCursorListener(oldBrowser);
            fHighlightEventHandler.removeHighlightListener(oldBrowser);
            getCanvas().getRoot().removeChild(oldBrowser);
        }

        // Updated only after a successful build, so a failed load keeps the old path for prefs and
        // the chooser.
        fCurrentFile = theXMLFile;

        File testFile = new File(fCurrentFile);
        // This checks the XML file itself; a missing prefs file shows up below as
        // FileNotFoundException and only prints a message.
        if (testFile.exists()) {

            try {

                // The prefs stream is closed in finally whether or not parsing succeeds.
                java.io.FileInputStream prefsFileInputStream =
                        new java.io.FileInputStream(getPrefsFileFrom(new File(
                        fCurrentFile)));
                Document inputDoc;
                try {
                    inputDoc = createXMLDocFromInputStream(
                            prefsFileInputStream);
                } finally {
                    try {
                        prefsFileInputStream.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                // A prefs file that fails to parse gives null and is skipped, keeping the current
                // settings.
                if (inputDoc != null) {
                    importTreeSettings(inputDoc);
                }
            } catch (java.io.FileNotFoundException e) {
                System.out.println("Tree Setting File not found.");
            }
        }
        if (fTreeBrowser != null) {
            // The new browser is attached to the handlers and the canvas after the settings
            // import, so it appears already configured.
            fCursorEventHandler.addCursorListener(fTreeBrowser);
            fHighlightEventHandler.addHighlightListener(fTreeBrowser);
            getCanvas().getRoot().addChild(fTreeBrowser);
            // Focus always restarts at the root after a load.
            fTreeBrowser.setFocusTreeNodeData(fTreeBrowser.
                                              getTreeNodeDataForRoot());

            TreeNode def = fTreeBrowser.getTreeNodeDataForRoot().
                           getTreeNode();
            // The highlight targets the root node, and the canvas then animates to it over three
            // times the browser's animation time.
            fCursorEventHandler.getHighlight().setTarget(def);
            fCursorEventHandler.getCanvasDirector().
                    directCanvasToHighlightUsing(
                    getCanvas(),
                    fCursorEventHandler.getHighlightDirector(),
                    ZAlpha.createStandardSlowInSlowOutAlpha(
                    TreeBrowser.ANIMATION_TIME * 3));
        }

    }

    /**
     * This method prunes the tree removing the pieces of the subtree that are not accepted by the dynamic query
     *
     */

    public void pruneToQuery() {
        // Before any query fCurrentQuery is null, which pruneTree handles.
        pruneTree(fCurrentQuery);
    }

    /**
     * This method sets up a pruning action on the tree.
     * Updates all the treeNodeData for the whole tree and
     * performs the automatic layout changing involved when the user selects the "Prune" buttons
     *
     *
     * @param theQueryFilter
     */

    public void pruneTree(ZNodeFilter theQueryFilter) {

        // A null filter is treated as reject-all.
        if (theQueryFilter == null) {
            theQueryFilter = ZNodeFilter.REJECT_ALL_FILTER;
        }
        TreeNode aTreeNode = null;

        AbstractList allNodes = new ArrayList();
        AbstractList nodesAcceptedByQuery = new ArrayList();

        // allNodes is filled with TreeNodeData entries, as the cast in the loop requires, using
        // Integer.MIN_VALUE as the argument.
        fTreeBrowser.getTreeNodeDataForRoot().getNodesInSubtreeSatisfying(
                Integer.MIN_VALUE, allNodes);
        // Thumbnails are cleared before the pruned flags change.
        fTreeBrowser.getTreeNodeDataForRoot().clearThumbnailsForSubtree();
        for (Iterator it = allNodes.iterator();
             it.hasNext();
            ) {
            TreeNodeData aData = (TreeNodeData) it.next();
            if (aData.getAcceptedByDynamicQuery() == true) {
                nodesAcceptedByQuery.add(aData);
            }
        }

        if (nodesAcceptedByQuery.size() == 0) //nothing accepted, so nothing stays pruned
        {
            // With no marks, everything is unpruned and laid out again; grow relies on this
            // branch.
            fTreeBrowser.getTreeNodeDataForRoot().setPrunedForSubtree(false);
            fTreeBrowser.updateTreeLayout();
            return;
        }
        // Everything is pruned first, then only the accepted nodes are unpruned, so a node stays
        // visible only if dynamicQuery marked it.
        fTreeBrowser.getTreeNodeDataForRoot().setPrunedForSubtree(true);

        for (Iterator it = nodesAcceptedByQuery.iterator();
             it.hasNext();
            ) {
            ((TreeNodeData) it.next()).setPruned(false);
        }

        // If the focus was pruned, the cursor moves up to its nearest unpruned ancestor; if no
        // ancestor is unpruned, the cursor stays where it was.
        TreeNodeData focusData = fTreeBrowser.getFocusTreeNodeData();
        if (focusData.getPruned() == true) {
            //move the cursor to the unpruned ancestors of the pruned focus
            TreeNodeData iner_focusData = (TreeNodeData) focusData.
                                          getParent();
            // The loop stops at the first unpruned ancestor, which becomes the cursor target and
            // so the new focus.
            while (iner_focusData != null) {
                if (iner_focusData.getPruned() == false) {

                    aTreeNode = iner_focusData.getTreeNode();
                    fCursorEventHandler.getCursor().setTarget(aTreeNode);
                    break;
                }
                iner_focusData = (TreeNodeData)iner_focusData.getParent();
            }

        } else {
            // When the focus survives, the layout is updated directly.
            fTreeBrowser.updateTreeLayout();
        }

        if (focusData != null) {
            // The canvas view moves to the browser's focus node, read again here so a focus
            // changed by the cursor move above is used.
            fCursorEventHandler.updateCanvasView(
                    fTreeBrowser.getFocusTreeNodeData().getTreeNode(),
                    null,
                    ZAlpha.createStandardSlowInSlowOutAlpha(
                    TreeBrowser.
                    ANIMATION_TIME * 3));
        }
    }

    /**
     * Uses the service information for this query.
     *
     * Basically, construct the NodePropertyFilter with parameters that
     * pertain to whatever we are using for the service query. There is a querySlider which
     * handles the numeric input and there is comboBox that represents the comparator
     * (less than, equal to or greater than)
     *
     *
     */

    public void queryChanged() {
        // Ranges over 0 to 50 from the slider setup.
        int queryNumber = getquerySlider().getValue();
        int queryComparator = getqueryTypeComboBox().getSelectedIndex();

        getquerySliderValueTextArea().setText(Integer.toString(queryNumber));

        // Index minus one gives the compareTo result to match: Greater Than gives -1, Equal To 0,
        // Less Than 1; with slider 20 and Greater Than, a node whose service is 30 matches because
        // 20 compared with 30 is -1.
        updateQueryOnProperty("service", new Integer(queryNumber),
                              queryComparator - 1);

    }

    public void quit() {
        // Ends the whole program, not just this frame.
        System.exit(0);
    }

    public void searchQueryChanged() {
        // Trimming means input of only spaces counts as empty and clears every match.
        String aSearchString = getsearchTextField().getText().trim();
        if (aSearchString.length() > 0) {
            dynamicQuery(new StringNodeFilter(aSearchString));
        } else {
            dynamicQuery(ZNodeFilter.REJECT_ALL_FILTER);
        }
    }

    public void thumbnailLinkStateChanged() {

        if (getshowLinksRadioButtonMenuItem().getModel().
            isSelected()) {
            // Show Links selected gives style 0 and deselected gives 1; importTreeSettings uses
            // the same mapping in reverse.
            fTreeBrowser.setThumbnailStyle(0);
        } else {
            fTreeBrowser.setThumbnailStyle(1);
        }

        return;

    }

    /**
     * This method changes how the tree nodes are justified, based on the user selection
     * ("Top", "Centered" or "Bottom"), then directs the canvas to the highlight.
     *
     */

    public void treeJustificationChanged(ActionEvent e) {

        int elemJustification = -1;

        // A JMenuItem's action command defaults to its text, so these strings must match the item
        // labels set in the getters.
        if ("Top".equals(e.getActionCommand())) {
            elemJustification = 0;
        } else if ("Centered".equals(e.getActionCommand())) {
            elemJustification = 1;
        } else if ("Bottom".equals(e.getActionCommand())) {
            elemJustification = 2;
        }

        // A command that matches none of the labels passes -1 on unchanged.
        fTreeBrowser.setTreeNodeJustification(elemJustification);

        //animates the canvas to the highlight
        fCursorEventHandler.getCanvasDirector().
                directCanvasToHighlightUsing(
                getCanvas(),
                fCursorEventHandler.getHighlightDirector(),
                ZAlpha.createStandardSlowInSlowOutAlpha(
                TreeBrowser.ANIMATION_TIME * 3));

        return;
    }

    /**
     * Changes where the tree root is located, based on the user selection
     * ("Up", "Down", "Left" or "Right"), then directs the canvas to the highlight.
     *
     */

    public void treeOrientationChanged(ActionEvent e) {
        int elemOrientation = -1;

        // Codes are Up 0, Down 1, Right 2, Left 3; Left and Right are not in menu order, and the
        // same numbers are saved by exportTreeSettings.
        if ("Up".equals(e.getActionCommand())) {
            elemOrientation = 0;
        } else if ("Down".equals(e.getActionCommand())) {
            elemOrientation = 1;
        } else if ("Left".equals(e.getActionCommand())) {
            elemOrientation = 3;
        } else if ("Right".equals(e.getActionCommand())) {
            elemOrientation = 2;
        }

        // Any command not listed passes -1 on unchanged.
        fTreeBrowser.setTreeRootOrientation(elemOrientation);
        //animates the canvas to the highlight
        fCursorEventHandler.getCanvasDirector().
                directCanvasToHighlightUsing(
                getCanvas(),
                fCursorEventHandler.getHighlightDirector(),
                ZAlpha.createStandardSlowInSlowOutAlpha(
                TreeBrowser.ANIMATION_TIME * 3));
        return;

    }

    /**
     * Update the query using a general non-enumerated property in the TextTree.
     *
     */

    public void updateQueryOnProperty(String thePropertyKey,
                                      Object theValue, int theTestType) {
        // A null value clears the query instead of building a filter; a non-null value must be
        // Comparable or the cast fails.
        if (theValue != null) {
            dynamicQuery(new NodePropertyFilter(thePropertyKey,
                                                (Comparable) theValue,
                                                theTestType));
        } else {
            dynamicQuery(ZNodeFilter.REJECT_ALL_FILTER);
        }
    }

    //----------------------------------------------------------//
    // Inner Classes                                            //
    //----------------------------------------------------------//

    /**
     * We'll create a filter that accepts nodes based on a string test.
     */
    private static class StringNodeFilter extends ZNodeFilter {
        /**
         * Search text is stored in upper case so matching ignores case.
         */
        private String fSearchString;

        public StringNodeFilter(String theSearchString) {
            // Upper-casing once here avoids repeating it for every node tested.
            fSearchString = theSearchString.toUpperCase();
        }

        public boolean accept(ZNode theNode) {
            if (theNode instanceof TreeNode) {
                String text = (String) ((TreeNode) theNode).getClientProperty(
                        "text");

                if (text != null) {
                    String upperCaseText = text.toUpperCase();
                    // Substring match: search "AB" matches text "Cab" because "CAB" contains "AB";
                    // nodes that are not TreeNodes, or have no text, never match.
                    if (upperCaseText.indexOf(fSearchString) != -1) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Returning true for every node lets a match deep in the tree be found under any parent.
         */
        public boolean acceptChildrenOf(ZNode theNode) {
            return true;
        }

    }

    /**
     * We'll create a filter that accepts nodes based on some property test.
     */
    private static class NodePropertyFilter extends ZNodeFilter {
        /**
         * Holds the property key, the value to compare against and the expected compareTo result,
         * which is -1, 0 or 1 as set by queryChanged.
         */
        private Object fPropertyKey;
        private Comparable fTestValue;
        int fTestType;

        public NodePropertyFilter(Object thePropertyKey,
                                  Comparable theValue, int theType) {
            fPropertyKey = thePropertyKey;
            fTestValue = theValue;

            fTestType = theType;
        }

        public boolean accept(ZNode theNode) {
            Object value = theNode.getClientProperty(fPropertyKey);

            if (value != null) {
                // The test value is compared with the node's value, and the result must equal the
                // test type exactly; nodes without the property never match.
                if (fTestType == fTestValue.compareTo(value)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * As with the string filter, every subtree is searched.
         */
        public boolean acceptChildrenOf(ZNode theNode) {
            return true;
        }

    }


    class IvjEventHandler implements ActionListener {
        public void
        actionPerformed(ActionEvent e) {
            // The source is checked against every wired widget in turn; the getters return the
            // stored instances, so at most one branch runs for a given event.
            if (e.getSource() == Interface.this.getJMenuItem2()) {
                connEtoC1(e);
            }
            if (e.getSource() == Interface.this.getshowLinksRadioButtonMenuItem()) {
                connEtoC2(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem10()) {
                connEtoC3(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem11()) {
                connEtoC4(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem12()) {
                connEtoC5(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem13()) {
                connEtoC6(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem1()) {
                connEtoC7(e);
            }
            if (e.getSource() == Interface.this.getupMenuItem()) {
                connEtoC8(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem4()) {
                connEtoC9(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem5()) {
                connEtoC10(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem6()) {
                connEtoC11(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem7()) {
                connEtoC12(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem8()) {
                connEtoC13(e);
            }
            if (e.getSource() == Interface.this.getJMenuItem9()) {
                connEtoC14(e);
            }
            if (e.getSource() == Interface.this.getqueryTypeComboBox()) {
                connEtoC16();
            }
            if (e.getSource() == Interface.this.getJButton1()) {
                connEtoC18();
            }
            if (e.getSource() == Interface.this.getgrowButton()) {
                connEtoC19();
            }
            if (e.getSource() == Interface.this.getJMenuItem3()) {
                connEtoC15(e);
            }
        };

    }
}
