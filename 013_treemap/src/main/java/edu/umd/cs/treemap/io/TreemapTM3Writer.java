/*
 * Writes a TM3 file in two stages: writeFile puts out the names line and the types line, then
 * hands each node returned by removeDuplicates to writeLeaves. writeLeaves walks depth first and
 * writes one row per childless node.
 */
package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapModel;
import edu.umd.cs.treemap.TreemapNode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * Writes the leaves below the selected nodes as a TM3 file: the names and
 * types lines, then one row per leaf with its values and its path below the
 * root.
 */
public class TreemapTM3Writer extends TreemapFileWriter
{
  public TreemapTM3Writer(JFrame frame, File file, ModelWriteObject info)
  {
    super(frame, file, info);
  }

  public void writeFile(TreemapNode[] selectedPruneNodes) throws IOException
  {
    BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
    try
    {
      for (int i = 0; i < numberAttributes; i++)
        writer.write((i > 0 ? "\t" : "") + attributeNames[i]);
      writer.newLine();
      for (int i = 0; i < numberAttributes; i++)
        writer.write((i > 0 ? "\t" : "") + typeName(i));
      writer.newLine();
      TreemapNode[] nodes = removeDuplicates(selectedPruneNodes);
      for (int i = 0; i < nodes.length; i++)
        writeLeaves(writer, nodes[i]);
    }
    finally
    {
      writer.close();
    }
  }

  private void writeLeaves(BufferedWriter writer, TreemapNode node) throws IOException
  {
    TreemapNode[] children = node.getChildren();
    // A node with children only recurses, so rows come from leaves alone.
    if (children.length > 0)
    {
      for (int i = 0; i < children.length; i++)
        writeLeaves(writer, children[i]);
      return;
    }
    StringBuffer row = new StringBuffer();
    for (int i = 0; i < numberAttributes; i++)
    {
      Object value = node.getAttribute(i);
      // Date columns hold an integer day count, which TreemapModel.getDate turns back into a date,
      // so the cell must hold a Number.
      if (dateAttribute[i])
        value = TreemapModel.getDate(((Number) value).intValue());
      // Every value, the last included, is followed by a TAB, so the path columns join straight
      // on.
      row.append(value).append('\t');
    }
    String path = node.getName();
    // The climb stops before root, so the root name is never written: a leaf b under a under root
    // gives the path a TAB b.
    for (TreemapNode p = node.getParent(); p != null && p != root; p = p.getParent())
      path = p.getName() + "\t" + path;
    writer.write(row + path);
    writer.newLine();
  }
}
