package edu.umd.cs.guitar.testcase.plugin;

import edu.umd.cs.guitar.model.data.EFG;
import edu.umd.cs.guitar.model.data.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates test cases from an event-flow graph.
 */
public class EFGTestCaseGenerator {

	/**
	 * Returns the event sequences of the given length that start at any event
	 * and go on only along follows edges. max limits the number of test cases;
	 * 0 means no limit.
	 */
	public Set<List<String>> generate(EFG efg, int length, int max) {
		Map<String, List<String>> follows = new HashMap<String, List<String>>();
		List<List<String>> sequences = new ArrayList<List<String>>();
		for (EventType event : efg.getEvent()) {
			follows.put(event.getEventId(), event.getFollows());
			List<String> sequence = new ArrayList<String>();
			sequence.add(event.getEventId());
			sequences.add(sequence);
		}

		for (int i = 1; i < length; i++) {
			List<List<String>> longer = new ArrayList<List<String>>();
			for (List<String> sequence : sequences) {
				List<String> next = follows.get(sequence.get(sequence.size() - 1));
				if (next == null) {
					continue;
				}
				for (String event : next) {
					List<String> extended = new ArrayList<String>(sequence);
					extended.add(event);
					longer.add(extended);
				}
			}
			sequences = longer;
		}

		Set<List<String>> testsuite = new LinkedHashSet<List<String>>();
		for (List<String> sequence : sequences) {
			if (max > 0 && testsuite.size() >= max) {
				break;
			}
			testsuite.add(sequence);
		}
		return testsuite;
	}
}
