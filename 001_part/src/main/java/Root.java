/*
 * Holds a centre point and a radius and builds a full circle Area from them.
 */
import java.awt.geom.Arc2D;
import java.awt.geom.Area;

public class Root {
  
  private int centerX = 300;
  private int centerY = 300;
  private int radius = 50;
  private Area rootArc;
  
  public Root(int radius){
    this.radius = radius;
    
    
    
  }
  
  public void setCenter(int x, int y){
    this.centerX = x;
    this.centerY = y;
  }
  
  public int getCenterX(int x){
    return this.centerX;
  }
  
  public int getCenterY(int y){
    return this.centerY;
  }
  
  public void createRoot(int radius){
    this.radius = radius;
    
    // The bounding box is radius wide and shifted back by half of that, so a centre of 300,300
    // with radius 50 spans 275 to 325.
    int x = this.centerX - radius / 2;
    int y = this.centerY - radius / 2;
    
    Arc2D arc1 = new Arc2D.Double(x, y, radius, radius, 0, 360, Arc2D.PIE);
    this.rootArc = new Area(arc1);
  }
  

}
