/*
 * Callbacks a task makes to its listeners for setup, start, cancellation and completion.
 */
package edu.umd.cs.treemap.task;

import edu.umd.cs.treemap.task.event.InitEvent;
import edu.umd.cs.treemap.task.event.TaskEvent;

public interface TaskListener {
    void taskInit(InitEvent event);
    
    void taskStarted(TaskEvent event);
    
    void taskCancelled(TaskEvent event);
    
    void taskCompleted(TaskEvent event);
}
