/*
 * Drives Tree as a user would: each test paints it onto an image so that presses land on freshly
 * drawn bounds, and calls its key listener directly, then checks selection, expansion and
 * scrolling. Each test builds a fresh 200 by 300 Tree over a model string, and the pixel
 * arithmetic follows Tree's ROW, BOX and INDENT. The last test parses a TreeModel string on its
 * own and checks the parsing rules.
 */
package component.tree;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import org.junit.Test;

public class TreeTest {
    /**
     * The unlabelled ROOT has children P and Q, and P lists A, B and GONE; GONE has no entry, and
     * the assertions expect only a and b as P's children.
     */
    private static final String MODEL = "ROOT>CHILDS=P:Q;P>NAME=p,CHILDS=A:B:GONE;A>NAME=a;B>NAME=b;Q>NAME=q;";

    private static Tree tree(String model) throws Exception {
        Tree tree = new Tree(model, new File(".").toURI().toURL());
        // The height of 300 is what select compares against when it scrolls.
        tree.setSize(200, 300);
        return tree;
    }

    // Paints, as the drawn bounds are what clicks are tested against, then presses the mouse.
    private static void press(Tree tree, int x, int y) {
        tree.paint(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static void key(Component c, int code) {
        // Without the focus, which a window manager gives, the key goes straight to the listener.
        c.getKeyListeners()[0].keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Concatenates the labels of a node's direct children by following getChild and then
     * getSibling; a node with no children gives "".
     */
    private static String labels(TreeNode node) {
        String labels = "";
        for (TreeNode child = node.getChild(); child != null; child = child.getSibling())
            labels += child.getLabel();
        return labels;
    }

    @Test
    public void clickOnBoxExpandsLoadingChildrenOnceAndCollapses() throws Exception {
        Tree tree = tree(MODEL);
        TreeNode p = tree.model.getRootNode().getChild();

        // Because the root is not drawn, p has depth 0 and its box spans x 2 to 10, so x = 9/2 + 2
        // = 6 is inside the box and y = 9 is inside the first row, which belongs to p.
        press(tree, Tree.BOX / 2 + 2, Tree.ROW / 2);
        assertFalse(p.isCollapsed());
        assertEquals("ab", labels(p));
        // Once p is expanded, nextNode goes down into its first child.
        assertEquals("a", p.nextNode().getLabel());

        press(tree, Tree.BOX / 2 + 2, Tree.ROW / 2);
        assertTrue(p.isCollapsed());
        // Once p is collapsed again, nextNode steps over its children to the sibling q.
        assertEquals("q", p.nextNode().getLabel());

        press(tree, Tree.BOX / 2 + 2, Tree.ROW / 2);
        // Expanding a second time still gives just a and b, so the children are not loaded twice.
        assertEquals("ab", labels(p));
    }

    @Test
    public void clickOnLabelSelectsOnlyThatNode() throws Exception {
        Tree tree = tree(MODEL);
        TreeNode p = tree.model.getRootNode().getChild();

        // x = 20 is past the box, which ends before 11, and on p's label, which starts at 2 + 9 +
        // 3 = 14.
        press(tree, 20, Tree.ROW / 2);
        assertTrue(p.isSelected());
        // y = 27 is in the second row, which holds q because p is still collapsed.
        press(tree, 20, Tree.ROW + Tree.ROW / 2);
        assertFalse(p.isSelected());
        assertTrue(p.getSibling().isSelected());
        assertTrue(p.isCollapsed());
    }

    @Test
    public void keysMoveSelectionAndExpandAndCollapse() throws Exception {
        Tree tree = tree(MODEL);
        TreeNode p = tree.model.getRootNode().getChild();

        // With nothing selected, Down starts from the root and stops at the first drawn node, p.
        key(tree, KeyEvent.VK_DOWN);
        assertTrue(p.isSelected());
        key(tree, KeyEvent.VK_UP);
        // Up from p reaches the undrawn root, which is stepped over; nothing precedes it, so the
        // loop ends on null and p stays selected.
        assertTrue("the unlabelled root is not selected", p.isSelected());
        key(tree, KeyEvent.VK_RIGHT);
        assertFalse(p.isCollapsed());
        key(tree, KeyEvent.VK_DOWN);
        // After p is expanded, the three Downs pass a, then b, then q.
        key(tree, KeyEvent.VK_DOWN);
        key(tree, KeyEvent.VK_DOWN);
        assertEquals("q", tree.selected.getLabel());
        key(tree, KeyEvent.VK_UP);
        assertEquals("b", tree.selected.getLabel());
        assertFalse(p.isSelected());
        key(tree, KeyEvent.VK_UP);
        key(tree, KeyEvent.VK_UP);
        // The two Ups go from b to a and then to p, so Left collapses p.
        key(tree, KeyEvent.VK_LEFT);
        assertTrue(p.isCollapsed());
    }

    @Test
    public void selectionScrollsIntoSight() throws Exception {
        // Builds a root with 30 children, with ids 0 to 29 and labels n0 to n29.
        StringBuilder model = new StringBuilder("ROOT>CHILDS=0");
        for (int i = 1; i < 30; i++)
            model.append(':').append(i);
        model.append(';');
        for (int i = 0; i < 30; i++)
            model.append(i).append(">NAME=n").append(i).append(';');
        Tree tree = tree(model.toString());

        for (int i = 0; i < 20; i++)
            key(tree, KeyEvent.VK_DOWN);
        // Twenty Downs select n19, whose row starts at 19 * 18 = 342; since 342 + 18 = 360 is past
        // the 300-pixel height, top becomes 360 - 300 = 60.
        assertEquals(20 * Tree.ROW - 300, tree.top);
        // With top 60, n19 is painted from y 282 to 300, so y = 291 hits it.
        press(tree, 20, 300 - Tree.ROW / 2);
        assertEquals("n19", tree.selected.getLabel());

        for (int i = 0; i < 19; i++)
            key(tree, KeyEvent.VK_UP);
        // Back at n0 the row y is 0, which is less than top, so top is reset to 0.
        assertEquals(0, tree.top);
    }

    @Test
    public void nullOrRootlessModelGivesEmptyTreeIgnoringInput() throws Exception {
        // A null model and a model without a ROOT entry both give a tree without a root.
        for (String model : new String[] {null, "A>NAME=a;"}) {
            Tree tree = tree(model);
            BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
            tree.paint(image.getGraphics());
            for (int x = 0; x < 50; x++)
                for (int y = 0; y < 50; y++)
                    assertEquals(0xff000000, image.getRGB(x, y));
            press(tree, 20, 9);
            key(tree, KeyEvent.VK_DOWN);
            key(tree, KeyEvent.VK_RIGHT);
            // With no root, the press, Down and Right all leave the selection null.
            assertNull(tree.selected);
        }
    }

    @Test
    public void modelParsingRules() throws Exception {
        // Going by the assertions below: the child NONE, which has no entry, is left out; the "
        // junk " and empty-id entries are ignored; keys match regardless of case; REF values are
        // collected in order with the empty one dropped; and the final entry is read even without
        // a closing ';'.
        TreeModel model = new TreeModel("ROOT>CHILDS=A:NONE:B; junk ; A>Name=a,REF=one,imgfile=i.png,REF=two,REF=;"
                + ">NAME=dropped;B>NAME=b", new URL("file:/base/"));
        TreeNode a = model.getRootNode().getChild();

        assertEquals("a", a.getLabel());
        assertArrayEquals(new String[] {"one", "two"}, a.getReferences());
        assertNotNull(a.getImage());
        assertEquals("b", a.getSibling().getLabel());
        assertNull(a.getSibling().getSibling());
        assertNull(model.getRootNode().getLabel());
    }
}
