package edu.umd.cs.isonic;

import java.awt.Component;

/**
 *  The abstract superclass for MMStat GUI components, such as MMTable and
 *  MMScatterplot.
 */

public abstract class MMComponent
{
    /**
     *  Stops the ongoing sequential auditory feedback immediately.
     */
    public abstract void stopCurrAuditoryFeedback();
    
    /**
     *  Set a speech delay for audio drop focus
     */
    public abstract void setFocusAudioDelay( int delay );
    
    /**
     *  Retrieves a reference to the visual component of this Class 
     */
    public abstract Component getVizComponent();

}
