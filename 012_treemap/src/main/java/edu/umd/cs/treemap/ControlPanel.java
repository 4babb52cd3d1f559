/*
 * Builds the tabbed Swing control panel that sits beside the treemap, with Main, Color, Filter and
 * Hierarchy tabs and a status line of visible leaves. Each widget listener writes the user's
 * choice into the shared TreemapModel and, where needed, asks it to recolor or regroup. The set
 * methods go the other way: they copy model values into widgets with the shared updating flag
 * raised, so that listeners do not write those values back. The Color tab and each nominal filter
 * widget are torn down and rebuilt whenever the color attribute or the filter type changes. The
 * hierarchy buttons route through one action switch and then refresh both tables.
 */
package edu.umd.cs.treemap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * The control panel beside the treemap. Its widgets drive the settings of
 * the model: label, size and color attributes, layout, depth, filters,
 * colors and color bins, aggregates, font and border, and the hierarchy.
 * The set methods only bring the widgets in line with the model (they are
 * called while a settings file is read).
 */
public class ControlPanel extends JPanel {
    /**
     * Position i in this array is partitioning method i: the combo is selected with the model's
     * method number, and its selected index is written straight back.
     */
    static final String[] PARTITION_NAMES = {"Slice and dice", "Squarified", "Strip"};
    /**
     * The combo index is the bin type, compared directly with ColorBinning.getBinType(); types 1
     * and 2 take their count from a spinner, type 0 is no binning.
     */
    static final String[] BIN_TYPE_NAMES = {"No binning", "Equally spaced bins",
            "Equally dense bins", "User defined bins"};
    /**
     * The selected index is stored as the nominal filter type and compared with the model's filter
     * constants in setNominalFilter.
     */
    static final String[] FILTER_TYPE_NAMES = {"Range slider", "Check boxes",
            "Radio buttons", "Item slider"};

    TreemapModel model;
    Treemap treemap;
    /**
     * May be null; setHighlightedNode checks it before reaching the attribute panel.
     */
    TreemapProgram program;
    /** True while widgets are set from the model, so their listeners do nothing. */
    boolean updating = false;

    /**
     * Item 0 is "Name" (the model's INDEX_NAME) and item 1 is "None" (-1); attribute k sits at
     * item k + 2, so attribute 3 shows as item 5.
     */
    JComboBox labelCombo;
    /**
     * Item 0 is "Same size" (-1); the rest follow the numerical attribute list, so numerical index
     * n is item n + 1 (not the absolute attribute index).
     */
    JComboBox sizeCombo;
    /**
     * Item 0 is "None" (-1); attribute k is item k + 1.
     */
    JComboBox colorCombo;
    JComboBox partitionCombo;
    JCheckBox flipCheck;
    JSlider depthSlider;
    JCheckBox relativeDepthCheck;
    JLabel depthIndicator = new JLabel(" ");
    JSlider fontSlider;
    JSlider borderSizeSlider;
    JCheckBox noBorderCheck;
    JCheckBox labelCheck;
    JLabel visibleLabel = new JLabel(" ");

