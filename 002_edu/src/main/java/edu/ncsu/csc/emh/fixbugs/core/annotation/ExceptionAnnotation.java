package edu.ncsu.csc.emh.fixbugs.core.annotation;

import org.eclipse.jface.text.Position;

/**
 *
 * This annotation class extends FixBugsAnnotation class to implement an
 * annotation object for exceptions. It hold both Caught and Thrown exceptions.
 */
public final class ExceptionAnnotation extends FixBugsAnnotation {

    /**
     * This flag is used for determining whether the annotation represents a
     * Caught exception or a Thrown exception.
     */
    private boolean fIsCaught = false;

    /**
     * This flag is used for determining whether the catch clause that holds the
     * Caught exception is in a multi-caught block or not.
     */
    private boolean fIsMultiCaught = false;

    /**
     * Creates an exception annotation.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     * @param position The annotation position. The position where to display the annotation.
     */
    public ExceptionAnnotation(final String type, final Position position) {
        super(type, position);
    }

    /**
     * Creates an exception annotation that holds a thrown exception. The
     * annotation position will be set to null.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is
     *             registered to an extension point of
     *             org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     */
    public ExceptionAnnotation(final String type) {
        // Passes a null position. The inherited includes, compare and toString then throw a
        // NullPointerException until setPosition is called.
        this(type, null);
    }

    /**
     * Checks whether the annotation represents a caught exception or a thrown exception.
     *
     * @return Returns true if the annotation represents a caught exception. Otherwise, returns false. 
     * In the latter case, the annotation represents a thrown exception.
     */
    public boolean isCaught() {
        return fIsCaught;
    }

    /**
     * Sets whether the annotation represents a caught exception or a thrown exception.
     *
     * @param isCaught If set to true, the annotation represents a caught exception. 
     *                 If set to false, the annotation represents a thrown exception.
     */
    public void setCaught(final boolean isCaught) {
        fIsCaught = isCaught;
    }

    /**
     * Sets whether the catch clause that holds the Caught exception is in a multi-caught block or not.
     *
     * @param isMultiCaught If set to true, the catch clause that holds the Caught exception is in a
     *                      multi-caught block. Otherwise when set to false, it is a simple catch clause.
     */
    public void setMultiCaught(final boolean isMultiCaught) {
        // This flag is stored apart from fIsCaught. It is not cleared when the annotation is set
        // to thrown.
        this.fIsMultiCaught = isMultiCaught;
    }

    /**
     * Checks whether if the catch clause that holds the Caught exception is in a multi-caught block.
     *
     * @return If it returns true, the catch clause that holds the Caught exception is in a multi-caught block.
     *         Otherwise, returns false. In the latter case, the caught clause is simply a catch clause.
     */
    public boolean isMultiCaught() {
        return fIsMultiCaught;
    }

    /**
     * Checks whether if the annotation represents a thrown exception.
     *
     * @return If it returns true, the annotation represents a thrown exception. Otherwise, returns false.
     */
    public boolean isThrown() {
        // This is always the inverse of isCaught, so an annotation is either caught or thrown and
        // never neither.
        return !fIsCaught;
    }

    /**
     * Returns a {@link java.lang.String}-represented exception annotation.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString());

        // Appends the two flags after the base text, e.g. "..., IsCaught: true, InMultiCaught:
        // false".
        builder.append(new StringBuilder(", ")
                .append("IsCaught: ")
                .append(fIsCaught)
                .toString());

        builder.append(new StringBuilder(", ")
                .append("InMultiCaught: ")
                .append(fIsMultiCaught)
                .toString());

        return builder.toString();
    }
}
