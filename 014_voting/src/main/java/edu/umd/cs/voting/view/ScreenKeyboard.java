/*
 * Shows a modal dialog with an on-screen QWERTY keyboard that builds a write-in name in a text
 * field. The letter, punctuation, Space and Back buttons all share actionPerformed, which appends
 * to the field or removes its last character. Record Write-In and Cancel have their own listeners,
 * and each of them closes the dialog. The constructor lays out every control with one reused
 * GridBagConstraints and then shows the dialog, which blocks until it is closed. Only accepting
 * passes the typed text on to the CandidateNode through setName.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.voting.Controller;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Creates a screen keyboard for navigational-based input.
 */
public class ScreenKeyboard extends JDialog implements ActionListener {

   /** Text field used for input.
    * @invariant text != null;
    */
   protected JTextField text;

   /** Button used to accept input.
    * @invariant acceptButton != null;
    */
   protected JButton acceptButton;

   /** Button used to cancel input.
    * @invariant cancelButton != null;
    */
   protected JButton cancelButton;
      
   /** Candidate to receive name of this input.
    */
   protected CandidateNode candidate;

   public ScreenKeyboard(final Controller controller, CandidateNode candidate) {
      // The dialog is modal with the controller as owner, so the setVisible(true) at the end of
      // this constructor blocks the caller until Record Write-In or Cancel closes it.
      super(controller, "Enter Write-In Candidate", true);

      this.candidate = candidate;

      // main passes no controller, so the default cursor is kept then.
      setCursor(controller == null ? null : controller.getCursor());
      
      Container contentPane = getContentPane();

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      contentPane.setLayout(gridbag);

      text = new JTextField();
      text.setCursor(controller == null ? null : controller.getCursor());

      // A name other than the placeholder "Write-In" (in any case) is put into the field, so the
      // voter can edit an earlier write-in; the placeholder, or a null candidate, leaves the field
      // empty.
      if ((candidate != null) &&
         !(candidate.candidate.getName().equalsIgnoreCase("Write-In"))) {
        text.setText(candidate.candidate.getName());
      }
      // Lay out the text field across the whole first row.
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      // The fill value stays on c and is never reset, so every later button is also stretched to
      // the full width of its grid column.
      c.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(text, c);
      contentPane.add(text);

      // gridwidth must go back to 1 here, because c still holds REMAINDER from the text field and
      // each key would otherwise take the rest of its row.
      c.gridwidth = 1;
      c.gridy = 1;
      c.gridwidth = 1;
      JButton button = new JButton("Q");
      button.addActionListener(this);
      // Row 1 holds Q through P in columns 0 to 9 and Back in column 10. Reusing c works because
      // setConstraints stores a copy taken at the time of the call, so later changes to c do not
      // move buttons already placed.
      c.gridx = 0;
      gridbag.setConstraints(button, c);
      contentPane.add(button);

      button = new JButton("W");
      button.addActionListener(this);
      c.gridx = 1;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("E");
      button.addActionListener(this);
      c.gridx = 2;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("R");
      button.addActionListener(this);
      c.gridx = 3;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("T");
      button.addActionListener(this);
      c.gridx = 4;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("Y");
      button.addActionListener(this);
      c.gridx = 5;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("U");
      button.addActionListener(this);
      c.gridx = 6;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("I");
      button.addActionListener(this);
      c.gridx = 7;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("O");
      button.addActionListener(this);
      c.gridx = 8;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("P");
      button.addActionListener(this);
      c.gridx = 9;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("Back");
      button.addActionListener(this);
      c.gridx = 10;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      // Row 2 starts one column to the right, with A in column 1 through L in column 9, giving the
      // staggered look of a physical keyboard, and the hyphen in column 10.
      c.gridy = 2;
      button = new JButton("A");
      button.addActionListener(this);
      c.gridx = 1;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("S");
      button.addActionListener(this);
      c.gridx = 2;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("D");
      button.addActionListener(this);
      c.gridx = 3;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("F");
      button.addActionListener(this);
      c.gridx = 4;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("G");
      button.addActionListener(this);
      c.gridx = 5;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("H");
      button.addActionListener(this);
      c.gridx = 6;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("J");
      button.addActionListener(this);
      c.gridx = 7;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("K");
      button.addActionListener(this);
      c.gridx = 8;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("L");
      button.addActionListener(this);
      c.gridx = 9;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("-");
      button.addActionListener(this);
      c.gridx = 10;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      // Row 3 runs Z to M in columns 2 to 8 and leaves column 9 empty, so the period lines up with
      // Back and the hyphen in column 10.
      c.gridy = 3;
      button = new JButton("Z");
      button.addActionListener(this);
      c.gridx = 2;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("X");
      button.addActionListener(this);
      c.gridx = 3;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("C");
      button.addActionListener(this);
      c.gridx = 4;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("V");
      button.addActionListener(this);
      c.gridx = 5;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("B");
      button.addActionListener(this);
      c.gridx = 6;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("N");
      button.addActionListener(this);
      c.gridx = 7;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton("M");
      button.addActionListener(this);
      c.gridx = 8;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      button = new JButton(".");
      button.addActionListener(this);
      c.gridx = 10;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      c.gridy = 4;
      button = new JButton("Space");
      button.addActionListener(this);
      c.gridx = 2;
      // Spanning seven columns from column 2 puts Space under Z through M.
      c.gridwidth = 7;
      gridbag.setConstraints(button, c);
      contentPane.add(button);
      
      c.gridy = 5;
      // The empty label forms a spacer row between the keys and the two closing buttons.
      JLabel label = new JLabel("");
      c.gridx = 0;
      c.gridwidth = 10;
      gridbag.setConstraints(label, c);
      contentPane.add(label);
      
      c.gridy = 6;
      c.gridwidth = 5;
      acceptButton = new JButton("Record Write-In");
      c.gridx = 1;
      c.gridwidth = 4;
      gridbag.setConstraints(acceptButton, c);

      acceptButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();

            // Without a candidate, as when started from main, the typed text is simply dropped.
            if (ScreenKeyboard.this.candidate != null) {
              ScreenKeyboard.this.candidate.setName(text.getText());
            }
         }
      });
      contentPane.add(acceptButton);

      cancelButton = new JButton("Cancel");
      c.gridx = 6;
      c.gridwidth = 4;
      gridbag.setConstraints(cancelButton, c);

      // Cancel closes without calling setName, so the candidate keeps the name it had before the
      // dialog opened.
      cancelButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();
         }
      });
      contentPane.add(cancelButton);


      // pack sizes the dialog to the grid's preferred size and must run before
      // setLocationRelativeTo, so that the placement uses the final size.
      pack();

      setLocationRelativeTo(controller);
      validate();
      // This call returns only after one of the two closing buttons runs, so a caller can read the
      // candidate's name right after constructing the keyboard.
      setVisible(true);
   }
   
   public void actionPerformed(ActionEvent e) {
      // Only the keyboard buttons register this listener, so the source is always a JButton whose
      // label says which key was pressed.
      JButton source = (JButton)e.getSource();
      
      if (source.getText().equals("Back")) {
         // An empty field beeps instead of trimming, since substring would otherwise get an end
         // index of minus one.
         if (text.getText().length() == 0) {
            Toolkit.getDefaultToolkit().beep();
         } else {
            // Drops the last character, so "SMITH" becomes "SMIT".
            text.setText(text.getText().substring(0, text.getText().length()-1));
         }
      } else if (source.getText().equals("Space")) {
         text.setText(text.getText() + " "); 
      } else {
         // Every other key appends its own label, so "-" and "." add punctuation and letters
         // always come out upper case.
         text.setText(text.getText() + source.getText());
      }
   }
   
   /** Tests this dialog by putting it up for user interaction.
    */
   public static void main(final String[] args) {
      // With a null controller the dialog keeps the default cursor and is centred on the screen.
      new LowVisionMetalLookAndFeel(new ScreenKeyboard(null, null));
   }
}
