package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapNode;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * The writer newInstance returns for .xml files. This version holds no XML
 * format, so writing refuses the file.
 */
public class TreemapXMLWriter extends TreemapFileWriter
{
  public TreemapXMLWriter(JFrame frame, File file, ModelWriteObject info)
  {
    super(frame, file, info);
  }

  public void writeFile(TreemapNode[] selectedPruneNodes) throws IOException
  {
    throw new IOException("no writer for .xml files");
  }
}
