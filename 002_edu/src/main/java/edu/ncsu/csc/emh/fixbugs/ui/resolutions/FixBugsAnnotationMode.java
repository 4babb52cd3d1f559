/*
 * Runs an editor mode that shows an assistant's annotations in a Java compilation unit editor, and
 * tracks the active instance in one static field. start stops any still-active instance, toggles
 * the command state and shows the popup toggle, initializes the assistant and refreshes
 * annotations, then records itself as active and opens the popup unless refresh threw or reported
 * a fatal error. An ESC key listener on the editor's text widget calls stop. stop clears the
 * active instance, closes the popup, detaches the listener if the widget still exists, removes
 * annotations and toggles the command state back. applyOriginal writes the assistant's covering
 * body declaration back into the editor and re-runs init and refresh.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions;

import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsStatus;
import edu.ncsu.csc.emh.fixbugs.ui.handlers.TogglePopupHandler;
import edu.ncsu.csc.emh.fixbugs.ui.services.CommandState;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public abstract class FixBugsAnnotationMode extends FixBugsMode
{
	/**
	 * Captures the text widget when it is constructed, so it stays bound to the widget that
	 * existed when the mode started.
	 */
	private class EscKeyListener implements KeyListener
	{
	
		private final StyledText fTextWidget;
		
		public EscKeyListener()
		{
			ISourceViewer viewer = fEditor.getViewer();
			fTextWidget = viewer.getTextWidget();
		}
	
		
		@Override
		public void keyPressed( KeyEvent e )
		{
			if(e.keyCode == 27) // ESC
			{
				// Detaching here first is harmless to stop, which removes the listener again from
				// the same widget while it is not disposed.
				fTextWidget.removeKeyListener(this);
				FixBugsAnnotationMode.this.stop();
			}
		}
	
	
		@Override
		public void keyReleased( KeyEvent e )
		{
			// do nothing
			
		}
		
		public void start()
		{
			fTextWidget.addKeyListener(this);
		}
	}
	
	private static Logger fLogger = Logger.getLogger(FixBugsAnnotationMode.class.getName());
	
	static 
	{
		// At WARNING level the info calls are dropped, so only the timing and failure messages
		// appear.
		fLogger.setLevel(Level.WARNING);
	}
	
	/** <code>null</code> if not active */
	protected static FixBugsAnnotationMode fgActiveMode = null;
	
	/**
	 * An active mode counts only while its editor's text widget exists and is not disposed;
	 * otherwise the static field is cleared, so a closed editor's mode is forgotten on the next
	 * call.
	 */
	public static FixBugsAnnotationMode getActiveMode()
	{
		if( fgActiveMode != null )// seems to be active
		{
			// but we have to check if the editor is open
			// it could have been closed
			ISourceViewer viewer = fgActiveMode.fEditor.getViewer();
			if( viewer!=null )
			{
				StyledText textWidget = viewer.getTextWidget();
				if(textWidget!=null && !textWidget.isDisposed())
				{
					return fgActiveMode;
				}
			}
			fgActiveMode = null;
		}
		return null;
	}
	
	/** may be <code>null</code> if not active */
	protected FixBugsAnnotationPopup fPopup;
	
	protected final FixBugsAssistant fAssistant;
	
	public FixBugsAnnotationMode( CompilationUnitEditor editor, FixBugsAssistant assistant )
	{
		super(editor);
		Assert.isNotNull(editor, "Editor may not be null");
		fAssistant = assistant;
	}
	
	
	@Override
	public void applyOriginal()
	{
		fLogger.info("FixBugsAnnotationMode#applyOriginal");
		long startTime = System.currentTimeMillis();
		try
		{
			final String originalText = fAssistant.getCoveringBodyDeclAsString();
			writeOriginal(originalText,fAssistant.getAdjustedSelection());
			// Re-initializing after the write makes the annotations passed to refresh match the
			// restored text.
			fAssistant.init();
			refresh(fAssistant);
		}
		catch( JavaModelException e )
		{
			e.printStackTrace();
		} 
		catch( BadLocationException e )
		{
			e.printStackTrace();
		}
		fLogger.warning("#applyOriginal: "+(System.currentTimeMillis()-startTime)+" ms");
	}
	
	
	@Override
	public void cancel()
	{
		fLogger.info("FixBugsAnnotationMode#cancel");
		stop();
	}

	public Position getCurrentAnnotationPosition()
	{
		return null;
	}
	
	
	@Override
	public abstract FixBugsAssistant getCurrentAssistant(Position currentAnnotationPosition);
	
	public Position getFirstAnnotationPosition()
	{
		return null;
	}
	
	@Override
	public FixBugsAssistant getOriginalAssistant()
	{
		return fAssistant;
	}
	
	/**
	 * Always true here, so callers treat the caret as inside an annotation wherever it is.
	 */
	public boolean isCaretInAnnotationPosition()
	{
		return true;
	}
	
	/**
	 * @param assistant 
	 * @return status
	 */
	public FixBugsStatus refresh( final FixBugsAssistant assistant )
	{
		fLogger.info("FixBugsAnnotationMode#refresh");
		// The status is created here and never changed, so it carries only its initial state.
		final FixBugsStatus result = new FixBugsStatus();
		refreshAnnotations(assistant.getAnnotations() );
		return result;
	}
	
	@Override
	public void start(boolean applyDefault)
	{
		fLogger.info("FixBugsAnnotationMode#start()");
		FixBugsStatus result;
		
		// if a mode is already active, stop it before starting this one
		if( getActiveMode()!=null )
		{
			fLogger.warning("Annotation Mode is still activated.");
			fgActiveMode.stop();
		}
		
		CommandState.toggle();
		TogglePopupHandler.showOrHide(Boolean.TRUE);
		
		handleUndo();
		// If init or refresh throws, result stays null and the finally block takes the failure
		// branch, skipping the popup.
		result=null;
		
		try
		{
			final FixBugsAssistant assistant = getOriginalAssistant();
			assistant.init();
			result = refresh(assistant);
		}
		catch( JavaModelException e )
		{
			e.printStackTrace();
		} catch( BadLocationException e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Set even when setup failed, so ESC or a later start can still stop this mode.
			fgActiveMode = this;
			if(result != null && !result.hasFatalError())
			{
				openPopup();
			}
			else 
			{
				fLogger.warning(";-(");
			}
			
		}
		fEscKeyListener = new EscKeyListener();
		fEscKeyListener.start();
	}
	
	private EscKeyListener fEscKeyListener = null;
	
	@Override
	public void stop()
	{
		fLogger.info("FixBugsAnnnotationMode#stop");
		// Cleared first so getActiveMode no longer reports this mode during teardown.
		fgActiveMode = null;
		if( fPopup!=null )
		{
			fPopup.close();
		}
		// The listener is detached from the widget unless the widget is already disposed.
		if( fEscKeyListener != null )
		{
			if( !fEscKeyListener.fTextWidget.isDisposed() )
			{
				fEscKeyListener.fTextWidget.removeKeyListener(fEscKeyListener);
			}
			fEscKeyListener=null;
		}
		removeAnnotations();
		
		// A second toggle undoes the one in start, so start and stop must be called in pairs or
		// the command state ends up inverted.
		CommandState.toggle();
		TogglePopupHandler.showOrHide(Boolean.FALSE);
	}
	
}
