/*
 * Builds a preview and an AST rewrite for the "MultiCatchExceptions" change through a
 * CatchExceptionAssistant. repairDefectForPreview captures the selection and the marker's
 * compilation unit into a new FixBugsContext, reinitialises the shared ExceptionColorRegistry and
 * calls repairDefectForCommon in preview mode. repairDefectForCommon runs init, builds an
 * ExceptionDataModel from the originally caught exceptions and calls changeAST; in preview mode it
 * formats the text against the rewritten body declaration's start. Any caught failure returns null
 * at once, so a rewrite is stored only on success.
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

public final class MultiCatchExceptionResolution extends PreviewBugResolution {

    private static Logger fLogger = Logger.getLogger(MultiCatchExceptionResolution.class.getName());
    static {
        // WARNING level means the info calls at the start of each method print nothing by default.
        fLogger.setLevel(Level.WARNING);
    }

    @Override
    public String repairDefectForPreview(BugInstance bug, IMarker marker) throws BugResolutionException, JavaModelException {
        fLogger.info("MultiCatchExceptionResolution#repairDefectForPreview");
        Assert.isNotNull(bug);
        Assert.isNotNull(marker);

        // Selection and compilation unit are taken before dispose() runs; the new context spans
        // the selection's offset and length.
        ITextSelection textSelection = getTextSelection();
        ICompilationUnit cu = getCompilationUnit(marker);
        dispose();
        fContext = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
        // The shared registry is reinitialised only on this preview path, so a direct call to
        // repairDefectForCommon uses the registry as it was left.
        ExceptionColorRegistry.getInstance().init();
        return repairDefectForCommon(true);
    }

    @Override
    public String repairDefectForCommon(boolean previewMode) {
        fLogger.info("MultiCatchExceptionResolution#repairDefectForCommon");
        // AssertionFailedException is thrown here if fContext was never assigned.
        Assert.isNotNull(fContext);

        // UniCatchExceptionResolution and ThrowExceptionResolution pass "UniCatchExceptions" and
        // "ThrowExceptions" to the same assistant type.
        String suggestion = "MultiCatchExceptions";

        CatchExceptionAssistant assistant = new CatchExceptionAssistant(fContext);
        // A failed attempt below must not leave the rewrite of an earlier one in place.
        fRewrite = null;
        try {
            assistant.init();
            // Reads the caught exceptions after init, paired with a new empty list, so the model
            // starts from the code as written.
            ExceptionDataModel dataModel = new ExceptionDataModel(assistant.getOriginalCaughtExceptions(), new ArrayList<>());
            Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            // Both maps go to changeAST, but only the exception-name map is passed on to
            // formatPreview.
            Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            fCodePreview = assistant.changeAST(suggestion, dataModel, trackedMethodNameAnnotationMap, trackedExceptionNameAnnotationMap);
            if (previewMode) {
                // The base offset comes from getRewrittenBodyDeclStart(), unlike the open-stream
                // resolutions, which use getCoveringBodyDecl().
                int basePos = assistant.getRewrittenBodyDeclStart();
                fCodePreview = formatPreview(fCodePreview, basePos, trackedExceptionNameAnnotationMap);
            }
        } catch (JavaModelException e) {
            // Each branch returns null at once, so fRewrite stays null and the tail below is
            // skipped.
            e.printStackTrace();
            fHasResolution = false;
            return null;
        } catch (BadLocationException e) {
            e.printStackTrace();
            fHasResolution = false;
            return null;
        } catch (CoreException e) {
            e.printStackTrace();
            fHasResolution = false;
            return null;
        }        
        // Set only when the rewrite and preview were built without a caught exception.
        fRewrite = assistant.getASTRewrite();
        // Reached only when init, changeAST and any formatting returned without throwing.
        fHasResolution = true;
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
     * The body is empty; the rewrite comes from repairDefectForCommon through fRewrite.
     */
    @Override
    protected void repairBug(ASTRewrite rewrite, CompilationUnit workingUnit, BugInstance bug)
            throws BugResolutionException {
    }

}
