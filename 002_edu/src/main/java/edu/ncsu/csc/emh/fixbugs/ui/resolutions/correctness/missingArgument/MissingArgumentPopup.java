/*
 * Shows the missing-argument popup with three radio choices (original text, default suggestion and
 * the user's last drag) and forwards each click to MissingArgumentMode, which calls back
 * setDefaultSuggestion and setLastChange to keep the buttons in step with what was applied.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.correctness.missingArgument;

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

public final class MissingArgumentPopup extends FixBugsAnnotationPopup {
	private static Logger fLogger = Logger.getLogger(MissingArgumentPopup.class.getName());
	static{
		fLogger.setLevel(Level.WARNING);
	}
	
	private Button fDefaultSuggestionButton;
	private Button fLastChangeButton;
	
	public MissingArgumentPopup(CompilationUnitEditor editor, FixBugsAnnotationMode mode) {
		super(editor, mode);
	}
	
	public MissingArgumentMode getMode() {
		return (MissingArgumentMode) fAnnotationMode;
	}
	
	public void createSuggestions(Composite parent) {
		fLogger.info("MissingArgumentPopup#createSuggestions");

		// The options sit in one column inside a composite that spans three columns of the parent
		// grid, in the order original, default, last change.
		Composite optionComposite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
		gridData.horizontalSpan = 3;
		optionComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		optionComposite.setLayout(gridLayout);

		createOriginalButton(optionComposite);
		
		createDefaultSuggestion(optionComposite);
		
		createLastChange(optionComposite);
	}
	
	private void createDefaultSuggestion(Composite parent) {
		fDefaultSuggestionButton = new Button(parent, SWT.RADIO);
		fDefaultSuggestionButton.setText(Messages.defaultSuggestion);
		fDefaultSuggestionButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				fLogger.info(new StringBuilder().append("fDefaultSuggestion#mouseDown: ").append(fDefaultSuggestionButton.getSelection()).toString());
				// The check runs on mouse-down, so a button that already reads as selected is
				// taken as the current choice and nothing is reapplied.
				if(!fDefaultSuggestionButton.getSelection()) {
					getMode().applyDefaultSuggestion();
				} else {
					fLogger.info("do nothing!");
				}
			}
		});
	}
	
	private void createLastChange(Composite parent) {
		fLastChangeButton = new Button(parent, SWT.RADIO);
		fLastChangeButton.setText(Messages.myLastChange);
		fLastChangeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				fLogger.info(new StringBuilder().append("fLastChangeButton#mouseDown: ").append(fLastChangeButton.getSelection()).toString());
				if(!fLastChangeButton.getSelection()) {
					getMode().applyLastChange();
				} else {
					fLogger.info("do nothing!");
				}
			}
		});
		
		// Stays disabled until a drag makes setLastChange(true) enable it; applyOriginal can
		// disable it again.
		fLastChangeButton.setEnabled(false);
	}
	
	@Override
	public void setDefaultMessageText() {
		setMessage(Messages.popupMessage);
	}
	
	public void setDefaultSuggestion(boolean selected){ 
		fDefaultSuggestionButton.setSelection(selected); 
	}
	
	public void setLastChange(boolean set) {
		fLastChangeButton.setEnabled(set);
		fLastChangeButton.setSelection(set);
		
		// In SWT, setting a radio button from code does not clear its siblings, so the other two
		// are unset here; turning last change off leaves them as they are.
		if(set) {
			super.setOriginalButton(false);
			setDefaultSuggestion(false);
		}
	}
}
