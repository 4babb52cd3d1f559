/*
 * Reads a suite of event sequences, derives every event interaction of the requested length with
 * CoverageEvaluator, and writes them sorted to the coverage file. The input is either a test suite
 * or execution traces, depending on the optional fourth argument. Traces are first reduced to the
 * events that carry a recorded state. The input file, the output file and the length are all
 * required.
 */
package edu.umd.cs.guitar.experiment;

import edu.umd.cs.guitar.model.generator.InputFileParser;
import edu.umd.cs.guitar.simulator.EventEffect;
import edu.umd.cs.guitar.simulator.EventTrace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InteractionCoverageEvaluatorMain {

	public static void main(String[] args) {
		if (args.length < 3) {
			System.out
					.println("Usage: LAUNCHER  <test trace file .et> <output coverage .cov file> <length> [type=t|e]]");
			System.exit(1);
		}

		// Init
		String sInputTestSuite = args[0];
		String sOutputCoverage = args[1];
		int length = Integer.parseInt(args[2]);
		Set<List<String>> testsuite;

		// Only "t" (in any case) selects the test-suite parser; any other value, like an absent
		// one, reads execution traces.
		if (args.length > 3) {
			String type = args[3];
			if ("t".equalsIgnoreCase(type)) {
				System.out.println("Evaluating from test suite....");
				testsuite = InputFileParser
						.parseTestSuiteFromFile(sInputTestSuite);
			} else {
				System.out.println("Evaluating from execution traces....");
				List<EventTrace> executions = InputFileParser
						.parseExecutionTraceFromFile(sInputTestSuite);
				testsuite = getExecutedSequences(executions);
			}

		} else {
			System.out.println("Evaluating from execution traces....");
			List<EventTrace> executions = InputFileParser
					.parseExecutionTraceFromFile(sInputTestSuite);
			testsuite = getExecutedSequences(executions);
		}

		// Calculate coverage
		CoverageEvaluator ce = new CoverageEvaluator();
		Set<List<String>> coverage = ce.getInteractionFromSequenceSet(
				testsuite, length);
		Utils.printOrderedSequences(coverage, sOutputCoverage);

		// Debug
		System.out.println("Total covered: " + coverage.size());
		System.out.println("DONE");
	}

	/**
	 * Builds one sequence per trace, keeping event order. Identical sequences from different
	 * traces collapse into one entry because the result is a set.
	 */
	private static Set<List<String>> getExecutedSequences(
			List<EventTrace> executionSet) {
		Set<List<String>> testsuite = new HashSet<>();

		for (EventTrace exe : executionSet) {
			List<String> testcase = new ArrayList<>();
			for (EventEffect ef : exe.eventEffect) {
				// Steps with a null eventState are skipped, so an event recorded without a
				// resulting state does not count as executed.
				if (ef.eventState != null) {
					testcase.add(ef.event);
				}
			}
			testsuite.add(testcase);
		}
		return testsuite;
	}
}
