/*
 * Records one hyperlink in a help page: the offsets of its link text, the offsets of the note
 * after it, and a HelpDocument holding the link's target URL.
 */
package edu.umd.cs.isonic.help;

public class HelpTopic {
    private int hyperlinkStartPos;
    private int hyperlinkEndPos;
    /**
     * The note starts where the link ends and runs to the next link or the page end; a link at
     * 40–52 followed by one at 90 gives a note from 52 to 90.
     */
    private int noteStartPos;
    private int noteEndPos;
    private HelpDocument doc;

    public HelpTopic() {}
    
    public HelpTopic(int hyperlinkStartPos, int hyperlinkEndPos) {
        this.hyperlinkStartPos = hyperlinkStartPos;
        this.hyperlinkEndPos = hyperlinkEndPos;
    }

    public void setHyperlinkStartPos(int pos) {
        hyperlinkStartPos = pos;
    }

    public void setHyperlinkEndPos(int pos) {
        hyperlinkEndPos = pos;
    }

    public void setNoteStartPos(int pos) {
        noteStartPos = pos;
    }

    public void setNoteEndPos(int pos) {
        noteEndPos = pos;
    }

    public void setHelpDocument(HelpDocument d) {
        doc = d;
    }

    public int getHyperlinkStartPos() {
        return hyperlinkStartPos;
    }

    public int getHyperlinkEndPos() {
        return hyperlinkEndPos;
    }

    public int getNoteStartPos() {
        return noteStartPos;
    }

    public int getNoteEndPos() {
        return noteEndPos;
    }

    public HelpDocument getHelpDocument() {
        return doc;
    }
}
