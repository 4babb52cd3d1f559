/*
 * Rebuilds an event machine from a Graphviz dot file one line at a time. A line that matches the
 * node pattern becomes an event state with its event set, and a line that matches the edge pattern
 * becomes a transition with its event sequence. States and transitions are appended in file order
 * to the two sets created at the start.
 */
package edu.umd.cs.guitar.experiment;

import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.EventSequenceType;
import edu.umd.cs.guitar.model.data.EventSetType;
import edu.umd.cs.guitar.model.data.EventStateType;
import edu.umd.cs.guitar.model.data.ObjectFactory;
import edu.umd.cs.guitar.model.data.TransitionType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads back an event machine from the Graphviz form that
 * EventMachineWrapper.toGraphviz writes.
 */
public class Graphviz2EM {

	/**
	 * Shared by all calls; the create methods used here return new objects.
	 */
	static ObjectFactory factory = new ObjectFactory();

	/**
	 * es0 [label="es0: [e1, e2]", shape=doublecircle];
	 */
	static final Pattern NODE = Pattern
			.compile("\\s*(\\S+) \\[label=\"\\S+: \\[(.*)\\]\"(, shape=doublecircle)?\\];");
	/**
	 * es0 -> es1 [label="e2"];
	 */
	static final Pattern EDGE = Pattern
			.compile("\\s*(\\S+) -> (\\S+) \\[label=\"(.*)\"\\];");

	/**
	 * Lines that are neither a state nor a transition are skipped. A file that
	 * cannot be read is reported and gives an event machine without states.
	 */
	public static EventMachine getEMFromGraphviz(String sDotFile) {
		// Both sets are assigned before reading because the machine's getters return null until
		// set, and the adds below would fail without them.
		EventMachine em = factory.createEventMachine();
		em.setEventStateSet(factory.createEventStateSetType());
		em.setTransitionSet(factory.createTransitionSetType());

		try (BufferedReader br = new BufferedReader(new FileReader(sDotFile))) {
			String strLine;
			while ((strLine = br.readLine()) != null) {
				Matcher node = NODE.matcher(strLine);
				Matcher edge = EDGE.matcher(strLine);
				if (node.matches()) {
					EventStateType es = factory.createEventStateType();
					es.setEventStateId(node.group(1));
					EventSetType eventSet = factory.createEventSetType();
					// Example: label "es0: [e1, e2]" gives group 2 "e1, e2", which is split and
					// trimmed to e1 and e2; "[]" yields one empty piece, which the length check
					// drops, leaving an empty event set.
					for (String event : node.group(2).split(",")) {
						if (event.trim().length() > 0) {
							eventSet.getEventId().add(event.trim());
						}
					}
					es.setEventSet(eventSet);
					// Group 3 is null unless the doublecircle shape is present, so initial stays
					// null, not false, for other states.
					if (node.group(3) != null) {
						es.setInitial(true);
					}
					em.getEventStateSet().getEventState().add(es);
				} else if (edge.matches()) {
					TransitionType transition = factory.createTransitionType();
					transition.setSource(edge.group(1));
					transition.setTarget(edge.group(2));
					EventSequenceType eventSequence = factory.createEventSequenceType();
					// Pieces are trimmed but kept even when empty, so label "e2, e3" gives [e2,
					// e3] and label "" gives a single empty id.
					for (String event : edge.group(3).split(",")) {
						eventSequence.getEventId().add(event.trim());
					}
					transition.setEventSequence(eventSequence);
					em.getTransitionSet().getTransition().add(transition);
				}
			}
			br.close();
		} catch (IOException e) {
			// States and transitions read before the error stay in the returned machine.
			System.err.println("Error: " + e.getMessage());
		}
		return em;
	}
}
