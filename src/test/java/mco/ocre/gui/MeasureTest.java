/*
 * Reads the measure side panel on the example image. field finds a plane's MeasurePane as child 1
 * + ordinal of the right panel, and a row's value field as child 2 × row of that pane, so the
 * value fields sit at even indices. The tests check the green plane's seven values, the blue Z,
 * the refusal of a shade outside the dominant plane, and what the shade field's context menu
 * copies.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.tiff.PlaneColor;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ContextMenuEvent;

/** Le panneau de mesures, sur l'image d'exemple après Réinitialiser les rectangles. */
class MeasureTest extends ExampleOpen {
    /** The value field of a plane's pane: 1 B1, 2 B2, 3 S, 4 Z, 5 Zref, 6 U, 7 the shade. */
    static TextField field(Main main, PlaneColor plane, int row) throws Exception {
        return fx(() -> (TextField) ((MeasurePane) ((SidePanel) main.root.getRight()).getChildren()
                .get(1 + plane.ordinal())).getChildren().get(2 * row));
    }

    static String text(Main main, PlaneColor plane, int row) throws Exception {
        TextField field = field(main, plane, row);
        return fx(() -> field.getText());
    }

    @Test
    void thePanelGivesTheAveragesZUAndTheShadeInTheDominantPlaneOnly() throws Exception {
        // The values agree with one another: 0,6200 / 0,9000 = 0,6889 for Z, and 0,6889 / 1,1260 =
        // 0,6118 for U.
        String[] green = { "0,9000", "0,9000", "0,6200", "0,6889", "1,1260", "0,6118", "5,2  \u2192 IIc" };
        for (int row = 1; row <= 7; row++)
            assertEquals(green[row - 1], text(main, PlaneColor.GREEN_PLANE, row));
        assertEquals("0,5000", text(main, PlaneColor.BLUE_PLANE, 4));
        assertEquals("Plan de couleur incorrect", text(main, PlaneColor.BLUE_PLANE, 7));
        assertEquals("Plan de couleur incorrect", text(main, PlaneColor.RED_PLANE, 7));
        assertTrue(fx(() -> main.root.getRight().lookupAll(".label").stream()
                .anyMatch(l -> "Bristol".equals(((javafx.scene.control.Label) l).getText()))));
    }

    @Test
    void copyingTheShadeGivesTheNumberAlone() throws Exception {
        TextField shade = field(main, PlaneColor.GREEN_PLANE, 7);
        fx(() -> {
            Bounds b = shade.localToScene(shade.getBoundsInLocal());
            // A context-menu request at the field's centre is followed by its first item; the
            // clipboard then holds "5,2" without the arrow and class, and no text is left
            // selected.
            Event.fireEvent(shade, new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, b.getCenterX(),
                    b.getCenterY(), 0, 0, false, null));
            shade.getContextMenu().getItems().get(0).fire();
        });
        assertEquals("5,2", fx(() -> Clipboard.getSystemClipboard().getString()));
        assertEquals("", fx(() -> shade.getSelectedText()));
    }
}
