/*
 * Builds the Piccolo node for one ballot page from a Page model: white title and instruction
 * lines, one ItemNode per item and, when the page has a submit label, a submit button, all kept
 * both as children and in lists. A layout call lays out each item, then layoutItems stacks
 * everything into columns split at page-break items and ends by removing focus, which hides
 * instructions and button behind an overview box. The static style fields are read at construction
 * and layout, so loadStyleInformation must run first for its values to apply.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PNodeFilter;
import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Item;
import edu.umd.cs.voting.model.Page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * PageNode is the visual representation of a page in a ballot. A page consists
 * of a title, instructions and a list of ItemNodes. The PageNode may include a
 * button that allows voters to submit their ballots.
 */
public class PageNode extends PNode {

  /* FONTS AND COLORS ****************************************************** */
  
  protected static Font TITLE_FONT = new Font("Helvetica", Font.BOLD, 16);
  /**
   * Paint for pages that contain items; pages with no items use INFORMATION_PAGE_COLOR.
   */
  protected static Color VOTING_PAGE_COLOR = new Color(0.5f, 0.5f, 0.5f);
  protected static Color INFORMATION_PAGE_COLOR = Color.LIGHT_GRAY;
  
  /* PAGE STYLE ************************************************************ */
  
  protected static double PADDING = 5;
  /**
   * MARGIN plus PADDING sets the inset of content from each page edge.
   */
  protected static double MARGIN = 1;
  protected static double PAGE_WIDTH = 500;
  
  /* DATA AND VISUAL INFO ************************************************** */
  
  protected Page page;
  /**
   * Hold the same nodes that are added as children, in model order, so layout and fading can reach
   * them by kind.
   */
  protected ArrayList title, instructions, items;
  protected Color baseColor;
  /**
   * Starts true so that the setHasFocus(false) ending layoutItems changes state and builds the
   * overview box.
   */
  protected boolean hasFocus = true;
  
  /**
   * Exists only while the page is unfocused, covering the hidden instructions and submit button.
   */
  protected PNode overviewBackground;
  /**
   * Null when the page has no submit label; SubmitButtonHandler reads and repaints it directly.
   */
  public ButtonNode submitButton;
  
  /**
   * Each page consists of a title, instructions for filling out this page of
   * the ballot, and a list of items.
   */
  public PageNode(Page page) {
    this.page = page;
    this.title = new ArrayList();
    this.instructions = new ArrayList();
    this.items = new ArrayList();
    
    // Add the page title.
    for (Iterator i = page.getTitle().iterator(); i.hasNext();) {
      String nextLine = (String)i.next();
      PText titleLine = new PText(nextLine);
      titleLine.setPaint(Color.WHITE);
      titleLine.setFont(TITLE_FONT);
      // Width is not tied to the text, so layoutItems can stretch it across all columns and the
      // center alignment centers the title.
      titleLine.setConstrainWidthToTextWidth(false);
      titleLine.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
      addChild(titleLine);
      title.add(titleLine);
    }
    
    // Add the page instructions
    for (Iterator i = page.getInstructions().iterator(); i.hasNext();) {
      String nextLine = (String)i.next();
      PText instructionsLine = new PText(nextLine);
      instructionsLine.setPaint(Color.WHITE);
      instructionsLine.setFont(BallotNode.INSTRUCTIONS_FONT);
      instructionsLine.setConstrainWidthToTextWidth(false);
      addChild(instructionsLine);
      instructions.add(instructionsLine);
    }
    
    // Add the page items
    for (Iterator i = page.getItems().iterator(); i.hasNext();) {
      ItemNode nextItem = new ItemNode((Item)i.next());
      addChild(nextItem);
      items.add(nextItem);
    }
    
    // Add the submit vote button
    if (page.getSubmitButtonLabel() != null) {
      submitButton = new ButtonNode(page.getSubmitButtonLabel(), null);
      // The button ignores clicks until setHasFocus(true) first makes it pickable.
      submitButton.setPickable(false);
      addChild(submitButton);
      submitButton.addInputEventListener(new SubmitButtonHandler(this));
    }
    
    // Setup Colors
    if (page.getItems().size() > 0) {
      setPaint(VOTING_PAGE_COLOR);
    } else {
      setPaint(INFORMATION_PAGE_COLOR);
    }
    baseColor = (Color)getPaint();
    addInputEventListener(new FocusHandler(this));
  }
  
  public Page getPage() {
    return page;
  }
  
  /* VISUAL FORMAT CHANGES BEGIN HERE ************************************** */
  
  public void performPartyColumnLayout(double colWidth) {
    // Each item is laid out first so its height is final before layoutItems stacks the items.
    for (Iterator i = items.iterator(); i.hasNext();) {
      ItemNode nextItem = (ItemNode)i.next();
      nextItem.performPartyColumnLayout(colWidth);
    }
    layoutItems(colWidth);
  }
  
