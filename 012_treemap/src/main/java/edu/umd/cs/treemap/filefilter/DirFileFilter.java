/*
 * A Swing file chooser filter that accepts a File only when it is a directory.
 */
package edu.umd.cs.treemap.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories only.
 */
public class DirFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    return f.isDirectory();
  }

  public String getDescription()
  {
    return "Directories";
  }
}
