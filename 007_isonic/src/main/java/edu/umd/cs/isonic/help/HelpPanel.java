package edu.umd.cs.isonic.help;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.audioserver.SpeechServer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

// navigate multiple segmented out helper documents 

public class HelpPanel extends JPanel implements FocusListener {
	
	private MMStatCore core = null;
	private SpeechServer	speechServer = null;
	private JEditorPane editorPane = null;

	private String helpDocBase = null;

	// highlight the hyperlink
	private Object highlightTag = null;

	// the help documents parsed so far, as HelpDocument objects
	private Vector helpDocumentsParsed = null;

	// current document: stepByStep.html or other html pages linked from stepByStep.html
	private HelpDocument currHelpDocument = null;
	/**
	 * -1 means no topic is selected yet and the intro is the current item.
	 */
	private int currTopicIndex = -1;
	/**
	 * Set when the editor gains focus so the next Down or Up press replays the current topic
	 * instead of moving past it.
	 */
	private boolean repeatCurrentTopic = false;
	
	public HelpPanel(MMStatCore core) {
		this.core = core;
		this.speechServer = core.getSpeechServer();

		helpDocBase = SysParameters.APP_PATH + "doc/";
		helpDocumentsParsed = new Vector();
		
		editorPane = new JEditorPane();
		
		editorPane.setEditable(false);
		// Pages are read before setPage returns, so each one is parsed after it is loaded.
		editorPane.setEditorKitForContentType("text/html", new HTMLEditorKit() {
			public Document createDefaultDocument() {
				AbstractDocument d = (AbstractDocument)super.createDefaultDocument();
				d.setAsynchronousLoadPriority(-1);
				return d;
			}
		});
		URL docURL = null;
		try {
			docURL = new URL(helpDocBase + "stepByStep.html");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		if (loadHelpDocument(docURL)) {
			// The parse offsets refer to the document currently loaded in editorPane, so it must
			// run right after loadHelpDocument.
			currHelpDocument = parseHelpDocument(docURL,(HTMLDocument)editorPane.getDocument());
			helpDocumentsParsed.add(currHelpDocument);

		}
		
		// set up the highlight renderer
		try{ 
			// A single zero-length highlight is created once and later moved with changeHighlight
			// rather than adding new ones.
			highlightTag = (editorPane.getHighlighter().addHighlight(0, 0,
					new DefaultHighlighter.DefaultHighlightPainter(Color.pink)));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		
		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		editorScrollPane.setPreferredSize(d);
		editorScrollPane.setMinimumSize(new Dimension(50, 50));
		
		this.add(editorScrollPane);
		this.addFocusListener(this);
		editorPane.addFocusListener(this);
		editorScrollPane.addFocusListener(this);

		editorPane.addKeyListener(new HelpPanelKeyboardNavigator(this));
		// Turned off so that Tab reaches the key listener instead of moving focus away.
		editorPane.setFocusTraversalKeysEnabled(false);
		
		editorPane.addMouseListener(new HelpPanelMouseAdapter());
	}

	public void focusGained(FocusEvent e) {
		// if parent gets focused, pass it to the editorPane
		if(e.getSource() == this) {
			System.out.println("parent focused");
			this.editorPane.requestFocus();
		} else if (e.getSource().equals(editorPane)) {
			editorPane.setBorder(BorderFactory.createLineBorder(Color.blue));
			repeatCurrentTopic = true;
			playIntro();
		}
	}

	public void playCurrTopic() {
		// Falls back to the intro when no topic is selected, for example with index -1.
		if ((currTopicIndex >= 0) && (currTopicIndex < currHelpDocument.getNumberHelpTopics()))
			playTopic(currTopicIndex);
		else
			playIntro();		
	}

	public void focusLost(FocusEvent e) {
		stopPlayHelp();
	}

	/**
	 * If no page loaded, currHelpDocument is null and this throws.
	 */
	public void goToNextHyperlink() {
		// After a focus gain the first Down press starts at topic 0 or replays the current topic
		// instead of skipping it.
		if (repeatCurrentTopic == true) {	
			// move currTopicIndex to the first one
			if (currTopicIndex < 0)
				currTopicIndex++;
		} else {
			currTopicIndex++;
		}
		
		// if it goes beyond the number of the hyperlinks, then move it to the last hyperlinks
		if (currTopicIndex >= currHelpDocument.getNumberHelpTopics())
				currTopicIndex = currHelpDocument.getNumberHelpTopics() - 1;

		repeatCurrentTopic = false;
		playTopic(currTopicIndex);
	}

	public void goToPrevHyperlink() {
		// Replays the current topic instead of moving back when focus was just gained.
		if (repeatCurrentTopic == false)	
			currTopicIndex--;

		if (currTopicIndex < 0)
				currTopicIndex = 0;

		repeatCurrentTopic = false;
		playTopic(currTopicIndex);	
	}

	public void enterCurrHyperlink() {
		HelpTopic targetTopic = currHelpDocument.getHelpTopicAt(currTopicIndex);
		if (targetTopic == null)
			return;

		URL url = targetTopic.getHelpDocument().getURL();

		if (url != null) {
			// Only the suffix decides the handling: pages ending in html are loaded and parsed,
			// files ending in wav are played, anything else does nothing.
			if ((url.toString()).endsWith("html")) {
				if (loadHelpDocument(url)) {
					// Parsed pages are cached by URL, compared case-insensitively, so revisiting a
					// page skips parsing.
					HelpDocument d = getHelpDocument(helpDocumentsParsed, url);
					if (d != null) {
						currHelpDocument = d;
					}
					else {
						currHelpDocument = parseHelpDocument(url, (HTMLDocument)editorPane.getDocument());
						helpDocumentsParsed.add(currHelpDocument);
					}
					playIntro();
					// Reset after entering a page so that the next Down press selects its first
					// topic.
					currTopicIndex = -1;
					try {
						// clear the highlight for the previous document
						editorPane.getHighlighter().changeHighlight(highlightTag, 0, 0);
					} catch(Exception e) {}
				}
			} else if((url.toString()).endsWith("wav")) {
				// The empty speak comes first to stop any current speech before the sound file
				// plays.
				core.getSpeechServer().speak("");
				core.getSpeechServer().speak(url);			
			}
		}
	}


	public void playIntro() {
		try {
			HTMLDocument d = (HTMLDocument)editorPane.getDocument();
			// Intro spans from 0 to the start of the first hyperlink, or the whole text when the
			// page has none.
			speechServer.speak(d.getText(currHelpDocument.getIntroStartPos(),
							     currHelpDocument.getIntroEndPos() - currHelpDocument.getIntroStartPos()));
		} catch (Exception e) {}
	}


	public void stopPlayHelp() {
		speechServer.speak("");
	}


	private void playTopic(int topicIndex) {
		HelpTopic targetTopic = currHelpDocument.getHelpTopicAt(topicIndex);
		if (targetTopic == null) {
			System.out.println("there's no hyperlink in this page");
			return;
		}
		try {
			int startPos = targetTopic.getHyperlinkStartPos();
			int stopPos = targetTopic.getHyperlinkEndPos();
			// Widens an empty or one-character link to two characters so the highlight stays
			// visible, e.g. 10..10 becomes 10..12.
			if (stopPos <= startPos + 1) stopPos = startPos + 2;
			System.out.println("highlight " + startPos + " " + stopPos);
			editorPane.getHighlighter().changeHighlight(highlightTag, startPos, stopPos);	
			
			// Speaks the link text, then ". ", then the note text that follows the link.
			speechServer.speak(((HTMLDocument)editorPane.getDocument()).getText(targetTopic.getHyperlinkStartPos(), 
								    targetTopic.getHyperlinkEndPos() - targetTopic.getHyperlinkStartPos()) + ". " +
					   ((HTMLDocument)editorPane.getDocument()).getText(targetTopic.getNoteStartPos(),
								    targetTopic.getNoteEndPos() - targetTopic.getNoteStartPos()));		
		}  catch (Exception e) {}

	}


	/* read in the whole html file */
	private boolean loadHelpDocument(URL url) {	
		try{
			// The editor kit set in the constructor reads the page before setPage returns.
			editorPane.setPage(url);
			try{
				Thread.sleep(1000);
			}catch(Exception e) {}
			return true;
		}
		catch (IOException e) {
			System.err.println("Couldn't read document from url: " + url.toString());
			speechServer.speak("no further information.");
			e.printStackTrace();

			return false;
		}
	}


	/* 
	   Walk through the whole help document, record all the hyperlinks and their locations
	   We divide this html file into different pieces, each one to be read out.
	   Each piece starts from the end position of a hyperlink, and ends at the start position of the next hyperlink,
	   unless it is the last one.
	*/
	private HelpDocument parseHelpDocument(URL helpDocumentURL, HTMLDocument doc) {

		HelpDocument helpDoc = new HelpDocument(helpDocumentURL);
		HelpTopic prevTopic = null;
		HelpTopic newTopic = null;
		
		HTMLDocument.Iterator hyperlinkIterator = doc.getIterator(HTML.Tag.A);  
		while (hyperlinkIterator.isValid()) {
			int startPos = hyperlinkIterator.getStartOffset();
			int endPos = hyperlinkIterator.getEndOffset();
			String linkString = (String)hyperlinkIterator.getAttributes().getAttribute(HTML.Attribute.HREF);
			URL linkURL = null;
			try {
				// HREFs are resolved against the doc folder; a malformed one leaves linkURL null,
				// which enterCurrHyperlink later dereferences.
				linkURL = new URL(helpDocBase + linkString);
			} catch (MalformedURLException e) {		
			}

			// for the first topic, we need to initialize the intro part.
			if (prevTopic == null) {
				helpDoc.setIntroStartPos(0);
				// The intro ends where the first link starts; each later link start closes the
				// previous topic's note.
				helpDoc.setIntroEndPos(startPos);
			}
			else {
				// for other topic, we need to initialize the end position of the last topic
				prevTopic.setNoteEndPos(startPos);
			}
			// create a new Help Topic
			newTopic = new HelpTopic(startPos, endPos);
			newTopic.setHelpDocument(new HelpDocument(linkURL));
			// initialize the start position of this topic
			newTopic.setNoteStartPos(endPos);

			helpDoc.addHelpTopic(newTopic);

			prevTopic = newTopic;

			hyperlinkIterator.next();
		}
		
		if (prevTopic == null) {
			helpDoc.setIntroStartPos(0);
			helpDoc.setIntroEndPos(doc.getLength());
		} 
		else {
			// The last topic's note runs to the end of the text.
			prevTopic.setNoteEndPos(doc.getLength());
		}

		return helpDoc;
	}


	private HelpDocument getHelpDocument(Vector documents, URL keyURL) {
		for (int i = 0; i < documents.size(); i++) {
			HelpDocument doc = (HelpDocument)documents.get(i);
			// Comparison is case-insensitive on the full URL string.
			if (((doc.getURL()).toString()).equalsIgnoreCase(keyURL.toString())) {
				return doc;
			}
		}
		return null;
	}

}
