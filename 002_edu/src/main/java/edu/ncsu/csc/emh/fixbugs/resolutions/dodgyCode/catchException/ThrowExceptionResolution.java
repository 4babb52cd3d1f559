/*
 * Builds a preview and an AST rewrite for the "ThrowExceptions" change through a
 * CatchExceptionAssistant. repairDefectForPreview captures the current selection and the marker's
 * compilation unit into a new FixBugsContext, reinitialises the shared ExceptionColorRegistry,
 * then runs repairDefectForCommon in preview mode. repairDefectForCommon runs init, builds an
 * ExceptionDataModel from the originally caught exceptions, calls changeAST and, when previewing,
 * formats the text against the rewritten body declaration's start. A caught failure returns null
 * with no rewrite; success stores the rewrite and sets fHasResolution.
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

public final class ThrowExceptionResolution extends PreviewBugResolution {

    private static Logger fLogger = Logger.getLogger(ThrowExceptionResolution.class.getName());
    static {
        // Set to WARNING, so the info entries logged by the two methods below are dropped.
        fLogger.setLevel(Level.WARNING);
    }
    
    @Override
    public String repairDefectForPreview(BugInstance bug, IMarker marker) throws BugResolutionException, JavaModelException {
        fLogger.info("ThrowExceptionResolution#repairDefectForPreview");
        Assert.isNotNull(bug);
        Assert.isNotNull(marker);
        
        // Both inputs are read before dispose(); the context then covers the selection's offset
        // and length within that unit.
        ITextSelection textSelection = getTextSelection();
        ICompilationUnit cu = getCompilationUnit(marker);
        dispose();
        fContext = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
        // Only the preview path resets the shared color registry before the rewrite is built.
        ExceptionColorRegistry.getInstance().init();
        return repairDefectForCommon(true);
    }

    @Override
    public String repairDefectForCommon(boolean previewMode) {
        fLogger.info("ThrowExceptionResolution#repairDefectForCommon");
        // Fails with AssertionFailedException when called before any context has been set.
        Assert.isNotNull(fContext);

        // Passed to changeAST to pick the rewrite; MultiCatch and UniCatch pass their own names to
        // the same assistant type.
        String suggestion = "ThrowExceptions";
        
        CatchExceptionAssistant assistant = new CatchExceptionAssistant(fContext);
        // A failed attempt below must not leave the rewrite of an earlier one in place.
        fRewrite = null;
        try {
            assistant.init();
            // Starts from the exceptions caught in the original code, read after init, plus a new
            // empty list.
            ExceptionDataModel dataModel = new ExceptionDataModel(assistant.getOriginalCaughtExceptions(), new ArrayList<>());
            Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            // Only this exception-name map is later given to formatPreview; the method-name map is
            // used only by changeAST.
            Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            fCodePreview = assistant.changeAST(suggestion, dataModel, trackedMethodNameAnnotationMap, trackedExceptionNameAnnotationMap);
            // Prints the unformatted changeAST text to standard output on every call, whether
            // previewing or not.
            System.out.println("Text: " + fCodePreview);

            if (previewMode) {
                // The base offset is the start of the body declaration as rewritten by the
                // assistant.
                int basePos = assistant.getRewrittenBodyDeclStart();
                fCodePreview = formatPreview(fCodePreview, basePos, trackedExceptionNameAnnotationMap);
            }
        } catch (JavaModelException e) {
            // Each failure exits with null and fHasResolution false, so the rewrite assignment
            // below never runs.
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
        // Assigned only when no checked exception was caught above.
        fRewrite = assistant.getASTRewrite();
        // Reached only when no checked exception escaped init, changeAST or formatPreview.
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
     * The body is empty; this class keeps its rewrite in fRewrite, set by repairDefectForCommon.
     */
    @Override
    protected void repairBug(ASTRewrite rewrite,
            CompilationUnit workingUnit, BugInstance bug)
            throws BugResolutionException {
    }

}
