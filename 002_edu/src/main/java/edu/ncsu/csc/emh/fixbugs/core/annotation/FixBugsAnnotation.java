package edu.ncsu.csc.emh.fixbugs.core.annotation;

import java.util.Comparator;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;

/**
 * This class extends the abstract class Annotation class to define a new
 * annotation model for FixBugs.
 */
public class FixBugsAnnotation extends Annotation implements Comparator<FixBugsAnnotation> {

    /**
     * CONSTs specific for FixBugs
     */
    public static final String ADDED = "edu.ncsu.csc.emh.fixbugs.added";
    public static final String MODIFIED = "edu.ncsu.csc.emh.fixbugs.modified";
    public static final String DELETED = "edu.ncsu.csc.emh.fixbugs.deleted";
    public static final String HIDDEN = "edu.ncsu.csc.emh.fixbugs.hidden";
    public static final String RELATED = "edu.ncsu.csc.emh.fixbugs.related";
    public static final String MISSING_ARGUMENT = "edu.ncsu.csc.emh.fixbugs.missingArgument";
    public static final String DRAGGABLE = "edu.ncsu.csc.emh.fixbugs.draggable";
    public static final String SELECTED = "edu.ncsu.csc.emh.fixbugs.selected";
    public static final String MULTI_CALLER = "edu.ncsu.csc.emh.fixbugs.multiCaller";

    /**
     * The kind types come in P and S pairs numbered 1 to 11. isPreviewable matches them by their
     * shared prefix, not by listing each one.
     */
    public static final String KIND1P = "edu.ncsu.csc.emh.fixbugs.kind1p";
    public static final String KIND1S = "edu.ncsu.csc.emh.fixbugs.kind1s";
    public static final String KIND2P = "edu.ncsu.csc.emh.fixbugs.kind2p";
    public static final String KIND2S = "edu.ncsu.csc.emh.fixbugs.kind2s";
    public static final String KIND3P = "edu.ncsu.csc.emh.fixbugs.kind3p";
    public static final String KIND3S = "edu.ncsu.csc.emh.fixbugs.kind3s";
    public static final String KIND4P = "edu.ncsu.csc.emh.fixbugs.kind4p";
    public static final String KIND4S = "edu.ncsu.csc.emh.fixbugs.kind4s";
    public static final String KIND5P = "edu.ncsu.csc.emh.fixbugs.kind5p";
    public static final String KIND5S = "edu.ncsu.csc.emh.fixbugs.kind5s";
    public static final String KIND6P = "edu.ncsu.csc.emh.fixbugs.kind6p";
    public static final String KIND6S = "edu.ncsu.csc.emh.fixbugs.kind6s";
    public static final String KIND7P = "edu.ncsu.csc.emh.fixbugs.kind7p";
    public static final String KIND7S = "edu.ncsu.csc.emh.fixbugs.kind7s";
    public static final String KIND8P = "edu.ncsu.csc.emh.fixbugs.kind8p";
    public static final String KIND8S = "edu.ncsu.csc.emh.fixbugs.kind8s";
    public static final String KIND9P = "edu.ncsu.csc.emh.fixbugs.kind9p";
    public static final String KIND9S = "edu.ncsu.csc.emh.fixbugs.kind9s";
    public static final String KIND10P = "edu.ncsu.csc.emh.fixbugs.kind10p";
    public static final String KIND10S = "edu.ncsu.csc.emh.fixbugs.kind10s";
    public static final String KIND11P = "edu.ncsu.csc.emh.fixbugs.kind11p";
    public static final String KIND11S = "edu.ncsu.csc.emh.fixbugs.kind11s";

    /**
     * These strings are display placeholders. getName returns UNKNOWN_NAME in place of an empty
     * name.
     */
    public static final String NODE_TYPE_UNIDENTIFIERD = "Unidentified";
    public static final String UNKNOWN_NAME = "Unknown";

    /**
     * Denotes the name of the variable that use in the annotation.
     */
    private String fName;

    /**
     * Denotes the position of the annotation (matching icon).
     */
    private Position fPosition;

    /**
     * Creates a new FixBugs annotation with the given type
     * and position (in a source file).
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     * @param position The annotation position. The position where to display the annotation.
     */
    public FixBugsAnnotation(final String type, final Position position) {
        setType(type);
        // Text starts as the empty string, not null, so getText() is non-null for this
        // constructor.
        setText("");

        fName = "";
        fPosition = position;
    }

    /**
     * Creates a new FixBugs annotation with the given type
     * and the annotation message.
     * The position will be set to null.
     * The name denoting the variable name will be set to
     * an empty String.
     *
     * @param type The annotation type.
     * @param text The annotation message. Used to show a message when hover over the annotation.
     */
    public FixBugsAnnotation(final String type, final String text) {
        setType(type);
        setText(text);

        fName = "";
        fPosition = null;
    }

