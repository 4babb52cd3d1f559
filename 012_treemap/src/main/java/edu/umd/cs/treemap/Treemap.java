/*
 * Lays out and paints a treemap of the model's tree in a Swing panel and turns mouse input into
 * selection, highlighting and a pop-up. layoutTreemap has the model compute node sizes, then
 * layoutNode walks down from the user root to the user maximum depth, giving each node its bounds
 * and splitting the inner area among its children by slice-and-dice, strip or squarified layout.
 * paintComponent lays out again whenever the panel size differs from layoutSize, then paints the
 * nodes, then the selection outlines, then the path from the node under the cursor. The view is
 * its own click and cursor listener, so nodeClick and nodeCursor update nodeLeftClick and
 * nodeUnderCursor, which the painting and the pop-up read. Sizes must be computed before layout
 * and layout done before painting, because each step reads node values the step before it sets.
 */
package edu.umd.cs.treemap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The treemap view. It lays out the tree of the model from the user root
 * down to the user maximum depth with the model's partitioning method, each
 * node nested inside its parent by the nesting offsets, and paints the
 * nodes, their labels, the selection and the path to the node under the
 * cursor.
 */
public class Treemap extends JPanel
implements TreemapModelListener, NodeCursorListener, NodeClickListener
{
    /**
     * The constructor puts this view in both lists, so its own nodeClick and nodeCursor handle
     * clicks and cursor moves alongside any other listeners added later.
     */
    ArrayList nodeClickListeners = new ArrayList();
    ArrayList nodeCursorListeners = new ArrayList();
    /**
     * The node picked by the last plain left click; handleSingleLeftNodeClick clears the flag on
     * the previous one, so only this node carries the left-selected flag, and paintSelection
     * outlines it in red.
     */
    TreemapNode nodeLeftClick = null;

    private TreemapModel model;
    private PopUp popUp;
    /**
     * Set by nodeCursor; showPopUp and the orange path drawn in paintComponent both start from it.
     */
    private TreemapNode nodeUnderCursor = null;
    /**
     * Copied from the model here and replaced by treemapChanged(int, int); both feed the nesting
     * offsets and so the layout.
     */
    private int fontSize;
    private int borderSize;
    /** Size of the last layout; a different size asks for a new layout. */
    private Dimension layoutSize = null;

    /**
     * Compares o2 with o1, so sorting puts larger sizes first: sizes 3, 10, 5 become 10, 5, 3.
     * squarify depends on this order, since it takes the first item of a row as the largest.
     */
    private static final Comparator SIZE_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return Double.compare(((TreemapNode) o2).getSize(), ((TreemapNode) o1).getSize());
        }
    };

    public Treemap(TreemapModel model, PopUp popUp)
    {
        this.model = model;
        this.popUp = popUp;
        fontSize = model.getFontSize();
        borderSize = model.getBorderSize();
        setBackground(Color.white);
        setFocusable(true);
        setMinimumSize(new Dimension(0, 0));

        addMouseListener(new TreemapMouseReleaseListener(this));
        addMouseListener(new TreemapMouseExitListener(this));
        addMouseMotionListener(new TreemapMouseMoveListener(this));
        addKeyListener(new TreemapKeyListener(this));
        // The pop-up follows the mouse inside a node too.
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent event) {
                // Refreshes the pop-up on every move, not only when the cursor crosses into
                // another node, so the box follows the pointer.
                showPopUp(event.getPoint());
            }
        });
        addNodeClickListener(this);
        nodeCursorListeners.add(this);
        model.addPopUpEventListener(popUp);
        // The pop-up stays hidden until the cursor is over a node.
        popUp.setVisible(false);
        // A new panel still has size 0 x 0, so this first layout is mostly empty; paintComponent
        // lays out again once the real size differs.
        layoutTreemap();
    }

    public TreemapModel getModel()
    {
        return model;
    }

    public PopUp getPopUp()
    {
        return popUp;
    }

    public TreemapNode getNodeLeftClick()
    {
        return nodeLeftClick;
    }

    public TreemapNode getNodeUnderCursor()
    {
        return nodeUnderCursor;
    }

    public void addNodeClickListener(NodeClickListener listener)
    {
        nodeClickListeners.add(listener);
    }

    public int getLeftNestingOffset()
    {
        return borderSize;
    }

    /** The top offset also holds the label of the internal node. */
    public int getTopNestingOffset()
    {
        // With borderSize 4 and fontSize 12 the top offset is 18, leaving room for the name of an
        // internal node. With borderSize 0 it is 0, and paintNode then draws no labels for
        // expanded nodes.
        return (borderSize == 0) ? 0 : borderSize + fontSize + 2;
    }

    public int getRightNestingOffset()
    {
        return borderSize;
    }

    public int getBottomNestingOffset()
    {
        return borderSize;
    }

    //////////////////////////////////////////////////////////////////////////
    // LISTENERS
    //////////////////////////////////////////////////////////////////////////

    public void treemapChanged(TreemapNode node)
    {
        layoutTreemap();
        repaint();
    }

    /** Font or border size changed. */
    public void treemapChanged(int fontSize, int borderSize)
    {
        this.fontSize = fontSize;
        this.borderSize = borderSize;
        layoutTreemap();
        repaint();
    }

    public void nodeCursor(TreemapNode previousNode, TreemapNode node, Graphics graphics, Point point)
    {
        nodeUnderCursor = node;
        showPopUp(point);
        repaint();
    }

    /** A click selects the node alone; a click with Ctrl adds it to or takes it from the selection. */
    public void nodeClick(TreemapNode previousNode, TreemapNode node, MouseEvent event)
    {
        // Clicks outside any node and clicks with buttons other than the left one change nothing.
        if (node == null || !SwingUtilities.isLeftMouseButton(event))
        {
            return;
        }
        if (event.isControlDown())
        {
            node.setSelected(!node.isSelected());
            repaint();
        }
        else
        {
            handleSingleLeftNodeClick(node);
        }
    }

    /** Makes the node the clicked node and the only selected node. */
    public void handleSingleLeftNodeClick(TreemapNode node)
    {
        // Clears from the model root rather than the user root, so selections in parts of the tree
        // not shown are dropped too.
        clearSelection(model.getRoot());
        if (nodeLeftClick != null)
        {
            nodeLeftClick.setLeftselected(false);
        }
        nodeLeftClick = node;
        node.setLeftselected(true);
        node.setSelected(true);
        // Tells the model which node was clicked, so the model's highlighted ID matches the red
        // outline.
        model.setHighlightedNodeID(node.getID());
        repaint();
    }

    /** Forgets the clicked, selected and cursor nodes (the tree is being rebuilt). */
    public void resetHighlightedNodes()
    {
        if (model.getRoot() != null)
        {
            clearSelection(model.getRoot());
        }
        nodeLeftClick = null;
        nodeUnderCursor = null;
        popUp.setVisible(false);
    }

    private void clearSelection(TreemapNode node)
    {
        node.setSelected(false);
        node.setLeftselected(false);
        TreemapNode[] children = node.getChildren();
        // Leaves may have null children here, so the loop checks before reading the length.
        for (int i = 0; children != null && i < children.length; i++)
        {
            clearSelection(children[i]);
        }
    }

    /** Collects the IDs of the visible leaves below the selected nodes. */
    public void exportSelectedNodes(Vector collection)
    {
        exportSelectedNodes(model.getRoot(), collection);
    }

    private void exportSelectedNodes(TreemapNode node, Vector collection)
    {
        // Stops at the first selected node on each path and lets the model collect the leaves
        // below it, so selected descendants are not visited again.
        if (node.isSelected())
        {
            model.exportSelectedNodes(node, collection);
            return;
        }
        TreemapNode[] children = node.getChildren();
        for (int i = 0; i < children.length; i++)
        {
            exportSelectedNodes(children[i], collection);
        }
    }

    void showPopUp(Point point)
    {
        // The pop-up is hidden when there is no node under the cursor, when the model has pop-ups
        // switched off, or when this panel is not on screen.
        if (nodeUnderCursor == null || !model.getVisiblePopUp() || !isShowing())
        {
            popUp.setVisible(false);
            return;
        }
        // The pop-up is the window's glass pane, so the cursor point is moved from this panel's
        // coordinates into those of the pop-up's parent; for example, a panel placed 40 pixels
        // below the window top turns y 10 into about y 50.
        Point location = (popUp.getParent() == null) ? point
                : SwingUtilities.convertPoint(this, point, popUp.getParent());
        popUp.setNode(model, nodeUnderCursor, location);
        popUp.setVisible(true);
    }

    //////////////////////////////////////////////////////////////////////////
    // LAYOUT
    //////////////////////////////////////////////////////////////////////////

    /** Recomputes the sizes and the bounds of the nodes from the user root down. */
    void layoutTreemap()
    {
        // Recorded so paintComponent can tell when the panel has been resized.
        layoutSize = getSize();
        // The partitions divide space by getSize, so sizes are computed before any bounds.
        model.calculateSizes();
        TreemapNode userRoot = model.getUserRoot();
        layoutNode(userRoot, new Rectangle(0, 0, layoutSize.width, layoutSize.height),
                model.getUserMaximumDepth());
    }

    private void layoutNode(TreemapNode node, Rectangle bounds, int maximumDepth)
    {
        node.setBounds(bounds);
        // The label strip is the top of the node, as tall as the top nesting offset but never
        // taller than the node.
        node.setLabelBounds(new Rectangle(bounds.x, bounds.y, bounds.width,
                Math.min(bounds.height, getTopNestingOffset())));
        TreemapNode[] children = node.getChildren();
        // Leaves and nodes at the depth limit keep their own bounds only; their children are not
        // laid out.
        if (children.length == 0 || node.getDepth() >= maximumDepth)
        {
            return;
        }
        ArrayList shown = new ArrayList();
        for (int i = 0; i < children.length; i++)
        {
            // Hidden and zero-sized children take no space; detaching their bounds keeps old
            // rectangles from being painted, and excluding them keeps the size sum positive
            // whenever any child is shown.
            if (children[i].isVisible() && children[i].getSize() > 0)
            {
                shown.add(children[i]);
            }
            else
            {
                children[i].subtreeDetachBounds();
            }
        }
        // Inner area after the nesting offsets: bounds 100 x 80 with border 4 and font 12 give x +
        // 4, y + 18, width 92, height 58.
        double x = bounds.x + getLeftNestingOffset();
        double y = bounds.y + getTopNestingOffset();
        double w = bounds.width - getLeftNestingOffset() - getRightNestingOffset();
        double h = bounds.height - getTopNestingOffset() - getBottomNestingOffset();
        // A node smaller than its offsets gets an empty inner area rather than a negative one.
        if (w < 0) { w = 0; }
        if (h < 0) { h = 0; }
        TreemapNode[] items = (TreemapNode[]) shown.toArray(new TreemapNode[shown.size()]);
        double[][] rects = new double[items.length][];

        switch (model.getPartitioningMethod())
        {
        case TreemapModel.SLICE_AND_DICE:
            // The slicing direction alternates with depth, and the flip setting swaps it; depth 0
            // without flip slices across the width.
            sliceAndDice(items, rects, x, y, w, h,
                    (node.getDepth() % 2 == 0) != model.getFlipSliceAndDice());
            break;
        case TreemapModel.SQUARIFIED_STRIP:
            strip(items, rects, x, y, w, h);
            break;
        default:
            // Squarified is the default for any other method value and needs the items sorted
            // largest first.
            Arrays.sort(items, SIZE_COMPARATOR);
            squarify(items, rects, x, y, w, h);
        }
        for (int i = 0; i < items.length; i++)
        {
            // The corners are rounded, not the widths, so neighbours share edges with no gaps:
            // spans 0 to 33.4 and 33.4 to 66.8 round to 0 to 33 and 33 to 67.
            int x0 = (int) Math.round(rects[i][0]);
            int y0 = (int) Math.round(rects[i][1]);
            int x1 = (int) Math.round(rects[i][0] + rects[i][2]);
            int y1 = (int) Math.round(rects[i][1] + rects[i][3]);
            layoutNode(items[i], new Rectangle(x0, y0, x1 - x0, y1 - y0), maximumDepth);
        }
    }

    private static double total(TreemapNode[] items, int from, int to)
    {
        double sum = 0;
        for (int i = from; i < to; i++)
        {
            sum += items[i].getSize();
        }
        return sum;
    }

    /** Slices the rectangle across its width (horizontal) or its height. */
    static void sliceAndDice(TreemapNode[] items, double[][] rects, double x, double y,
                             double w, double h, boolean horizontal)
    {
        double sum = total(items, 0, items.length);
        for (int i = 0; i < items.length; i++)
        {
            // Each item gets its share of the sum: sizes 2 and 6 across a width of 80 get widths
            // 20 and 60.
            double part = items[i].getSize() / sum;
            if (horizontal)
            {
                rects[i] = new double[] {x, y, w * part, h};
                x += w * part;
            }
            else
            {
                rects[i] = new double[] {x, y, w, h * part};
                y += h * part;
            }
        }
    }

    /**
     * Squarified layout: the items, largest first, go in rows along the
     * shorter side while the worst aspect ratio of the row improves.
     */
    static void squarify(TreemapNode[] items, double[][] rects, double x, double y, double w, double h)
    {
        // The scale turns sizes into areas so that all areas add up to w * h.
        double scale = (w * h) / total(items, 0, items.length);
        int start = 0;
        while (start < items.length)
        {
            // Each row lies along the shorter side of the area still free.
            double side = Math.min(w, h);
            int end = start;
            double rowArea = 0;
            double best = Double.MAX_VALUE;
            while (end < items.length)
            {
                double area = rowArea + items[end].getSize() * scale;
                double largest = items[start].getSize() * scale;
                double smallest = items[end].getSize() * scale;
                // The worst aspect ratio of the row compares the first, largest item and the item
                // just added, the smallest. For a 6 x 4 area and areas 6, 6, 4, side 4: one item
                // gives 2.67, two give 1.5, adding the third gives 4.
                double worst = Math.max(side * side * largest / (area * area),
                        (area * area) / (side * side * smallest));
                // The row closes as soon as another item would make its worst ratio worse; since
                // best starts at MAX_VALUE, the first item normally goes in. In the example the
                // row keeps areas 6 and 6.
                if (worst > best)
                {
                    break;
                }
                best = worst;
                rowArea = area;
                end++;
            }
            if (w >= h)
            {
                // A wider area gets a column on its left: thickness 12 / 4 = 3, and each item is 6
                // / 3 = 2 tall, giving (0, 0, 3, 2) and (0, 2, 3, 2); the free area then shrinks
                // to x 3, width 3.
                double thickness = (h > 0) ? rowArea / h : 0;
                double cy = y;
                for (int i = start; i < end; i++)
                {
                    double len = (thickness > 0) ? items[i].getSize() * scale / thickness : 0;
                    rects[i] = new double[] {x, cy, thickness, len};
                    cy += len;
                }
                x += thickness;
                w -= thickness;
            }
            else
            {
                double thickness = (w > 0) ? rowArea / w : 0;
                double cx = x;
                for (int i = start; i < end; i++)
                {
                    double len = (thickness > 0) ? items[i].getSize() * scale / thickness : 0;
                    rects[i] = new double[] {cx, y, len, thickness};
                    cx += len;
                }
                y += thickness;
                h -= thickness;
            }
            start = end;
        }
    }

    /**
     * Strip layout: the items keep their order and fill horizontal strips
     * from the top while the average aspect ratio of the strip improves.
     */
    static void strip(TreemapNode[] items, double[][] rects, double x, double y, double w, double h)
    {
        double scale = (w * h) / total(items, 0, items.length);
        int start = 0;
        while (start < items.length)
        {
            // Each strip begins with one item and takes the next one only while the average ratio
            // does not grow; items keep their given order.
            int end = start + 1;
            double best = averageRatio(items, start, end, scale, w);
            while (end < items.length)
            {
                double ratio = averageRatio(items, start, end + 1, scale, w);
                if (ratio > best)
                {
                    break;
                }
                best = ratio;
                end++;
            }
            // Strip height is the strip's area over the full width, and each item's width is its
            // area over that height.
            double height = (w > 0) ? total(items, start, end) * scale / w : 0;
            double cx = x;
            for (int i = start; i < end; i++)
            {
                double len = (height > 0) ? items[i].getSize() * scale / height : 0;
                rects[i] = new double[] {cx, y, len, height};
                cx += len;
            }
            y += height;
            start = end;
        }
    }

    private static double averageRatio(TreemapNode[] items, int from, int to, double scale, double w)
    {
        // For width 4, one item of area 4 gives height 1, width 4 and ratio 4; two items of area 4
        // give height 2, widths 2 and ratio 1, so the strip takes the second item.
        double height = total(items, from, to) * scale / w;
        double sum = 0;
        for (int i = from; i < to; i++)
        {
            double len = items[i].getSize() * scale / height;
            sum += Math.max(len / height, height / len);
        }
        return sum / (to - from);
    }

    //////////////////////////////////////////////////////////////////////////
    // PAINTING
    //////////////////////////////////////////////////////////////////////////

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Lays out again after a resize, so bounds always match the current panel size.
        if (!getSize().equals(layoutSize))
        {
            layoutTreemap();
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
        paintNode(g2, model.getUserRoot(), model.getUserMaximumDepth());

        // selection, then the path from the node under the cursor up to the user root
        g2.setStroke(new BasicStroke(2));
        paintSelection(g2, model.getUserRoot(), model.getUserMaximumDepth());
        // The program's highlight color is used when set; otherwise orange.
        Color highlight = (TreemapModel.treemapProgram != null
                && TreemapModel.treemapProgram.highlightColor != null)
                ? TreemapModel.treemapProgram.highlightColor : Color.orange;
        g2.setColor(highlight);
        // Outlines the node under the cursor and each ancestor up to the user root; the loop stops
        // there, so nodes above the shown root are not drawn.
        for (TreemapNode node = nodeUnderCursor; node != null; node = node.getParent())
        {
            Rectangle r = node.getBounds();
            if (r != null)
            {
                g2.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            }
            if (node == model.getUserRoot())
            {
                break;
            }
        }
    }

    private void paintNode(Graphics2D g, TreemapNode node, int maximumDepth)
    {
        Rectangle r = node.getBounds();
        // Hidden, empty and degenerate nodes are skipped along with their subtrees.
        if (!node.isVisible() || node.getSize() <= 0 || r == null || r.width <= 0 || r.height <= 0)
        {
            return;
        }
        // An expanded node is painted over by its children, leaving only its border and label
        // strip visible; a collapsed internal node shows its name in the middle.
        boolean expanded = node.isInternal() && node.getDepth() < maximumDepth;
        Color color = node.isLeaf() ? node.getColor() : model.getAggregateColor(node);
        if (color == null)
        {
            color = Color.white;
        }
        // Leaves that fail the filter, and internal nodes for which getAllFilters is false, take
        // the half color from the model.
        if ((node.isLeaf() && !node.isFilterPassing()) || (node.isInternal() && !node.getAllFilters()))
        {
            color = model.setHalfColor(color);
        }
        g.setColor(color);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.black);
        // Width and height minus one keep the border inside the node's rectangle.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

        if (expanded)
        {
            if (getTopNestingOffset() > 0)
            {
                drawLabel(g, node.getName(), node.getLabelBounds(), color, false);
            }
            TreemapNode[] children = node.getChildren();
            for (int i = 0; i < children.length; i++)
            {
                paintNode(g, children[i], maximumDepth);
            }
        }
        else if (node.isInternal())
        {
            drawLabel(g, node.getName(), r, color, true);
        }
        else if (!model.getLeafLabel())
        {
            // A leaf gets the label-attribute text only when getLeafLabel returns false.
            drawLabel(g, labelOf(node), r, color, true);
        }
    }

    /** The text the label attribute gives a leaf, or null for no label. */
    String labelOf(TreemapNode node)
    {
        int index = model.getLabelAttribute();
        // INDEX_NAME means the node name; any other negative index means no label.
        if (index == TreemapModel.INDEX_NAME)
        {
            return node.getName();
        }
        if (index < 0)
        {
            return null;
        }
        Object value = node.getAttribute(index);
        if (value instanceof Number)
        {
            return TreemapModel.formatDate((Number) value, value instanceof Integer,
                    model.getdateAttribute() != null && model.getdateAttribute()[index]);
        }
        return String.valueOf(value);
    }

    private void drawLabel(Graphics2D g, String text, Rectangle r, Color background, boolean centered)
    {
        FontMetrics metrics = g.getFontMetrics();
        // No label when there is no text, the rectangle is shorter than the font ascent, or it is
        // narrower than 8 pixels.
        if (text == null || r.height < metrics.getAscent() || r.width < 8)
        {
            return;
        }
        // Weights 3, 6 and 1 add up to 10, so 1280 is about half of the maximum 2550: gray (128,
        // 128, 128) gives exactly 1280 and takes black text, pure blue gives 255 and takes white.
        int brightness = background.getRed() * 3 + background.getGreen() * 6 + background.getBlue();
        g.setColor(brightness < 1280 ? Color.white : Color.black);
        Shape clip = g.getClip();
        // The clip keeps text off the one-pixel side borders and inside the rectangle, and the
        // saved clip is restored after drawing.
        g.clipRect(r.x + 1, r.y, r.width - 2, r.height);
        int x = r.x + 2;
        int y = r.y + metrics.getAscent() + 1;
        if (centered)
        {
            // Centered text never starts left of the left padding, even when it is wider than the
            // rectangle.
            x = Math.max(r.x + 2, r.x + (r.width - metrics.stringWidth(text)) / 2);
            y = r.y + (r.height + metrics.getAscent()) / 2 - 1;
        }
        g.drawString(text, x, y);
        g.setClip(clip);
    }

    private void paintSelection(Graphics2D g, TreemapNode node, int maximumDepth)
    {
        Rectangle r = node.getBounds();
        if (!node.isVisible() || r == null || r.width <= 0)
        {
            return;
        }
        if (node.isSelected())
        {
            // The clicked node is outlined in red and every other selected node in yellow.
            g.setColor(node == nodeLeftClick ? Color.red : Color.yellow);
            g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
        }
        // Recurses only into expanded nodes, matching what paintNode draws.
        if (node.isInternal() && node.getDepth() < maximumDepth)
        {
            TreemapNode[] children = node.getChildren();
            for (int i = 0; i < children.length; i++)
            {
                paintSelection(g, children[i], maximumDepth);
            }
        }
    }
}
