package edu.umd.cs.guitar.model.wrapper;

import edu.umd.cs.guitar.model.data.TransitionSetType;
import edu.umd.cs.guitar.model.data.TransitionType;

/**
 * A transition set that shares the transition list of the one it wraps (none
 * yet: an empty list) and holds each transition once.
 */
public class TransitionSetTypeWrapper extends TransitionSetType {

	public TransitionSetTypeWrapper(TransitionSetType transitionSet) {
		if (transitionSet != null) {
			this.transition = transitionSet.getTransition();
		}
	}

	/**
	 * Adds the transition unless one with the same source, target and event
	 * sequence is already held.
	 */
	public void add(TransitionType t) {
		for (TransitionType held : getTransition()) {
			if (held.getSource().equals(t.getSource())
					&& held.getTarget().equals(t.getTarget())
					&& held.getEventSequence().getEventId()
							.equals(t.getEventSequence().getEventId())) {
				return;
			}
		}
		getTransition().add(t);
	}
}
