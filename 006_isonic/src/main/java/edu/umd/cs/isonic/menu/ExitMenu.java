/*
 * Builds the Exit menu with one item, whose action closes whatever window setWindowToExit last
 * named; by default that is the main iSonic frame.
 */
package edu.umd.cs.isonic.menu;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.widget.MMMenu;
import edu.umd.cs.isonic.widget.MMMenuItem;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Exit menu: closes the window it is set to, and ends iSonic when that is the main window.
 */
public class ExitMenu extends MMMenu {
	private MMStatCore core;
	private Window window;
	private MMMenuItem item;

	public ExitMenu(MMStatCore core) {
		super(core.getSpeechServer(), "Exit", ", menu opened. use up and down arrow keys to select a menu item");
		this.core = core;
		this.window = core;
		item = new MMMenuItem(core.getSpeechServer(), "Exit", new ExitAction(), null);
		add(item);
	}

	/**
	 * Retargets the single item; for example, a window named Help gives the label Exit Help.
	 */
	public void setWindowToExit(Window window, String windowName) {
		this.window = window;
		item.setText("Exit " + windowName);
	}

	private class ExitAction extends AbstractAction {
		ExitAction() {
			putValue(SHORT_DESCRIPTION, "close this window");
		}

		public void actionPerformed(ActionEvent e) {
			// Closing the main frame ends the program at once; any other window is only disposed
			// and iSonic keeps running.
			if (window == core)
				System.exit(0);
			window.dispose();
		}
	}
}
