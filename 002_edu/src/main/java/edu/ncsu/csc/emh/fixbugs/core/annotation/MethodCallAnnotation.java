package edu.ncsu.csc.emh.fixbugs.core.annotation;

import org.eclipse.jface.text.Position;

/**
 *
 * This annotation class extends FixBugsAnnotation class to implement an
 * annotation object for a method call in a Java source code.
 */
public class MethodCallAnnotation extends FixBugsAnnotation {

    /**
     * Creates an annotation that holds a method call.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     * @param position The annotation position. The position where to display the annotation.
     */
    public MethodCallAnnotation(final String type, final Position position) {
        super(type, position);
    }
}
