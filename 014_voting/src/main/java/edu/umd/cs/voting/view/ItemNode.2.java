/*
 * Draws one ballot item as a Piccolo node: a black panel holding a title, subtitle, optional
 * question and one CandidateNode per candidate, stacked by one of three layout methods. The fonts,
 * colors and spacing come from static fields that loadStyleInformation can replace from a JDOM
 * element; the fonts are read when the nodes are built. Pressing the panel asks the shared
 * Controller to focus it. The focus flag decides whether the full item shows or a summary overlay
 * of the current selections, padded with "Not Voted" rows up to the item's selection limit. The
 * overlay is sized from the node's bounds when focus is lost, so a layout has to run first;
 * setFaded recolors that overlay and animates its background.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PNodeFilter;
import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Candidate;
import edu.umd.cs.voting.model.Item;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class ItemNode extends PNode {

    /**
     * Model item that supplies the texts, the candidates, the selection limit, the optional fixed
     * height and the page-break flag.
     */
    protected Item item;
    
    /**
     * Shared by every ItemNode; loadStyleInformation overwrites these, so nodes built afterwards
     * pick up the new fonts.
     */
    static protected Font TITLE_FONT            = new Font("Helvetica", Font.BOLD, 16);
    static protected Font OVERVIEW_TITLE_FONT   = new Font("Helvetica", Font.BOLD, 16);
    static protected Font OVERVIEW_CANDIDATE_FONT = new Font("Helvetica", Font.PLAIN, 16);
    static protected Font SUBTITLE_FONT         = new Font("Helvetica", Font.ITALIC, 12);
    static protected Font QUESTION_FONT         = new Font("Helvetica", Font.PLAIN, 12);
    static protected Color  FADED_TEXT_COLOR          = Color.GRAY;
    static protected Color FADED_BACKGROUND_COLOR = Color.LIGHT_GRAY.brighter();
    
    /**
     * Space between the panel edge and its content, added to CandidateNode.MARGIN in every layout.
     */
    static protected double PADDING = 5;
    static protected double MARGIN = 1;
    
    protected PText title, subtitle, question;
    /**
     * CandidateNode children in the same order as item.getCandidates(); the referendum layout
     * relies on index 0 and 1.
     */
    protected ArrayList candidates;
    /**
     * Summary overlay shown while unfocused; non-null only between losing focus and regaining it.
     */
    protected PNode overviewBackground;
    /**
     * Starts true so that the first setHasFocus(false) sees a change and builds the overlay.
     */
    protected boolean hasFocus = true;

    public ItemNode(Item item) {
        
        this.item = item;
        
        // Text nodes are not pickable, so a click on them lands on the item node and reaches its
        // press handler.
        title = new PText(item.getTitle());
        title.setPaint(Color.WHITE);
        title.setFont(TITLE_FONT);
        title.setCenteredText(true);
        title.setPickable(false);
        addChild(title);

        subtitle = new PText(item.getSubtitle());
        subtitle.setPaint(Color.WHITE);
        subtitle.setFont(SUBTITLE_FONT);
        subtitle.setCenteredText(true);
        subtitle.setPickable(false);
        addChild(subtitle);

        if (item.getQuestion() != null) {
            question = new PText(item.getQuestion());
            question.setPaint(Color.WHITE);
            question.setFont(QUESTION_FONT);
            question.setPickable(false);
            addChild(question);
        }
        
        candidates = new ArrayList();
        for (Iterator i = item.getCandidates().iterator(); i.hasNext();) {
            if (candidates == null) candidates = new ArrayList();
            Candidate c = (Candidate) i.next();
            CandidateNode cn = new CandidateNode(c);
            candidates.add(cn);
            addChild(cn);
        }

        setPaint(Color.BLACK);
        
        // A press makes this item the Controller's focus node; both press and release are marked
        // handled.
        addInputEventListener(new PBasicInputEventHandler() {
            public void mouseReleased(PInputEvent ev) {
                ev.setHandled(true);
            }
            
            public void mousePressed(PInputEvent ev) {
                Controller.CONTROLLER.setFocusNode(ItemNode.this);
                ev.setHandled(true);
            }
        });
    }

    public void performOfficeBlockLayout(double width) {
        // Content width after padding plus margin on both sides; with PADDING 5 and a candidate
        // margin of 1, a width of 300 gives 300 - 12 = 288.
        double innerWidth = width - ((PADDING + CandidateNode.MARGIN) * 2);
        double currentRowTop = PADDING + CandidateNode.MARGIN;
        double indentLeft = PADDING + CandidateNode.MARGIN;
        
        // Text nodes must stop sizing to their text, otherwise the setWidth calls below would not
        // stick and the centered title could not span the row.
        title       .setConstrainWidthToTextWidth(false);
        subtitle    .setConstrainWidthToTextWidth(false);
        if (question != null)
            question.setConstrainWidthToTextWidth(false);

        title       .setWidth(innerWidth);
        subtitle    .setWidth(innerWidth);
        if (question != null)
            question.setWidth(innerWidth);
        
        // Each row starts where the previous one ended plus one margin, so the rows stack top to
        // bottom in the order title, subtitle, question, candidates.
        title   .offset(indentLeft, currentRowTop);
        currentRowTop += title.getHeight() + CandidateNode.MARGIN;

        subtitle.offset(indentLeft, currentRowTop);
        currentRowTop += subtitle.getHeight() + CandidateNode.MARGIN;

        if (question != null) {
            question.offset(indentLeft, currentRowTop);
            currentRowTop += question.getHeight() + CandidateNode.MARGIN;
        }
        
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            CandidateNode cn = (CandidateNode) i.next();
            cn.offset(indentLeft, currentRowTop);
            cn.setWidth(innerWidth);
            currentRowTop += cn.getHeight() + CandidateNode.MARGIN;
        }

        // Bounds become the union of the children, then grow by padding plus margin on every side
        // so the black paint frames the content.
        getUnionOfChildrenBounds(getBoundsReference());
        getBoundsReference().inset(-(PADDING + CandidateNode.MARGIN), -(PADDING + CandidateNode.MARGIN));
        
        // A non-zero item height fixes the panel height: a white filler fills the space below the
        // last row, e.g. height 400 with content bounds 320 gives an 80-unit filler.
        if (item.height != 0) {
            PNode result = new PNode();
            result.setPaint(Color.WHITE);
            
            result.setBounds(indentLeft, currentRowTop, innerWidth, item.height - getBoundsReference().height);
            getBoundsReference().height = item.height;
            
            addChild(result);
        }
        // Runs after the bounds are final, because the overlay built here copies them.
        setHasFocus(false);
    }
    
    /**
     * Items with a question take the referendum layout; the others put title and subtitle side by
     * side on one centered row above full-width candidate rows.
     */
    public void performPartyColumnLayout(double width) {
        if (question != null) {
            performPartyColumnReferendumLayout(width);
        } else {
            double innerWidth = width - ((PADDING + CandidateNode.MARGIN) * 2);
            double currentRowTop = PADDING + CandidateNode.MARGIN;
            double indentLeft = PADDING + CandidateNode.MARGIN;
            
            double titleSpace = title.getWidth() + CandidateNode.MARGIN + subtitle.getWidth();
            // Centers the title row: innerWidth 288, title 100, margin 1 and subtitle 50 give
            // titleSpace 151 and a left shift of 68.5.
            double offset = (innerWidth - titleSpace) / 2;
    
            title   .offset(indentLeft + offset, currentRowTop);

            subtitle.offset(indentLeft + offset + CandidateNode.MARGIN + title.getWidth(), currentRowTop);
    
            currentRowTop += Math.max(title.getHeight(), subtitle.getHeight()) + CandidateNode.MARGIN;
    
            if (question != null) {
                question.offset(indentLeft, currentRowTop);
                currentRowTop += question.getHeight() + CandidateNode.MARGIN;
            }
            
            for (Iterator i = candidates.iterator(); i.hasNext();) {
                CandidateNode cn = (CandidateNode) i.next();
                cn.offset(indentLeft, currentRowTop);
                cn.setWidth(innerWidth);
                currentRowTop += cn.getHeight() + CandidateNode.MARGIN;
            }
        }
        
        // Also runs after the referendum layout, which does not update the bounds itself.
        getUnionOfChildrenBounds(getBoundsReference());
        getBoundsReference().inset(-(PADDING + CandidateNode.MARGIN), -(PADDING + CandidateNode.MARGIN));
    }
    
    /**
     * Title and subtitle share one centered row, the question spans the full width, and the first
     * two candidates split the next row in halves, the first on the left.
     */
    public void performPartyColumnReferendumLayout(double width) {
        double innerWidth = width - ((PADDING + CandidateNode.MARGIN) * 2);
        double currentRowTop = PADDING + CandidateNode.MARGIN;
        double indentLeft = PADDING + CandidateNode.MARGIN;
            
        double titleSpace = title.getWidth() + CandidateNode.MARGIN + subtitle.getWidth();
        double offset = (innerWidth - titleSpace) / 2;

        title   .offset(indentLeft + offset, currentRowTop);

        subtitle.offset(indentLeft + offset + CandidateNode.MARGIN + title.getWidth(), currentRowTop);

        currentRowTop += Math.max(title.getHeight(), subtitle.getHeight()) + CandidateNode.MARGIN;

        question.setConstrainWidthToTextWidth(false);
        question.offset(indentLeft, currentRowTop);
        question.setWidth(innerWidth);
        currentRowTop += question.getHeight() + CandidateNode.MARGIN;

        // Needs at least two candidates; any after the second are not positioned here.
        PNode yes = (PNode) candidates.get(0);
        PNode no  = (PNode) candidates.get(1);

        yes.offset(indentLeft, currentRowTop);
        yes.setWidth(innerWidth / 2);
        no.setWidth(innerWidth / 2);

        no.offset(indentLeft + (innerWidth / 2), currentRowTop);
    }
    
    /**
     * Matches by identity, not equals; returns null when no node holds the given candidate.
     */
    public CandidateNode getCandidateNodeFromCandidate(Candidate c) {
        for (Iterator subIterator = candidates.iterator(); subIterator.hasNext();) {
            CandidateNode element = (CandidateNode) subIterator.next();
            if (element.getCandidate() == c) return element;
        }
        return null;
    }
    
    public boolean getPageBreak() {
        return item.getPageBreak();
    }
    
    public boolean getHasFocus() {
        return hasFocus;
    }
    /**
     * The overlay changes only when the flag actually changes, while the visibility of the detail
     * nodes is reapplied on every call. Gaining focus, or sitting directly under a camera, removes
     * the overlay; losing focus builds it once.
     */
    public void setHasFocus(boolean hasFocus) {

        if (this.hasFocus != hasFocus) {
            this.hasFocus = hasFocus;
            if (hasFocus || getParent() instanceof PCamera) {
                if (overviewBackground != null) {
                    removeChild(overviewBackground);
                    overviewBackground = null;
                }
                
            } else {
                if (overviewBackground == null) {
                    // Build the summary of the current selections shown while the item is not focused
                    double y = 0;
                    
                    overviewBackground = new PNode();
                    overviewBackground.setPaint(CandidateNode.BACKGROUND);
                    // The overlay copies the panel bounds and then shrinks by 1 on each side so a
                    // thin border of the panel paint stays visible.
                    overviewBackground.setBounds(getBoundsReference());
                    overviewBackground.setBounds(overviewBackground.getBoundsReference().inset(1,1));
                    // Its children are not pickable, so clicks on the summary fall through to the
                    // overlay and the item's press handler.
                    overviewBackground.setChildrenPickable(false);
                    
                    PNode foreground = new PNode();
                    
                    PText ns = new PText(title.getText());
                    ns.setFont(OVERVIEW_TITLE_FONT);
                    ns.setConstrainWidthToTextWidth(false);
                    ns.setConstrainHeightToTextHeight(true);
                    ns.setCenteredText(true);
                    ns.setWidth(getWidth());
                    foreground.addChild(ns);
                    // y tracks the next free row: each text height plus a 5-unit gap.
                    y += ns.getHeight() + 5;

                    ArrayList namesSelected = new ArrayList();
                    for (Iterator icandidates = candidates.iterator(); icandidates.hasNext();) {
                        CandidateNode element = (CandidateNode) icandidates.next();
                        if (element.candidate.isSelected()) {
                            namesSelected.add(element);
                        }
                    }
                    
                    // Empty selection slots: a limit of 3 with 1 selected candidate adds 2 "Not
                    // Voted" rows; with as many or more selections than the limit the loop adds
                    // none.
                    int freeSpaces = this.item.getMaxSelectedCandidates() - namesSelected.size();
                    for (int i = freeSpaces; i > 0; i--) {
                        namesSelected.add("Not Voted");
                    }

                    // The list mixes CandidateNode entries for selections and plain strings for
                    // empty slots; the type decides the name and the undervote coloring.
                    for (Iterator i = namesSelected.iterator(); i.hasNext();) {
                        Object currentCandidateName = i.next();
                        
                        String name = null;
                        String otherName = null;
                        boolean isNotVoted = false;
                        if (currentCandidateName instanceof CandidateNode) {
                            name = ((CandidateNode) currentCandidateName).candidate.getName();
                            otherName = ((CandidateNode) currentCandidateName).candidate.getOtherName();
                        } else {
                            name = (String) currentCandidateName;
                            isNotVoted = true;
                        }
                        
                        ns = new PText(name);
                        ns.setFont(OVERVIEW_CANDIDATE_FONT);
                        ns.setCenteredText(true);
                        ns.setConstrainWidthToTextWidth(false);
                        ns.setConstrainHeightToTextHeight(true);
                        ns.offset(0, y);
                                
                        // Empty slots use the undervote background and selections use the selected
                        // background, each with a separate shade in review mode.
                        if (isNotVoted) {
                            if (Controller.IS_REVIEW_MODE) {
                                ns.setPaint(CandidateNode.BACKGROUND_REVIEW_MODE_UNDERVOTE);
                            } else {
                                ns.setPaint(CandidateNode.BACKGROUND_UNDERVOTE);
                            }
                        } else {
                            if (Controller.IS_REVIEW_MODE) {
                                ns.setPaint(CandidateNode.BACKGROUND_REVIEW_MODE_SELECTED);
                            } else {
                                ns.setPaint(CandidateNode.BACKGROUND_SELECTED);
                            }
                        }
                        ns.setTextPaint(CandidateNode.FOREGROUND_SELECTED);

                        ns.setWidth(getWidth());
                        // Narrows the row by 20 on each side so it sits inside the overlay.
                        ns.setBounds(ns.getBounds().inset(20,0));
                        
                        PPath background = PPath.createRectangle(0,0,1,1);
                        background.setPaint(null);
                        background.setStrokePaint(Color.BLACK);
                        // A black unfilled outline 2 units larger than the text row on every side.
                        background.setBounds(ns.getFullBounds().inset(-2,-2));

                        y += ns.getHeight() + 5;
                        
                        foreground.addChild(background);
                        foreground.addChild(ns);
                        
                        // A candidate with a second name gets an extra row below, painted with
                        // BACKGROUND_SELECTED in either mode.
                        if (otherName != null) {
                            ns = new PText(otherName);
                            ns.setFont(OVERVIEW_CANDIDATE_FONT);
                            ns.setCenteredText(true);
                            ns.setConstrainWidthToTextWidth(false);
                            ns.setConstrainHeightToTextHeight(true);
                            ns.setPaint(CandidateNode.BACKGROUND_SELECTED);
                            ns.setTextPaint(CandidateNode.FOREGROUND_SELECTED);
                            ns.offset(0, y);
                            ns.setWidth(getWidth());
                            ns.setBounds(ns.getBounds().inset(20,0));
                            
                            background = PPath.createRectangle(0,0,1,1);
                            background.setPaint(null);
                            background.setStrokePaint(Color.BLACK);
                            background.setBounds(ns.getFullBounds().inset(-2,-2));

                            y += ns.getHeight() + 5;
                            
                            foreground.addChild(background);
                            foreground.addChild(ns);
                        }
                    }
                    // Foreground bounds are set to its children's union so it can be centered as
                    // one block inside the overlay.
                    foreground.setBounds(foreground.getUnionOfChildrenBounds(foreground.getBoundsReference()));

                    overviewBackground.addChild(foreground);
                    foreground.centerFullBoundsOnPoint(overviewBackground.getBoundsReference().getCenterX(), overviewBackground.getBoundsReference().getCenterY());
                    
                    addChild(overviewBackground);
                }
            }
        }
        // The detail nodes show only while focused, so the overlay stands alone when unfocused.
        if (title != null)
            title.setVisible(hasFocus);
        
        if (subtitle != null)
            subtitle.setVisible(hasFocus);
        
        if (question != null)
            question.setVisible(hasFocus);
        
        for (Iterator i = candidates.iterator(); i.hasNext(); ) {
            CandidateNode element = (CandidateNode) i.next();
            element.setVisible(hasFocus);
        }
    }

    /**
     * Picks every PText at any depth, so setFaded reaches the texts nested inside the foreground
     * node.
     */
    PNodeFilter filter = new PNodeFilter() {
        public boolean accept(PNode aNode) {
            return aNode instanceof PText;
        }
        public boolean acceptChildrenOf(PNode aNode) {
            return true;
        }
    };
    
    /**
     * Has an effect only while the overlay exists. Text colors change at once; the background
     * color is animated through the Controller over ANIMATION_TIME.
     */
    public void setFaded(boolean fade) {
        if (fade) {
            if (overviewBackground != null) {
                Collection c = overviewBackground.getAllNodes(filter, null);
                for (Iterator i = c.iterator(); i.hasNext();) {
                    PText element = (PText) i.next();
                    element.setTextPaint(FADED_TEXT_COLOR);
                }
                Controller.schedualNewActivityFor(overviewBackground, overviewBackground.animateToColor(FADED_BACKGROUND_COLOR, Controller.ANIMATION_TIME));
            }
        } else {
            if (overviewBackground != null) {
                Collection c = overviewBackground.getAllNodes(filter, null);
                for (Iterator i = c.iterator(); i.hasNext();) {
                    PText element = (PText) i.next();
                    element.setTextPaint(Color.BLACK);
                }
                Controller.schedualNewActivityFor(overviewBackground, overviewBackground.animateToColor(Color.WHITE, Controller.ANIMATION_TIME));
            }
        }
    }

    public void setFullFaded(boolean fade) {
        setFaded(fade);
    }

    /**
     * Unselects every candidate in the model and resets write-in names. Those are detected by a
     * party label that reads "Write-In" ignoring case.
     */
    public void clearBallot() {
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            CandidateNode element = (CandidateNode) i.next();
            item.unselect(element.candidate);
            if (element.party != null && element.party.getText() != null && element.party.getText().equalsIgnoreCase("Write-In")) {
                element.setName("Write-In");
            }
        }
        // Setting focus true then false drops any old overlay and rebuilds it, so the summary
        // shows the cleared selections and ends unfocused.
        setHasFocus(true);
        setHasFocus(false);
    }
    
    
    /**
     * Fields are assigned in order; a failed number conversion is printed, and every field after
     * it keeps its previous value.
     */
    public static void loadStyleInformation(Element element) {
        try {
            Element currentStyleElement = element.getChild("layout");
            FADED_BACKGROUND_COLOR = Controller.readColorStyle(element.getAttributeValue("fadedbackground"));
            FADED_TEXT_COLOR = Controller.readColorStyle(element.getAttributeValue("fadedtext"));
            MARGIN = currentStyleElement.getAttribute("margin").getFloatValue();
            PADDING = currentStyleElement.getAttribute("padding").getFloatValue();
            TITLE_FONT = Controller.readFontStyle(element.getChild("title"));
            OVERVIEW_TITLE_FONT = Controller.readFontStyle(element.getChild("overviewtitle"));
            OVERVIEW_CANDIDATE_FONT = Controller.readFontStyle(element.getChild("overviewcandidate"));
            SUBTITLE_FONT = Controller.readFontStyle(element.getChild("subtitle"));
            QUESTION_FONT = Controller.readFontStyle(element.getChild("question"));
        } catch (DataConversionException dcex) {
            dcex.printStackTrace();
        }
    }
}
