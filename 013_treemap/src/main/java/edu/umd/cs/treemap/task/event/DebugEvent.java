/*
 * Event that carries messages but reaches no listener when dispatched; toString shows its
 * messages.
 */
package edu.umd.cs.treemap.task.event;

import java.util.ArrayList;

public class DebugEvent extends TaskEvent {
    //dispatch: no-op
    public void dispatch(ArrayList listeners) {}
    
    public String toString() {
        return "DebugEvent-->" + super.toString();
    }
}
