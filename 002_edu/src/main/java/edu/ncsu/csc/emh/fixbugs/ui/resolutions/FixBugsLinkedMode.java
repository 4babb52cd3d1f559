package edu.ncsu.csc.emh.fixbugs.ui.resolutions;

import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsLinkedAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsStatus;
import edu.ncsu.csc.emh.fixbugs.ui.handlers.TogglePopupHandler;
import edu.ncsu.csc.emh.fixbugs.ui.services.CommandState;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.internal.ui.text.correction.proposals.LinkedNamesAssistProposal;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IEditingSupport;
import org.eclipse.jface.text.IEditingSupportRegistry;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.ILinkedModeListener;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.link.EditorLinkedModeUI;

/**
 * 
 * 
 * Instances of this class represent a mode, for which the
 * following is true:
 * <ul>
 * <li>The Mode may be active</li> 
 * <li>If mode is active a popup is visible</li>
 * <li>If mode is active annotations for the linked positions are predefined</li>
 * <li>If mode is active {@link IEditingSupport} is registered at the {@link ISourceViewer}</li>
 * </ul> 
 */
public abstract class FixBugsLinkedMode extends FixBugsMode
{

	/**
	 * When linked editing is left, the mode keeps running while a popup exists and waits for ESC.
	 * Without a popup it stops.
	 */
	private class EditorSynchronizer implements ILinkedModeListener
	{
			
		
		@Override
		public void left( LinkedModeModel model, int flags )
		{
			fLogger.info("FixBugsLinkedMode$EditorSynchronizer#linkedModeLeft");
			if(fPopup!=null)
			{
				fLogger.info("\t do nothing!! let's keep holding the popup");
				// keep running until the user presses ESC
			}
			else 
			{
				stop();
			}
		}
	
	
		@Override
		public void resume( LinkedModeModel model, int flags )
		{
			// do nothing
			
		}
	
	
		@Override
		public void suspend( LinkedModeModel model )
		{
			// do nothing
			
		}
			
	}
	
	
	/**
	 * Applies the JDT delete-blocking exit rules unchanged.
	 */
	private class ExitPolicy extends LinkedNamesAssistProposal.DeleteBlockingExitPolicy
	{
		public ExitPolicy( IDocument document )
		{
			super(document);
		}
		
		
		@Override
		public LinkedModeUI.ExitFlags doExit( LinkedModeModel model, VerifyEvent event, int offset, int length )
		{
			return super.doExit(model, event, offset, length);
		}
		
	}
	
	/**
	 * Registered with the viewer while the mode is active. It reports the focus shell as owned
	 * when the popup owns it or when the editor's shell is active.
	 */
	private class FocusEditingSupport implements IEditingSupport
	{
		
		/*
		 * @see org.eclipse.jface.text.IEditingSupport#isOriginator(org.eclipse.jface.text.DocumentEvent,
		 *      org.eclipse.jface.text.IRegion)
		 */
		@Override
		public boolean isOriginator( final DocumentEvent event, final IRegion subjectRegion )
		{
			// Never claims to have caused a document change.
			return false;
		}
		
		
		/*
		 * @see org.eclipse.jface.text.IEditingSupport#ownsFocusShell()
		 */
		@Override
		public boolean ownsFocusShell()
		{
			if( fPopup == null )
			{
				return false;
			}
			
			if( fPopup.ownsFocusShell() )
			{
				return true;
			}
			
			final Shell editorShell = fEditor.getSite().getShell();
			final Shell activeShell = editorShell.getDisplay().getActiveShell();
			if( editorShell == activeShell )
			{
				return true;
			}
			return false;
		}
	}
	
	
	private class EscKeyListener implements KeyListener
	{
	
		private final StyledText fTextWidget;
		
		public EscKeyListener()
		{
			final ISourceViewer viewer = fEditor.getViewer();
			fTextWidget = viewer.getTextWidget();
		}
	
		
		@Override
		public void keyPressed( KeyEvent e )
		{
			if( e.keyCode == 27 ) // ESC
			{
				fTextWidget.removeKeyListener( this );
				FixBugsLinkedMode.this.stop();
			}
		}
	
	
		@Override
		public void keyReleased( KeyEvent e )
		{
			// do nothing
		}
		
		
		public void start()
		{
			fTextWidget.addKeyListener( this );
		}
	}
	
