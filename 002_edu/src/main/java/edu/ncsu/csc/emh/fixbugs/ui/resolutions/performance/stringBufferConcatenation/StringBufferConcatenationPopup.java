/*
 * Builds the popup that sits beside the linked mode. It holds an original-code option and two
 * radio buttons, one for StringBuilder and one for StringBuffer. Pressing a radio button that is
 * not yet selected makes the mode rewrite the code with that class. The mode also sets the radio
 * selection directly after a default or reopened suggestion.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.performance.stringBufferConcatenation;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsLinkedMode;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsLinkedPopup;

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

public final class StringBufferConcatenationPopup extends FixBugsLinkedPopup {
	private static Logger fLogger = Logger
			.getLogger(StringBufferConcatenationPopup.class.getName());

	static {
		fLogger.setLevel(Level.WARNING);
	}

	private Button fStringBuilderButton;
	private Button fStringBufferButton;

	public StringBufferConcatenationPopup(CompilationUnitEditor editor,
			FixBugsLinkedMode linkedMode) {
		super(editor, linkedMode);
	}

	@Override
	public StringBufferConcatenationMode getMode() {
		return (StringBufferConcatenationMode) fLinkedMode;
	}

	@Override
	public void setDefaultMessageText() {
		setMessage(Messages.stringBufferConcatenationMessage);
	}

	@Override
	public void createSuggestions(Composite parent) {
		fLogger.info("StringBufferConcatenationPopup#createSuggestions");

		Composite optionComposite = new Composite(parent, SWT.NONE);
		// The option panel spans three columns of the parent grid and stacks its buttons in a
		// single column.
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
		gridData.horizontalSpan = 3;
		optionComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		optionComposite.setLayout(gridLayout);

		// The buttons are created here, so the setters at the end of the class need
		// createSuggestions to have run first.
		createOriginalButton(optionComposite);
		createStringBuilderSuggestion(optionComposite);
		createStringBufferSuggestion(optionComposite);
	}

	private void createStringBuilderSuggestion(Composite parent) {
		fStringBuilderButton = new Button(parent, SWT.RADIO);
		fStringBuilderButton.setText(Messages.useStringBuilder);
		fStringBuilderButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				fLogger.info("fStringBuilderButton#mouseDown: "
						+ fStringBuilderButton.getSelection());
				// mouseDown fires before SWT updates the radio state, so false here means the user
				// is switching to this option. Pressing a button that is already selected does not
				// rewrite anything again.
				if (!fStringBuilderButton.getSelection()) {
					getMode().applySuggestion(
							StringBufferConcatenationMode.USE_STRING_BUILDER,
							getOriginalButton().getSelection());
				} else {
					fLogger.warning("do nothing!");
				}
			}
		});
	}

	private void createStringBufferSuggestion(Composite parent) {
		fStringBufferButton = new Button(parent, SWT.RADIO);
		fStringBufferButton.setText(Messages.useStringBuffer);
		fStringBufferButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				fLogger.info("fStringBufferButton#mouseDown: "
						+ fStringBufferButton.getSelection());
				// Mirrors the StringBuilder handler: the rewrite runs only when the button was not
				// already selected.
				if (!fStringBufferButton.getSelection()) {
					getMode().applySuggestion(
							StringBufferConcatenationMode.USE_STRING_BUFFER,
							getOriginalButton().getSelection());
				} else {
					fLogger.info("do nothing!");
				}
			}
		});
	}

	public void setStringBuilderSelected(boolean selected) {
		fStringBuilderButton.setSelection(selected);
	}

	public void setStringBufferSelected(boolean selected) {
		fStringBufferButton.setSelection(selected);
	}
}
