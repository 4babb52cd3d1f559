/*
 * Builds a preview and an AST rewrite for the "SplitAndMoveCloseToFinallyBlock" change, using an
 * OpenStreamExceptionPathAssistant limited by the Stream, Reader and JarFile hints.
 * repairDefectForPreview builds a fresh FixBugsContext from the marker's compilation unit and the
 * current text selection, then calls repairDefectForCommon in preview mode. repairDefectForCommon
 * runs the assistant's init and then changeAST; in preview mode it formats the text against the
 * start of the covering body declaration. Results go into the inherited fields fCodePreview,
 * fRewrite and fHasResolution.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.badPractice.openStreamExceptionPath;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.resolution.badPractice.openStreamExceptionPath.OpenStreamExceptionPathAssistant;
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
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;

public final class CloseInFinallyBlockResolution extends PreviewBugResolution {
    
    private static Logger fLogger = Logger.getLogger(CloseInFinallyBlockResolution.class.getName());
    static {
        // With the level at WARNING, this class-wide logger drops the info calls below unless the
        // level is raised elsewhere.
        fLogger.setLevel(Level.WARNING);
    }
 
    @Override
    protected String repairDefectForPreview(BugInstance bug, IMarker marker) throws BugResolutionException {
        fLogger.info("CloseInFinallyBlockResolution#repairDefectForPreview");
        Assert.isNotNull(bug);
        Assert.isNotNull(marker);
        
        // The selection and compilation unit are read before dispose() runs; the new context is
        // then built from the selection's offset and length.
        ITextSelection textSelection = getTextSelection();
        ICompilationUnit cu = getCompilationUnit(marker);
        dispose();
        fContext = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
        // The preview path passes true, so the text returned here has gone through formatPreview.
        return repairDefectForCommon(true);
    }
    

    @Override
    public String repairDefectForCommon(boolean previewMode ) {
        fLogger.info("CloseInFinallyBlockResolution#repairDefectForCommon");
        // Eclipse's Assert throws AssertionFailedException when fContext is null, so a context
        // must be assigned before a direct call.
        Assert.isNotNull(fContext);

        //  Type-name clues that narrow which opened resources are analysed.
        SearchHint hint = new SearchHint();
        hint.add("Stream");
        hint.add("Reader");
        hint.add("JarFile");

        OpenStreamExceptionPathAssistant assistant = new OpenStreamExceptionPathAssistant( fContext, hint );
        
        // Passed to changeAST to pick the rewrite; TryWithResourcesResolution passes
        // "UseTryWithResources" to the same assistant type.
        String suggestion = "SplitAndMoveCloseToFinallyBlock";
        
        boolean completed = false;
        try {
            // init runs before changeAST and getCoveringBodyDecl; every resolution in this package
            // keeps that order.
            assistant.init();
            // Both collections start empty and go to changeAST; afterwards only annotationMap is
            // read here, by formatPreview.
            Map<ITrackedNodePosition, FixBugsAnnotation> annotationMap 
                = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            List<ITrackedNodePosition> trackedVariables = new ArrayList<ITrackedNodePosition>();
            fCodePreview = assistant.changeAST( suggestion, annotationMap, trackedVariables );
            if (previewMode) {
                // The start offset of the body declaration enclosing the change is handed to
                // formatPreview with the annotations; outside preview mode the raw changeAST text
                // is kept.
                int basePos = assistant.getCoveringBodyDecl().getStartPosition();
                fCodePreview = formatPreview(fCodePreview, basePos, annotationMap);
            }
            // Reached only if init, changeAST and, in preview mode, formatPreview all returned
            // without throwing.
            completed = true;
        } catch (JavaModelException e) {
            // Each checked failure is only printed, and control falls through to the shared tail
            // with completed still false.
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (CoreException e) {
            e.printStackTrace();
        }
        // The rewrite is stored even when an exception was caught above, but the resolved flag is
        // set only when the rewrite and preview completed.
        fRewrite = assistant.getASTRewrite();
        fHasResolution = completed;        
        // fCodePreview is reassigned only when changeAST returns, so if init throws, the value
        // held before this call is returned.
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
     * The body is empty; this class builds its change in repairDefectForCommon, which stores the
     * rewrite in fRewrite.
     */
    @Override
    protected void repairBug(ASTRewrite rewrite, CompilationUnit workingUnit,
            BugInstance bug) throws BugResolutionException {
    }

}
