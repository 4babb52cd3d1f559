package edu.umd.cs.treemap;

/**
 * Told when the pop-up is switched on or off.
 */
public interface
PopUpEventListener
{
    public void popUpVisibilityChanged(PopUpEvent event);
}
