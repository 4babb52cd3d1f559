/*
 * Drives the linked-editing session that offers StringBuffer or StringBuilder in place of string
 * concatenation. Applying a suggestion asks the original assistant to rewrite the AST and writes
 * the new text into the editor. It then maps the tracked nodes to editor positions, builds a fresh
 * assistant at the first linked variable and refreshes the linked positions. The popup's radio
 * buttons call back into applySuggestion, and the popup is rebuilt when the editor change has
 * disposed it.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.performance.stringBufferConcatenation;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsLinkedAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.resolution.performance.stringBufferConcetenation.StringBufferConcatenationAssistant;
import edu.ncsu.csc.emh.fixbugs.core.util.PositionTracker;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsLinkedMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.text.edits.MalformedTreeException;

public final class StringBufferConcatenationMode extends FixBugsLinkedMode {
	private static Logger fLogger = Logger
			.getLogger(StringBufferConcatenationMode.class.getName());

	static {
		// At WARNING, the info calls in this class are dropped, so only the timing message from
		// applySuggestion is logged.
		fLogger.setLevel(Level.WARNING);
	}

	/**
	 * These are the suggestion keys passed to changeAST, and reopenPopup uses them to choose which
	 * radio button to select.
	 */
	public static final String USE_STRING_BUFFER = "UseStringBuffer";
	public static final String USE_STRING_BUILDER = "UseStringBuilder";

	public StringBufferConcatenationMode(CompilationUnitEditor editor,
			FixBugsLinkedAssistant assistant) {
		super(editor, assistant);
	}

	@Override
	public void start(boolean applyDefault) {
		// The linked mode must be started before the default suggestion is applied. When
		// applyDefault is set, the source is rewritten to StringBuffer at once and the matching
		// radio button is ticked to agree with it.
		super.start(applyDefault);
		if (applyDefault) {
			applyDefaultSuggestion();
			if (getPopup() != null) {
				getPopup().setStringBufferSelected(true);
			}
		}
	}

	@Override
	protected void openPopup() {
		fPopup = new StringBufferConcatenationPopup(getEditor(), this);
		fPopup.open(false);
	}

	/**
	 * Replaces a popup that was disposed during the rewrite. The assert requires that a popup was
	 * opened earlier. Any baseName other than USE_STRING_BUFFER selects the StringBuilder button.
	 */
	private void reopenPopup(String baseName) {
		fLogger.info("StringBufferConcatenationMode#reopenPopup()");
		Assert.isNotNull(fPopup);
		fPopup = new StringBufferConcatenationPopup(getEditor(), this);
		fPopup.open(false);
		if (USE_STRING_BUFFER.equals(baseName)) {
			getPopup().setStringBufferSelected(true);
		} else {
			getPopup().setStringBuilderSelected(true);
		}
	}

	@Override
	public StringBufferConcatenationPopup getPopup() {
		return (StringBufferConcatenationPopup) fPopup;
	}

	@Override
	public StringBufferConcatenationAssistant getOriginalAssistant() {
		return (StringBufferConcatenationAssistant) fAssistant;
	}

	@Override
	public StringBufferConcatenationAssistant getCurrentAssistant(
			Position selection) {
		fLogger.info("StringBufferConcatenationMode#getCurrentAssistant: "
				+ selection);
		// The context is built against the editor's working copy, so it sees text that
		// writeSuggestion has just changed, not the saved file.
		ICompilationUnit cu = JavaUI.getWorkingCopyManager()
				.getWorkingCopy(getEditor().getEditorInput());
		FixBugsContext context = new FixBugsContext(cu, selection.getOffset(),
				selection.getLength());
		SearchHint hint = new SearchHint();
		// The hint steers the new assistant's search toward String-typed code near the given
		// offset.
		hint.add("String");
		return new StringBufferConcatenationAssistant(context, hint);
	}

	@Override
	public StringBufferConcatenationAssistant getCurrentAssistant() {
		// The first linked position lies inside the rewritten code, which lets the new assistant
		// locate the changed concatenation.
		Position position = getFirstLinkedPosition();
		return getCurrentAssistant(position);
	}

	@Override
	public FixBugsAssistant applyDefaultSuggestion() {
		fLogger.info("StringBufferConcatenationMode#applyDefaultSuggestion");
		return applySuggestion("UseStringBuffer", true);
	}

	/**
	 * Returns the assistant for the rewritten code, or null if one of the caught exceptions occurs
	 * before it is built.
	 */
	public StringBufferConcatenationAssistant applySuggestion(
			String suggestion, boolean fromOriginal) {
		fLogger.info("StringBufferConcatenationMode#applySuggestion: "
				+ suggestion + ", " + fromOriginal);
		long startTime = System.currentTimeMillis();
		 StringBufferConcatenationAssistant currentAssistant = null;
		try {
			StringBufferConcatenationAssistant originalAssistant = getOriginalAssistant();
			// changeAST fills these three collections with tracked nodes. They can be turned into
			// real offsets only after the text has been written, because writing shifts positions.
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
			List<ITrackedNodePosition> trackedExistingVariableLinks = new ArrayList<ITrackedNodePosition>();
			List<ITrackedNodePosition> trackedNewVariableLinks = new ArrayList<ITrackedNodePosition>();
			String changedText = originalAssistant.changeAST(suggestion,
					trackedAnnotationMap, trackedExistingVariableLinks,
					trackedNewVariableLinks);

			writeSuggestion(changedText, originalAssistant.getAdjustedSelection());
			Position firstLinkedNode = PositionTracker
					.perform(trackedExistingVariableLinks.get(0));
			currentAssistant = getCurrentAssistant(firstLinkedNode);

			List<Position> existingVarLinks = PositionTracker
					.perform(trackedExistingVariableLinks);
			List<Position> newVarLinks = PositionTracker
					.perform(trackedNewVariableLinks);

			currentAssistant.update(
					PositionTracker.perform(trackedAnnotationMap),
					newVarLinks);
			// The groups are added in a fixed order, existing-variable links first and
			// new-variable links second, so refresh receives them as two separate linked groups.
			List<List<Position>> linkedNodesList = new ArrayList<List<Position>>();
			linkedNodesList.add(existingVarLinks);
			linkedNodesList.add(newVarLinks);
			refresh(currentAssistant, linkedNodesList);

			// The editor change can dispose the popup; in that case it is reopened with the radio
			// button for the suggestion just applied.
			if (fPopup != null && fPopup.isDisposed()) {
				reopenPopup(suggestion);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		} catch (MalformedTreeException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		fLogger.warning("#applySuggestion: "
				+ (System.currentTimeMillis() - startTime) + " ms");
		return currentAssistant;
	}
}
