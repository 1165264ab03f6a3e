/*
 * Opens the example page through AppletPage and reaches the DiagramView inside what Navigation
 * built, with standard output captured so that the JSObject eval lines can be checked. The tests
 * trace the view's scale rate, its spot rectangle and the frame scrolling that follows a drag.
 */
package component.view;

import static org.junit.Assert.*;

import browser.AppletPage;

import navigation.Navigation;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The view of the example page (300 by 400, so the view leaves 298 by 378 for the image), called as
 * the page's script calls it through Navigation.
 */
public class DiagramViewTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream systemOut = System.out;
    private Applet applet;
    private DiagramView view;

    @Before
    public void openExample() throws Exception {
        // Output is redirected before opening, so evals made during init are captured as well.
        System.setOut(new PrintStream(out, true));
        applet = AppletPage.open(new File("example/index.html"));
        // From the applet's first component, its second child holds the cards, and the second card
        // is the view.
        view = (DiagramView) ((Container) ((Container) applet.getComponent(0)).getComponent(1)).getComponent(1);
    }

    @After
    public void closeExample() {
        // Output is restored first, so it is not left redirected if dispose throws.
        System.setOut(systemOut);
        ((Frame) applet.getParent()).dispose();
    }

    private void mouse(int id, int x, int y) {
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void loadViewShrinksByLargerRateOncePerSource() throws Exception {
        ((Navigation) applet).loadView("diagram.png", 1000, 3780);
        // The rates are 1000 / 298 ≈ 3.36 and 3780 / 378 = 10, and the larger one, 10, is kept.
        assertEquals(10.0, view.rate, 0.0);

        view.loadView("diagram.png", 1600, 1200);
        assertEquals("cached per source", 10.0, view.rate, 0.0);
        view.loadView("other.png", 1600, 1200);
        // For the new source the rates are 1600 / 298 ≈ 5.37 and 1200 / 378 ≈ 3.17, so 1600 / 298
        // is the one used.
        assertEquals(1600.0 / 298, view.rate, 1e-9);
    }

    @Test
    public void spotIsSizedAndKeptInsideImage() throws Exception {
        view.loadView("diagram.png", 2980, 1490);
        view.setSpotSize(1000, 500);
        // The rate is 2980 / 298 = 10, so the spot is 1000 / 10 by 500 / 10.
        assertEquals(100, view.spotRect.width);
        assertEquals(50, view.spotRect.height);

        view.moveSpot(600, 400);
        // 600 / 10 = 60 and 400 / 10 = 40, each plus 1.
        assertEquals(61, view.spotRect.x);
        assertEquals(41, view.spotRect.y);
        view.moveSpot(2900, -50);
        // 2900 / 10 + 1 = 291 is limited to 199 so the spot's right edge stays inside, and -50 /
        // 10 = -5 is raised to 1.
        assertEquals(297 + 2 - 100, view.spotRect.x);
        assertEquals(1, view.spotRect.y);
    }

    @Test
    public void draggingSpotScrollsImageFrame() throws Exception {
        view.loadView("diagram.png", 2980, 1490);
        view.setSpotSize(1000, 500);
        view.moveSpot(0, 0);

        // The pointer moves over the spot before pressing, as a real pointer would.
        mouse(MouseEvent.MOUSE_MOVED, 10, 10);
        mouse(MouseEvent.MOUSE_PRESSED, 10, 10);
        mouse(MouseEvent.MOUSE_DRAGGED, 30, 50);
        // The drag of (20, 40) moves the spot from (1, 1) to (21, 41), and the script scrolls by
        // (21 - 1) * 10 and (41 - 1) * 10.
        assertEquals(21, view.spotRect.x);
        assertEquals(41, view.spotRect.y);
        assertTrue(out.toString(), out.toString().contains("eval: parent.imageFrame.scroll(200.0, 400.0)"));

        // Outside moves are ignored while the spot is dragged.
        view.moveSpot(0, 0);
        // No release was sent, so the drag is still in progress.
        assertEquals(21, view.spotRect.x);
    }
}
