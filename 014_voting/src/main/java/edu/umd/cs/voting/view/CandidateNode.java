/*
 * Shows one candidate as a Piccolo node: its name, other name and party stacked as text on a
 * padded background, with a checkbox. A mouse release toggles the candidate in its item, and when
 * the item cannot take another selection it animates the first selected checkbox across to this
 * one. The view never repaints itself on a click; it waits for the "SELECTED_STATE_CHANGED"
 * notification posted for its candidate and then restyles itself and resets unselected write-ins
 * in the parent item. The static colors, fonts and sizes are shared by all nodes and are read when
 * each node is built, so loadStyleInformation must run before nodes are created.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.activities.PActivity;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolox.event.PNotification;
import edu.umd.cs.piccolox.event.PNotificationCenter;
import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Candidate;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Represents an instance of <code>Candidate</code> in Piccolo.
 */
public class CandidateNode extends PNode {

    protected static Font CANDIDATE_NAME_FONT = new Font("Helvetica", Font.PLAIN, 12);
    protected static Font PARTY_NAME_FONT = new Font("Helvetica", Font.ITALIC, 10);
    protected static Color BACKGROUND = Color.white;
    protected static Color FOREGROUND = Color.black;
    protected static Color BACKGROUND_SELECTED = Color.black;
    protected static Color BACKGROUND_REVIEW_MODE_SELECTED = Color.black;
    protected static Color FOREGROUND_SELECTED = Color.white;
    protected static Color BACKGROUND_UNDERVOTE = null;
    protected static Color BACKGROUND_REVIEW_MODE_UNDERVOTE = null;

    protected static double PADDING = 5;
    protected static double MARGIN = 1;
    protected static double SPACING = 1;

    protected static double CHECK_BOX_SIZE = 20;

    /**
     * Static flag shared by every candidate node, so while one animation runs, clicks on any
     * candidate in any item are ignored.
     */
    protected static boolean IS_ANIMATING = false;

    protected Candidate candidate;

    protected PText name;
    protected PText otherName;
    protected PText party;
    protected Checkbox checkbox;

    public CandidateNode(Candidate candidate) {
        this.candidate = candidate;
        if (candidate.getName() != null) {
            name = new PText(candidate.getName());
            name.setFont(CANDIDATE_NAME_FONT);
            name.setTextPaint(FOREGROUND);
            addChild(name);
        }
        if (candidate.getOtherName() != null) {
            otherName = new PText(candidate.getOtherName());
            otherName.setFont(CANDIDATE_NAME_FONT);
            otherName.setTextPaint(FOREGROUND);
            addChild(otherName);
        }
        if (candidate.getParty() != null) {
            party = new PText(candidate.getParty());
            party.setFont(PARTY_NAME_FONT);
            party.setTextPaint(FOREGROUND);
            addChild(party);
        }

        // Texts stack downward from (PADDING, PADDING), each placed one height plus SPACING below
        // the last; with PADDING 5, SPACING 1 and a 14-high name, the other name starts at y 20.
        double xOffset = PADDING;
        double yOffset = PADDING;
        if (name != null) {
            name.offset(xOffset, yOffset);
            yOffset += name.getHeight() + SPACING;
        }
        if (otherName != null) {
            otherName.offset(xOffset, yOffset);
            yOffset += otherName.getHeight() + SPACING;
        }
        if (party != null) {
            party.offset(xOffset, yOffset);
            yOffset += party.getHeight() + SPACING;
        }

        checkbox = new Checkbox();
        addChild(checkbox);
        // This first placement only counts toward the bounds union below; it is 25 by 25 from
        // (5,5) with the default sizes.
        checkbox.setBounds(PADDING, PADDING, CHECK_BOX_SIZE + PADDING, CHECK_BOX_SIZE + PADDING);

        // The union is written straight into the bounds reference without calling setBounds, so
        // updateCheckboxBounds does not run here; the negative inset then grows every side by
        // PADDING.
        getUnionOfChildrenBounds(getBoundsReference());
        getBoundsReference().inset(-PADDING, -PADDING);

        setPaint(BACKGROUND);

        addInputEventListener(new PBasicInputEventHandler() {
            @Override
            public void mousePressed(PInputEvent event) {
                // Consuming the press keeps it from reaching nodes underneath; all the selection
                // logic runs on release.
                event.setHandled(true);
            }

            @Override
            public void mouseReleased(PInputEvent event) {
                if (IS_ANIMATING) return;
                if (candidate.isSelected()) {
                    candidate.getItem().unselect(candidate);
                } else if (candidate.getItem().canSelectAnother()) {
                    candidate.getItem().select(candidate);
                } else {
                    animateSelectionFrom(candidate.getItem().getFirstSelected());
                }
                event.setHandled(true);
            }
        });

        // The notification center calls candidateSelectedStateChanged by name, and only for
        // notifications whose object is this candidate.
        PNotificationCenter.defaultCenter().addListener(this, "candidateSelectedStateChanged", "SELECTED_STATE_CHANGED", candidate);
    }

