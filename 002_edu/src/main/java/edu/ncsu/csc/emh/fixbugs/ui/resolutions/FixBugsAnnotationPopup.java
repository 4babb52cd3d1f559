/*
 * Binds a popup to the annotation mode whose suggestions it offers; the mode is fixed at
 * construction and getMode returns it.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;

/**
 * The popup of an annotation mode.
 */
@SuppressWarnings("restriction")
public abstract class FixBugsAnnotationPopup extends FixBugsPopup {

	protected final FixBugsAnnotationMode fAnnotationMode;

	public FixBugsAnnotationPopup(CompilationUnitEditor editor, FixBugsAnnotationMode annotationMode) {
		super(editor);
		fAnnotationMode = annotationMode;
	}

	@Override
	public FixBugsAnnotationMode getMode() {
		return fAnnotationMode;
	}
}