    /**
     * Creates a new FixBugs annotation with the given annotation type,
     * the annotation message and position.
     * The name denoting the variable name will be set to an empty String.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     * @param text The annotation message. Used to show a message when hover over the annotation.
     * @param position The annotation position. The position where to display the annotation.
     */
    public FixBugsAnnotation(final String type, final String text, final Position position) {
        setType(type);
        setText(text);

        fName = "";
        fPosition = position;
    }

    /**
     * Creates a new FixBugs annotation with the given annotation type,
     * the annotation message, name and position.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     * @param text The annotation message. Used to show a message when hover over the annotation.
     * @param name The name of the annotation. Used to display the name of the variable
     *             who holds the annotation. This is used to detect variables in a scope.
     * @param position The annotation position. The position where to display the annotation.
     */
    public FixBugsAnnotation(final String type,
                             final String text,
                             final String name,
                             final Position position) {

        setType(type);
        setText(text);

        fName = name;
        fPosition = position;
    }

    /**
     * Creates a new FixBugs annotation with the given annotation type.
     * The position will be set to null and the name denoting
     * the variable name will be set to an empty String.
     *
     * @param type The annotation type. An extension of org.eclipse.jface.text.source.Annotation class that is registered
     *             to an extension point of org.eclipse.ui.editors.markerAnnotationSpecification in plugin.xml file.
     */
    public FixBugsAnnotation(final String type) {
        // Resolves to the (type, text, position) constructor, so the text is null, not the empty
        // string the two-argument position constructor sets.
        this(type, null, null);
    }

    /**
     * Gets the position of the annotation (matching icon).
     *
     * @return The annotation's current position (matching icon).
     */
    public Position getPosition() {
        return fPosition;
    }

    /**
     * Sets the position of the annotation (matching icon).
     *
     * @param position The new position of the annotation.
     */
    public void setPosition(final Position position) {
        this.fPosition = position;
    }

    /**
     * Gets the name of the variable that use in the annotation.
     *
     * @return The name of the variable that use in the annotation.
     */
    public String getName() {
        // An empty name reads back as UNKNOWN_NAME. A null name, set through the four-argument
        // constructor or setName, is returned as null.
        if ("".equals(fName)) {
            return UNKNOWN_NAME;
        }
        return fName;
    }

    /**
     * Sets the name of the variable that use in the annotation.
     *
     * @param name The name of the annotation. Used to display the name of the variable
     *             who holds the annotation. This is used to detect variables in a scope.
     */
    public void setName(final String name) {
        this.fName = name;
    }

    /**
     * Used to check whether the annotation is previewable and
     * intended to see when switching back to fixBugs preview mode.
     */
    public boolean isPreviewable() {
        if (ADDED.equals(getType()) || MODIFIED.equals(getType())) {
            return true;
        } else if (getType().contains("edu.ncsu.csc.emh.fixbugs.kind")) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the annotation includes the given position (caret) offset or not.
     *
     * @param offset The position (caret) offset where to check.
     * @return Returns true if the annotation includes the current offset. Otherwise, false is returned.
     * This is useful when the caret moves over the annotation.
     */
    public boolean includes(final int offset) {
        // The position must be set first. A null position throws a NullPointerException.
        return fPosition.includes(offset);
    }

    /**
     * Checks whether the annotation includes the offset of the supplied position.
     *
     * @param position The position whose offset is checked.
     * @return Returns true if the annotation includes the offset of the supplied position. Otherwise, false is returned.
     */
    public boolean includes(final Position position) {
        return fPosition.includes(position.getOffset());
    }

    /**
     * Used to sort annotations based on their position offsets.
     */
    @Override
    public int compare(final FixBugsAnnotation o1, final FixBugsAnnotation o2) {
        // Orders annotations by ascending offset, e.g. offsets 40 and 12 give 28, so the second
        // comes first. Both positions must be non-null.
        return (o1.getPosition().getOffset() - o2.getPosition().getOffset());
    }

    /**
     * Returns a {@link java.lang.String}-represented annotation.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        builder.append(new StringBuilder("Type: ").append(getType()).toString()).append(", ");
        builder.append(new StringBuilder("Text: ").append(getText()).toString()).append(", ");
        builder.append(new StringBuilder("Name: ").append(fName).toString()).append(", ");
        builder.append(new StringBuilder("isMarkedDeleted: ").append(isMarkedDeleted()).toString()).append(", ");
        // The position is null after the (type) and (type, text) constructors, and then reads as
        // "null".
        builder.append(new StringBuilder("Position: ").append(fPosition).toString());

        return builder.toString();
    }
}