    /**
     * Its children are replaced on every rebuildColorTab, while the bin widgets below are reused
     * across rebuilds.
     */
    JPanel colorTab = new JPanel();
    JComboBox binTypeCombo = new JComboBox(BIN_TYPE_NAMES);
    /**
     * Starts at 2 bins, range 1 to 50; shared by every numeric color attribute and reset from the
     * attribute's binning in updateColorBinning.
     */
    JSpinner binCountSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 50, 1));
    BinSelector colorBinSelector = new BinSelector();
    /**
     * Non-null only while a numeric color attribute is shown; updateColorBinning and
     * setVisibleLabel check it first.
     */
    ColorBinPanel colorBinPanel = null;
    AbstractButton logButton = new JCheckBox("Logarithmic scale");
    AbstractButton rootButton = new JCheckBox("Square root scale");
    JButton negativeButton = new JButton("Negative");
    JButton zeroButton = new JButton("Zero");
    JButton positiveButton = new JButton("Positive");
    JComboBox aggregateCombo = new JComboBox(TreemapModel.abbrAggregateFunction);
    /**
     * Indexed by the model's value index from allNominalStringsToColors, not by sorted display
     * order; starts empty so the length check in setNominalColor holds before any nominal
     * attribute is shown.
     */
    JButton[] nominalColorButtons = new JButton[0];

    JCheckBox autoCheck;
    /**
     * The three arrays below are indexed by position in getNumericalAttributeIndices(): slot i is
     * the minimum slider of numerical attribute i.
     */
    JSlider[] numericalAttributeSliders;
    JSlider[] numericalAttributeMaxSliders;
    JLabel[] numericalLabels;
    /**
     * Indexed by position in getNominalAttributeIndices(); the same index is used for the model's
     * nominal filter arrays.
     */
    JComboBox[] nominalFilterCombos;
    JPanel[] nominalFilterPanels;

    JTable attributeTable;
    JTable hierarchyTable;
    /**
     * Row 0 stands for the data's own hierarchy, so attribute i is row i + 1; hierarchyAction
     * subtracts 1 to recover the attribute, turning row 0 into -1.
     */
    DefaultTableModel attributeRows = new DefaultTableModel(new Object[] {"Attribute", "Binning"}, 0);
    DefaultTableModel hierarchyRows = new DefaultTableModel(new Object[] {"Hierarchy levels"}, 0);
    /**
     * Its items run parallel to the HierarchyHistory entries, so a selected index is also a
     * history index.
     */
    JComboBox hierarchyHistoryBox = new JComboBox();
    /**
     * Only the first three bin types are offered here; user defined bins are left out for
     * hierarchy levels.
     */
    JComboBox hierarchyBinTypeCombo = new JComboBox(new String[] {BIN_TYPE_NAMES[0],
            BIN_TYPE_NAMES[1], BIN_TYPE_NAMES[2]});
    JSpinner hierarchyBinCount = new JSpinner(new SpinnerNumberModel(4, 1, 50, 1));

    public ControlPanel(TreemapModel model, Treemap treemap, TreemapProgram program) {
        this.model = model;
        this.treemap = treemap;
        this.program = program;
        // Order matters: the Main tab creates the combos that setColor touches, and
        // rebuildColorTab must run after createColorWidgets has hooked up the shared bin widgets.
        // The Hierarchy tab is tab 3, as used by setEnabledAt.
        setLayout(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Main", new JScrollPane(createMainTab()));
        colorTab.setLayout(new BoxLayout(colorTab, BoxLayout.Y_AXIS));
        createColorWidgets();
        rebuildColorTab();
        tabs.addTab("Color", new JScrollPane(colorTab));
        tabs.addTab("Filter", new JScrollPane(createFilterTab()));
        tabs.addTab("Hierarchy", createHierarchyTab());
        // Directory leaves have no default path and no date flags to regroup by.
        tabs.setEnabledAt(3, !model.getDirectoryMappingData());
        add(tabs, BorderLayout.CENTER);
        add(visibleLabel, BorderLayout.SOUTH);
        // Fills the status line once the counts exist; later filter changes call it again.
        setVisibleLabel();
    }

    /**
     * Wraps one component in a left-flowing row with an optional caption; alignment 0 lets every
     * row in a vertical BoxLayout line up on the left edge.
     */
    private static void addRow(JPanel panel, String title, Component component) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        if (title != null) {
            row.add(new JLabel(title));
        }
        row.add(component);
        row.setAlignmentX(0f);
        panel.add(row);
    }

    //////////////////////////////////////////////////////////////////////////
    // MAIN TAB
    //////////////////////////////////////////////////////////////////////////

    private JPanel createMainTab() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        String[] names = model.getAttributeNames();
        int[] numerical = model.getNumericalAttributeIndices();

        labelCombo = new JComboBox();
        labelCombo.addItem("Name");
        labelCombo.addItem("None");
        colorCombo = new JComboBox();
        colorCombo.addItem("None");
        for (int i = 0; i < names.length; i++) {
            labelCombo.addItem(names[i]);
            colorCombo.addItem(names[i]);
        }
        sizeCombo = new JComboBox();
        sizeCombo.addItem("Same size");
        for (int i = 0; i < numerical.length; i++) {
            sizeCombo.addItem(names[numerical[i]]);
        }
        // The combos are set before any listener is attached, so this initial selection writes
        // nothing back to the model.
        setLabel(model.getLabelAttribute());
        setSize(model.getSizeAttribute());
        setColor(model.getColorAttribute());
        labelCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    int index = labelCombo.getSelectedIndex();
                    // Maps the combo index back to an attribute: index 0 gives INDEX_NAME, index 1
                    // ("None") gives 1 - 2 = -1, index 5 gives attribute 3.
                    model.setLabelAttribute(index == 0 ? TreemapModel.INDEX_NAME : index - 2);
                }
            }
        });
        sizeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    // Index 0 ("Same size") becomes -1; index n + 1 becomes numerical index n.
                    model.setSizeAttribute(sizeCombo.getSelectedIndex() - 1);
                }
            }
        });
        colorCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    model.setColorAttribute(colorCombo.getSelectedIndex() - 1);
                    // The Color tab shows different widgets for numeric and nominal attributes, so
                    // it is rebuilt on every change of the color attribute.
                    rebuildColorTab();
                }
            }
        });
        addRow(panel, "Label:", labelCombo);
        addRow(panel, "Size:", sizeCombo);
        addRow(panel, "Color:", colorCombo);

        partitionCombo = new JComboBox(PARTITION_NAMES);
        partitionCombo.setSelectedIndex(model.getPartitioningMethod());
        partitionCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    model.setPartitioningMethod(partitionCombo.getSelectedIndex());
                }
            }
        });
        addRow(panel, "Partition:", partitionCombo);
        flipCheck = new JCheckBox("Flip slice and dice", model.getFlipSliceAndDice());
        flipCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!updating) {
                    model.setFlipSliceAndDice(flipCheck.isSelected());
                }
            }
        });
        addRow(panel, null, flipCheck);

        // The maximum is at least 1 so that a flat tree still gets a slider with a range; the
        // start value is the model's relative user depth. Ticks and snapping keep values on whole
        // levels.
        depthSlider = new JSlider(0, Math.max(model.getMaximumDepth(), 1), model.getRelativeUserMaximumDepth());
        depthSlider.setMajorTickSpacing(1);
        depthSlider.setPaintTicks(true);
        depthSlider.setSnapToTicks(true);
        depthSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!updating) {
                    model.setUserMaximumDepth(depthSlider.getValue());
                }
            }
        });
        addRow(panel, "Depth:", depthSlider);
        relativeDepthCheck = new JCheckBox("Depth counts from the zoomed node", model.isMaximumDepthRelative());
        relativeDepthCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Unlike the others, this listener has no updating check; no set method here
                // changes the box, so every change writes to the model.
                model.setMaximumDepthRelative(relativeDepthCheck.isSelected());
            }
        });
        addRow(panel, null, relativeDepthCheck);
        addRow(panel, null, depthIndicator);
        // Depth 0 is the unzoomed root; the treemap side updates this text as it zooms.
        setDepthIndicator(0);

        // Font sizes run from 6 to 30.
        fontSlider = new JSlider(6, 30, model.getFontSize());
        fontSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!updating) {
                    model.setFontSize(fontSlider.getValue());
                }
            }
        });
        addRow(panel, "Font size:", fontSlider);
        // The slider starts at no less than 1 even if the model's border is 0; its moves are
        // ignored while "No border" is set, so the model keeps its last border size.
        borderSizeSlider = new JSlider(0, 12, Math.max(model.getBorderSize(), 1));
        borderSizeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!updating && !model.getNoBorder()) {
                    model.setBorderSize(borderSizeSlider.getValue());
                }
            }
        });
        addRow(panel, "Border size:", borderSizeSlider);
        noBorderCheck = new JCheckBox("No border", model.getNoBorder());
        noBorderCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!updating) {
                    model.setNoBorder(noBorderCheck.isSelected());
                }
            }
        });
        addRow(panel, null, noBorderCheck);
        // A selected box means leaf labels are hidden; the selection state itself is what goes to
        // setLeafLabel.
        labelCheck = new JCheckBox("Hide leaf labels", model.getLeafLabel());
        labelCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!updating) {
                    model.setLeafLabel(labelCheck.isSelected());
                }
            }
        });
        addRow(panel, null, labelCheck);
        return panel;
    }

    void setLabel(int attributeIndex) {
        updating = true;
        // Inverse of the combo listener: INDEX_NAME selects item 0, -1 selects item 1 ("None"),
        // attribute k selects item k + 2.
        labelCombo.setSelectedIndex(attributeIndex == TreemapModel.INDEX_NAME ? 0 : attributeIndex + 2);
        updating = false;
    }

    /** @param numericalIndex numerical index of the size attribute, -1 for none */
    void setSize(int numericalIndex) {
        updating = true;
        // -1 ("Same size") selects item 0.
        sizeCombo.setSelectedIndex(numericalIndex + 1);
        updating = false;
    }

    void setColor(int attributeIndex) {
        updating = true;
        colorCombo.setSelectedIndex(attributeIndex + 1);
        updating = false;
        // While the Main tab is first built the Color tab is still empty, so the rebuild is
        // skipped and the constructor runs it itself; afterwards, a new color attribute always
        // gets a fresh Color tab.
        if (colorTab.getComponentCount() > 0) {
            rebuildColorTab();
        }
    }

    void setPartition(int method) {
        updating = true;
        partitionCombo.setSelectedIndex(method);
        updating = false;
    }

    void setFlip(boolean flip) {
        updating = true;
        flipCheck.setSelected(flip);
        updating = false;
    }

    /** Sets the depth slider to the relative depth, its range to the tree's depth. */
    void setDepth(int depth) {
        // The maximum is refreshed first because JSlider clamps a value into its current range;
        // setting the value against a stale, smaller maximum would cut it short.
        updating = true;
        depthSlider.setMaximum(Math.max(model.getMaximumDepth(), 1));
        depthSlider.setValue(depth);
        updating = false;
    }

    /** Shows the depth of the node the view is zoomed into. */
    void setDepthIndicator(int depth) {
        depthIndicator.setText("Zoomed node depth: " + depth + " (Enter zooms in, Esc out)");
    }

    void setFont(int size) {
        updating = true;
        fontSlider.setValue(size);
        updating = false;
    }

    void setBorder(int size) {
        updating = true;
        borderSizeSlider.setValue(size);
        updating = false;
    }

    void setNoBorderCheck(boolean noBorder) {
        updating = true;
        noBorderCheck.setSelected(noBorder);
        updating = false;
    }

    void setLabelCheck(boolean hide) {
        updating = true;
        labelCheck.setSelected(hide);
        updating = false;
    }

    void setAuto(boolean auto) {
        updating = true;
        autoCheck.setSelected(auto);
        updating = false;
    }

    void setVisibleLabel() {
        // Both counts come from the model, so this must run after any filter change has reached
        // it; the color bin panel keeps its own copy of the count and is refreshed too.
        int leaves = model.getLeavesLength();
        visibleLabel.setText(" " + model.getVisibleNodes() + " of " + leaves + " leaves shown");
        if (colorBinPanel != null) {
            colorBinPanel.setVisibleLabel();
        }
    }

    /** Makes the node the clicked node of the treemap and of the details table. */
    void setHighlightedNode(TreemapNode node) {
        // The treemap is updated first; the details table is only touched when a program and its
        // attribute panel exist.
        treemap.handleSingleLeftNodeClick(node);
        if (program != null && program.getAttributePanel() != null) {
            program.getAttributePanel().getTable().setNodeClicked(node);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // COLOR TAB
    //////////////////////////////////////////////////////////////////////////

    private void createColorWidgets() {
        // Reads the binning of whatever attribute is the color attribute at the time of the event,
        // not when the listener was made.
        binTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                ColorBinning colorBinning = model.getColorBinning(model.getColorAttribute());
                // Nothing happens when the type is unchanged, so only a real change recolors the
                // treemap.
                if (colorBinning.getBinType() == binTypeCombo.getSelectedIndex()) {
                    return;
                }
                colorBinning.setBinType(binTypeCombo.getSelectedIndex());
                // Types 1 and 2 (equally spaced, equally dense) need a bin count, taken from the
                // spinner; types 0 and 3 keep whatever bins they have.
                if (colorBinning.getBinType() == 1 || colorBinning.getBinType() == 2) {
                    colorBinning.setBinCount(((Integer) binCountSpinner.getValue()).intValue());
                }
                colorBinsChanged();
            }
        });
        binCountSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (updating) {
                    return;
                }
                ColorBinning colorBinning = model.getColorBinning(model.getColorAttribute());
                // With no binning (type 0) the count means nothing, so spinner moves are ignored.
                if (colorBinning.getBinType() != 0) {
                    colorBinning.setBinCount(((Integer) binCountSpinner.getValue()).intValue());
                    colorBinsChanged();
                }
            }
        });
        // No updating check here: every change reported by the bin selector recolors the treemap.
        colorBinSelector.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                colorBinsChanged();
            }
        });
        logButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!updating) {
                    model.setLogarithmicColor(logButton.isSelected());
                    // The model may change the other scale when one is set, so the other box is
                    // re-read from the model with updating raised so its listener does not write
                    // it back.
                    updating = true;
                    rootButton.setSelected(model.isRootColor());
                    updating = false;
                }
            }
        });
        rootButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!updating) {
                    model.setRootColor(rootButton.isSelected());
                    updating = true;
                    logButton.setSelected(model.isLogarithmicColor());
                    updating = false;
                }
            }
        });
        // One listener serves all three buttons and tells them apart by the event source;
        // cancelling the chooser returns null and leaves everything as it was.
        ActionListener colorListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JButton button = (JButton) e.getSource();
                Color color = JColorChooser.showDialog(null, "Choose Color", button.getBackground());
                if (color == null) {
                    return;
                }
                // Builds the full negative, zero, positive triple with the chosen color in its
                // slot and the model's current colors in the other two, e.g. a new zero color
                // keeps the old negative and positive.
                Color negative = (button == negativeButton) ? color : model.getNegativeColor();
                Color zero = (button == zeroButton) ? color : model.getZeroColor();
                Color positive = (button == positiveButton) ? color : model.getPositiveColor();
                int attribute = model.getColorAttribute();
                model.getColorBinning(attribute).setDefaultColors(negative, zero, positive);
                if (button == negativeButton) {
                    model.setNegativeColor(color, attribute);
                } else if (button == zeroButton) {
                    model.setZeroColor(color, attribute);
                } else {
                    model.setPositiveColor(color, attribute);
                }
                // The button and the bin widgets are refreshed after the model holds the new
                // color.
                setButtonColor(button, color);
                updateColorBinning();
            }
        };
        negativeButton.addActionListener(colorListener);
        zeroButton.addActionListener(colorListener);
        positiveButton.addActionListener(colorListener);
        // Gives the three buttons the model's colors before the tab is first shown.
        setNegative(model.getNegativeColor());
        setZero(model.getZeroColor());
        setPositive(model.getPositiveColor());
        aggregateCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    // The aggregate function is kept per color attribute, so the current one is
                    // passed along.
                    model.setAggregateFunction(aggregateCombo.getSelectedIndex(), model.getColorAttribute());
                }
            }
        });
    }

    /** Recolors the treemap after the color bins changed. */
    private void colorBinsChanged() {
        // Widgets first, then leaf colors are recomputed, then listeners are told, so any repaint
        // they trigger sees the new colors.
        updateColorBinning();
        model.calculateLeafColors();
        model.notifyListeners();
    }

    /** Shows the widgets for the color attribute: bins for a numerical one, value colors for a nominal one. */
    void rebuildColorTab() {
        colorTab.removeAll();
        // Dropped before the rebuild so nothing updates a bin panel that is no longer on screen.
        colorBinPanel = null;
        int attribute = model.getColorAttribute();
        // A negative color attribute means none is chosen.
        if (attribute < 0) {
            addRow(colorTab, null, new JLabel("Choose a color attribute on the Main tab."));
        } else if (model.isNumeric(attribute)) {
            // The same bin widgets are moved into the fresh tab on each rebuild, keeping their
            // listeners.
            addRow(colorTab, "Binning:", binTypeCombo);
            addRow(colorTab, "Bins:", binCountSpinner);
            colorBinSelector.setAlignmentX(0f);
            colorTab.add(colorBinSelector);
            colorBinPanel = new ColorBinPanel(model);
            colorBinPanel.setAlignmentX(0f);
            colorTab.add(colorBinPanel);
            JPanel buttons = new JPanel(new GridLayout(1, 3));
            buttons.add(negativeButton);
            buttons.add(zeroButton);
            buttons.add(positiveButton);
            addRow(colorTab, null, buttons);
            addRow(colorTab, null, logButton);
            addRow(colorTab, null, rootButton);
            addRow(colorTab, "Aggregate:", aggregateCombo);
            // The scale boxes and aggregate combo are set with updating raised so their listeners
            // write nothing back.
            updating = true;
            logButton.setSelected(model.isLogarithmicColor());
            rootButton.setSelected(model.isRootColor());
            aggregateCombo.setSelectedIndex(model.getAggregateFunction(attribute));
            updating = false;
            // Runs after colorBinPanel has been created, since updateColorBinning returns early
            // while it is null.
            updateColorBinning();
        } else {
            // Maps each value string of this nominal attribute to its Integer index; the absolute
            // attribute index is first turned into a nominal index.
            Hashtable values = model.allNominalStringsToColors[model.getAbsoluteToNominal()[attribute]];
            ArrayList names = new ArrayList(values.keySet());
            // Buttons are listed in sorted order, but each one is stored at the model's index so
            // setNominalColor can find it by that index.
            Collections.sort(names);
            nominalColorButtons = new JButton[values.size()];
            JPanel list = new JPanel(new GridLayout(0, 1));
            for (int i = 0; i < names.size(); i++) {
                final String value = (String) names.get(i);
                final int index = ((Integer) values.get(value)).intValue();
                final JButton button = new JButton(value);
                nominalColorButtons[index] = button;
                setButtonColor(button, model.getNominalColors()[attribute][index]);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Color color = JColorChooser.showDialog(null, "Choose Color", button.getBackground());
                        if (color != null) {
                            // Uses the color attribute current at click time and passes both the
                            // value's index and its string.
                            model.setNominalColor(index, color, model.getColorAttribute(), value);
                            setButtonColor(button, color);
                        }
                    }
                });
                list.add(button);
            }
            addRow(colorTab, null, list);
            JButton all = new JButton("Set all values to one color...");
            all.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The chooser starts at white rather than any button's color.
                    Color color = JColorChooser.showDialog(null, "Choose Color", Color.white);
                    if (color != null) {
                        model.clearNominalColor(color);
                    }
                }
            });
            addRow(colorTab, null, all);
        }
        // A container that is already showing needs both calls after children are removed and
        // added, or the old layout stays on screen.
        colorTab.revalidate();
        colorTab.repaint();
    }

    static void setButtonColor(JButton button, Color color) {
        button.setBackground(color);
        // A weighted sum 3R + 6G + B, ranging 0 to 2550, with 1280 as the cutoff: pure blue gives
        // 255 and gets white text, yellow (255, 255, 0) gives 2295 and gets black, mid gray 128
        // gives exactly 1280 and gets black.
        int brightness = color.getRed() * 3 + color.getGreen() * 6 + color.getBlue();
        button.setForeground(brightness < 1280 ? Color.white : Color.black);
    }

    /** Brings the bin widgets in line with the color binning of the color attribute. */
    void updateColorBinning() {
        int attribute = model.getColorAttribute();
        // Does nothing with no color attribute, a nominal one, or before the bin panel exists.
        if (attribute < 0 || !model.isNumeric(attribute) || colorBinPanel == null) {
            return;
        }
        ColorBinning colorBinning = model.getColorBinning(attribute);
        // The combo and spinner are set under updating so their listeners neither rewrite the
        // binning nor recolor; the selector and panel are handed the binning object itself.
        updating = true;
        binTypeCombo.setSelectedIndex(colorBinning.getBinType());
        binCountSpinner.setValue(new Integer(colorBinning.getBinCount()));
        updating = false;
        colorBinSelector.setBinning(colorBinning);
        colorBinPanel.setColorBinning(colorBinning);
    }

    void setNegative(Color color) {
        setButtonColor(negativeButton, color);
    }

    void setZero(Color color) {
        setButtonColor(zeroButton, color);
    }

    void setPositive(Color color) {
        setButtonColor(positiveButton, color);
    }

    /** @param index value index (in allNominalStringsToColors) of the color attribute */
    void setNominalColor(int index, Color color) {
        // Indices past the array or slots never filled by the current nominal tab are ignored.
        if (index < nominalColorButtons.length && nominalColorButtons[index] != null) {
            setButtonColor(nominalColorButtons[index], color);
        }
    }

    void setAggregateFunction(int function) {
        // Set under updating so the model is not told again what it just read.
        updating = true;
        aggregateCombo.setSelectedIndex(function);
        updating = false;
    }

    //////////////////////////////////////////////////////////////////////////
    // FILTER TAB
    //////////////////////////////////////////////////////////////////////////

    private JPanel createFilterTab() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        autoCheck = new JCheckBox("Hide the leaves that fail the filters", model.getAutoHide());
        autoCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (updating) {
                    return;
                }
                // Turning the box off also asks the model to show the leaves that fail the
                // filters; the count below is refreshed either way.
                model.setAutoHide(autoCheck.isSelected());
                if (!autoCheck.isSelected()) {
                    model.showFailFilters();
                }
                setVisibleLabel();
            }
        });
        addRow(panel, null, autoCheck);

        String[] names = model.getAttributeNames();
        int[] numerical = model.getNumericalAttributeIndices();
        // Row i holds the nodes ordered by numerical attribute i; the first and last entries are
        // taken as minimum and maximum.
        TreemapNode[][] sorted = model.getNumericallySortedNodes();
        numericalAttributeSliders = new JSlider[numerical.length];
        numericalAttributeMaxSliders = new JSlider[numerical.length];
        numericalLabels = new JLabel[numerical.length];
        for (int i = 0; i < numerical.length; i++) {
            final int index = i;
            Number min = (Number) sorted[i][0].getAttribute(numerical[i]);
            Number max = (Number) sorted[i][sorted[i].length - 1].getAttribute(numerical[i]);
            // Slider bounds are widened to whole numbers, e.g. a range of 2.4 to 17.1 gives a
            // slider from 2 to 18.
            int low = (int) Math.floor(min.doubleValue());
            int high = (int) Math.ceil(max.doubleValue());
            // The minimum slider starts at the bottom and the maximum at the top, so no leaf is
            // filtered out at first.
            numericalAttributeSliders[i] = new JSlider(low, high, low);
            numericalAttributeMaxSliders[i] = new JSlider(low, high, high);
            numericalLabels[i] = new JLabel();
            // Both sliders share one listener; the event source tells whether the minimum or the
            // maximum moved.
            ChangeListener listener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!updating) {
                        numericalSliderMoved(index, e.getSource() == numericalAttributeSliders[index]);
                    }
                }
            };
            numericalAttributeSliders[i].addChangeListener(listener);
            numericalAttributeMaxSliders[i].addChangeListener(listener);
            JPanel box = new JPanel(new GridLayout(0, 1));
            box.setBorder(BorderFactory.createTitledBorder(names[numerical[i]]));
            box.add(numericalLabels[i]);
            box.add(numericalAttributeSliders[i]);
            box.add(numericalAttributeMaxSliders[i]);
            addRow(panel, null, box);
            updateNumericalLabel(i);
        }

        int[] nominal = model.getNominalAttributeIndices();
        nominalFilterCombos = new JComboBox[nominal.length];
        nominalFilterPanels = new JPanel[nominal.length];
        for (int i = 0; i < nominal.length; i++) {
            final int index = i;
            JPanel box = new JPanel(new BorderLayout());
            box.setBorder(BorderFactory.createTitledBorder(names[nominal[i]]));
            nominalFilterCombos[i] = new JComboBox(FILTER_TYPE_NAMES);
            nominalFilterCombos[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!updating) {
                        int type = nominalFilterCombos[index].getSelectedIndex();
                        // The type is stored first, then the widget is rebuilt for it.
                        model.setNominalFilterType(index, type);
                        setNominalFilter(type, index);
                    }
                }
            });
            nominalFilterPanels[i] = new JPanel(new GridLayout(0, 1));
            box.add(nominalFilterCombos[i], BorderLayout.NORTH);
            box.add(nominalFilterPanels[i], BorderLayout.CENTER);
            addRow(panel, null, box);
            // Builds the starting widget from the filter type the model already holds.
            setNominalFilter(model.getNominalFilterType()[i], i);
        }
        return panel;
    }

    /**
     * Keeps minimum <= maximum by pushing the slider that did not move: dragging the minimum to 10
     * while the maximum is 8 sets the maximum to 10. The push runs under updating so it does not
     * call this method again, and the model then gets both values.
     */
    private void numericalSliderMoved(int index, boolean minimum) {
        JSlider minSlider = numericalAttributeSliders[index];
        JSlider maxSlider = numericalAttributeMaxSliders[index];
        updating = true;
        if (minimum && minSlider.getValue() > maxSlider.getValue()) {
            maxSlider.setValue(minSlider.getValue());
        } else if (!minimum && maxSlider.getValue() < minSlider.getValue()) {
            minSlider.setValue(maxSlider.getValue());
        }
        updating = false;
        model.setNumericalAttributeUserMinMax(index, new Integer(minSlider.getValue()),
                new Integer(maxSlider.getValue()));
        updateNumericalLabel(index);
        setVisibleLabel();
    }

    private void updateNumericalLabel(int index) {
        int attribute = model.getNumericalAttributeIndices()[index];
        // The date flags may be absent; an attribute counts as a date only when the array exists
        // and marks it.
        boolean date = model.getdateAttribute() != null && model.getdateAttribute()[attribute];
        numericalLabels[index].setText("from " + TreemapModel.formatDate(new Integer(getSliderMin(index)), true, date)
                + " to " + TreemapModel.formatDate(new Integer(getSliderMax(index)), true, date));
    }

    /**
     * Returns the slider value, which is the user's lower bound in whole units.
     */
    int getSliderMin(int index) {
        return numericalAttributeSliders[index].getValue();
    }

    int getSliderMax(int index) {
        return numericalAttributeMaxSliders[index].getValue();
    }

    /**
     * Moves only the widget; neither the model nor the paired slider is touched, and min <= max is
     * not enforced here.
     */
    void setSliderMin(int index, int value) {
        updating = true;
        numericalAttributeSliders[index].setValue(value);
        updating = false;
        updateNumericalLabel(index);
    }

    void setSliderMax(int index, int value) {
        updating = true;
        numericalAttributeMaxSliders[index].setValue(value);
        updating = false;
        updateNumericalLabel(index);
    }

    /**
     * Shows the filter of nominal attribute index as the given type, with the
     * selection the model holds.
     */
    void setNominalFilter(int type, final int index) {
        // The combo is set under updating because its listener calls this method.
        updating = true;
        nominalFilterCombos[index].setSelectedIndex(type);
        updating = false;
        final ArrayList values = model.getNominalAttributeValues()[index];
        // Values are sorted, and value i is paired with selected[i], so the selection is read by
        // rank in the sorted list.
        Collections.sort(values);
        final boolean[] selected = model.getNominalAttributeUserSelection()[index];
        JPanel panel = nominalFilterPanels[index];
        panel.removeAll();
        if (type == TreemapModel.RANGESLIDER) {
            // The upper bound is at least 0 so an empty value list still gives a valid slider
            // range.
            final JSlider min = new JSlider(0, Math.max(values.size() - 1, 0), model.nominalAttributeUserMinima[index]);
            final JSlider max = new JSlider(0, Math.max(values.size() - 1, 0), model.nominalAttributeUserMaxima[index]);
            final JLabel label = new JLabel();
            ChangeListener listener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // When the sliders cross, the other one is moved to the value just chosen;
                    // that move fires this listener again, which finds them equal and goes on.
                    if (max.getValue() < min.getValue()) {
                        (e.getSource() == min ? max : min).setValue(((JSlider) e.getSource()).getValue());
                    }
                    label.setText("from " + values.get(min.getValue()) + " to " + values.get(max.getValue()));
                    // This listener has no updating check, so every slider move reaches the model.
                    model.setNominalAttributeUserMinMax(index, min.getValue(), max.getValue());
                    setVisibleLabel();
                }
            };
            label.setText("from " + values.get(min.getValue()) + " to " + values.get(max.getValue()));
            min.addChangeListener(listener);
            max.addChangeListener(listener);
            panel.add(label);
            panel.add(min);
            panel.add(max);
        } else if (type == TreemapModel.CHECKBOX) {
            for (int i = 0; i < values.size(); i++) {
                final int valueIndex = i;
                final JCheckBox check = new JCheckBox(String.valueOf(values.get(i)), selected[i]);
                check.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        // Each box writes only its own entry of the selection.
                        model.setNominalAttributeUserSelection(index, valueIndex, check.isSelected());
                        setVisibleLabel();
                    }
                });
                panel.add(check);
            }
        } else if (type == TreemapModel.RADIOBUTTON) {
            ButtonGroup group = new ButtonGroup();
            // The "All" button is on only when every value is selected, and true for an empty
            // selection.
            boolean all = true;
            for (int i = 0; i < selected.length; i++) {
                all = all && selected[i];
            }
            for (int i = -1; i < values.size(); i++) {
                final int valueIndex = i;
                JRadioButton radio = new JRadioButton(i < 0 ? "All" : String.valueOf(values.get(i)),
                        i < 0 ? all : !all && selected[i]);
                radio.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        selectOnly(index, valueIndex);
                    }
                });
                group.add(radio);
                panel.add(radio);
            }
        } else {
            // Finds the slider position: values.size() (the top, "All") when every value is
            // selected, else the lowest selected rank. With three values and selection {false,
            // true, true}, the first loop gives -1 and the second gives 1.
            int current = values.size();
            for (int i = selected.length - 1; i >= 0; i--) {
                if (!selected[i]) {
                    current = -1;
                }
            }
            for (int i = 0; current < 0 && i < selected.length; i++) {
                if (selected[i]) {
                    current = i;
                }
            }
            // The range runs one past the last value so the top position means "All"; with nothing
            // selected, current stays -1 and the slider starts at 0.
            final JSlider slider = new JSlider(0, values.size(), Math.max(current, 0));
            final JLabel label = new JLabel();
            label.setText(slider.getValue() == values.size() ? "All" : String.valueOf(values.get(slider.getValue())));
            slider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    int value = slider.getValue();
                    label.setText(value == values.size() ? "All" : String.valueOf(values.get(value)));
                    // The top position selects every value; any other position selects only that
                    // rank.
                    selectOnly(index, value == values.size() ? -1 : value);
                }
            });
            panel.add(label);
            panel.add(slider);
        }
        panel.revalidate();
        panel.repaint();
    }

    /** Lets only the value with the given rank pass, or all values for -1. */
    private void selectOnly(int index, int valueIndex) {
        // Builds a fresh array of the model's selection length: -1 sets every entry, otherwise
        // only one, e.g. length 4 and rank 2 give {false, false, true, false}.
        boolean[] selection = new boolean[model.getNominalAttributeUserSelection()[index].length];
        for (int i = 0; i < selection.length; i++) {
            selection[i] = (valueIndex < 0 || i == valueIndex);
        }
        model.setNominalAttributeUserSelection(index, selection);
        setVisibleLabel();
    }

    //////////////////////////////////////////////////////////////////////////
    // HIERARCHY TAB
    //////////////////////////////////////////////////////////////////////////

    private JPanel createHierarchyTab() {
        JPanel panel = new JPanel(new BorderLayout());
        // Both tables are read-only; the rows are only changed through updateTables.
        attributeTable = new JTable(attributeRows) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        hierarchyTable = new JTable(hierarchyRows) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        attributeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        hierarchyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This first row gives attribute -1 in hierarchyAction, the same value updateTables shows
        // as the data's hierarchy.
        attributeRows.addRow(new Object[] {"(hierarchy of the data)", ""});
        String[] names = model.getAttributeNames();
        for (int i = 0; i < names.length; i++) {
            attributeRows.addRow(new Object[] {names[i], ""});
        }
        HierarchyHistory history = model.getHierarchyHistory();
        for (int i = 0; i < history.getCount(); i++) {
            hierarchyHistoryBox.addItem(history.getName(i));
        }
        // Starts on the newest history entry.
        hierarchyHistoryBox.setSelectedIndex(history.getCount() - 1);
        hierarchyHistoryBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = hierarchyHistoryBox.getSelectedIndex();
                // The range check guards against indices the combo may report while its items are
                // being changed.
                if (!updating && index >= 0 && index < model.getHierarchyHistory().getCount()) {
                    model.selectHierarchy(index);
                    updateTables();
                }
            }
        });

        JPanel tables = new JPanel(new GridLayout(1, 2));
        tables.add(new JScrollPane(attributeTable));
        tables.add(new JScrollPane(hierarchyTable));
        panel.add(tables, BorderLayout.CENTER);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
        JPanel levelButtons = new JPanel(new GridLayout(0, 3));
        // The numbers are the action codes of hierarchyAction; "Bin the selected attribute" uses
        // 7, which reaches its default branch.
        levelButtons.add(hierarchyButton("Add level", 0));
        levelButtons.add(hierarchyButton("Remove level", 1));
        levelButtons.add(hierarchyButton("Move up", 2));
        levelButtons.add(hierarchyButton("Remove all", 3));
        levelButtons.add(hierarchyButton("Reset", 4));
        buttons.add(levelButtons);
        JPanel historyButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        historyButtons.add(hierarchyHistoryBox);
        historyButtons.add(hierarchyButton("Save", 5));
        historyButtons.add(hierarchyButton("Delete", 6));
        buttons.add(historyButtons);
        JPanel binButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        binButtons.add(hierarchyBinTypeCombo);
        binButtons.add(hierarchyBinCount);
        buttons.add(binButtons);
        JPanel binButton = new JPanel(new FlowLayout(FlowLayout.LEFT));
        binButton.add(hierarchyButton("Bin the selected attribute", 7));
        buttons.add(binButton);
        panel.add(buttons, BorderLayout.SOUTH);
        updateTables();
        return panel;
    }

    /**
     * Binds the button to one fixed action code.
     */
    private JButton hierarchyButton(String name, final int action) {
        JButton button = new JButton(name);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hierarchyAction(action);
            }
        });
        return button;
    }

    /** Runs one of the hierarchy buttons on the selected attribute and level. */
    void hierarchyAction(int action) {
        // Selected rows are read before acting; -1 means no row is selected in that table.
        int attributeRow = attributeTable.getSelectedRow();
        int level = hierarchyTable.getSelectedRow();
        int levels = model.getHierarchy().getLevelCount();
        HierarchyHistory history = model.getHierarchyHistory();
        switch (action) {
        case 0:
            if (attributeRow >= 0) {
                // Inserts below the selected level, or at the end when none is selected: with
                // level row 1 and attribute row 3 selected, attribute 2 goes in at level 2.
                model.addHierarchyLevel(level >= 0 ? level + 1 : levels, attributeRow - 1);
            }
            break;
        case 1:
            if (level >= 0) {
                model.removeHierarchyLevel(level);
            }
            break;
        case 2:
            // Swaps the selected level with the one above it, so the top level cannot move up.
            if (level > 0) {
                model.switchHierarchyLevel(level - 1, level);
            }
            break;
        case 3:
            model.removeAllHierarchyLevels(levels);
            break;
        case 4:
            model.resetHierarchy();
            // After a reset the history holds one entry, and the combo is rebuilt to match under
            // updating so its listener does not select it again.
            updating = true;
            hierarchyHistoryBox.removeAllItems();
            hierarchyHistoryBox.addItem(model.getHierarchyHistory().getName(0));
            updating = false;
            break;
        case 5:
            model.saveHierarchy();
            updating = true;
            // The saved hierarchy is the last history entry; it is added and selected without
            // firing the combo listener.
            hierarchyHistoryBox.addItem(history.getName(history.getCount() - 1));
            hierarchyHistoryBox.setSelectedIndex(history.getCount() - 1);
            updating = false;
            break;
        case 6:
            int index = hierarchyHistoryBox.getSelectedIndex();
            // At least one history entry is kept. After removal the next selection is the same
            // index or the new last one, e.g. removing index 2 of three entries selects index 1.
            if (index >= 0 && history.getCount() > 1) {
                model.removeHierarchy(index);
                int next = Math.min(index, history.getCount() - 1);
                updating = true;
                hierarchyHistoryBox.removeItemAt(index);
                hierarchyHistoryBox.setSelectedIndex(next);
                updating = false;
                // The combo listener was muted, so the model is told of the new selection
                // directly.
                model.selectHierarchy(next);
            }
            break;
        default:
            // Row 0 is the data's own hierarchy and cannot be binned; only numeric attributes get
            // a bin type, and a count only when the type is not 0.
            if (attributeRow > 0 && model.isNumeric(attributeRow - 1)) {
                Binning binning = model.getBinning(attributeRow - 1);
                binning.setBinType(hierarchyBinTypeCombo.getSelectedIndex());
                if (binning.getBinType() != 0) {
                    binning.setBinCount(((Integer) hierarchyBinCount.getValue()).intValue());
                }
                model.updateHierarchy();
            }
        }
        // Every action ends by refreshing both tables.
        updateTables();
    }

    /** Shows the binning of the attributes and the levels of the current hierarchy. */
    void updateTables() {
        String[] names = model.getAttributeNames();
        for (int i = 0; i < names.length; i++) {
            // Column 1 of rows 1 to n shows the binning of numeric attributes and stays blank for
            // nominal ones.
            attributeRows.setValueAt(model.isNumeric(i) ? model.getBinningName(i) : "", i + 1, 1);
        }
        Hierarchy hierarchy = model.getHierarchy();
        // The level list is rebuilt from scratch and numbered from 1: levels {-1, 2} show as "1.
        // (hierarchy of the data)" and "2." followed by the name of attribute 2.
        hierarchyRows.setRowCount(0);
        for (int i = 0; i < hierarchy.getLevelCount(); i++) {
            int attribute = hierarchy.getHierarchyLevel(i);
            hierarchyRows.addRow(new Object[] {(i + 1) + ". "
                    + (attribute < 0 ? "(hierarchy of the data)" : names[attribute])});
        }
    }
}
