/*
 * Describes where a dragged exception is dropped: the inherited offset, length and type give the
 * text range and the target area, and the place says whether the drop is before, after, or on a
 * base element. ExceptionDataModel reads isPrev, getBaseElementName and getCatchClauseIndex to
 * decide where a moved exception is inserted.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException;

import org.eclipse.jface.text.TypedPosition;

public final class ExceptionDropPosition extends TypedPosition {
	// Start  and length
	// Type:  in_catch_clause, out_of_catch_clause, in_thrown_exceptions, in_empty_throws
	// Place: prev, next, itself
	
	public static final String IN_CATCH_CLAUSE = "in_catch_clause";
	public static final String OUT_OF_CATCH_CLAUSE = "out_of_catch_clause";
	public static final String IN_THROWN_EXCEPTIONS = "in_thrown_exceptions";
	public static final String IN_EMPTY_THROWS = "in_empty_throws";
	/**
	 * Compared with equals against PREV, NEXT and ITSELF, so any other string makes all three
	 * predicates false.
	 */
	private final String fPlace;
	public static final String PREV = "prev";
	public static final String NEXT = "next";
	public static final String ITSELF = "itself";
	public static final String UNKNOWN_NAME = "unknown_name";
	private final String fBaseElementName;
	/**
	 * Left at 0 by the constructors that take no index.
	 */
	private int fCatchClauseIndex = 0;
	
	public ExceptionDropPosition(int offset, int length, String type,
			String place) {
		this(offset, length, type, place, UNKNOWN_NAME);
	}
	
	public ExceptionDropPosition(int offset, int length, String type,
			String place, String baseElementName) {
		this(offset, length, type, place, baseElementName, 0);
	}
	
	/**
	 * Place becomes ITSELF with no base element. ExceptionDataModel inserts the moved exception's
	 * new clause before the clause at this index, so an index equal to the clause count appends it
	 * at the end.
	 */
	public ExceptionDropPosition(int offset, int length, String type,
			int index) {
		this(offset, length, type, ITSELF, UNKNOWN_NAME, index);
	}
	
	public ExceptionDropPosition(int offset, int length, String type,
			String place, String baseElementName, int index) {
		super(offset, length, type);
		this.fPlace = place;
		this.fBaseElementName = baseElementName;
		this.fCatchClauseIndex = index;
	}
	
	public String getBaseElementName() {
		return fBaseElementName;
	}
	
	public String getPlace() {
		return fPlace;
	}
	
	public boolean isInCatchClause() {
		return IN_CATCH_CLAUSE.equals(getType());
	}
	
	public boolean isOutOfCatchClause() {
		return OUT_OF_CATCH_CLAUSE.equals(getType());
	}
	
	public boolean isInThrownExceptions() {
		return IN_THROWN_EXCEPTIONS.equals(getType());
	}
	
	public boolean isInEmptyThrows() {
		return IN_EMPTY_THROWS.equals(getType());
	}
	
	public boolean isPrev() {
		return PREV.equals(fPlace);
	}
	
	public boolean isNext() {
		return NEXT.equals(fPlace);
	}
	
	public boolean isItself() {
		return ITSELF.equals(fPlace);
	}
	
	public int getCatchClauseIndex() {
		return fCatchClauseIndex;
	}
	
	/**
	 * The catch clause index is not printed, so two positions differing only by index log alike.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ThrowsOrCatch: " + getType());
		buf.append(", Place: " + fPlace);
		buf.append(", BaseElementName: " + fBaseElementName);
		buf.append(", Offset: " + getOffset());
		buf.append(", Length: " + getLength());
		return buf.toString();
	}
}
