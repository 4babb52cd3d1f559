/*
 * Builds the Option menu with one item: the action stored as audioOptions in the input device
 * listener's action map, shown with the Ctrl+G shortcut text.
 */
package edu.umd.cs.isonic.menu;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.widget.MMMenu;
import edu.umd.cs.isonic.widget.MMMenuItem;

/**
 * The Option menu: the audio options dialog.
 */
public class OptionMenu extends MMMenu {

	public OptionMenu(MMStatCore core) {
		super(core.getSpeechServer(), "Option", ", menu opened. use up and down arrow keys to select a menu item");
		add(new MMMenuItem(core.getSpeechServer(),
				core.getInputDeviceListener().getActionMap().get("audioOptions"), "Ctrl+G"));
	}
}
