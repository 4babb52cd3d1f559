package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Reads a TM3 file: a line of attribute names, a line of their types, then
 * one leaf per line, TAB separated: the attribute values followed by the path
 * of the leaf from the top (the last column is the leaf name). A leaf's ID
 * is its row number, counted from 0.
 */
public class TreemapTM3Reader extends TreemapFileReader
{
  public TreemapTM3Reader(JFrame parent, String titleString, URL url)
  {
    super(parent, titleString);
    inputUrl = url;
  }

  public void readFile() throws IOException, ProtocolException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputUrl.openStream()));
    try
    {
      String line = reader.readLine();
      String types = reader.readLine();
      if (line == null || types == null)
        throw new IOException("");
      attributeNames = line.split("\t");
      numberAttributes = attributeNames.length;
      String[] typeNames = types.split("\t");
      if (typeNames.length < numberAttributes)
        throw new IOException("");
      String[] attributeTypeNames = new String[numberAttributes];
      System.arraycopy(typeNames, 0, attributeTypeNames, 0, numberAttributes);
      decodeTypes(attributeTypeNames);

      initializeRoot(titleString, numberAttributes);
      maximumDepth = 0;
      idCount = 0;
      while ((line = reader.readLine()) != null)
      {
        // a blank line still takes its row number
        if (line.trim().length() == 0)
        {
          idCount++;
          continue;
        }
        String[] cells = line.split("\t");
        TreemapNode node = new TreemapNode(numberAttributes);
        for (int i = 0; i < numberAttributes; i++)
          node.setAttribute(i, decodeValue(i, i < cells.length ? cells[i] : ""));

        ArrayList pathNodeNames = new ArrayList();
        pathNodeNames.add(titleString);
        for (int i = numberAttributes; i < cells.length; i++)
          pathNodeNames.add(cells[i].trim());
        if (pathNodeNames.size() == 1)
          pathNodeNames.add(String.valueOf(node.getAttribute(0)));
        else
          node.setDefaultHierarchy(new ArrayList(pathNodeNames.subList(1, pathNodeNames.size() - 1)));

        node.setName((String) pathNodeNames.get(pathNodeNames.size() - 1));
        node.setID(idCount++);
        addNodeWithPathToTree2(node, pathNodeNames);
        int depth = pathNodeNames.size() - 1;
        node.setDepth(depth);
        if (depth > maximumDepth)
          maximumDepth = depth;
        tempLeaves.add(node);
        nodes.add(node);
      }
      if (tempLeaves.size() == 0)
        throw new IOException("The file holds no data rows.");
      numberNodes = nodes.size();
    }
    finally
    {
      reader.close();
    }
  }

  /**
   * Hangs the node below the internal nodes named by pathNodeNames (the first
   * entry is the root, the last the node itself), making those that are missing.
   */
  protected void addNodeWithPathToTree2(TreemapNode node, ArrayList pathNodeNames)
  {
    TreemapNode parent = root;
    root.incCount(1);
    for (int i = 1; i < pathNodeNames.size() - 1; i++)
    {
      String name = (String) pathNodeNames.get(i);
      ArrayList children = parent.getTempChildren();
      TreemapNode next = null;
      for (int j = 0; j < children.size() && next == null; j++)
      {
        TreemapNode child = (TreemapNode) children.get(j);
        if (child.isInternal() && child.getName().equals(name))
          next = child;
      }
      if (next == null)
      {
        next = new TreemapNode(numberAttributes, i);
        initializeNode(next);
        next.setName(name);
        parent.addChild(next);
        tempInternal.add(next);
      }
      next.incCount(1);
      parent = next;
    }
    node.setCount(1);
    parent.addChild(node);
  }
}
