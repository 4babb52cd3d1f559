/*
 * Swing menu item that reads itself aloud through a SpeechServer when it becomes highlighted. Each
 * constructor stores the server, the spoken name and the accelerator text, then registers the item
 * as its own change listener. stateChanged watches the model's armed flag and calls speakMenuItem
 * on each false-to-true change, which builds the spoken hint from the name, the action's short
 * description and the accelerator.
 */
package edu.umd.cs.isonic.widget;

import edu.umd.cs.isonic.audioserver.SpeechServer;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MMMenuItem extends JMenuItem implements ChangeListener {
	private SpeechServer server = null;
	private String name = null;
	/**
	 * Null or blank means no accelerator; otherwise it is appended to the label, so "Open" with
	 * "Ctrl-O" shows "Open(Ctrl-O)".
	 */
	private String menuItemAccelerateKeyStr = null;
	/**
	 * Armed state seen at the previous change event, needed to detect the moment the item becomes
	 * armed.
	 */
	private boolean wasArmed = false;

	public MMMenuItem(SpeechServer server, String name, String accelerateKeyStr) {
		super(name);
		if (accelerateKeyStr != null && !accelerateKeyStr.trim().equals("")) {
			this.setText(name + "(" + accelerateKeyStr + ")");
		}
		this.server = server;
		this.name = name;
		menuItemAccelerateKeyStr = accelerateKeyStr;
		this.addChangeListener(this);
	}

	public MMMenuItem(SpeechServer server, String name, Action action, String accelerateKeyStr) {
		super(action);
		if(accelerateKeyStr != null && !accelerateKeyStr.trim().equals("")){
			this.setText(name + "(" + accelerateKeyStr + ")");
		}else{
			// Replaces the action's own label, so the given name is shown even without an
			// accelerator.
			this.setText(name);
		}
		this.server = server;
		this.name = name;
		menuItemAccelerateKeyStr = accelerateKeyStr;
		this.addChangeListener(this);
	}

	public MMMenuItem(SpeechServer server, Action action, String accelerateKeyStr) {
		super(action);
		if (accelerateKeyStr != null && !accelerateKeyStr.trim().equals("")) {
			this.setText(action.getValue(Action.NAME) + "(" + accelerateKeyStr + ")");
		}
		this.server = server;
		this.name = (String) (action.getValue(Action.NAME));
		menuItemAccelerateKeyStr = accelerateKeyStr;
		this.addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e) {
		// the armed state follows the highlighted menu item,
		// much like focus on a button.
		boolean armed = getModel().isArmed();
		if (armed && !wasArmed && this.isShowing()) {
			// stateChanged fires for many model changes, so speech happens only when the item
			// becomes armed and only for an item actually on screen.
			speakMenuItem();
		}
		// Updated on every event so leaving and returning to the item speaks it again.
		wasArmed = armed;
	}

	private void speakMenuItem() {
		// if there is a short description, speak it
		String hint = new String(". " + name);
		Action action = this.getAction();
		// Items built without an Action have no description, so only the name and accelerator are
		// spoken.
		String tooltipText = action == null ? null : (String) action.getValue(Action.SHORT_DESCRIPTION);
		if (tooltipText != null && !tooltipText.trim().equals("")) {
			hint = hint + ". . . Is used to " + tooltipText;
		}
		if (menuItemAccelerateKeyStr != null && !menuItemAccelerateKeyStr.trim().equals("")) {
			hint = hint + ". It can be activated by pressing key, Enter , now, or pressing key , " + menuItemAccelerateKeyStr + " , after returning from the menu";
		}
		// With no server the hint is built but not spoken.
		if (server != null)
			server.speak(hint);
	}

}
