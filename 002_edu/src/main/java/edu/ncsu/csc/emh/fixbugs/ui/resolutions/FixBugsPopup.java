package edu.ncsu.csc.emh.fixbugs.ui.resolutions;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small tool shell under the caret of the editor: a message line, then the suggestions of the
 * mode as radio buttons (the first one restores the original code). The linked and the annotation
 * popups share it.
 */
@SuppressWarnings("restriction")
public abstract class FixBugsPopup implements IFixBugsPopup {

	protected final CompilationUnitEditor fEditor;

	private Shell fShell = null;
	private Label fMessageLabel = null;
	private Button fOriginalButton = null;

	public FixBugsPopup(CompilationUnitEditor editor) {
		fEditor = editor;
	}

	/**
	 * The mode whose suggestions the popup offers.
	 */
	public abstract FixBugsMode getMode();

	/**
	 * Adds the radio buttons of the suggestions to the popup's three-column grid.
	 */
	public abstract void createSuggestions(Composite parent);

	public abstract void setDefaultMessageText();

	@Override
	public void open(boolean isReopen) {
		Shell editorShell = fEditor.getSite().getShell();
		fShell = new Shell(editorShell, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
		fShell.setLayout(new GridLayout(3, false));

		fMessageLabel = new Label(fShell, SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.horizontalSpan = 3;
		fMessageLabel.setLayoutData(gd);
		setDefaultMessageText();

		createSuggestions(fShell);
		fShell.pack();
		fShell.setLocation(getPopupLocation());
		fShell.setVisible(true);
	}

	/**
	 * Below the line of the caret, GAP pixels apart.
	 */
	private Point getPopupLocation() {
		StyledText text = fEditor.getViewer().getTextWidget();
		Point caret = text.getLocationAtOffset(text.getCaretOffset());
		return text.toDisplay(caret.x, caret.y + text.getLineHeight() + GAP);
	}

	@Override
	public void close() {
		if (!isDisposed()) {
			fShell.dispose();
		}
	}

	public boolean isDisposed() {
		return fShell == null || fShell.isDisposed();
	}

	protected final Shell getShell() {
		return fShell;
	}

	public void setMessage(String message) {
		if (fMessageLabel != null && !fMessageLabel.isDisposed()) {
			fMessageLabel.setText(message);
			fShell.pack();
		}
	}

	/**
	 * The first radio button: choosing it puts the original code back.
	 */
	public void createOriginalButton(Composite parent) {
		fOriginalButton = new Button(parent, SWT.RADIO);
		fOriginalButton.setText(Messages.originalOption);
		fOriginalButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// The selection is still the one before the click.
				if (!fOriginalButton.getSelection()) {
					setDefaultMessageText();
					getMode().applyOriginal();
				}
			}
		});
	}

	public Button getOriginalButton() {
		return fOriginalButton;
	}

	public void setOriginalButton(boolean selected) {
		fOriginalButton.setSelection(selected);
	}
}
