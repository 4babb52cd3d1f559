package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapNode;
import edu.umd.cs.treemap.debug.D;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashSet;

import javax.swing.JFrame;

/**
 * Base class for exporters: it copies the schema and root from a ModelWriteObject, and subclasses
 * write the tree out.
 */
public abstract class TreemapFileWriter
{
  protected JFrame parent;
  
  protected File outputFile;

  //the treemap values
  protected int numberAttributes;

  protected boolean[] dateAttribute = null;
  protected String[] attributeNames = null;
  protected int[] attributeTypes = null;

  //the tree structure
  protected TreemapNode root = null;

  //the constants for the data types of the attributes
  protected static final int INTEGER = 0;
  protected static final int FLOAT = 1;
  protected static final int STRING = 2;
  protected static final int DATE = 3;


  //for storing the Date type
  private static final String datePattern = "MM/dd/yyyy";
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);

  /**
   * Constructor
   * @param info The ModelWriteObject object with all the needed data
   */
  protected TreemapFileWriter(JFrame frame, File file, ModelWriteObject info)
  {
    parent = frame;
    outputFile = file;
    numberAttributes = info.getNumberAttributes();
    attributeNames = info.getAttributeNames();
    attributeTypes = info.getAttributeTypes();
    dateAttribute = info.getDateAttribute();
    root = info.getRoot();
  }

  /**
   * This is a Factory method for creating a new TreemapFileWriter, of either 
   * type XML or TM3
   * @param frame The JFrame of the application
   * @param file The file that will be written
   */
  public static TreemapFileWriter newInstance(JFrame frame, File file,
		  			    ModelWriteObject info)
  {
    TreemapFileWriter res = null;
    // The writer is chosen by the case-sensitive suffix of the file name; any other name returns
    // null.
    if (file.getName().endsWith(".tm3") || file.getName().endsWith(".txt"))
    {
      res = new TreemapTM3Writer(frame, file, info);
    }
    else if (file.getName().endsWith(".xml"))
    {
      res = new TreemapXMLWriter(frame, file, info);
    }
    
    return res;
  } 

  /**
   * This method will take the hierarchy structure, and write it to the 
   * appropriate output file
   * @param selectedPruneNodes The nodes which are currently selected, and
   * will get their children searched
   */
  public abstract void writeFile(TreemapNode[] selectedPruneNodes) throws IOException;

  // ------------ methods  ---------------

  //helper method
  //return the string for a single field corresponding to its type and
  //whether or not it describes a Date
  protected String typeName(int i)
  {
    String res;
    // Dates are written as INTEGER columns flagged in dateAttribute, so dateAttribute must be at
    // least as long as attributeTypes. Any code other than INTEGER, FLOAT and STRING gives
    // UNKNOWN.
    switch (attributeTypes[i]) 
    {
    case INTEGER:
      res = (dateAttribute[i] ? "DATE" : "INTEGER");
      break;
    case FLOAT:
      res = "FLOAT";
      break;
    case STRING:
      res = "STRING";
      break;
    default:
      res = "UNKNOWN";
      D.pd2("TreemapFileReader.typeName: unknown type");
      break;
    }
    return res;
  }

  /**
   * Take the array of nodes, and see if any of the descendent chains 
   * contain two or more TreemapNodes. If so, remove the child nodes from
   * the given array, since the parents will include all the children when they 
   * get written out. Note: if the root is among the selected nodes, the 
   * children of the root are returned from this method
   * NOTE!!! the returned list will have independent subtrees, i.e. 
   * no member node is a descendent of another
   * @param nodes  the collection of currently selected TreemapNodes
   * @return the array of TreemapNodes which will be exported 
   */
  protected TreemapNode[] removeDuplicates(TreemapNode[] nodes)
  {
    //first see if the root was among the selected nodes - this is a very quick check
    boolean rootSelected = false;
    // Example: selecting A, A/B and C yields A and C, in input order. Every ancestor of every node
    // is checked against every selection, so the cost grows with the square of the selection count
    // times the depth.
    int i, j;
    // A selection that includes the root returns all top-level nodes and ignores the other
    // selections.
    for (i = 0; i < nodes.length; i++)
      if (nodes[i] == root)
      {
	rootSelected = true;
	break;
      }

    //return the top nodes if the root was selected
    if (rootSelected)
      return root.getChildren();
    
    //now handle the case of the 1+ non-root subtrees
    HashSet toBeRemoved = new HashSet();
    // The set counts a node once even when several of its ancestors are selected, which keeps the
    // result length equal to the number of nodes kept.
    TreemapNode parent;

    //see if a given node's ancestor is among the other selected nodes.
    for (i = 0; i < nodes.length; i++)
      for (parent = nodes[i].getParent(); parent != null; parent = parent.getParent())
	for (j = 0; j < nodes.length; j++)
	  if (parent == nodes[j]) //parent is contained in list of selected nodes
	  {
	    //so remove the child
	    toBeRemoved.add(nodes[i]);
	    D.p("found i = " + i + " node = " + nodes[i]);
	  }

    //finally copy over the selected nodes, except for the removed nodes
    TreemapNode[] result = new TreemapNode[nodes.length - toBeRemoved.size()];

    int count = 0; //keep track of how many nodes were entered into the result so far
    for (i = 0; i < nodes.length; i++)
      if (!toBeRemoved.contains(nodes[i]))
      {
	result[count++] = nodes[i];
	D.p("count = " + count);
      }

    return result;
  }

}
