/*
 * Orders treemap nodes by a comparable label, which is the node name or, for leaves, the string
 * form of a chosen attribute, and can put directories ahead of files.
 */
package edu.umd.cs.treemap.util;

import edu.umd.cs.treemap.TreemapNode;

import java.util.Comparator;

public class TmNodeNameComparator implements Comparator {
  private final int INDEX_NAME = -2;
  private int labelIndex;
  private boolean isDirMappingData;

  public TmNodeNameComparator(int lIdx, boolean isDirectoryMappingData) {
    this.labelIndex = lIdx;
    this.isDirMappingData = isDirectoryMappingData;
  }

  public int compare(Object o1, Object o2) {
    TreemapNode n1 = (TreemapNode)o1;
    TreemapNode n2 = (TreemapNode)o2;
    
    Comparable label1;
    Comparable label2;
    // Index -1 and INDEX_NAME (-2) both select name order.
    if (labelIndex==-1 || labelIndex==INDEX_NAME) {
      // compare by node names
      label1 = n1.getComparableName();
      label2 = n2.getComparableName();
    } 
    else {
      // user defined attribute; internal nodes still use their names
      if(n1.isInternal()) {
        label1 = n1.getComparableName();
      }
      else {
        // Attribute values compare as strings, so "10" sorts before "9".
        label1 = n1.getAttribute(labelIndex).toString();
      }
      if(n2.isInternal()) {
        label2 = n2.getComparableName();
      }
      else {
        label2 = n2.getAttribute(labelIndex).toString();
      }
    }

    // For example, a directory named z against a file named a returns -1, so the directory comes
    // first; two directories or two files fall back to label order.
    if( isDirMappingData) {//puts directories before files no matter what
      boolean n1IsLeaf = n1.isLeaf();
      boolean n2IsLeaf = n2.isLeaf();
      if( (n1IsLeaf && n2IsLeaf) || 
          (!n1IsLeaf && !n2IsLeaf) ) {
        return label1.compareTo(label2);
      }
      else if( !n1IsLeaf)
        return -1;
      else
        return 1;
    }
    else 
      return label1.compareTo(label2);
  }
}
