package edu.ncsu.csc.emh.fixbugs.core.util;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers that build debug strings for positions, nodes and shells.
 */
public final class PrintUtil {
	/**
	 * Hidden constructor.
	 */
	private PrintUtil() {
		// Not implemented.
	}

	/**
	 * Prints the content of a List<String> into the format "foo, bar".
	 */
	public static String toListString(List<String> list) {
		StringBuilder builder = new StringBuilder();
		// The ", " goes only between items: ["foo", "bar"] gives "foo, bar", one item gives it
		// alone, and an empty list gives "".
		int methodSize = list.size();

		for (int i = 0; i < methodSize; i++) {
			builder.append(list.get(i));
			if (i < methodSize - 1) {
				builder.append(", ");
			}
		}
		return builder.toString();
	}

	/**
	 * Prints each group on its own line.
	 */
	public static String toString(List<LinkedPositionGroup> linkedPositionGroupList) {
		StringBuilder builder = new StringBuilder();
		for (LinkedPositionGroup lpGroup : linkedPositionGroupList) {
			// Every group, even the last, ends with a newline.
			builder.append(toString(lpGroup)).append('\n');
		}
		return builder.toString();
	}

	/**
	 * Prints the positions of a group as "[offset,length]" pairs.
	 */
	public static String toString(LinkedPositionGroup linkedPositionGroup) {
		StringBuilder builder = new StringBuilder();

		for (LinkedPosition lp : linkedPositionGroup.getPositions()) {
			// Pairs are written one after another with no separator, e.g. "[10,3][20,5]".
			builder.append('[').append(lp.getOffset()).append(',')
					.append(lp.getLength()).append(']');
		}
		return builder.toString();
	}

	/**
	 * Returns an empty string when the node is null.
	 */
	public static String toString(String message, ASTNode node) {
		StringBuilder builder = new StringBuilder();
		// A null node adds nothing, so the message is dropped too and "" is returned.
		if (node != null) {
			builder.append(message + " at [" + node.getStartPosition() + ", "
					+ node.getLength() + "] ");
			builder.append(ASTNodes.asString(node));
		}
		return builder.toString();
	}

	/**
	 * Unlike the ASTNode overload, a null node is not checked here.
	 */
	public static String toString(String message, SimpleName node) {
		StringBuilder builder = new StringBuilder();
		builder.append(message + " at [" + node.getStartPosition() + ", "
				+ node.getLength() + "] ");
		builder.append('"' + node.getIdentifier() + '"');
		return builder.toString();
	}

	public static String toString(String message, ASTNode node,
			ITrackedNodePosition position) {
		StringBuilder builder = new StringBuilder();
		builder.append(message + " from [" + node.getStartPosition() + ", "
				+ node.getLength() + ']');
		builder.append(" to [" + position.getStartPosition() + ", "
				+ position.getLength() + ']');
		return builder.toString();
	}

	public static String toString(String message, ASTNode node, String newText) {
		StringBuilder builder = new StringBuilder();
		builder.append(message + " from [" + node.getStartPosition() + ", "
				+ node.getLength() + ']');
		// The "to" span keeps the old start and takes the new text's length, e.g. a node at [40,
		// 6] swapped for an 11 character text shows "to [40, 11]".
		builder.append(" to [" + node.getStartPosition() + ", "
				+ newText.length() + ']');
		return builder.toString();
	}

	/**
	 * Converts the tracked position and the type into an info string.
	 * 
	 * @param message
	 * @param position
	 * @param type
	 */
	public static String toString(String message,
			ITrackedNodePosition position, String type) {
		StringBuilder builder = new StringBuilder();
		builder.append(message + " [" + position.getStartPosition() + ", "
				+ position.getLength() + "] ");
		builder.append(type);
		return builder.toString();
	}

	/**
	 * Converts the tracked node and the newText info strings.
	 * 
	 * @param coveringBD
	 * @param position
	 * @param newText
	 */
	public static String toString(ASTNode coveringBD,
			ITrackedNodePosition position, String newText) {
		StringBuilder builder = new StringBuilder();
		// Shows the tracked span, the node source, then the new text's length and the new text
		// itself, each on its own line.
		builder.append("[Current] [" + position.getStartPosition() + ", "
				+ position.getLength() + "]\n");
		builder.append(ASTNodes.asString(coveringBD)).append('\n');
		builder.append("[New] ").append(newText.length()).append('\n');
		builder.append(newText);
		return builder.toString();
	}

	/**
	 * Converts the node and the newText info strings.
	 * 
	 * @param coveringBD
	 * @param newText
	 */
	public static String toString(ASTNode coveringBD, String newText) {
		StringBuilder builder = new StringBuilder();
		// Same layout as above, but the span comes from the node itself.
		builder.append("[Current]  [" + coveringBD.getStartPosition() + ", "
				+ coveringBD.getLength() + "]\n");
		builder.append(ASTNodes.asString(coveringBD)).append('\n');
		builder.append("[New] ").append(newText.length()).append('\n');
		builder.append(newText);
		return builder.toString();
	}
	
	/**
	 * Log details about the given shell.
	 */
	public static String toString(final Shell shell) {
		StringBuffer buf = new StringBuffer();
		buf.append("Shell Location: " + shell.getLocation() + ", Size: " + shell.getSize()
				+ ", Shell Bounds: " + shell.getBounds());
		
		return buf.toString();
	}
}
