/*
 * Shows and edits the color binning of a treemap attribute. It draws a gradient strip across the
 * data range and a strip of bent arrows for the selected bin. It also offers buttons that set the
 * selected bin's left and right colors, buttons that show the bin's lower and upper values,
 * navigation between bins, a bin-lock checkbox and a count of visible nodes. The two drawing
 * panels recompute the shared fields dataMin, dataMax, scaleX and graphX on every paint, and mouse
 * hit-testing reads them back. A value button swaps an inline text field into the edit row, and
 * Enter or focus loss swaps the original panel back. Each color or value change is written into
 * colorBinning, then model.calculateLeafColors and model.notifyListeners run.
 */
package edu.umd.cs.treemap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ColorBinPanel extends JPanel {

    /**
     * Widest tip, in pixels, of the arrows LinesPanel draws; a bin narrower than twice this gets a
     * 2-pixel tip instead.
     */
    static final int DEFAULT_ARROW_WIDTH = 4;
    TreemapModel model = null;
    JLabel visibleLabel = null;
    ColorBinning colorBinning = null;
    int leftPadding = 20;
    int rightPadding = 15;
    /**
     * Zero-based index into the binning's colors and values; the label shows it plus one.
     */
    int selectedBin = 0;
    /**
     * MIN_EDIT, MAX_EDIT and NO_EDIT are negative, so they never clash with a boundary index.
     * binEditing holds one of them, or the index in getBinValues of the boundary being edited.
     */
    int MIN_EDIT = -1;
    int MAX_EDIT = -2;
    int NO_EDIT = -3;
    int binEditing = NO_EDIT;
    /**
     * dataMin through graphX are rewritten by both inner panels' paintComponent. A value maps to
     * pixel graphX + (value - dataMin) * scaleX, and mouseMoved inverts that mapping using the
     * values from the last paint.
     */
    double dataMin;
    double dataMax;
    double dataRange;
    double scaleX;
    int graphX;
    /**
     * The color buttons share the action commands "Min" and "Max" with minEdit and maxEdit, so one
     * listener per pair can tell the sides apart.
     */
    JButton leftColorButton = new JButton("Min");
    JButton rightColorButton = new JButton("Max");
    JButton minEdit = new JButton();
    JButton maxEdit = new JButton();
    BinSelector binSelector = new BinSelector();
    /**
     * A single text field that is moved into whichever of the Min or Max slots is being edited.
     */
    JTextField editor = new JTextField();
    String label;
    JLabel binLabel = new JLabel("Bin Number: 1");
    JCheckBox lock;
    JButton prevButton = new JButton("Prev");
    JButton nextButton = new JButton("Next");
    /**
     * Both drawing panels read and write this panel's fields directly.
     */
    GradientPanel gradientPanel = new GradientPanel(this);
    LinesPanel linesPanel = new LinesPanel(this);
    JPanel buttonPanel = new JPanel();
        JPanel buttonPanel2 = new JPanel();
    JPanel bPanel = new JPanel();
    /**
     * editPanel becomes container; the panels named "MinPanel" and "MaxPanel" inside it are found
     * by name when the editor is swapped in and out.
     */
    JPanel editPanel = new JPanel();
    JPanel minPanel = new JPanel();;
    JPanel maxPanel = new JPanel();;
    boolean showMin = false;
    JPanel container = null;
    
    /**
     * Builds and wires all widgets. The binning comes from the model for its current color
     * attribute, and the listeners, the visible-count label and updateButtons all read that field.
     */
    ColorBinPanel(TreemapModel theModel) {
        model = theModel;
        leftColorButton.setActionCommand("Min");
        rightColorButton.setActionCommand("Max");
        leftColorButton.setToolTipText("Click to change the color of the bin");
        rightColorButton.setToolTipText("Click to change the color of the bin");
        
        minEdit.setActionCommand("Min");
        maxEdit.setActionCommand("Max");
        minEdit.setToolTipText("Click to change the value of the bin when binning type is user defined");
        maxEdit.setToolTipText("Click to change the value of the bin when binning type is user defined");
        
        prevButton.setToolTipText(" Click to select the previous bin");
        nextButton.setToolTipText(" Click to select the next bin");
        
        if(colorBinning != null) {
            minEdit.setText(model.formatDate(colorBinning.getDataMin(),binSelector.isIntegerData,binSelector.isDateData));
            maxEdit.setText(model.formatDate(colorBinning.getBinValues()[binSelector.binCount - 1],binSelector.isIntegerData,binSelector.isDateData));
            // bin type 3: user defined
            if(colorBinning.getBinType() == 3) {
                minEdit.setEnabled(true);
                maxEdit.setEnabled(true);

            } else {
                minEdit.setEnabled(false);
                maxEdit.setEnabled(false);
            }
        }
        // Opens a color chooser seeded with the clicked button's background; a cancelled dialog
        // returns null and changes nothing. Otherwise the "Min" command sets the selected bin's
        // leftColor and any other command sets rightColor, and then leaf colors are recomputed.
        ActionListener colorListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JButton colorButton = (JButton)e.getSource();
                    Color newColor = JColorChooser.showDialog(
                            null, "Choose Color", colorButton.getBackground());
                    if (newColor != null) {
                        // Also picks black or white text so the label stays readable on the new
                        // color.
                        setBackground(colorButton, newColor);
                        BinColor binColor = colorBinning.getBinColors()[selectedBin];
                        if (e.getActionCommand().equals("Min")) {
                            binColor.leftColor = newColor;
                        }
                        else {
                            binColor.rightColor = newColor;
                        }
                        repaint();
                        model.calculateLeafColors();
                        model.notifyListeners();
                    }
                }
            };
        leftColorButton.addActionListener(colorListener);
        rightColorButton.addActionListener(colorListener);
        minEdit.setBounds(leftColorButton.getBounds());
        maxEdit.setBounds(rightColorButton.getBounds());
        // Ignores clicks unless the bin type is 3. It then replaces the named Min or Max panel
        // with an edit panel at the same index and sets binEditing to the boundary that side of
        // the selected bin stands for.
        ActionListener binValueListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // values can only be edited when the binning type is user defined
                    if(colorBinning.getBinType() != 3)
                            return;
                    JButton editButton = (JButton)e.getSource();
                    String label = editButton.getText();
                    // The component array is a snapshot, so removing and re-adding at index i
                    // keeps the slot position unchanged.
                    Component [] panels = container.getComponents();
                    for(int i = 0; i < panels.length; i++) {
                        String panelName = panels[i].getName();
                        if(panelName != null && panelName.equals("MinPanel")) {
                            if(editButton.getActionCommand().equals("Min")) {
                                container.remove(i);
                                JPanel editPanel = new JPanel();
                                // GridLayout ignores the column count when the row count is
                                // non-zero, so both edit panels split into two equal cells. Min
                                // puts the editor on the left and Max on the right, with glue in
                                // the other cell.
                                editPanel.setLayout(new GridLayout(1,3));
                                JPanel dummy = new JPanel();
                                dummy.setLayout(new BoxLayout(dummy, BoxLayout.X_AXIS));
                                dummy.add(Box.createHorizontalStrut(leftPadding));
                                dummy.add(editor);
                                editPanel.setName("Min edit");
                                editPanel.add(dummy);
                                editPanel.add(Box.createHorizontalGlue());
                                // Caps the height at the editor's preferred height so the vertical
                                // BoxLayout of the outer panel does not stretch the row.
                                editPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int)editor.getPreferredSize().getHeight()));
                                container.add(editPanel, i);
                            }
                        }  else if(panelName != null && panelName.equals("MaxPanel")) {
                            if(editButton.getActionCommand().equals("Max")) {
                                container.remove(i);
                                JPanel editPanel = new JPanel();
                                editPanel.setLayout(new GridLayout(1,2));
                                JPanel dummy = new JPanel();
                                dummy.setLayout(new BoxLayout(dummy, BoxLayout.X_AXIS));
                                dummy.add(Box.createHorizontalStrut(leftPadding));
                                dummy.add(editor);
                                editPanel.add(Box.createHorizontalGlue());
                                editPanel.add(dummy);
                                editPanel.setName("Max edit");
                                editPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int)editor.getPreferredSize().getHeight()));
                                container.add(editPanel, i);
                            }
                        }
                        container.repaint();
                        container.updateUI();
                    }
                    // The editor starts with the text of the clicked button, i.e. the current
                    // formatted value.
                    editor.setText(label);
                    editor.setVisible(true);
                    editor.requestFocus();
                    // A bin's lower bound is the previous boundary, except for bin 0, whose lower
                    // bound is the data minimum. Its upper bound is its own boundary, except for
                    // the last bin, which edits the data maximum. Example with 4 bins and bin 2
                    // selected: Min edits boundary 1 and Max edits boundary 2; with bin 3
                    // selected, Max gives MAX_EDIT.
                    if(e.getActionCommand().equals("Min")) {
                        if(selectedBin == 0)
                            binEditing = MIN_EDIT;
                        else
                            binEditing = selectedBin - 1;
                    } else if(e.getActionCommand().equals("Max")) {
                        if(selectedBin == colorBinning.getBinCount() - 1)
                            binEditing = MAX_EDIT;
                        else
                            binEditing = selectedBin;
                    }
                    binSelector.repaint();
                    gradientPanel.repaint();
                    linesPanel.repaint();
                 }
        };
        minEdit.addActionListener(binValueListener);
        maxEdit.addActionListener(binValueListener);
        // Hidden until a value button is clicked.
        editor.setVisible(false);
        editor.addActionListener(new EditorActionListener());

        prevButton.setActionCommand("Prev");
        nextButton.setActionCommand("Next");
        prevButton.setAlignmentX((float)0.5);
        nextButton.setAlignmentX((float)0.5);
        
        // The listeners above read this field only when fired, so assigning it here, after they
        // are created, is enough.
        colorBinning = model.getColorBinning(model.getColorAttribute());

        // Prev steps down only while the data minimum is below the previous bin's boundary. Next
        // steps up only while the data maximum is above the selected bin's boundary. For example,
        // with boundaries 10, 20, 30 and a data maximum of 25, Next from bin 1 moves to bin 2
        // because 25 > 20.
        ActionListener binListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	int b = selectedBin;
                    if(b == 0)
            			prevButton.setEnabled(false);
                    else
                    	prevButton.setEnabled(true);
                    if(b <= colorBinning.getBinCount()-1)
                    	nextButton.setEnabled(true);
                    if (e.getActionCommand().equals("Prev")) {
                        if (selectedBin > 0) {
                        	if(colorBinning.getDataMin().doubleValue() < colorBinning.getBinValues()[selectedBin-1].doubleValue()) {
                        		selectedBin--;
                        		setSelectedBin(selectedBin);
                        	} else {
                        		prevButton.setEnabled(false);
                        	}
                        } else {
                    		prevButton.setEnabled(false);
                    		setSelectedBin(selectedBin);
                        }
                    }
                    else if (e.getActionCommand().equals("Next")) {
                        if (selectedBin <= colorBinning.getBinCount()-1) {
                        	if(colorBinning.getDataMax().doubleValue() > colorBinning.getBinValues()[selectedBin].doubleValue()) {
                        		selectedBin++;
                            	setSelectedBin(selectedBin);
                        	} else {
                        		nextButton.setEnabled(false);
                                setSelectedBin(selectedBin);                        		
                        	}
                        } else {
                    		nextButton.setEnabled(false);
                            setSelectedBin(selectedBin);
                        }
                    }
                    // Any navigation ends with a leaf recolor and a listener notification.
                    repaint();
                    model.calculateLeafColors();
                    model.notifyListeners();
                }
            };
            
        // Forwards the checkbox state to the control panel's bin selector through setBinLock(true)
        // or setBinLock(false).
        lock = new JCheckBox("Lock the number of bins");
        lock.setToolTipText("Locks the number of bins prevents from creating the bins accidentally");
        lock.addItemListener(new ItemListener() {
        		public void itemStateChanged(ItemEvent e){
        			if(e.getStateChange() == ItemEvent.SELECTED)
        					model.controlPanel.colorBinSelector.setBinLock(true);
        			else if(e.getStateChange() == ItemEvent.DESELECTED)
        					model.controlPanel.colorBinSelector.setBinLock(false);
        		}
        	});
        buttonPanel2.add(lock);

        prevButton.addActionListener(binListener);
        nextButton.addActionListener(binListener);
        prevButton.setAlignmentX( (float)0.5);
        nextButton.setAlignmentX( (float)0.5);

	    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	    editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.X_AXIS));

	    buttonPanel2.setLayout(new BoxLayout(buttonPanel2, BoxLayout.X_AXIS));
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));
            
        // These names are the keys the swap code searches for, so renaming them breaks the inline
        // editor.
        minPanel.setName("MinPanel");
        maxPanel.setName("MaxPanel");
        minPanel.setLayout(new BoxLayout(minPanel, BoxLayout.X_AXIS));
        maxPanel.setLayout(new BoxLayout(maxPanel, BoxLayout.X_AXIS));
        // The leftPadding strut lines the value buttons up with where the gradient starts.
        minPanel.add(Box.createHorizontalStrut(leftPadding));
        maxPanel.add(Box.createHorizontalStrut(leftPadding));
        minPanel.add(minEdit);
        maxPanel.add(maxEdit);
        editPanel.add(minPanel);
        editPanel.add(Box.createHorizontalGlue());
        editPanel.add(maxPanel);
        editPanel.add(Box.createHorizontalStrut(rightPadding-1));
        editor.addFocusListener(new MyFocusListener(this));
        container = editPanel;
        // Struts of leftPadding and rightPadding - 1 place the color buttons near the ends of the
        // graph in the strips above.
        buttonPanel.add(Box.createHorizontalStrut(leftPadding));
	    buttonPanel.add(leftColorButton);
	    buttonPanel.add(Box.createHorizontalGlue());
	    buttonPanel.add(rightColorButton);
	    buttonPanel.add(Box.createHorizontalStrut(rightPadding-1));
	    bPanel.add(binLabel);
	    buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
	    editPanel.add(Box.createRigidArea(new Dimension(5, 0)));
	    buttonPanel2.add(prevButton);
	    buttonPanel2.add(nextButton);
	    
	    // Caps the row heights at the buttons' preferred heights so the vertical stack does not
	    // stretch them.
	    buttonPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int)leftColorButton.getPreferredSize().getHeight()));
	    editPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int)minEdit.getPreferredSize().getHeight()));
	    
	    // Integer arithmetic truncates the percentage; for example, 37 visible of 150 leaves gives
	    // 3700 / 150 = 24%.
	    visibleLabel = new JLabel(model.getVisibleNodes()+"  nodes out of  "+model.getLeavesLength()+" nodes "+" (" +((model.getVisibleNodes()*100)/model.getLeavesLength())+"%) are shown");
        JPanel buttonPanel3 = new JPanel();
        buttonPanel3.add(visibleLabel);
        
         // Stacks the rows top to bottom: gradient, arrows, color buttons, value buttons, bin
         // label, navigation and node count.
         setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(gradientPanel);
        add(linesPanel);
        add(buttonPanel);
        add(editPanel);
        add(bPanel);
        add(buttonPanel2);
        
       add(buttonPanel3);
    }
    
   /**
    * When the editor loses focus, hides it and puts minPanel or maxPanel back in place of any "Min
    * edit" or "Max edit" panel at the same index. The typed text is not applied here; only Enter,
    * handled by EditorActionListener, applies it.
    */
   public static class MyFocusListener extends FocusAdapter {
       final ColorBinPanel panel;
       public MyFocusListener(ColorBinPanel panel) {
           this.panel = panel;
       }
       public void focusLost(FocusEvent evt) {
       
           panel.editor.setVisible(false);
           // A snapshot taken before the swap, so indices stay valid while panels are replaced.
           Component [] panels = panel.container.getComponents();

           for(int i = 0; i < panels.length; i++) {

               String panelName = panels[i].getName();
               if(panelName != null && panelName.equals("Min edit")) {
                   panel.container.remove(panels[i]);
                   panel.container.add(panel.minPanel, i);
               }  else if(panelName != null && panelName.equals("Max edit")) {
                   panel.container.remove(panels[i]);
                   panel.container.add(panel.maxPanel, i);
                }
            }
            panel.container.repaint();
            panel.container.updateUI();
        }
    }
    
    /**
     * On Enter, hides the editor and restores the panels before parsing, so the editor closes even
     * on bad input. Text containing '/' is parsed as an MM/dd/yyyy date and turned into a day
     * count. Any other text is parsed with the model's NumberFormat. A ParseException shows
     * "Invalid input"; other exceptions print a stack trace and show their message.
     */
    class EditorActionListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            Number newValue = null;
            NumberFormat numVar = NumberFormat.getInstance();;
            String dateString = null;
            String tempString = new String();
            int index = 0;
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            
            try {
                editor.setVisible(false);
                dateString = editor.getText();
                index = dateString.indexOf('/');
                Component [] panels = container.getComponents();
                for(int i = 0; i < panels.length; i++) {
                    
                    String panelName = panels[i].getName();
                    if(panelName != null && panelName.equals("Min edit")) {
                        container.remove(panels[i]);
                        container.add(minPanel, i);
                    }  else if(panelName != null && panelName.equals("Max edit")) {
                        container.remove(panels[i]);
                        container.add(maxPanel, i);
                    }
                }
                container.repaint();
                container.updateUI();
                if(index != -1){
                    // A date is read as MM/dd/yyyy (e.g. 03/15/2004 or 3/15/2004). Its day count
                    // from model.getDays goes through NumberFormat so it becomes a Number like
                    // the numeric path.
                    Date dateVar = df.parse(dateString);
                    long dateLong = model.getDays(dateVar);
                    tempString = numVar.format(dateLong);
                    newValue = numVar.parse(tempString);
                } else if(index == -1) {
                    newValue = model.getNumberFormat().parse(editor.getText());
                }
                model.getNumberFormat().parse(editor.getText());
                // Passes the edit target, then the binning, to binSelector before it fires its
                // change event.
                binSelector.binEditing = binEditing;
                // MIN_EDIT goes to setDataMin, MAX_EDIT goes to setDataMax, and an index goes to
                // setBinValue for that boundary.
                if(binEditing == MIN_EDIT) {
                    colorBinning. setDataMin(newValue);
                } else if(binEditing == MAX_EDIT) {
                    colorBinning.setDataMax(newValue);
                }else
                    colorBinning.setBinValue(binEditing, newValue);
                binSelector.setBinning(colorBinning);
                binSelector.fireStateChanged();
                // An edited boundary equal to selectedBin is the selected bin's upper bound and is
                // shown in maxEdit. Any other boundary index is selectedBin - 1, its lower bound,
                // shown in minEdit.
                if(binEditing == MIN_EDIT) {
                    minEdit.setText(model.formatNumber(dataMin));
                } else if(binEditing == MAX_EDIT) {
                    maxEdit.setText(model.formatNumber(dataMax));
                } else if(binEditing == selectedBin)
                    maxEdit.setText(model.formatNumber(colorBinning.getBinValues()[binEditing]));
                else
                    minEdit.setText(model.formatNumber(colorBinning.getBinValues()[binEditing]));
                // Recolors the leaves, notifies listeners and repaints the control panel so the
                // new boundary shows everywhere.
                model.calculateLeafColors();
                model.notifyListeners();
                model.controlPanel.repaint();
            } catch (ParseException e) {
                javax.swing.JOptionPane.showMessageDialog(
                    null, "Invalid input", "Error", 
                    javax.swing.JOptionPane.ERROR_MESSAGE );
            } catch (Exception e) {
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(
                    null, e.getMessage(), "Error", 
                    javax.swing.JOptionPane.ERROR_MESSAGE );
            }
        }
    }
    
    /**
     * Rebuilds the same visible-node text as the constructor; call it after the visible count
     * changes.
     */
    void setVisibleLabel() {
        visibleLabel.setText(model.getVisibleNodes()+"  nodes out of  "+model.getLeavesLength()+" nodes "+" (" +((model.getVisibleNodes()*100)/model.getLeavesLength())+"%) are shown");
    }
    
    /**
     * Resets the selection to bin 0 because the old index may exceed the new binning's bin count.
     */
    public void setColorBinning(ColorBinning colorBinning) {
        this.colorBinning = colorBinning;
        setSelectedBin(0);
        repaint();
    }

    /**
     * No range check is done here. updateButtons indexes the color and value arrays with this
     * index, so it must lie within the binning. The label is one-based.
     */
    public void setSelectedBin(int selectedBin) {
        this.selectedBin = selectedBin;
        int i = selectedBin+1;
        binLabel.setText("Bin Number: "+Integer.toString(i));
        updateButtons();
       
        repaint();
    }
    
    /**
     * The lower bound is the data minimum for bin 0 and the previous boundary otherwise; the upper
     * bound is the bin's own boundary. With boundaries 10, 20, 30 and a minimum of 0, bin 0 shows
     * 0 to 10 and bin 2 shows 20 to 30. Values are formatted with the binning's integer and date
     * flags, and Prev and Next are disabled at the first and last bins.
     */
    public void updateButtons() {
        BinColor binColor = colorBinning.getBinColors()[selectedBin];
        
        Number minValue = selectedBin == 0 ? colorBinning.getDataMin() : colorBinning.getBinValues()[selectedBin - 1];
        Number maxValue = colorBinning.getBinValues()[selectedBin];
        
        leftColorButton.setText("Min:");
        String s = model.formatDate(minValue,colorBinning.isIntegerData(),colorBinning.isDateData());
        minEdit.setText(s);
        setBackground(leftColorButton, binColor.leftColor);
        setBackground(minEdit, binColor.leftColor);
        
        rightColorButton.setText("Max:");
        s = model.formatDate(maxValue,colorBinning.isIntegerData(),colorBinning.isDateData());
        maxEdit.setText(s);
        
        setBackground(rightColorButton, binColor.rightColor);
        setBackground(maxEdit, binColor.rightColor);
        
        if(selectedBin == 0)
            prevButton.setEnabled(false);
        else
            prevButton.setEnabled(true);
        if(selectedBin == colorBinning.getBinCount()-1)
            nextButton.setEnabled(false);
        else
            nextButton.setEnabled(true);
    }
    
    /**
     * White text is used only when all three channels are at most 127; otherwise black. For
     * example, (100, 120, 60) gets white, and (200, 50, 50) gets black because red is over 127.
     */
    void setBackground(JButton colorButton, Color backColor) {
        colorButton.setBackground(backColor);
        if ((backColor.getRed() <= 127) && 
            (backColor.getGreen() <= 127) && 
            (backColor.getBlue() <= 127)) {
            colorButton.setForeground(Color.white);
        }
        else {
            colorButton.setForeground(Color.black);
        }
    }

    /**
     * Paints the gradient one pixel column at a time. Each bin's span takes its color from
     * model.getColorBlend, evaluated at the data value under that column. Moving the mouse selects
     * the bin under the pointer.
     */
    static class GradientPanel extends JPanel implements MouseListener, MouseMotionListener {
        final ColorBinPanel panel;
        GradientPanel(ColorBinPanel panel) {
            this.panel = panel;
            addMouseMotionListener(this);
            addMouseListener(this);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
        
            Graphics2D g2 = (Graphics2D)g;

            Insets insets = getInsets();
            int currentWidth = getWidth() - insets.left - insets.right;
            int currentHeight = getHeight() - insets.top - insets.bottom;
            int graphWidth = currentWidth - (panel.leftPadding + panel.rightPadding);

            // get binning information
            Number [] binValues = panel.colorBinning.getBinValues();
            panel.dataMin = panel.colorBinning.getDataMin().doubleValue();
            panel.dataMax = panel.colorBinning.getDataMax().doubleValue();
            panel.dataRange = panel.dataMax - panel.dataMin;

            panel.graphX = insets.left + panel.leftPadding;
            panel.scaleX = graphWidth / panel.dataRange;
            int startX = panel.graphX;

            for (int i = 0; i < binValues.length; i++) {
                int currentX;
                // The last bin always runs to the graph's right edge regardless of its boundary,
                // so truncation cannot leave a blank strip at the end.
                if (i == binValues.length - 1) {
                    currentX = panel.graphX + graphWidth ;
                }
                else {
                    currentX = panel.graphX + (int) ((binValues[i].doubleValue() - panel.dataMin) * panel.scaleX);
                }
                // The clamps keep spans from running backwards; a boundary at or below the
                // previous one draws an empty span.
                if(startX < insets.left + panel.leftPadding)
                    startX = panel.graphX;
                if (currentX < startX)
                    currentX = startX ;

                // draw gradient
                for (int x = startX; x < currentX; x++) {
                    if(x <= graphWidth + panel.leftPadding) {
                        // Inverts the mapping to get the column's data value; the bin index i
                        // tells getColorBlend which bin's colors to blend.
                        g2.setColor(panel.model.getColorBlend(
                                        ((x - panel.graphX) / panel.scaleX) + panel.dataMin, 
                                        panel.colorBinning, i));
                        g2.drawLine(x, 0, x, currentHeight);
                    }
                }

                startX = currentX;
                panel.updateButtons();
            }
        }

        /**
         * Inverts the last painted mapping and selects the first bin whose boundary exceeds the
         * pointer's value. With boundaries 10, 20, 30, a pointer at value 15 selects bin 1. Past
         * the last boundary the selection does not change.
         */
        public void mouseMoved(MouseEvent e) {
            // find selected bin
            double newPosition = ((e.getX() - panel.graphX) / panel.scaleX) + panel.dataMin;
            Number [] binValues = panel.colorBinning.getBinValues();

            for (int i = 0; i < binValues.length; i++) {
                if (newPosition < binValues[i].doubleValue()) {
                    panel.setSelectedBin(i);
                    break;
                }
            }
        }
        
         /**
          * The other mouse events do nothing.
          */
         public void mouseDragged(MouseEvent e){
         }
         
         public void mouseReleased(MouseEvent e){
         }
         public void mouseClicked(MouseEvent e){
         }
         public void mousePressed(MouseEvent e){
         }
         public void mouseExited(MouseEvent e){
         }
         public void mouseEntered(MouseEvent e){
         }
    }
    
    /**
     * Draws two filled shapes in the selected bin's colors. The left one bends from the bin's
     * start down to a tip at the left end of the graph. The right one bends from the bin's end
     * down to a tip at the right end.
     */
    static class LinesPanel extends JPanel {
        final ColorBinPanel panel;

        LinesPanel(ColorBinPanel panel) {
            this.panel = panel;
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
        
            Graphics2D g2 = (Graphics2D)g;

            Insets insets = getInsets();
            int currentWidth = getWidth() - insets.left - insets.right;
            int currentHeight = getHeight() - insets.top - insets.bottom;
            int graphWidth = currentWidth - (panel.leftPadding + panel.rightPadding);

            // get binning information
            BinColor [] binColors = panel.colorBinning.getBinColors();
            Number [] binValues = panel.colorBinning.getBinValues();
            panel.dataMin = panel.colorBinning.getDataMin().doubleValue();
            panel.dataMax = panel.colorBinning.getDataMax().doubleValue();
            panel.dataRange = panel.dataMax - panel.dataMin;

            panel.graphX = insets.left + panel.leftPadding;
            panel.scaleX = graphWidth / panel.dataRange;

            int startX;
            int currentX;

            // The stored index can exceed the boundary count after the binning changes, so it is
            // reset to 0 before any array is indexed.
            if (panel.selectedBin > binValues.length - 1)
                panel.setSelectedBin(0);

            // left panel color
            startX = panel.graphX;

            // The span starts at the previous boundary, or at graphX for bin 0, and ends at the
            // bin's own boundary. Both ends are clamped to the graph.
            if (panel.selectedBin > 0) {
                startX = panel.graphX + (int) ((binValues[panel.selectedBin - 1].doubleValue() - panel.dataMin) * panel.scaleX);
            }

            currentX = panel.graphX + (int) ((binValues[panel.selectedBin].doubleValue() - panel.dataMin) * panel.scaleX);
            if(startX < panel.graphX)
                startX = panel.graphX;
            if(currentX > graphWidth+panel.leftPadding)
                currentX = graphWidth+panel.leftPadding;
            g2.setColor(binColors[panel.selectedBin].leftColor);
            int binWidth = currentX - startX;
            // The tip is 4 pixels when the span is at least 8 pixels wide, otherwise 2; for
            // example, a 6-pixel span gets a 2-pixel tip.
            int arrowWidth = binWidth >= 2 * DEFAULT_ARROW_WIDTH ? DEFAULT_ARROW_WIDTH : 2;
            // Even-odd fill; 7 is only the initial point capacity of the path.
            GeneralPath arrow = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 7);
            arrow.moveTo(startX, 0);
            arrow.lineTo(startX, (currentHeight / 2) - 4);
            arrow.lineTo(panel.graphX, (currentHeight / 2) - 4);
            arrow.lineTo(panel.graphX, currentHeight);
            arrow.lineTo(panel.graphX + arrowWidth, currentHeight / 2);
            arrow.lineTo(startX + arrowWidth, currentHeight / 2);
            arrow.lineTo(startX + arrowWidth, 0);
            arrow.closePath();
            g2.fill(arrow);

            // right panel color
            g2.setColor(binColors[panel.selectedBin].rightColor);
            arrow = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 7);
            arrow.moveTo(currentX - arrowWidth, 0);
            arrow.lineTo(currentX - arrowWidth, currentHeight / 2);
            arrow.lineTo((panel.graphX + graphWidth) - arrowWidth, currentHeight / 2);
            arrow.lineTo(panel.graphX + graphWidth, currentHeight);
            arrow.lineTo(panel.graphX + graphWidth, (currentHeight / 2) - 4);
            arrow.lineTo(currentX, (currentHeight / 2) - 4);
            arrow.lineTo(currentX, 0);
            arrow.closePath();
            g2.fill(arrow);
        }
    }
}
