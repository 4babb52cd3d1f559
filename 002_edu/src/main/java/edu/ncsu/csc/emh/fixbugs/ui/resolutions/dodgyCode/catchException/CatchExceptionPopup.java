/*
 * Builds the option panel of the catch-exception popup and links it to a CatchExceptionMode.
 * createSuggestions stacks three radio buttons (original, default suggestion, last change) in a
 * one-column composite. A press on the default or last-change button asks the mode to apply that
 * option. In turn, the mode calls setDefaultSuggestion and setLastChange after it applies a
 * change, so the selected radio matches what is in the editor.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsAnnotationMode;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsAnnotationPopup;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public final class CatchExceptionPopup extends FixBugsAnnotationPopup {
	private static Logger fLogger = Logger.getLogger(CatchExceptionPopup.class.getName());
	static {
		fLogger.setLevel(Level.WARNING);
	}

	private Button fDefaultSuggestionButton;
	private Button fLastChangeButton;

	public CatchExceptionPopup(CompilationUnitEditor mEditor,
			FixBugsAnnotationMode annotationMode) {
		super(mEditor, annotationMode);
	}

	@Override
	public CatchExceptionMode getMode() {
		return (CatchExceptionMode) fAnnotationMode;
	}

	@Override
	public void createSuggestions(Composite parent) {
		fLogger.info("CatchExceptionPopup#createSuggestions");

		Composite optionComposite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
		gd.horizontalSpan = 3;
		optionComposite.setLayoutData(gd);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		optionComposite.setLayout(gridLayout);

		// The order of these calls fixes the top-to-bottom order of the three options.
		createOriginalButton(optionComposite);
		createDefaultSuggestion(optionComposite);
		createLastChange(optionComposite);
	}

	@Override
	public void setDefaultMessageText() {
		setMessage(Messages.catchExceptionMessage);
	}

	private void createDefaultSuggestion(Composite optionComposite) {
		fDefaultSuggestionButton = new Button(optionComposite, SWT.RADIO);
		fDefaultSuggestionButton.setText(Messages.defaultSuggestion);
		fDefaultSuggestionButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				fLogger.info("fDefaultSuggestion#mouseDown: "
						+ fDefaultSuggestionButton.getSelection());
				// The handler acts only when the button is not yet selected, so a press on the
				// option already in force changes nothing.
				if (!fDefaultSuggestionButton.getSelection()) {
					CatchExceptionPopup.this
							.setMessage(Messages.catchExceptionMessage);
					// The mode rewrites the code with a multi-catch clause and restarts its
					// drag-and-drop handling.
					getMode().applyDefaultSuggestion();
				} else {
					fLogger.info("do nothing!");
				}
			}
		});
	}

	private void createLastChange(Composite optionComposite) {
		fLastChangeButton = new Button(optionComposite, SWT.RADIO);
		fLastChangeButton.setText(Messages.myLastChange);
		fLastChangeButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				fLogger.info("fLastActionButton#mouseDown: "
						+ fLastChangeButton.getSelection());
				if (!fLastChangeButton.getSelection()) {
					CatchExceptionPopup.this
							.setMessage(Messages.catchExceptionMessage);
					getMode().applyLastChange();
				} else {
					fLogger.info("do nothing!");
				}
			}
		});
		// The option stays disabled until the mode reports a drag-and-drop result through
		// setLastChange(true).
		fLastChangeButton.setEnabled(false);
	}

	public void setDefaultSuggestion(boolean selected) {
		fDefaultSuggestionButton.setSelection(selected);
	}

	/**
	 * When true, this selects and enables the last-change option and clears the original and
	 * default radios. When false, it only clears and disables the last-change option.
	 */
	public void setLastChange(boolean set) {
		fLastChangeButton.setSelection(set);
		fLastChangeButton.setEnabled(set);

		if (set == true) {
			super.setOriginalButton(false);
			setDefaultSuggestion(false);
		}
	}
}
