package edu.umd.cs.guitar.model.wrapper;

import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.EventStateType;
import edu.umd.cs.guitar.model.data.TransitionType;

/**
 * An event machine that shares the state and transition sets of the one it
 * wraps, with lookups and a Graphviz form.
 */
public class EventMachineWrapper extends EventMachine {

	public EventMachineWrapper(EventMachine em) {
		this.eventStateSet = em.getEventStateSet();
		this.transitionSet = em.getTransitionSet();
	}

	/**
	 * Returns the state marked initial, or null if there is none.
	 */
	public EventStateType getInitialEventState() {
		if (eventStateSet == null) {
			return null;
		}
		for (EventStateType es : eventStateSet.getEventState()) {
			if (Boolean.TRUE.equals(es.isInitial())) {
				return es;
			}
		}
		return null;
	}

	/**
	 * One node per state, labelled with its id and event set (the initial state
	 * drawn as a double circle), and one edge per transition, labelled with its
	 * events. Graphviz2EM reads this form back.
	 */
	public StringBuffer toGraphviz(String graphName) {
		StringBuffer result = new StringBuffer();
		result.append("digraph " + graphName + " {\n");

		if (eventStateSet != null) {
			for (EventStateType es : eventStateSet.getEventState()) {
				result.append("\t" + es.getEventStateId());
				result.append(" [label=\"" + es.getEventStateId() + ": "
						+ es.getEventSet().getEventId() + "\"");
				if (Boolean.TRUE.equals(es.isInitial())) {
					result.append(", shape=doublecircle");
				}
				result.append("];\n");
			}
		}

		if (transitionSet != null) {
			for (TransitionType t : transitionSet.getTransition()) {
				String sEvents = t.getEventSequence().getEventId().toString();
				result.append("\t" + t.getSource() + " -> " + t.getTarget());
				result.append(" [label=\""
						+ sEvents.substring(1, sEvents.length() - 1) + "\"];\n");
			}
		}

		result.append("}\n");
		return result;
	}
}
