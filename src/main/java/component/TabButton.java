package component;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * A single tab drawn by hand on a Canvas. The tab that is disabled is the active one and is drawn
 * in the bold font.
 */
public class TabButton extends Canvas {
    protected int tab_y;
    protected String name;
    protected int x_offset;
    protected int y_offset;
    protected Font active;
    protected Font inactive;
    protected int tab_x;
    protected int tab_width;
    protected int tab_height;
    protected Image img;
    protected boolean pushState;

    public TabButton(String name) {
        setBackground(Color.lightGray);
        // -1 means the text position is not yet known, so paint calls centerText before it draws.
        x_offset = -1;
        y_offset = -1;

        // Both fonts use the same size and differ only in weight. Bold text is wider, so the text
        // is re-centred whenever the font changes.
        int font_size = getFontSize();
        active = new Font(getFontName(), Font.BOLD, font_size);
        inactive = new Font(getFontName(), Font.PLAIN, font_size);
        setFont(inactive);

        // Save the name assigned to the button
        this.name = name;
    }

    /**
     * Sets the coordinates of the text of the button so the text will
     * be centered relative to the bounds of the button.
     */
    protected void centerText() {
        // Get the bounds of the button
        Rectangle r = getBounds();

        // Get the width of the text
        FontMetrics f = getFontMetrics(getFont());
        int text_width = f.stringWidth(name);
        int text_height = f.getMaxAscent();

        /**
         * Get the center of the space (height)
         */
        y_offset = (r.height - text_height);
        // drawString takes the baseline, so the ascent is added back. For example, height 25 and
        // ascent 10 give (25 - 10) / 2 + 10 = 17.
        y_offset = (y_offset / 2) + text_height;

        /**
         * Get the center of the space (width)
         */
        x_offset = (r.width - text_width);
        // For example, width 60 and text 40 give 10. Text wider than the button gives a negative
        // offset, and both ends are cut off.
        x_offset = (x_offset / 2);
    }

    /**
     * Returns the name of the font used by the buttons
     */
    public static String getFontName() {
        return "Dialog";
    }

    /**
     * Returns the size of the font used by the buttons
     */
    public static int getFontSize() {
        int sizeFont = 12;

        // The size is 12, or 10 on Windows unless java.version is exactly "1.1.4".
        if (System.getProperty("os.name").startsWith("Windows") &&
                !System.getProperty("java.version").equals("1.1.4"))
            sizeFont = 10;

        return sizeFont;
    }

    /**
     * Returns the name of the tab
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the preferred size of this button based on the text
     * or image
     */
    public Dimension getPreferredSize() {
        try {
            if (img != null) {
                // This adds a 2-pixel margin on each side, matching drawImage at (2, 2). While the
                // size is unknown, getWidth and getHeight return -1, giving 3.
                return new Dimension(img.getWidth(this) + 4,
                        img.getHeight(this) + 4);
            } else if (name != null) {
                FontMetrics fm = getFontMetrics(getFont());
                int text_width = fm.stringWidth(name);
                int text_height = fm.getMaxAscent();

                // For example, text 40 and max advance 12 give 40 + 4 + 24 = 68.
                text_width += 4 + (2 * fm.getMaxAdvance());
                text_height += 4 + fm.getMaxDescent();

                return new Dimension(text_width, text_height);
            } else {
                return new Dimension(20, 20);
            }
        } catch (Exception exc) {
            // Any failure while measuring falls back to the same 20 by 20 as a tab with no name.
            return new Dimension(20, 20);
        }
    }

    /**
     * Paints the contents of the button
     */
    public void paint(Graphics g) {

        g.setColor(getBackground());
        g.fillRect(0, 0, getBounds().width, getBounds().height);

        if (img != null) {
            g.drawImage(img, 2, 2, null);
        } else if (name != null) {
            // The offsets are computed here when setBounds has not run yet.
            if (x_offset == -1 || y_offset == -1)
                centerText();

            g.setColor(getForeground());
            g.setFont(getFont());

            // Draw the string
            g.drawString(name, x_offset, y_offset);
        }

        if (pushState) {
            paintBorderIn(g);
        } else {
            paintBorderOut(g);
        }
    }

    /**
     * Paints the border when the component is in the depressed state
     */
    public void paintBorderIn(Graphics g) {
        Rectangle r = getBounds();
        Color colorHigh = getBackground().brighter();
        Color colorMed = colorHigh.darker();
        Color colorLow = colorMed.darker();
        g.setColor(colorLow.darker());

        g.drawLine(0, 0, r.width - 1, 0);
        g.drawLine(0, 0, 0, r.height - 1);

        g.setColor(colorLow);
        g.drawLine(1, 1, r.width - 2, 1);
        g.drawLine(1, 1, 1, r.height - 2);

        g.setColor(colorMed);
        g.drawLine(r.width - 2, 1, r.width - 2, r.height - 2);

        g.setColor(colorHigh);
        g.drawLine(r.width - 1, 1, r.width - 1, r.height - 1);
    }

    /**
     * Paints the border when the component is in the released state
     */
    public void paintBorderOut(Graphics g) {
        Rectangle r = getBounds();

        Color colorHigh = getBackground().brighter();
        Color colorMed = colorHigh.darker();
        Color colorLow = colorMed.darker();
        Color colorDarkest = colorLow.darker();

        //  Draw the right border in the darker shades
        g.setColor(colorLow);

        g.drawLine(r.width - 2, 1, r.width - 2, r.height - 2);

        g.setColor(colorDarkest);

        g.drawLine(r.width - 1, 1, r.width - 1, r.height - 2);

        //  Draw the top and left borders in the lighter shades
        g.setColor(colorMed);

        g.drawLine(1, 1, r.width - 2, 1);
        g.drawLine(1, 1, 1, r.height - 2);
        // An inactive tab draws two bottom lines at the same height and shades as the line TabPane
        // draws under the tabs. The active tab leaves them out, so it looks open toward the
        // content.
        if (isEnabled())
            g.drawLine(0, r.height - 1, r.width, r.height - 1);

        g.setColor(colorHigh);

        g.drawLine(1, 0, r.width - 2, 0);
        g.drawLine(0, 1, 0, r.height - 2);
        if (isEnabled())
            g.drawLine(0, r.height - 2, r.width, r.height - 2);
    }

    /**
     * Sets the bounds of the button
     */
    public void setBounds(int x, int y, int width, int height) {
        // AWT sends setSize and setLocation through setBounds, so the text is re-centred after any
        // resize.
        super.setBounds(x, y, width, height);

        tab_x = x;
        tab_y = y;
        tab_width = width;
        tab_height = height;

        centerText();
    }

    /**
     * Sets the enabled state of the button.  A disabled button is the
     * active tab and is drawn in the bold font.
     */
    public void setEnabled(boolean enabled) {
        // The font changes first, so centerText measures the new weight before the repaint.
        if (enabled) {
            setFont(inactive);
        } else {
            setFont(active);
        }

        centerText();
        repaint();

        super.setEnabled(enabled);
    }

    /**
     * Sets whether the button is drawn in the pressed state
     */
    public void setPushState(boolean state) {
        // This does not repaint; the caller does.
        pushState = state;
    }
}
