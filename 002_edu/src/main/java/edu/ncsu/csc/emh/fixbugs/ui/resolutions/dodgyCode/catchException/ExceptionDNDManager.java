/*
 * Lets the user drag an exception annotation in a Java editor to another place in the code. A
 * mouse-move listener on the editor's text widget asks the assistant for the annotation under the
 * cursor. When it finds one, it removes that annotation from the mode and covers it with a
 * borderless shell whose label shows the annotation's name. Pressing that label asks the
 * drop-position finder for targets, shows a translucent gray shell over each, and runs an SWT
 * Tracker that moves the label and snaps to the nearest target; on commit the mode performs the
 * move. start must run before any shell opens, because it caches the widget metrics that the
 * bounds calculations read.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.annotation.ExceptionAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.CatchExceptionAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDropPosition;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDropPositionFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.PreferenceConstants;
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
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tracker;

public final class ExceptionDNDManager {
	private class MouseEventListener implements MouseMoveListener {

	    /**
	     * Maps a pixel point in the text widget to a model offset, or returns -1 when the widget
	     * rejects the point with IllegalArgumentException, for example a point past the end of a
	     * line.
	     */
	    private int computeOffsetAtLocation(TextViewer textViewer, int x, int y) {
	        try {
	            StyledText textWidget = textViewer.getTextWidget();
	            int widgetOffset = textWidget.getOffsetAtLocation(new Point(x, y));

	            Point p = textWidget.getLocationAtOffset(widgetOffset);
	            // The returned offset can be a character that starts right of x; stepping back
	            // picks the character under the cursor. Example: x=42 and offset 10 starts at
	            // x=45, so offset 9 is used.
	            if (p.x > x)
	                widgetOffset--;

	            // Without ITextViewerExtension5 there is no widget-to-model mapping, so the widget
	            // offset is used as is.
	            if (!(textViewer instanceof ITextViewerExtension5))
	                return widgetOffset;
	            ITextViewerExtension5 extension= (ITextViewerExtension5) textViewer;
	            return extension.widgetOffset2ModelOffset(widgetOffset);
	        }
	        catch (IllegalArgumentException e) {
	            return -1;
	        }
	    }

		@Override
		public void mouseMove(MouseEvent e) {
			fLogger.info("ExceptionDNDManager$EventListener#mousemove: " + e.x + ", " + e.y);
			ISourceViewer viewer = fEditor.getViewer();
			TextViewer textViewer = (TextViewer) viewer;
			int offset = computeOffsetAtLocation(textViewer, e.x, e.y);
			// The offset can be -1 here; findAnnotation then decides whether anything matches.
			FixBugsAnnotation annotation = fAssistant.findAnnotation(offset);
			if (annotation != null) {
				// Only a change of hovered annotation rebuilds the shell, so moving within the
				// same annotation does nothing.
				if (fDragAnnotation != annotation) {
					closeShell(fDragShell);

					// drag shell was hiding another annotation;
					// put it back in the model
					if (fDragAnnotation != null) {
						fMode.addAnnotation(fDragAnnotation);
					}

					// copy the annotation's position
					Position pos = new Position(annotation.getPosition().getOffset(), annotation.getPosition()
							.getLength());
					String name = annotation.getName();
					// The cast requires the assistant to return ExceptionAnnotation; any other
					// FixBugsAnnotation type would throw ClassCastException.
					fDragShell = openDragShell(pos, name, ((ExceptionAnnotation) annotation).isThrown());
					fDragAnnotation = annotation;
					// Removing the annotation keeps its own drawing from showing under the shell;
					// it is added back when the cursor leaves, when another annotation is hovered,
					// or when a drag is committed.
					fMode.removeAnnotation(annotation);
				}
			} else if (fDragAnnotation != null) {
				fMode.addAnnotation(fDragAnnotation);
				fLogger.info("Added: " + annotation);
				closeShell(fDragShell);
				fDragAnnotation = null;
			}
		}

		/**
		 * Registers this instance on the text widget; stop must remove the same instance.
		 */
		public void start() {
			fLogger.info("ExceptionDNDManager$EventListener#start");
			ISourceViewer viewer = fEditor.getViewer();
			StyledText textWidget = viewer.getTextWidget();
			textWidget.addMouseMoveListener(this);
		}

		public void stop() {
			fLogger.info("ExceptionDNDManager$EventListener#stop");
			ISourceViewer viewer = fEditor.getViewer();
			StyledText textWidget = viewer.getTextWidget();
			// The widget can already be disposed when the editor closes, and SWT throws on
			// listener removal from a disposed widget.
			if (!textWidget.isDisposed()) {
				textWidget.removeMouseMoveListener(this);
			}
		}
	}

	private static Logger fLogger = Logger.getLogger(ExceptionDNDManager.class.getName());

	static {
		// At WARNING level, every info message in this class is suppressed.
		fLogger.setLevel(Level.WARNING);
	}

	private final CatchExceptionMode fMode;
	private final CatchExceptionAssistant fAssistant;
	private final CompilationUnitEditor fEditor;
	private StyledText fEditorWidget;
	private Font fFont = null;
	private int fAvgCharWidth = 0;
	private int fLineHeight = 0;
	/**
	 * fDragShell and fDragAnnotation change together: while they are set, the annotation is out of
	 * the model and the shell stands in for it.
	 */
	private Shell fDragShell = null;
	private FixBugsAnnotation fDragAnnotation = null;
	private List<Shell> fDropShells = null;
	/**
	 * Index into the current drop targets; it is kept between drags, so the next drag starts at
	 * the same index if that index is still in range.
	 */
	private int fSnapPosition = 0;
	private MouseEventListener fEventListener = null;

	public ExceptionDNDManager(CompilationUnitEditor editor, CatchExceptionMode mode, CatchExceptionAssistant assistant) {
		fEditor = editor;
		fMode = mode;
		fAssistant = assistant;
	}

	private Rectangle[] calculateAllBounds(Position[] positions) {
		List<Rectangle> dropRectangles = new ArrayList<Rectangle>();
		for (Position position : positions) {
			dropRectangles.add(calculateBounds(position));
		}
		return dropRectangles.toArray(new Rectangle[0]);
	}

	/**
	 * Converts a model range to a screen rectangle one line high, measured on the start line. A
	 * width of zero or less, from an empty range or one that wraps, falls back to half an average
	 * character; for example, 8 px gives 4 px.
	 */
	private Rectangle calculateBounds(Position position) {
		ITextViewerExtension5 extViewer = (ITextViewerExtension5) fEditor.getViewer();
		int widgetOffsetStart = extViewer.modelOffset2WidgetOffset(position.offset);
		Point documentOffsetStart = fEditorWidget.getLocationAtOffset(widgetOffsetStart);
		int widgetOffsetEnd = extViewer.modelOffset2WidgetOffset(position.offset + position.length);
		Point documentOffsetEnd = fEditorWidget.getLocationAtOffset(widgetOffsetEnd);
		int modelWidth = documentOffsetEnd.x - documentOffsetStart.x;
		if (modelWidth <= 0) {
			modelWidth = fAvgCharWidth / 2;
		}
		Point displayOffset = fEditorWidget.toDisplay(documentOffsetStart);
		return new Rectangle(displayOffset.x, displayOffset.y, modelWidth, fLineHeight);
	}

	/**
	 * Setting the list to null makes a repeated call do nothing.
	 */
	private void closeDropShells() {
		fLogger.info("ExceptionDNDManager#closeDropShells");
		if (fDropShells != null) {
			for (Shell shell : fDropShells) {
				closeShell(shell);
			}
			fDropShells = null;
		}
	}

	private void closeShell(Shell shell) {
		if (shell != null) {
			// Shells that are already disposed are skipped, because closing them would throw.
			if (!shell.isDisposed()) {
				shell.close();
				shell.dispose();
			}
			shell = null;
		}
	}

	/**
	 * The label fills its shell and takes the color registered for the exception name; a mouse
	 * press on it starts the drag.
	 */
	private void createDragLabel(final Composite parent, final Position dragPosition, final String name, final boolean isThrown) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setFont(fFont);
		label.setLocation(0, 0);
		label.setSize(parent.getSize());
		Color labelBg = ExceptionColorRegistry.getInstance().getColor(name);
		label.setBackground(labelBg);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent me) {
				super.mouseDown(me);
				fLogger.info("Selected Annotation: ");
				fLogger.info("MouseEvent: " + me.x + ", " + me.y);

				// establish drop locations / settle on initial drop position
				ExceptionDropPosition[] dropPositions = openDropShells(dragPosition, name, isThrown);
				Rectangle[] dropRectangles = calculateAllBounds(dropPositions);
				// Fewer targets may exist now than in the last drag, so an index out of range
				// resets to 0.
				if (fSnapPosition >= dropRectangles.length) {
					fSnapPosition = 0;
				}

				// The shell's screen location at press time; the label is moved relative to it.
				final Point popupSource = parent.getLocation();
				final StyledText textWidget = fEditor.getViewer().getTextWidget();
				final Tracker tracker = new Tracker(textWidget, SWT.NULL);
				final int originalSnapPosition = fSnapPosition;

				// convert Rectangle coordinates to the text widget's
				// coordinates
				final List<Point> locations = new ArrayList<Point>();
				final List<Rectangle> dropTargets = new ArrayList<Rectangle>();
				for (Rectangle dropRectangle : dropRectangles) {
					Point location = textWidget.toControl(Geometry.getLocation(dropRectangle));
					locations.add(location);
					Point size = Geometry.getSize(dropRectangle);
					dropTargets.add(Geometry.createRectangle(location, size));
				}

				// off-screen rectangle whose movement tracks the mouse
				final Rectangle mouseMoveSource = new Rectangle(1000000, 0, 0, 0);
				// The first tracked rectangle sits far off-screen at x=1,000,000, so its movement
				// reports mouse motion without a visible outline; the second is the highlighted
				// target.
				tracker.setRectangles(new Rectangle[] { mouseMoveSource, dropTargets.get(fSnapPosition) });
				tracker.setStippled(true);

				final ControlListener moveListener = new ControlAdapter() {

					// Example: if the Tracker reports the dummy at x=1,000,030, y=12, the label
					// moves 30 px right and 12 px down from popupSource.
					public void controlMoved(final ControlEvent e) {
						Rectangle[] currentRects = tracker.getRectangles();
						Rectangle currentMouseMove = currentRects[0];

						// move popup
						Point popupLoc = new Point(popupSource.x + currentMouseMove.x - mouseMoveSource.x, popupSource.y
								+ currentMouseMove.y - mouseMoveSource.y);

						parent.setLocation(popupLoc);

						// calculate closest drop point
						popupLoc.x += me.x;
						// Adding the press point inside the label turns the shell's origin into
						// the cursor position, so distance is measured from the cursor and not
						// from the label's corner.
						popupLoc.y += me.y;
						Point mouseLocInEditor = textWidget.toControl(popupLoc);
						// Picks the target whose top-left corner is nearest by squared distance;
						// on a tie the strict comparison keeps the earlier index.
						int minDist = Integer.MAX_VALUE;
						int snapPos = 0;
						for (Rectangle rect : dropTargets) {
							int dist = Geometry.distanceSquared(mouseLocInEditor, locations.get(snapPos));
							if (dist < minDist) {
								minDist = dist;
								fSnapPosition = snapPos;
								currentRects[1] = dropTargets.get(snapPos);
							}
							snapPos++;
						}

						// Writing the array back moves the highlight to the chosen target.
						tracker.setRectangles(currentRects);
					}
				};

				tracker.addControlListener(moveListener);
				// open blocks until the user releases the mouse (true) or cancels, for example
				// with Escape (false).
				boolean committed = tracker.open();
				tracker.close();
				tracker.dispose();

				if (committed) {
					String exceptionName = label.getText();
					fLogger.info("Committed: @" + locations.get(fSnapPosition) + ", fDropPosition: " + fSnapPosition);
					ExceptionDropPosition dropPosition = dropPositions[fSnapPosition];
					closeDropShells();
					closeShell(fDragShell);
					fMode.addAnnotation(fDragAnnotation);
					// A drop inside the original range is not a move; the annotation simply
					// returns to the model.
					if (dragPosition.includes(dropPosition.getOffset())) {
						System.out.println("Original; do nothing");
						fMode.addAnnotation(fDragAnnotation);
					} else {
						// Otherwise the mode performs the move with the negated isThrown flag, the
						// name read from the label and the chosen position.
						fMode.performDND(!isThrown, exceptionName, dropPosition);
					}
				} else {
					// On cancel, the snap index is restored and the targets close, while the drag
					// shell stays for another try.
					fSnapPosition = originalSnapPosition;
					closeDropShells();
				}
			}
		});

		final Color borderFg = fEditorWidget.getDisplay().getSystemColor(SWT.COLOR_BLACK);
		label.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle rect = label.getBounds();
				// drawRectangle covers width+1 by height+1 pixels, so shrinking by one keeps the
				// right and bottom edges inside the label.
				rect.width--;
				rect.height--;
				e.gc.setForeground(borderFg);
				// A 3 px dotted border marks the label as draggable.
				e.gc.setLineAttributes(new LineAttributes(3.0F, SWT.CAP_FLAT, SWT.JOIN_MITER, SWT.LINE_DOT, null,
						5.0F, 10.0F));
				e.gc.drawRectangle(rect);
			}
		});
	}

	private void createDropLabel(final Composite parent, ExceptionDropPosition dropPosition, Color color) {
		final Label label = new Label(parent, SWT.NONE);
		label.setFont(fFont);
		label.setLocation(0, 0);
		label.setSize(parent.getSize());
		label.setBackground(color);
	}

	/**
	 * Must run before calculateBounds, which reads fEditorWidget, fAvgCharWidth and fLineHeight.
	 */
	private void gatherGraphicInformation() {
		fFont = JFaceResources.getFont(PreferenceConstants.EDITOR_TEXT_FONT);
		fEditorWidget = fEditor.getViewer().getTextWidget();
		fLineHeight = fEditorWidget.getLineHeight();
		fAvgCharWidth = JFaceTextUtil.getAverageCharWidth(fEditorWidget);
	}

	private Shell openDragShell(Position position, String name, boolean isThrown) {
		Shell workbenchShell = fEditor.getSite().getShell();
		Shell shell = new Shell(workbenchShell, SWT.NO_TRIM);
		shell.setBounds(calculateBounds(position));
		shell.setVisible(true);
		createDragLabel(shell, position, name, isThrown);
		return shell;
	}

	private Shell openDropShell(ExceptionDropPosition dropPosition, Color color) {
		Shell workbenchShell = fEditor.getSite().getShell();
		Shell shell = new Shell(workbenchShell, SWT.NO_TRIM);
		Rectangle rect = calculateBounds(dropPosition);
		shell.setBounds(rect);
		shell.setVisible(true);
		// An alpha of 128 makes the target half transparent, so the code under it stays readable.
		shell.setAlpha(128);
		createDropLabel(shell, dropPosition, color);
		return shell;
	}

	/**
	 * Shells are added in the same order as the returned positions, so one index selects the
	 * matching target in both.
	 */
	private ExceptionDropPosition[] openDropShells(Position position, String name, boolean isThrown) {
		ExceptionDropPosition[] dropPositions = ExceptionDropPositionFinder.perform(fAssistant, position, name, isThrown);
		fDropShells = new ArrayList<Shell>();
		Color color = fEditorWidget.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		for (ExceptionDropPosition expos : dropPositions) {
			fDropShells.add(openDropShell(expos, color));
		}
		return dropPositions;
	}

	public void start() {
		fLogger.info("ExceptionDNDManager#start");
		gatherGraphicInformation();
		fEventListener = new MouseEventListener();
		fEventListener.start();
	}

	/**
	 * Closes the drag shell and detaches the listener; the hovered annotation is only forgotten
	 * here, not added back to the mode.
	 */
	public void stop() {
		fLogger.info("ExceptionDNDManager#stop");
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
