/*
 * Builds and lays out one ballot item as a Piccolo node: white title and subtitle text, an
 * optional question, and one CandidateNode per candidate of the model Item. After construction a
 * caller runs one of the layout methods, which stack the children inside a padded frame and size
 * this node's bounds to fit them. Turning focus off hides those children and builds an overview
 * panel listing the selected candidates, with "Not Voted" filling the unused selections; setFaded
 * recolors that panel. The fonts, colors and spacing are static and shared by every instance, and
 * loadStyleInformation overwrites them, so style should be loaded before nodes are built and laid
 * out.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PNodeFilter;
import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Candidate;
import edu.umd.cs.voting.model.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class ItemNode extends PNode {
    
    /**
     * Model behind this node; it supplies the texts, the candidates, the selection state, the
     * optional fixed height and the page-break flag.
     */
    protected Item item;
    
    protected PText title;
    protected PText subtitle;
    protected PText question;
    /**
     * Holds CandidateNode objects in the item's candidate order; the layouts, the lookup, the
     * focus code and clearBallot all walk this list.
     */
    protected ArrayList candidates;
    
    /**
     * Static and not final, so loadStyleInformation can replace them; a font is read only when a
     * text node is created, so nodes built earlier keep the old fonts.
     */
    protected static Font TITLE_FONT = new Font("Helvetica", Font.BOLD, 16);
    protected static Font OVERVIEW_TITLE_FONT = new Font("Helvetica", Font.BOLD, 16);
    protected static Font OVERVIEW_CANDIDATE_FONT = new Font("Helvetica", Font.PLAIN, 16);
   
    protected static Font SUBTITLE_FONT = new Font("Helvetica", Font.ITALIC, 12);
    protected static Font QUESTION_FONT = new Font("Helvetica", Font.PLAIN, 12);
    
    protected static Color FADED_TEXT_COLOR = Color.GRAY;
    protected static Color FADED_BACKGROUND_COLOR = Color.LIGHT_GRAY.brighter();
    
    /**
     * Read at layout time; the layouts add PADDING to CandidateNode.MARGIN to get the frame width
     * on each side.
     */
    protected static double PADDING = 5.0;
    protected static double MARGIN = 1.0;
    
    /**
     * Text children are made non-pickable so that presses on them pass through to this node and
     * reach the press handler added at the end.
     */
    public ItemNode(final Item item) {
        this.item = item;
        
        title = new PText(item.getTitle());
        title.setPaint(Color.WHITE);
        title.setFont(TITLE_FONT);
        title.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
        title.setPickable(false);
        addChild(title);
        
        subtitle = new PText(item.getSubtitle());
        subtitle.setPaint(Color.WHITE);
        subtitle.setFont(SUBTITLE_FONT);
        subtitle.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
        subtitle.setPickable(false);
        addChild(subtitle);
        
        // The question node exists only when the item has a question; later code checks for null
        // before touching it, except the referendum layout, which is reached only when a question
        // exists.
        if (item.getQuestion() != null) {
            question = new PText(item.getQuestion());
            question.setPaint(Color.WHITE);
            question.setFont(QUESTION_FONT);
            question.setPickable(false);
            addChild(question);
        }
        
        // candidates is created before the loop, so it is empty for an item without candidates.
        candidates = new ArrayList();
        Iterator i = item.getCandidates().iterator();
        while(i.hasNext()) {
            if (candidates == null)
                candidates = new ArrayList();
            Candidate each = (Candidate)i.next();
            CandidateNode node = new CandidateNode(each);
            candidates.add(node);
            addChild(node);
        }
        
        // Black fills this node's whole bounds, and the layouts grow the bounds past the children,
        // so a black frame shows around the white text and candidate rows.
        setPaint(Color.BLACK);
        addInputEventListener(new ItemNodePressHandler(this));
    }
    
    /**
     * Stacks title, subtitle, question and candidates top to bottom at the full inner width. With
     * PADDING 5 and a candidate margin of 1, a width of 200 gives an inner width of 188, and every
     * child starts at x = 6.
     */
    public void performOfficeBlockLayout(double width) {
        width -= (PADDING + CandidateNode.MARGIN) * 2;
        
        double xOffset = PADDING + CandidateNode.MARGIN, yOffset = PADDING + CandidateNode.MARGIN;
        
        // Without this, setWidth would be overridden by the text width; a fixed width lets the
        // centered title and subtitle center across the row and lets the question wrap.
        title.setConstrainWidthToTextWidth(false);
        subtitle.setConstrainWidthToTextWidth(false);
        if (question != null) {
            question.setConstrainWidthToTextWidth(false);
        }
        
        title.setWidth(width);
        subtitle.setWidth(width);
        if (question != null) {
            question.setWidth(width);
        }
        
        // offset adds to the node's current translation rather than setting it, so running a
        // layout twice on the same node moves the children a second time.
        title.offset(xOffset, yOffset);
        yOffset += title.getHeight() + CandidateNode.MARGIN;
        subtitle.offset(xOffset, yOffset);
        yOffset += subtitle.getHeight() + CandidateNode.MARGIN;
        if (question != null) {
            question.offset(xOffset, yOffset);
            yOffset += question.getHeight() + CandidateNode.MARGIN;
        }
        
        Iterator i = candidates.iterator();
        while(i.hasNext()) {
            CandidateNode each = (CandidateNode)i.next();
            each.offset(xOffset, yOffset);
            each.setWidth(width);
            // Each row advances yOffset by its own height plus the candidate margin, so rows never
            // overlap, whatever their height.
            yOffset += each.getHeight() + CandidateNode.MARGIN;
        }
        
        // make the bounds match
        getUnionOfChildrenBounds(this.getBoundsReference());
        // A negative inset grows the bounds outward by padding plus margin on every side, so the
        // final width matches the width passed in when the rows fill the inner width.
        getBoundsReference().inset(-(PADDING + CandidateNode.MARGIN), -(PADDING + CandidateNode.MARGIN));
        
        // A nonzero item.height stretches the node to a fixed height: a white filler goes below
        // the last row. For example, with bounds 150 high and item.height 200, the filler is 50
        // high, starting at the final yOffset.
        if (item.height != 0) {
            PNode filler = new PNode();
            filler.setPaint(Color.WHITE);
            filler.setBounds(xOffset, yOffset, width, item.height - this.getBoundsReference().height);
            // The bounds height is changed only after the filler has been sized, because the
            // filler's height depends on the height before stretching.
            this.getBoundsReference().height = item.height;
            
            addChild(filler);
        }
        // hasFocus starts out true, so this call builds the overview panel from the bounds just
        // computed; that is why it must come last.
        setHasFocus(false);
    }
    
    /**
     * Puts title and subtitle side by side on one centered row, then the candidates below them;
     * items with a question go to the referendum layout instead.
     */
    public void performPartyColumnLayout(double width) {
        if (question == null) {
            width -= (PADDING + CandidateNode.MARGIN) * 2;
            
            double xOffset = PADDING + CandidateNode.MARGIN, yOffset = PADDING + CandidateNode.MARGIN;
            
            // The pair width is the two current widths plus one margin. With an inner width of 188
            // and a pair width of 100, the pair starts at 6 + 44 = 50.
            double titleSubtitleWidth = title.getWidth() + CandidateNode.MARGIN + subtitle.getWidth();
            double tempXOffset = xOffset + (width-titleSubtitleWidth) / 2;
            
            title.offset(tempXOffset, yOffset);
            subtitle.offset(tempXOffset + CandidateNode.MARGIN + title.getWidth(), yOffset);
            yOffset += Math.max(title.getHeight(), subtitle.getHeight()) + CandidateNode.MARGIN;
            if (question != null) {
                question.offset(xOffset, yOffset);
                yOffset += question.getHeight() + CandidateNode.MARGIN;
            }
            
            Iterator i = candidates.iterator();
            while(i.hasNext()) {
                CandidateNode each = (CandidateNode)i.next();
                each.offset(xOffset, yOffset);
                each.setWidth(width);
                yOffset += each.getHeight() + CandidateNode.MARGIN;
            }
        } else {
            // The unreduced width is passed on, because the referendum layout subtracts the frame
            // itself.
            performPartyColumnReferendumLayout(width);
        } 
        
        // make the bounds match
        getUnionOfChildrenBounds(this.getBoundsReference());
        getBoundsReference().inset(-(PADDING + CandidateNode.MARGIN), -(PADDING + CandidateNode.MARGIN));
    }
    
    /**
     * Lays out a referendum: the centered title and subtitle row, the question wrapped at full
     * inner width, then a single row holding the two choices.
     */
    public void performPartyColumnReferendumLayout(double width) {
        width -= (PADDING + CandidateNode.MARGIN) * 2;
        
        double xOffset = PADDING + CandidateNode.MARGIN, yOffset = PADDING + CandidateNode.MARGIN;
        
        double titleSubtitleWidth = title.getWidth() + CandidateNode.MARGIN + subtitle.getWidth();
        double tempXOffset = xOffset + (width-titleSubtitleWidth) / 2;
        
        title.offset(tempXOffset, yOffset);
        subtitle.offset(tempXOffset + CandidateNode.MARGIN + title.getWidth(), yOffset);
        yOffset += Math.max(title.getHeight(), subtitle.getHeight()) + CandidateNode.MARGIN;
        
        question.setConstrainWidthToTextWidth(false);
        question.offset(xOffset, yOffset);
        question.setWidth(width);
        yOffset += question.getHeight() + CandidateNode.MARGIN;
        
        // The first two candidates are taken as the yes and no choices, so a referendum item needs
        // at least two candidates; both nodes are resized to half the width.
        PNode yes = (PNode)candidates.get(0);
        PNode no = (PNode)candidates.get(1);
        yes.offset(xOffset, yOffset);
        // Yes takes the left half and no the right half on the same line; no yOffset step follows
        // because this row is the last thing placed.
        yes.setWidth(width/2);
        no.setWidth(width/2);
        no.offset(xOffset + width/2, yOffset);
    }
    
    /**
     * Matches by identity (==), not by equals, and scans in order; returns null when no node wraps
     * the given candidate.
     */
    public CandidateNode getCandidateNodeFromCandidate(Candidate candidate) {
        Iterator i = candidates.iterator();
        while(i.hasNext()) {
            CandidateNode each = (CandidateNode)i.next();
            if (each.getCandidate() == candidate)
                return each;
        }
        return null;
    }
    
    public boolean getPageBreak() {
        return item.getPageBreak();
    }
    
    /**
     * True to match the children, which are visible when built; the first change to false is what
     * creates the overview panel.
     */
    protected boolean hasFocus = true;
    
    public boolean getHasFocus() {
        return hasFocus;
    }
    
    /**
     * Acts only on a real change: losing focus builds the overview once, unless the parent is a
     * camera, and regaining focus throws it away. Child visibility is then reapplied on every
     * call.
     */
    public void setHasFocus(boolean hasFocus) {
        if (this.hasFocus != hasFocus) {
            this.hasFocus = hasFocus;
            if (!hasFocus && !(this.getParent() instanceof PCamera)) {
                if (overviewBackground == null) {
                    double yOffset = 0;
                    overviewBackground = new PNode();
                    overviewBackground.setPaint(CandidateNode.BACKGROUND);
                    // The panel copies this node's bounds and then shrinks by 1 on each side,
                    // leaving a thin strip of the black paint as a frame.
                    overviewBackground.setBounds(getBoundsReference());
                    overviewBackground.setBounds(overviewBackground.getBoundsReference().inset(1.0, 1.0));
                    
                    overviewBackground.setChildrenPickable(false);
                    PNode overview = new PNode();
                    PText titleCopy = new PText(title.getText());
                    titleCopy.setFont(OVERVIEW_TITLE_FONT);
                    titleCopy.setConstrainWidthToTextWidth(false);
                    titleCopy.setConstrainHeightToTextHeight(true);
                    titleCopy.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
                    titleCopy.setWidth(getWidth());
                    overview.addChild(titleCopy);
                    yOffset += titleCopy.getHeight() + 5;
                    
                    ArrayList selectedCandidates = new ArrayList();
                    Iterator i = candidates.iterator();
                    while(i.hasNext()) {
                        CandidateNode each = (CandidateNode)i.next();
                        if (each.candidate.isSelected()) {
                            selectedCandidates.add(each);
                        }
                    }
                    // fill the remaining allowed selections with undervote placeholders
                    int underVoted = item.getMaxSelectedCandidates() - selectedCandidates.size();
                    for(;underVoted>0; underVoted--)
                    	selectedCandidates.add("Not Voted");
                    
                    i = selectedCandidates.iterator();
                    while(i.hasNext()) {
                        Object each = i.next();
                        
                        String nameString = null;
                        String otherNameString = null;
                        boolean isUndervote = false;
                        // Plain strings in the list mark undervote placeholders; candidate nodes
                        // supply a name and possibly a second name.
                        if (each instanceof CandidateNode) {
                            nameString = ((CandidateNode) each).candidate.getName();
                            otherNameString = ((CandidateNode) each).candidate.getOtherName();
                        } else {
                            nameString = (String)each;
                            isUndervote = true;
                        }
                        
	                    PText name = new PText(nameString);
	                    name.setFont(OVERVIEW_CANDIDATE_FONT);
	                    name.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
	                    name.setConstrainWidthToTextWidth(false);
	                    name.setConstrainHeightToTextHeight(true);
	                    name.offset(0, yOffset);
	                    // The background color depends on two things: whether the entry is an
	                    // undervote, and whether Controller.IS_REVIEW_MODE is set.
	                    if (isUndervote) {
	                    	if (Controller.IS_REVIEW_MODE)
	                    		name.setPaint(CandidateNode.BACKGROUND_REVIEW_MODE_UNDERVOTE);
	                    	else
	                    		name.setPaint(CandidateNode.BACKGROUND_UNDERVOTE);
	                    } else
	                    	if (Controller.IS_REVIEW_MODE)
		                    	name.setPaint(CandidateNode.BACKGROUND_REVIEW_MODE_SELECTED);
	                    	else
	                    		name.setPaint(CandidateNode.BACKGROUND_SELECTED);
	                    
	                    name.setTextPaint(CandidateNode.FOREGROUND_SELECTED);
	                    name.setWidth(getWidth());
	                    // Each label is narrowed by 20 on both sides, and its border rectangle is
	                    // then drawn 2 units outside the label's full bounds.
	                    name.setBounds(name.getBounds().inset(20, 0));
	                    PPath border = PPath.createRectangle(0,0,1,1);
	                    border.setPaint(null);
	                    border.setStrokePaint(Color.BLACK);
	                    border.setBounds(name.getFullBounds().inset(-2,-2));
	                    overview.addChild(border);
	                    yOffset += name.getHeight() + 5;
	                    overview.addChild(name);
	                    
	                    // A candidate's other name gets its own bordered line beneath the first;
	                    // it always uses the plain selected background, even in review mode.
	                    if (otherNameString != null) {
	                	    name = new PText(otherNameString);
		                    name.setFont(OVERVIEW_CANDIDATE_FONT);
		                    name.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
		                    name.setConstrainWidthToTextWidth(false);
		                    name.setConstrainHeightToTextHeight(true);
		                    name.setPaint(CandidateNode.BACKGROUND_SELECTED);
		                    name.setTextPaint(CandidateNode.FOREGROUND_SELECTED);
		                    name.offset(0, yOffset);
		                    name.setWidth(getWidth());
		                    name.setBounds(name.getBounds().inset(20, 0));
		                    border = PPath.createRectangle(0,0,1,1);
		                    border.setPaint(null);
		                    border.setStrokePaint(Color.BLACK);
		                    border.setBounds(name.getFullBounds().inset(-2,-2));
		                    overview.addChild(border);
		                    yOffset += name.getHeight() + 5;
		                    overview.addChild(name);
	                    }
                    }
                    // The overview is sized to its children and then centered on the panel, so a
                    // list of any length sits in the middle of the item's area.
                    overview.setBounds(overview.getUnionOfChildrenBounds(overview.getBoundsReference()));
                    overviewBackground.addChild(overview);
                    overview.centerFullBoundsOnPoint(overviewBackground.getBoundsReference().getCenterX(), overviewBackground.getBoundsReference().getCenterY());
                    
                    addChild(overviewBackground);
                }
            } else {
                // Dropping the panel here means the next loss of focus rebuilds it from the
                // current selections.
                if (overviewBackground != null) {
                    removeChild(overviewBackground);
                    overviewBackground = null;
                }
            }
        }
        if (title != null)
            title.setVisible(hasFocus);
        if (subtitle != null)
            subtitle.setVisible(hasFocus);
        if (question != null)
            question.setVisible(hasFocus);
        
        Iterator i = candidates.iterator();
        while(i.hasNext()) {
            CandidateNode each = (CandidateNode)i.next();
            each.setVisible(hasFocus);
        }
    }
    
    /**
     * this filter will match and accept all PText nodes
     */
    PNodeFilter filter = new PNodeFilter() {
        public boolean accept(PNode aNode) {
            return (aNode instanceof PText);
        }

        // Descending into every child lets the search reach the text nodes nested under the
        // overview container.
        public boolean acceptChildrenOf(PNode aNode) {
            return true;
        }
        
    };

    /**
     * Non-null only while the item is unfocused and was laid out away from a camera; the focus and
     * fade code check it before use.
     */
    protected PNode overviewBackground;
    
    /**
     * Has an effect only when an overview panel exists: text colors change at once, while the
     * background color is animated through Controller.
     */
    public void setFaded(boolean faded) {
        if (!faded) {
        	// ensure that all item text is black
        	if (overviewBackground != null) {
        		Iterator i = overviewBackground.getAllNodes(filter, null).iterator();
        		while(i.hasNext()) {
        			PText each = (PText)i.next();
        			each.setTextPaint(Color.BLACK);        		
        		}
        	}
        	
            if (overviewBackground != null)
                Controller.schedualNewActivityFor(overviewBackground, overviewBackground.animateToColor(Color.WHITE, Controller.ANIMATION_TIME));
        } else {
            if (overviewBackground != null) {
                // the item text in the overview needs to go to gray as well
                Iterator i = overviewBackground.getAllNodes(filter, null).iterator();
                while(i.hasNext()) {
                    PText each = (PText)i.next();
                    each.setTextPaint(FADED_TEXT_COLOR);
                }
                Controller.schedualNewActivityFor(overviewBackground, overviewBackground.animateToColor(FADED_BACKGROUND_COLOR, Controller.ANIMATION_TIME));
            }
        }
    }
    
    /**
     * Currently behaves exactly like setFaded.
     */
    public void setFullFaded(boolean faded) {
        setFaded(faded);
    }
    
    /**
     * Unselects every candidate and restores write-in rows whose party text is "Write-In" (any
     * case) to that name. Toggling focus on and then off forces the overview to be rebuilt empty
     * and leaves the item unfocused.
     */
    public void clearBallot() {
        Iterator i = candidates.iterator();
        while(i.hasNext()) {
            CandidateNode each = (CandidateNode)i.next();
            item.unselect(each.candidate);
            if (each.party != null)
                if (each.party.getText() != null)
                    if (each.party.getText().equalsIgnoreCase("Write-In")) {
                        each.setName("Write-In");
                    }
        }
        setHasFocus(true);
        setHasFocus(false);
    }
    
    /**
     * Reads the faded colors, spacing and fonts from a style element. If margin or padding is not
     * numeric, the exception is printed and every assignment after it is skipped, so those fonts
     * keep their previous values.
     */
    public static void loadStyleInformation(Element style) {
        try {
            Element itemLayout = style.getChild("layout");
            
            FADED_BACKGROUND_COLOR = Controller.readColorStyle(style.getAttributeValue("fadedbackground"));
            FADED_TEXT_COLOR = Controller.readColorStyle(style.getAttributeValue("fadedtext"));
            
            MARGIN = itemLayout.getAttribute("margin").getFloatValue();
            PADDING = itemLayout.getAttribute("padding").getFloatValue();
            
            TITLE_FONT = Controller.readFontStyle(style.getChild("title"));
            
            OVERVIEW_TITLE_FONT = Controller.readFontStyle(style.getChild("overviewtitle"));
            OVERVIEW_CANDIDATE_FONT = Controller.readFontStyle(style.getChild("overviewcandidate"));
            
            SUBTITLE_FONT = Controller.readFontStyle(style.getChild("subtitle"));
            QUESTION_FONT = Controller.readFontStyle(style.getChild("question"));
        } catch (DataConversionException e) {
            e.printStackTrace();
        }
    }

}
