/*
 * A text range typed with a string. VariableDropPositionFinder passes a variable name as that
 * type, and toString prints it as "Variable: name, Offset: n, Length: n".
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TypedPosition;

public class VariableDropPosition extends TypedPosition {
	
	public VariableDropPosition(int offset, int length, String type) {
		super(offset, length, type);
	}
	
	public VariableDropPosition(Position p, String type) {
		super(p.getOffset(), p.getLength(), type);
	}
	
	@Override
	public String toString() {
		StringBuffer buf= new StringBuffer();
		buf.append(new StringBuilder("Variable: ").append(getType()).toString());
		buf.append(new StringBuilder(", Offset: ").append(getOffset()).toString());
		buf.append(new StringBuilder(", Length: ").append(getLength()).toString());
		return buf.toString();
	}
}
