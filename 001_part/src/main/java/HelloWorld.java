/*
 * Opens a Piccolo frame with four draggable gray buttons: one picks a folder, and the others
 * switch among three ring diagram views of it. Choosing a folder reads it into a FileStructure and
 * draws a mode 1 Diagram. The view buttons rebuild the Diagram from that same FileStructure with
 * another mode or root. The frame shows one Diagram at a time: each rebuild first removes the old
 * diagram node from the canvas layer, then draws the new one. The view buttons do nothing until a
 * folder has been chosen, because the diagram field is still null.
 */
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PDimension;
import edu.umd.cs.piccolox.PFrame;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JFileChooser;

/**
 * The HelloWorld class starts the diagram with all functions.
 *
 */
public class HelloWorld extends PFrame {
	
	/** The center x of a Segment. */
	private int centerX = 300;
	
	/** The center y of a Segment. */
	private int centerY = 300;
	
	/** The radius of a Segment. */
	private int radius = 50;
	
	/** The width of a Segment. */
	private int width = 50;
	
	/** The view type of the diagram. */
	private int viewType = 0;
	
	/** The FileChooser object. */
	private JFileChooser fc;
	
	/** The selected root folder for the diagram. */
	private String rootPath;
	
	/** The diagram object. */
	private Diagram diagram;
	
	/** The file structure of the selected root folder. */
	private FileStructure fileStructure;
	
	/**
	 * Lets the user select a folder and draws the diagram for it.
	 */
	private void getFiles(){
		
		// Only folders can be picked, since the chosen path becomes the root of the FileStructure.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
        // The dialog is modal over this frame, so the call blocks until the user approves or
        // cancels.
        int returnVal = fc.showOpenDialog(HelloWorld.this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // rootPath is kept so the inner view can name its root segment after it.
            rootPath = fc.getSelectedFile().getPath();
            System.out.println(rootPath);
            
        } 

        // A cancelled dialog leaves the current diagram and view as they are.
        if(returnVal != JFileChooser.APPROVE_OPTION){
            return;
        }

        // This is reached only after approval, so rootPath holds the folder just chosen.
        if(rootPath != null){
        	
        	// The whole tree below the chosen folder is read here, with sizes and percentages,
        	// before anything is drawn.
        	fileStructure = new FileStructure(rootPath);

            if(diagram != null){
                // The old node is taken off the layer first; otherwise the old and new rings would
                // both stay on the canvas.
                getCanvas().getLayer().removeChild(diagram.getDiagramNode());
            }

            // Mode 1 is the outer view, and 150 is the radius handed to every Segment the Diagram
            // builds.
            diagram = new Diagram(fileStructure, 150, getCanvas().getLayer(), 1); 
            diagram.draw(getCanvas().getLayer());
            
        }
        
	}
	
	/**
	 * Sets the view type of the diagram.
	 *
	 * @param i the new view type
	 */
	private void setViewType(int i){
		
		// nothing to show before a folder was selected
		if(diagram == null){
			return;
		}
		
		// The current node comes off the layer for any value of i; for values other than 1, 2 or 3
		// nothing replaces it.
		getCanvas().getLayer().removeChild(diagram.getDiagramNode());
		
		if(i == 1 || i == 2){
			// Views 1 and 2 differ only in the mode passed to Diagram; both let Diagram create its
			// own root spanning 0 to 360 degrees.
			diagram = new Diagram(fileStructure, 150, getCanvas().getLayer(), i); 
		    diagram.draw(getCanvas().getLayer());
		}
		
		if(i == 3){
			// For the inner view, a full 0 to 360 degree root segment with radius 500, named after
			// rootPath, is built here and passed in as the parent. Diagram then lays out the
			// folder's contents under it instead of creating its own root.
			Segment tmpSegment = new Segment(500, 0, 360, null, rootPath, Color.white, null, 1);
			diagram = new Diagram(fileStructure, 150, getCanvas().getLayer(), tmpSegment, i); 
		    diagram.draw(getCanvas().getLayer());
		}
	}
	
