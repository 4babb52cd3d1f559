/*
 * Produces the same assistant-driven fix as StringBufferResolution, but with the suggestion key
 * UseStringBuilder. The preview entry point rebuilds fContext from the text selection and the
 * marker's compilation unit, then calls repairDefectForCommon in preview mode. Unlike that class,
 * a caught exception clears fCodePreview and fRewrite, sets fHasResolution to false and returns
 * null. A failed run therefore leaves no preview or rewrite behind.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.performance.stringBufferConcatenation;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.resolution.performance.stringBufferConcetenation.StringBufferConcatenationAssistant;
import edu.ncsu.csc.emh.fixbugs.resolutions.PreviewBugResolution;
import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.exception.BugResolutionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;

/**
 * This is just a wrapper for StringBufferConcatenationAssistant which is doing
 * all work within AST
 * 
 * 
 */
public final class StringBuilderResolution extends PreviewBugResolution {

	private static Logger fLogger;
	
	static {
		fLogger = Logger.getLogger(StringBuilderResolution.class
				.getName());
		fLogger.setLevel(Level.WARNING);
	}
	
	@Override
	public String repairDefectForPreview(BugInstance bug, IMarker marker)
			throws BugResolutionException{

		fLogger.info("StringBuilderResolution#repairDefectForPreview");
		Assert.isNotNull(bug);
		Assert.isNotNull(marker);
	
		final ITextSelection textSelection = getTextSelection();
		final ICompilationUnit cu = getCompilationUnit(marker);
		
		// dispose() runs first, so it acts on state left by any earlier run before fContext is
		// replaced.
		dispose();
		fContext = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
		return repairDefectForCommon(true);
	}

	@Override
	public String repairDefectForCommon(boolean previewMode) {
		fLogger.info("StringBuilderResolution#repairDefectForPreview");
		// fContext must already be set, either by repairDefectForPreview or by the caller in
		// common mode; Assert.isNotNull fails otherwise.
		Assert.isNotNull(fContext);
		
		final String suggestion = "UseStringBuilder";
		SearchHint hint = new SearchHint();
		// The hint holds the single type name String for the assistant's search.
		hint.add("String");
		
		final StringBufferConcatenationAssistant assistant = new StringBufferConcatenationAssistant(fContext, hint);
		try {
			assistant.init();
			
			final Map<ITrackedNodePosition, FixBugsAnnotation> annotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
			final List<ITrackedNodePosition> existingVariableLinks = new ArrayList<ITrackedNodePosition>();
			final List<ITrackedNodePosition> newVariableLinks = new ArrayList<ITrackedNodePosition>();
			fCodePreview = assistant.changeAST(suggestion, annotationMap, existingVariableLinks, newVariableLinks);
				
			if(previewMode){
				// The start offset of the covering body declaration is the base that formatPreview
				// uses with the tracked positions in annotationMap.
				int basePos = assistant.getCoveringBodyDecl().getStartPosition();
				fCodePreview = formatPreview(fCodePreview, basePos, annotationMap);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
			// With all three fields cleared, a caller that checks fHasResolution or fRewrite sees
			// no partial result.
			fCodePreview = null;
			fRewrite = null;
			fHasResolution = false;
			return null;
		} catch (BadLocationException e) {
			e.printStackTrace();
			fCodePreview = null;
			fRewrite = null;
			fHasResolution = false;
			return null;
		}
		// The rewrite and fHasResolution are set only when the change completed without an
		// exception.
		fRewrite = assistant.getASTRewrite();
		fHasResolution = true;

		return fCodePreview;
	}

	@Override
	protected boolean resolveBindings() {
		// Bindings are requested here, as they are in StringBufferResolution.
		return true;
	}

	/**
	 * Does nothing; the change is delivered through fRewrite from repairDefectForCommon.
	 */
	@Override
	protected void repairBug(ASTRewrite rewrite, CompilationUnit workingUnit,
			BugInstance bug) throws BugResolutionException {
		// intentionally empty
	}

}
