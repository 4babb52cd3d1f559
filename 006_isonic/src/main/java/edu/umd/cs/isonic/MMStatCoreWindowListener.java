package edu.umd.cs.isonic;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Stops the view's sounds when the iSonic window loses focus and, if the configuration asks for
 * it, tells the user when the window is active again.
 */
public class MMStatCoreWindowListener implements WindowFocusListener {

    private MMStatCore core;

    public MMStatCoreWindowListener(MMStatCore core)
    {
        this.core = core;
    }

    public void windowGainedFocus(WindowEvent e)
    {
        if (SysParameters.allowiSonicActivationPrompt)
            core.getSpeechServer().speak("iSonic activated");
    }

    public void windowLostFocus(WindowEvent e)
    {
        if (core.getCurrentComponentInFocus() != null)
            core.getCurrentComponentInFocus().stopCurrAuditoryFeedback();
    }
}
