/*
 * Builds one ballot page from XML: its short title, its title and instruction lines, its items in
 * document order and an optional submit button label. Text lines are trimmed, with @br turned into
 * a line break, and blank lines are dropped. reset passes down to every item.
 */
package edu.umd.cs.voting.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class Page {
	protected Ballot ballot;
	protected ArrayList title;
	protected String shortTitle;
	protected ArrayList instructions;
	protected ArrayList items;
	protected String submitButtonLabel;
	protected String semanticLabel;
	
	public Page(Ballot b, Element xml) {
		ballot = b;
		title = new ArrayList();
		instructions = new ArrayList();
		items = new ArrayList();
		
		String s;
		Element text = null;
		Iterator iter = null;
		
		semanticLabel = xml.getAttributeValue("semanticlabel");
		
		// The title child is read twice, first for its shorttitle attribute and then for its child
		// lines.
		shortTitle = xml.getChild("title").getAttributeValue("shorttitle");
		text = xml.getChild("title");
		iter = text.getChildren().iterator();		
		while (iter.hasNext()) {
			s = ((Element)iter.next()).getTextTrim().replaceAll("@br","\n");
			// A child whose trimmed text is empty adds no line, so the list can be shorter than
			// the number of children.
			if (s.length() > 0) title.add(s);
		}

		text = xml.getChild("instructions");
		iter = text.getChildren().iterator();
		while(iter.hasNext()) {
			s = ((Element)iter.next()).getTextTrim().replaceAll("@br","\n");
			if (s.length() > 0) instructions.add(s);
		}
		
		iter = xml.getChildren("item").iterator();
		while (iter.hasNext()) {
			Item item = new Item(this, (Element)iter.next());
			items.add(item);
		}
		
		Element submitButton = xml.getChild("submitbutton");
		// Without a submitbutton element, the label stays null.
		if (submitButton != null) {
			submitButtonLabel = submitButton.getAttributeValue("label");
		}
	}
	
	public String getSemanticLabel() { return semanticLabel; }
	
	public String getShortTitle() { return shortTitle; }
	public ArrayList getTitle() { return title; }
	public ArrayList getInstructions() { return instructions; }
	
	public String getSubmitButtonLabel() { return submitButtonLabel; }
	
	public ArrayList getItems() { return items; }
	
	public void reset() {
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			Item item = (Item)iter.next();
			item.reset();
		}
	}
	
}
