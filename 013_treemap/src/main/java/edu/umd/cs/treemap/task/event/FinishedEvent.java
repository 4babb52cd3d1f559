/*
 * Shared abstract type of the completed and cancelled events.
 */
package edu.umd.cs.treemap.task.event;

public abstract class FinishedEvent extends TaskEvent {
}
