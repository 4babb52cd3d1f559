/*
 * Builds the popup for the open-stream resolution: a one-column group spanning three parent
 * columns that holds the original button and two radio buttons, one per rewrite. A mouse-down or
 * key press on a rewrite button calls the mode's applySuggestion with that rewrite's key and the
 * original button's selection. Nothing is applied if the button already reads as selected. The
 * mode calls the two setters to mark the applied rewrite after it starts or reopens the popup.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.badPractice.openStreamExceptionPath;

import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsLinkedMode;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsLinkedPopup;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class OpenStreamExceptionPathPopup extends FixBugsLinkedPopup {
	private static Logger fLogger=Logger.getLogger(OpenStreamExceptionPathPopup.class.getName());
	static {
		fLogger.setLevel(Level.WARNING);
	}


	/**
	 * Created in createSuggestions, which must run before the setters below.
	 */
	private Button fCloseInFinallyBlockButton;
	private Button fTryWithResourcesButton;

	public OpenStreamExceptionPathPopup(CompilationUnitEditor editor, FixBugsLinkedMode linkedMode) {
		super(editor, linkedMode);
	}

	/**
	 * The cast requires this popup to have been built with an OpenStreamExceptionPathMode.
	 */
	@Override
	public OpenStreamExceptionPathMode getMode() {
		return (OpenStreamExceptionPathMode) fLinkedMode;
	}
	
	@Override
	public void setDefaultMessageText() {
		this.setMessage(Messages.openStreamExceptionPathMessage);
	}

	@Override
	public void createSuggestions(Composite mainComposite) {
		fLogger.info("OpenStreamExceptionPathPopup#createSuggestions");
		final Composite optionComposite = new Composite(mainComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
		gridData.horizontalSpan = 3;
		optionComposite.setLayoutData(gridData);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		optionComposite.setLayout(gridLayout);
		
		// The call order fixes the top-to-bottom order of the three options.
		createOriginalButton(optionComposite);
		createCloseInFinallyBlockSuggestion(optionComposite);
		createTryWithResourcesSuggestion(optionComposite);
	}

	private void createCloseInFinallyBlockSuggestion(Composite optionComposite) {
		fCloseInFinallyBlockButton= new Button(optionComposite, SWT.RADIO);
		fCloseInFinallyBlockButton.setText(Messages.splitAndMoveCloseToFinallyBlock);

		// A press on an option that already reads as selected applies nothing, so the same rewrite
		// is not run twice.
		fCloseInFinallyBlockButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent e) {
				fLogger.info("fCloseInFinallyBlockButton#mouseDown");

				if (!fCloseInFinallyBlockButton.getSelection())
					getMode().applySuggestion(OpenStreamExceptionPathMode.SPLIT_AND_MOVE_CLOSE_TO_FINALLY_BLOCK, getOriginalButton().getSelection());
				else
					fLogger.warning("do nothing!");
			}
		});

		// Any key pressed while this button has focus runs the same check and rewrite as a mouse
		// press.
		fCloseInFinallyBlockButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				fLogger.info("fCloseInFinallyBlockButton#mouseDown");

				if (!fCloseInFinallyBlockButton.getSelection())
					getMode().applySuggestion(OpenStreamExceptionPathMode.SPLIT_AND_MOVE_CLOSE_TO_FINALLY_BLOCK, getOriginalButton().getSelection());
				else
					fLogger.warning("do nothing!");
			}
		});
	}
	private void createTryWithResourcesSuggestion(Composite optionComposite) {
		fTryWithResourcesButton= new Button(optionComposite, SWT.RADIO);
		fTryWithResourcesButton.setText(Messages.useTryWithResources);

		// Same rule as the finally-block button, using the try-with-resources key.
		fTryWithResourcesButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent e) {
				fLogger.info("fTryWithResourcesButton#mouseDown");

				if (!fTryWithResourcesButton.getSelection())
					getMode().applySuggestion(OpenStreamExceptionPathMode.USE_TRY_WITH_RESOURCES, getOriginalButton().getSelection());
				else
					fLogger.warning("do nothing!");
			}
		});

		fTryWithResourcesButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				fLogger.info("fTryWithResourcesButton#mouseDown");

				if (!fTryWithResourcesButton.getSelection())
					getMode().applySuggestion(OpenStreamExceptionPathMode.USE_TRY_WITH_RESOURCES, getOriginalButton().getSelection());
				else
					fLogger.warning("do nothing!");
			}
		});
	}

	/**
	 * Only sets the button state; no rewrite is applied.
	 */
	public void setCloseInFinallyBlockSelected(boolean selected) {
		fCloseInFinallyBlockButton.setSelection(selected);
	}
	public void setTryWithResourcesButtonSelected(boolean selected) {
		fTryWithResourcesButton.setSelection(selected);
	}
}
