/*
 * Builds the menu bar for the slider filter window: a Hint menu, a Current Slider menu, an All
 * Sliders menu, then Option, Help and Exit menus, added left to right in that order. The slider
 * menu items hold no behaviour of their own. Each one looks up a named Action in the ActionMap
 * owned by the FilterControls' input-device mapper, so every key used here must match a name
 * registered there. The key label given to each item is only a string passed to MMMenuItem and is
 * separate from the real bindings in the InputMap, so changing a binding means editing both
 * places. Callers fetch the bar with getMenuBar and can hand a window to the Exit menu through
 * setWindowToClose.
 */
package edu.umd.cs.isonic.filter;

import edu.umd.cs.isonic.audioserver.SpeechServer;
import edu.umd.cs.isonic.menu.ExitMenu;
import edu.umd.cs.isonic.menu.HelpMenu;
import edu.umd.cs.isonic.menu.HintMenu;
import edu.umd.cs.isonic.menu.OptionMenu;
import edu.umd.cs.isonic.widget.MMMenu;
import edu.umd.cs.isonic.widget.MMMenuItem;

import java.awt.Window;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class FilterControlsMenu {
  private JMenuBar menuBar;
  private FilterControls filterControls;
  private Window windowToClose;

  private ExitMenu exitMenu;

  /**
   * Requires filterControls to already have its MMStatCore and its input-device mapper, because
   * both the speech server and the action map are read from them before any menu is built.
   */
  public FilterControlsMenu(FilterControls filterControls) {
    this.filterControls = filterControls;
    SpeechServer speechServer = this.filterControls.getMMStatCore().getSpeechServer();
    // ActionMap.get also searches the parent map set in InputDeviceToActionFilterControls, and
    // returns null when no map in that chain has the key.
    ActionMap actionMap = this.filterControls.getInputDeviceToAction().getActionMap();

    //Create the menu bar.
    menuBar = new JMenuBar();

    //Build the Hint menu
    menuBar.add(new HintMenu(this.filterControls.getMMStatCore()));

    //Create "Current Slider" menu of menuBar.    
    MMMenu currSliderMenu = new MMMenu(speechServer, "Current Slider", ", menu opened. use up and down arrow keys to select a menu item");
    menuBar.add(currSliderMenu);      
    MMMenuItem menuItem;


    // increase / decrease
    menuItem = new MMMenuItem(speechServer, actionMap.get("increase"), "Up");    
    currSliderMenu.add(menuItem);

    menuItem = new MMMenuItem(speechServer, actionMap.get("decrease"), "Down");
    currSliderMenu.add(menuItem);
  
  
    // set to min / set to max
    menuItem = new MMMenuItem(speechServer, actionMap.get("setCurrSliderCurrThumbToMin"), "Ctrl+Down");    
    currSliderMenu.add(menuItem);

    menuItem = new MMMenuItem(speechServer, actionMap.get("setCurrSliderCurrThumbToMax"), "Ctrl+Up");    
    currSliderMenu.add(menuItem);

    currSliderMenu.addSeparator();
    
    // play current slider information
    menuItem = new MMMenuItem(speechServer, actionMap.get("playCurrSliderInfo"), "Space");   // no modifier 
    currSliderMenu.add(menuItem); 

    // switch current slider thumb
    menuItem = new MMMenuItem(speechServer, actionMap.get("switchCurrSliderThumb"), "A");   // no modifier 
    currSliderMenu.add(menuItem); 

    // change current slider unit
    menuItem = new MMMenuItem(speechServer, actionMap.get("switchCurrSliderChangeUnit"), "U"); 
    currSliderMenu.add(menuItem);

    // reset current slider
    menuItem = new MMMenuItem(speechServer, actionMap.get("resetCurrSlider"), "R"); 
    currSliderMenu.add(menuItem);


    // all sliders menu
    MMMenu allSlidersMenu = new MMMenu(speechServer, "All Sliders", ", menu opened. use up and down arrow keys to select a menu item");
    menuBar.add(allSlidersMenu);   

    // go to next / previous / first / last slider
    menuItem = new MMMenuItem(speechServer, actionMap.get("goToSliderNext"), "Right");  // no modifier
    allSlidersMenu.add(menuItem);
 
    menuItem = new MMMenuItem(speechServer, actionMap.get("goToSliderPrev"), "Left");   // no modifier
    allSlidersMenu.add(menuItem);

    menuItem = new MMMenuItem(speechServer, actionMap.get("goToSliderFirst"), "Home");  // no modifier
    allSlidersMenu.add(menuItem);

    menuItem = new MMMenuItem(speechServer, actionMap.get("goToSliderLast"), "End");   // no modifier
    allSlidersMenu.add(menuItem);

    allSlidersMenu.addSeparator();

    // reset all sliders
    menuItem = new MMMenuItem(speechServer, actionMap.get("resetAllSliders"), "Ctrl+R"); 
    allSlidersMenu.add(menuItem);


    //Build the Option menu
    MMMenu optionMenu = new OptionMenu(this.filterControls.getMMStatCore());
    menuBar.add(optionMenu);


    //Build the Help menu
    JMenu helpMenu = new HelpMenu(this.filterControls.getMMStatCore());
    menuBar.add(helpMenu);

    
    //Build the Exit menu
    exitMenu = new ExitMenu(this.filterControls.getMMStatCore());
    menuBar.add(exitMenu); 
  }

  public JMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * Delegates to the Exit menu created in the constructor, so the window and name given here are
   * what that menu acts on.
   */
  public void setWindowToClose(Window window, String windowName) {
    exitMenu.setWindowToExit(window, windowName);
  }
}
