package edu.ncsu.csc.emh.fixbugs.resolutions;

import de.brirovex.findbugs.FindbugsPlugin;
import de.brirovex.findbugs.reporter.MarkerUtil;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.SortedBugCollection;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.BugResolution;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.exception.BugResolutionException;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.util.ConditionCheck;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.jdt.internal.ui.javaeditor.JavaEditor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IMarkerResolution2;

/**
 * A number of classes implement this bug resolution. Therefore, this class is
 * designed to make it easier for each of the quickfixes to take advantage of
 * commonly needed functionality.
 * 
 */
public abstract class PreviewBugResolution extends BugResolution implements
		IMarkerResolution2 {

	/**
	 * Note the definition of compare() says that two object with the same
	 * 'start position' will be considered same. The start position in this case
	 * refers to the start position of ITrackedNodePosition.
	 */
	class PositionComparator implements Comparator<ITrackedNodePosition> {
		@Override
		public int compare(ITrackedNodePosition t1, ITrackedNodePosition t2) {
			// Ordering by start offset alone means a TreeMap using this keeps only one entry per
			// start. Subtraction cannot overflow while both offsets are non-negative ints.
			return t1.getStartPosition() - t2.getStartPosition();
		}
	}

	// Using the general Java logger to report any warnings.
	private static Logger fLogger = Logger.getLogger(PreviewBugResolution.class
			.getName());

	// We should factor out this reference as it's making this class less
	// general.
	// Take care that you don't try to make this class fully-general...
	private JavaEditor fEditor;
	/**
	 * Set by pseudoRun, not by run.
	 */
	protected IMarker fMarker;

	/**
	 * Default implementation for this method.
	 */
	@Override
	public final Image getImage() {
		// No image is offered for this resolution.
		return null;
	}

	protected FixBugsContext fContext = null;

	// These fields represent all the state needed for the preview.
	// TODO: Move this code.
	protected ASTRewrite fRewrite = null;
	protected BugInstance fBugInstance = null;
	protected ICompilationUnit fCompilationUnit = null;
	protected Document fOriginalDoc = null;
	// The preview version of the code, used for performing analysis.
	protected String fCodePreview = null;
	// YEAH! I think this is exactly what we need. The idea is to repair the
	// defect and then give the same client responder multiple chances to give
	// feedback. In fact, we have to be able to load and reload.
	protected boolean fHasResolution = false;

	static {
		fLogger.setLevel(Level.WARNING);
	}

	public PreviewBugResolution() {
		fContext = null;
	}

	public PreviewBugResolution(FixBugsContext context) {
		fContext = context;
		System.out.println("PreviewBugResolution(FixBugsContext)");
	}

	/**
	 * Override default implementation of this method to send back details about
	 * the change.
	 */
	@Override
	public String getDescription() {
		// Until a subclass sets fHasResolution, the description stays "TBD", whatever fCodePreview
		// holds.
		if (fHasResolution) {
			return fCodePreview;
		} else {
			return "TBD";
		}
	}

	/**
	 * The BugResolution(#run) collects the bug details and then delegates the
	 * brunt of the work to an internal method. This setup allows it to collect
	 * all the data and then deal with any exceptions. This approach to dealing
	 * with exceptions is much more robust and will allow this class to be
	 * reused.
	 */
	@Override
	public void run(final IMarker marker) {
		fLogger.info("PreviewBugResolution#run");
		ConditionCheck.checkForNull(marker, "marker");

		// Each checked failure is passed to reportException instead of escaping to the caller.
		try {
			runInternal(marker);
		} catch (BugResolutionException e) {
			reportException(e);
		} catch (JavaModelException e) {
			reportException(e);
		} catch (BadLocationException e) {
			reportException(e);
		} catch (CoreException e) {
			reportException(e);
		}
	}

	/**
	 * 
	 * Acquisition Phase: There is a lot data to acquire in order to repair
	 * defects. Query Phase: Makes the necessary checks to initialize the fBugs,
	 * etc. Initialization Phase:
	 * 
	 * 
	 * @param marker
	 *            Given from the interface. Tells us which bug the use has
	 *            selected for repair.
	 * 
	 * @throws BugResolutionException
	 * @throws BadLocationException
	 * @throws CoreException
	 * 
	 * TODO: Replace with a more precise exception type.
	 */
	private void runInternal(final IMarker marker)
			throws BugResolutionException, BadLocationException, CoreException {
		System.out.println("PreviewBugResolution#runInternal");
		fLogger.info("PreviewBugResolution#runInternal");
		Assert.isNotNull(marker);

		BugInstance bug = MarkerUtil.findBugInstanceForMarker(marker);
		if (bug == null) {
			// We will have to use this exception to report errors between
			// algorithm components.
			throw new BugResolutionException(
					"This bug is no longer in the system. "
							+ "The bugs somehow got out of sync with the memory representation. "
							+ "Try running FindBugs again. "
							+ "If that does not work, check the error log and remove the *.fbwarnings files.");
		}

		// Read before the working copy is made; it is needed to reach the project's bug
		// collection.
		IProject project = marker.getResource().getProject();
		ICompilationUnit originalUnit = getCompilationUnit(marker);
		if (originalUnit == null) {
			throw new BugResolutionException(
					"No compilation unit found for marker " + marker.getType()
							+ " (" + marker.getId() + ")");
		}

		// createWorkingCopy turns originalUnit into a working copy, so the finally below has to
		// discard it on every path.
		CompilationUnit workingUnit = createWorkingCopy(originalUnit,
				new NullProgressMonitor());
		ASTRewrite rewrite = ASTRewrite.create(workingUnit.getAST());

		try {
			// A rewrite already set on this object takes the place of the new one, so its edits
			// come from that earlier AST.
			if (fRewrite != null) {
				// TODO: Are we sure we want to override the above?
				// Perhaps we should move the rewrite initialization...
				rewrite = fRewrite;
			} else {
				// A resolution without a prepared rewrite records its repair now.
				repairBug(rewrite, workingUnit, bug);
			}

			// The document is filled from the working copy buffer, and the rewrite's edits are
			// applied on top of it.
			Document doc = new Document(originalUnit.getBuffer().getContents());
			rewriteCompilationUnit(rewrite, doc, originalUnit);

			// Remove this item from being considered...
			// TODO: If there are two fixes, one may not be removed.
			SortedBugCollection bugCollection = FindbugsPlugin.getBugCollection(
					project, new NullProgressMonitor());
			// The bug is taken out of the collection and its marker deleted only after the rewrite
			// is committed, so a failed rewrite leaves both in place.
			bugCollection.remove(bug);

			marker.delete();
		} finally {
			// Runs even when the rewrite throws, so the unit never stays a working copy.
			originalUnit.discardWorkingCopy();
		}
	}

	/**
	 * Takes the given ASTRewrite and updates the CompilationUnit with that
	 * change.
	 * 
	 * @param rewrite
	 * @param doc
	 * @param originalUnit
	 * @throws JavaModelException
	 * @throws BadLocationException
	 */
	private void rewriteCompilationUnit(final ASTRewrite rewrite,
			final IDocument doc, final ICompilationUnit originalUnit)
			throws JavaModelException, BadLocationException {
		// Obtain the necessary Eclipse JDT ASTNode mechanisms.
		TextEdit edits = rewrite.rewriteAST(doc, originalUnit.getJavaProject()
				.getOptions(true));

		// The edits must be applied to the same document that rewriteAST was given, or their
		// offsets will not line up.
		edits.apply(doc);
		originalUnit.getBuffer().setContents(doc.get());
		// false: the commit is not forced.
		originalUnit.commitWorkingCopy(false, new NullProgressMonitor());
	}

	/**
	 * This helper method will set local variables and call an internal method.
	 * 
	 * TODO: Repeated code note!
	 */
	public void pseudoRun(final IMarker marker) {
		fLogger.info("PreviewBugResolution#pseudoRun");
		Assert.isNotNull(marker);
		try {
			// EditorUtility.isOpenInEditor returns null when the unit is not open, and the cast
			// fails when the editor is not a JavaEditor.
			fEditor = (JavaEditor) EditorUtility
					.isOpenInEditor(getCompilationUnit(marker));
			// Set before pseudoRunInernal, which reads fMarker.
			fMarker = marker;

			// Only a Java editor that has the unit open is accepted here.
			Assert.isNotNull(fEditor);
			pseudoRunInernal();
		} catch (BugResolutionException e) {
			reportException(e);
		} catch (JavaModelException e) {
			reportException(e);
		} catch (CoreException e) {
			reportException(e);
		}
	}

	/**
	 * This method only patches up the internal state in order to trigger the
	 * repair defect stimulus.
	 * 
	 * @throws CoreException
	 *             Can this be thrown by Eclipse internals?
	 */
	// TODO: Repeated code warning...
	// Should we move this method??
	private String pseudoRunInernal() throws BugResolutionException,
			CoreException {
		fLogger.info("PreviewBugResolution#pseudoRunInernal");
		// Kept in fields so that subclasses and getCompilationUnit() can use them after this
		// returns.
		fBugInstance = MarkerUtil.findBugInstanceForMarker(fMarker);
		if (fBugInstance == null) {
			throw new BugResolutionException(
					"This bug is no longer in the system. "
							+ "The bugs somehow got out of sync with the memory representation. "
							+ "Try running FindBugs again. "
							+ "If that does not work, check the error log and remove the *.fbwarnings files.");
		}

		fLogger.info("Line Number: " + fBugInstance.getProperty("lineNumber"));
		fMarker.getResource().getProject();
		fCompilationUnit = getCompilationUnit(fMarker);
		if (fCompilationUnit == null) {
			throw new BugResolutionException(
					"No compilation unit found for marker " + fMarker.getType()
							+ " (" + fMarker.getId() + ")");
		}

		// Keeping a version of the original document, this'll be used in
		// preview.
		fOriginalDoc = new Document(fCompilationUnit.getBuffer().getContents());
		// The unit becomes a working copy here, and is discarded once the preview is built.
		CompilationUnit workingUnit = createWorkingCopy(fCompilationUnit,
				new NullProgressMonitor());

		// The rewrite will likely be modified via the repairDefectForPreview
		// method. So, leaving this here for now.
		ASTRewrite.create(workingUnit.getAST());

		String codePreview = "<none>";
		try {
			codePreview = repairDefectForPreview(fBugInstance, fMarker);
		} catch (Exception e) {
			reportException(e);
		}

		fCompilationUnit.discardWorkingCopy();
		fLogger.info(codePreview);
		return codePreview;
	}

	/**
	 * Turns the unit into a working copy and parses it with bindings and
	 * recovery enabled.
	 * 
	 * @throws JavaModelException
	 */
	private CompilationUnit createWorkingCopy(ICompilationUnit unit,
			IProgressMonitor monitor) throws JavaModelException {
		// Must run before parsing so that the parser reads the working copy.
		unit.becomeWorkingCopy(monitor);
		// JLS4 is the level of the AST that is built.
		ASTParser parser = ASTParser.newParser(AST.JLS4);

		parser.setSource(unit);
		parser.setResolveBindings(true);
		// Recovery keeps partial statements and bindings in code that does not compile, instead of
		// dropping them.
		parser.setStatementsRecovery(true);
		parser.setBindingsRecovery(true);

		CompilationUnit workingUnit = (CompilationUnit) parser
				.createAST(monitor);

		return workingUnit;
	}

	/**
	 * 
	 * This method is called from pseudoRun, not run.
	 * 
	 * TODO: This needs an audit. see common. This'll have to change to using an
	 * exception as well. This method will need to use a different exception
	 * type.
	 */
	protected abstract String repairDefectForPreview(
			BugInstance bugInstance, final IMarker marker)
			throws BugResolutionException, JavaModelException;

	/**
	 * Use this method to generate a 'target' repair... or whatever. So,
	 * factored out of most of the commons.
	 * 
	 * @param isPreview
	 *            Signals to the resolution whether it needs to construct
	 *            positional information, etc. for the punter.
	 * 
	 * That is, the original intent of this variable was to allow sublcasses to
	 * factor their functionality. In order to be totally devious, we're going
	 * to actually use it a bit more in the common version.
	 */
	public abstract String repairDefectForCommon(final boolean isPreview);

	public ICompilationUnit getCompilationUnit() {
		return fCompilationUnit;
	}

	/**
	 * Convenience method to return the text selection context object.
	 * 
	 * This looks to be a bit of an issue to me as well.
	 * 
	 * @return the current text selection of the editor, or null
	 */
	protected final ITextSelection getTextSelection() {
		// fEditor is set only by pseudoRun, so calling this before that throws
		// NullPointerException.
		ISelectionProvider selectionProvider = fEditor.getSelectionProvider();
		if (selectionProvider == null)
			return null;

		ISelection selection = selectionProvider.getSelection();
		if (!(selection instanceof ITextSelection))
			return null;

		return (ITextSelection) selection;
	}

	/**
	 * Returns the context of this resolution.
	 */
	// TODO: Context accessor method.
	public final FixBugsContext getContext() {
		return fContext;
	}

	// TODO: Real context accessor method.
	public void setContext(final FixBugsContext context) {
		fContext = context;
	}

	protected void dispose() {
		// fRewrite, the unit and the preview text are kept.
		fOriginalDoc = null;
		fContext = null;
	}

	/**
	 * We're ashamed of this hack.
	 * 
	 * @param text
	 * @param basePos
	 * @param annotationMap
	 * @return the text with previewable positions in bold and line breaks as
	 *         HTML
	 */
	// HACK: Do it for the days!
	// Will have to refactor this as well!
	// All this is again because we are not synchronized.
	protected String formatPreview(String text, final int basePos,
			final Map<ITrackedNodePosition, FixBugsAnnotation> annotationMap) {
		// Sorting by start lets one running delta shift every later position. Entries with the
		// same start collapse to one, and the last value put is kept.
		Map<ITrackedNodePosition, FixBugsAnnotation> sortedAnnotationMap = new TreeMap<ITrackedNodePosition, FixBugsAnnotation>(
				new PositionComparator());

		for (Map.Entry<ITrackedNodePosition, FixBugsAnnotation> entry : annotationMap
				.entrySet()) {
			// TODO: For now, dealing with the scenario where the positions are the same.
			sortedAnnotationMap.put(entry.getKey(), entry.getValue());
		}

		int delta = 0;
		for (Map.Entry<ITrackedNodePosition, FixBugsAnnotation> entry : sortedAnnotationMap
				.entrySet()) {
			FixBugsAnnotation annotation = entry.getValue();
			// Looking for canned answers here.
			// Could be risky, but we have a lot to do...
			if (annotation.isPreviewable()) {
				ITrackedNodePosition pos = entry.getKey();

				// Well, this is the upshot.
				// We're going to take a guess and assume that the Tracker code
				// did not construct invalid positions.
				int newStartPos = pos.getStartPosition() - basePos + delta;

				// A span past the end of text throws StringIndexOutOfBoundsException.
				String sub = text.substring(newStartPos, newStartPos
						+ pos.getLength());
				// Wrap only this occurrence so the running delta stays valid.
				text = text.substring(0, newStartPos) + "<b>" + sub + "</b>"
						+ text.substring(newStartPos + pos.getLength());
				// 7 is the length of "<b>" and "</b>" together.
				delta += 7;
			}
		}

		// Line breaks are turned into HTML only after the wrapping, so the "\n" characters did not
		// move the offsets used above.
		text = text.replace("\n", "<br/>");
		return text;
	}
}
