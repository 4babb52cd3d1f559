package edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.CatchExceptionAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDataModel;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDropPosition;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionsMethodsPair;
import edu.ncsu.csc.emh.fixbugs.core.util.PositionTracker;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsAnnotationMode;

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

/******************************************************************************
 * <p>
 * FixBugs plug-in must provide a mode that manages bug resolution process
 * </p>
 * <p>
 * For 'catch exceptions separately' bug resolution, catch exception mode starts
 * DND manager for exception moving. Caught exceptions list and thrown
 * exceptions list are calculated by assistant.
 * </p>
 * 
 *****************************************************************************/
@SuppressWarnings("restriction")
public final class CatchExceptionMode extends FixBugsAnnotationMode {

	private static Logger fLogger = Logger.getLogger(CatchExceptionMode.class.getName());
	static {
		// logging level configuration
		fLogger.setLevel(Level.INFO);
	}

	// re-factoring options
	public static final String MIXED = "Mixed";
	public static final String MULTICATCH_EXCEPTIONS = "MultiCatchExceptions";
	public static final String THROW_EXCEPTIONS = "ThrowExceptions";
	public static final String UNICATCH_EXCEPTIONS = "UniCatchExceptions";

	// to store DND data
	private ExceptionDataModel fCurrentDataModel = null;

	// to store DND data
	private ExceptionDataModel fDataModel;

	// DND manager
	private ExceptionDNDManager fDNDManager = null;


	public CatchExceptionMode(CompilationUnitEditor mEditor, FixBugsAssistant assistant) {
		super(mEditor, assistant);
	}

	/**
	 * multi-catch clause is default
	 */
	@Override
	public CatchExceptionAssistant applyDefaultSuggestion() {
		fLogger.info("CatchExceptionMode#applyDefaultSuggestion");

		CatchExceptionAssistant assistant = getOriginalAssistant();

		// initialize the data model
		fDataModel = new ExceptionDataModel(assistant.getOriginalCaughtExceptions(), new ArrayList<ExceptionsMethodsPair>());

		// Always applies the multi-catch option, whatever the user changed before.
		CatchExceptionAssistant newAssistant = applySuggestion(MULTICATCH_EXCEPTIONS,
				fDataModel);

		// attach annotations to source
		startDNDManager(newAssistant);

		return newAssistant;
	}

