/*
 * Starts the StringBuffer-concatenation fix for the active Java editor. run() turns the editor's
 * working copy and selection into a context, and adds a search hint holding only "String". It
 * gives both to an assistant and starts an interactive mode on the editor with that assistant. If
 * the editor is missing or read-only, if there is no working copy, or if the editor is not a
 * CompilationUnitEditor, run() returns without starting a mode.
 */
package edu.ncsu.csc.emh.fixbugs.ui.actions;

import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.resolution.performance.stringBufferConcetenation.StringBufferConcatenationAssistant;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.performance.stringBufferConcatenation.StringBufferConcatenationMode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.internal.ui.actions.ActionUtil;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;

/**
 * Triggers StringBuffer Concatenation Fix Bugs functionality from command bar.
 */
@SuppressWarnings("restriction")
public final class StringBufferConcatenationAction
  extends FixBugsAction
{
  
  /** logger for class */
  private static Logger fLogger = Logger.getLogger(StringBufferConcatenationAction.class.getName());
  static
  {
    // Setting WARNING keeps the INFO message at the top of run() out of the log.
    fLogger.setLevel(Level.WARNING);
  }
    
  public StringBufferConcatenationAction(IMarker marker)
  {
    super(marker);
  }


  @Override
  public void run()
  {
    fLogger.info("StringBufferConcatenationAction#run()");
    // No Java editor, or a read-only one, makes this a no-op.
    if ( getEditor() == null || !ActionUtil.isEditable(getEditor()) )
    {
      return;
    }

    ICompilationUnit cu =
      JavaUI.getWorkingCopyManager().getWorkingCopy(getEditor().getEditorInput());
    if (cu == null)
    {
      // Null here means no Java working copy is held for this editor input, so there is nothing to
      // analyse.
      return;
    }
    
    ITextSelection textSelection = this.getTextSelection();
    // A caret at offset 42 with nothing selected gives a context of (cu, 42, 0).
    FixBugsContext context = new FixBugsContext(cu, textSelection.getOffset(), textSelection.getLength());
    // Unlike the open-stream action, this hint holds a single name, "String".
    SearchHint hint = new SearchHint();
    hint.add("String");
    StringBufferConcatenationAssistant assistant = new StringBufferConcatenationAssistant( context, hint );
    
    // The check guards the cast that the mode's constructor needs. Other editor types end run()
    // with the assistant built but not used.
    if( this.getEditor() instanceof CompilationUnitEditor  )
    {
      (new StringBufferConcatenationMode((CompilationUnitEditor) this.getEditor(), assistant) ).start(true);
    }
    
  
  }

}
