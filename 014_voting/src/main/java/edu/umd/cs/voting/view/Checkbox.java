/*
 * Draws a square checkbox that takes its parent's paint as the fill and its own paint as the
 * outline, and crosses it with two diagonals while selected.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A simple checkbox node.
 */
public class Checkbox extends PNode {

    /**
     * Shared by all instances; the stroke is never applied in paint.
     */
    protected static BasicStroke STROKE = new BasicStroke(1.0f);

    protected static Line2D TEMP_LINE = new Line2D.Double();

    protected boolean isSelected = false;

    public Checkbox() {
        // The outline color is copied when the checkbox is built, so later style loads do not
        // change existing boxes.
        setPaint(CandidateNode.FOREGROUND);
    }

    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
        // Requests a repaint so the cross appears or disappears.
        invalidatePaint();
    }

    protected void paint(PPaintContext context) {
        // Fill with the parent's paint, then outline with our own paint
        Graphics2D graphics = context.getGraphics();
        // Filling with the parent's paint keeps the box in step with the candidate's normal or
        // selected background.
        graphics.setPaint(getParent().getPaint());
        graphics.fill(getBoundsReference());

        graphics.setPaint(getPaint());
        graphics.draw(getBoundsReference());
        if (isSelected) {
            PBounds bounds = getBoundsReference();
            // The shared line is reset before each draw, first corner to corner top-left to
            // bottom-right, then top-right to bottom-left.
            TEMP_LINE.setLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
            graphics.draw(TEMP_LINE);
            TEMP_LINE.setLine(bounds.x + bounds.width, bounds.y, bounds.x, bounds.y + bounds.height);
            graphics.draw(TEMP_LINE);
        }
    }

}
