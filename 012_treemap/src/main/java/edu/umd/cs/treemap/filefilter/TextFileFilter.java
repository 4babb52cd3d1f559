/*
 * A Swing file chooser filter for text data files that still lists directories for browsing.
 */
package edu.umd.cs.treemap.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and text data files (.txt).
 */
public class TextFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    // Matching ignores case, so NOTES.TXT is accepted.
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
  }

  public String getDescription()
  {
    return "Text data files (*.txt)";
  }
}
