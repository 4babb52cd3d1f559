/*
 * Empty TaskListener implementation, so a listener can subclass it and override only the callbacks
 * it needs.
 */
package edu.umd.cs.treemap.task;

import edu.umd.cs.treemap.task.event.InitEvent;
import edu.umd.cs.treemap.task.event.TaskEvent;

public class TaskAdapter implements TaskListener {
    public void taskInit(InitEvent e) {}
    
    public void taskStarted(TaskEvent e) {}
    
    public void taskCancelled(TaskEvent e) {}
    
    public void taskCompleted(TaskEvent e) {}
}
