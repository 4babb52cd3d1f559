/*
 * Turns key presses in the help editor into help panel navigation: Down and Up step through the
 * hyperlinks, Enter follows the current one, Space replays it, and S stops speech.
 */
package edu.umd.cs.isonic.help;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class HelpPanelKeyboardNavigator implements KeyListener {

    private HelpPanel helpPanel;

    public HelpPanelKeyboardNavigator(HelpPanel helpPanel) {
	this.helpPanel = helpPanel;
    }

    /**
     * Only key presses act; any other key does nothing.
     */
    public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            helpPanel.goToNextHyperlink();
	} else if (e.getKeyCode() == KeyEvent.VK_UP) {
            helpPanel.goToPrevHyperlink();
	} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            helpPanel.enterCurrHyperlink();
	} else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            helpPanel.playCurrTopic();
	} else if(e.getKeyCode() == KeyEvent.VK_S) {
	    helpPanel.stopPlayHelp();
	}
    }	
    
    public void keyTyped(KeyEvent e) {
    }
    
    public void keyReleased(KeyEvent e) {
    }

}
