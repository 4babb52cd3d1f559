/*
 * Builds a preview and an AST rewrite for the "UniCatchExceptions" change through a
 * CatchExceptionAssistant. repairDefectForPreview captures the selection and the marker's
 * compilation unit into a new FixBugsContext, reinitialises the shared ExceptionColorRegistry and
 * calls repairDefectForCommon in preview mode. repairDefectForCommon runs init, builds an
 * ExceptionDataModel, calls changeAST and, when previewing, formats the text against the rewritten
 * body declaration's start. Unlike the multi-catch and throw variants, it does not return early on
 * failure: it records the rewrite in either case and sets fHasResolution from a success flag.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.CatchExceptionAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDataModel;
import edu.ncsu.csc.emh.fixbugs.resolutions.PreviewBugResolution;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException.ExceptionColorRegistry;
import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.exception.BugResolutionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;

public final class UniCatchExceptionResolution extends PreviewBugResolution {

    private static Logger fLogger = Logger.getLogger(UniCatchExceptionResolution.class.getName());
    static {
        // At WARNING, this shared logger discards the info messages logged on method entry.
        fLogger.setLevel(Level.WARNING);
    }

    @Override
    public String repairDefectForPreview(BugInstance bug, IMarker marker) throws BugResolutionException, JavaModelException {
        fLogger.info("UniCatchExceptionResolution#repairDefectForPreview");
        Assert.isNotNull(bug);
        Assert.isNotNull(marker);

        // Read before dispose(); the context is built from the selection's offset and length in
        // that compilation unit.
        ITextSelection textSelection = getTextSelection();
        ICompilationUnit cu = getCompilationUnit(marker);
        dispose();
        fContext = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
        // The color registry is reset here, not in repairDefectForCommon, so direct calls keep
        // whatever colors it already holds.
        ExceptionColorRegistry.getInstance().init();
        return repairDefectForCommon(true);
    }

    @Override
    public String repairDefectForCommon(boolean previewMode ) {
        fLogger.info("UniCatchExceptionResolution#repairDefectForCommon");
        // Throws AssertionFailedException when fContext is still null.
        Assert.isNotNull(fContext);

        CatchExceptionAssistant assistant = new CatchExceptionAssistant( fContext );
        String suggestion = "UniCatchExceptions";
        // Stays false unless the whole try block finishes, and becomes fHasResolution at the end.
        boolean succeeded = false;

        try {
            // Must come before getOriginalCaughtExceptions and changeAST, as in every resolution
            // here.
            assistant.init();
            //apply data model 
            ExceptionDataModel dataModel = new ExceptionDataModel(assistant.getOriginalCaughtExceptions(), new ArrayList<>());
            Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            // Of the two maps, only the exception-name annotations reach formatPreview.
            Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            fCodePreview = assistant.changeAST( suggestion, dataModel, trackedMethodNameAnnotationMap, trackedExceptionNameAnnotationMap);
            if (previewMode) {
                // Offsets in the preview are taken relative to the start of the rewritten body
                // declaration.
                int basePos = assistant.getRewrittenBodyDeclStart();
                fCodePreview = formatPreview(fCodePreview, basePos, trackedExceptionNameAnnotationMap);
            }
            // Set only after changeAST and any formatting returned without throwing.
            succeeded = true;
        } catch (JavaModelException e) {
            // Failures are printed and swallowed; execution continues to the shared tail with
            // succeeded false.
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (CoreException e) {
            e.printStackTrace();
        }        
        // Runs even after a caught exception; a resolution is flagged only if the
        // rewrite succeeded.
        fRewrite = assistant.getASTRewrite();
        fHasResolution = succeeded;
        // If init throws, fCodePreview is not reassigned, so the text from before this call is
        // returned.
        return fCodePreview;
    }

    /**
     * Return <code>true</code> if resolution requires bindings.
     * 
     * @return <code>true</code> if resolution requires bindings, otherwise <code>false</code>.
     */
    @Override
    protected boolean resolveBindings() { 
        return true;
    }

    /**
     * The body is empty; the rewrite is kept in fRewrite by repairDefectForCommon.
     */
    @Override
    protected void repairBug(ASTRewrite rewrite,
            CompilationUnit workingUnit, BugInstance bug)
            throws BugResolutionException {
    }
}
