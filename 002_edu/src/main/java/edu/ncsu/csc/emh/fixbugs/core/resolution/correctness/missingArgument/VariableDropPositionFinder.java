/*
 * Produces the two ranges used to drag a variable into the format call, both typed with the
 * variable name. The first is the drop target in the call and the second is the drag source at the
 * given position.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.text.Position;

public final class VariableDropPositionFinder {
	private static Logger fLogger= Logger.getLogger(VariableDropPositionFinder.class.getName());
	static {
		fLogger.setLevel(Level.WARNING);
	}
	
	private VariableDropPositionFinder() {
	}
	
	public static VariableDropPosition[] perform(final MissingArgumentAssistant assistant, final Position position, final String name) {
		fLogger.info(new StringBuilder("VariableDropPositionFinder#perform: ").append(position).append(", ").append("name: ").append(name).toString());
		List<VariableDropPosition> positions= new ArrayList<VariableDropPosition>();
		
		Position presentedDropPosition= assistant.getPresentedVariablePosition();
		VariableDropPosition dropPosition= null;
		// Before any variable is presented, the target is a one-character range just past the last
		// existing argument. For example, an argument at offset 120 of length 3 gives offset 123.
		// After a variable is presented, the target is that variable's own range.
		if (presentedDropPosition == null) {
			Position p= assistant.getLastExistingArgumentPosition();
			dropPosition= new VariableDropPosition(p.getOffset() + p.getLength(), 1, name);
		} else {
			dropPosition= new VariableDropPosition(presentedDropPosition, name);
		}
		positions.add(dropPosition);
		
		VariableDropPosition dragPosition= new VariableDropPosition(position, name);
		positions.add(dragPosition);
		
		return positions.toArray(new VariableDropPosition[0]);
	}
}
