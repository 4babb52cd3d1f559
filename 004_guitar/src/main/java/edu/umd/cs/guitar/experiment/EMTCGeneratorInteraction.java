package edu.umd.cs.guitar.experiment;

import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.EventStateType;
import edu.umd.cs.guitar.model.data.TransitionType;
import edu.umd.cs.guitar.model.wrapper.EventMachineWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates test cases that cover the interactions (runs of k consecutive
 * events) of an event machine. Each test case is the shortest event sequence
 * from the initial state to a state, followed by an interaction from there.
 */
public class EMTCGeneratorInteraction {

	EventMachine em;

	public EMTCGeneratorInteraction(EventMachine em) {
		this.em = em;
	}

	public List<List<String>> genTestCaseInteraction(int length) {
		return new ArrayList<>(genTestCaseInteraction(length,
				new HashSet<List<String>>()));
	}

	/**
	 * Every path of length transitions from a reachable state gives an
	 * interaction; one not in coveredInteraction and not yet emitted gives a
	 * test case. Every available event of a state that has no transition from
	 * it yet gives a test case too, so that replaying the test suite finds
	 * the missing transitions.
	 */
	public Set<List<String>> genTestCaseInteraction(int length,
			Set<List<String>> coveredInteraction) {
		Set<List<String>> testsuite = new HashSet<>();
		EventStateType initialES = new EventMachineWrapper(em).getInitialEventState();
		if (initialES == null) {
			return testsuite;
		}

		// state -> (event -> target state)
		Map<String, Map<String, String>> edges = new HashMap<>();
		for (TransitionType t : em.getTransitionSet().getTransition()) {
			if (edges.get(t.getSource()) == null) {
				edges.put(t.getSource(), new LinkedHashMap<String, String>());
			}
			edges.get(t.getSource()).put(
					t.getEventSequence().getEventId().get(0), t.getTarget());
		}

		// shortest event sequence to each reachable state, breadth first
		Map<String, List<String>> prefixes = new LinkedHashMap<>();
		LinkedList<String> queue = new LinkedList<>();
		prefixes.put(initialES.getEventStateId(), new ArrayList<String>());
		queue.add(initialES.getEventStateId());
		while (!queue.isEmpty()) {
			String state = queue.removeFirst();
			if (edges.get(state) == null) {
				continue;
			}
			for (Map.Entry<String, String> edge : edges.get(state).entrySet()) {
				if (!prefixes.containsKey(edge.getValue())) {
					List<String> prefix = new ArrayList<>(prefixes.get(state));
					prefix.add(edge.getKey());
					prefixes.put(edge.getValue(), prefix);
					queue.add(edge.getValue());
				}
			}
		}

		Map<String, List<String>> eventSets = new HashMap<>();
		for (EventStateType es : em.getEventStateSet().getEventState()) {
			eventSets.put(es.getEventStateId(), es.getEventSet().getEventId());
		}

		Set<List<String>> emitted = new HashSet<>();
		for (String state : prefixes.keySet()) {
			for (List<String> interaction : getPaths(edges, state, length)) {
				if (!coveredInteraction.contains(interaction)
						&& emitted.add(interaction)) {
					List<String> testcase = new ArrayList<>(prefixes.get(state));
					testcase.addAll(interaction);
					testsuite.add(testcase);
				}
			}
			for (String event : eventSets.get(state)) {
				if (edges.get(state) == null || !edges.get(state).containsKey(event)) {
					List<String> testcase = new ArrayList<>(prefixes.get(state));
					testcase.add(event);
					testsuite.add(testcase);
				}
			}
		}
		return testsuite;
	}

	/**
	 * Event sequences of exactly length transitions from the state.
	 */
	private static Set<List<String>> getPaths(
			Map<String, Map<String, String>> edges, String state, int length) {
		Set<List<String>> result = new HashSet<>();
		if (length < 1 || edges.get(state) == null) {
			return result;
		}
		for (Map.Entry<String, String> edge : edges.get(state).entrySet()) {
			if (length == 1) {
				List<String> path = new ArrayList<>();
				path.add(edge.getKey());
				result.add(path);
			}
			for (List<String> suffix : getPaths(edges, edge.getValue(), length - 1)) {
				List<String> path = new ArrayList<>();
				path.add(edge.getKey());
				path.addAll(suffix);
				result.add(path);
			}
		}
		return result;
	}
}
