/*
 * Handles keyboard input for the core and builds the core's action and input maps. Every key press
 * first calls changeToSounds(null, 0) on the core audio. After that, F10 stops the focused
 * component's auditory feedback, and Escape speaks "return from menu" unless the focus owner is a
 * VizMap or VizTable. Mouse events are ignored.
 */
package edu.umd.cs.isonic;

import edu.umd.cs.isonic.action.OpenAboutiSonicPanelAction;
import edu.umd.cs.isonic.action.OpenAudioOptionPanelAction;
import edu.umd.cs.isonic.action.OpenHelpPanelAction;
import edu.umd.cs.isonic.action.SwitchAbstractObjectAction;
import edu.umd.cs.isonic.audioserver.SpeechServer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * InputDeviceListenerCore listens to the mouse and key events of the core
 *    and provides its action and input maps.
 **/

public class InputDeviceListenerCore 
    implements MouseListener, KeyListener 
{
  private MMStatCore core;

  /**
   * The action map is built before the input map. The input map only stores action names, so the
   * two must agree.
   */
  public InputDeviceListenerCore(MMStatCore core) {
    super();
    this.core = core;
    createActionMap();
    createInputMap();
  }

  public ActionMap getActionMap() { return coreActionMap; }

  public InputMap getInputMap()   { return coreInputMap; }

  public void mouseEntered( MouseEvent event) {}

  public void mouseExited( MouseEvent event) {}

  public void mouseClicked( MouseEvent event) {}

  public void mousePressed( MouseEvent event) {}

  public void mouseReleased( MouseEvent event) {}

  /**
   * Runs for every key before the key code is examined, so F10 and Escape also pass through
   * changeToSounds first.
   */
  public void keyPressed( KeyEvent event) {
    core.getCoreAudio().changeToSounds( null, 0);

    if (event.getKeyCode() ==  KeyEvent.VK_F10 && core.getCurrentComponentInFocus() != null) {
      core.getCurrentComponentInFocus().stopCurrAuditoryFeedback();
    }

    else if( event.getKeyCode() ==  KeyEvent.VK_ESCAPE ){
      Component c = SwingUtilities.findFocusOwner( core );
      
      // Escape while a map or table view owns focus returns early, so nothing is spoken and no
      // delay is set.
      if ( c.getClass().getName().endsWith("mmmap.VizMap") || 
          c.getClass().getName().endsWith("mmtable.VizTable") )
        return ;
      
      // Only the delay call is guarded by this if. The spoken phrase's length is set as the focus
      // audio delay before speak is called, and speak runs even when no component is in focus.
      if (core.getCurrentComponentInFocus() != null)
      core.getCurrentComponentInFocus().
      setFocusAudioDelay( 
          SpeechServer.
          getSpeechLength("return from menu"));
      
      core.getSpeechServer().speak
      ("return from menu");
      
    }
  }

  public void keyReleased( KeyEvent event) {}

  public void keyTyped( KeyEvent event) {}

  // Different listeners that are used by different components

  private ActionMap coreActionMap;

  private InputMap coreInputMap;

  // Used by the core

  private void createActionMap() {   
    coreActionMap = new ActionMap();

    coreActionMap.put("audioOptions", 
        new OpenAudioOptionPanelAction("Audio Options", null, 
            "Configure audio feedback options", null, 
            core) );

    coreActionMap.put("aboutiSonic", 
        new OpenAboutiSonicPanelAction("About iSonic", null, 
            "Show general information about iSonic", null, 
            core) );
    
    coreActionMap.put("help", 
        new OpenHelpPanelAction(
            "How to use iSonic", 
            null, 
            "User manual", 
            null, 
            core) );
    
    coreActionMap.put("switchAbstractObject", 
        new SwitchAbstractObjectAction("Toggle table/map/scatterplot", 
            null, 
            "Switch between the views", 
            null, 
            core) );


  }

  /**
   * Ctrl+G, Tab and F1 map to names placed in the action map. "aboutiSonic" is registered there
   * but gets no key binding here.
   */
  private void createInputMap() {
    coreInputMap = new InputMap();

    coreInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_G,
        KeyEvent.CTRL_DOWN_MASK), "audioOptions");
    
    coreInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
        0), "switchAbstractObject");

    coreInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,
        0), "help");
  }
}
