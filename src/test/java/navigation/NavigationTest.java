/*
 * Writes applet pages into a temporary folder, or uses the example page, opens them with
 * AppletPage as a browser would, and inspects the tab strip, cards and tree that Navigation built.
 * Standard output is captured as UTF-8 so that eval and showDocument lines can be matched,
 * including non-ASCII references. One test serves a model over a local HTTP socket that stops
 * partway through, to check how an unreadable model is handled.
 */
package navigation;

import static org.junit.Assert.*;

import browser.AppletPage;
import component.tree.Tree;
import component.view.DiagramView;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens pages with the example's host, as the browser would, and looks at what Navigation built.
 */
public class NavigationTest {
    /**
     * Each test gets a new folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream systemOut = System.out;
    private Applet applet;

    @Before
    public void captureOutput() throws Exception {
        // UTF-8 on both sides keeps the "ü" reference intact when it is printed and read back.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @After
    public void closePage() {
        System.setOut(systemOut);
        // applet stays null in a test that fails before opening a page.
        if (applet != null)
            ((Frame) applet.getParent()).dispose();
    }

    private String output() throws Exception {
        return out.toString("UTF-8");
    }

    private Applet open(String params) throws Exception {
        File page = new File(folder.getRoot(), "index.html");
        // A minimal page that hosts Navigation at 300 by 400 with the given param tags.
        Files.write(page.toPath(), ("<applet code=\"navigation.Navigation\" width=\"300\" height=\"400\">"
                + params + "</applet>").getBytes("UTF-8"));
        // Assigned to the field so closePage can dispose the frame.
        return applet = AppletPage.open(page);
    }

    // The tab strip and the cards of the TabbedPane that Navigation adds
    private Component[] tabs() {
        // The applet's first component is the tabbed pane; its first child is the tab strip and
        // its second holds the cards.
        return ((Container) ((Container) applet.getComponent(0)).getComponent(0)).getComponents();
    }

    private Component[] cards() {
        return ((Container) ((Container) applet.getComponent(0)).getComponent(1)).getComponents();
    }

    private static void mouse(Component c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void buildsTreeAndViewWithModelTabActive() throws Exception {
        applet = AppletPage.open(new File("example/index.html"));

        assertTrue(cards()[0] instanceof Tree);
        assertTrue(cards()[1] instanceof DiagramView);
        assertTrue(cards()[0].isVisible());
        assertFalse(cards()[1].isVisible());
        // The active tab's label is disabled and the other one stays clickable.
        assertFalse(tabs()[0].isEnabled());
        assertTrue(tabs()[1].isEnabled());
    }

    @Test
    public void withoutModelFileAlertsAndBuildsNothing() throws Exception {
        open("<param name=\"ModelTab\" value=\"Model\">");

        assertTrue(output().contains("eval: parent.alert(\"Model file isn't defined as applet parameter!\")"));
        // With no ModelFile the applet adds no components at all.
        assertEquals(0, applet.getComponentCount());
    }

    @Test
    public void unreadableModelFileGivesEmptyTreeAndTabs() throws Exception {
        // A server that sends the start of a model and then breaks the download off
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The server accepts one connection, which the broken-off round uses.
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                // Reads the request headers up to the blank line that ends them.
                while (!request.readLine().isEmpty())
                    ;
                String part = "ROOT>CHILDS=A;A>NAME=a,REF=a.html;";
                // Sends one chunk of a valid model but no terminating zero-length chunk, then
                // closes the socket, so the reader sees the body end early.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + Integer.toHexString(part.length()) + "\r\n" + part + "\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
            }
        }).start();
        // An absolute model URL pointing at the local server.
        String brokenOff = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/model.txt";

        // The first name resolves to a file that does not exist next to the page.
        for (String modelFile : new String[] {"missing.txt", brokenOff}) {
            // Disposes the previous round's frame before opening the next page.
            if (applet != null)
                ((Frame) applet.getParent()).dispose();
            open("<param name=\"ModelFile\" value=\"" + modelFile + "\"><param name=\"ModelTab\" value=\"Model\">"
                    + "<param name=\"ViewTab\" value=\"View\">");

            assertEquals(2, tabs().length);
            assertTrue(cards()[1] instanceof DiagramView);
            Tree tree = (Tree) cards()[0];
            tree.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
            // A press on the first row's label; with no readable model, including the references
            // from the partial chunk, nothing is shown.
            mouse(tree, MouseEvent.MOUSE_PRESSED, 16, 9);
            assertFalse(modelFile, output().contains("showDocument"));
        }
        server.close();
    }

    @Test
    public void followsReferencesOfModelReadAcrossChunks() throws Exception {
        // The REF's "ü" takes bytes 512 and 513, across the end of the first 512-byte chunk.
        String head = "ROOT>CHILDS=A;A>NAME=a,REF=x|imageFrame,REF=";
        StringBuilder ref = new StringBuilder();
        // Pads with one-byte 'd' characters until the model text reaches 511 bytes, so the
        // two-byte "ü" straddles the chunk boundary.
        while (head.getBytes("UTF-8").length + ref.length() < 511)
            ref.append('d');
        ref.append("\u00fc.html");
        Files.write(new File(folder.getRoot(), "model.txt").toPath(), (head + ref + ";").getBytes("UTF-8"));
        // Without ModelTab and ViewTab no tabs are built.
        open("<param name=\"ModelFile\" value=\"model.txt\">");

        // Here the tree is the applet's second component.
        Tree tree = (Tree) applet.getComponent(1);
        // Without ViewTab there is no view, and the applet's repaint leaves it at that.
        applet.repaint();
        tree.paint(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        // The root is not drawn, so a is on the first row; x = 16 is past its box, so the press
        // selects a and follows its references.
        mouse(tree, MouseEvent.MOUSE_PRESSED, 16, 9);

        String base = folder.getRoot().toURI().toURL().toString();
        assertTrue(output(), output().contains("showDocument " + base + "x imageFrame\n"));
        // The reference without a bar is shown with the one-argument form, so only its URL is
        // printed.
        assertTrue(output(), output().contains("showDocument " + base + ref + "\n"));

        // Enter follows the selected node's references again.
        out.reset();
        // a is still selected from the press, so Enter repeats its first reference.
        tree.getKeyListeners()[0].keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertTrue(output(), output().contains("showDocument " + base + "x imageFrame\n"));
    }

    @Test
    public void pressAndReleaseOverTabActivatesIt() throws Exception {
        applet = AppletPage.open(new File("example/index.html"));
        // The second tab label, which switches to the view.
        Component view = tabs()[1];

        mouse(view, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(view, MouseEvent.MOUSE_RELEASED, 5, 5);
        assertFalse(view.isEnabled());
        // The activated tab becomes disabled and bold.
        assertEquals(Font.BOLD, view.getFont().getStyle());
        assertTrue(tabs()[0].isEnabled());
        assertTrue(cards()[1].isVisible());
        assertFalse(cards()[0].isVisible());

        // A press that ends outside the tab changes nothing.
        mouse(tabs()[0], MouseEvent.MOUSE_PRESSED, 5, 5);
        // The release at x = -20 lies outside the tab, so the press is not completed.
        mouse(tabs()[0], MouseEvent.MOUSE_RELEASED, -20, 5);
        assertFalse(view.isEnabled());
        assertTrue(cards()[1].isVisible());
    }
}
