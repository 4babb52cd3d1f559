/*
 * Setup event sent to one listener chosen with setListener rather than to the list passed to
 * dispatch; getCopy gives a clone with the same listener and its own message table.
 */
package edu.umd.cs.treemap.task.event;

import edu.umd.cs.treemap.debug.D;
import edu.umd.cs.treemap.task.TaskListener;

import java.util.ArrayList;

public class InitEvent
        extends TaskEvent
        implements Cloneable {
    TaskListener taskListener;
    
    public void setListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }
    
    /**
     * The listener is cleared after delivery, so a second dispatch without a new setListener
     * reaches no one.
     */
    public void dispatch(ArrayList listeners) {
        if (taskListener != null) {
            taskListener.taskInit(this);//single recipient
            
            taskListener = null;//single use: release the listener
            
        } else {
            D.pd2("InitEvent.dispatch: taskListener is null!");
        }
    }
    
    /**
     * super.clone already copies the message table; the listener reference is shared with the
     * original.
     */
    protected Object clone() {
        InitEvent ie = (InitEvent) super.clone();
        ie.taskListener = taskListener;
        return ie;
    }
    
    public InitEvent getCopy() {
        return (InitEvent) clone();
    }
    
    public String toString() {
        return "InitEvent-->" + super.toString();
    }
}
