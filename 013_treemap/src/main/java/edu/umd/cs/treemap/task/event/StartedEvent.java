/*
 * Tells every listener in the given list that the task started, through taskStarted on an array
 * copy of the list.
 */
package edu.umd.cs.treemap.task.event;

import edu.umd.cs.treemap.task.TaskListener;

import java.util.ArrayList;

public class StartedEvent extends TaskEvent {
    public void dispatch(ArrayList listeners) {
        TaskListener tListener[] =
                (TaskListener[]) listeners.toArray(new TaskListener[]{});
        
        for (int i = 0; i < tListener.length; i++) {
            tListener[i].taskStarted(this);
        }
    }
    
    public String toString() {
        return "StartedEvent-->" + super.toString();
    }
}
