package edu.umd.cs.guitar.simulator;

import java.util.Set;

/**
 * One step of an execution trace: the event performed and the events
 * available after it (null if the event could not be performed).
 */
public class EventEffect {
	public String event;
	public Set<String> eventState;

	public EventEffect(String event, Set<String> eventState) {
		this.event = event;
		this.eventState = eventState;
	}
}
