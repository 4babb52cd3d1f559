package edu.umd.cs.isonic.filter.action;

import edu.umd.cs.isonic.filter.FilterControls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action that goes to the first or the last filter.
 */
public class GoToSliderAction extends AbstractAction {

    private FilterControls filterControls = null;
    /**
     * The constructor always overwrites this default, so 2 takes effect only through the
     * constructor argument.
     */
    private int direction = 2;

    /**
     * Constructor
     *
     * @param text the name of the action, may be null
     * @param icon the icon to associate with the action, may be null
     * @param desc the short description of the action, may be null
     * @param accelerator The keystroke combination which will invoke the action
     * @param filterControls the filter controls
     */
    public GoToSliderAction(String text, ImageIcon icon,
                               String desc, KeyStroke accelerator, 
                               FilterControls filterControls,
			       int direction) {
        super(text, icon);
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.ACCELERATOR_KEY, accelerator);
        this.filterControls = filterControls; 
	// Kept as given and passed to goToSlider unchanged; this class does not check its range.
	this.direction = direction;
    }
    
    /**
     * Delegates to goToSlider with the direction fixed when the action was built, so one instance
     * per target is needed.
     */
    public void actionPerformed(ActionEvent e) {
        filterControls.goToSlider(this.direction);
    }
    
}
