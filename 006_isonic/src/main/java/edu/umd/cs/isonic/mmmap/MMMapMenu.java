/*
 * Builds the menu bar that the map installs while it has focus. Each menu gets the speech server,
 * a title and an opening hint. Each item is built from an action found by name in the map's
 * input-translator action map, together with a label naming its key. Menus are added left to
 * right: hint, data view, absolute and relative navigation, zoom, more actions, information level,
 * optional audio options, help and exit.
 */
package edu.umd.cs.isonic.mmmap;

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

public class MMMapMenu {
    /**
     * Built once in the constructor and returned by getMenuBar for the core window.
     */
    private JMenuBar menuBar;

    /**
     * Kept after construction and bound to the core window before it is added.
     */
    private ExitMenu exitMenu;

    private MMMap mmMap;

    public MMMapMenu(MMMap mmMap) {
        this.mmMap = mmMap;
        // Both lookups go through mmMap, so its core and input translator must already be set when
        // this runs.
        SpeechServer speechServer = this.mmMap.getMMStatCore().getSpeechServer();
        ActionMap mmMapActionMap = this.mmMap.getInputDeviceToAisa().getActionMap();

        menuBar = new JMenuBar();

        //
        // iSonic->Hint
        //
        menuBar.add(new HintMenu(mmMap.getMMStatCore()));

        //
        // DataView
        //
        MMMenu switchAOMenu = new MMMenu(speechServer, "Data View",
                ", menu opened. use up and down arrow "+
                "keys to select a menu item");
        menuBar.add(switchAOMenu);
        // This one action is looked up in the core input listener's action map, not the map's,
        // because switching the data view lies outside the map.
        MMMenuItem switchAOMenuItem = new MMMenuItem(speechServer,
                "Switch to table",
                this.mmMap.getMMStatCore().getInputDeviceListener().
                getActionMap().get("switchAbstractObject"), "TAB");
        switchAOMenu.add(switchAOMenuItem);

        //
        // iSonic->AbsoluteNavigate
        //
        MMMenu absoluteNavigateMenu = new MMMenu(speechServer,
                "Absolute Navigation",
                ", menu opened. use up and down arrow "+
                "keys to select a menu item");
        menuBar.add(absoluteNavigateMenu);

        // Range 0 stands alone before a separator. Names and labels for ranges 1 to 9 come from
        // the loop index, so i = 3 gives action "playMapRange3" labelled "3, on number pad".
        MMMenuItem menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("playMapRange0"), "0, on number pad");
        absoluteNavigateMenu.add(menuItem);
        absoluteNavigateMenu.addSeparator();
        for (int i = 1; i <= 9; i++) {
            menuItem = new MMMenuItem(speechServer,
                    mmMapActionMap.get("playMapRange"+i),
                    i+", on number pad");
            absoluteNavigateMenu.add(menuItem);
        }

        //
        // iSonic->RelativeNavigate
        //
        MMMenu relativeNavigateMenu = new MMMenu(speechServer,
                "Relative Navigation",
                ", menu opened. use up and down arrow "+
                "keys to select a menu item");
        menuBar.add(relativeNavigateMenu);
        // The four arrow directions come first; next and previous follow after a separator.
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("navigateToRegionLeft"), "Left");
        relativeNavigateMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("navigateToRegionRight"), "Right");
        relativeNavigateMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("navigateToRegionUp"), "Up");
        relativeNavigateMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("navigateToRegionDown"), "Down");
        relativeNavigateMenu.add(menuItem);
        relativeNavigateMenu.addSeparator();
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("navigateToRegionNext"), "N");
        relativeNavigateMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("navigateToRegionPrev"), "P");
        relativeNavigateMenu.add(menuItem);

        //
        // iSonic->Zoom
        //
        MMMenu zoomMenu = new MMMenu(speechServer, "Zoom",
                ", menu opened. use up and down arrow "+
                "keys to select a menu item");
        menuBar.add(zoomMenu);
        // Enter and Escape zoom in on the recent region and zoom out. After the separator, i from
        // 1 to 9 gives "zoomIn1" to "zoomIn9", labelled "Ctrl+1" to "Ctrl+9".
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("zoomInRecentRegion"), "Enter");
        zoomMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("zoomOut"), "Escape");
        zoomMenu.add(menuItem);
        zoomMenu.addSeparator();
        for (int i = 1; i <= 9; i++) {
            menuItem = new MMMenuItem(speechServer,
                    mmMapActionMap.get("zoomIn"+i),
                    "Ctrl+"+i);
            zoomMenu.add(menuItem);
        }

        //
        // iSonic->OtherActions
        //
        MMMenu otherActionMenu = new MMMenu(speechServer,
                "More Actions",
                ", menu opened. use up and down arrow "+
                "keys to select a menu item");
        menuBar.add(otherActionMenu);
        // Labels are text only; the real key bindings come from the translator's input map, which
        // MMMap installs on the visual map.
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("detail"),
                "Space");
        otherActionMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("toggleLock"),
                "L");
        otherActionMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("clearAllLocks"),
                "Ctrl+L");
        otherActionMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("switchRegionSet"),
                "A");
        otherActionMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("filter"),
                "F");
        otherActionMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("situate"),
                "I");
        otherActionMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("switchSweepOrder"),
                "*");
        otherActionMenu.add(menuItem);

        //
        // iSonic->InformationLevel
        //
        JMenu informationLevelMenu = new MMMenu(speechServer,
                "Information Level",
                ", menu opened. use up and down arrow "+
                "keys to select a menu item");
        // Held as JMenu though built as MMMenu; only JMenu methods are called on it.
        menuBar.add(informationLevelMenu);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("increaseInfoLevel"), "+");
        informationLevelMenu.add(menuItem);
        menuItem = new MMMenuItem(speechServer,
                mmMapActionMap.get("decreaseInfoLevel"), "-");
        informationLevelMenu.add(menuItem);

        // iSonic->option
        if (SysParameters.allowAdjustAudioOption) {
            // The audio options menu is added only when the system parameters allow adjusting
            // audio options.
            MMMenu optionMenu = new OptionMenu(this.mmMap.getMMStatCore());
            menuBar.add(optionMenu);
        }

        // iSonic->help
        MMMenu helpMenu = new HelpMenu(this.mmMap.getMMStatCore());
        menuBar.add(helpMenu);

        // iSonic-->exit
        exitMenu = new ExitMenu(this.mmMap.getMMStatCore());
        // Binds exit to the core window under the given title.
        exitMenu.setWindowToExit(this.mmMap.getMMStatCore(), "iSonic Window");
        menuBar.add(exitMenu);
    }

    /**
     * Returns the same bar on every call; MMMap sets it on the core on focus gain when menus are
     * shown.
     */
    public JMenuBar getMenuBar() {
        return menuBar;
    }
}
