package edu.umd.cs.guitar.experiment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Measures the interactions (runs of consecutive events) that a set of event
 * sequences covers.
 */
public class CoverageEvaluator {

	/**
	 * Returns every run of length consecutive events in the sequences. A
	 * sequence shorter than length covers nothing.
	 */
	public Set<List<String>> getInteractionFromSequenceSet(
			Set<List<String>> sequences, int length) {
		Set<List<String>> result = new HashSet<>();

		for (List<String> sequence : sequences) {
			for (int i = 0; i + length <= sequence.size(); i++) {
				result.add(new ArrayList<>(sequence.subList(i, i + length)));
			}
		}
		return result;
	}
}
