/*
 * Answers Eclipse expression property tests for one plugin namespace, printing a trace line per
 * call and reporting success without consulting the receiver, arguments or expected value.
 */
package edu.ncsu.csc.emh.fixbugs.core.util;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Property tester for the FixBugs namespace. Every property currently tests
 * true.
 */
public class FixBugsPropertyTester extends PropertyTester {
	public static final String PROPERTY_NAMESPACE = "edu.ncsu.csc.emh.fixbugs";
	public static final String OPEN = "open";
	public static final String CLOSED = "closed";

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		System.out.println("#test");
		// Calling equals on the constant lets a null property fall through to the second branch
		// instead of throwing.
		if (OPEN.equals(property)) {
			System.out.println("Property Test: OPEN");
			return true;
		}
		System.out.println("Property Test: !OPEN");
		return true;
	}
}
