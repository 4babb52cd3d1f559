/*
 * Lets the user drag a variable name in the Java editor onto one of several computed drop
 * positions. A mouse listener on the editor's text widget watches pointer movement: over a
 * variable annotation whose name is not the presented one, it hides that annotation in the mode
 * and opens a borderless drag shell on top of it, and moving off any annotation puts the
 * annotation back. Pressing the left button on the drag shell opens translucent drop shells and
 * runs an SWT Tracker whose moves carry the drag shell and snap to the nearest drop target. A
 * committed drop either restores the earlier state or passes the variable name and chosen position
 * to the mode's performDND. start must run before any hover, because it fills in the editor
 * widget, font and text metrics.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.correctness.missingArgument;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.annotation.VariableAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument.MissingArgumentAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument.VariableDropPosition;
import edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument.VariableDropPositionFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.JFaceTextUtil;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tracker;

/**
 * Shared state such as fDragShell, fDragAnnotation, fDropShells and fSnapPosition is read and
 * written both by the hover listener and by the drag handler, all on the SWT UI thread.
 */
public final class VariableDNDManager {

	/*
	 * Logging
	 */
	private static Logger fLogger = Logger
			.getLogger(VariableDNDManager.class.getName());
	static {
		// With the level at WARNING, the fine and info messages logged here are dropped unless the
		// level is lowered.
		fLogger.setLevel(Level.WARNING);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// Inner Classes
	//
	///////////////////////////////////////////////////////////////////////////
	
	/*
	 * Mouse Event Handler
	 */
	private class MoustEventListener extends MouseAdapter implements
			MouseMoveListener, MouseTrackListener {

		/**
		 * Attaches the same instance as move, click and track listener, so mouseMove below
		 * receives every pointer move over the editor text.
		 */
		public void start() {
			fLogger.fine("VariableDNDManager$EventListener#start");
			ISourceViewer viewer = fEditor.getViewer();
			StyledText textWidget = viewer.getTextWidget();

			// Add listeners
			textWidget.addMouseMoveListener(this);
			textWidget.addMouseListener(this);
			textWidget.addMouseTrackListener(this);
		}

		public void stop() {
			fLogger.fine("VariableDNDManager$EventListener#stop");
			ISourceViewer viewer = fEditor.getViewer();
			StyledText textWidget = viewer.getTextWidget();

			// The widget may already be disposed when the editor closes, and removing listeners
			// from a disposed widget would throw.
			if (!textWidget.isDisposed()) {
				textWidget.removeMouseMoveListener(this);
				textWidget.removeMouseListener(this);
				textWidget.removeMouseTrackListener(this);
			}
		}

		/**
		 * Turns a pointer location in widget pixels into a document (model) offset, or returns -1
		 * when the point does not map to text.
		 */
		private int computeOffsetAtLocation(TextViewer textViewer, int x, int y) {

			try {
				StyledText textWidget = textViewer.getTextWidget();
				int widgetOffset = textWidget
						.getOffsetAtLocation(new Point(x, y));
				Point p = textWidget.getLocationAtOffset(widgetOffset);
				// getOffsetAtLocation can return the offset of the character whose left edge lies
				// right of the pointer. For example, with x=25, if the returned offset's character
				// starts at 28, stepping back one gives the character actually under the pointer.
				if (p.x > x)
					widgetOffset--;

				// Viewers with folding (ITextViewerExtension5) show widget offsets that differ
				// from document offsets, so the offset is mapped back to the model. Other viewers
				// use widget offsets as they are.
				if (!(textViewer instanceof ITextViewerExtension5))
					return widgetOffset;

				ITextViewerExtension5 extension = (ITextViewerExtension5) textViewer;
				return extension.widgetOffset2ModelOffset(widgetOffset);

			} catch (IllegalArgumentException e) {
				// StyledText throws IllegalArgumentException for points outside any text. The -1
				// makes the caller's annotation lookup find nothing, which takes the "no
				// annotation" branch.
				return -1;
			}
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
		 */
		@Override
		public void mouseDown(MouseEvent e) {
			// IGNORE
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseTrackListener#mouseEnter(org.eclipse.swt.events.MouseEvent)
		 */
		@Override
		public void mouseEnter(MouseEvent e) {
			// IGNORE
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
		 */
		@Override
		public void mouseExit(MouseEvent e) {
			// IGNORE
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent)
		 */
		@Override
		public void mouseHover(MouseEvent e) {
			if (fDragAnnotation != null)
				System.out.println("fDragAnnotation != null");
		}

		/**
		 * Opens a drag shell over a hovered variable annotation, or restores
		 * the current drag annotation once the mouse leaves it.
		 * 
		 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
		 */
		@Override
		public void mouseMove(MouseEvent e) {
			fLogger.fine("VariableDNDManager$EventListener#mouseMove: "
					+ e.x + ", " + e.y);

			ISourceViewer viewer = fEditor.getViewer();
			TextViewer textViewer = (TextViewer) viewer;
			int offset = computeOffsetAtLocation(textViewer, e.x, e.y);

			// A variable annotation qualifies only if its name is not the currently presented
			// variable and it is not already the one being dragged. The second check stops a new
			// shell from being reopened on every pixel of movement over the same variable.
			FixBugsAnnotation annotation = fAssistant.findAnnotation(offset);
			if (annotation != null && annotation instanceof VariableAnnotation) {
				if (!fAssistant.isPresentedVariableName(annotation.getName())
					&& fDragAnnotation != annotation) {
					fLogger.info("Selected (Hover): " + annotation);

					// Any earlier drag shell is disposed before a new one replaces it, so at most
					// one drag shell is open from this path.
					closeShell(fDragShell);

					// A fresh Position copy is passed, so the drag shell and its later drop logic
					// keep the range even after the annotation is removed from the mode.
					Position pos = new Position(annotation.getPosition().getOffset(), 
							annotation.getPosition().getLength());
					String name = annotation.getName();
					fDragShell = openDragShell(pos, name);
					fDragAnnotation = annotation;
					
					// The annotation is hidden while the drag shell stands over it. The else
					// branch or a committed drop onto the original position adds it back.
					fMode.removeAnnotation(annotation);
					fLogger.info("Removed: " + annotation);
				}
			} else { // No annotation
				
				fLogger.finer("No annotation");
				// Leaving the variable restores the hidden annotation and closes its drag shell.
				// Nothing happens if no drag annotation is pending.
				if (fDragAnnotation != null) {
					fMode.addAnnotation(fDragAnnotation);
					fLogger.info("Added: " + fDragAnnotation);

					closeShell(fDragShell);
					fDragAnnotation = null;
				}
			}
		}

	}

	///////////////////////////////////////////////////////////////////////////
	//
	// Instance fields
	//
	///////////////////////////////////////////////////////////////////////////

	private final MissingArgumentMode fMode;
	/**
	 * Supplies annotation lookup by offset, the presented variable name and annotation, and the
	 * context used to compute drop positions.
	 */
	private final MissingArgumentAssistant fAssistant;

	private final CompilationUnitEditor fEditor;
	/**
	 * The following four fields stay null or zero until start calls gatherGraphicInformation.
	 * calculateBounds and the label creators depend on them.
	 */
	private StyledText fEditorWidget;

	private Font fFont = null;
	private int fAvgCharWidth = 0;
	private int fLineHeight = 0;

	private Shell fDragShell = null;

	// Current drag var annotation
	private FixBugsAnnotation fDragAnnotation = null;

	// List of all drop shells for the current drag var identifier
	private List<Shell> fDropShells = null;

	/**
	 * Index into the current drop positions (and their rectangles) of the target the drag is
	 * snapped to. It is reset to 0 at each drag start.
	 */
	private int fSnapPosition = 0;

	private MoustEventListener fEventListener = null;
	
	/**
	 * Records whether this drag removed the presented variable annotation, so that dropping back
	 * on the original spot can restore it.
	 */
	boolean DROPZONE_REMOVED = false;
	

	///////////////////////////////////////////////////////////////////////////
	//
	// Methods to initialize fields
	//
	///////////////////////////////////////////////////////////////////////////

	public VariableDNDManager(CompilationUnitEditor editor,
			MissingArgumentMode mode, MissingArgumentAssistant assistant) {
		fEditor = editor;
		fMode = mode;
		fAssistant = assistant;
	}

	/*
	 * called via a mouse move event
	 */
	private void addMoveSupport(final Shell parent, Control label,
			final Position dragPosition, final String name) {
		// The drag and drop sequence starts when the left button is pressed on the drag label.
		// Other buttons are ignored.
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent me) {
				if (me.button != 1)
					return;

				final String variableName = name;
				DROPZONE_REMOVED = false;

				fLogger.info("MouseAdapter#MouseEvent: " + me.x + ", " + me.y);
				// /////////////////////////////////////////////////////////////////////////////////////
				// Create dropshells
				final VariableDropPosition[] dropPositions = openDropShells(dragPosition, name);
				// With no drop positions there is nothing to snap to. Without this return,
				// DROP_TARGETS.get(0) below would throw on an empty list.
				if (dropPositions.length == 0) {
					closeDropShells();
					return;
				}

				// /////////////////////////////////////////////////////////////////////////////////////
				// Start dnd
				Rectangle[] dropRectangles = calculateAllBounds(dropPositions);

				// The drag shell's starting display location. Every tracker move positions the
				// shell at this point plus the distance the tracker rectangle has travelled.
				final Point POPUP_SOURCE = parent.getLocation();

				// Create a tracker to monitor mouse moves
				final StyledText textWidget = fEditor.getViewer()
						.getTextWidget();
				final Tracker tracker = new Tracker(textWidget, SWT.NONE);

				// Kept so that a cancelled drag leaves the snap index as it was before.
				final int originalSnapPosition = fSnapPosition;

				// Add tracker listeners
				final List<Point> LOCATIONS = new ArrayList<Point>();
				final List<Rectangle> DROP_TARGETS = new ArrayList<Rectangle>();

				// Drop bounds come from calculateBounds in display coordinates. The tracker and
				// the distance test work in the text widget's coordinates, so each corner is
				// converted. LOCATIONS and DROP_TARGETS share indices with dropPositions.
				for (Rectangle dropRectangle : dropRectangles) {
					Point location = textWidget.toControl(Geometry
							.getLocation(dropRectangle));
					LOCATIONS.add(location);

					Point size = Geometry.getSize(dropRectangle);
					DROP_TARGETS
							.add(Geometry.createRectangle(location, size));
				}

				// The tracker always moves two rectangles. Index 0 follows the mouse and only
				// serves as a reference for the motion delta. Index 1 is the stippled outline of
				// the currently snapped drop target, starting at the first one.
				final Rectangle MOUSE_MOVE_SOURCE = new Rectangle(1000000, 0, 0, 0);
				fSnapPosition = 0;
				tracker.setRectangles(new Rectangle[] {
						MOUSE_MOVE_SOURCE,
						DROP_TARGETS.get(fSnapPosition) });

				tracker.setStippled(true);
				ControlListener moveListener = new ControlAdapter() {
					public void controlMoved(ControlEvent e) {

						// Remove the presented variable annotation once drag starts
						if (!DROPZONE_REMOVED) {
							FixBugsAnnotation presentedVarAnno = fAssistant
							.getPresentedVariableAnnotation();
							if (presentedVarAnno != null) {
								fMode.removeAnnotation(presentedVarAnno);
								fAssistant.setPresentedVariableName(null);
								DROPZONE_REMOVED = true;
							}
						}
						
						Rectangle[] currentRects = tracker.getRectangles();
						Rectangle currentMouseMove = currentRects[0];
						// move the drag label to follow the mouse pointer
						Point popupLoc = new Point(POPUP_SOURCE.x
								+ currentMouseMove.x - MOUSE_MOVE_SOURCE.x,
								POPUP_SOURCE.y + currentMouseMove.y
										- MOUSE_MOVE_SOURCE.y);
						parent.setLocation(popupLoc);

						// compute the mouse's location in the right
						// coordinate system and update the drop target
						// caret bounds
						popupLoc.x += me.x;
						popupLoc.y += me.y;

						Point mouseLocInEditor = textWidget
								.toControl(popupLoc);
						int minDist = Integer.MAX_VALUE;
						int snapPos = 0;
						// Picks the drop target whose top-left corner is nearest the pointer by
						// squared distance. Because the test is strictly less, ties go to the
						// earlier target. For example, with the pointer at (10,10) and corners
						// (0,10) and (30,10), the distances 100 and 400 select index 0.
						for (Rectangle rect : DROP_TARGETS) {

							int dist = Geometry.distanceSquared(
									mouseLocInEditor, LOCATIONS
											.get(snapPos));
							if (dist < minDist) {
								minDist = dist;
								fSnapPosition = snapPos;
								currentRects[1] = DROP_TARGETS
										.get(snapPos);
							}
							++snapPos;
						}

						// Writing the rectangles back moves the stippled outline onto the newly
						// chosen target.
						tracker.setRectangles(currentRects);
					}
				};

				tracker.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						System.out.println("Event: " + event);
					}
				});
				tracker.addControlListener(moveListener);
				// open blocks and runs its own event loop until the user releases the button
				// (returns true) or cancels (returns false). All dragging happens inside the
				// listeners above.
				boolean committed = tracker.open();

				tracker.close();
				tracker.dispose();

				if (committed) {
					fLogger.info("Committed: @"
							+ LOCATIONS.get(fSnapPosition)
							+ ", fDropPosition: "
							+ fSnapPosition);

					// fSnapPosition holds the last target chosen by moveListener, or 0 if the
					// mouse never moved.
					final VariableDropPosition dropPosition = dropPositions[fSnapPosition];
					
					closeDropShells();
					closeShell(fDragShell);

					// A drop whose offset falls inside the dragged variable's own range counts as
					// no move. The hidden annotations are re-added instead of changing the code.
					if (dragPosition.includes(dropPosition.getOffset())) {
						System.out.println("Original; do nothing");
						fMode.addAnnotation(fDragAnnotation);

						if (DROPZONE_REMOVED) {
							System.out.println("Restore the presented variable annotation");
							FixBugsAnnotation presentedVarAnno = fAssistant
									.getPresentedVariableAnnotation();
							if (presentedVarAnno != null) {
								fMode.addAnnotation(presentedVarAnno);
							}
						}

					} else {
						// Any other target hands the variable name and chosen position to the
						// mode, which applies the change.
						fMode.performDND(variableName, dropPosition);
					}
					
				} else {
					// On cancel only the drop shells close. The drag shell stays in place until
					// the hover logic or stop closes it.
					fSnapPosition = originalSnapPosition;
					closeDropShells();
				}
			}
		});
	}

	/**
	 * Calculates the display bounds of all given positions.
	 */
	private Rectangle[] calculateAllBounds(Position[] positions) {
		List<Rectangle> dropRectangles = new ArrayList<Rectangle>();
		for (Position position : positions) {
			dropRectangles.add(calculateBounds(position));
		}

		// The result has one rectangle per position, in the same order, so its indices match the
		// positions passed in.
		return dropRectangles.toArray(new Rectangle[] {});
	}

	/**
	 * Calculates the display bounds of the text at the given position.
	 * 
	 * @param position
	 *            model position
	 * @return bounds in display coordinates
	 */
	private Rectangle calculateBounds(Position position) {

		// The cast requires a viewer that supports model-to-widget offset mapping. Any other
		// viewer raises ClassCastException.
		ITextViewerExtension5 viewer5 = (ITextViewerExtension5) fEditor
				.getViewer();

		int widgetOffsetStart = viewer5.modelOffset2WidgetOffset(position.offset);
		Point documentOffsetStart = fEditorWidget
				.getLocationAtOffset(widgetOffsetStart);

		int widgetOffsetEnd = viewer5.modelOffset2WidgetOffset(position.offset
				+ position.length);
		Point documentOffsetEnd = fEditorWidget
				.getLocationAtOffset(widgetOffsetEnd);

		// Fall back to half a character width for empty widths
		int modelWidth = documentOffsetEnd.x - documentOffsetStart.x;
		// An empty range, or one where the end sits left of the start such as across a line break,
		// still gets a visible width. For example, start and end both at x=40 with an average
		// character width of 8 give a width of 4.
		if (modelWidth <= 0)
			modelWidth = fAvgCharWidth / 2;

		// Only the start point is converted to display coordinates. The rectangle is one line
		// tall, from the start location at the computed width.
		Point displayOffset = fEditorWidget.toDisplay(documentOffsetStart);
		return new Rectangle(displayOffset.x, displayOffset.y, modelWidth,
				fLineHeight);
	}

	private void closeDropShells() {
		fLogger.info("VariableDNDManager#closeDropShells");

		if (fDropShells != null) {
			for (Shell shell : fDropShells)
				closeShell(shell);
			// Clearing the list after closing makes a second call, such as from stop after a
			// finished drag, do nothing.
			fDropShells = null;
		}
	}

	/**
	 * Null and already disposed shells are skipped, so this can be called whether or not a shell
	 * is open.
	 */
	private void closeShell(Shell shell) {
		if (shell != null) {

			if (!shell.isDisposed()) {
				shell.close();
				shell.dispose();
			}
			shell = null;
		}
	}

	/**
	 * Creates the label used during drag and drop of a variable.
	 * 
	 * @param parent
	 *            drag label shell
	 * @param dragPosition
	 *            position of variable to be dragged
	 * @param name
	 *            name of the dragged variable
	 */
	private void createDragLabel(final Shell parent,
			final Position dragPosition, final String name) {

		// 1. Label

		Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setFont(fFont);
		label.setLocation(0, 0);
		// The label fills the whole borderless shell, so a press anywhere on the shell lands on
		// the label and starts the drag.
		label.setSize(parent.getSize());
		// The background comes from VariableColorRegistry, keyed by the variable name.
		Color labelBg = VariableColorRegistry.getInstance().getColor(name);
		label.setBackground(labelBg);

		// 2. Border
		final Color borderFg = fEditorWidget.getDisplay().getSystemColor(
				SWT.COLOR_BLACK);
		label.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle rect = label.getBounds();
				// Shrinking the size by one keeps the right and bottom edges of the dotted 3-pixel
				// border within the label's painted area.
				rect.width--;
				rect.height--;
				e.gc.setForeground(borderFg);
				e.gc.setLineAttributes(new LineAttributes(3, SWT.CAP_FLAT, SWT.JOIN_MITER, SWT.LINE_DOT, null, 5, 10));
				e.gc.drawRectangle(rect);
			}
		});

		addMoveSupport(parent, label, dragPosition, name);
	}

	/**
	 * Creates the drop label.
	 */
	private void createDropLabel(Composite parent, VariableDropPosition dropPosition, Color color) {
		Label label = new Label(parent, SWT.NONE);
		label.setFont(fFont);
		label.setLocation(0, 0);
		// Like the drag label, this fills its shell. It carries no text, only the color.
		label.setSize(parent.getSize());
		label.setBackground(color);
	}

	private void gatherGraphicInformation() {
		// Uses the JDT editor text font, so the labels match the editor's text.
		fFont = JFaceResources.getFont("org.eclipse.jdt.ui.editors.textfont");
		fEditorWidget = fEditor.getViewer().getTextWidget();
		fLineHeight = fEditorWidget.getLineHeight();
		fAvgCharWidth = JFaceTextUtil.getAverageCharWidth(fEditorWidget);
	}

	/**
	 * Opens the shell following the mouse pointer during drag and drop of the
	 * variable that located at the position {@code position}.
	 */
	private Shell openDragShell(Position position, String name) {

		final Shell workbenchShell = fEditor.getSite().getShell();
		// NO_TRIM gives a borderless shell parented to the workbench window, sized by
		// calculateBounds to lie exactly over the variable's text.
		final Shell shell = new Shell(workbenchShell, SWT.NO_TRIM);
		Rectangle bounds = calculateBounds(position);
		shell.setBounds(bounds);
		shell.setVisible(true);

		shell.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent me) {
				super.mouseDown(me);
				fLogger.info("shell. mouse down");
			}
		});

		// Create drag label
		createDragLabel(shell, position, name);
		return shell;
	}

	/**
	 * opens the shell indicating a drop position.
	 * 
	 * @param dropPosition
	 *            drop position
	 * @param color
	 *            background color of the drop label
	 */
	private Shell openDropShell(VariableDropPosition dropPosition, Color color) {

		final Shell workbenchShell = fEditor.getSite().getShell();
		final Shell shell = new Shell(workbenchShell, SWT.NO_TRIM);
		
		Rectangle rect = calculateBounds(dropPosition);
		shell.setBounds(rect);
		shell.setVisible(true);
		// Half transparency lets the code under each gray drop marker stay readable.
		shell.setAlpha(128);

		// Create drop label for given position
		createDropLabel(shell, dropPosition, color);
		return shell;
	}

	/*
	 * For each drop position, open a tooltip shell.
	 */
	private VariableDropPosition[] openDropShells(Position dragPosition, String name) {

		// Open for each position drop shell
		VariableDropPosition[] dropPositions = VariableDropPositionFinder.perform(
				fAssistant, dragPosition, name);

		// Replaces any earlier list. Each shell is paired by index with the returned positions.
		fDropShells = new ArrayList<Shell>();
		Color color = fEditorWidget.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		for (VariableDropPosition varpos : dropPositions) {
			fDropShells.add(openDropShell(varpos, color));
		}
		
		return dropPositions;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// API
	//
	///////////////////////////////////////////////////////////////////////////

	/*
	 * Initialize internal fields
	 */
	public void start() {

		fLogger.info("VariableDNDManager#start");

		// Must run first: without it fEditorWidget is null and the first hover that opens a shell
		// would fail in calculateBounds.
		gatherGraphicInformation();

		// Listen to MouseEvents to sequence DND processes
		fEventListener = new MoustEventListener();
		fEventListener.start();
	}

	/*
	 * Closes the drag shell and stops listening to mouse events.
	 */
	public void stop() {

		fLogger.info("VariableDNDManager#stop");

		// The drop shells are closed here as well as at the end of a drag.
		closeDropShells();
		// Unlike the hover path, stopping clears the drag annotation without adding it back to the
		// mode.
		closeShell(fDragShell);

		if (fEventListener != null) {
			fEventListener.stop();
			fEventListener = null;
		}

		if (fDragAnnotation != null) {
			fDragAnnotation = null;
		}
	}

}
