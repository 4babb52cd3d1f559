package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Ballot;
import edu.umd.cs.voting.model.Page;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class BallotNode extends PNode {
	
	/**
	 * Color information.
	 */
	protected static Color BACKGROUND_COLOR = Color.LIGHT_GRAY;
	protected static Font TITLE_FONT = new Font("Helvetica", Font.BOLD, 24);
	protected static Font INSTRUCTIONS_FONT = new Font("Helvetica", Font.PLAIN, 12);
	public static double WIDTH =768;
	public static double HEIGHT = 1024;
	public static boolean FULL_SCREEN_MODE = false;
	public static boolean HIDE_CURSOR = false;
	/**
	 * Spacing between ballot columns, items and panels (off-ballot space).  
	 */
	protected static double PADDING = 5;
	protected static double MARGIN = 1;

	/**
	 * Should we place the offices in columns within pages (true) or should
	 * party items go in one column per party (false).
	 */
	protected static boolean OFFICE_BLOCK = true;
	
	/**
	 * Controller. 
	 */
	protected Controller controller;
	/**
	 * Reference to this ballot.
	 */
	protected Ballot ballot;
	/**
	 * List of PageNode children of this ballot.
	 */
	protected ArrayList pages;
	
	/**
	 * Navigation panel. 
	 */
	protected NavigationPanelNode navigationPanel;
	
	/**
	 * Constructs a new BallotNode based on the specified ballot and controller.
	 */
	public BallotNode(final Ballot ballot, final Controller controller) {
		super();
	
		this.ballot = ballot;
		this.controller = controller;
		
		ArrayList pageThumbnails = new ArrayList();
		
		pages = new ArrayList();
		Iterator it = ballot.getPages().iterator();
		while (it.hasNext()) {
			// Load pages into pages list.
			PageNode pageNode = new PageNode((Page) it.next());
			this.addChild(pageNode);
			pages.add(pageNode);
			
			// Create thumbnails.
			pageThumbnails.add(new ButtonPageNode(pageNode));
		}
		
		// Create navigation panel.
		navigationPanel = new NavigationPanelNode(controller.getNavigationCanvas(), pageThumbnails);
		
		// Laying out vertically is the default mode.
		layoutVertically(PageNode.PAGE_WIDTH);

		PCamera camera = controller.getCanvas().getCamera();
		camera.setPaint(BACKGROUND_COLOR);
		
		// Handlers go on the shared canvas, so a press anywhere darkens the background and a
		// release gives focus to this ballot. Marking each event handled keeps other listeners
		// from also acting on it.
		controller.getCanvas().addInputEventListener(new PBasicInputEventHandler() {
			/**
			 * Darkens the camera background while the mouse is pressed.
			 */
			public void mousePressed(PInputEvent event) {
				// Make the camera darker.
				camera.setPaint(BACKGROUND_COLOR.darker());
				event.setHandled(true);
			}
			/**
			 * Restores the camera background color and focuses the ballot.
			 */
			public void mouseReleased(PInputEvent event) {
				camera.setPaint(BACKGROUND_COLOR);
				Controller.CONTROLLER.setFocusNode(BallotNode.this);
				event.setHandled(true);
			}
		});
	}

	public void layoutVertically(double width) {
		// Set width, taking into account the spacing.
		width = width-2*(PADDING+PageNode.MARGIN);
		double x = PADDING+PageNode.MARGIN;
		double y = PADDING+PageNode.MARGIN;

		// Loop through the pages and layout based on
		// what OFFICE_BLOCK is set to.
		Iterator it = pages.iterator();
		while (it.hasNext()) {
			PageNode pageNode = (PageNode) it.next();
			if (OFFICE_BLOCK)
				pageNode.performOfficeBlockLayout(width);
			else 
				pageNode.performPartyColumnLayout(width);
			
			// Position page.
			pageNode.offset(x, y);
			x = x+pageNode.getWidth()+PageNode.MARGIN;
		}
		
		// Update bounds to enclose all pages plus spacing.
		getUnionOfChildrenBounds(getBoundsReference());
		// A negative inset grows the union of the children's bounds outward, giving the same
		// spacing on every edge.
		getBoundsReference().inset(-(PADDING+PageNode.MARGIN),-(PADDING+PageNode.MARGIN));
	}
	
	public void layoutHorizontally(double height) {
		
	}
	
	public PNode nextFocus() {
		return nextFocus(Controller.CONTROLLER.getFocusNode());
	}
	
	/**
	 * Prerequisite: node must be a child of this node!
	 */
	public PNode nextFocus(PNode node) {
		// Focus on the ballot itself moves to the first page. With no pages, get(0) throws.
		if (node == this) {
			return (PNode) pages.get(0);
		} else if (node instanceof PageNode) {
			PageNode pageNode = (PageNode) node;
			
			if (!pageNode.items.isEmpty())
				return (PNode) pageNode.items.get(0);
			// On an empty page the search moves on to the following page. Recursion skips any run
			// of empty pages.
			if (nextPage(pageNode) != pageNode)
				return nextFocus(nextPage(pageNode));
			// On the last page with no items, focus stays on that page.
			return nextPage(pageNode);
		} else if (node instanceof ItemNode) {
			ItemNode itemNode = (ItemNode) node;
			PageNode pageNode = (PageNode) itemNode.getParent();
			
			int index = pageNode.items.indexOf(itemNode);
			if (index < pageNode.items.size()-1)
				return (ItemNode) pageNode.items.get(index+1);
			else {
				// If this is not the last page.
				if (nextPage(pageNode) != pageNode)
					return nextFocus(nextPage(pageNode));
				// At the last item of the last page, focus does not move.
				return itemNode;
			}
		} else
			return null;
	}
	
	public PageNode nextPage(PageNode pageNode) {
		// A page not in the list gives index -1, so the first page is returned.
		int index = pages.indexOf(pageNode);
		if (index < pages.size()-1)
			return (PageNode) pages.get(index+1);
		else
			return pageNode;
	}
	
	public PNode previousFocus() {
		return previousFocus(Controller.CONTROLLER.getFocusNode());
	}

	/**
	 * Prerequisite: node must be a child of this node!
	 */
	public PNode previousFocus(PNode node) {
		if (node == this) {
			return this;
		} else if (node instanceof PageNode) {
			PageNode pageNode = (PageNode) node;
			// From the first page, focus goes back to the ballot node.
			if (pageNode == previousPage(pageNode))
				return this;
			
			PageNode previousPage = previousPage(pageNode);
			if (!previousPage.items.isEmpty())
				return (PNode) previousPage.items.get(previousPage.items.size()-1);
			else // Or else return the previous page.
				return previousPage;
			
		} else if (node instanceof ItemNode) {
			ItemNode itemNode = (ItemNode) node;
			PageNode pageNode = (PageNode) itemNode.getParent();
			
			int index = pageNode.items.indexOf(itemNode);
			if (index > 0)
				return (ItemNode) pageNode.items.get(index-1);
			else {
				// If this is not the first page.
				if (previousPage(pageNode) != pageNode)
					return previousFocus(pageNode);
				
				// If this is the first item of the first page, do nothing.
				return itemNode;
			}
		} else
			return node;
	}
	
	/**
	 * At the first page, or for a page not in the list, the same page is returned.
	 */
	public PageNode previousPage(PageNode pageNode) {
		int index = pages.indexOf(pageNode);
		if (index > 0)
			return (PageNode) pages.get(index-1);
		else
			return pageNode;
	}
	
	public void setFaded(boolean faded) {
		
	}
	
	public void setFullFaded(boolean faded)
	{
		setFaded(faded);
		Iterator it = pages.iterator();
		while (it.hasNext()){
			PageNode pageNode = (PageNode) it.next();
			//Go through all the pages
			pageNode.setFullFaded(faded);
		}
	}
		
	
	
	public void clearBallot(){
		Iterator it = pages.iterator();
		while (it.hasNext()){
			PageNode pageNode = (PageNode) it.next();
			//Go through all the pages
			pageNode.clearBallot();
		}
	}

	/**
	 * Loads style information from the style element into memory.
	 */
	public static void loadStyleInformation(Element style) {
		try {
			BACKGROUND_COLOR = Controller.readColorStyle(style.getAttributeValue("background"));
			Element ballotLayout = style.getChild("layout");
			// If a conversion fails, the fields assigned before the failure keep their new values
			// and the rest keep their old ones. A missing element or attribute raises
			// NullPointerException, which this method does not catch.
			MARGIN = ballotLayout.getAttribute("margin").getFloatValue();
			PADDING = ballotLayout.getAttribute("padding").getFloatValue();
			WIDTH = ballotLayout.getAttribute("width").getFloatValue();
			HEIGHT = ballotLayout.getAttribute("height").getFloatValue();
			FULL_SCREEN_MODE = ballotLayout.getAttribute("fullscreenmode").getBooleanValue();
			HIDE_CURSOR = ballotLayout.getAttribute("hideCursor").getBooleanValue();
			// Any type value other than "officeblock" selects party-column layout.
			OFFICE_BLOCK = ballotLayout.getAttributeValue("type").equals("officeblock");
			TITLE_FONT = Controller.readFontStyle(style.getChild("title"));
			INSTRUCTIONS_FONT = Controller.readFontStyle(style.getChild("instructions"));
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
	}

}
