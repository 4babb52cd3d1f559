/*
 * Rejects a sequence when its comma-joined event string fully matches any constraint regular
 * expression.
 */
package edu.umd.cs.guitar.experiment;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects a sequence whose event expression matches any of the given
 * constraint patterns.
 */
public class NegaInfeasibleValidator {

	public static final String EVENT_SEPARATOR = ",";
	
	List<String> lConstraints;
	public NegaInfeasibleValidator(List<String> lConstraints) {
		this.lConstraints = lConstraints;
	}
	
	public boolean isValid(List<String> sequence) {
		String eventExpression = getEventExpression(sequence);

		// Loop check
		for (String constraint : lConstraints) {
			// Each pattern is recompiled on every call. matches() requires the whole expression to
			// match, so a pattern must cover the entire string.
			Pattern pattern = Pattern.compile(constraint);
			Matcher matcher = pattern.matcher(eventExpression);

			if (matcher.matches())
				return false;
		}

		return true;

	}

	/**
	 * ["e1","e3"] becomes "e1,e3,", with a trailing separator after every event; an empty sequence
	 * gives "".
	 */
	public String getEventExpression(List<String> sequence) {
		String eventExpression = "";
		for (String event: sequence) {
			eventExpression += event;
			eventExpression += EVENT_SEPARATOR;
		}
		return eventExpression;
	}
}
