/*
 * Turns a page into a navigation button that shows how many of its items are fully answered, both
 * as a count such as 2/3 and as a colored bar rising from the bottom. It listens on Piccolo's
 * default notification center for SELECTED_STATE_CHANGED. On each such notification it recomputes
 * the count and the bar, unless candidates are animating. The count is stacked above the page's
 * short title.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.activities.PActivity;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolox.event.PNotification;
import edu.umd.cs.piccolox.event.PNotificationCenter;
import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Item;

import java.awt.Color;
import java.awt.Font;

import org.jdom.Element;

public class ButtonPageNode extends ButtonNode {
    protected static Font COMPLETED_COUNT_FONT = new Font("Helvetica", Font.BOLD, 36);
    protected static Color PROGRESS_BAR_COLOR = Color.GREEN;

    protected int questionCount;
    protected int completedCount;
    protected PNode progressBarNode;
    protected PText completedCountText;

    public ButtonPageNode(PageNode aPage) {
        super(aPage.getPage().getShortTitle(), aPage);

        // Registers this node so the notification center calls candidateSelectedStateChanged by
        // name; renaming that method stops the updates.
        PNotificationCenter.defaultCenter().addListener(this, "candidateSelectedStateChanged", "SELECTED_STATE_CHANGED", null);

        progressBarNode = new PNode();
        progressBarNode.setPaint(PROGRESS_BAR_COLOR);
        // The bar starts with zero height at the bottom edge, and moveToBack puts it behind both
        // labels.
        progressBarNode.setBounds(0, getY() + getHeight(), getWidth(), 0);
        progressBarNode.setPickable(false);
        addChild(progressBarNode);
        progressBarNode.moveToBack();

        completedCountText = new PText();
        completedCountText.setFont(COMPLETED_COUNT_FONT);
        completedCountText.setPickable(false);
        addChild(completedCountText);

        calculatePercentComplete();
        // Pages without items keep the default button color.
        if (aPage.page.getItems().size() > 0) {
            setPaint(aPage.getPaint());
        }
    }

    public void setEnabled(boolean aBoolean) {
        super.setEnabled(aBoolean);
        if (isEnabled) {
            completedCountText.setTextPaint(Color.BLACK);
        } else {
            completedCountText.setTextPaint(DISABLED_TEXT_COLOR);
        }
    }

    public void positionLabel() {
        // The superclass constructor calls positionLabel before completedCountText exists, so this
        // falls back to plain centering while that field is null.
        if (completedCountText != null) {
            completedCountText.centerBoundsOnPoint(getBoundsReference().getCenterX(), getBoundsReference().getCenterY() - 15);
            buttonLabel.centerBoundsOnPoint(getBoundsReference().getCenterX(), getBoundsReference().getCenterY() + 15);
        } else {
            super.positionLabel();
        }
    }

    /**
     * An item counts as complete only when its selected count equals its maximum, so the bar
     * measures whole items, not selections. For example, a two-item page with one item full and
     * one half-filled gives 1/2 and a fraction of 0.5.
     */
    public void calculatePercentComplete() {
        int pCount;
        int cCount = pCount = 0;
        int item;

        questionCount = completedCount = 0;

        pCount = ((PageNode) targetNode).getPage().getItems().size();

        for (int i = 0; i < pCount; i++) {
            item = ((Item) ((PageNode) targetNode).getPage().getItems().get(i)).getMaxSelectedCandidates();
            questionCount += item;
            item = ((Item) ((PageNode) targetNode).getPage().getItems().get(i)).getNumCurrentlySelectedCandidates();
            completedCount += item;
            if (((Item) ((PageNode) targetNode).getPage().getItems().get(i)).getMaxSelectedCandidates() == ((Item) ((PageNode) targetNode).getPage().getItems().get(i)).getNumCurrentlySelectedCandidates()) {
                cCount++;
            }
        }

        // Pages whose items allow no selections, including pages with no items, stop here before
        // dividing by the item count. This leaves the bar and the count text as they were.
        if (questionCount == 0) return;

        double percentComplete = 0;
        PBounds bounds = getBounds();

        percentComplete = (double) cCount / (double) pCount;
        // The bar keeps the bottom edge fixed and grows upward: on an 80-high button at 0.5, it
        // animates to y plus 40 with a height of 40.
        PActivity activity = progressBarNode.animateToBounds(bounds.getX(), bounds.getY() + (bounds.getHeight() - bounds.getHeight() * percentComplete), bounds.getWidth(), bounds.getHeight() * percentComplete, Controller.ANIMATION_TIME);
        Controller.schedualNewActivityFor(progressBarNode, activity);

        completedCountText.setText(cCount + "/" + pCount);
        positionLabel();
    }

    public void candidateSelectedStateChanged(PNotification aNotification) {
        if (!CandidateNode.IS_ANIMATING) {
            calculatePercentComplete();
            invalidatePaint();
        }
    }

    public static void loadStyleInformation(Element aStyle) {
        COMPLETED_COUNT_FONT = Controller.readFontStyle(aStyle.getChild("completedCount"));
        PROGRESS_BAR_COLOR = Controller.readColorStyle(aStyle.getAttributeValue("progresscolor"));
    }

}
