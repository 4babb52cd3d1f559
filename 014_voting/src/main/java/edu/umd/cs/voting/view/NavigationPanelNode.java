/*
 * Builds a horizontal navigation strip of page thumbnails and fixed buttons on a Piccolo canvas,
 * lays it out once, and routes clicks to the shared Controller. The constructor inserts the fixed
 * buttons and spacers into the thumbnail list, stretches the spacers to fill the camera width,
 * places every node left to right and frames the camera on the result. A mouse release on an
 * enabled button may select it and asks the Controller to focus its target. The Controller's focus
 * notification comes back to focusNodeChanged, which re-selects the matching button and enables or
 * disables Previous and Next.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolox.event.PNotification;
import edu.umd.cs.piccolox.event.PNotificationCenter;
import edu.umd.cs.voting.Controller;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public class NavigationPanelNode extends PNode {

    /**
     * These statics are reassigned by every constructor call, so they refer to the buttons of the
     * most recently built panel, which is the one focusNodeChanged enables and disables.
     */
    public static ButtonNode PREVIOUS_BUTTON;
    public static ButtonNode NEXT_BUTTON;
    public static ButtonNode REVIEW_AND_SUBMIT_BUTTON;

    /**
     * Holds the very list passed in as thumbnails, so the insertions below also change the
     * caller's list.
     */
    protected ArrayList buttons;
    protected ButtonNode selectedButton;
    protected PPath selectedButtonDecoration;

    public NavigationPanelNode(final PCanvas navigationCanvas, final ArrayList thumbnails) {

        this.setPaint(Color.WHITE);

        double xOffset = ButtonPageNode.MARGIN;
        double yOffset = ButtonPageNode.MARGIN;

        this.buttons = thumbnails;

        // Overview targets the whole ballot node, which is why focusNodeChanged can map a focused
        // BallotNode back to this button.
        final ButtonNode overviewButton = new ButtonNode("Overview", null) {
            public PNode getTargetNode() {
                return Controller.CONTROLLER.getBallotNode();
            }
        };
        buttons.add(0, overviewButton);

        // The target is computed at click time from the ballot's current focus, and because the
        // button is not selectable it never gets the selection decoration.
        PREVIOUS_BUTTON = new ButtonNode("Previous", null) {
            public PNode getTargetNode() {
                return Controller.CONTROLLER.getBallotNode().previousFocus();
            }

            public boolean isSelectable() {
                return false;
            }
        };
        PREVIOUS_BUTTON.setPaint(ButtonNode.NEXT_PREVIOUSE_BUTTON_COLOR);
        PREVIOUS_BUTTON.buttonLabel.setFont(ButtonNode.NEXT_PREVIOUSE_BUTTON_LABEL_FONT);
        PREVIOUS_BUTTON.positionLabel();

        NEXT_BUTTON = new ButtonNode("Next", null) {
            public PNode getTargetNode() {
                return Controller.CONTROLLER.getBallotNode().nextFocus();
            }

            public boolean isSelectable() {
                return false;
            }
        };
        NEXT_BUTTON.setPaint(ButtonNode.NEXT_PREVIOUSE_BUTTON_COLOR);
        NEXT_BUTTON.buttonLabel.setFont(ButtonNode.NEXT_PREVIOUSE_BUTTON_LABEL_FONT);
        NEXT_BUTTON.positionLabel();

        // Index 2 falls after the Overview button and the first thumbnail, so with the three
        // spacers appended later the order is Overview, first thumbnail, spacer, remaining
        // thumbnails, spacer, Previous, Next, spacer, Review.
        buttons.add(2, new ButtonSpacer());
        buttons.add(buttons.size(), new ButtonSpacer());
        buttons.add(buttons.size(), PREVIOUS_BUTTON);
        buttons.add(buttons.size(), NEXT_BUTTON);
        buttons.add(buttons.size(), new ButtonSpacer());

        // In review mode a click submits the vote and returns null, so no focus change follows.
        // Otherwise focus moves to the ballot first, and the switch to review mode runs after the
        // current event has finished.
        REVIEW_AND_SUBMIT_BUTTON = new ButtonNode("Review and Cast Ballot", null) {
            public PNode getTargetNode() {
                if (Controller.IS_REVIEW_MODE) {
                    Controller.CONTROLLER.submitVote();
                    return null;
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Controller.CONTROLLER.setReviewMode(true);
                        }
                    });
                    return Controller.CONTROLLER.getBallotNode();
                }
            }

            public boolean isSelectable() {
                return false;
            }
        };
        REVIEW_AND_SUBMIT_BUTTON.setPaint(ButtonNode.REVIEW_AND_SUBMIT_BUTTON_COLOR);
        REVIEW_AND_SUBMIT_BUTTON.buttonLabel.setFont(ButtonNode.REVIEW_AND_SUBMIT_BUTTON_LABEL_FONT);
        REVIEW_AND_SUBMIT_BUTTON.positionLabel();
        buttons.add(REVIEW_AND_SUBMIT_BUTTON);

        // Starts with the leading margin and adds each node's width plus one trailing margin,
        // matching the placement loop below.
        double totalWidth = xOffset;
        PNode each;
        for (Iterator i = thumbnails.iterator(); i.hasNext();) {
            each = (PNode)i.next();
            totalWidth += each.getWidth() + ButtonPageNode.MARGIN;
        }

        // spread the remaining camera width over the spacers
        double extraWidth = navigationCanvas.getCamera().getWidth() - totalWidth;

        for (Iterator i = thumbnails.iterator(); i.hasNext();) {
            each = (PNode)i.next();
            if (each instanceof ButtonSpacer) {
                each.setWidth(each.getWidth() + extraWidth / 3);
            }
        }

        for (Iterator i = thumbnails.iterator(); i.hasNext();) {
            each = (PNode)i.next();
            // Subtracting getX puts the node's left bounds edge at xOffset even when its local
            // bounds do not start at zero.
            each.setOffset(xOffset - each.getX(), yOffset);
            xOffset += each.getWidth() + ButtonPageNode.MARGIN;
            addChild(each);
        }

        double padding = 0;

        // Fits the panel's own bounds to its children, then a negative inset grows them by MARGIN
        // on every side, since padding is 0.
        getUnionOfChildrenBounds(getBoundsReference());
        PBounds b = getBounds();
        b.inset(-(padding + ButtonPageNode.MARGIN), -(padding + ButtonPageNode.MARGIN));
        setBounds(b);

        navigationCanvas.getLayer().addChild(this);
        // Each camera call uses a zero duration, so the centering, the 100-unit vertical shift and
        // the pan all take effect immediately, in this order.
        navigationCanvas.getCamera().animateViewToCenterBounds(getGlobalFullBounds(), true, 0);
        navigationCanvas.getCamera().translateView(0, 100);
        navigationCanvas.getCamera().animateViewToPanToBounds(getGlobalFullBounds(), 0);

        // Collects the union of page buttons that have at least one question, so the caption below
        // is centered over just those pages and sits 2 units above their top edge.
        final PBounds pageButtonBounds = new PBounds();
        for (Iterator i = thumbnails.iterator(); i.hasNext();) {
            each = (PNode)i.next();
            if (each instanceof ButtonPageNode) {
                final ButtonPageNode buttonPageNode = (ButtonPageNode)each;
                if (buttonPageNode.questionCount > 0) {
                    pageButtonBounds.add(each.getFullBoundsReference());
                }
            }
        }

        final PText text = new PText("Number of Selections Made:");
        this.addChild(text);
        text.centerFullBoundsOnPoint(pageButtonBounds.getCenterX(), pageButtonBounds.getY() - text.getHeight() - 2);

        // The listener is found by method name, so focusNodeChanged must stay public, keep that
        // name and take a PNotification.
        PNotificationCenter.defaultCenter().addListener(this, "focusNodeChanged", Controller.FOCUS_CHANGED_NOTIFICATION, null);

        this.addInputEventListener(new PBasicInputEventHandler() {
            // Carries the original paint from a press to its release on the same handler.
            Color pressedColor;

            public void mousePressed(PInputEvent event) {
                PNode n = event.getPickedNode();

                if (n instanceof ButtonNode) {
                    ButtonNode buttonNode = (ButtonNode)n;

                    if (buttonNode.isEnabled()) {
                        // The press darkens the paint and the release restores the color saved
                        // here, so a press without a matching release on an enabled button leaves
                        // it darker.
                        pressedColor = (Color)n.getPaint();
                        n.setPaint(pressedColor.darker());
                    }
                }

            }

            public void mouseReleased(PInputEvent event) {
                PNode n = event.getPickedNode();

                if (n instanceof ButtonNode) {
                    ButtonNode buttonNode = (ButtonNode)n;

                    if (buttonNode.isEnabled()) {
                        // If no press was recorded, the release brightens the current paint rather
                        // than restoring a saved one.
                        n.setPaint(pressedColor != null ? pressedColor : ((Color)n.getPaint()).brighter());
                        pressedColor = null;

                        // Selection happens before the target is read, and a null target (Review
                        // in review mode) leaves focus unchanged.
                        if (buttonNode.isSelectable()) {
                            setSelectedButton(buttonNode);
                        }

                        PNode target = buttonNode.getTargetNode();

                        if (target != null) {
                            Controller.CONTROLLER.setFocusNode(target);
                        }
                    }
                }
            }
        });
    }

    /**
     * Because isSelectable is tested first, getTargetNode is never called on the non-selectable
     * buttons, so Review's side effects cannot fire here. Matching is by identity, and the first
     * match wins.
     */
    public ButtonNode getButtonForTargetNode(PNode node) {
        for (Iterator i = buttons.iterator(); i.hasNext();) {
            ButtonNode each = (ButtonNode)i.next();
            if (each.isSelectable() && each.getTargetNode() == node) {
                return each;
            }
        }

        return null;
    }

    /**
     * A focused item selects the button of its parent page, which assumes items sit directly under
     * a PageNode. Any other focus type leaves the selection as it was.
     */
    public void focusNodeChanged(PNotification notification) {
        Controller controller = Controller.CONTROLLER;

        PNode n = controller.getFocusNode();

        if (n instanceof BallotNode) {
            setSelectedButton(getButtonForTargetNode(n));
        }
        else if (n instanceof PageNode) {
            setSelectedButton(getButtonForTargetNode((PageNode)n));
        }
        else if (n instanceof ItemNode) {
            setSelectedButton(getButtonForTargetNode((PageNode)n.getParent()));
        }

        final BallotNode ballotNode = controller.getBallotNode();
        // The ballot returns the current focus when there is nothing to move to, so equality means
        // Previous (or Next below) would do nothing and is disabled.
        if (ballotNode.previousFocus() == controller.getFocusNode()) {
            PREVIOUS_BUTTON.setEnabled(false);
        }
        else {
            PREVIOUS_BUTTON.setEnabled(true);
        }

        if (ballotNode.nextFocus() == controller.getFocusNode()) {
            NEXT_BUTTON.setEnabled(false);
        }
        else {
            NEXT_BUTTON.setEnabled(true);
        }
    }

    /**
     * Passing the current button does nothing, and passing null clears the selection. The old
     * decoration is removed before the new one is built, so at most one exists.
     */
    public void setSelectedButton(ButtonNode newSelectedButton) {
        if (selectedButton != newSelectedButton) {
            if (selectedButton != null) {
                selectedButton.unselect();
                selectedButtonDecoration.removeFromParent();
                selectedButtonDecoration = null;
            }

            selectedButton = newSelectedButton;

            if (selectedButton != null) {
                selectedButton.select();
                // Full bounds are in this panel's coordinates because the buttons are its
                // children, so the decoration added here lines up with the button. The inset grows
                // the frame by half a margin on every side.
                PBounds b = selectedButton.getFullBounds();
                b.inset(-ButtonPageNode.MARGIN / 2, -ButtonPageNode.MARGIN / 2);
                selectedButtonDecoration = PPath.createRectangle((float)b.getX(), (float)b.getY(), (float)b.getWidth(), (float)b.getHeight());

                // small arrow below the selected button
                final GeneralPath path = new GeneralPath();
                // Draws a triangle whose tip touches the frame's bottom centre and whose base is
                // 20 wide and 15 lower. For x 10, width 80, bottom 45, the tip is at (50,45) and
                // the base runs from (40,60) to (60,60).
                path.moveTo((float)(b.x + b.width / 2), (float)(b.y + b.height));
                path.lineTo((float)(b.x + b.width / 2) + 10, (float)(b.y + b.height) + 15);
                path.lineTo((float)(b.x + b.width / 2) - 10, (float)(b.y + b.height) + 15);
                path.lineTo((float)(b.x + b.width / 2), (float)(b.y + b.height));
                path.closePath();
                final PPath arrowPath = new PPath(path);
                arrowPath.setPaint(Color.BLACK);

                selectedButtonDecoration.addChild(arrowPath);
                // A null paint leaves the frame unfilled so the button stays visible, and only the
                // 2-unit outline and the black arrow are drawn.
                selectedButtonDecoration.setPaint(null);

                selectedButtonDecoration.setStroke(new BasicStroke((float)2));

                addChild(selectedButtonDecoration);
            }
        }
    }
}