  public void performOfficeBlockLayout(double colWidth) {
    for (Iterator i = items.iterator(); i.hasNext();) {
      ItemNode nextItem = (ItemNode)i.next();
      nextItem.performOfficeBlockLayout(colWidth);
    }
    layoutItems(colWidth);
  }
  
  /**
   * Places title and instruction lines across all columns, fills columns with items top to bottom,
   * then fits the page bounds around everything.
   */
  public void layoutItems(double colWidth) {
    int columns = 1;
    double xOffset = PADDING + MARGIN;
    double yOffset = PADDING + MARGIN;
    // Each page-break item opens one more column; two of them with colWidth 200 give 3 columns, so
    // header lines are 600 plus two ItemNode.MARGIN gaps wide.
    for (Iterator i = items.iterator(); i.hasNext();) {
      if (((ItemNode)i.next()).getPageBreak()) {
        columns++;
      }
    }
    for (Iterator i = title.iterator(); i.hasNext();) {
      PText nextTitleLine = (PText)i.next();
      nextTitleLine.setWidth((colWidth * columns) + (ItemNode.MARGIN * (columns-1)));
      nextTitleLine.offset(xOffset, yOffset);
      yOffset += nextTitleLine.getHeight() + ItemNode.MARGIN;
    }
    // An extra MARGIN separates title from instructions, and again instructions from items.
    yOffset += MARGIN;
    for (Iterator i = instructions.iterator(); i.hasNext();) {
      PText nextInstruction = (PText)i.next();
      nextInstruction.setWidth((colWidth * columns) + (ItemNode.MARGIN * (columns-1)));
      nextInstruction.offset(xOffset, yOffset);
      yOffset += nextInstruction.getHeight() + ItemNode.MARGIN;
    }
    yOffset += MARGIN;
    double itemYOffset = yOffset;
    
    int size = items.size();
    double maxXOffset = xOffset;
    for (int k = 0; k < size; k++) {
      ItemNode nextItem = (ItemNode)items.get(k);
      // A page-break item moves one colWidth plus ItemNode.MARGIN to the right and restarts at the
      // top of the item area; a break on the first item leaves the first column empty.
      if (nextItem.getPageBreak()) {
        xOffset += colWidth + ItemNode.MARGIN;
        yOffset = itemYOffset;
      }
      nextItem.offset(xOffset, yOffset);
      yOffset += nextItem.getHeight() + ItemNode.MARGIN;
      if (xOffset > maxXOffset) { maxXOffset = xOffset; }
    }
    double xOffset2 = maxXOffset;
    double yOffset2 = itemYOffset;
    
    // The button's bounds come from its label grown 10 units above and below, it spans all
    // columns, is shifted by the item-area top minus its own bottom, then centered horizontally on
    // the page.
    if (submitButton != null) {
      submitButton.buttonLabel.setConstrainWidthToTextWidth(true);
      submitButton.setBounds(submitButton.getUnionOfChildrenBounds(null).inset(0, -10));
      submitButton.setWidth(colWidth * columns);
      submitButton.positionLabel();
      submitButton.offset(xOffset2, yOffset2 - submitButton.getY() - submitButton.getHeight());
      submitButton.centerFullBoundsOnPoint(getFullBoundsReference().getCenterX(), submitButton.getFullBoundsReference().getCenterY());
    }
    
    // Resize the PageNode to fit all of its contents.
    getUnionOfChildrenBounds(getBoundsReference());
    // Page bounds become the union of all children, grown by PADDING+MARGIN per side, 6 units with
    // the defaults.
    getBoundsReference().inset(-(PADDING + MARGIN), -(PADDING + MARGIN));
    
    // Runs after sizing because the overview box takes its bounds from the laid-out instructions
    // and button.
    setHasFocus(false);
  }
  
  public void setFaded(boolean fade) {
    // Fading grays header and overview text and animates the page to a brighter base color;
    // unfading returns black text, a white overview and baseColor.
    if (fade) {
      for (Iterator i = title.iterator(); i.hasNext();) {
        PText nextTitleLine = (PText)i.next();
        nextTitleLine.setTextPaint(Color.GRAY);
      }
      for (Iterator i = instructions.iterator(); i.hasNext();) {
        PText nextInstruction = (PText)i.next();
        nextInstruction.setTextPaint(Color.GRAY);
      }
      if (overviewBackground != null) {
        // The filter descends into children, so the nested overview label is found; only PText
        // nodes pass, making the cast hold.
        Collection overviewTextNodes = overviewBackground.getAllNodes(filter, null);
        for (Iterator i = overviewTextNodes.iterator(); i.hasNext();) {
          PText overviewTextNode = (PText)i.next();
          overviewTextNode.setTextPaint(ItemNode.FADED_TEXT_COLOR);
        }
        Controller.schedualNewActivityFor(overviewBackground, overviewBackground.animateToColor(ItemNode.FADED_BACKGROUND_COLOR, Controller.ANIMATION_TIME));
      }
      Controller.schedualNewActivityFor(this, animateToColor(baseColor.brighter(), Controller.ANIMATION_TIME));
    }
    else {
      for (Iterator i = title.iterator(); i.hasNext();) {
        PText nextTitleLine = (PText)i.next();
        nextTitleLine.setTextPaint(Color.BLACK);
      }
      for (Iterator i = instructions.iterator(); i.hasNext();) {
        PText nextInstruction = (PText)i.next();
        nextInstruction.setTextPaint(Color.BLACK);
      }
      if (overviewBackground != null) {
        Collection overviewTextNodes = overviewBackground.getAllNodes(filter, null);
        for (Iterator i = overviewTextNodes.iterator(); i.hasNext();) {
          PText overviewTextNode = (PText)i.next();
          overviewTextNode.setTextPaint(Color.BLACK);
        }
        Controller.schedualNewActivityFor(overviewBackground, overviewBackground.animateToColor(Color.WHITE, Controller.ANIMATION_TIME));
      }
      Controller.schedualNewActivityFor(this, animateToColor(baseColor, Controller.ANIMATION_TIME));
    }
  }
  
