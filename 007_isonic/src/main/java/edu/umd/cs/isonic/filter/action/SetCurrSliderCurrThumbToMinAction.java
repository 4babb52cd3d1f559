package edu.umd.cs.isonic.filter.action;

import edu.umd.cs.isonic.filter.FilterControls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action that sets current slider's current selected thumb to min.
 */
public class SetCurrSliderCurrThumbToMinAction extends AbstractAction {

    /**
     * Must be non-null before the action fires; it is used without a check.
     */
    private FilterControls filterControls = null;

    /**
     * Constructor
     *
     * @param text the name of the action, may be null
     * @param icon the icon to associate with the action, may be null
     * @param desc the short description of the action, may be null
     * @param accelerator The keystroke combination which will invoke the action
     * @param filterControls the filter controls
     */
    public SetCurrSliderCurrThumbToMinAction(String text, ImageIcon icon,
                               String desc, KeyStroke accelerator, 
                               FilterControls filterControls) {
        super(text, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, accelerator);
        this.filterControls = filterControls; 
    }
    
    /**
     * Moves only the thumb that is currently selected; the other thumb of the slider stays put.
     */
    public void actionPerformed(ActionEvent e) {
        filterControls.setCurrSliderCurrThumbToMin();
    }
    
}
