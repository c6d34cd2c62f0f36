/*
 * Exercises the Calibration dialog and the reference list window on the example image. calibrate
 * queues the menu item with Platform.runLater instead of fx, because the dialog keeps that call
 * waiting until it is answered. It then polls for the dialog, reads its "Z_ref vert" label,
 * presses the given button and waits for the dialog to close. list opens the reference window and
 * finds it among the open windows. The tests check what OK and Cancel store, and how choosing,
 * setting and clearing references shows in the measure panel.
 */
package mco.ocre.gui;

import static mco.ocre.gui.MeasureTest.text;
import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.tiff.PlaneColor;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

/** Outils > Références de blanc : la calibration et la liste des références. */
class WhiteReferenceTest extends ExampleOpen {
    /** Calibration, answered with the button given; the dialog's Z of the dominant plane. */
    String calibrate(ButtonType answer) throws Exception {
        MenuItem item = item(main, "Calibration");
        Platform.runLater(item::fire); // showAndWait : le dialogue attend la réponse
        waitFor(() -> dialog() != null);
        DialogPane dialog = fx(Program::dialog);
        String z = fx(() -> dialog.lookupAll(".label").stream().map(l -> ((Label) l).getText())
                .filter(t -> t != null && t.startsWith("Z_ref vert")).findFirst().get());
        fx(() -> ((Button) dialog.lookupButton(answer)).fire());
        waitFor(() -> dialog() == null);
        // The value starts two characters after '=', skipping that sign and the character after
        // it.
        return z.substring(z.indexOf('=') + 2);
    }

    WhiteReferenceWindow list() throws Exception {
        choose(main, "Liste des références");
        return fx(() -> (WhiteReferenceWindow) Window.getWindows().stream()
                .filter(w -> w instanceof WhiteReferenceWindow).findFirst().get());
    }

    @Test
    void calibrationStoresTheZOfTheDominantPlaneOnOkAndNothingOnCancel() throws Exception {
        calibrate(ButtonType.CANCEL);
        // Cancel leaves reference 1's green Z as NaN.
        assertTrue(Float.isNaN(fx(() -> main.state.getCalibration().getCalibration(1).getGreenZ())));

        // OK stores the panel's green Z, 0,6889. With reference 1 selected that becomes Zref, so U
        // is 1,0000, while blue stays uncalibrated.
        String z = calibrate(ButtonType.OK);
        assertEquals("0,6889", z);
        WhiteReferenceWindow list = list();
        fx(() -> list.termList.getSelectionModel().select(1));
        assertEquals("0,6889", text(main, PlaneColor.GREEN_PLANE, 5));
        assertEquals("1,0000", text(main, PlaneColor.GREEN_PLANE, 6));
        assertEquals("Couleur non calibrée", text(main, PlaneColor.BLUE_PLANE, 5));
        fx(() -> list.close());
    }

    @Test
    void theChosenReferenceBecomesTheActiveOneAndClearingEmptiesTheCalibratedOne() throws Exception {
        WhiteReferenceWindow list = list();
        // Reference 2 has a green Zref of 1,0000, so U equals Z, and its label is Efferalgan.
        fx(() -> list.termList.getSelectionModel().select(2));
        assertEquals("1,0000", text(main, PlaneColor.GREEN_PLANE, 5));
        assertEquals(text(main, PlaneColor.GREEN_PLANE, 4), text(main, PlaneColor.GREEN_PLANE, 6));
        assertEquals("Efferalgan", fx(() -> main.state.getCalibration().getLabelProperty().get()));

        // Reference 1 is uncalibrated in this test, so Zref and shade read "Couleur non calibrée",
        // the list shows "Non défini" and the clear button is hidden.
        fx(() -> list.termList.getSelectionModel().select(1));
        assertEquals("Couleur non calibrée", text(main, PlaneColor.GREEN_PLANE, 5));
        assertEquals("Couleur non calibrée", text(main, PlaneColor.GREEN_PLANE, 7));
        assertEquals("Non défini", fx(() -> list.greenField.getText()));
        assertFalse(fx(() -> list.clearButton.isVisible()));

        // Setting green shows the value and the clear button; clearing returns both the list and
        // the panel to undefined.
        fx(() -> main.state.getCalibration().setPlaneValue(PlaneColor.GREEN_PLANE, 0.5f));
        assertEquals("0,5000", fx(() -> list.greenField.getText()));
        assertTrue(fx(() -> list.clearButton.isVisible()));
        fx(() -> list.clearButton.fire());
        assertEquals("Non défini", fx(() -> list.greenField.getText()));
        assertEquals("Couleur non calibrée", text(main, PlaneColor.GREEN_PLANE, 5));

        fx(() -> main.state.getCalibration().setPlaneValue(PlaneColor.BLUE_PLANE, 0.5f));
        // The first context-menu item of the cell at index 1 sets blue back to NaN.
        fx(() -> ((TermCell) list.termList.lookupAll(".list-cell").stream()
                .filter(c -> ((TermCell) c).getIndex() == 1).findFirst().get()).getContextMenu().getItems().get(0).fire());
        assertTrue(Float.isNaN(fx(() -> main.state.getCalibration().planeProperty(PlaneColor.BLUE_PLANE).get())));
        fx(() -> list.close());
    }
}
