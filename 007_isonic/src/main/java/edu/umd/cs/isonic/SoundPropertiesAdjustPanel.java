/*
 * Shows a grid of sound settings, one row per sound role, and writes each change the user makes
 * straight into the static settings held by AudioParametersMidi and AudioParametersCommon. The
 * constructor builds the grid through createWidgetsMidi. That method reads the current static
 * values for the first labels and slider positions, and it registers this panel as the listener on
 * every editable widget. Instrument buttons lead to actionPerformed, sliders to
 * adjustmentValueChanged and the optional-sound checkboxes to itemStateChanged. Each handler finds
 * its widget by comparing the event source with the stored fields. Instrument and volume changes
 * are also sent at once to the matching channel of the core's MIDI server, while lengths and
 * on/off flags are only stored.
 */
package edu.umd.cs.isonic;

import edu.umd.cs.isonic.util.ScrollbarWithLabels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One instance is the listener for all of its own widgets, so the three handler methods must tell
 * widgets apart by source identity. Any new editable widget needs both a field and a branch in the
 * matching handler.
 */
public class SoundPropertiesAdjustPanel extends JPanel implements
		AdjustmentListener, ActionListener, ItemListener {

	/**
	 * Gives access to the MIDI server. The server supplies the instrument list whose names fill
	 * the labels and the channels that receive program and volume changes.
	 */
	private MMStatCore core;
	private JPanel owner;


	/**
	 * Labels showing the current instrument name of each role. actionPerformed rewrites one only
	 * when a different instrument was picked.
	 */
	private JLabel valueInInstrumentName;
	private JLabel valueOutInstrumentName;
	private JLabel anchorInstrumentName;
	private JLabel backgroundInstrumentName;
	private JLabel endInstrumentName;
	private JLabel borderInstrumentName;

	/**
	 * Buttons labelled with three dots that open an InstrumentChooser. actionPerformed matches
	 * them with equals on the event source.
	 */
	private JButton valueInInstrument;
	private JButton valueOutInstrument;
	private JButton anchorInstrument;
	private JButton backgroundInstrument;
	private JButton endInstrument;
	private JButton borderInstrument;

	/**
	 * Volume sliders. There is none for Value (Out), whose channel is given the value volume as
	 * well.
	 */
	private ScrollbarWithLabels valueVolume;
	private ScrollbarWithLabels anchorVolume;
	private ScrollbarWithLabels backgroundVolume;
	private ScrollbarWithLabels endVolume;
	private ScrollbarWithLabels borderVolume;

	private JLabel spatialServerIp;
	private JLabel spatialServerPort;
	
	private JLabel listenerX;
	private JLabel listenerY;
	private JLabel listenerZ;
	private JLabel mapDistance;
	private JLabel minXAngleInPi;
	private JLabel maxXAngleInPi;
	private JLabel minYAngleInPi;
	private JLabel maxYAngleInPi;
	
	
	private JLabel valueInWaveNum_1;
	private JLabel valueInWaveNum_2;
	private JLabel valueInWaveNum_3;
	private JLabel valueInWaveNum_4;
	private JLabel valueInWaveNum_5;
	private JLabel silenceWaveNum;
	private JLabel anchorWaveNum;
	private JLabel endWaveNum;
	private JLabel backgroundWaveNum;
	private JLabel borderWaveNum;
	
	/**
	 * Only these three roles can be switched off. The Value (In), Value (Out) and End rows show
	 * ticked, disabled boxes that have no listener.
	 */
	private JCheckBox useAnchorSound;
	private JCheckBox useBorderSound;
	private JCheckBox useBackgroundSound;
	
	
	/**
	 * Length sliders. Their values are only stored in AudioParametersCommon and are never sent to
	 * a channel here.
	 */
	private ScrollbarWithLabels valueLength;
	private ScrollbarWithLabels anchorLength;
	private ScrollbarWithLabels backgroundLength;
	private ScrollbarWithLabels endLength;
	private ScrollbarWithLabels borderLength;
	
	
	/**
	 * Takes its preferred size from the owner, so owner must be non-null when this runs.
	 */
	public SoundPropertiesAdjustPanel(JPanel owner, MMStatCore core) {

		this.owner = owner;
		this.core = core;
		this.setPreferredSize(owner.getPreferredSize());
		this.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		// The grid must be built before the enabling steps below, because those widget fields stay
		// null until createWidgetsMidi assigns them.
		this.add(createWidgetsMidi());

		// Sets the starting enabled state of each optional row to match its checkbox.
		// itemStateChanged runs only when a box changes, so without this an unticked row would
		// start out editable. For example, if soundForBorder starts false, the border label,
		// button and both sliders start disabled.
		borderInstrumentName.setEnabled(useBorderSound.isSelected());
		borderInstrument.setEnabled(useBorderSound.isSelected());
		borderLength.setEnabled(useBorderSound.isSelected());
		borderVolume.setEnabled(useBorderSound.isSelected());
		backgroundInstrumentName.setEnabled(useBackgroundSound.isSelected());
		backgroundInstrument.setEnabled(useBackgroundSound.isSelected());
		backgroundLength.setEnabled(useBackgroundSound.isSelected());
		backgroundVolume.setEnabled(useBackgroundSound.isSelected());
		anchorInstrumentName.setEnabled(useAnchorSound.isSelected());
		anchorInstrument.setEnabled(useAnchorSound.isSelected());
		anchorLength.setEnabled(useAnchorSound.isSelected());
		anchorVolume.setEnabled(useAnchorSound.isSelected());

	}

	/**
	 * Handles the six instrument buttons with one pattern: open an InstrumentChooser seeded with
	 * the role's current instrument, read the chosen index, and act only if it differs. Events
	 * from any other source pass every branch and do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(valueInInstrument)) {

			InstrumentChooser chooser = new InstrumentChooser(this,
					AudioParametersMidi.valueInstrumentIn, core);
			int newInstrument = chooser.getInstrument();

			// A choice equal to the current index sends nothing to the channel and leaves the
			// label as it is. For example, picking instrument 0 again when it is already 0 has no
			// effect.
			if (newInstrument != AudioParametersMidi.valueInstrumentIn) {
				// The index is stored in the static field first, so later reads, including the
				// starting value of the next chooser, see the new instrument.
				AudioParametersMidi.valueInstrumentIn = newInstrument;
				// programChange switches the sound on the live channel right away, so notes played
				// after this use the new instrument without a rebuild.
				core.getMidiServer().getMidiChannel(AudioParametersMidi.VALUE_CHANNEL_IN)
						.programChange(newInstrument);
				// The new index goes straight into the getInstruments() array, so it must be
				// within that array's bounds or this line throws.
				valueInInstrumentName.setText(core.getMidiServer()
						.getInstruments()[newInstrument].getName());
			}

		} else if (e.getSource().equals(valueOutInstrument)) {

			InstrumentChooser chooser = new InstrumentChooser(this,
					AudioParametersMidi.valueInstrumentOut, core);
			int newInstrument = chooser.getInstrument();

			if (newInstrument != AudioParametersMidi.valueInstrumentOut) {
				// Value (Out) keeps its own instrument and channel, even though it shares volume
				// and length with Value (In).
				AudioParametersMidi.valueInstrumentOut = newInstrument;
				core.getMidiServer()
						.getMidiChannel(AudioParametersMidi.VALUE_CHANNEL_OUT)
						.programChange(newInstrument);
				valueOutInstrumentName.setText(core.getMidiServer()
						.getInstruments()[newInstrument].getName());
			}

		} else if (e.getSource().equals(borderInstrument)) {

			// This branch can run only while the Border box is ticked, because itemStateChanged
			// and the constructor disable the button otherwise. The same holds for the background
			// and anchor branches.
			InstrumentChooser chooser = new InstrumentChooser(this,
					AudioParametersMidi.borderInstrument, core);
			int newInstrument = chooser.getInstrument();

			if (newInstrument != AudioParametersMidi.borderInstrument) {
				AudioParametersMidi.borderInstrument = newInstrument;
				core.getMidiServer()
						.getMidiChannel(AudioParametersMidi.BORDER_CHANNEL)
						.programChange(newInstrument);
				borderInstrumentName.setText(core.getMidiServer()
						.getInstruments()[newInstrument].getName());
			}

		} else if (e.getSource().equals(backgroundInstrument)) {

			InstrumentChooser chooser = new InstrumentChooser(this,
					AudioParametersMidi.backgroundInstrument, core);
			int newInstrument = chooser.getInstrument();

			if (newInstrument != AudioParametersMidi.backgroundInstrument) {
				AudioParametersMidi.backgroundInstrument = newInstrument;
				core.getMidiServer()
						.getMidiChannel(AudioParametersMidi.BACKGROUND_CHANNEL)
						.programChange(newInstrument);
				backgroundInstrumentName.setText(core.getMidiServer()
						.getInstruments()[newInstrument].getName());
			}

		} else if (e.getSource().equals(anchorInstrument)) {

			InstrumentChooser chooser = new InstrumentChooser(this,
					AudioParametersMidi.anchorInstrument, core);
			int newInstrument = chooser.getInstrument();

			if (newInstrument != AudioParametersMidi.anchorInstrument) {
				AudioParametersMidi.anchorInstrument = newInstrument;
				core.getMidiServer()
						.getMidiChannel(AudioParametersMidi.ANCHOR_CHANNEL)
						.programChange(newInstrument);
				anchorInstrumentName.setText(core.getMidiServer()
						.getInstruments()[newInstrument].getName());
			}

		} else if (e.getSource().equals(endInstrument)) {

			InstrumentChooser chooser = new InstrumentChooser(this,
					AudioParametersMidi.endInstrument, core);
			int newInstrument = chooser.getInstrument();

			if (newInstrument != AudioParametersMidi.endInstrument) {
				// The End row has no working checkbox, so its button stays enabled and this branch
				// can always run.
				AudioParametersMidi.endInstrument = newInstrument;
				core.getMidiServer()
						.getMidiChannel(AudioParametersMidi.END_CHANNEL)
						.programChange(newInstrument);
				endInstrumentName.setText(core.getMidiServer().getInstruments()[newInstrument]
						.getName());
			}

		}

		
	}
	
	/**
	 * Routes each slider's new value by its source. Length sliders only update
	 * AudioParametersCommon. Volume sliders update AudioParametersMidi and then send a volume
	 * control change to the role's channel. A branch matches only when the event's source is the
	 * ScrollbarWithLabels instance stored in the field.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {

		if (e.getSource().equals(valueLength)) {
			// The slider value is stored as it is, with no unit conversion here. For example, a
			// value-length slider sitting at 250 stores 250.
			AudioParametersCommon.valuePlayLength = e.getValue();
		} else if (e.getSource().equals(borderLength)){
			AudioParametersCommon.borderPlayLength = e.getValue();
		} else if (e.getSource().equals(backgroundLength)){
			AudioParametersCommon.backgroundPlayLength = e.getValue();
		} else if (e.getSource().equals(anchorLength)){
			AudioParametersCommon.anchorPlayLength = e.getValue();
		} else if (e.getSource().equals(endLength)){
			AudioParametersCommon.endPlayLength = e.getValue();
		} else if(e.getSource().equals(valueVolume)){
			// The value goes straight into controlChange. It relies on the volume sliders being
			// built with 127 as their top value, which keeps it within the range a MIDI data byte
			// can hold.
			AudioParametersMidi.defaultValueVol = e.getValue();
			// Both value channels receive the value volume, since the Value (Out) row says it is
			// the same as Value (In).
			core.getMidiServer().getMidiChannel(AudioParametersMidi.VALUE_CHANNEL_IN)
					.controlChange(core.getMidiServer().getMidiCtrlIdVolumn(),
							AudioParametersMidi.defaultValueVol);
			core.getMidiServer().getMidiChannel(AudioParametersMidi.VALUE_CHANNEL_OUT)
					.controlChange(core.getMidiServer().getMidiCtrlIdVolumn(),
							AudioParametersMidi.defaultValueVol);
		} else if(e.getSource().equals(borderVolume)){
			AudioParametersMidi.defaultBorderVol= e.getValue();
			core.getMidiServer().getMidiChannel(AudioParametersMidi.BORDER_CHANNEL)
					.controlChange(core.getMidiServer().getMidiCtrlIdVolumn(),
							AudioParametersMidi.defaultBorderVol);
		}  else if(e.getSource().equals(backgroundVolume)){
			AudioParametersMidi.defaultBackgroundVol = e.getValue();
			core.getMidiServer().getMidiChannel(AudioParametersMidi.BACKGROUND_CHANNEL)
					.controlChange(core.getMidiServer().getMidiCtrlIdVolumn(),
							AudioParametersMidi.defaultBackgroundVol);
		}  else if(e.getSource().equals(anchorVolume)){
			AudioParametersMidi.defaultAnchorVol = e.getValue();
			core.getMidiServer().getMidiChannel(AudioParametersMidi.ANCHOR_CHANNEL)
					.controlChange(core.getMidiServer().getMidiCtrlIdVolumn(),
							AudioParametersMidi.defaultAnchorVol);
		}  else if(e.getSource().equals(endVolume)){
			// Every volume branch asks the MIDI server for the controller number rather than using
			// a constant, so all roles use the same controller id.
			AudioParametersMidi.defaultEndVol = e.getValue();
			core.getMidiServer().getMidiChannel(AudioParametersMidi.END_CHANNEL)
					.controlChange(core.getMidiServer().getMidiCtrlIdVolumn(),
							AudioParametersMidi.defaultEndVol);
		} 

		
	}
	
	/**
	 * Keeps the on/off flag and the widget enabling of the three optional rows in step with their
	 * checkboxes. It reads isSelected rather than the event's state change, so ticking and
	 * unticking share one path.
	 */
	@Override
	public void itemStateChanged(ItemEvent e){
		
		if (e.getSource().equals(useAnchorSound)){
			// The flag is written before the widgets are toggled. An unticked row both clears its
			// sound flag and greys out its name, button, volume and length.
			AudioParametersCommon.soundForAnchor = useAnchorSound.isSelected();
			
			anchorInstrumentName.setEnabled(useAnchorSound.isSelected());
			anchorInstrument.setEnabled(useAnchorSound.isSelected());
			anchorLength.setEnabled(useAnchorSound.isSelected());
			anchorVolume.setEnabled(useAnchorSound.isSelected());
		} else if (e.getSource().equals(useBackgroundSound)){
			AudioParametersCommon.soundForBackground = useBackgroundSound.isSelected();
			
			backgroundInstrumentName.setEnabled(useBackgroundSound.isSelected());
			backgroundInstrument.setEnabled(useBackgroundSound.isSelected());
			backgroundLength.setEnabled(useBackgroundSound.isSelected());
			backgroundVolume.setEnabled(useBackgroundSound.isSelected());
			
		}  else if (e.getSource().equals(useBorderSound)){
			AudioParametersCommon.soundForBorder= useBorderSound.isSelected();
			
			borderInstrumentName.setEnabled(useBorderSound.isSelected());
			borderInstrument.setEnabled(useBorderSound.isSelected());
			borderLength.setEnabled(useBorderSound.isSelected());
			borderVolume.setEnabled(useBorderSound.isSelected());
		}
	}

	/**
	 * Builds and returns the settings grid. It creates every widget field that the handlers and
	 * the constructor use and registers this panel as their listener, so it must run before any of
	 * those fields are read.
	 */
	private JPanel createWidgetsMidi() {

		JPanel midiWidgetsPanel = new JPanel();
		// Seven rows by four columns hold a header row plus six role rows. GridLayout places
		// components in the order they are added, so each row must add exactly four. A row with
		// fewer would shift every later cell into the wrong column.
		midiWidgetsPanel.setLayout(new GridLayout(7, 4, 20, 5));

		// An empty label fills the first header cell, above the column of row names.
		midiWidgetsPanel.add(new JLabel(""));
		midiWidgetsPanel.add(new JLabel("Instrument Name"));
		midiWidgetsPanel.add(new JLabel("Volume"));
		midiWidgetsPanel.add(new JLabel("Length"));

		// row 1: value in
		JCheckBox cb = new JCheckBox("", true);
		cb.setEnabled(false);
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(cb, BorderLayout.WEST);
		p.add(new JLabel("Value (In)"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		// The name and the button share one cell through a left-aligned flow panel, which keeps
		// the row at four grid components.
		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		// The label starts with the name at the current instrument index, so that static index
		// must already be valid for the server's instrument array when the panel is built.
		valueInInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.valueInstrumentIn].getName());
		p.add(valueInInstrumentName);
		valueInInstrument = new JButton("...");
		valueInInstrument.setSize(20, 20);
		p.add(valueInInstrument);
		midiWidgetsPanel.add(p);

		// The slider starts at the stored value volume. Any change is sent to both value channels
		// by adjustmentValueChanged.
		valueVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultValueVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(valueVolume);
		// The length slider is built with an upper value of 1000. The background and end sliders
		// use 4000, so those two roles allow longer lengths.
		valueLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.valuePlayLength, 0, 0, 1000, 10);
		midiWidgetsPanel.add(valueLength);

		// Listeners are added only after the widgets have their starting values, so building the
		// grid triggers no handler.
		valueInInstrument.addActionListener(this);
		valueLength.addAdjustmentListener(this);
		valueVolume.addAdjustmentListener(this);

		// row 2: value out
		cb = new JCheckBox("", true);
		cb.setEnabled(false);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(cb, BorderLayout.WEST);
		p.add(new JLabel("Value (Out)"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		valueOutInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.valueInstrumentOut].getName());
		p.add(valueOutInstrumentName);
		valueOutInstrument = new JButton("...");
		valueOutInstrument.setSize(20, 20);
		p.add(valueOutInstrument);
		midiWidgetsPanel.add(p);

		// Two plain labels take the volume and length cells of this row. Value (Out) therefore has
		// no sliders of its own and relies on the value volume that the handler sends to both
		// value channels.
		midiWidgetsPanel.add(new Label("Same as 'Value (In)'"));
		midiWidgetsPanel.add(new Label("Same as 'Value (In)'"));

		valueOutInstrument.addActionListener(this);

		// row 3: border
		useBorderSound = new JCheckBox("", AudioParametersCommon.soundForBorder);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(useBorderSound, BorderLayout.WEST);
		p.add(new JLabel("Border"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		borderInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.borderInstrument].getName());
		p.add(borderInstrumentName);
		borderInstrument = new JButton("...");
		borderInstrument.setSize(20, 20);
		p.add(borderInstrument);
		midiWidgetsPanel.add(p);

		borderVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultBorderVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(borderVolume);
		borderLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.borderPlayLength, 0, 0, 1000, 10);
		midiWidgetsPanel.add(borderLength);

		borderInstrument.addActionListener(this);
		
		borderLength.addAdjustmentListener(this);
		borderVolume.addAdjustmentListener(this);
		useBorderSound.addItemListener(this);


		// row 4: background
		useBackgroundSound = new JCheckBox("", AudioParametersCommon.soundForBackground);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(useBackgroundSound, BorderLayout.WEST);
		p.add(new JLabel("Background"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		backgroundInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.backgroundInstrument].getName());
		p.add(backgroundInstrumentName);
		backgroundInstrument = new JButton("...");
		backgroundInstrument.setSize(20, 20);
		p.add(backgroundInstrument);
		midiWidgetsPanel.add(p);

		backgroundVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultBackgroundVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(backgroundVolume);
		backgroundLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.backgroundPlayLength, 0, 0, 4000, 50);
		midiWidgetsPanel.add(backgroundLength);

		backgroundInstrument.addActionListener(this);

		backgroundLength.addAdjustmentListener(this);
		backgroundVolume.addAdjustmentListener(this);
		useBackgroundSound.addItemListener(this);



		// row 5: anchor
		useAnchorSound = new JCheckBox("", AudioParametersCommon.soundForAnchor);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(useAnchorSound, BorderLayout.WEST);
		p.add(new JLabel("Tick mark"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		anchorInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.anchorInstrument].getName());
		p.add(anchorInstrumentName);
		anchorInstrument = new JButton("...");
		anchorInstrument.setSize(new Dimension(20, 20));
		p.add(anchorInstrument);
		midiWidgetsPanel.add(p);

		anchorVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultAnchorVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(anchorVolume);
		anchorLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.anchorPlayLength, 0, 0, 1000, 10);
		midiWidgetsPanel.add(anchorLength);

		anchorInstrument.addActionListener(this);
		anchorLength.addAdjustmentListener(this);
		anchorVolume.addAdjustmentListener(this);
		useAnchorSound.addItemListener(this);

		// row 6: end
		cb = new JCheckBox("", true);
		cb.setEnabled(false);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(cb, BorderLayout.WEST);
		p.add(new JLabel("End"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		endInstrumentName = new JLabel(core.getMidiServer().getInstruments()[AudioParametersMidi.endInstrument]
				.getName());
		p.add(endInstrumentName);
		endInstrument = new JButton("...");
		endInstrument.setSize(20, 20);
		p.add(endInstrument);
		midiWidgetsPanel.add(p);

		endVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultEndVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(endVolume);
		endLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.endPlayLength, 0, 0, 4000, 50);
		midiWidgetsPanel.add(endLength);

		endInstrument.addActionListener(this);

		endLength.addAdjustmentListener(this);
		endVolume.addAdjustmentListener(this);
		

		// Only the grid is returned. The constructor adds it to this panel.
		return midiWidgetsPanel;
	}

	private void createWidgetsSpatial() {

		JPanel midiWidgetsPanel = new JPanel();
		midiWidgetsPanel.setLayout(new GridLayout(7, 4, 20, 5));

		midiWidgetsPanel.add(new JLabel(""));
		midiWidgetsPanel.add(new JLabel("Instrument Name"));
		midiWidgetsPanel.add(new JLabel("Volume"));
		midiWidgetsPanel.add(new JLabel("Length"));

		// row 1: value in
		JCheckBox cb = new JCheckBox("", true);
		cb.setEnabled(false);
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(cb, BorderLayout.WEST);
		p.add(new JLabel("Value (In)"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		valueInInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.valueInstrumentIn].getName());
		p.add(valueInInstrumentName);
		valueInInstrument = new JButton("...");
		valueInInstrument.setSize(20, 20);
		p.add(valueInInstrument);
		midiWidgetsPanel.add(p);

		valueVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultValueVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(valueVolume);
		valueLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.valuePlayLength, 0, 0, 1000, 10);
		midiWidgetsPanel.add(valueLength);

		valueInInstrument.addActionListener(this);
		valueLength.addAdjustmentListener(this);
		valueVolume.addAdjustmentListener(this);

		// row 2: value out
		cb = new JCheckBox("", true);
		cb.setEnabled(false);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(cb, BorderLayout.WEST);
		p.add(new JLabel("Value (Out)"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		valueOutInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.valueInstrumentOut].getName());
		p.add(valueOutInstrumentName);
		valueOutInstrument = new JButton("...");
		valueOutInstrument.setSize(20, 20);
		p.add(valueOutInstrument);
		midiWidgetsPanel.add(p);

		midiWidgetsPanel.add(new Label("Same as 'Value (In)'"));
		midiWidgetsPanel.add(new Label("Same as 'Value (In)'"));

		valueOutInstrument.addActionListener(this);

		// row 3: border
		useBorderSound = new JCheckBox("", AudioParametersCommon.soundForBorder);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(useBorderSound, BorderLayout.WEST);
		p.add(new JLabel("Border"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		borderInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.borderInstrument].getName());
		p.add(borderInstrumentName);
		borderInstrument = new JButton("...");
		borderInstrument.setSize(20, 20);
		p.add(borderInstrument);
		midiWidgetsPanel.add(p);

		borderVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultBorderVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(borderVolume);
		borderLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.borderPlayLength, 0, 0, 1000, 10);
		midiWidgetsPanel.add(borderLength);

		borderInstrument.addActionListener(this);
		
		borderLength.addAdjustmentListener(this);
		borderVolume.addAdjustmentListener(this);
		useBorderSound.addItemListener(this);


		// row 4: background
		useBackgroundSound = new JCheckBox("", AudioParametersCommon.soundForBackground);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(useBackgroundSound, BorderLayout.WEST);
		p.add(new JLabel("Background"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		backgroundInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.backgroundInstrument].getName());
		p.add(backgroundInstrumentName);
		backgroundInstrument = new JButton("...");
		backgroundInstrument.setSize(20, 20);
		p.add(backgroundInstrument);
		midiWidgetsPanel.add(p);

		backgroundVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultBackgroundVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(backgroundVolume);
		backgroundLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.backgroundPlayLength, 0, 0, 4000, 50);
		midiWidgetsPanel.add(backgroundLength);

		backgroundInstrument.addActionListener(this);

		backgroundLength.addAdjustmentListener(this);
		backgroundVolume.addAdjustmentListener(this);
		useBackgroundSound.addItemListener(this);



		// row 5: anchor
		useAnchorSound = new JCheckBox("", AudioParametersCommon.soundForAnchor);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(useAnchorSound, BorderLayout.WEST);
		p.add(new JLabel("Tick mark"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		anchorInstrumentName = new JLabel(core.getMidiServer()
				.getInstruments()[AudioParametersMidi.anchorInstrument].getName());
		p.add(anchorInstrumentName);
		anchorInstrument = new JButton("...");
		anchorInstrument.setSize(new Dimension(20, 20));
		p.add(anchorInstrument);
		midiWidgetsPanel.add(p);

		anchorVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultAnchorVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(anchorVolume);
		anchorLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.anchorPlayLength, 0, 0, 1000, 10);
		midiWidgetsPanel.add(anchorLength);

		anchorInstrument.addActionListener(this);
		anchorLength.addAdjustmentListener(this);
		anchorVolume.addAdjustmentListener(this);
		useAnchorSound.addItemListener(this);

		// row 6: end
		cb = new JCheckBox("", true);
		cb.setEnabled(false);
		p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(cb, BorderLayout.WEST);
		p.add(new JLabel("End"), BorderLayout.CENTER);
		midiWidgetsPanel.add(p);

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
		endInstrumentName = new JLabel(core.getMidiServer().getInstruments()[AudioParametersMidi.endInstrument]
				.getName());
		p.add(endInstrumentName);
		endInstrument = new JButton("...");
		endInstrument.setSize(20, 20);
		p.add(endInstrument);
		midiWidgetsPanel.add(p);

		endVolume = new ScrollbarWithLabels(null,
				AudioParametersMidi.defaultEndVol, 0, 0, 127, 1);
		midiWidgetsPanel.add(endVolume);
		endLength = new ScrollbarWithLabels(null,
				AudioParametersCommon.endPlayLength, 0, 0, 4000, 50);
		midiWidgetsPanel.add(endLength);

		endInstrument.addActionListener(this);

		endLength.addAdjustmentListener(this);
		endVolume.addAdjustmentListener(this);
		

	}


}
