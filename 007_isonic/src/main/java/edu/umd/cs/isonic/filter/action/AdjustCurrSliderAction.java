package edu.umd.cs.isonic.filter.action;

import edu.umd.cs.isonic.filter.FilterControls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action that adjust the current slider value(filter separation).
 */
public class AdjustCurrSliderAction extends AbstractAction {

    /**
     * Never checked for null here; actionPerformed dereferences it on every invocation.
     */
    private FilterControls filterControls = null;
    /**
     * Only the sign matters: any value above 0 increments, while 0 or any negative value
     * decrements.
     */
    private int adjustDirection = 1;

    /**
     * Constructor
     *
     * @param text the name of the action, may be null
     * @param icon the icon to associate with the action, may be null
     * @param desc the short description of the action, may be null
     * @param accelerator The keystroke combination which will invoke the action
     * @param filterControls the filter controls
     */
    public AdjustCurrSliderAction(String text, ImageIcon icon,
                               String desc, KeyStroke accelerator, 
                               FilterControls filterControls, int adjustDirection) {
        super(text, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, accelerator);
        this.filterControls = filterControls; 
	this.adjustDirection = adjustDirection;
    }
    
    /**
     * Steps the current slider's current thumb by one unit, up or down by the sign of
     * adjustDirection.
     */
    public void actionPerformed(ActionEvent e) {
	// if adjustDirection is bigger than 0, then increase current slider value.	
	if(adjustDirection > 0)
        filterControls.unitIncrementCurrSliderCurrThumb();
	// otherwise decrease current slider value.
	else
        filterControls.unitDecrementCurrSliderCurrThumb();
    }
    
}
