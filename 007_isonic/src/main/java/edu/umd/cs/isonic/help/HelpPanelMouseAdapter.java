package edu.umd.cs.isonic.help;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves keyboard focus to a component when the mouse
 * cursor enters it.
 */

public class HelpPanelMouseAdapter extends MouseAdapter{    
    /**
     * Moves keyboard focus to the component the mouse cursor
     * has entered
     */
    public void mouseEntered(MouseEvent e){
        // Hovering hands focus to the editor, which in turn starts the intro through focusGained.
        e.getComponent().requestFocus();   
    }
}