	public void applyLastChange() {
		// first, stop DND manager
		stopDNDManager();

		// Null until a drag and drop has completed and its model clone succeeded.
		ExceptionDataModel dataModel = fCurrentDataModel;
		if (dataModel != null) {
			try {
				fDataModel = dataModel.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}

		// Re-applies the snapshot taken after the last drag and drop; the live model is reset to a
		// copy of it.
		CatchExceptionAssistant newAssistant = applySuggestion(MULTICATCH_EXCEPTIONS,
				dataModel);
		if (this.getPopup() != null) {
			this.getPopup().setLastChange(true);
		}

		// attach annotations to source
		startDNDManager(newAssistant);
	}

	@Override
	public void applyOriginal() {
		super.applyOriginal();

		// Without a completed drag and drop there is no last change to offer, so that button is
		// cleared and disabled.
		if (fCurrentDataModel == null) {
			// Unlike the other calls, this one is not guarded, so the popup must already exist
			// here.
			this.getPopup().setLastChange(false);
		}
	}

	public CatchExceptionAssistant applySuggestion(String changeOption,
			ExceptionDataModel dataModel) {
		fLogger.info("CatchExceptionMode#applyChanges");
		long startTime = System.currentTimeMillis();

		CatchExceptionAssistant newAssistant = null;
		try {
			CatchExceptionAssistant assistant = getOriginalAssistant();

			Map<ITrackedNodePosition, FixBugsAnnotation> methodNameToAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
			Map<ITrackedNodePosition, FixBugsAnnotation> exceptionNameToAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();

			// The assistant fills both maps with tracked positions while rewriting the AST;
			// positions are resolved only after the text is written.
			String content = assistant.changeAST(changeOption, dataModel,
					methodNameToAnnotationMap, exceptionNameToAnnotationMap);
			writeSuggestion(content, assistant.getAdjustedSelection());
			assistant.applyImports();

			// Tracked positions are read only after writeSuggestion, so they match the new source
			// text.
			List<FixBugsAnnotation> newExAnnots = PositionTracker
					.perform(exceptionNameToAnnotationMap);
			List<FixBugsAnnotation> newMethodAnnots = PositionTracker
					.perform(methodNameToAnnotationMap);

			// Assumes at least one exception annotation; an empty list throws
			// IndexOutOfBoundsException here.
			newAssistant = getCurrentAssistant(newExAnnots.get(0).getPosition());
			newAssistant.update(newExAnnots, newMethodAnnots);

			this.refresh(newAssistant);
			// A write to the editor can dispose the popup, so a disposed popup is rebuilt.
			if (fPopup != null && fPopup.isDisposed()) {
				reopenPopup();
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}

		fLogger.warning("#applySuggestion: " +  (System.currentTimeMillis() - startTime) + " ms");
		return newAssistant;
	}

	@Override
	public CatchExceptionAssistant getCurrentAssistant() {
		// The new assistant is located at the first annotation's position in the current working
		// copy.
		FixBugsAnnotation firstAnnotation = getFirstAnnotation();
		Position annotationPosition = firstAnnotation.getPosition();

		return getCurrentAssistant(annotationPosition);
	}

	@Override
	public CatchExceptionAssistant getCurrentAssistant(Position annotationPosition) {
		ICompilationUnit cu = JavaUI.getWorkingCopyManager().getWorkingCopy(
				getEditor().getEditorInput());
		FixBugsContext context = new FixBugsContext(cu, annotationPosition.getOffset(),
				annotationPosition.getLength());
		return new CatchExceptionAssistant(context);
	}

	@Override
	public CatchExceptionAssistant getOriginalAssistant() {
		return (CatchExceptionAssistant) fAssistant;
	}

	public CatchExceptionPopup getPopup() {
		return (CatchExceptionPopup) fPopup;
	}

	/**
	 * here dropPosition must be exception name
	 */
	private void moveFromCaughtToCaught(String exceptionName, ExceptionDropPosition dropPosition) {
		fLogger.info("moveFromCaughtToCaught: " + exceptionName);
		if (dropPosition.isItself()) {
			fDataModel.moveFromCaughtToCaughtNoOrder(exceptionName);
		} else {
			fDataModel.moveFromCaughtToCaughtOrder(exceptionName, dropPosition);
		}
	}

	/**
	 * here dropPosition must be out of caught position
	 */
	private void moveFromCaughtToCatch(String exceptionName,
			ExceptionDropPosition dropPosition) {
		fLogger.info("moveFromCaughtToCatch: " + exceptionName);
		// An exception in a multi-catch clause is split out differently from one alone in its
		// clause.
		if (fDataModel.isMultiCaught(exceptionName)) {
			fDataModel.moveFromMultiCaughtToCatch(exceptionName, dropPosition);
		} else {
			fDataModel.moveFromCaughtToCatch(exceptionName, dropPosition);
		}
	}

	/**
	 * here dropPosition must be exception name
	 */
	private void moveFromThrownToCaught(String exceptionName,
			ExceptionDropPosition dropPosition) {
		fLogger.info("CatchExceptionMode#moveFromThrownToCaught: " + exceptionName);
		if (dropPosition.isItself()) {
			fDataModel.moveFromThrownToCaughtNoOrder(exceptionName);
		} else {
			fDataModel.moveFromThrownToCaughtOrder(exceptionName, dropPosition);
		}
	}

	@Override
	protected void openPopup() {
		fLogger.info("CatchExceptionMode#openPopup()");
		fPopup = new CatchExceptionPopup(getEditor(), this);
		fPopup.open(false);
	}

	/**
	 * <p>
	 * Perform DND action with known exception to be used in editor refresh
	 * methods
	 * </p>
	 * 
	 * @param isCaught
	 *            true if the dragged exception is currently caught, false if
	 *            it is thrown
	 */
	public void performDND(boolean isCaught, String currentExceptionName,
			ExceptionDropPosition dropPosition) {

		// The manager is stopped before the model changes and restarted on the new assistant, so
		// drags never act on stale annotations.
		fLogger.info("Before: \n" + fDataModel.toString());

		// from drop position start/stop DND manager
		stopDNDManager();

		if (isCaught) {

			if (dropPosition.isInCatchClause()) {
				moveFromCaughtToCaught(currentExceptionName, dropPosition);

			} else if (dropPosition.isOutOfCatchClause()) {
				moveFromCaughtToCatch(currentExceptionName, dropPosition);
			}

			// User removes the checked exception from the catch block and
			// decides to throw it.
			else if (dropPosition.isInThrownExceptions()) {
				fDataModel.moveFromCaughtToThrownExcpeptions(currentExceptionName,
						dropPosition);
			} else if (dropPosition.isInEmptyThrows()) {
				fDataModel.moveFromCaughtToEmptyThrows(currentExceptionName);
			}
		} else {
			// from thrown list to caught clause
			if (dropPosition.isInCatchClause()) {
				moveFromThrownToCaught(currentExceptionName, dropPosition);
			} else if (dropPosition.isOutOfCatchClause()) {
				fDataModel.moveFromThrownToCatch(currentExceptionName, dropPosition);
			}

			// from thrown list to throw position
			else if (dropPosition.isInThrownExceptions()) {
				fDataModel.moveFromThrownToThrownOrder(currentExceptionName,
						dropPosition);
			} else if (dropPosition.isInEmptyThrows()) {
				// here nothing = the user does nothing
			}
		}

		fLogger.info("After: \n" + fDataModel.toString());
		try {
			// The clone is the snapshot restored by applyLastChange; if cloning fails, the
			// previous snapshot stays.
			fCurrentDataModel = fDataModel.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// Drag and drop results are applied with the mixed option.
		CatchExceptionAssistant newAssistant = applySuggestion(MIXED, fDataModel);
		if (this.getPopup() != null) {
			this.getPopup().setLastChange(true);
		}

		// attach annotations to source
		startDNDManager(newAssistant);
	}

	private void reopenPopup() {
		fLogger.info("CatchExceptionMode#reopenPopup()");
		// Only a popup that already exists is replaced.
		Assert.isNotNull(fPopup);
		fPopup = new CatchExceptionPopup(getEditor(), this);
		fPopup.open(false);
	}

	@Override
	public void start(boolean applyDefault) {
		fLogger.info("CatchExceptionMode#start");

		// Starting stops an active mode, which disposes the color registry, so the registry is
		// initialized after the mode has started and before any suggestion is applied.
		super.start(applyDefault);

		ExceptionColorRegistry.getInstance().init();

		if (applyDefault) {
			// Sets fDataModel; performDND relies on it, so drag and drop assumes the default
			// suggestion has run.
			applyDefaultSuggestion();

			if (getPopup() != null) {
				this.getPopup().setDefaultSuggestion(true);
			}
		}
	}

	private void startDNDManager(CatchExceptionAssistant assistant) {
		fLogger.info("CatchExceptionMode#startDNDManager()");
		Assert.isNotNull(assistant);
		fDNDManager = new ExceptionDNDManager(getEditor(), this, assistant);
		fDNDManager.start();
	}

	/**
	 * remove annotations
	 */
	@Override
	public void stop() {
		fLogger.info("CatchExceptionMode#stop");
		super.stop();

		// The registry is a singleton, so its colors are disposed here and rebuilt on the next
		// start.
		ExceptionColorRegistry.getInstance().dispose();
		stopDNDManager();
	}

	private void stopDNDManager() {
		fLogger.info("CatchExceptionMode#stopDNDManager");
		// May be called with no manager running; the reference is always cleared.
		if (fDNDManager != null) {
			fDNDManager.stop();
		}
		fDNDManager = null;
	}

}
