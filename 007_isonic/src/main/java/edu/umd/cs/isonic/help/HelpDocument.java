/*
 * Holds one help page's URL, the offset range of its intro text and its hyperlink topics in page
 * order. The help panel fills it while parsing a page and reads it back to speak text.
 */
package edu.umd.cs.isonic.help;

import java.net.URL;
import java.util.Vector;

public class HelpDocument {
    private URL url;
    /**
     * Offsets into the loaded page; the spoken length is end minus start.
     */
    private int introStartPos;
    private int introEndPos;
    private Vector helpTopics;

    public HelpDocument(URL url) {
        this.url = url;
        helpTopics = new Vector();
    }

    public void setIntroStartPos(int pos) {
        introStartPos = pos;
    }

    public void setIntroEndPos(int pos) {
        introEndPos = pos;
    }

    public void addHelpTopic(HelpTopic topic) {
        helpTopics.add(topic);
    }

    public URL getURL() {
        return url;
    }

    public int getIntroStartPos() {
        return introStartPos;
    }

    public int getIntroEndPos() {
        return introEndPos;
    }

    public int getNumberHelpTopics() {
        return helpTopics.size();
    }

    /**
     * Any out-of-range index, including the -1 meaning no topic chosen, returns null rather than
     * throwing.
     */
    public HelpTopic getHelpTopicAt(int index) {
        if (index >= 0 && index < getNumberHelpTopics())
            return (HelpTopic)helpTopics.get(index);
        else
            return null;
    }
}
