/*
 * Drives the linked editing mode for the open-stream resolution and offers two rewrites, each
 * named by a string constant. applySuggestion asks the assistant given to the constructor to
 * rewrite the AST and writes the result over the method in the working copy. It then builds a
 * fresh assistant at the first tracked variable, updates that assistant's annotations and
 * refreshes the linked positions. The popup from openPopup calls back into applySuggestion. If the
 * rewrite disposed the popup, reopenPopup replaces it and selects the radio button that matches
 * the applied rewrite.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.badPractice.openStreamExceptionPath;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsLinkedAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.resolution.badPractice.openStreamExceptionPath.OpenStreamExceptionPathAssistant;
import edu.ncsu.csc.emh.fixbugs.core.util.PositionTracker;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsLinkedMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.text.edits.MalformedTreeException;


public final class OpenStreamExceptionPathMode extends FixBugsLinkedMode {
	private static Logger fLogger=Logger.getLogger(OpenStreamExceptionPathMode.class.getName());
	static {
		fLogger.setLevel(Level.WARNING);
	}

	/**
	 * Keys passed to changeAST; reopenPopup also uses them to choose which radio button to select.
	 */
	public static final String
	SPLIT_AND_MOVE_CLOSE_TO_FINALLY_BLOCK = "SplitAndMoveCloseToFinallyBlock",
	USE_TRY_WITH_RESOURCES = "UseTryWithResources";

	public OpenStreamExceptionPathMode(CompilationUnitEditor editor, FixBugsLinkedAssistant assistant) {
		super(editor, assistant);
	}

	/**
	 * super.start runs first. The default rewrite and its button selection follow only when
	 * applyDefault is true, and the button step is skipped when there is no popup.
	 */
	@Override
	public void start(boolean applyDefault) {
		fLogger.info("OpenStreamExceptionPathMode#start");
		super.start(applyDefault);
		if (applyDefault) {
			applyDefaultSuggestion();
			if (this.getPopup() != null) {
				this.getPopup().setCloseInFinallyBlockSelected(true);
			}
		}
	}

	@Override
	protected void openPopup() {
		fPopup= new OpenStreamExceptionPathPopup(getEditor(), this);
		fPopup.open(false);
	}

	/**
	 * Needs an existing popup reference. Any key other than SPLIT_AND_MOVE_CLOSE_TO_FINALLY_BLOCK,
	 * including USE_TRY_WITH_RESOURCES, selects the try-with-resources button.
	 */
	private void reopenPopup(String resolutionApplied) {
		fLogger.info("OpenStreamExceptionPathMode#reopenPopup()");
		Assert.isNotNull(fPopup);

		final OpenStreamExceptionPathPopup newPopup= new OpenStreamExceptionPathPopup(this.getEditor(), this);
		fPopup = newPopup;
		fPopup.open(false);

		if (SPLIT_AND_MOVE_CLOSE_TO_FINALLY_BLOCK.equals(resolutionApplied))
			newPopup.setCloseInFinallyBlockSelected(true);
		else
			newPopup.setTryWithResourcesButtonSelected(true);
	}

	@Override
	public OpenStreamExceptionPathPopup getPopup() {
		return (OpenStreamExceptionPathPopup) fPopup;
	}
	
	@Override
	public OpenStreamExceptionPathAssistant getOriginalAssistant() {
		return (OpenStreamExceptionPathAssistant) fAssistant;
	}
	
	/**
	 * Delegates to the selection overload, passing the first linked position.
	 */
	@Override
	public OpenStreamExceptionPathAssistant getCurrentAssistant() {
		Position p = getFirstLinkedPosition();
		return getCurrentAssistant(p);
	}
	/**
	 * Builds a new assistant on every call from the working copy at the given offset and length,
	 * with the search hint words Stream, Reader and JarFile; nothing is cached.
	 */
	@Override
	public OpenStreamExceptionPathAssistant getCurrentAssistant(Position selection) {
		fLogger.info("OpenStreamExceptionPathMode#getCurrentAssistant: " + selection);

		ICompilationUnit cu = JavaUI.getWorkingCopyManager().getWorkingCopy(this.getEditor().getEditorInput());
		FixBugsContext context = new FixBugsContext(cu, selection.getOffset(), selection.getLength());
		SearchHint hint = new SearchHint();
		hint.add("Stream");
		hint.add("Reader");
		hint.add("JarFile");
		return new OpenStreamExceptionPathAssistant(context, hint);
	}

	/**
	 * The default is always the finally-block split.
	 */
	@Override
	public FixBugsAssistant applyDefaultSuggestion() {
		fLogger.info("OpenStreamExceptionPathMode#applyDefaultSuggestion");
		return applySuggestion(SPLIT_AND_MOVE_CLOSE_TO_FINALLY_BLOCK, true);
	}

	
	/**
	 * The rewrite always comes from the constructor's assistant, while writeSuggestion finds the
	 * method to overwrite in the current buffer at the adjusted selection. Listed exceptions are
	 * printed, not rethrown. If one is thrown before the new assistant exists, this returns null.
	 */
	public OpenStreamExceptionPathAssistant applySuggestion(String suggestion, boolean fromOriginal) {
		fLogger.info("OpenStreamExceptionPathMode#applyCloseInFinallyBlock: " + fromOriginal);
		long startTime = System.currentTimeMillis();
		OpenStreamExceptionPathAssistant currentAssistant = null;
		try {
			OpenStreamExceptionPathAssistant originalAssistant = this.getOriginalAssistant();
			Map<ITrackedNodePosition,FixBugsAnnotation> trackedAnnotationMap
			= new HashMap<ITrackedNodePosition,FixBugsAnnotation>();
			List<ITrackedNodePosition> trackedVariables = new ArrayList<ITrackedNodePosition>();
			
			// changeAST fills both collections with tracked node positions. PositionTracker turns
			// them into Positions only after the text has been written.
			String changeText = originalAssistant.changeAST(suggestion, 
					trackedAnnotationMap, trackedVariables);
			this.writeSuggestion(changeText, originalAssistant.getAdjustedSelection());

			List<Position> varLinks = PositionTracker.perform(trackedVariables);
			// At least one tracked variable is required, because the new assistant is placed at
			// the first variable link.
			currentAssistant = this.getCurrentAssistant(varLinks.get(0));

			currentAssistant.update(PositionTracker.perform(trackedAnnotationMap));
			
			// The variable links are the only linked group passed to refresh.
			List<List<Position>> linkedNodesList = new ArrayList<List<Position>>();
			linkedNodesList.add(varLinks);
			refresh(currentAssistant, linkedNodesList);

			if (fPopup != null && fPopup.isDisposed()) {
				this.reopenPopup(suggestion);
			}

		} catch (JavaModelException e) {
			e.printStackTrace();
		} catch (MalformedTreeException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}

		// Logged as a warning, so the elapsed time still shows at the WARNING level.
		fLogger.warning("#applyCloseInFinallyBlock: " + (System.currentTimeMillis() - startTime) + " ms");
		return currentAssistant;
	}
	
}
