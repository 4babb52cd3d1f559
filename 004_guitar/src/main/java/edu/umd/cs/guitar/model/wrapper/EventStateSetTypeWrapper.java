package edu.umd.cs.guitar.model.wrapper;

import edu.umd.cs.guitar.model.data.EventStateSetType;
import edu.umd.cs.guitar.model.data.EventStateType;

import java.util.HashSet;

/**
 * An event state set that shares the state list of the one it wraps (none
 * yet: an empty list). States are told apart by their event sets.
 */
public class EventStateSetTypeWrapper extends EventStateSetType {

	public EventStateSetTypeWrapper(EventStateSetType eventStateSet) {
		if (eventStateSet != null) {
			this.eventState = eventStateSet.getEventState();
		}
	}

	/**
	 * Returns the id of the stored state with the same set of events, or null.
	 */
	public String getEventStateID(EventStateType es) {
		HashSet<String> events = new HashSet<String>(es.getEventSet().getEventId());
		for (EventStateType stored : getEventState()) {
			if (events.equals(new HashSet<String>(stored.getEventSet().getEventId()))) {
				return stored.getEventStateId();
			}
		}
		return null;
	}

	public int size() {
		return getEventState().size();
	}

	public void add(EventStateType es) {
		getEventState().add(es);
	}
}
