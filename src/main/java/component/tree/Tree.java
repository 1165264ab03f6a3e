package component.tree;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The model tree drawn by hand on a Canvas: one row a visible node, indented by depth, with a
 * +/- box for a node that has children, its image and its label.
 */
public class Tree extends Canvas {
    protected static final int ROW = 18;
    protected static final int INDENT = 16;
    protected static final int BOX = 9;
    protected static final int ICON = 16;

    // null when the model text could not be read; then, or when the model has no root, the tree
    // draws nothing and ignores input.
    TreeModel model;
    protected Applet applet;
    protected TreeNode selected;
    /**
     * Pixels scrolled off above: row 0 is painted at y = -top, and select keeps the selected row
     * inside the height.
     */
    protected int top;

    public Tree(String model, URL baseURL) {
        setBackground(Color.white);
        if (model != null)
            this.model = new TreeModel(model, baseURL);

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                // Hits are judged against the bounds that the last paint stored on each node.
                TreeNode node = nodeAt(event.getPoint());
                if (node == null)
                    return;

                // The box is the first BOX pixels of the node's bounds.
                if (event.getX() < node.getBounds().x + BOX && node.getChildIds() != null) {
                    expand(node, node.isCollapsed());
                } else {
                    requestFocus();
                    select(node);
                    followReferences(node);
                }
            }
        });

        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (Tree.this.model == null || Tree.this.model.getRootNode() == null)
                    return;

                switch (event.getKeyCode()) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                    // With no selection the walk starts at the root, so DOWN reaches the first
                    // drawn node. If no drawn node lies that way, the selection stays.
                    TreeNode node = selected != null ? selected : Tree.this.model.getRootNode();
                    // Nodes without a label are not drawn, so they are stepped over.
                    do {
                        node = event.getKeyCode() == KeyEvent.VK_DOWN ? node.nextNode() : node.prevNode();
                    } while (node != null && !node.isVisible());
                    if (node != null)
                        select(node);
                    break;
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_LEFT:
                    if (selected != null)
                        expand(selected, event.getKeyCode() == KeyEvent.VK_RIGHT);
                    break;
                case KeyEvent.VK_ENTER:
                    if (selected != null)
                        followReferences(selected);
                    break;
                }
            }
        });
    }

    /**
     * Sets the applet whose context shows the references
     */
    public void setApplet(Applet applet) {
        this.applet = applet;
    }

    /**
     * Returns the number of drawn ancestors of the node
     */
    protected int depth(TreeNode node) {
        // Only drawn ancestors count, so the unlabelled root adds no indent and its children start
        // at x = 2.
        int depth = 0;
        for (TreeNode parent = node.getParent(); parent != null; parent = parent.getParent())
            if (parent.isVisible())
                depth++;
        return depth;
    }

    /**
     * Expands or collapses the node; its children are loaded the first time it is expanded.
     */
    protected void expand(TreeNode node, boolean expand) {
        if (expand)
            model.fillNode(node);
        node.setCollapsed(!expand);
        repaint();
    }

    /**
     * Shows each reference, "url" or "url|frame", relative to the applet's document base.
     */
    protected void followReferences(TreeNode node) {
        String[] refs = node.getReferences();
        for (int i = 0; i < refs.length; i++) {
            // Splits at the first bar: "x|imageFrame" shows the base plus x in the frame named
            // imageFrame. A malformed reference is printed, and the remaining references are still
            // shown.
            int bar = refs[i].indexOf('|');
            try {
                URL url = new URL(applet.getDocumentBase(), bar < 0 ? refs[i] : refs[i].substring(0, bar));
                if (bar < 0)
                    applet.getAppletContext().showDocument(url);
                else
                    applet.getAppletContext().showDocument(url, refs[i].substring(bar + 1));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the drawn node whose bounds hold the point, or null
     */
    protected TreeNode nodeAt(Point p) {
        if (model == null)
            return null;
        for (TreeNode node = model.getRootNode(); node != null; node = node.nextNode())
            if (node.isVisible() && node.getBounds().contains(p))
                return node;
        return null;
    }

    /**
     * Paints the drawn nodes in nextNode order and keeps their bounds on them
     */
    public void paint(Graphics g) {
        if (model == null)
            return;

        FontMetrics fm = g.getFontMetrics();
        int y = -top;
        for (TreeNode node = model.getRootNode(); node != null; node = node.nextNode()) {
            if (!node.isVisible())
                continue;

            // Indent follows the drawn depth: depth 1 gives x = 2 + 16 = 18.
            int x = 2 + depth(node) * INDENT;
            int middle = y + ROW / 2;
            if (node.getChildIds() != null) {
                g.setColor(Color.gray);
                g.drawRect(x, middle - BOX / 2, BOX - 1, BOX - 1);
                g.setColor(Color.black);
                g.drawLine(x + 2, middle, x + BOX - 3, middle);
                // The horizontal bar is always drawn. The vertical one is drawn only while
                // collapsed, turning - into +.
                if (node.isCollapsed())
                    g.drawLine(x + BOX / 2, middle - BOX / 2 + 2, x + BOX / 2, middle + BOX / 2 - 2);
            }

            int labelX = x + BOX + 3;
            Image img = node.getImage();
            if (img != null) {
                g.drawImage(img, labelX, middle - ICON / 2, ICON, ICON, this);
                labelX += ICON + 3;
            }

            int labelWidth = fm.stringWidth(node.getLabel()) + 4;
            if (node.isSelected()) {
                g.setColor(new Color(0, 0, 128));
                g.fillRect(labelX, y + 1, labelWidth, ROW - 2);
                g.setColor(Color.white);
            } else {
                g.setColor(Color.black);
            }
            g.drawString(node.getLabel(), labelX + 2, middle + (fm.getAscent() - fm.getDescent()) / 2);

            // Bounds run from the box to the end of the label's highlight, one ROW high.
            // mousePressed treats their first BOX pixels as the box.
            node.setBounds(new Rectangle(x, y, labelX + labelWidth - x, ROW));
            y += ROW;
        }
    }

    /**
     * Selects the node instead of the previous one and scrolls it into sight
     */
    protected void select(TreeNode node) {
        if (selected != null)
            selected.setSelected(false);
        selected = node;
        node.setSelected(true);

        // Row position before scrolling, counting drawn rows only.
        int y = 0;
        for (TreeNode n = model.getRootNode(); n != null && n != node; n = n.nextNode())
            if (n.isVisible())
                y += ROW;
        // Scrolls just enough: a row above goes to the top edge, a row below to the bottom edge.
        // With a height of 300, row 19 at y = 342 gives top = 342 + 18 - 300 = 60.
        if (y < top)
            top = y;
        else if (y + ROW > top + getSize().height)
            top = y + ROW - getSize().height;

        repaint();
    }
}
