/*
 * Base for an editor mode that shows a set of FixBugsAnnotation markers in a Java editor's
 * annotation model and rewrites whole method declarations in the editor's working copy.
 * refreshAnnotations passes the list to an AnnotationUpdaterJob and runs it at once on the calling
 * thread. The job swaps the previously installed set for the new one and records it in
 * fAnnotations, which addAnnotation, removeAnnotation and removeAnnotations then depend on. Each
 * annotation change here synchronizes on the lock from getLockObject. Subclasses supply the
 * assistants that find the method under a selection, and the write methods replace that method's
 * source range with new text.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ISynchronizable;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension6;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.IUndoManagerExtension;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.IDocumentProvider;

public abstract class FixBugsMode {

	/**
	 * Set to WARNING, so the info calls in this class are dropped and only warnings are logged.
	 */
	private static Logger fLogger=Logger.getLogger(FixBugsMode.class.getName());
	static {
		fLogger.setLevel(Level.WARNING);
	}

	protected final CompilationUnitEditor fEditor;
	/**
	 * Annotations installed by the last completed update; null before the first update and after
	 * removeAnnotations, and while it is null the add and remove methods do nothing.
	 */
	private Annotation[] fAnnotations= null;
	/**
	 * Job created by the latest refreshAnnotations call; it is only run directly.
	 */
	private AnnotationUpdaterJob fAnnotationUpdater;
	/**
	 * First entry of the last list given to refreshAnnotations; it is set even if the job then
	 * cancels without installing anything.
	 */
	private FixBugsAnnotation fFirstAnnotation;

	public FixBugsMode(CompilationUnitEditor editor) {
		fEditor= editor;
	}

	/**
	 * Works only once an update has installed a set. The annotation is not recorded in
	 * fAnnotations, so removeAnnotations leaves it in place and only removeAnnotation takes it
	 * out.
	 */
	public void addAnnotation(FixBugsAnnotation annotation) {
		IDocumentProvider provider= fEditor.getDocumentProvider();
		if (provider == null)
			return;
		IAnnotationModel model= provider.getAnnotationModel(fEditor.getEditorInput());
		if (model == null || fAnnotations == null)
			return;

		synchronized (getLockObject(model)) {
			model.addAnnotation(annotation, annotation.getPosition());
		}
	}

	public abstract FixBugsAssistant applyDefaultSuggestion();

	public abstract void applyOriginal();

	public abstract void cancel();

	public abstract FixBugsAssistant getCurrentAssistant();
	public abstract FixBugsAssistant getCurrentAssistant(Position selection);

	public final CompilationUnitEditor getEditor() {
		return fEditor;
	}

	protected FixBugsAnnotation getFirstAnnotation() {
		return fFirstAnnotation;
	}

	/**
	 * Uses the model's own lock when it offers a non-null one and otherwise the model itself, so
	 * the methods here and the job all serialize on one monitor.
	 */
	private Object getLockObject(IAnnotationModel model) {
		if (model instanceof ISynchronizable) {
			Object lock= ((ISynchronizable)model).getLockObject();
			if (lock != null)
				return lock;
		}
		return model;
	}

	public abstract FixBugsAssistant getOriginalAssistant();

	protected void handleUndo() {
		ISourceViewer viewer= fEditor.getViewer();
		if (viewer instanceof ITextViewerExtension6) {
			IUndoManager undoManager= ((ITextViewerExtension6)viewer).getUndoManager();
			if (undoManager instanceof IUndoManagerExtension) {
				IUndoManagerExtension undoManagerExtension= (IUndoManagerExtension) undoManager;
				undoManagerExtension.getUndoContext();
				OperationHistoryFactory.getOperationHistory();
			}
		}
	}

	protected abstract void openPopup();

	/**
	 * The list must be non-empty, because its first entry is read before the job runs. Nothing
	 * changes when the viewer has no document. The job's run is called directly with a
	 * NullProgressMonitor, so the update finishes synchronously on the caller's thread and is
	 * never scheduled.
	 */
	public final void refreshAnnotations(List<FixBugsAnnotation> annotationList) {

		Assert.isNotNull(annotationList);

		IDocument document= fEditor.getViewer().getDocument();

		if (document == null)
			return;

		fFirstAnnotation = annotationList.get(0);

		fAnnotationUpdater= new AnnotationUpdaterJob(document, annotationList);
		fAnnotationUpdater.run(new NullProgressMonitor());
	}

	/**
	 * Like addAnnotation, this does nothing until an update has installed a set. The annotation
	 * stays listed in fAnnotations.
	 */
	public void removeAnnotation(Annotation annotation) {
		IDocumentProvider provider= fEditor.getDocumentProvider();
		if (provider == null)
			return;
		IAnnotationModel model= provider.getAnnotationModel(fEditor.getEditorInput());
		if (model == null || fAnnotations == null)
			return;

		synchronized (getLockObject(model)) {
			model.removeAnnotation(annotation);
		}
	}

	public void removeAnnotations() {
		fLogger.info("FixBugsMode#removeAnnotations: ");

		IDocumentProvider provider= fEditor.getDocumentProvider();
		if (provider == null)
			return;
		IAnnotationModel model= provider.getAnnotationModel(fEditor.getEditorInput());
		if (model == null || fAnnotations == null)
			return;

		synchronized (getLockObject(model)) {
			// Models with the extension drop the whole set in one call; other models get one
			// removal per annotation.
			if (model instanceof IAnnotationModelExtension) {
				((IAnnotationModelExtension)model).replaceAnnotations(fAnnotations, null);
			} else {
				int length= fAnnotations.length;
				for (int i= 0; i < length; i++) {
					model.removeAnnotation(fAnnotations[i]);
				}
			}
			// Cleared inside the lock, so any later add or remove sees that no set is installed.
			fAnnotations= null;
		}
	}

	public abstract void start(boolean applyDefaultSuggestion);

	public abstract void stop();

	/**
	 * Finds the method declaration covering the selection through the no-argument current
	 * assistant and overwrites its whole source range in the working copy buffer. For a method
	 * starting at offset 120 with length 40, characters 120 to 159 are replaced by text. The
	 * selection must lie inside a method, because the declaration is used unchecked.
	 */
	protected final void writeOriginal(String text, Position selection) throws JavaModelException {
		fLogger.info("FixBugsMode#writeOriginal: " + selection);
		FixBugsAssistant assistant = this.getCurrentAssistant();
		final MethodDeclaration md = assistant.getMethodUnderPosition(
				selection.getOffset(), selection.getLength());
		fLogger.info("#writeOriginal: "+md.getStartPosition() + ", " + md.getLength());

		ICompilationUnit cu = JavaUI.getWorkingCopyManager().getWorkingCopy(this.getEditor().getEditorInput());
		cu.getBuffer().replace(md.getStartPosition(), md.getLength(), text);
	}
	
	/**
	 * Same replacement, but the method is located through the original assistant instead of the
	 * current one.
	 */
	protected final	void writeOriginal2Suggestion(String text, Position selection) throws JavaModelException {
		fLogger.info("FixBugsMode#writeOriginal2Suggestion: " + selection);
		FixBugsAssistant currentAssistant = this.getOriginalAssistant();
		final MethodDeclaration md = currentAssistant.getMethodUnderPosition(
				selection.getOffset(), selection.getLength());

		ICompilationUnit cu = JavaUI.getWorkingCopyManager().getWorkingCopy(this.getEditor().getEditorInput());
		cu.getBuffer().replace(md.getStartPosition(), md.getLength(), text);
		
	}
	
	/**
	 * Same replacement, with the method located by a current assistant built for this selection.
	 */
	protected final void writeSuggestion(String text, Position selection) throws JavaModelException {
		fLogger.info("FixBugsMode#writeSuggestion: " + selection);
		FixBugsAssistant currentAssistant = this.getCurrentAssistant(selection);
		final MethodDeclaration md = currentAssistant.getMethodUnderPosition(
				selection.getOffset(), selection.getLength());

		ICompilationUnit cu = JavaUI.getWorkingCopyManager().getWorkingCopy(this.getEditor().getEditorInput());
		cu.getBuffer().replace(md.getStartPosition(), md.getLength(), text);
	}
	
	/**
	 * Builds the new annotation set and installs it in place of fAnnotations. It extends Job but
	 * is only called through run here, so cancellation comes from doCancel or the monitor.
	 */
	class AnnotationUpdaterJob extends Job {

		private final IDocument fDocument;
		private boolean fCanceled= false;
		private final List<FixBugsAnnotation> fFixBugsAnnotationList;

		public AnnotationUpdaterJob(IDocument document, List<FixBugsAnnotation> annotationList) {
			super("Related Statements Finder 2");
			this.fDocument= document;
			this.fFixBugsAnnotationList = annotationList;
		}
		/**
		 * Sets the local flag as well as calling Job.cancel, so a directly invoked run still stops
		 * at its next check.
		 */
		void doCancel() {
			fCanceled= true;
			cancel();
		}
		private boolean isCanceled(IProgressMonitor progressMonitor) {
			return fCanceled || progressMonitor.isCanceled();
		}
		@Override
		protected IStatus run(IProgressMonitor monitor) {

			fLogger.info("AnnotationUpdaterJob#run: " + fFixBugsAnnotationList.size());
			// Cancellation is checked before any work, on each annotation and again before the
			// model is touched, so a cancelled run leaves both the model and fAnnotations
			// unchanged.
			if (isCanceled(monitor))
				return Status.CANCEL_STATUS;

			ITextViewer textViewer= fEditor.getViewer();
			if (textViewer == null)
				return Status.CANCEL_STATUS;

			IDocument document= textViewer.getDocument();
			if (document == null)
				return Status.CANCEL_STATUS;

			IDocumentProvider provider= fEditor.getDocumentProvider();
			if (provider == null)
				return Status.CANCEL_STATUS;

			IAnnotationModel model= provider.getAnnotationModel(fEditor.getEditorInput());
			if (model == null)
				return Status.CANCEL_STATUS;

			int length = fFixBugsAnnotationList.size();
			Map<Annotation, Position> annotationsToAdd= new HashMap<Annotation, Position>(length);

			for (FixBugsAnnotation annotation : fFixBugsAnnotationList) {
				if (isCanceled(monitor))
					return Status.CANCEL_STATUS;

				// Annotations are the keys, so equal entries collapse into one and the later
				// position wins.
				annotationsToAdd.put(annotation, annotation.getPosition());
			}

			if (isCanceled(monitor))
				return Status.CANCEL_STATUS;

			// With the extension, the old and new sets swap in a single call. Otherwise
			// removeAnnotations re-enters this same monitor, which Java allows, and clears
			// fAnnotations before each new annotation is added.
			synchronized (getLockObject(model)) {
				if (model instanceof IAnnotationModelExtension) {
					((IAnnotationModelExtension)model).replaceAnnotations(fAnnotations, annotationsToAdd);
				} else {
					removeAnnotations();

					Iterator<Map.Entry<Annotation, Position>> iter = annotationsToAdd.entrySet().iterator();
					Map.Entry<Annotation, Position> entry;
					while (iter.hasNext()) {
						entry = iter.next();
						model.addAnnotation(entry.getKey(), entry.getValue());
					}
				}
				// Records the set in HashMap key order for the next swap or removal.
				fAnnotations= annotationsToAdd.keySet().toArray(new Annotation[annotationsToAdd.keySet().size()]);
			}
			return Status.OK_STATUS;
		}
	}
}
