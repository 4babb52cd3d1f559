package edu.umd.cs.treemap.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories, Treemap data files (.tm3) and settings files (.tms).
 */
public class TreemapFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".tm3")
        || f.getName().toLowerCase().endsWith(".tms");
  }

  public String getDescription()
  {
    return "Treemap files (*.tm3, *.tms)";
  }
}
