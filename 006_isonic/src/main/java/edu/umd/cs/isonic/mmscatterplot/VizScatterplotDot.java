/*
 * Draws one scatterplot point as a Piccolo node filled with a single color, which is blue unless
 * the constructor or setPaint supplies another.
 */
package edu.umd.cs.isonic.mmscatterplot;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The dot that represents a point in a scatterplot.
 */
public class VizScatterplotDot extends PPath {
	private Color dotColor = Color.blue;
	
	public VizScatterplotDot() {
		super();
	}
	
	public VizScatterplotDot(Color paintColor) {
		super();
		this.dotColor = paintColor;
	}
	
	/**
	 * Overloads the inherited paint setter for Color arguments; the color is kept in dotColor,
	 * which paint reads, and repaint schedules a redraw with it.
	 */
	public void setPaint(Color c) {
		dotColor = c;
		repaint();
	}
	
	/**
	 * Fills the node's full bounding rectangle with dotColor, so the dot is drawn as a solid box
	 * the size of its bounds, with no outline.
	 */
	public void paint(PPaintContext aPaintContext) {
		double s = aPaintContext.getScale();
		Graphics2D g2 = aPaintContext.getGraphics();
		
		g2.setPaint(dotColor);
		g2.fill(getBoundsReference());
	}
}
