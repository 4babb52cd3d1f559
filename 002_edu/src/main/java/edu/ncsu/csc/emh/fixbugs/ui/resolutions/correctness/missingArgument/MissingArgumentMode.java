/*
 * Drives the editor mode for resolving a missing call argument. Each way of choosing the argument
 * (default suggestion, last dragged variable, a drag-and-drop, or the original text) rewrites the
 * code through the original MissingArgumentAssistant, writes the result into the editor, and
 * builds a fresh assistant over the changed working copy. Every such change first stops the
 * VariableDNDManager and then starts a new one bound to the assistant that matches the current
 * text. The last dragged variable is kept so applyLastChange can replay it. start and stop set up
 * and dispose the shared VariableColorRegistry palette, and the popup's radio buttons are kept in
 * step with the choice applied.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.correctness.missingArgument;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument.MissingArgumentAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument.VariableDropPosition;
import edu.ncsu.csc.emh.fixbugs.core.util.Pair;
import edu.ncsu.csc.emh.fixbugs.core.util.PositionTracker;
import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsAnnotationMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

public final class MissingArgumentMode extends	FixBugsAnnotationMode {
	/**
	 * Level WARNING means the info calls here are dropped, and only the applyOriginal notice and
	 * the timing line in applySuggestion are logged.
	 */
	private static Logger fLogger = Logger.getLogger(MissingArgumentMode.class.getName());
	static {
		fLogger.setLevel(Level.WARNING); 
	}
	
	/**
	 * Replaced, not reused: each stop leaves it null and each start binds a new manager to one
	 * assistant.
	 */
	private VariableDNDManager fDNDManager = null;

	/**
	 * Set only by performDND; while it is null, applyOriginal leaves the last-change button
	 * disabled.
	 */
	private String fPresentedVariable = null;
	
	
	public MissingArgumentMode(CompilationUnitEditor editor, FixBugsAssistant assistant) {
		super(editor, assistant);
	}
	
	public MissingArgumentAssistant getOriginalAssistant() {
		return (MissingArgumentAssistant) fAssistant;
	}
	
	public MissingArgumentAssistant getCurrentAssistant() {
		FixBugsAnnotation annotation = getFirstAnnotation();
		Position position = annotation.getPosition();
		return getCurrentAssistant(position);
	}
	
	public MissingArgumentAssistant getCurrentAssistant(Position selection) {
		fLogger.info("MissingArgumentMode#getCurrentAssistant: " + selection);
		// The assistant is built from the editor's working copy rather than the saved file, so it
		// sees text just written by applySuggestion.
		ICompilationUnit cu = JavaUI.getWorkingCopyManager().getWorkingCopy(getEditor().getEditorInput());	
		
		FixBugsContext context = new FixBugsContext(cu, selection.getOffset(), 
				selection.getLength());
		return new MissingArgumentAssistant(context);
	}
	
	public MissingArgumentPopup getPopup() { 
		return (MissingArgumentPopup)fPopup; 
	}

	protected void openPopup() {
		fPopup = new MissingArgumentPopup(getEditor(), this);
		fPopup.open(false);
	}

	/**
	 * Used when an applied change has left the popup disposed; a new popup replaces the old one,
	 * which must still be assigned.
	 */
	private void reopenPopup() {
		fLogger.info("MissingArgumentMode#reopenPopup()");
		Assert.isNotNull(fPopup);
		fPopup = new MissingArgumentPopup(getEditor(), this);
		fPopup.open(false);
	}
	
	@Override
	public void start(boolean applyDefault) {
		super.start(applyDefault);
		
		VariableColorRegistry.getInstance().init();
		
		if(applyDefault) {	
			applyDefaultSuggestion();
			if(getPopup() != null) {
				getPopup().setDefaultSuggestion(true);
			}
		}
	}
	
	@Override
	public void stop() {
		fLogger.info("MissingArgumentMode#stop");
		
		
		VariableColorRegistry.getInstance().dispose();
		stopDNDManager();
		
		
		super.stop();
	}

	private void startDNDManager(MissingArgumentAssistant assistant) {
		fLogger.info("MissingArgumentMode#startDNDManager()");
		Assert.isNotNull(assistant);
		
		fDNDManager = new VariableDNDManager(getEditor(), this, assistant);
		fDNDManager.start();
	}

	private void stopDNDManager() {
		fLogger.info("MissingArgumentMode#stopDNDManager()");
		
		if(fDNDManager != null) {
			fDNDManager.stop();
		}
		fDNDManager = null;
	}
	
	@Override
	public void applyOriginal() {
		super.applyOriginal();
		
		fLogger.warning("MissingArgumentMode#applyOriginal");
		
		
		stopDNDManager();
		
		
		// With no dragged variable there is nothing to return to, so the last-change choice is
		// switched off.
		if(fPresentedVariable == null) {
			getPopup().setLastChange(false);
		}
		
		MissingArgumentAssistant originalAssistant = getOriginalAssistant();
		
		// After reverting, the drag manager works against the original assistant rather than a
		// rebuilt one.
		startDNDManager(originalAssistant);
		
	}
	
	@Override
	public MissingArgumentAssistant applyDefaultSuggestion() {
		fLogger.info("MissingArgumentMode#applyDefaultSuggestion");
		MissingArgumentAssistant currentAssistant;

		
		stopDNDManager();
		
		
		MissingArgumentAssistant originalAssistant = getOriginalAssistant();
		// The default is whichever variable the original assistant reports as selected; only its
		// identifier is passed on.
		SimpleName suggestion = originalAssistant.getSelectedVariable();
		String suggestionVariable = suggestion.getIdentifier();
		
		currentAssistant = applySuggestion(suggestionVariable);
		
		
		startDNDManager(currentAssistant);
	
	
		return currentAssistant;
	}
	
	public void applyLastChange() {
		fLogger.info("MissingArgumentMode#applyLastChange");

		
		stopDNDManager();
		
		
		// Replays the variable from the last drag; if no drag has happened the name is null and is
		// passed on as is.
		String variableName = fPresentedVariable;
		MissingArgumentAssistant currentAssistant = applySuggestion(variableName);
		
		if(getPopup() != null) {
			getPopup().setLastChange(true);
		}
		
		
		
		startDNDManager(currentAssistant);
	
	}
	
	public void performDND(String variableName, VariableDropPosition position) {
		fLogger.info("MissingArgumentMode#performDND: " + variableName);

		
		stopDNDManager();
		
		
		// Stored before applying so the last-change button can restore this variable later.
		fPresentedVariable = variableName;
		MissingArgumentAssistant currentAssistant = applySuggestion(variableName);
		
		if(getPopup() != null) {
			getPopup().setLastChange(true);
		}
		
		
		
		startDNDManager(currentAssistant);
	
	}
	
	public MissingArgumentAssistant applySuggestion(String suggestedArgName) {
		fLogger.info(new StringBuilder().append("MissingArgumentMode#applySuggestion: ").append(suggestedArgName).toString());
		long startTime = System.currentTimeMillis(); 


		MissingArgumentAssistant currentAssistant = null;
		
		try {
			MissingArgumentAssistant originalAssistant = getOriginalAssistant();
			Pair<ITrackedNodePosition,FixBugsAnnotation> trackedStrLitPair = new Pair<ITrackedNodePosition, FixBugsAnnotation>();
			Pair<ITrackedNodePosition,FixBugsAnnotation> trackedPresentedArgumentPair = new Pair<ITrackedNodePosition, FixBugsAnnotation>();
			Map<ITrackedNodePosition,FixBugsAnnotation> trackedSuggestibleVariableMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
			
			// Every call rewrites through the original assistant, not the one built by the
			// previous call; the three empty containers go into changeAST and are read afterwards
			// by PositionTracker to build the annotations.
			String changedText = originalAssistant.changeAST(suggestedArgName, trackedStrLitPair, trackedPresentedArgumentPair, trackedSuggestibleVariableMap);
			
			
			writeSuggestion(changedText, originalAssistant.getAdjustedSelection());
			
			
			Position old = originalAssistant.getAdjustedSelection();
			// A separate Position is made so the new annotation does not share the assistant's
			// object.
			Position missingArgumentPosition = new Position(old.getOffset(), old.getLength());
			FixBugsAnnotation maa = new FixBugsAnnotation("edu.ncsu.csc.emh.fixbugs.missingArgument",
					Messages.missingArgumentAnnotation, missingArgumentPosition);
			FixBugsAnnotation presentedVarAnnotation = PositionTracker.perform(trackedPresentedArgumentPair);
			List<FixBugsAnnotation> suggestibleVarAnnotations = PositionTracker.perform(trackedSuggestibleVariableMap);

			
			// The previous assistant predates the edit, so a new one is built over the
			// missing-argument range and given the fresh annotations.
			currentAssistant = getCurrentAssistant(missingArgumentPosition);
			
			
			currentAssistant.update(maa, presentedVarAnnotation, suggestibleVarAnnotations);
			refresh(currentAssistant);
			
			
			if(fPopup != null && fPopup.isDisposed()) {
				reopenPopup();
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		
		fLogger.warning(new StringBuilder().append("#applySuggestion: ").append(System.currentTimeMillis() - startTime).append(" ms").toString());
		return currentAssistant;
	}
}