    /**
     * Sets the name of this candidate.  Updates the model as well as the view.
     */
    public void setName(String name) {
        this.name.setText(name);
        this.candidate.setName(name);
    }

    /**
     * Overridden so we can display the checkbox to the right of the candidate when our size
     * changes.
     */
    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        // Super returns false when the bounds did not change, so the checkbox is moved only on a
        // real change.
        if (super.setBounds(x, y, width, height)) {
            updateCheckboxBounds();
            return true;
        }
        return false;
    }

    /**
     * Updates the checkbox's bounds to be two checkbox widths inset from the right side of our
     * bounds, centered vertically.
     */
    public void updateCheckboxBounds() {
        PBounds b = getBoundsReference();
        // The checkbox's left edge sits two checkbox widths in from the right; for bounds at x 0,
        // width 200, height 40 it lands at x 160, y 10.
        double x = b.getX() + b.getWidth() - CHECK_BOX_SIZE - CHECK_BOX_SIZE;
        double y = b.getY() + (b.getHeight() - CHECK_BOX_SIZE) / 2;
        checkbox.setBounds(x, y, CHECK_BOX_SIZE, CHECK_BOX_SIZE);
    }

    public Checkbox getCheckbox() {
        return checkbox;
    }

    /**
     * Invoked when the candidate we correspond with experiences a change in the selected state.
     * Updates our colors and checkbox accordingly.
     */
    public void candidateSelectedStateChanged(PNotification n) {
        if (candidate.isSelected()) {
            if (name != null) {
                name.setTextPaint(FOREGROUND_SELECTED);
            }
            if (otherName != null) {
                otherName.setTextPaint(FOREGROUND_SELECTED);
            }
            if (party != null) {
                party.setTextPaint(FOREGROUND_SELECTED);
                // A selected write-in opens the on-screen keyboard on this node, which can later
                // call setName.
                if (party.getText().equalsIgnoreCase("Write-In")) {
                    new ScreenKeyboard(Controller.CONTROLLER, this);
                }
                // If the name is still the placeholder, the selection is undone and the early
                // return skips the restyle and the write-in reset below.
                if (candidate.getName().equalsIgnoreCase("Write-In")) {
                    candidate.getItem().unselect(candidate);
                    return;
                }
            }
            setPaint(BACKGROUND_SELECTED);
            checkbox.setSelected(true);
        } else {
            if (name != null) {
                name.setTextPaint(FOREGROUND);
            }
            if (otherName != null) {
                otherName.setTextPaint(FOREGROUND);
            }
            if (party != null) {
                party.setTextPaint(FOREGROUND);
            }
            setPaint(BACKGROUND);
            checkbox.setSelected(false);
        }
        // also update the Write-Ins that were not selected.
        ItemNode item = (ItemNode) getParent();
        Iterator i = item.candidates.iterator();
        while (i.hasNext()) {
            CandidateNode each = (CandidateNode) i.next();
            if (each.candidate.getParty() != null && each.candidate.getParty().equalsIgnoreCase("Write-In")
                    && !each.candidate.isSelected()) {
                each.setName("Write-In");
            }
        }
        // Toggling focus twice leaves it as it was while still running setHasFocus twice.
        item.setHasFocus(!item.getHasFocus());
        item.setHasFocus(!item.getHasFocus());
    }

    public void animateSelectionFrom(final Candidate source) {
        // Blocks further clicks until activityFinished clears the flag.
        IS_ANIMATING = true;
        // figure out the target for our animation
        CandidateNode selected = ((ItemNode) getParent()).getCandidateNodeFromCandidate(source);
        Checkbox selectedCheckBox = selected.getCheckbox();

        // get an image of this checkbox that we can animate around with
        final PImage image = new PImage(selectedCheckBox.toImage());

        // add this as a child of the parent item, so we can animate around with it
        getParent().addChild(image);

        // determine the distance we need to move
        PBounds b1 = selectedCheckBox.getGlobalFullBounds();
        PBounds b2 = checkbox.getGlobalFullBounds();
        // Center-to-center distance sets the duration below: 50 units gives (long) 50 * 4 = 200
        // milliseconds.
        double distance = b1.getCenter2D().distance(b2.getCenter2D());

        // set the starting position
        image.globalToLocal(b1);
        // The image has no offset yet, so both bounds convert into the parent item's coordinates,
        // where the image moves.
        image.globalToLocal(b2);
        image.setOffset(b1.x, b1.y);

        // now animate to the end
        PActivity animation = image.animateToPositionScaleRotation(b2.x, b2.y, 1, 0, (long) distance * 4);
        animation.setDelegate(new PActivity.PActivityDelegate() {

            public void activityStarted(PActivity activity) {
                // The source is unselected as the motion begins, and this candidate is selected
                // only when it ends.
                source.getItem().unselect(source);
            }

            public void activityStepped(PActivity activity) {
            }

            public void activityFinished(PActivity activity) {
                candidate.getItem().select(candidate);
                image.removeFromParent();
                IS_ANIMATING = false;
            }

        });
    }

    /**
     * Returns the candidate from the model that corresponds with this candidate view.
     */
    public Candidate getCandidate() {
        return candidate;
    }

    /**
     * Initialize our styles from the given style element.
     */
    public static void loadStyleInformation(Element style) {
        try {
            // Each attribute is read on every call, so a style element must supply all of them.
            BACKGROUND = Controller.readColorStyle(style.getAttributeValue("background"));
            BACKGROUND_SELECTED = Controller.readColorStyle(style.getAttributeValue("selectedbackground"));
            BACKGROUND_REVIEW_MODE_SELECTED = Controller.readColorStyle(style.getAttributeValue("reviewModeSelectedbackground"));
            BACKGROUND_UNDERVOTE = Controller.readColorStyle(style.getAttributeValue("undervoteBackground"));
            BACKGROUND_REVIEW_MODE_UNDERVOTE = Controller.readColorStyle(style.getAttributeValue("reviewModeUndervoteBackground"));
            FOREGROUND = Controller.readColorStyle(style.getAttributeValue("foreground"));
            FOREGROUND_SELECTED = Controller.readColorStyle(style.getAttributeValue("selectedforeground"));

            CANDIDATE_NAME_FONT = Controller.readFontStyle(style.getChild("name"));
            PARTY_NAME_FONT = Controller.readFontStyle(style.getChild("party"));

            Element candidateLayout = style.getChild("layout");
            // Only getFloatValue throws DataConversionException; on failure the colors and fonts
            // already read stay set, and MARGIN or PADDING keep their old values.
            MARGIN = candidateLayout.getAttribute("margin").getFloatValue();
            PADDING = candidateLayout.getAttribute("padding").getFloatValue();
        } catch (DataConversionException e) {
            e.printStackTrace();
        }
    }

}
