/*
 * Writes slash-separated paths to a temporary browseoff.chi file, runs CHIBrowseoffConverter on
 * it, and checks both the element tree in fRoot and the XML it prints. Paths that share a prefix
 * share the elements for that prefix. Each element name is the segment with an X in front and with
 * spaces and other characters not allowed in names replaced by X. The element text keeps the
 * segment as written. convert captures standard output while the constructor runs.
 */
package edu.umd.cs.tinyjazztreebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CHIBrowseoffConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pathsBecomeNestedElementsSharingTheirPrefixes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All three paths share Shop and two share Shop/Sales, so Shop gets two children (Sales
        // and the jobs leaf) and Sales gets two.
        CHIBrowseoffConverter converter = convert("Shop/Sales/East\nShop/Sales/West Coast\nShop/Jobs & Careers\n", out);

        Element shop = converter.fRoot.getChild("XShop");
        assertEquals(2, shop.getChildren().size());
        Element sales = shop.getChild("XSales");
        assertEquals(2, sales.getChildren().size());
        assertEquals("West Coast", sales.getChild("XWestXCoast").getTextTrim());
        // "Jobs & Careers" has a space, an ampersand and a space between its words, so three X
        // marks appear between Jobs and Careers.
        assertEquals("Jobs & Careers", shop.getChild("XJobsXXXCareers").getTextTrim());
        String printed = out.toString();
        // The leaf's tag must be printed after its parent's opening tag, that is, nested inside
        // it.
        assertTrue(printed, printed.indexOf("<XWestXCoast>West Coast</XWestXCoast>") > printed.indexOf("<XSales>"));
    }

    @Test
    public void otherCharactersNotAllowedInNamesAreReplacedToo() throws Exception {
        CHIBrowseoffConverter converter = convert("Shop/Help: FAQ?\nShop/C#\n", new ByteArrayOutputStream());

        Element shop = converter.fRoot.getChild("XShop");
        // The colon, the space and the question mark each become one X, giving XHelpXXFAQX.
        assertEquals("Help: FAQ?", shop.getChild("XHelpXXFAQX").getTextTrim());
        assertEquals("C#", shop.getChild("XCX").getTextTrim());
    }

    /** Converts the given lines from a browseoff.chi file, printing into out. */
    private CHIBrowseoffConverter convert(String lines, ByteArrayOutputStream out) throws Exception {
        File chi = folder.newFile("browseoff.chi");
        FileWriter w = new FileWriter(chi);
        w.write(lines);
        w.close();

        PrintStream oldOut = System.out;
        // Output is redirected into out so the converter's printing can be checked; the finally
        // restores the old stream even when the constructor throws.
        System.setOut(new PrintStream(out, true));
        try {
            return new CHIBrowseoffConverter(chi.getPath());
        } finally {
            System.setOut(oldOut);
        }
    }
}
