import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.geom.Rectangle2D;

import junit.framework.TestCase;

/**
 * <b>AffineTransformTests</b> provides tests to assess conformance of the
 * implementation of AffineTransform.
 */
public class AffineTransformTest extends TestCase {

	/**
	 * Constructs an instance of AffineTransformTests
	 * @param aName name of the test
	 */
	public AffineTransformTest(String aName) {
		super(aName);
	}
	
	/**
	 * Tests rotation.
	 */
	public void testRotation() {
		PAffineTransform at = new PAffineTransform();
		
		at.rotate(Math.toRadians(45));
		// The tolerance is needed because converting 45 degrees to radians and back through the
		// matrix is not exact in floating point.
		assertEquals(at.getRotation(),Math.toRadians(45),1e-9);
		
		// setRotation replaces the 45 degree rotation rather than adding to it, so the expected
		// value is 90 and not 135.
		at.setRotation(Math.toRadians(90));
		assertEquals(at.getRotation(),Math.toRadians(90),1e-9);
	}
	
	/**
	 * Tests scaling.
	 */
	public void testScale() {
		PAffineTransform at = new PAffineTransform();
		
		// The point passed here is the fixed point of the scaling; the test checks only the
		// resulting scale factor, not where the origin ends up.
		at.scaleAboutPoint(0.45,0,1);
		assertEquals(at.getScale(),0.45,1e-9);
		
		// setScale replaces the previous factor, so 0.11 is expected, not 0.45 times 0.11.
		at.setScale(0.11);
		assertEquals(at.getScale(),0.11,1e-9);
	}

	/**
	 * Tests transforms of Rectangles to their supplied reference 
	 * frame position and dimensions. This tests also the inverse
	 * transform of this transform.
	 */
	public void testTransformRect() {
		PBounds w1 = new PBounds(0.0,0.0,100.0,80.0);
		PBounds w2 = new PBounds(100.0,100.0,100.0,80.0);
		PAffineTransform at = new PAffineTransform();
		at.scale(0.5,0.5);
		// The translation is applied after the scale in the matrix, so it is itself scaled: w1 at
		// (0,0) maps to (50,25), and w2 at (100,100) maps to (100,75).
		at.translate(100,50);
		
		at.transform(w1,w1);
		at.transform(w2,w2);
		
		// test rectangle
		PBounds wFail = new PBounds();
		PBounds w = new PBounds(0.0,0.0,100.0,100.0);
		// An empty source rectangle must give an empty result, whatever the transform.
		Rectangle2D rFail = at.transform(wFail,w);
		assertTrue(rFail.isEmpty());
		
		// test transformed values
		assertEquals(w1.getX(),50.0,1e-9);
		assertEquals(w1.getY(),25.0,1e-9);
		assertEquals(w1.getWidth(),50.0,1e-9);
		assertEquals(w1.getHeight(),40.0,1e-9);
		assertEquals(w2.getX(),100.0,1e-9);
		assertEquals(w2.getY(),75.0,1e-9);
		assertEquals(w2.getWidth(),50.0,1e-9);
		assertEquals(w2.getHeight(),40.0,1e-9);

		// Transforming the results back must give the original bounds, so the transform has to be
		// invertible.
		at.inverseTransform(w1,w1);
		at.inverseTransform(w2,w2);
		
		// test inverse transformed values
		assertEquals(w1.getX(),0.0,1e-9);
		assertEquals(w1.getY(),0.0,1e-9);
		assertEquals(w1.getWidth(),100.0,1e-9);
		assertEquals(w1.getHeight(),80.0,1e-9);
		assertEquals(w2.getX(),100.0,1e-9);
		assertEquals(w2.getY(),100.0,1e-9);
		assertEquals(w2.getWidth(),100.0,1e-9);
		assertEquals(w2.getHeight(),80.0,1e-9);
	}
}
