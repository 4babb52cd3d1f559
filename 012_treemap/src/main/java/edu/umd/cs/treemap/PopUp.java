package edu.umd.cs.treemap;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The glass pane of the main window. While the pop-up is enabled it shows,
 * next to the cursor, a box with the name of the node under the cursor and
 * its label, size and color attribute values.
 */
public class PopUp extends JComponent implements PopUpEventListener
{
    private ArrayList lines = new ArrayList();
    private Point location = new Point();

    public PopUp()
    {
        setOpaque(false);
    }

    /** Shows the values of the node next to the point (in this component). */
    void setNode(TreemapModel model, TreemapNode node, Point point)
    {
        lines.clear();
        lines.add(node.getName());
        addLine(model, node, model.getLabelAttribute());
        int size = model.getSizeAttribute();
        if (size >= 0)
        {
            addLine(model, node, model.getNumericalAttributeIndices()[size]);
        }
        if (model.getColorAttribute() != model.getLabelAttribute())
        {
            addLine(model, node, model.getColorAttribute());
        }
        location = point;
        repaint();
    }

    private void addLine(TreemapModel model, TreemapNode node, int index)
    {
        if (index < 0)
        {
            return;
        }
        Object value = node.getAttribute(index);
        if (value instanceof Number)
        {
            value = TreemapModel.formatDate((Number) value, value instanceof Integer,
                    model.getdateAttribute() != null && model.getdateAttribute()[index]);
        }
        lines.add(model.getAttributeName(index) + ": " + value);
    }

    public void popUpVisibilityChanged(PopUpEvent event)
    {
        if (!event.isVisible())
        {
            setVisible(false);
        }
    }

    public void paintComponent(Graphics g)
    {
        if (lines.isEmpty())
        {
            return;
        }
        FontMetrics metrics = g.getFontMetrics();
        int width = 0;
        for (int i = 0; i < lines.size(); i++)
        {
            width = Math.max(width, metrics.stringWidth((String) lines.get(i)));
        }
        width += 10;
        int height = lines.size() * metrics.getHeight() + 6;
        // keep the box inside the window
        int x = Math.min(location.x + 15, getWidth() - width - 2);
        int y = Math.min(location.y + 15, getHeight() - height - 2);
        g.setColor(new Color(255, 255, 225));
        g.fillRect(x, y, width, height);
        g.setColor(Color.black);
        g.drawRect(x, y, width, height);
        for (int i = 0; i < lines.size(); i++)
        {
            g.drawString((String) lines.get(i), x + 5, y + 3 + metrics.getAscent() + i * metrics.getHeight());
        }
    }
}
