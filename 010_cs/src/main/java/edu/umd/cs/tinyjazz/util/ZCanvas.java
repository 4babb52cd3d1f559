package edu.umd.cs.tinyjazz.util;

import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.kernel.ZRootNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * A Swing component that shows a root node through a view transform (global to pixel
 * coordinates). Mouse and key events are turned into ZInputEvents for the root's dispatch
 * manager; the canvas is validated after each one.
 */
public class ZCanvas extends JComponent {

    /**
     * Scratch rectangle for damage; ZNode fills it and hands it up the parent chain.
     */
    public static ZBounds PAINT_DAMAGE_RECT = new ZBounds();

    protected ZRootNode fRoot;
    protected AffineTransform fViewTransform = new AffineTransform();

    public ZCanvas() {
        fRoot = new ZRootNode(this);
        setBackground(Color.white);
        setOpaque(true);
        setFocusable(true);
        MouseInputAdapter mouse = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                dispatchToRoot(e);
            }
            public void mouseReleased(MouseEvent e) {dispatchToRoot(e);}
            public void mouseClicked(MouseEvent e) {dispatchToRoot(e);}
            public void mouseDragged(MouseEvent e) {dispatchToRoot(e);}
            public void mouseMoved(MouseEvent e) {dispatchToRoot(e);}
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {dispatchToRoot(e);}
            public void keyReleased(KeyEvent e) {dispatchToRoot(e);}
            public void keyTyped(KeyEvent e) {dispatchToRoot(e);}
        });
    }

    public ZRootNode getRoot() {
        return fRoot;
    }

    public AffineTransform getViewTransform() {
        return new AffineTransform(fViewTransform);
    }

    public void setViewTransform(AffineTransform transform) {
        fViewTransform.setTransform(transform);
        repaint();
    }

    /**
     * The part of the global coordinates that the canvas shows.
     */
    public ZBounds getViewBounds() {
        ZBounds result = new ZBounds();
        try {
            Rectangle2D r = fViewTransform.createInverse().createTransformedShape(
                    new Rectangle2D.Double(0,0,getWidth(),getHeight())).getBounds2D();
            result.setRect(r);
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Brings the full bounds up to date and repaints what became invalid.
     */
    public void validateCanvas() {
        fRoot.validateLayout();
        fRoot.validatePaint();
    }

    /**
     * Repaints the pixels under a rectangle given in global coordinates.
     */
    public void repaintGlobalBounds(Rectangle2D globalBounds) {
        Rectangle2D r = fViewTransform.createTransformedShape(globalBounds).getBounds2D();
        // Strokes reach a few pixels past the bounds.
        repaint((int) Math.floor(r.getX()) - 3,(int) Math.floor(r.getY()) - 3,
                (int) Math.ceil(r.getWidth()) + 6,(int) Math.ceil(r.getHeight()) + 6);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(getBackground());
        g2.fillRect(0,0,getWidth(),getHeight());
        g2.transform(fViewTransform);
        ZRenderContext context = new ZRenderContext(g2);
        context.setHighQuality();
        fRoot.fullRender(context);
        g2.dispose();
    }

    protected void dispatchToRoot(InputEvent e) {
        ZNode picked = null;
        if (e instanceof MouseEvent) {
            MouseEvent m = (MouseEvent) e;
            try {
                Point2D p = fViewTransform.inverseTransform(new Point2D.Double(m.getX(),m.getY()),null);
                picked = fRoot.fullPick(p);
            } catch (NoninvertibleTransformException ex) {
                ex.printStackTrace();
            }
            if (picked == fRoot) picked = null;
        }
        fRoot.getDispatchManager().dispatch(new ZInputEvent(e,this,picked));
        validateCanvas();
    }
}
