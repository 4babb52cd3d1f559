/*
 * Builds a preview and an AST rewrite for the "UseTryWithResources" change, using an
 * OpenStreamExceptionPathAssistant limited by the Stream, Reader and JarFile hints.
 * repairDefectForPreview captures the marker's compilation unit and the current selection into a
 * new FixBugsContext, then delegates to repairDefectForCommon in preview mode.
 * repairDefectForCommon clears the previous result, runs init and changeAST, and formats the text
 * in preview mode. Only a run with no caught exception stores a rewrite and sets fHasResolution.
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

public final class TryWithResourcesResolution extends PreviewBugResolution {
    
    private static Logger fLogger = Logger.getLogger(TryWithResourcesResolution.class.getName());
    static {
        // The WARNING level suppresses the info messages this class logs on entry to each method.
        fLogger.setLevel(Level.WARNING);
    }
    

    @Override
    protected String repairDefectForPreview(BugInstance bug, IMarker marker) throws BugResolutionException {
        fLogger.info("TryWithResourcesResolution#repairDefectForPreview");
        Assert.isNotNull(bug);
        Assert.isNotNull(marker);
        // The context covers the selection's offset and length within the marker's compilation
        // unit; both are read before dispose() is called.
        ITextSelection textSelection = getTextSelection();
        ICompilationUnit cu = getCompilationUnit(marker);
        dispose();
        fContext = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
        // Passing true makes the common path format the preview with its annotations.
        return repairDefectForCommon(true);
    }
    
    @Override
    public String repairDefectForCommon(boolean previewMode) {
        fLogger.info("TryWithResourcesResolution#repairDefectForCommon");
        // Throws AssertionFailedException if no context was assigned beforehand.
        Assert.isNotNull(fContext);
        
        // CloseInFinallyBlockResolution passes "SplitAndMoveCloseToFinallyBlock" to the same
        // assistant type instead.
        String suggestion = "UseTryWithResources";

        //  Type-name clues that narrow which opened resources are analysed.
        SearchHint hint = new SearchHint();
        hint.add("Stream");
        hint.add("Reader");
        hint.add("JarFile");

        OpenStreamExceptionPathAssistant assistant = new OpenStreamExceptionPathAssistant( fContext, hint );
        // Both fields are cleared before the attempt, so values from an earlier call on this
        // instance cannot survive a failure.
        fHasResolution = false;
        fRewrite = null;
        try {
            // Runs before changeAST and getCoveringBodyDecl, in the same order as the other
            // resolutions here.
            assistant.init();
            Map<ITrackedNodePosition, FixBugsAnnotation> annotationMap 
                = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
            List<ITrackedNodePosition> trackedVariables = new ArrayList<ITrackedNodePosition>();
            fCodePreview = assistant.changeAST( suggestion, annotationMap, trackedVariables );
            if (previewMode) {
                // The covering body declaration's start offset is the base given to formatPreview
                // together with annotationMap; trackedVariables is not read after changeAST.
                int basePos = assistant.getCoveringBodyDecl().getStartPosition();
                fCodePreview = formatPreview(fCodePreview, basePos, annotationMap);
            }
            // Reached only when no exception was thrown, so a failed analysis leaves no
            // resolution marked as present.
            fRewrite = assistant.getASTRewrite();
            fHasResolution = true;
        } catch (JavaModelException e) {
            // Failures are printed and swallowed, leaving fRewrite null and fHasResolution false.
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (CoreException e) {
            e.printStackTrace();
        }        
        // If init throws, fCodePreview has not been reassigned, so the value from before this call
        // is returned.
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
     * The body is empty; the change is produced by repairDefectForCommon, which stores it in
     * fRewrite.
     */
    @Override
    protected void repairBug(ASTRewrite rewrite, CompilationUnit workingUnit,
            BugInstance bug) throws BugResolutionException {
    }

}
