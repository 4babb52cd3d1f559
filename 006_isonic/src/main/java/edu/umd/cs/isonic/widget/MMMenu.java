package edu.umd.cs.isonic.widget;

import edu.umd.cs.isonic.audioserver.SpeechServer;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu that speaks its name and hint through the speech server whenever it is selected.
 */
public class MMMenu extends JMenu implements MenuListener {
	private SpeechServer server = null;
	private String name = null;
	private String hint = null;

	public MMMenu(SpeechServer server, String name, String hint) {
		super(name);
		this.server = server;
		this.name = name;
		this.hint = hint;
		this.addMenuListener(this);
	}

	public void menuSelected(MenuEvent e) {
		if (server != null)
			server.speak(name + (hint == null ? "" : hint));
	}

	public void menuDeselected(MenuEvent e) {}

	public void menuCanceled(MenuEvent e) {}
}
