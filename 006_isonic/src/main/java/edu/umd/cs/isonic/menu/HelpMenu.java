/*
 * Builds the Help menu from actions looked up by name in the input device listener's action map,
 * so the menu items run the same Action objects that are stored under those names.
 */
package edu.umd.cs.isonic.menu;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.widget.MMMenu;
import edu.umd.cs.isonic.widget.MMMenuItem;

import javax.swing.ActionMap;

/**
 * The Help menu: the spoken user manual and the About box.
 */
public class HelpMenu extends MMMenu {

	public HelpMenu(MMStatCore core) {
		super(core.getSpeechServer(), "Help", ", menu opened. use up and down arrow keys to select a menu item");
		ActionMap actionMap = core.getInputDeviceListener().getActionMap();
		add(new MMMenuItem(core.getSpeechServer(), actionMap.get("help"), "F1"));
		add(new MMMenuItem(core.getSpeechServer(), actionMap.get("aboutiSonic"), null));
	}
}
