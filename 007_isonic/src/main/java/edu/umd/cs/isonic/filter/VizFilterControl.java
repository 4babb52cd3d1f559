/*
 * Builds the visible filter panel: a scroll pane holding one stacked group per data-set attribute.
 * Each group is a bold name label, an XSlider seeded with the attribute's min, max and current
 * filter range, and a label showing that range. FilterControls is added as focus listener on the
 * panel and on each child it creates, and as adjustment listener on every slider. The shared
 * InputMap and ActionMap from InputDeviceToActionFilterControls go on the outer panel, the inner
 * pane and every slider, so the same keys work wherever focus sits. After construction, callers
 * drive the sliders through the index-based setters here, which move thumbs, update range labels
 * and draw focus borders.
 */
package edu.umd.cs.isonic.filter;

import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.data.DataVal;
import edu.umd.cs.isonic.util.XSlider;

import java.awt.Button;
import java.awt.Color;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.ScrollPane;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class VizFilterControl extends JPanel {
	// public interfaces
	public static Color inFocusBorderColor 			= Color.blue;
 	public static int focusBorderThickness			= 2;
	public static Color outFocusBorderColor 				= Color.lightGray;
 	/**
 	 * A line border of thickness 0 draws nothing, so an unfocused pane shows no visible outline.
 	 */
 	public static int outFocusBorderThickness	= 0;	

	// private members
 	private FilterControls filterControls;	
 	private InputDeviceToActionFilterControls inputDeviceToAction;

	private DataSet dataSet;

	private JPanel paneForSliders;

	/**
	 * Parallel arrays indexed by attribute position in the DataSet; all three stay null when the
	 * data set has no attributes.
	 */
	private XSlider[] sliders;
	private JPanel[] sliderPanes;
	private Label[] currValueLabels;	


	/**
	 * Set from FilterControls in the constructor, then overwritten with the DataSet attribute
	 * count in initFilterControls; setSliderForeColor loops up to this value.
	 */
	private int numRangers = 0;

  private GridBagLayout        gridbag;
  private GridBagConstraints   c;
	private Button resetAllButton;

	private ScrollPane scrollPaneForSliders;

	private FocusTraversalPolicy policy;


	public VizFilterControl(FilterControls filterControls) {
		this.filterControls = filterControls;	
		
		inputDeviceToAction = filterControls.getInputDeviceToAction();

		numRangers = this.filterControls.getNumRangers();
		dataSet = filterControls.getMMStatCore().getInputDataSet();

		// Needs dataSet and inputDeviceToAction assigned first, because the initialisation reads
		// both.
		initFilterControls();	
	}
	
	private void initFilterControls() {
		addFocusListener(filterControls);
		addMouseListener(inputDeviceToAction);
		addMouseMotionListener(inputDeviceToAction);	
		addKeyListener(inputDeviceToAction);	
		// WHEN_FOCUSED bindings fire only while that exact component holds focus, which is why the
		// same maps are installed again on the inner pane and on each slider.
		setInputMap(JPanel.WHEN_FOCUSED, inputDeviceToAction.getInputMap());
		setActionMap(inputDeviceToAction.getActionMap());

    gridbag = new GridBagLayout();
    c = new GridBagConstraints();
    setLayout(gridbag);

		c.fill = GridBagConstraints.BOTH;

		// reset button (constraints are set, but it is not added to the panel)
		resetAllButton = new Button("Reset All Sliders");
		resetAllButton.setActionCommand("All");
		resetAllButton.addFocusListener(filterControls);

    c.insets = new Insets(0,0,10,0);
		c.weightx = 2.0;
		c.weighty = 0.0;
    c.gridx = 0;
    c.gridwidth = GridBagConstraints.NONE;
    c.gridwidth = 4;
    c.gridheight = 1;
    gridbag.setConstraints(resetAllButton, c);

		JButton button = new JButton("button");
		button.addFocusListener(filterControls);

		// An AWT ScrollPane holds a single child, so the sliders go into paneForSliders and only
		// that pane is placed inside it.
		scrollPaneForSliders = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPaneForSliders.addFocusListener(filterControls);
		scrollPaneForSliders.addKeyListener(inputDeviceToAction);	
    
    // GridBagLayout.setConstraints stores a copy, so reusing c with new values here leaves the
    // earlier button constraints unchanged.
    c.insets = new Insets(0,0,0,0);
		c.weightx = 4.0;
		c.weighty = 2.0;
    c.gridx = 0;
    c.gridwidth = 4;
    c.gridheight = 10;
	  gridbag.setConstraints(scrollPaneForSliders, c);

		add(scrollPaneForSliders);

		paneForSliders = new JPanel();
		System.out.println("paneForSliders focusable " + paneForSliders.isFocusable());
		paneForSliders.setBackground(Color.white);	
		scrollPaneForSliders.add(paneForSliders);

		paneForSliders.addMouseListener(inputDeviceToAction);	
		paneForSliders.addKeyListener(inputDeviceToAction);	
		paneForSliders.setInputMap(JPanel.WHEN_FOCUSED, inputDeviceToAction.getInputMap());
		paneForSliders.setActionMap(inputDeviceToAction.getActionMap());
		paneForSliders.addFocusListener(filterControls);

		// With zero attributes the arrays stay null and the pane stays empty, so the index-based
		// methods below must not be called in that case.
		numRangers = dataSet.getNumAttributes();
		if( numRangers > 0 ) {
			sliders = new XSlider[numRangers];
			sliderPanes = new JPanel[numRangers];
			currValueLabels = new Label[numRangers];

			// each attribute gets a name label, a slider and a range label
			paneForSliders.setLayout(new GridLayout(numRangers * 3, 1));

			for (int attrIndex = 0; attrIndex < dataSet.getNumAttributes(); attrIndex++) {
				String name = dataSet.getAttrName(attrIndex);
	
				Label label = new Label(name, Label.LEFT);
				label.addFocusListener(filterControls);
				label.setSize(100, 50);
				label.setFont(new Font( "Helvetica", Font.BOLD, 14 ));
				paneForSliders.add(label);

				DataVal min = dataSet.getMin(attrIndex);
				DataVal max = dataSet.getMax(attrIndex);
				// Sliders start at the filter's current range, so a slider built after earlier
				// filtering shows that range rather than the full min-to-max span.
				DataVal currLeft = dataSet.getDataSetFilter().getCurrLeftValue(attrIndex);
				DataVal currRight = dataSet.getDataSetFilter().getCurrRightValue(attrIndex);
				// slider type: 1 for integer attributes, 2 otherwise
				if(min.getClass().getName().endsWith("IntVal")) {
					sliders[attrIndex] = new XSlider(1, min, max, 
						currLeft, currRight);
				}
				else {
					sliders[attrIndex] = new XSlider(2, min, max, 
						currLeft, currRight);
				}
				sliders[attrIndex].setDataLookupTable(dataSet.getDataLookupTable(attrIndex));
				// The slider id equals the attribute index, which is the same index every setter
				// below takes.
				sliders[attrIndex].setSliderId(attrIndex);
				sliders[attrIndex].setSliderName(name);

				// Each slider sits alone in a one-cell pane, so setSliderFocusBorder can outline
				// the slider by setting a border on that pane instead of on the slider.
				sliderPanes[attrIndex] = new JPanel();
				sliderPanes[attrIndex].addFocusListener(filterControls);
				sliderPanes[attrIndex].setLayout(new GridLayout(1,1));
				sliderPanes[attrIndex].add(sliders[attrIndex]);
				paneForSliders.add(sliderPanes[attrIndex]);
	
				sliders[attrIndex].addMouseListener(inputDeviceToAction);	
				sliders[attrIndex].addKeyListener(inputDeviceToAction);	
				sliders[attrIndex].setInputMap(JPanel.WHEN_FOCUSED, inputDeviceToAction.getInputMap());
				sliders[attrIndex].setActionMap(inputDeviceToAction.getActionMap());	

				sliders[attrIndex].addFocusListener(filterControls);
	
				// Thumb moves reach FilterControls as adjustment events, while keyboard commands
				// go through the maps installed above.
				sliders[attrIndex].addAdjustmentListener(filterControls);
				
				// add a label to inform current filter range values;
				currValueLabels[attrIndex] = new Label("[ " + currLeft.getString() + " , " + 
					currRight.getString() + " ]", Label.LEFT);
				// The initial text has the form "[ left , right ]"; setCurrValueLabels later
				// replaces it with whatever string the caller builds.
				currValueLabels[attrIndex].addFocusListener(filterControls);
				currValueLabels[attrIndex].setFont(new Font( "Helvetica", Font.PLAIN, 11 ));
		    paneForSliders.add(currValueLabels[attrIndex]);
			}
			return;
		}
	}



	public JPanel getPaneForSliders() {
		return paneForSliders;
	}

	/**
	 * sliderIndex must lie between 0 and the attribute count minus one, or the array access throws
	 * ArrayIndexOutOfBoundsException; the same holds for every indexed method here.
	 */
	public XSlider getSlider(int sliderIndex) {
		return sliders[sliderIndex];
	}

	/**
	 * Moves the left thumb to the slider's minimum first and then the right thumb to its maximum,
	 * passing the same flag and code as the single-thumb setters below.
	 */
	public void resetSlider(int sliderIndex) {
		sliders[sliderIndex].setLeftValue(sliders[sliderIndex].getMinimumDataVal(), 
			true, 402);
		sliders[sliderIndex].setRightValue(sliders[sliderIndex].getMaximumDataVal(), 
			true, 402);
	}

	public void setLastThumbChanged(int sliderIndex, int thumb) {
		sliders[sliderIndex].setLastThumbChanged(thumb);
	}

	public void setCurrValueLabels(int sliderIndex, String text) {
		currValueLabels[sliderIndex].setText(text);
	}

	/**
	 * Loops up to numRangers, the attribute count, so it recolours every slider; with no
	 * attributes it does nothing.
	 */
	public void setSliderForeColor(Color c) {
		for (int i = 0; i < numRangers; i++) {
			sliders[i].setForeColor(c);
		}
	}

	/**
	 * A focused pane gets a blue outline 2 pixels wide, using the default static values; an
	 * unfocused one gets a zero-width line, which hides the outline.
	 */
	public void setSliderFocusBorder(int index, boolean inFocus) {
		if( inFocus ) {
			sliderPanes[index].setBorder(BorderFactory.createLineBorder(inFocusBorderColor, 
					focusBorderThickness));
		} else {
			sliderPanes[index].setBorder(BorderFactory.createLineBorder(outFocusBorderColor, 
				outFocusBorderThickness));
		}	
	}

	/**
	 * Applies the same border rules as setSliderFocusBorder, but to the inner pane that holds all
	 * the sliders.
	 */
	public void setFocusBorder(boolean inFocus) {
		if( inFocus ) {
			paneForSliders.setBorder(BorderFactory.createLineBorder(inFocusBorderColor, 
					focusBorderThickness));
		} else {
			paneForSliders.setBorder(BorderFactory.createLineBorder(outFocusBorderColor, 
				outFocusBorderThickness));
		}	
	}

	/**
	 * The four setters pair each thumb with each end of the range, and all pass the same flag and
	 * code to XSlider.
	 */
	public void setSliderLeftValueToMin(int sliderIndex) {
		sliders[sliderIndex].setLeftValue(sliders[sliderIndex].getMinimumDataVal(), 
			true, 402);
	}

	public void setSliderLeftValueToMax(int sliderIndex) {
		sliders[sliderIndex].setLeftValue(sliders[sliderIndex].getMaximumDataVal(), 
			true, 402);
	}

	public void setSliderRightValueToMax(int sliderIndex) {
		sliders[sliderIndex].setRightValue(sliders[sliderIndex].getMaximumDataVal(), 
			true, 402);
	}

	public void setSliderRightValueToMin(int sliderIndex) {
		sliders[sliderIndex].setRightValue(sliders[sliderIndex].getMinimumDataVal(), 
			true, 402);
	}

}
