/*
 * Builds a labelled box node from a JDOM element. The constructor chooses the label and sizes the
 * base bounds by measuring it in a fixed font, with a margin on every side. Rendering runs the
 * superclass step first, then draws a gray outline along the base bounds and the label in black.
 */
package edu.umd.cs.tinyjazztreebrowser;

import edu.umd.cs.tinyjazz.kernel.ZNode;
import edu.umd.cs.tinyjazz.util.ZRenderContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import org.jdom.Element;

/**
 * A box labelled with the trimmed text of an XML element, or with the element's name when it
 * has no text. The base bounds start at (0, 0) and fit the label.
 */
public class TextTreeNode extends ZNode {

    public static Font staticFont = new Font("SansSerif", Font.PLAIN, 12);
    public static double staticMargin = 4;

    protected String fText;

    public TextTreeNode(Element element) {
        super();
        fText = element.getTextTrim();
        // Text made only of whitespace trims to empty, so the element name is shown instead.
        if (fText.length() == 0) {
            fText = element.getName();
        }
        setPaint(Color.white);
        // Measured with an antialiased, fractional-metrics context that is not tied to a screen,
        // so the size does not depend on the graphics later used for drawing.
        Rectangle2D textBounds = staticFont.getStringBounds(fText, new FontRenderContext(null, true, true));
        // Example: text bounds of 30.2 by 14.1 with margin 4 give ceil(38.2) = 39 by ceil(22.1) =
        // 23.
        setBaseBounds(0, 0, Math.ceil(textBounds.getWidth() + 2 * staticMargin), Math.ceil(textBounds.getHeight() + 2 * staticMargin));
    }

    public void baseRenderPreFull(ZRenderContext renderContext) {
        // Drawing after the superclass puts the outline and label on top of whatever it renders.
        super.baseRenderPreFull(renderContext);
        Graphics2D g2 = renderContext.getGraphics();
        g2.setColor(Color.gray);
        g2.setStroke(TreeNode.staticLinkStroke);
        g2.draw(getBaseBoundsReference());
        g2.setColor(Color.black);
        g2.setFont(staticFont);
        // The baseline sits one ascent below the top margin, so the top of the glyphs lines up
        // with the margin.
        float ascent = staticFont.getLineMetrics(fText, g2.getFontRenderContext()).getAscent();
        g2.drawString(fText, (float) staticMargin, (float) staticMargin + ascent);
    }
}
