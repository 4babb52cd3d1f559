package edu.umd.cs.treemap.io;

import java.io.IOException;
import java.net.URL;

import javax.swing.JFrame;

/**
 * The reader newInstance returns for .xml files. This version holds no XML
 * format, so reading refuses the file.
 */
public class TreemapXMLReader extends TreemapFileReader
{
  public TreemapXMLReader(JFrame parent, String titleString, URL url)
  {
    super(parent, titleString);
    inputUrl = url;
  }

  public void readFile() throws IOException
  {
    throw new IOException("no reader for .xml files");
  }
}
