package edu.ncsu.csc.emh.fixbugs.ui.actions;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.internal.ui.javaeditor.JavaEditor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Base of the actions that start a Fix Bugs mode for a bug marker, in the Java editor that shows
 * the marker.
 */
@SuppressWarnings("restriction")
public abstract class FixBugsAction
  extends Action
{
  
  /** the bug marker this action repairs */
  private final IMarker fMarker;
  
  /** the editor of the marker, opened on first use */
  private JavaEditor fEditor = null;
  
  public FixBugsAction(IMarker marker)
  {
    fMarker = marker;
  }
  
  /**
   * Opens (or activates) the editor of the marker's file; opening selects the marker's range.
   * Null when that editor is no Java editor or cannot be opened.
   */
  protected final JavaEditor getEditor()
  {
    if (fEditor == null)
    {
      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      try
      {
        IEditorPart part = IDE.openEditor(page, fMarker);
        if (part instanceof JavaEditor)
        {
          fEditor = (JavaEditor) part;
        }
      }
      catch (PartInitException e)
      {
        e.printStackTrace();
      }
    }
    return fEditor;
  }
  
  /**
   * The text selection of the editor, or null when there is none.
   */
  protected final ITextSelection getTextSelection()
  {
    JavaEditor editor = getEditor();
    if (editor == null)
    {
      return null;
    }
    ISelection selection = editor.getSelectionProvider().getSelection();
    if (selection instanceof ITextSelection)
    {
      return (ITextSelection) selection;
    }
    return null;
  }
}
