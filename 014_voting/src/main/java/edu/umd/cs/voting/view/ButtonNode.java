/*
 * Draws a clickable Piccolo button: a grey-filled 80 by 80 node with a centered text label, a
 * raised 3D edge drawn over its children, and a reference to the node it leads to. Selecting a
 * button disables it and greys its label, and unselecting re-enables it. Fonts and colors live in
 * static fields that the load methods overwrite from XML style elements. Styles must therefore be
 * loaded before buttons are built for the label font and fill color to take effect.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.voting.Controller;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.jdom.Element;

public class ButtonNode extends PNode {
    public static Font BUTTON_LABEL_FONT =
            new Font("Helvetica", Font.PLAIN, 16);

    public static Color BUTTON_COLOR = Color.LIGHT_GRAY;
    public static Color DISABLED_TEXT_COLOR = Color.LIGHT_GRAY;
    public static Color EDGE_COLOR = Color.GRAY;

    public static Font NEXT_PREVIOUSE_BUTTON_LABEL_FONT =
            new Font("Helvetica", Font.PLAIN, 16);

    public static Color NEXT_PREVIOUSE_BUTTON_COLOR = Color.LIGHT_GRAY;

    public static Font SUBMIT_BUTTON_LABEL_FONT =
            new Font("Helvetica", Font.PLAIN, 16);

    public static Color SUBMIT_BUTTON_COLOR = Color.LIGHT_GRAY;

    public static Font REVIEW_AND_SUBMIT_BUTTON_LABEL_FONT =
            new Font("Helvetica", Font.PLAIN, 16);

    public static Color REVIEW_AND_SUBMIT_BUTTON_COLOR = Color.LIGHT_GRAY;
    public static Color REVIEW_AND_SUBMIT_BUTTON_REVIEW_MODE_COLOR = Color.LIGHT_GRAY;

    public static double MARGIN = 20;
    public static Stroke EDGE_STROKE = new BasicStroke(1);

    public PText buttonLabel;
    public boolean isSelected;
    /**
     * Starts true; only setEnabled changes it, and it decides the label's text color.
     */
    public boolean isEnabled = true;
    public PNode targetNode;

    /**
     * Bounds are set first because both the label width and the centering in positionLabel read
     * them. The label is made non-pickable so mouse events land on the button rather than on its
     * text.
     */
    public ButtonNode(String aLabel, PNode aTargetNode) {
        setBounds(0, 0, 80, 80);
        buttonLabel = new PText(aLabel);
        buttonLabel.setConstrainWidthToTextWidth(false);
        buttonLabel.setFont(BUTTON_LABEL_FONT);
        buttonLabel.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
        buttonLabel.setWidth(getWidth());
        buttonLabel.setPickable(false);
        addChild(buttonLabel);

        targetNode = aTargetNode;
        setPaint(BUTTON_COLOR);
        positionLabel();
    }

    public void positionLabel() {
        // Centers the label on the middle of the button, for example (40, 40) for the default 80
        // by 80 bounds.
        buttonLabel.centerBoundsOnPoint(getBoundsReference().getCenterX(), getBoundsReference().getCenterY());
    }

    public void addChild(int index, PNode aChild) {
        super.addChild(index, aChild);
    }

    public void setLable(String aLabel) {
        buttonLabel.setText(aLabel);
        positionLabel();
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Selection and enablement are coupled: a selected button is disabled and shows grey text, and
     * unselect undoes both.
     */
    public void select() {
        isSelected = true;
        invalidatePaint();
        setEnabled(false);
    }

    public void unselect() {
        isSelected = false;
        invalidatePaint();
        setEnabled(true);
    }

    public void setEnabled(boolean aBoolean) {
        isEnabled = aBoolean;
        if (isEnabled) {
            buttonLabel.setTextPaint(Color.BLACK);
        } else {
            buttonLabel.setTextPaint(DISABLED_TEXT_COLOR);
        }
    }

    public PNode getTargetNode() {
        return targetNode;
    }

    /**
     * Runs after the children paint, so the edge lies on top of the label and any child fills.
     * Coordinates are truncated to int for draw3DRect.
     */
    protected void paintAfterChildren(PPaintContext paintContext) {
        super.paintAfterChildren(paintContext);

        Graphics2D graphics = paintContext.getGraphics();
        graphics.setStroke(EDGE_STROKE);
        graphics.setPaint(EDGE_COLOR);
        graphics.draw3DRect((int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);
    }

    /**
     * Font and fill are copied into each button at construction, so these changes reach only
     * buttons built afterward. EDGE_COLOR is read on every paint, so it also affects existing
     * buttons.
     */
    public static void loadStyleInformation(Element aStyle) {
        BUTTON_LABEL_FONT = Controller.readFontStyle(aStyle.getChild("label"));
        BUTTON_COLOR = Controller.readColorStyle(aStyle.getAttributeValue("buttoncolor"));
        EDGE_COLOR = Controller.readColorStyle(aStyle.getAttributeValue("edgecolor"));
    }

    public static void loadNextPreviousStyleInformation(Element aStyle) {
        NEXT_PREVIOUSE_BUTTON_LABEL_FONT = Controller.readFontStyle(aStyle.getChild("label"));
        NEXT_PREVIOUSE_BUTTON_COLOR = Controller.readColorStyle(aStyle.getAttributeValue("buttoncolor"));
    }

    public static void loadReviewAndSubmitStyleInformation(Element aStyle) {
        REVIEW_AND_SUBMIT_BUTTON_LABEL_FONT = Controller.readFontStyle(aStyle.getChild("label"));
        REVIEW_AND_SUBMIT_BUTTON_COLOR = Controller.readColorStyle(aStyle.getAttributeValue("buttoncolor"));
        REVIEW_AND_SUBMIT_BUTTON_REVIEW_MODE_COLOR = Controller.readColorStyle(aStyle.getAttributeValue("reviewModeColor"));
    }
}
