/*
 * A Swing file chooser filter for settings files that still lists directories for browsing.
 */
package edu.umd.cs.treemap.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and Treemap settings files (.tms).
 */
public class SaveFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    // Lowercasing first makes A.TMS match too.
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".tms");
  }

  public String getDescription()
  {
    return "Treemap settings (*.tms)";
  }
}
