package edu.ncsu.csc.emh.fixbugs.ui.resolutions;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;

/**
 * The popup of a linked mode; the toggle command can hide and show it again.
 */
@SuppressWarnings("restriction")
public abstract class FixBugsLinkedPopup extends FixBugsPopup {

	protected final FixBugsLinkedMode fLinkedMode;

	public FixBugsLinkedPopup(CompilationUnitEditor editor, FixBugsLinkedMode linkedMode) {
		super(editor);
		fLinkedMode = linkedMode;
	}

	@Override
	public FixBugsLinkedMode getMode() {
		return fLinkedMode;
	}

	public void hide() {
		if (!isDisposed()) {
			getShell().setVisible(false);
		}
	}

	public void show() {
		if (!isDisposed()) {
			getShell().setVisible(true);
		}
	}

	/**
	 * True while the popup is the active shell, so that linked mode stays on when it takes the
	 * focus.
	 */
	public boolean ownsFocusShell() {
		return !isDisposed() && getShell().getDisplay().getActiveShell() == getShell();
	}
}
