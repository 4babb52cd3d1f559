package edu.umd.cs.guitar.simulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The execution of one test case: the events available at the start, then
 * each event performed with the events available after it.
 * 
 * Its one-line text form is "[e1, e2] e1 [e1, e3] e3 null": the initial
 * event set, then each event and its resulting event set ("null" where the
 * event could not be performed).
 */
public class EventTrace {
	private static final String NULL_STATE = "null";
	private static final Pattern TOKEN = Pattern.compile("\\[([^\\]]*)\\]|([^\\s\\[\\]]+)");

	public Set<String> intitialES;
	public List<EventEffect> eventEffect = new ArrayList<EventEffect>();

	public Set<String> getIntitialES() {
		return intitialES;
	}

	/**
	 * Reads a trace from its one-line text form. A line that does not start
	 * with an event set gives a trace with no initial event set and no steps.
	 */
	public static EventTrace parseExecutionTrace(String line) {
		EventTrace trace = new EventTrace();
		Matcher m = TOKEN.matcher(line);
		if (!m.find() || m.group(1) == null) {
			return trace;
		}
		trace.intitialES = parseEventSet(m.group(1));

		while (m.find()) {
			String event = m.group(0);
			Set<String> state = null;
			if (m.find() && m.group(1) != null) {
				state = parseEventSet(m.group(1));
			}
			trace.eventEffect.add(new EventEffect(event, state));
		}
		return trace;
	}

	private static Set<String> parseEventSet(String sEvents) {
		Set<String> events = new TreeSet<String>();
		for (String event : sEvents.split(",")) {
			if (event.trim().length() > 0) {
				events.add(event.trim());
			}
		}
		return events;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(intitialES == null ? NULL_STATE : new TreeSet<String>(intitialES).toString());
		for (EventEffect ee : eventEffect) {
			result.append(" " + ee.event + " ");
			result.append(ee.eventState == null ? NULL_STATE : new TreeSet<String>(ee.eventState).toString());
		}
		return result.toString();
	}
}
