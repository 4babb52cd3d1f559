/*
 * Starts the missing-argument fix for the active Java editor. run() uses the editor's working copy
 * and selection to build a context, wraps that context in a missing-argument assistant, and opens
 * an interactive mode with it. When there is no editable editor, no working copy, or an editor
 * that is not a CompilationUnitEditor, run() returns without doing anything.
 */
package edu.ncsu.csc.emh.fixbugs.ui.actions;

import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument.MissingArgumentAssistant;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.correctness.missingArgument.MissingArgumentMode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.internal.ui.actions.ActionUtil;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;

/**
 * Triggers Missing Argument Fix Bugs functionality from command bar.
 */
@SuppressWarnings("restriction")
public final class MissingArgumentAction
  extends FixBugsAction
{
  
  /** logger for class */
  private static Logger fLogger = Logger.getLogger(MissingArgumentAction.class.getName());
  static
  {
    // WARNING level means the INFO message at the start of run() is not logged.
    fLogger.setLevel(Level.WARNING);
  }
  
  public MissingArgumentAction(IMarker marker)
  {
    super(marker);
  }


  @Override
  public void run()
  {
    fLogger.info("MissingArgumentAction#run()");
    // No Java editor, or a read-only one, makes this a no-op.
    if ( getEditor() == null || !ActionUtil.isEditable(getEditor()) )
    {
      return;
    }

    ICompilationUnit cu =
      JavaUI.getWorkingCopyManager().getWorkingCopy(getEditor().getEditorInput());
    // A null copy means the input is not managed as a Java working copy, so no context can be
    // built.
    if (cu == null)
    {
      return;
    }
    
    ITextSelection textSelection = this.getTextSelection();
    // The selection's offset and length pass straight into the context. For example, selecting 15
    // characters from offset 300 gives (cu, 300, 15).
    FixBugsContext context = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
    MissingArgumentAssistant assistant = new MissingArgumentAssistant( context );
    
    // The cast to CompilationUnitEditor is valid only inside this check. Without it, any other
    // editor type would throw a ClassCastException.
    if( this.getEditor() instanceof CompilationUnitEditor  )
    {
      (new MissingArgumentMode((CompilationUnitEditor) this.getEditor(), assistant) ).start(true);
    }
    
  
  }

}
