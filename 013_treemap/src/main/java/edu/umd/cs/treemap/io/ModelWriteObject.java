/*
 * Bundles what a file writer reads: the attribute names, their types, which columns are dates, and
 * the tree root. The constructor stores the given arrays and the getters return those same
 * references.
 */
package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapNode;

/**
 * The attribute schema and the tree that a TreemapFileWriter writes out.
 */
public class ModelWriteObject
{
  private int numberAttributes;
  private String[] attributeNames;
  private int[] attributeTypes;
  private boolean[] dateAttribute;
  private TreemapNode root;

  public ModelWriteObject(String[] attributeNames, int[] attributeTypes,
                          boolean[] dateAttribute, TreemapNode root)
  {
    // The count comes from attributeNames alone, and the other two arrays are not checked against
    // it; a null names array throws NullPointerException here.
    this.numberAttributes = attributeNames.length;
    this.attributeNames = attributeNames;
    this.attributeTypes = attributeTypes;
    this.dateAttribute = dateAttribute;
    this.root = root;
  }

  public int getNumberAttributes()
  {
    return numberAttributes;
  }

  public String[] getAttributeNames()
  {
    return attributeNames;
  }

  public int[] getAttributeTypes()
  {
    return attributeTypes;
  }

  public boolean[] getDateAttribute()
  {
    return dateAttribute;
  }

  public TreemapNode getRoot()
  {
    return root;
  }
}
