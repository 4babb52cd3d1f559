/*
 * Holds one contest read from an XML element: its title, subtitle, question text, vote limit and
 * candidates, plus the list of candidates now chosen. select and unselect keep that list and each
 * Candidate's own flag in step, and reset clears both. canSelectAnother compares the chosen count
 * with the limit.
 */
package edu.umd.cs.voting.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class Item {
	
	protected Page page;
	protected String title;	
	protected String subtitle;	
	protected String question;
	protected ArrayList candidates;
	protected ArrayList selectedCandidates;
	protected int maxSelectedCandidates;
	
	public float height;
	protected boolean pageBreak;
	
	public Item(Page p, Element xml) {
		selectedCandidates = new ArrayList();
		candidates = new ArrayList();
		try {
			page = p;
			title = xml.getAttributeValue("title");
			subtitle = xml.getAttributeValue("subtitle");
			// The vote limit comes from the votefor attribute. With votefor of 2, canSelectAnother
			// is true after one selection and false after two.
			maxSelectedCandidates = xml.getAttribute("votefor").getIntValue();
			Attribute pageBreakAttribute = xml.getAttribute("pageBreak");
			if (pageBreakAttribute != null) {
				pageBreak = pageBreakAttribute.getBooleanValue();
			} else {
				pageBreak = false;
			}
			Attribute heightAttribute = xml.getAttribute("height");
			if (heightAttribute != null) {
				height = heightAttribute.getFloatValue();
			}
			selectedCandidates = new ArrayList();
			
			// The @br marker becomes a line break, as Candidate does for names.
			if (title != null) {
				title = title.replaceAll("@br", "\n");
			}
			if (subtitle != null) {
				subtitle = subtitle.replaceAll("@br", "\n");
			}
			
			
			Element q = xml.getChild("question");
			if (q != null) {
				question = q.getTextTrim();
			}
			
			candidates = new ArrayList();
			Element candidateNodes = xml.getChild("candidates");
			// Every child of the candidates element becomes a Candidate, whatever its tag, and
			// they are kept in document order.
			Iterator iter = candidateNodes.getChildren().iterator();
			while (iter.hasNext()) {
				Element c = (Element)iter.next();
				Candidate candidateItem = new Candidate(this, c);
				candidates.add(candidateItem);
			}
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
	}
	
	public String getTitle() { return title; }
	public String getSubtitle() { return subtitle; }
	public String getQuestion() { return question; }
	
	public ArrayList getCandidates() { return candidates; }
	
	public int getMaxSelectedCandidates() { return maxSelectedCandidates; }
	public boolean getPageBreak() { return pageBreak; }
	
	public int getNumCurrentlySelectedCandidates() {
		return selectedCandidates.size();
	}
	
	public boolean canSelectAnother() {
		return selectedCandidates.size() < maxSelectedCandidates;
	}
	
	/**
	 * Adds the candidate without checking the limit, which canSelectAnother reports. setIsSelected
	 * then posts the change notification.
	 */
	public void select(Candidate candidate) {
		selectedCandidates.add(candidate);
		candidate.setIsSelected(true);
	}
	
	/**
	 * Returns the candidate added most recently, the one at the end of the list.
	 */
	public Candidate getFirstSelected() {
		return (Candidate)selectedCandidates.get(selectedCandidates.size() - 1);
	}
	
	public void unselect(Candidate candidate) {
		// A candidate not in the list is left alone, so no notification is posted for it.
		if (selectedCandidates.contains(candidate)) {
			selectedCandidates.remove(candidate);
			candidate.setIsSelected(false);
		}	
	}
	
	public void reset() {
		for (int i = 0; i < candidates.size(); i++) {
			Candidate c = (Candidate)candidates.get(i);
			c.setIsSelected(false);
		}
		selectedCandidates.clear();
	}
}
