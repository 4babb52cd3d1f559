package edu.umd.cs.treemap;

/**
 * The pop-up has been switched on or off.
 */
public class PopUpEvent
{
    private boolean visible;

    PopUpEvent(boolean visible)
    {
        this.visible = visible;
    }

    boolean isVisible()
    {
        return visible;
    }
}
