/*
 * Builds the menu bar for the table view, with one menu per group of table commands, and hands it
 * out through getMenuBar. The constructor reads the speech server and the input action map from
 * the given table. It wraps the stored actions as spoken menu items, each labelled with its key
 * name. The Hint, Option, Help and Exit menus are separate classes, each built from the table's
 * stat core.
 */
package edu.umd.cs.isonic.mmtable;

import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.audioserver.SpeechServer;
import edu.umd.cs.isonic.menu.ExitMenu;
import edu.umd.cs.isonic.menu.HelpMenu;
import edu.umd.cs.isonic.menu.HintMenu;
import edu.umd.cs.isonic.menu.OptionMenu;
import edu.umd.cs.isonic.widget.MMMenu;
import edu.umd.cs.isonic.widget.MMMenuItem;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MMTableMenu
{
	/**
	 * Built once in the constructor and never replaced, so each getMenuBar call returns the same
	 * bar.
	 */
	private JMenuBar menuBar;
	/**
	 * Kept as a field because, unlike the other menus, it needs setWindowToExit after
	 * construction.
	 */
	private ExitMenu exitMenu;
	private MMTable mmTable;
	
/*****************************************/
/*              constructor              */
/*****************************************/
	/**  constructor.
	 *
	 */
	public MMTableMenu(MMTable table)
	{
		// Stored first because every later lookup, from the speech server to the action map and
		// the stat core, goes through this table.
		mmTable = table;
		// get speech synthesis server
		SpeechServer speakServer = mmTable.getMMStatCore().getSpeechServer();
		// get the action map
		ActionMap actionMap = mmTable.getInputDeviceToAisa().getActionMap();

		// create MenuBar, and menu
		menuBar = new JMenuBar();
		// Both variables are reused for every menu; each menu is added to the bar before its
		// items, and the bar keeps the reference after the variable moves on.
		MMMenu menu;
		MMMenuItem menuItem;

		// for Hint Menu
		HintMenu hintMenu = new HintMenu(mmTable.getMMStatCore());
		// The bar shows menus in the order they are added, so Hint comes first and Exit last.
		menuBar.add(hintMenu);

		// for Switch Abstract Object Menu
		menu = new MMMenu(speakServer,"Data View",", menu opened. use up and down arrow keys to select a menu item");
		menuBar.add(menu);
		// Unlike the other items, this one takes its action from the stat core's input listener
		// map, not the table's, and passes an explicit label.
		menuItem = new MMMenuItem(speakServer,"Switch to scatterplot",mmTable.getMMStatCore().getInputDeviceListener().getActionMap().get("switchAbstractObject"),"TAB");
		menu.add(menuItem);
		
		// the Absolute Navigation Menu
		menu = new MMMenu(speakServer,"Absolute Navigation",", menu opened. use up and down arrow keys to select a menu item");
		menuBar.add(menu);
		// Items built from a map action pass no label of their own; the last argument is the key
		// name shown for the item.
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToFirst"),"HOME");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToLast"),"END");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToTop"),"Ctrl+HOME");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToBottom"),"Ctrl+END");
		menu.add(menuItem);
		// The same navigationUnit action object also appears in the Relative Navigation menu, so
		// both items trigger one shared action.
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigationUnit"),"M");
		menu.add(menuItem);

		// the Relative Navigation Menu
		menu = new MMMenu(speakServer,"Relative Navigation",", menu opened. use up and down arrow keys to select a menu item");
		menuBar.add(menu);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToLeft"),"Left");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToRight"),"Right");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToUp"),"Up");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigateToDown"),"Down");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("navigationUnit"),"M");
		menu.add(menuItem);

		// the Sort Menu
		menu = new MMMenu(speakServer,"Sort",", menu opened. use up and down arrow keys to select a menu item");
		menuBar.add(menu);
		menuItem = new MMMenuItem(speakServer,actionMap.get("sortCurrColumn"),"O");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("addSortCurrColumn"),"Shift+O");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("cancelAllSortings"),"Ctrl+O");
		menu.add(menuItem);

		// the more actions menu
		menu = new MMMenu(speakServer,"More Actions",", menu opened. use up and down arrow keys to select a menu item");
		menuBar.add(menu);
		menuItem = new MMMenuItem(speakServer,actionMap.get("detail"),"Space");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("toggleLock"),"L");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("clearAllLocks"),"Ctrl+L");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("switchRegionSet"),"A");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("selectAttr"),"Shift+L");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("filter"),"F");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("situate"),"I");
		menu.add(menuItem);

		// information level menu
		menu = new MMMenu(speakServer,"Information Level",", menu opened. use up and down arrow keys to select a menu item");
		menuBar.add(menu);
		menuItem = new MMMenuItem(speakServer,actionMap.get("increaseInfoLevel"),"+");
		menu.add(menuItem);
		menuItem = new MMMenuItem(speakServer,actionMap.get("decreaseInfoLevel"),"-");
		menu.add(menuItem);

		// Option Menu
		if (SysParameters.allowAdjustAudioOption) {
			OptionMenu optionMenu = new OptionMenu(mmTable.getMMStatCore());
			menuBar.add(optionMenu);
		}
		
		// Help Menu
		JMenu helpMenu = new HelpMenu(mmTable.getMMStatCore());
		menuBar.add(helpMenu);
		
		// Exit Menu
		exitMenu = new ExitMenu(mmTable.getMMStatCore());
		// Tells the exit menu which window to close, given the stat core and a window title.
		exitMenu.setWindowToExit(mmTable.getMMStatCore(),"iSonic Window");
		menuBar.add(exitMenu);
	}
	
/*****************************************/
/*             public methods            */
/*****************************************/
	public JMenuBar getMenuBar()  { return menuBar; }
}
