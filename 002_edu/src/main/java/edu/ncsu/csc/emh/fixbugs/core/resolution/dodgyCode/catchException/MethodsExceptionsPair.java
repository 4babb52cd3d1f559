/*
 * Holds a method-name list and an exception-name list, in the reverse order of
 * ExceptionsMethodsPair in both the constructor and the text form. Both fields are final and keep
 * the references passed in, so the pair cannot be repointed to other lists.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.util.PrintUtil;

import java.util.List;

public final class MethodsExceptionsPair {
	
	private final List<String> fMethods;
	private final List<String> fExceptions;
	
	public MethodsExceptionsPair(List<String> methods, List<String> exceptions) {
		fMethods = methods;
		fExceptions = exceptions;
	}

	public List<String> getMethods() {
		return fMethods;
	}

	public List<String> getExceptions() {
		return fExceptions;
	}

	public String getExceptionsAsString() {		
		return PrintUtil.toListString(fExceptions);
	}

	public String getMethodsAsString() {		
		return PrintUtil.toListString(fMethods);
	}

	/**
	 * Membership is a linear equals scan, and an empty list yields false.
	 */
	public boolean containsException(String exception) {
		for (String ex : fExceptions) {
			if (ex.equals(exception)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean containsMethod(String method) {
		for (String me : fMethods) {
			if (me.equals(method)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The text form puts the methods before the exceptions: "[" methods ", " exceptions "]".
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append('[');
		buf.append(PrintUtil.toListString(fMethods));
		buf.append(", ");
		buf.append(PrintUtil.toListString(fExceptions));
		buf.append(']');
		return buf.toString();
	}

}
