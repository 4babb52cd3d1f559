import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.Color;
import java.util.ArrayList;

/**
 * The Class Diagram contains all components of the diagram. 
 *
 */
public class Diagram {
  
  /** The file structure. */
  private FileStructure fileStructure;
  
  /** The segments of the diagram. */
  private ArrayList<Segment> segments = new ArrayList<Segment>();
  
  /** The radius of the diagram. */
  private int radius;
  
  /** The main Diagram node. */
  private PNode diagramNode;
  
  /** The mode of the diagram. */
  private int mode;
  
  /**
   * Instantiates a new diagram without a user specified root value.
   *
   * @param filestructure the filestructure
   * @param radius the radius of the diagram
   * @param layer the layer (canvas) of the graphics part
   * @param mode 0 - no mode created, 1 - OuterView, 2 - SegmentView, 3 - InnerView
   */
  public Diagram(FileStructure filestructure, int radius, PLayer layer, int mode){
	  
	 this.fileStructure = filestructure;
	 this.radius = radius;
	 this.mode = mode;
	 this.diagramNode = new PNode();
	 
	 // A null parent makes calculateRings create the full-circle root segment first and then lay
	 // out its children.
	 calculateRings(null, this.fileStructure, layer);
  }
  
  /**
   * Instantiates a new diagram with a specified root value.
   *
   * @param filestructure the filestructure
   * @param radius the radius of the diagram
   * @param layer the layer (canvas) of the graphics part
   * @param root the root of the diagram
   * @param mode 0 - no mode created, 1 - OuterView, 2 - SegmentView, 3 - InnerView
   */
  public Diagram(FileStructure filestructure, int radius, PLayer layer, Segment root, int mode){
	  
	  this.fileStructure = filestructure;
	  this.radius = radius;
	  this.mode = mode;
	  this.diagramNode = new PNode();
	  
	  // The root segment passed in fixes the angle range the children are fitted into.
	  calculateRings(root, this.fileStructure, layer);
	  
  }
  
  /**
   * Calculate segments for each ring in the diagram. The Segments are the components of the diagram.
   *
   * @param parent the parent of the segment
   * @param tmpFileStructure the tmp file structure
   * @param layer the layer (canvas) of the graphics part
   */
  private void calculateRings(Segment parent, FileStructure tmpFileStructure, PLayer layer){
    
    // Recursion always goes through the non-null branch; the null branch runs only once, at the
    // top level.
    if(parent != null){
      ArrayList<FileObject> files = tmpFileStructure.getFileObjects();
      ArrayList<FileStructure> folders = tmpFileStructure.getFileStructure();
      
      double startDegree = parent.getStartDegree();
      double maxDegree = parent.getEndDegree();
      
      System.out.println("PARENTSTARTDEGREE: " + startDegree + " " + "PARENTMAXDEGREE " + maxDegree);
      System.out.println("------------------------------------");
      
      /*for every file create a segment*/
      for(int i = 0; i < files.size(); i++){
        
        double percentage = files.get(i).getFilePercentage();
        // Percentages come from FileStructure and count against the whole tree, so 3.6 degrees per
        // percent maps 100% onto 360 degrees. For example, 25% starting at 90 ends at 180.
        double endDegree = 3.6 * percentage + startDegree;
        
        System.out.println("FILENAME: " + files.get(i).getFileName());
        System.out.println("STARTDEGREE: " + startDegree +  " ENDDEGREE: " + endDegree);
        
        // Files are placed before folders, so inside a parent's arc the files always fill the
        // leading angles.
        Segment tmpSegment = new Segment(this.radius, startDegree, endDegree, parent, files.get(i).getFileName(), Color.green, this.segments, this.mode);
        this.segments.add(tmpSegment);
        
        // Each segment starts where the previous one ended, so the children are packed from the
        // parent's start degree with no gaps.
        startDegree = endDegree;
      }
      
      /*for every folder create a segment*/
      for(int i = 0; i < folders.size(); i++){
          
    	double percentage = folders.get(i).getDirectoryPercentage();
        double endDegree = 3.6 * percentage + startDegree;
        
        System.out.println("DIRECTORYNAME: " + folders.get(i).getDirectoryName());
        System.out.println("DIRECTORYPERCENTAGE: " + folders.get(i).getDirectoryPercentage());
        System.out.println("STARTDEGREE: " + startDegree + " ENDDEGREE: " + endDegree);
        
        Segment tmpSegment = new Segment(this.radius, startDegree, endDegree, parent, folders.get(i).getDirectoryName(), Color.orange, this.segments, this.mode);
        this.segments.add(tmpSegment);
        
        // Subfolders are laid out recursively inside their own arc, depth first, before the next
        // sibling is placed.
        calculateRings(tmpSegment, folders.get(i), layer);
        
        startDegree = endDegree;
      }
      
      System.out.println("-------------------------------------");
    }else{
      // The root covers the full 0 to 360 degrees whatever its stored percentage.
      Segment tmpSegment = new Segment(this.radius, 0, 360, null, tmpFileStructure.getDirectoryName(), Color.white, this.segments, this.mode);
      segments.add(tmpSegment);
      
      System.out.println("ROOT: " + tmpFileStructure.getFileStructure().size());
      
      calculateRings(tmpSegment, tmpFileStructure, layer);
    }
  }
  
  /**
   * Draw the diagram with all Segments.
   *
   * @param layer the layer (canvas) of the graphics part
   */
  public void draw(PLayer layer){
	  
	  // A single output bar is shared by every segment and added to the layer on each call, so
	  // repeated draws stack more bars.
	  PNode outputNode = PPath.createRectangle(150,3,900,20); 
	  outputNode.setPaint(Color.GRAY);
	  outputNode.removeAllChildren();
	  
	  layer.addChild(outputNode);
	  
	  // Segments are added to diagramNode in creation order: root first, then depth first.
	  for(int i = 0; i < this.segments.size(); i++){
		  
	      this.segments.get(i).resetColor();
	      this.segments.get(i).setOutputNode(outputNode);
	      this.segments.get(i).setDiagramNode(this.diagramNode);
	      
	      // diagramNode is added to the layer only once, after it has all its children.
	      diagramNode.addChild(this.segments.get(i));
	  }
	  
	  layer.addChild(diagramNode);
	  
  }
  
  /**
   * Gets the segments of the diagram.
   *
   * @return the segments
   */
  public ArrayList<Segment> getSegments(){
    // The live list is returned, and each Segment also holds a reference to it, so outside changes
    // are seen by every segment.
    return this.segments;
  }
  
  /**
   * Gets the diagram PNode.
   *
   * @return the diagram pnode
   */
  public PNode getDiagramNode(){
	  return this.diagramNode;
  }
  
  /**
   * Gets the mode
   * 0 - no special diagram view yet
   * 1 - OuterView (root of diagram out of select folders)
   * 2 - SegmentView (root of diagram selected by user)
   * 3 - InnerView (root of diagram root folders)
   *
   * @return the diagram mode
   */
  public int getDiagramMode(){
	  return this.mode;
  }

}
