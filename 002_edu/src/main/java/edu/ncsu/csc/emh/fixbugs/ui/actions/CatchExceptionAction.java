/*
 * Starts the catch-exception fix for the active Java editor. run() checks for an editable editor
 * and its Java working copy, puts that copy and the current text selection into a context, and
 * gives the context to an assistant. It then starts an interactive mode on the editor with that
 * assistant. The marker from the constructor is kept by the FixBugsAction superclass.
 */
package edu.ncsu.csc.emh.fixbugs.ui.actions;

import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.CatchExceptionAssistant;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException.CatchExceptionMode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.internal.ui.actions.ActionUtil;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;

/**
 * Triggers Catch Exception Fix Bugs functionality from command bar.
 */
@SuppressWarnings("restriction")
public final class CatchExceptionAction
  extends FixBugsAction
{
  
  /** logger for class */
  private static Logger fLogger = Logger.getLogger(CatchExceptionAction.class.getName());
  static
  {
    // With the level set to WARNING, this logger drops the INFO trace that run() writes.
    fLogger.setLevel(Level.WARNING);
  }
    
  public CatchExceptionAction(IMarker marker)
  {
    super(marker);
  }


  @Override
  public void run()
  {
    fLogger.info("CatchExceptionAction#run()");
    // No Java editor, or a read-only one, makes this a no-op, so the document is not changed.
    if ( getEditor() == null || !ActionUtil.isEditable(getEditor()) )
    {
      return;
    }

    ICompilationUnit cu =
      JavaUI.getWorkingCopyManager().getWorkingCopy(getEditor().getEditorInput());
    // The working copy manager gives null when it holds no working copy for the editor input, so
    // there is no code to analyse.
    if (cu == null)
    {
      return;
    }
    
    ITextSelection textSelection = this.getTextSelection();
    // A bare caret at offset 120 gives a context of (cu, 120, 0).
    FixBugsContext context = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
    CatchExceptionAssistant assistant = new CatchExceptionAssistant( context );
    
    // The mode's constructor takes a CompilationUnitEditor, so this check guards the cast. Any
    // other editor type ends run() quietly, and the assistant built above is then never used.
    if( this.getEditor() instanceof CompilationUnitEditor  )
    {
      (new CatchExceptionMode((CompilationUnitEditor) this.getEditor(), assistant) ).start(true);
    }
    
  
  }

}
