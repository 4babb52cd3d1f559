package edu.umd.cs.voting.model;

import edu.umd.cs.piccolox.event.PNotificationCenter;

import org.jdom.Element;

/**
 * One choice within an Item; changes to its selected state are broadcast through the Piccolo
 * notification center.
 */
public class Candidate {
	
	/**
	 * The name of the notification that gets sent when the candidate's selected
	 * status gets changed. The object is the Candidate whose status was changed.
	 */
	public static final String SELECTED_STATE_CHANGED = "SELECTED_STATE_CHANGED";
	
	protected Item item;
	
	protected String name;
	protected String otherName;
	protected String party;
	
	protected boolean isSelected;
	
	public Candidate(Item item, Element xmlData) {
		this.item = item;
		name = xmlData.getAttributeValue("name");
		otherName = xmlData.getAttributeValue("otherName");
		party = xmlData.getAttributeValue("party");
		
		if (name != null) {
			// The "@br" marker in the XML stands for a line break in the displayed name.
			name = name.replaceAll("@br", "\n");
		}
		if (otherName != null) {
			otherName = otherName.replaceAll("@br", "\n");
		}
	}
	
	public void setName(String n) {
		name = n;
	}
	
	public String getName() {
		return name;
	}
	
	public String getOtherName() {
		return otherName;
	}
	
	/**
	 * Returns the party LABEL that candidate is affiliated with. An example of the
	 * party label may be "Republican".
	 */
	public String getParty() {
		return party;
	}
	
	public Item getItem() {
		return item;
	}
	
	/**
	 * Returns whether this candidate is currently selected.
	 */
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Sets whether this candidate is currently selected.
	 */
	public void setIsSelected(boolean s) {
		isSelected = s;
		PNotificationCenter.defaultCenter().postNotification(SELECTED_STATE_CHANGED, this);
	}
}
