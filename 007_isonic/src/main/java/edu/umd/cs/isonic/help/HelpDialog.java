/*
 * Opens a window whose content is a HelpPanel built from the core, and stops any help speech when
 * the window closes.
 */
package edu.umd.cs.isonic.help;

import edu.umd.cs.isonic.MMStatCore;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class HelpDialog extends JFrame {
  
private MMStatCore core;

HelpPanel help;

public HelpDialog(JFrame owner, boolean modal, MMStatCore core) {
  super("iSonic 0.5 - Online Help");
  this.core = core;


  help = new HelpPanel(this.core);
  setContentPane(help);

  // windowClosed fires only once the frame is disposed, not when it is merely hidden.
  this.addWindowListener(new WindowAdapter() {
  public void windowClosed(WindowEvent e) {
    help.stopPlayHelp();
  }
  });

}

 
}
