/*
 * Pairs a list of exception names with a list of method names, and offers membership checks and a
 * bracketed text form that prints the exceptions first. Both lists are kept as the references
 * passed in. Only the method list can be replaced later, through setMethodList.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.util.PrintUtil;

import java.util.List;

public final class ExceptionsMethodsPair {

	private final List<String> 	fExceptions;
	private List<String> 		fMethods;

	public ExceptionsMethodsPair(List<String> exceptions, List<String> methods) {

		fExceptions = exceptions;
		fMethods = methods;
	}

	public List<String> getMethods() {
		return fMethods;
	}
	
	public void setMethodList(List<String>  methods) {
		fMethods = methods;
	}
	
	public String getMethodsAsString() {
		return PrintUtil.toListString(fMethods);
	}
	
	public List<String> getExceptions() {
		return fExceptions;
	}

	/**
	 * Does a linear scan using equals; an empty method list gives false.
	 */
	public boolean containsMethod(String method) {
		for (String me : fMethods) {
			if (me.equals(method)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean containsException(String exception) {
		for (String ex : fExceptions) {
			if (ex.equals(exception)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Produces "[" exceptions ", " methods "]", with each list rendered by PrintUtil.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append('[');
		buf.append(PrintUtil.toListString(fExceptions));
		buf.append(", ");
		buf.append(PrintUtil.toListString(fMethods));
		buf.append(']');
		return buf.toString();
	}

}
