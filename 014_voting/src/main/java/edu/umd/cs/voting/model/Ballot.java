package edu.umd.cs.voting.model;

import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.view.PartiesComponent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Holds the pages parsed from a ballot XML file, in file order, and writes each submitted ballot
 * as one CSV row.
 */
public class Ballot {
	
	protected ArrayList pages = new ArrayList();
	
	protected PartiesComponent partiesComponent;
	
	public Ballot(String ballotXMLfilename) {
		try {
			SAXBuilder parser = new SAXBuilder();
			// A JDOMException is caught and only printed, so a bad file leaves a Ballot whose
			// pages may be empty or partly filled.
			org.jdom.Document document = parser.build(ballotXMLfilename);
			Element root = document.getRootElement();
			pages = new ArrayList();
			
			// load style info
			Controller.loadStyleInformation(root.getChild("style"));
			
			// load parties widget
			Element partiesElement = root.getChild("parties");
			if (partiesElement != null) {
				partiesComponent = new PartiesComponent(partiesElement, Controller.CONTROLLER);
			}
			
			// load pages: these are all the pages and items on that page
			List pageList = root.getChildren("page");
			Iterator iter = pageList.iterator();
			
			while (iter.hasNext()){
				Element curPageElement = (Element)iter.next();
				Page curPage = new Page(this, curPageElement);
				pages.add(curPage);
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList getPages() {
		return pages;
	}
	
	public PartiesComponent getPartiesComponent() {
		return partiesComponent;
	}
	
	/**
	 * Resets all pages, items, and candidates on the ballot.
	 */
	public void reset() {
		Iterator iter = pages.iterator();
		while (iter.hasNext()) {
			Page page = (Page)iter.next();
			page.reset();
		}
	}
	
	/**
	 * Saves out the ballot info into a text file. It appends the ballot info as a new row
	 * to an external file.
	 */
	public void submit() {
		File submissionFile = new File("vote_results.csv");
		StringBuffer info = new StringBuffer();
		// if the external file doesn't exist yet, start it with a header row.
		if (!submissionFile.exists()) {
			info.append("Date,");
			Iterator iter = pages.iterator();
			while (iter.hasNext()) {
				Page page = (Page)iter.next();
				ArrayList items = page.getItems();
				Iterator itemIter = items.iterator();
				while (itemIter.hasNext()) {
					Item item = (Item)itemIter.next();
					int maxVotesAllowed = item.getMaxSelectedCandidates();
					// One header column per allowed vote, e.g. an item with votefor 3 gets its
					// title three times so the header matches the row width.
					for (int i = 0; i < maxVotesAllowed; i++) {
						// Newlines and commas are replaced with spaces so a title cannot split a
						// CSV row or shift its columns.
						info.append(item.getTitle() == null ? "" : item.getTitle().replaceAll("\n", " ").replaceAll(",", " ")).append(",");
					}
					
				}
			}
		}
		// The row always starts on a new line, so a fresh file begins with the header, then a line
		// break and the first row.
		info.append("\r\n");
		info.append(new Date().toString()).append(",");
		Iterator iter = pages.iterator();
		while (iter.hasNext()) {
			Page page = (Page)iter.next();
			ArrayList items = page.getItems();
			Iterator itemIter = items.iterator();
			while (itemIter.hasNext()) {
				Item item = (Item)itemIter.next();
				int totalWritten = 0;
				// only write out the number of candidates that were selected
				ArrayList candidates = item.getCandidates();
				for (int i = 0; i < candidates.size(); i++) {
					Candidate curCandidate = (Candidate)candidates.get(i);
					if (curCandidate.isSelected()) {
						totalWritten++;
						info.append(curCandidate.getName() == null ? "" : curCandidate.getName().replaceAll("\n", " ").replaceAll(",", " ")).append(",");
					}
				}
				// need to fill in the table cell with a blank space for each not-selected entry available
				for (int l = totalWritten; l < item.getMaxSelectedCandidates(); l++) {
					info.append(",");
				}
			}
		}
		
		try {
			// Opened in append mode so every submission adds a row and earlier votes are kept.
			BufferedWriter out = new BufferedWriter(new FileWriter(submissionFile, true));
			out.write(info.toString());
			out.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		System.out.println(info.toString());
	}
}