  public void setFullFaded(boolean fade) {
    setFaded(fade);
    for (Iterator i = items.iterator(); i.hasNext();) {
      ItemNode nextItem = (ItemNode)i.next();
      nextItem.setFullFaded(fade);
    }
  }
  
  public void setHasFocus(boolean enable) {
    // Calls that repeat the current state do nothing, so the overview is never built twice or
    // removed twice.
    if (hasFocus != enable) {
      hasFocus = enable;
      if (enable) {
        if (overviewBackground != null) {
          removeChild(overviewBackground);
          overviewBackground = null;
        }
        for (Iterator i = instructions.iterator(); i.hasNext();) {
          PNode nextInstruction = (PNode)i.next();
          nextInstruction.setVisible(true);
        }
        if (submitButton != null) {
          submitButton.setVisible(true);
          submitButton.setPickable(true);
        }
      }
      else if (overviewBackground == null) {
        overviewBackground = new PNode();
        overviewBackground.setPaint(CandidateNode.BACKGROUND);
        PBounds temp = new PBounds();
        for (Iterator i = instructions.iterator(); i.hasNext();) {
          PNode nextInstruction = (PNode)i.next();
          nextInstruction.setVisible(false);
          temp.add(nextInstruction.getFullBoundsReference());
        }
        if (submitButton != null) {
          submitButton.setVisible(false);
          temp.add(submitButton.getFullBoundsReference());
        }
        overviewBackground.setBounds(temp);
        overviewBackground.setBounds(overviewBackground.getBoundsReference().inset(1, 1));
        // Clicks land on the box rather than its text, and the box adds no handler of its own.
        overviewBackground.setChildrenPickable(false);
        PNode overviewTitle = new PNode();
        PText overviewTitleLabel = new PText(page.getSemanticLabel());
        overviewTitleLabel.setFont(ItemNode.OVERVIEW_TITLE_FONT);
        overviewTitleLabel.setConstrainWidthToTextWidth(false);
        overviewTitleLabel.setConstrainHeightToTextHeight(true);
        overviewTitleLabel.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
        overviewTitleLabel.setWidth(temp.getWidth());
        overviewTitle.addChild(overviewTitleLabel);
        overviewTitle.setBounds(overviewTitle.getUnionOfChildrenBounds(overviewTitle.getBoundsReference()));
        overviewBackground.addChild(overviewTitle);
        overviewTitle.centerFullBoundsOnPoint(overviewBackground.getBoundsReference().getCenterX(), overviewBackground.getBoundsReference().getCenterY());
        addChild(overviewBackground);
      }
    }
  }
  
  PNodeFilter filter = new PNodeFilter() {
    public boolean accept(PNode node) {
      return (node instanceof PText);
    }
    
    public boolean acceptChildrenOf(PNode node) { return true; }
  };
  
  /* USER ACTION EVENTS BEGIN HERE ***************************************** */
  
  public void clearBallot() {
    for (Iterator i = items.iterator(); i.hasNext();) {
      ItemNode nextItem = (ItemNode)i.next(); 
      nextItem.clearBallot();
    }
  }
  
  /* CONFIG STYLE HANDLING BEGINS HERE ************************************* */
  
  public static void loadStyleInformation(Element styleNode) {
    // Values are read in order, so if a conversion fails, the colors and any earlier layout values
    // stay updated while later ones and the title font keep their old values; the error is only
    // printed.
    try {
      Element pageLayout = styleNode.getChild("layout");
      INFORMATION_PAGE_COLOR = Controller.readColorStyle(styleNode.getAttributeValue("informationpagecolor"));
      VOTING_PAGE_COLOR = Controller.readColorStyle(styleNode.getAttributeValue("votingpagecolor"));
      MARGIN = pageLayout.getAttribute("margin").getFloatValue();
      PADDING = pageLayout.getAttribute("padding").getFloatValue();
      PAGE_WIDTH = pageLayout.getAttribute("width").getFloatValue();
      TITLE_FONT = Controller.readFontStyle(styleNode.getChild("title"));
    } catch (DataConversionException e) {
      e.printStackTrace();
    }
  }
}
