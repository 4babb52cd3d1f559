/*
 * Reads a text file whose lines are slash-separated paths and merges them into one JDOM element
 * tree under a single root, then prints that tree as indented XML to standard output. The
 * constructor must set up the root and the path lookup table before parsing, because each line
 * reuses nodes already made for its path prefixes. Each node gets a sanitized element name and
 * keeps the raw path segment as its text.
 */
package edu.umd.cs.tinyjazztreebrowser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Verifier;
import org.jdom.output.XMLOutputter;

public class CHIBrowseoffConverter {

    protected Element fRoot;

    /**
     * Maps each accumulated path such as "/a/b" to its element, so lines sharing a prefix share
     * nodes.
     */
    protected Hashtable fGroupNamesToNodesMapping;

    public CHIBrowseoffConverter( String fileName ) {
	fGroupNamesToNodesMapping = new Hashtable();
	fRoot =  new Element("Root");
	parseFile( fileName );
    }

    public static void main ( String[] args ) {
	new CHIBrowseoffConverter( "browseoff.chi" );
    }

    public void parseFile ( String fileName ) {
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream( fileName );
	    InputStreamReader input = new InputStreamReader( fis );
	    BufferedReader reader = new BufferedReader( input );

	    String line = reader.readLine();

	    while (line != null) {
		// Each line is a path whose segments become nested elements under the root.
		parseXMLFromLine( line );
		line = reader.readLine();
	    }

	    // The tree is printed only after every line is read; any read failure skips printing.
	    System.out.println( new XMLOutputter( "\t", true ).outputString( new Document( fRoot ) ) );

	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	finally {
	    if ( fis != null ) {
		try { fis.close(); } catch (IOException e) { }
	    }
	}
    }

    private static String toNameChars( String name ) {
	StringBuffer sb = new StringBuffer();
	for ( int i = 0; i < name.length(); i++ ) {
	    char c = name.charAt( i );
	    // Colons are replaced too, so no name is read as carrying a namespace prefix.
	    sb.append( ( c != ':' && Verifier.isXMLNameCharacter( c ) ) ? c : 'X' );
	}
	return sb.toString();
    }
    
    public void parseXMLFromLine( String line ) {
	String groupName;
	int currentStart = 0, currentEnd = 0;
	boolean finished = false;
	Element currentElement = fRoot;
	Element subElement = null;
	String currentGroupName = "";

	// Trace for "a/b": key "/a", then key "/a/b", then start 4 exceeds length 3 and the loop ends.
	currentEnd = line.indexOf('/', currentStart );
	if ( currentEnd == -1 ) {
	    currentEnd = line.length();
	}

	while ( !finished ) {
	    groupName = line.substring( currentStart, currentEnd );
	    currentGroupName += "/" + groupName;
	    
	    subElement = (Element) fGroupNamesToNodesMapping.get( currentGroupName );
	    if ( subElement == null ) {
		// characters not allowed in element names are replaced by 'X'
		subElement = new Element( "X" + toNameChars( groupName.replace( '@' , 'X' ).replace( ' ' , 'X' ).replace( ',' , 'X' ).replace( '(' , 'X' ).replace( ')' ,'X' ).replace( '&' ,'X' ).replace( '\'' ,'X' ).replace('+' , 'X') ) );
		subElement.addContent( groupName );
		currentElement.addContent( subElement );
		fGroupNamesToNodesMapping.put( currentGroupName , subElement );
	    }

	    currentStart = currentEnd + 1;
	    currentElement = subElement;
	    // A trailing slash passes this test once more, so "a/" also makes a child under "a" with
	    // key "/a/".
	    if ( currentStart > line.length() ) {
		finished = true;
	    }
	    currentEnd = line.indexOf('/',currentStart);
	    if ( currentEnd == -1 ) {
		currentEnd = line.length();
	    }

	}
    }

    /**
     * Creates every missing directory on the given path.
     */
    public void parseFileSystemFromLine( String line ) {
	File f = new File( line );
	f.mkdirs();
    }
}
