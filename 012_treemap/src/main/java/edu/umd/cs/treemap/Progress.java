/*
 * Shows a dialog with two text lines, a progress bar and, when asked for, a Cancel button; the
 * constructor builds it and makes it visible. Callers then drive it through the setters. Each text
 * and value setter repaints the panel with paintImmediately, so updates appear even while the
 * caller keeps the event thread busy. Cancel only sets the interrupted flag on the shared model,
 * so the running work has to check that flag itself.
 */
package edu.umd.cs.treemap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class Progress extends JDialog {

  JProgressBar progress;
  JPanel panel;
  JLabel label1;
  JLabel label2;
  JButton cancel;
  TreemapModel model;

  public Progress (JFrame tmProgram, TreemapModel model, String title,
                   boolean cancelOption) {
    super (tmProgram, title);
    this.model = model;
    panel = new JPanel ();
    // Place panel in DialogBox
    getContentPane ().setLayout (new BorderLayout ());
    getContentPane ().add (panel);

    // The panel is half the screen wide and a sixth of it high. For example, 1920x1080 gives
    // 960x180, and the dialog is placed at (480, 360).
    int width = (int)Toolkit.getDefaultToolkit ().getScreenSize ().getWidth ()/2;
    int height = (int)Toolkit.getDefaultToolkit ().getScreenSize ().getHeight ()/6;
    int  xCoordinate = width/2,
         yCoordinate = height*2;

    // Without Cancel the height drops to three quarters, so 180 becomes 135, cast back to int. The
    // location has already been computed and does not change.
    if (!cancelOption)  height *= .75;

    Dimension treemapSize = new Dimension (width, height);
    panel.setPreferredSize (treemapSize);
    panel.setMinimumSize (treemapSize);
    setLocation (xCoordinate, yCoordinate);

    GridBagLayout gridbag = new GridBagLayout ();
    GridBagConstraints c = new GridBagConstraints ();
    panel.setLayout (gridbag);

    label1 = new JLabel (" ");
    label1.setForeground (Color.black);


    label2 = new JLabel (" ");
    label2.setForeground (Color.black);

    progress = new JProgressBar ();
    progress.setValue (0);
    cancel = new JButton ("Cancel");
    cancel.addActionListener (new ButtonListener());
    cancel.setMnemonic('C');

    // Add components to the panel
    c.weightx = 1.0;
    // REMAINDER ends the row after each component, so the labels, bar and button stack vertically.
    c.gridwidth = GridBagConstraints.REMAINDER; // End row
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets (5, 0, 5, 0);
    // setConstraints stores a copy of c, so c can be changed for the later components without
    // affecting these.
    gridbag.setConstraints (label1, c);
    gridbag.setConstraints (label2, c);

    c.insets = new Insets (10, 0, 0, 0);
    c.fill = GridBagConstraints.BOTH;
    c.ipady = 10;
    gridbag.setConstraints (progress, c);
    // weighty lets the Cancel row take any extra height, and fill NONE keeps the button at its
    // natural size.
    c.weighty = 1.0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.ipady = 10;
    gridbag.setConstraints (cancel, c);

    panel.add (label1);
    panel.add (label2);
    panel.add (progress);
    if (cancelOption) {
      panel.add (cancel);
      cancel.requestFocus();
    }
    // pack sizes the dialog from the panel's preferred size before it is shown.
    pack ();
    setVisible (true);
  }

  // Sets the label to string.
  public void setLabel (String s) {
    label1.setText (s);
    // The second line is blanked so text left by an earlier two-line call does not linger.
    label2.setText (" ");
    panel.paintImmediately(panel.getBounds());
  }

  public void setLabel (String s1, String s2) {
    label1.setText (s1);
    label2.setText (s2);
    panel.paintImmediately(panel.getBounds());
  }

  public void setAuxLabel (String s2) {
    label2.setText (s2);
    panel.paintImmediately(panel.getBounds());
  }

  /**
   * The bar clamps the value to its current minimum and maximum, so set the range first.
   */
  public void setValue (int i) {
    progress.setValue (i);
    panel.paintImmediately(panel.getBounds());
  }

  public int getValue () {
    return progress.getValue ();
  }

  /**
   * Range changes do not repaint; the next setValue call shows them.
   */
  public void setMinimum (int i) {
    progress.setMinimum (i);
  }

  public void setMaximum (int i) {
    progress.setMaximum (i);
  }

  public int getMaximum () {
    return progress.getMaximum ();
  }

  public void setIndeterminate(boolean b) {
    progress.setIndeterminate(b);
    System.out.println(b);
  }

  /**
   * Runs on the event thread when Cancel is pressed and only flags the model.
   */
  class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      model.setInterrupted(true);
    }
  }
}
