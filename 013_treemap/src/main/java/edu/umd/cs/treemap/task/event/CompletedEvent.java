/*
 * Tells every listener in the given list that the task completed, through taskCompleted on an
 * array copy; toString shows the message count.
 */
package edu.umd.cs.treemap.task.event;

import edu.umd.cs.treemap.task.TaskListener;

import java.util.ArrayList;

public class CompletedEvent extends FinishedEvent {
    public void dispatch(ArrayList listeners) {
        TaskListener tListener[] =
                (TaskListener[]) listeners.toArray(new TaskListener[]{});
        
        for (int i = 0; i < tListener.length; i++) {
            tListener[i].taskCompleted(this);
        }
    }
    
    public String toString() {
        return "CompletedEvent-->" + ht.size();
    }
}