	private static Logger fLogger = Logger.getLogger( FixBugsLinkedMode.class.getName() );
	
	static
	{
		fLogger.setLevel( Level.WARNING );
	}
	
	/** <code>null</code> if not active */
	protected static FixBugsLinkedMode fgActiveMode = null;
	
	
	/**
	 * Returns the recorded mode only while its editor's text widget exists and is not disposed.
	 * Otherwise it clears the stale record and returns null.
	 */
	public static FixBugsLinkedMode getActiveMode()
	{
		if( fgActiveMode != null )// seems to be active
		{
			// but we have to check if the editor is open
			// it could have been closed
			final ISourceViewer viewer = fgActiveMode.fEditor.getViewer();
			if( viewer != null )
			{
				final StyledText textWidget = viewer.getTextWidget();
				if( textWidget != null && !textWidget.isDisposed() )
				{
					return fgActiveMode;
				}
			}
			fgActiveMode = null;
		}
		return null;
	}
	
	private final FocusEditingSupport fFocusEditingSupport;
	
	private IUndoableOperation fStartingUndoOperation;
	
	/** <code>null</code> if not active */
	protected FixBugsLinkedPopup fPopup;
	
	protected FixBugsLinkedAssistant fAssistant;
	
	// TODO refactor!!
	private LinkedModeModel fLinkedModeModel;
	
	// TODO refactor!!
	private LinkedPosition fFirstLinkedPosition;
	
	//TODO refactor
	private final List<LinkedPositionGroup> fLinkedPositionGroupList = new ArrayList<LinkedPositionGroup>();
	
	public FixBugsLinkedPopup getPopup()
	{
		return fPopup;
	}
	
	
	public FixBugsLinkedMode( CompilationUnitEditor editor, final FixBugsLinkedAssistant assistant )
	{
		super( editor );
		Assert.isNotNull( editor, "Editor may not be null" );
		fAssistant = assistant;
		fFocusEditingSupport = new FocusEditingSupport();
	}
	
	
	@Override
	public void applyOriginal()
	{
		fLogger.info( "FixBugsLinkedMode#applyOriginal" );
		final long startTime = System.currentTimeMillis();
		
			try
			{
				final String originalText = fAssistant.getCoveringBodyDeclAsString();
				writeOriginal( originalText, fAssistant.getAdjustedSelection() );
				fAssistant.init();
				refresh( fAssistant );
			}
			catch( JavaModelException e )
			{
				e.printStackTrace();
			}
			catch( BadLocationException e )
			{
				e.printStackTrace();
			}
		
		fLogger.warning( "#applyOriginal: " + (System.currentTimeMillis() - startTime) + " ms" );
	}
	
	
	@Override
	public void cancel()
	{
		fLogger.info( "FixBugsLinkedMode#cancel" );
		
		if( fLinkedModeModel != null )
		{
			// Leave linked editing before stop tears down the popup and annotations.
			fLinkedModeModel.exit( ILinkedModeListener.NONE );
		}
		
		// Leaving linked editing may already have stopped the mode.
		if( fEscKeyListener != null )
		{
			stop();
		}
	}
	
	/**
	 * @return Returns linked Position, which is containing the selection, or
	 *         <code>null</code> if the selection is not in any position.
	 */
	public LinkedPosition getCurrentLinkedPosition()
	{
		// x is the selection offset and y its length. The selection matches when it lies within
		// offset..offset+length. For a position at 10 with length 5, a caret at 12 or 15 matches,
		// and so does selecting all five characters (end 15).
		final Point selection = fEditor.getViewer().getSelectedRange();
		final int start = selection.x;
		final int end = start + selection.y;
		
		for( final LinkedPositionGroup group : fLinkedPositionGroupList )
		{
			for( final LinkedPosition position : group.getPositions() )
			{
				if( start >= position.getOffset() && end <= position.getOffset() + position.getLength() )
				{
					return position;
				}
			}
		}
		return null;
	}

	
	public final LinkedPosition getFirstLinkedPosition()
	{
		return fFirstLinkedPosition;
	}


	protected LinkedModeModel getLinkedModeModel()
	{
		return fLinkedModeModel;
	}


	@Override
	public FixBugsLinkedAssistant getOriginalAssistant()
	{
		return fAssistant;
	}
	
