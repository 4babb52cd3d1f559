package edu.ncsu.csc.emh.fixbugs.core.annotation;

import org.eclipse.jface.text.Position;

/**
 *
 * This annotation class extends FixBugsAnnotation class to implement an
 * annotation object for variables declared in a Java source code.
 */
public class VariableAnnotation extends FixBugsAnnotation {

    /**
     * Creates an annotation that holds a variable.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     * @param position The annotation position. The position where to display the annotation.
     */
    public VariableAnnotation(final String type, final Position position) {
        // Shares the parent's position-based setup: the text and name start empty and only the
        // position is kept.
        super(type, position);
    }

    /**
     * Creates an annotation that holds a variable.
     * The annotation position will be set to null.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     */
    public VariableAnnotation(final String type) {
        // Uses the single-argument parent constructor, so the position and text start as null and
        // the name as empty. Set a position before calling includes, compare or toString.
        super(type);
    }
}
