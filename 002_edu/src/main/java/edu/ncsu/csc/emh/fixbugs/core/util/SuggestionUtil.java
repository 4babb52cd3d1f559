package edu.ncsu.csc.emh.fixbugs.core.util;

import java.util.Collection;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.core.manipulation.StubUtility;

/**
 * Variable name suggestions that follow the naming conventions of the project.
 */
@SuppressWarnings("restriction")
public final class SuggestionUtil {

	private SuggestionUtil() {
	}

	/**
	 * Returns names for a variable of the given base type name, best first; names in excluded
	 * are never given. The kind is one of NamingConventions.VK_*, e.g. 5 for a local variable.
	 */
	public static String[] getVariableNameSuggestions(int variableKind, IJavaProject project,
			String baseName, int dimensions, Collection<String> excluded, boolean evaluateDefault) {
		return StubUtility.getVariableNameSuggestions(variableKind, project, baseName,
				dimensions, excluded, evaluateDefault);
	}
}
