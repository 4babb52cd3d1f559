package edu.ncsu.csc.emh.fixbugs.core.util;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jface.text.Position;

/**
 * This class is responsible for updating positions/offsets in the AST to a
 * Eclipse Position object.
 */
public final class PositionTracker {
	private static Logger fLogger = Logger.getLogger(PositionTracker.class
			.getName());

	static {
		fLogger.setLevel(Level.WARNING);
	}

	/**
	 * Hidden constructor.
	 */
	private PositionTracker() {
		// Not implemented.
	}

	/**
	 * Helper method that should map positions to Annotations.
	 */
	public static List<FixBugsAnnotation> perform(
			final Map<ITrackedNodePosition, FixBugsAnnotation> trackedNodeMap) {
		// Annotations come back in the map's iteration order; each one is changed in place, so
		// callers holding the same object see the new position.
		List<FixBugsAnnotation> annotations = new ArrayList<FixBugsAnnotation>();
		for (Map.Entry<ITrackedNodePosition, FixBugsAnnotation> entry : trackedNodeMap
				.entrySet()) {
			// Each entry's annotation takes the span of its tracked node, as read at this call.
			Position p = perform(entry.getKey());
			FixBugsAnnotation annotation = entry.getValue();
			annotation.setPosition(p);
			fLogger.info("[Annotation] " + annotation);
			annotations.add(annotation);
		}
		return annotations;
	}

	/**
	 * Converts every tracked position to an Eclipse Position.
	 */
	public static List<Position> perform(List<ITrackedNodePosition> links) {
		List<Position> positions = new ArrayList<Position>();
		for (ITrackedNodePosition tracked : links) {
			positions.add(perform(tracked));
		}
		return positions;
	}

	/**
	 * Update the position for the given annotation.
	 */
	public static FixBugsAnnotation perform(
			final Pair<ITrackedNodePosition, FixBugsAnnotation> trackedNode) {
		// The annotation is changed in place and is also returned, so calls can be chained.
		Position p = perform(trackedNode.getLeft());
		FixBugsAnnotation annotation = trackedNode.getRight();
		annotation.setPosition(p);
		return annotation;
	}

	/**
	 * Convert the object to Eclipse Position.
	 */
	public static Position perform(ITrackedNodePosition p) {
		// Start and length are read when this runs, so call it only after the rewrite has set the
		// tracked positions.
		return new Position(p.getStartPosition(), p.getLength());
	}
}
