package edu.ncsu.csc.emh.fixbugs.core.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps format conversions to the Java types they accept.
 */
public final class SignatureUtil {
	private static Logger fLogger = Logger.getLogger(SignatureUtil.class
			.getName());
	// Primitive types
	public static final String PRIMITIVE_BOOLEAN = "boolean";
	public static final String PRIMITIVE_CHAR = "char";

	public static final String PRIMITIVE_BYTE = "byte";
	public static final String PRIMITIVE_SHORT = "short";
	public static final String PRIMITIVE_INT = "int";
	public static final String PRIMITIVE_LONG = "long";

	public static final String PRIMITIVE_DOUBLE = "double";
	public static final String PRIMITIVE_FLOAT = "float";

	// Primitive Wrappers
	public static final String WRAPPER_BOOLEAN = "Boolean";
	public static final String WRAPPER_CHARACTER = "Character";

	public static final String WRAPPER_BYTE = "Byte";
	public static final String WRAPPER_SHORT = "Short";
	public static final String WRAPPER_INTEGER = "Integer";
	public static final String WRAPPER_STRING = "String";
	public static final String WRAPPER_LONG = "Long";

	public static final String WRAPPER_DOUBLE = "Double";
	public static final String WRAPPER_FLOAT = "Float";

	static {
		fLogger.setLevel(Level.WARNING);
	}

	/**
	 * Hidden constructor.
	 */
	private SignatureUtil() {
		// Not implemented.
	}

	/**
	 * Finds the the base data type for a given data format. This method takes
	 * the whole data format signature but only uses the last character to
	 * discover the possible types.
	 * 
	 * This whole method could probably be improved but lets get going.
	 * 
	 * Should we account for things like "%1$d"?? Or... "%3d"??? More checks...
	 * 
	 * @param formatString
	 */
	// TODO: Check for actual format string names.
	// TODO: Check for side effects of using the capital data type.
	public static String[] findPossibleTypes(final String formatString) {

		// Only the last character is read, so "%1$d" and "%3d" both map like "%d". An empty string
		// throws StringIndexOutOfBoundsException here.
		String lastCharacter = formatString.substring(formatString.length() - 1);
		// equalsIgnoreCase makes the upper-case conversions ("B", "X", "E", ...) map the same as
		// the lower-case ones.
		if ("b".equalsIgnoreCase(lastCharacter)) {
			return new String[] { PRIMITIVE_BOOLEAN, WRAPPER_BOOLEAN };
		} else if ("h".equalsIgnoreCase(lastCharacter)) {
			// "h" is mapped to int and Integer only.
			return new String[] { PRIMITIVE_INT, WRAPPER_INTEGER };
		} else if ("s".equalsIgnoreCase(lastCharacter)) {
			// TODO: Note that char is also possible...
			return new String[] { WRAPPER_STRING };
		} else if ("c".equalsIgnoreCase(lastCharacter)) {
			return new String[] { PRIMITIVE_CHAR, WRAPPER_CHARACTER };
		} else if ("d".equalsIgnoreCase(lastCharacter)
				|| "o".equalsIgnoreCase(lastCharacter)
				|| "x".equalsIgnoreCase(lastCharacter)) {
			// The integer conversions all share one list of four primitives and four wrappers;
			// BigInteger is not in it.
			return new String[] { PRIMITIVE_BYTE, PRIMITIVE_SHORT,
					PRIMITIVE_INT, PRIMITIVE_LONG, WRAPPER_BYTE, WRAPPER_SHORT,
					WRAPPER_INTEGER, WRAPPER_LONG };
		} else if ("f".equalsIgnoreCase(lastCharacter)
				|| "e".equalsIgnoreCase(lastCharacter)
				|| "g".equalsIgnoreCase(lastCharacter)
				|| "a".equalsIgnoreCase(lastCharacter)) {
			// Unlike the integer list, primitives and wrappers alternate here.
			return new String[] { PRIMITIVE_DOUBLE, WRAPPER_DOUBLE,
					PRIMITIVE_FLOAT, WRAPPER_FLOAT };

			// TODO: Not dealing with any of the valid values here (I think).
		} else if ("n".equalsIgnoreCase(lastCharacter)) {
			return new String[] { "" };
		}

		// Any other final character gives the same one-element array as "n", not an empty array.
		return new String[] { "" };
	}
}
