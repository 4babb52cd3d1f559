package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapNode;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JFrame;

/**
 * Holds the tree being read and its attribute schema; subclasses fill them in readFile.
 */
public abstract class TreemapFileReader extends ValueDecoder
{
  protected URL inputUrl;
  protected String titleString;  
  
  protected int maximumDepth;
  protected int numberAttributes;

  /* =================================================== */
  //the TreemapNodes read so far, at all levels
  protected ArrayList nodes = null;
  //the number of nodes read
  protected int numberNodes = 0;

  //the root internal node of the tree
  protected TreemapNode root = null;

  //temporary store of the nodes while reading
  protected ArrayList tempInternal = null;	//will contain Internal nodes
  protected ArrayList tempLeaves = null;	//will contain TreemapNode leaves

  /**
   * Constructor
   *
   *@param parent The parent Frame which the progress dialog should appear on top of
   */
  public TreemapFileReader(JFrame parent, String titleString)
  {
    this.parent = parent;
    this.titleString = titleString;
    init();
  }


  /**
   * This is a Factory method for creating a new TreemapFileReader, of either 
   * type XML or TM3
   * @param frame The JFrame of the application
   * @param url The URL of the file that will be read
   */
  public static TreemapFileReader newInstance(JFrame frame, String title, URL url)
  {
    TreemapFileReader res = null;
    // The reader is chosen only by the case-sensitive suffix of the URL; any other suffix returns
    // null, which callers must handle.
    if (url.toString().endsWith(".tm3") || url.toString().endsWith(".txt"))
    {
      res = new TreemapTM3Reader(frame, title, url);
    }
    else if (url.toString().endsWith(".xml"))
    {
      res = new TreemapXMLReader(frame, title, url);
    }
    return res;
  } 

  /**
   * This is a Factory method for creating a new TreemapFileReader from a file system
   * @param frame The JFrame of the application
   * @param paths the linked list of file paths which
   *        describe the hierarchical directory
   * @param shdPutLinks whether links between html files should be extracted
   * @param fromParent the file whose parent directory is stripped from each pathname
   */
  public static TreemapFileReader newInstance(JFrame frame, String title, LinkedList paths, boolean shdPutLinks, File fromParent)
  {
    TreemapFileReader res = new TreemapDirMapper(frame, title, paths, shdPutLinks, fromParent);
    return res;
  } 

  /* ======================================================== */
  
  /**
   * Used to read in the actual file that describes the hierarchy. 
   */
  public abstract void readFile()
  throws IOException, java.net.ProtocolException;
  
  
  // ------------ methods  ---------------

  private void init() {
    
    // The lists are created once per reader. readTFR_cancel nulls them, so a cancelled reader
    // cannot be read again.
    nodes = new ArrayList();
    tempInternal = new ArrayList();
    tempLeaves = new ArrayList();
  }
  
  // GET/SET methods
  public String[] getAttributeNames() {
    return attributeNames;
  }  
  
  public int[] getAttributeTypes() {
    return attributeTypes;
  }  
  
  public boolean[] getDateAttribute() {
    return dateAttribute;
  }  


  public int getMaximumDepth() {
    return maximumDepth;
  }

  public ArrayList getNodes() {
    return nodes;
  }

  public int getNumberAttributes() {
    return numberAttributes;
  }

  public int getNumberNodes() {
    return numberNodes;
  }

  public TreemapNode getRoot() {
    return root;
  }

  public ArrayList getTempInternal() {
    return tempInternal;
  }

  public ArrayList getTempLeaves() {
    return tempLeaves;
  }

  /**
   * Keep track of the number of nodes processed in the hierarchy
   */
  public int getIdCount() {
    return idCount;
  }

  /**
   * Initialize the root node of the hierarchy tree.
   *
   *@param name The title (name) of the Treemap
   *@param numAttribs The number of attributes that the TreemapNode will have
   *@remarks TreemapNode fields are initialized by the initializeNode method
   */
  protected void initializeRoot(String name, int numAttribs) {
  
    root = new TreemapNode(numAttribs, 0);
    root.setName(name);
    initializeNode(root);
  }

  // initialize the attributes of "node" with objects of the correct type
  protected void initializeNode(TreemapNode node) {
    int j;
    // Type codes 0 to 3 match the INTEGER, FLOAT, STRING and DATE constants of TreemapFileWriter,
    // and an unknown code leaves that attribute unset. attributeTypes must hold at least
    // numberAttributes entries before initializeRoot is called.
    for (j = 0; j < numberAttributes; j++) {
      switch (attributeTypes[j]) {
        case 0: // integer
          node.setAttribute(j, new Integer(0));
          break;
        case 1: // float
          node.setAttribute(j, new Float(0.0f));
          break;
        case 2: // string
          node.setAttribute(j, new String(" "));
          break;
        case 3: // date
          node.setAttribute(j, new Date(0));
          break;
        default:
          break;
      }
    }
  }
  
  /**
   * When the user aborts the de-serialization during loading
   * then we nullify all the fields and throw an exception so that
   * the user does not open a partially read Treemap
   */
  protected void readTFR_cancel()
  throws java.net.ProtocolException
  {
    // Always ends by throwing ProtocolException, which callers use to abort loading. It expects
    // attributeNames, nodes, tempInternal and tempLeaves to be still allocated.
    numberAttributes = 0;
    maximumDepth = 0;
    Arrays.fill(attributeNames, null);
    attributeNames = null;
    attributeTypes = null;
    dateAttribute = null;
    idCount = 0;
    maximumDepth = 0;
    nodes.clear();
    nodes = null;
    numberAttributes = 0;
    numberNodes = 0;
    root = null;
    tempInternal.clear();
    tempInternal = null;
    tempLeaves.clear();
    tempLeaves = null;
    throw new java.net.ProtocolException();
  }

  
  
}
