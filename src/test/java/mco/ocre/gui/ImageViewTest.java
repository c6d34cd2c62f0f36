/*
 * Drives the example image's pane, which ExampleOpen opens, through zoom, mouse drags and scroll
 * bars, the RAW and RVB display buttons with the contrast slider, and the selection rectangle.
 * Every read and change goes through fx on the JavaFX thread. Mouse points are given in the node's
 * own coordinates, and Program.mouse turns them into scene coordinates.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import javafx.scene.control.RadioButton;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

/** La vue : zoom, déplacement, affichage RAW ou RVB, contraste, rectangles de sélection. */
class ImageViewTest extends ExampleOpen {
    @Test
    void zoomScalesTheViewAndDraggingOrScrollingMovesIt() throws Exception {
        ImageViewerPane pane = main.imagePane;
        fx(() -> main.controls.getZoomSlider().setValue(1));
        // A slider value of 1 gives a scale of 10, so the viewport width in image pixels is the
        // scroll bar width divided by 10, rounded.
        assertEquals(10.0, fx(() -> pane.scale.get()), 1e-9);
        assertEquals(Math.rint(fx(() -> pane.getHorizontalScrollBar().getWidth()) / 10), fx(() -> pane.getViewport().getWidth()));

        // Pressing at (200, 200) and dragging to (100, 150) moves the pointer left and up, which
        // must move both scroll bars above 0.
        mouse(pane, MouseEvent.MOUSE_PRESSED, 200, 200);
        mouse(pane, MouseEvent.MOUSE_DRAGGED, 100, 150);
        assertTrue(fx(() -> pane.getHorizontalScrollBar().getValue() > 0 && pane.getVerticalScrollBar().getValue() > 0));

        // With the vertical bar at 1, the viewport's lower edge is at y = 320.
        fx(() -> pane.getVerticalScrollBar().setValue(1));
        assertEquals(320, fx(() -> pane.getViewport().getMaxY()));
    }

    @Test
    void rawShowsTheLinearPlanesWithTheContrastAsGainAndRvbTheBalancedColours() throws Exception {
        Image image = fx(() -> main.imagePane.getImage());
        VBox display = fx(() -> (VBox) main.controls.getChildren().get(1));
        int x = 40, y = 160; // sur le premier Bristol
        // At the starting contrast this raw pixel is opaque black; a contrast of 1 makes it
        // 0x337243.
        assertEquals(0xff000000, fx(() -> image.getPixelReader().getArgb(x, y)));
        fx(() -> contrast(main).setValue(1));
        assertEquals(0xff_33_72_43, fx(() -> image.getPixelReader().getArgb(x, y)));

        // Firing the third child of the display box leaves raw mode; the pixel then has r, g and b
        // within 2 of one another and green above 100.
        fx(() -> ((RadioButton) display.getChildren().get(2)).fire());
        int rgb = fx(() -> image.getPixelReader().getArgb(x, y));
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        assertTrue(Math.abs(r - g) <= 2 && Math.abs(g - b) <= 2 && g > 100, Integer.toHexString(rgb));
        assertFalse(main.controls.isRawMode());
    }

    @Test
    void theRectanglesAreLaidOutThenMovedAndResizedInsideTheImage() throws Exception {
        SelectionBox box = (SelectionBox) main.imagePane.getSporeeBox();
        Transform region = box.getModel();
        // The reset rectangle starts at x1 = 240 / 10 × 4 = 96 and x2 = 240 / 5 = 48, each within
        // 1.
        assertEquals(240 / 10.0 * 4, fx(region::getX1), 1);
        assertEquals(240 / 5.0, fx(region::getX2), 1);
        double scale = fx(() -> main.imagePane.scale.get()), x1 = fx(region::getX1);

        mouse(box, MouseEvent.MOUSE_PRESSED, fx(box::getX) + 10, fx(box::getY) + 10);
        // A drag of 70 × scale screen pixels moves x1 by exactly 70 image pixels.
        mouse(box, MouseEvent.MOUSE_DRAGGED, fx(box::getX) + 10 + 70 * scale, fx(box::getY) + 10);
        assertEquals(x1 + 70, fx(region::getX1), 1e-3);
        assertEquals(0.9f, fx(() -> box.getGreenProperty().get()), 1e-4); // sur le second Bristol

        double right = fx(() -> box.getX() + box.getWidth()), bottom = fx(() -> box.getY() + box.getHeight());
        // Pressing 2 pixels inside the lower right corner resizes; a drag of 1000 image pixels to
        // the right stops where x1 + x2 = 240.
        mouse(box, MouseEvent.MOUSE_PRESSED, right - 2, bottom - 2);
        mouse(box, MouseEvent.MOUSE_DRAGGED, right - 2 + 1000 * scale, bottom - 2);
        assertEquals(240, fx(() -> region.getX1() + region.getX2()), 1e-3);

        // A drag of 1000 image pixels to the left stops x1 at 0, and the overlay node's layoutX
        // follows the box's x.
        mouse(box, MouseEvent.MOUSE_PRESSED, fx(box::getX) + 10, fx(box::getY) + 10);
        mouse(box, MouseEvent.MOUSE_DRAGGED, fx(box::getX) + 10 - 1000 * scale, fx(box::getY) + 10);
        assertEquals(0, fx(region::getX1));
        assertEquals(fx(box::getX), fx(() -> box.getOverlayNode().getLayoutX()), 1e-3);
    }
}