	public final boolean isCaretInLinkedPosition()
	{
		fLogger.info( "FixBugsLinkedMode#isCaretInLinkedPosition" );
		final Point selection = fEditor.getViewer().getSelectedRange();
		
		fLogger.info( "selection: " +selection );
		
		
		final int start = selection.x;
		
		// Requires a refresh to have built the linked model first.
		return fLinkedModeModel.anyPositionContains( start );
	}
	

	public final boolean isInLinkedPosition( final int x )
		{
		return fLinkedModeModel.anyPositionContains( x );
	}
	
	/**
	 * @param assistant
	 * @return status
	 */
	public FixBugsStatus refresh( final FixBugsLinkedAssistant assistant )
	{
		final FixBugsStatus result = new FixBugsStatus();
		refreshLinkedNodesList( assistant.getLinkedNodesList() );
		refreshAnnotations( assistant.getAnnotations() );
		return result;
	}
	
	
	/**
	 * Same as refresh(assistant), but takes the linked positions directly instead of AST nodes.
	 */
	public FixBugsStatus refresh( FixBugsLinkedAssistant assistant, final List<List<Position>> linkedNodesList )
	{
		final FixBugsStatus result = new FixBugsStatus();
		refreshLinkedNodesList2( linkedNodesList );
		refreshAnnotations( assistant.getAnnotations() );
		return result;
	}

	
	/**
	 * Each ASTNode array becomes one linked group. A node's index in its array is its tab
	 * sequence, so the first nodes of all groups share sequence 0.
	 */
	private void refreshLinkedNodesList( final List<ASTNode[]> linkedNodesList )
	{
		Assert.isNotNull( linkedNodesList );
		fLogger.info( "FixBugsLinkedMode#refreshLinkedNodesList: " + linkedNodesList.size() );
		final ISourceViewer viewer = fEditor.getViewer();
		final IDocument document = viewer.getDocument();
		
			try
			{
				fLinkedModeModel = new LinkedModeModel();
				fLinkedPositionGroupList.clear();
				// refactor : all nodes occurring in one group are linked
				for( final ASTNode[] nodes: linkedNodesList )
				{
					final LinkedPositionGroup linkedPositionGroup = new LinkedPositionGroup();
					for( int i = 0; i < nodes.length; i++ )
					{
						ASTNode node = nodes[i];
						final LinkedPosition position = new LinkedPosition( document, node.getStartPosition(), node.getLength(), i );
						// Overwritten for every group, so it ends as the first node of the last
						// group. It is used below as the exit position.
						if( i == 0 ) // remember first
						{
							fFirstLinkedPosition = position; // TODO only selected node
						}
						linkedPositionGroup.addPosition( position );
						fLinkedPositionGroupList.add( linkedPositionGroup );
					}
					fLinkedModeModel.addGroup( linkedPositionGroup );
				}
				
				// The model must be installed before the UI enters. The exit sits at the first
				// linked position's offset with sequence Integer.MAX_VALUE, making it the last
				// stop.
				fLinkedModeModel.forceInstall();
				fLinkedModeModel.addLinkingListener( new EditorSynchronizer() );
				final LinkedModeUI ui = new EditorLinkedModeUI( fLinkedModeModel, viewer );
				ui.setExitPosition( viewer, fFirstLinkedPosition.getOffset(), 0, Integer.MAX_VALUE );
				ui.setExitPolicy( new ExitPolicy( document ) );
				ui.enter();
				
				// Only viewers that offer the registry get the focus support. stop unregisters it
				// the same way.
				if( viewer instanceof IEditingSupportRegistry )
				{
					final IEditingSupportRegistry registry= (IEditingSupportRegistry)viewer;
					registry.register( fFocusEditingSupport );
				}
         
         return;
      }
      
      catch( BadLocationException e )
      {
         e.printStackTrace();
      }
      
      //TODO rename nodes in all other assistant



	}


