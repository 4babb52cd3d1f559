/*
 * Builds the spoken menu bar for the scatterplot view. The constructor reads the speech server and
 * the scatterplot's action map from the MMScatterplot. It then adds the menus to one JMenuBar in
 * left-to-right order: hints, data view, absolute and relative navigation, zoom, more actions,
 * information level, an optional options menu, help and exit. Most items wrap an Action fetched by
 * name plus a text naming its key, so those actions must already be in the maps when this object
 * is built. getMenuBar then hands out the finished bar.
 */
package edu.umd.cs.isonic.mmscatterplot;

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

public class MMScatterplotMenu {
    private JMenuBar menuBar; 
    private ExitMenu exitMenu; 
    private MMScatterplot mmPlot; 
    
    public MMScatterplotMenu(MMScatterplot mmPlot) {
        this.mmPlot = mmPlot; 
        
        // The same speech server is handed to every custom menu and item below, so all of them
        // speak through one server.
        SpeechServer speechServer =
            this.mmPlot.getMMStatCore().getSpeechServer(); 
        // Most items look up their Action in this map by string key, and ActionMap.get returns
        // null for a name it lacks. Each key here must therefore match the name the scatterplot
        // registered; the Action object is captured now, at construction.
        ActionMap mmPlotActionMap = this.mmPlot.getInputDeviceToAisa()
                .getActionMap(); 
        
        menuBar = new JMenuBar(); 
        
        menuBar.add(new HintMenu(this.mmPlot.getMMStatCore())); 
        
        MMMenu switchAOMenu = new MMMenu(speechServer, "Data View",
                ", menu opened. use up and down arrow keys to select a menu item"); 
        menuBar.add(switchAOMenu); 
        
        // Unlike the other items, this one takes its action from the core's input device listener
        // map rather than the scatterplot's map, and it is given its label text explicitly.
        MMMenuItem switchAOMenuItem = new MMMenuItem(speechServer,
                "Switch to map", this.mmPlot.getMMStatCore().
                getInputDeviceListener().getActionMap().
                get("switchAbstractObject"), "TAB"); 
        switchAOMenu.add(switchAOMenuItem); 
        
        MMMenu absoluteNavigateMenu = new MMMenu(speechServer,
                "Absolute Navigation",
                ", menu opened. use up and down arrow keys to select a menu item"); 
        menuBar.add(absoluteNavigateMenu); 
        // The 0 key item is added alone, before the separator, so it stands apart from the 1 to 9
        // items added below.
        MMMenuItem menuItem = new MMMenuItem(speechServer,
                mmPlotActionMap.get("playRange0"), "0, on number pad"); 
        absoluteNavigateMenu.add(menuItem);
        absoluteNavigateMenu.addSeparator();
        // Builds the keys playRange1 to playRange9 by appending the loop counter; for example i =
        // 3 looks up playRange3 and labels it 3, on number pad.
        for (int i = 1; i <= 9; i++) {
            menuItem = new MMMenuItem(speechServer,
                    mmPlotActionMap.get(new StringBuffer("playRange").
                    append(i).toString()), new StringBuffer(String.
                    valueOf(i)).append(", on number pad").toString()); 
            absoluteNavigateMenu.add(menuItem); 
        }
        
        MMMenu relativeNavigateMenu = new MMMenu(speechServer,
                "Relative Navigation",
                ", menu opened. use up and down arrow keys to select a menu item"); 
        menuBar.add(relativeNavigateMenu); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "navigateToCellLeft"), "Left"); 
        relativeNavigateMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "navigateToCellRight"), "Right"); 
        relativeNavigateMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "navigateToCellUp"), "Up"); 
        relativeNavigateMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "navigateToCellDown"), "Down"); 
        relativeNavigateMenu.add(menuItem); 
        relativeNavigateMenu.addSeparator(); 
        MMMenu zoomMenu = new MMMenu(speechServer,
                "Zoom",
                ", menu opened. use up and down arrow keys to select a menu item"); 
        menuBar.add(zoomMenu); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "zoomInRecentCell"), "Enter"); 
        zoomMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "zoomOut"), "Escape"); 
        zoomMenu.add(menuItem); 
        zoomMenu.addSeparator(); 
        // Same pattern for zoom targets: i = 5 fetches zoomIn5 and shows Ctrl+5 as its key text.
        for (int i = 1; i <= 9; i++) {
            menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                    new StringBuffer("zoomIn").append(i).toString()),
                    new StringBuffer("Ctrl+").append(i).
                    toString()); 
            zoomMenu.add(menuItem); 
        }
        
        MMMenu otherActionMenu = new MMMenu(speechServer, "More Actions", 
                ", menu opened. use up and down arrow keys to select a menu item"); 
        menuBar.add(otherActionMenu); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "detail"), "Space"); 
        otherActionMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "toggleLock"), "L"); 
        otherActionMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "clearAllLocks"), "Ctrl+L"); 
        otherActionMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "switchRegionSet"), "A"); 
        otherActionMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "situate"), "I"); 
        otherActionMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "switchSweepOrder"), "*"); 
        otherActionMenu.add(menuItem); 
        
        // Declared as JMenu, but the object is an MMMenu like the others, so it gets the same
        // spoken opening text.
        JMenu informationLevelMenu = new MMMenu(speechServer,
                "Information Level",
                ", menu opened. use up and down arrow keys to select a menu item"); 
        menuBar.add(informationLevelMenu); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "increaseInfoLevel"), "+"); 
        informationLevelMenu.add(menuItem); 
        menuItem = new MMMenuItem(speechServer, mmPlotActionMap.get(
                "decreaseInfoLevel"), "-"); 
        informationLevelMenu.add(menuItem); 
        
        // The static flag is read once here; changing it after construction does not add or remove
        // the options menu on this bar.
        if (SysParameters.allowAdjustAudioOption) {
            MMMenu optionMenu = new OptionMenu(this.mmPlot.getMMStatCore()); 
            menuBar.add(optionMenu); 
        }
        
        MMMenu helpMenu = new HelpMenu(this.mmPlot.getMMStatCore()); 
        menuBar.add(helpMenu); 
        
        // Exit is added last, so it sits at the right end of the bar; setWindowToExit receives the
        // core and the window title string before the menu is added.
        exitMenu = new ExitMenu(this.mmPlot.getMMStatCore()); 
        exitMenu.setWindowToExit(this.mmPlot.getMMStatCore(), 
                "iSonic Window"); 
        menuBar.add(exitMenu); 
        
    }
    
    /**
     * Returns the single bar built by the constructor; every call gives the same instance.
     */
    public JMenuBar getMenuBar() {
        return menuBar; 
    }
    
}
