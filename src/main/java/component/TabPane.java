/*
 * Lays out a horizontal strip of tab buttons at absolute positions and tracks which one is active.
 * A mouse release inside a tab, or setActiveTab by name, goes through activateTab, which
 * re-enables the previous tab, disables the new one so it draws in the bold font, and then
 * notifies registered listeners with a TabEvent. Painting draws a two-tone line along the bottom
 * of the tabs into an offscreen image. That image is created lazily and discarded by setBounds or
 * setSize whenever the size changes.
 */
package component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TabPane extends Panel {
    /**
     * Left edge for the next added tab; starts at 1 and advances past each tab plus a 1-pixel gap.
     */
    private int offsetX = 1;
    protected Image buffer;
    /**
     * Most recently added tab; its bottom edge positions the separator lines drawn in paint.
     */
    private TabButton lastTab = null;
    private TabButton activeTab = null;
    private Vector listeners = new Vector();

    public TabPane() {
        setLayout(null);
        setBackground(Color.lightGray);
    }

    /**
     * Activates the specified TabButton
     */
    final void activateTab(TabButton activeTab) {
        // Re-enabling the previous tab switches it back to the plain font and recenters its text.
        if (this.activeTab != null) {
            this.activeTab.setEnabled(true);
        }

        this.activeTab = activeTab;
        this.activeTab.setEnabled(false);

        // Listeners are notified even when the same tab was already active.
        fireTabChanged(activeTab, activeTab.getName());
    }

    public TabButton addTab(String name) {
        TabButton tab = new TabButton(name);

        tab.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                if (event.getSource() instanceof TabButton) {
                    TabButton tb = (TabButton) event.getSource();
                    tb.setPushState(true);
                    tb.repaint();
                }
            }

            public void mouseReleased(MouseEvent event) {
                if (event.getSource() instanceof TabButton) {
                    TabButton tb = (TabButton) event.getSource();
                    tb.setPushState(false);
                    tb.repaint();

                    Rectangle rect = tb.getBounds();
                    // Event coordinates are relative to the tab, so the bounds origin is added to
                    // test them against bounds in the parent's space; releasing after dragging off
                    // the tab does not activate it.
                    if (rect.contains(event.getX() + rect.x, event.getY() + rect.y)) {
                        activateTab(tb);
                    }
                }
            }
        });

        lastTab = tab;

        super.add(tab);
        // Width follows the text's preferred width; height is fixed at 25, so with y at 2 every
        // tab bottom sits at 27.
        tab.setSize(tab.getPreferredSize().width, 25);
        tab.setLocation(offsetX, 2);
        // For example, a first tab at x 1 with width 60 moves offsetX to 62.
        offsetX += tab.getSize().width + 1;
        // Enabling applies the plain font and recenters the text for the bounds just set.
        tab.setEnabled(true);

        this.repaint();
        return tab;
    }

    public void addTabEventListener(TabEventListener tel) {
        listeners.addElement(tel);
    }

    protected void fireTabChanged(Object source, String name) {
        TabEvent event = new TabEvent(source, name);

        // Listeners are called in registration order, all receiving the same event object.
        for (int i = 0; i < listeners.size(); i++) {
            TabEventListener tel = (TabEventListener) listeners.elementAt(i);
            tel.tabChanged(event);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);

        if (buffer == null) {
            try {
                // Creation fails or yields null when the panel has no usable size yet, leaving
                // nothing to draw.
                buffer = createImage(getBounds().width, getBounds().height);
            } catch (Throwable ex) {
                buffer = null;
            }
        }

        // No offscreen buffer could be created (e.g. zero size)
        if (buffer == null) {
            return;
        }

        Color colorHigh = getBackground().brighter();
        Color colorLow = colorHigh.darker();

        Graphics buffG = buffer.getGraphics();
        Rectangle tabRect = getBounds();

        //  Clear the background
        buffG.setColor(getBackground());
        buffG.fillRect(0, 0, tabRect.width, tabRect.height);

        buffG.setColor(colorHigh);

        if (lastTab != null) {
            Rectangle r = lastTab.getBounds();
            // With a tab at y 2 and height 25, tabBottom is 27, so the highlight goes on row 25
            // and the shadow on row 26.
            int tabBottom = r.y + r.height;

            /**
             * Draws the highlight line under the tabs
             */
            buffG.drawLine(0, tabBottom - 2, tabRect.width, tabBottom - 2);

            /**
             * Draws the shadow line below it
             */
            buffG.setColor(colorLow);
            buffG.drawLine(0, tabBottom - 1, tabRect.width, tabBottom - 1);
        }

        buffG.dispose();
        g.drawImage(buffer, 0, 0, this);
    }

    public void removeTabEventListener(TabEventListener tel) {
        listeners.removeElement(tel);
    }

    public void setActiveTab(String name) {

        TabButton tb;
        // Children are searched in add order; the first tab whose name equals the argument is
        // activated, and an unmatched name changes nothing.
        Component[] comp = getComponents();

        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof TabButton) {
                tb = (TabButton) comp[i];

                if (tb.getName().equals(name)) {
                    activateTab(tb);
                    return;
                }

            }
        }
    }

    public synchronized void setBounds(int x, int y, int width, int height) {
        /**
         * When the size changes the offscreen buffer is flushed so it
         * is recreated at the new size.
         */
        if (buffer != null) {
            if (getBounds().width != width ||
                    getBounds().height != height) {
                buffer.flush();
                buffer = null;
            }
        }

        super.setBounds(x, y, width, height);
    }

    public synchronized void setSize(int width, int height) {
        /**
         * When the size changes the offscreen buffer is flushed so it
         * is recreated at the new size.
         */
        if (buffer != null) {
            if (getBounds().width != width ||
                    getBounds().height != height) {
                buffer.flush();
                buffer = null;
            }
        }

        super.setSize(width, height);
    }
}