	/**
	 * i counts the positions across all groups, so fFirstLinkedPosition is the first position
	 * visited. With an empty list it keeps its previous value.
	 */
	protected final void refreshLinkedNodesList2( final List<List<Position>> linkedNodesList )
	{
		final ISourceViewer viewer = fEditor.getViewer();
		final IDocument document = viewer.getDocument();
		
			try
			{
				fLinkedModeModel = new LinkedModeModel();
				fLinkedPositionGroupList.clear();
				int i=0;
				// refactor : all nodes occurring in one group are linked
				for( final List<Position> linkedNodes: linkedNodesList )
				{
					final LinkedPositionGroup linkedPositionGroup = new LinkedPositionGroup();
					for( final Position position: linkedNodes )
					{
						final LinkedPosition linkedPosition = new LinkedPosition( document, position.getOffset(), position.getLength(), i );
						if( i==0) // remember first
						{
							fFirstLinkedPosition = linkedPosition;
						}
						linkedPositionGroup.addPosition( linkedPosition );
						i++;
					}
					this.fLinkedPositionGroupList.add( linkedPositionGroup );
					fLinkedModeModel.addGroup( linkedPositionGroup );
				}
				
				fLinkedModeModel.forceInstall();
				fLinkedModeModel.addLinkingListener( new EditorSynchronizer() );
				final LinkedModeUI ui = new EditorLinkedModeUI( fLinkedModeModel, viewer );
				ui.setExitPosition( viewer, fFirstLinkedPosition.getOffset() , 0, Integer.MAX_VALUE );
				ui.setExitPolicy( new ExitPolicy( document ) );
				ui.enter();
				
				if( viewer instanceof IEditingSupportRegistry )
				{
					final IEditingSupportRegistry registry= (IEditingSupportRegistry)viewer;
					registry.register( fFocusEditingSupport );
				}
         
         return;
      }
      
      catch( BadLocationException e )
      {
         e.printStackTrace();
      }
      
      //TODO rename nodes in all other assistant
	}

	
	@Override
	public void start( boolean applyDefault )
	{
		fLogger.info( "FixBugsLinkedMode#start" );
		FixBugsStatus result;
		
		// if a mode is already active, stop it before starting this one
		if( getActiveMode() != null )
		{
			fLogger.warning( "Linked Mode is still activated." );
			getActiveMode().stop();
		}
		
		// Paired with the toggle in stop, so start and stop must stay balanced.
		CommandState.toggle();
		TogglePopupHandler.showOrHide(Boolean.TRUE);
		
		handleUndo();
		result=null;
		
		
		try
		{
			final FixBugsLinkedAssistant assistant = getOriginalAssistant();
			assistant.init();
			result= refresh( assistant );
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
			// Set in finally, so the mode counts as active even when init or refresh throws. The
			// popup opens only for a non-null status without a fatal error.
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
		// Attached whether or not the popup opened, so ESC can always end the mode.
		fEscKeyListener = new EscKeyListener();
		fEscKeyListener.start();
	}
	
	private EscKeyListener fEscKeyListener = null;
	
	
	@Override
	public void stop()
	{
		fLogger.info( "FixBugsLinkedMode#stop" );
		fgActiveMode = null;
		final ISourceViewer viewer = fEditor.getViewer();
		// Undoes the registration made in refreshLinkedNodesList.
		if( viewer instanceof IEditingSupportRegistry )
		{
			final IEditingSupportRegistry registry= (IEditingSupportRegistry)viewer;
			registry.unregister( fFocusEditingSupport );
		}
		// The widget loses the listener and the reference is dropped.
		if( fEscKeyListener != null )
		{
			if( !fEscKeyListener.fTextWidget.isDisposed() )
			{
				fEscKeyListener.fTextWidget.removeKeyListener( fEscKeyListener );
			}
			fEscKeyListener=null;
		}
		closePopup();
		removeAnnotations();
		CommandState.toggle();
		TogglePopupHandler.showOrHide(Boolean.FALSE);
	}
	
	
	public void closePopup()
	{
		if( fPopup!=null )
		{
			fPopup.close();
		}
	}
	
	/**
	 * Requires a popup. Linked editing is left after the annotations are removed.
	 */
	public void hide()
	{
		getPopup().hide();
		removeAnnotations();
		// Linked editing is left while hidden; a model without positions cannot be installed.
		if( fLinkedModeModel != null )
		{
			fLinkedModeModel.exit( ILinkedModeListener.NONE );
		}
	}
	public void show()
	{
		// Requires a popup. The cast throws ClassCastException if the current assistant is not a
		// FixBugsLinkedAssistant.
		getPopup().show();
		refresh( (FixBugsLinkedAssistant) getCurrentAssistant() );
	}
}