	/**
	 * Set the rectangles and some listener for the Menu.
	 */
	public void initialize(){
		
		// The chooser is created once and reused, so each dialog opens in the folder where the
		// last one was left.
		fc = new JFileChooser("C:\\");
		
		// There are four gray buttons, each 120 by 19 pixels, stacked 24 pixels apart at y 5, 29,
		// 53 and 77, with each label placed a few pixels inside its rectangle.
		final PNode node = PPath.createRectangle( 5,5,120,19); 
		node.setPaint(Color.gray);
		PText t1 = new PText( "Select a Folder ..." );
		t1.setBounds( 8,8,115, 15 );
		node.addChild(t1);
		getCanvas().getLayer().addChild(node);
		
		// The four handlers differ only in what a release does. A press turns the button orange
		// and gives it keyboard focus, so the arrow keys reach keyPressed. A release turns it gray
		// and runs the action, here the folder dialog.
		node.addInputEventListener(new PBasicInputEventHandler(){
	     	public void mousePressed( PInputEvent event ) { 
	     		event.getPickedNode().setPaint(Color.ORANGE);
	    		event.getInputManager().setKeyboardFocus( event.getPath() );
	    		event.setHandled(true);
	     	}

	     	public void mouseDragged(PInputEvent event) {
	    		PNode aNode = event.getPickedNode();
	    		// The delta is taken in the node's own coordinates, so translate moves it along
	    		// with the pointer.
	    		PDimension delta = event.getDeltaRelativeTo(aNode);
	    		aNode.translate(delta.width, delta.height);
	    		event.setHandled(true);
	     	}
	     	
	     	public void mouseReleased(PInputEvent event) {
	    		event.getPickedNode().setPaint(Color.gray);
	    		event.setHandled(true);
	    		// A release also ends a drag, so moving this button opens the dialog as well.
	    		getFiles();
	    	}
	     	
		    public void keyPressed(PInputEvent event) {
		    PNode node = event.getPickedNode();
		      switch( event.getKeyCode() ) {
		          // Each arrow key moves the focused button 10 pixels.
		          case java.awt.event.KeyEvent.VK_LEFT : node.translate(-10,0); break;
		          case java.awt.event.KeyEvent.VK_RIGHT : node.translate(10,0); break;
		          case java.awt.event.KeyEvent.VK_UP : node.translate(0,-10); break;
		          case java.awt.event.KeyEvent.VK_DOWN : node.translate(0,10); break;
		          }
		    }  
		});
		
		final PNode node2 = PPath.createRectangle( 5,29,120,19); 
		node2.setPaint(Color.gray);
		PText t2 = new PText( "Outer View" );
		t2.setBounds( 8,31,115, 15 );
		node2.addChild(t2);
		getCanvas().getLayer().addChild(node2);
		
		node2.addInputEventListener(new PBasicInputEventHandler(){
	     	public void mousePressed( PInputEvent event ) { 
	     		event.getPickedNode().setPaint(Color.ORANGE);
	    		event.getInputManager().setKeyboardFocus( event.getPath() );
	    		event.setHandled(true);  	
	    		
	     	}

	     	public void mouseDragged(PInputEvent event) {
	    		PNode aNode = event.getPickedNode();
	    		PDimension delta = event.getDeltaRelativeTo(aNode);
	    		aNode.translate(delta.width, delta.height);
	    		event.setHandled(true);
	     	}
	     	
	     	public void mouseReleased(PInputEvent event) {
	    		event.getPickedNode().setPaint(Color.gray);
	    		event.setHandled(true);
	    		// Rebuilds the diagram as the outer view.
	    		setViewType(1);
	    	}
	     	
		    public void keyPressed(PInputEvent event) {
		    PNode node = event.getPickedNode();
		      switch( event.getKeyCode() ) {
		          case java.awt.event.KeyEvent.VK_LEFT : node.translate(-10,0); break;
		          case java.awt.event.KeyEvent.VK_RIGHT : node.translate(10,0); break;
		          case java.awt.event.KeyEvent.VK_UP : node.translate(0,-10); break;
		          case java.awt.event.KeyEvent.VK_DOWN : node.translate(0,10); break;
		          }
		    }  
		});
		
		final PNode node3 = PPath.createRectangle( 5,53,120,19); 
		node3.setPaint(Color.gray);
		PText t3 = new PText( "Segment View" );
		t3.setBounds( 8,54,115, 15 );
		node3.addChild(t3);
		getCanvas().getLayer().addChild(node3);
		
		node3.addInputEventListener(new PBasicInputEventHandler(){
	     	public void mousePressed( PInputEvent event ) { 
	     		event.getPickedNode().setPaint(Color.ORANGE);
	    		event.getInputManager().setKeyboardFocus( event.getPath() );
	    		event.setHandled(true);  	
	    		
	     	}

	     	public void mouseDragged(PInputEvent event) {
	    		PNode aNode = event.getPickedNode();
	    		PDimension delta = event.getDeltaRelativeTo(aNode);
	    		aNode.translate(delta.width, delta.height);
	    		event.setHandled(true);
	     	}
	     	
	     	public void mouseReleased(PInputEvent event) {
	    		event.getPickedNode().setPaint(Color.gray);
	    		event.setHandled(true);
	    		// Rebuilds the diagram as the segment view.
	    		setViewType(2);
	    	}
	     	
		    public void keyPressed(PInputEvent event) {
		    PNode node = event.getPickedNode();
		      switch( event.getKeyCode() ) {
		          case java.awt.event.KeyEvent.VK_LEFT : node.translate(-10,0); break;
		          case java.awt.event.KeyEvent.VK_RIGHT : node.translate(10,0); break;
		          case java.awt.event.KeyEvent.VK_UP : node.translate(0,-10); break;
		          case java.awt.event.KeyEvent.VK_DOWN : node.translate(0,10); break;
		          }
		    }  
		});
		
		final PNode node4 = PPath.createRectangle( 5,77,120,19); 
		node4.setPaint(Color.gray);
		PText t4 = new PText( "Inner View" );
		t4.setBounds( 8,78,115, 15 );
		node4.addChild(t4);
		getCanvas().getLayer().addChild(node4);
		
		node4.addInputEventListener(new PBasicInputEventHandler(){
	     	public void mousePressed( PInputEvent event ) { 
	     		event.getPickedNode().setPaint(Color.ORANGE);
	    		event.getInputManager().setKeyboardFocus( event.getPath() );
	    		event.setHandled(true);  	
	    		
	     	}

	     	public void mouseDragged(PInputEvent event) {
	    		PNode aNode = event.getPickedNode();
	    		PDimension delta = event.getDeltaRelativeTo(aNode);
	    		aNode.translate(delta.width, delta.height);
	    		event.setHandled(true);
	     	}
	     	
	     	public void mouseReleased(PInputEvent event) {
	    		event.getPickedNode().setPaint(Color.gray);
	    		event.setHandled(true);
	    		// Rebuilds the diagram as the inner view with its own radius 500 root.
	    		setViewType(3);
	    	}
	     	
		    public void keyPressed(PInputEvent event) {
		    PNode node = event.getPickedNode();
		      switch( event.getKeyCode() ) {
		          case java.awt.event.KeyEvent.VK_LEFT : node.translate(-10,0); break;
		          case java.awt.event.KeyEvent.VK_RIGHT : node.translate(10,0); break;
		          case java.awt.event.KeyEvent.VK_UP : node.translate(0,-10); break;
		          case java.awt.event.KeyEvent.VK_DOWN : node.translate(0,10); break;
		          }
		    }  
		});
		    
	}
	
	/**
	 * Gives the frame room for the diagram, which is centred at (500,500).
	 *
	 * @return the frame bounds
	 */
	public Rectangle getDefaultFrameBounds(){
		// The frame opens at the top left of the screen, 1100 pixels wide and 1050 high.
		return new Rectangle(0, 0, 1100, 1050);
	}
	
	/**
	 * Main.
	 *
	 * @param arguments the arguments
	 */
	public static void main( String[] arguments ) {
		// PFrame's constructor builds the canvas and calls initialize, so nothing else is needed
		// here.
		new HelloWorld();

	}

}
