package edu.umd.cs.guitar.simulator.aut;

import edu.umd.cs.guitar.simulator.EventEffect;
import edu.umd.cs.guitar.simulator.EventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A simulated application under test: a table of states and the state each
 * available event leads to. Subclasses fill the table and name the initial
 * state.
 */
public abstract class GAUTSimulator {
	/**
	 * state -> (event -> target state)
	 */
	Map<String, Map<String, String>> transitions = new HashMap<String, Map<String, String>>();
	String initialState;

	void addEdge(String source, String event, String target) {
		Map<String, String> edges = transitions.get(source);
		if (edges == null) {
			edges = new HashMap<String, String>();
			transitions.put(source, edges);
		}
		edges.put(event, target);
	}

	private Set<String> getAvailableEvents(String state) {
		return new TreeSet<String>(transitions.get(state).keySet());
	}

	/**
	 * Replays a test case from the initial state. Each step records the events
	 * available after it; an event that is not available ends the trace with a
	 * null event state.
	 */
	public EventTrace getExecutionTrace(List<String> testcase) {
		EventTrace trace = new EventTrace();
		String state = initialState;
		trace.intitialES = getAvailableEvents(state);

		for (String event : testcase) {
			String target = transitions.get(state).get(event);
			if (target == null) {
				trace.eventEffect.add(new EventEffect(event, null));
				break;
			}
			state = target;
			trace.eventEffect.add(new EventEffect(event, getAvailableEvents(state)));
		}
		return trace;
	}

	/**
	 * The name is resolved inside this package, e.g. "CmpdSearch", and needs a
	 * public no-arg constructor. Failures are printed and null is returned.
	 */
	public static GAUTSimulator createAUTSimulatorByName(String sAUTName) {
		GAUTSimulator simulator = null;

		String sAUTFullClassName = GAUTSimulator.class.getPackage().getName() + "." + sAUTName;
		try {
			Class<?> simulatorClass = Class.forName(sAUTFullClassName);
			simulator = (GAUTSimulator) simulatorClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}

		return simulator;
	}
}
