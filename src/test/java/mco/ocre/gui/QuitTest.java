/*
 * Opens the example and changes zoom, contrast, vertical scroll, a green calibration value and the
 * selected reference. It then calls stop, as Quitter does, and launches a new Main. Every value,
 * the open file and the recent list must come back.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Quitter enregistre l'état, que le démarrage suivant restaure, image ouverte comprise. */
class QuitTest {
    @TempDir
    Path dir;

    @Test
    void theStateSavedAtQuitIsRestoredAtTheNextStart() throws Exception {
        Main main = measure(dir);
        File file = dir.resolve("exemple.dng").toFile();
        fx(() -> {
            main.controls.getZoomSlider().setValue(0.5);
            contrast(main).setValue(30);
            main.imagePane.getVerticalScrollBar().setValue(0.25);
            main.state.getCalibration().setPlaneValue(app.tiff.PlaneColor.GREEN_PLANE, 0.7f);
            main.state.getCalibration().selectIndex(2);
        });
        double x1 = fx(() -> main.imagePane.getSporeeBox().getModel().getX1());
        main.stop(); // ce que fait Quitter, par Platform.exit()
        close(main);

        // launch rather than start, because start deletes the saved config file.
        Main next = launch(new Main());
        // The image is reloaded asynchronously, so this waits for it before reading the state.
        waitFor(() -> next.imagePane.getImage() != null);
        assertEquals(file.getAbsolutePath(), next.state.getCurrentFile());
        assertEquals(file.getAbsolutePath(), fx(() -> next.state.getImageModel().getRecent()[0]));
        assertEquals(0.5, fx(() -> next.controls.getZoom()));
        assertEquals(30, fx(() -> next.controls.getContrast()));
        assertEquals(0.25, fx(() -> next.imagePane.getVerticalScrollBar().getValue()));
        assertEquals(x1, fx(() -> next.imagePane.getSporeeBox().getModel().getX1()), 1e-9);
        // Selecting index 2 makes Efferalgan active, with green 1.0; the 0.7 set before that
        // selection stays with reference 1.
        assertEquals("Efferalgan", fx(() -> next.state.getCalibration().getLabelProperty().get()));
        assertEquals(1.0f, fx(() -> next.state.getCalibration().planeProperty(app.tiff.PlaneColor.GREEN_PLANE).get()));
        assertEquals(0.7f, fx(() -> next.state.getCalibration().getCalibration(1).getGreenZ()));
        close(next);
    }
}
