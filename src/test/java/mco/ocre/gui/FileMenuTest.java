/*
 * Drives the File menu end to end through the helpers start, load, choose and item. It covers
 * startup, opening strip-coded images, stepping through the other files of a folder with the next
 * item, and refusing a non-DNG file through an alert. It also checks that closing clears the image
 * and the measures, and that picking a recent file reopens it.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.tiff.DngWriter;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;

/** Fichier : ouvrir, image suivante, fermer, fichiers récents, et le démarrage. */
class FileMenuTest {
    @TempDir
    Path dir;

    @Test
    void startOpensTheMainWindowWithItsMenus() throws Exception {
        Main main = start();
        assertEquals("Colorimètre_De_Sporee", fx(() -> main.getStage().getTitle()));
        assertNotNull(item(main, "Ouvrir une image DNG"));
        assertNotNull(item(main, "Réinitialiser les rectangles de sélection"));
        assertNotNull(item(main, "A propos"));
        assertTrue(fx(() -> main.getStage().isShowing() && main.root.getRight() instanceof SidePanel));
        close(main);
    }

    @Test
    void openShowsBothFormsAndNextOpensTheOtherFilesOfTheFolderInTurn() throws Exception {
        // Three files in one folder: a.dng and c.dng from the example helper, and b.dng written as
        // strips, so that both encodings are opened.
        File first = example(dir, "a.dng"), strips = dir.resolve("b.dng").toFile(), last = example(dir, "c.dng");
        Files.write(strips.toPath(), new DngWriter(480, 640, DngWriter.EXAMPLE).strips());
        Main main = start();
        // With no image open yet, there is no folder to step through.
        assertTrue(item(main, "Ouvrir l'image suivante").isDisable());

        load(main, strips, Constants.OPEN_IMAGE);
        // 480 x 640 raw decodes to 240 x 320.
        assertEquals(240, fx(() -> main.imagePane.getImage().getWidth()));
        assertEquals(strips.getAbsolutePath(), fx(() -> main.state.getImageModel().getRecent()[0]));
        Set<String> opened = new HashSet<>();
        // Two steps, since the folder holds two files besides the one opened.
        for (int i = 0; i < 2; i++) {
            String previous = main.state.getCurrentFile();
            assertFalse(item(main, "Ouvrir l'image suivante").isDisable());
            choose(main, "Ouvrir l'image suivante");
            // Waits for the current file to change and for isLoading to be true before recording
            // the file.
            waitFor(() -> !previous.equals(main.state.getCurrentFile()) && main.state.isLoading());
            opened.add(main.state.getCurrentFile());
        }
        // Compared as a set, so the order in which the two files come does not matter.
        assertEquals(Set.of(first.getAbsolutePath(), last.getAbsolutePath()), opened);
        assertEquals(320, fx(() -> main.imagePane.getImage().getHeight()));
        assertTrue(item(main, "Ouvrir l'image suivante").isDisable());

        // une image dont le dossier ne peut être listé s'ouvre, sans images suivantes
        File unlisted = dir.resolve("parti").resolve("d.dng").toFile();
        // The folder "parti" is never created. The current pixels are passed, so nothing is read
        // from disk.
        fx(() -> main.state.setImage(Constants.OPEN_IMAGE, unlisted, main.state.getPixels()));
        assertEquals(unlisted.getAbsolutePath(), main.state.getCurrentFile());
        assertTrue(item(main, "Ouvrir l'image suivante").isDisable());
        close(main);
    }

    @Test
    void aFileThatIsNotADngEndsInAnErrorAlertWithTheReadersMessage() throws Exception {
        File file = dir.resolve("faux.dng").toFile();
        Files.writeString(file.toPath(), "pas une image");
        Main main = start();
        load(main, file, Constants.OPEN_IMAGE);
        waitFor(() -> dialog() != null);
        DialogPane alert = fx(Program::dialog);
        // The second argument shows the actual text if the check fails.
        assertTrue(fx(alert::getContentText).contains("Entête TIFF invalide"), fx(alert::getContentText));
        fx(() -> alert.lookupButton(ButtonType.OK).fireEvent(new javafx.event.ActionEvent()));
        // The image stays null once the alert is dismissed.
        waitFor(() -> dialog() == null);
        assertNull(fx(() -> main.imagePane.getImage()));
        close(main);
    }

    @Test
    void closeClearsTheImageTheQueueAndTheValues() throws Exception {
        // A second file in the folder would give the next item something to open. After the close
        // it must still be disabled.
        example(dir, "a.dng");
        Main main = start();
        load(main, example(dir, "b.dng"), Constants.OPEN_IMAGE);
        choose(main, "Fermer l'image");
        assertNull(fx(() -> main.imagePane.getImage()));
        assertTrue(item(main, "Ouvrir l'image suivante").isDisable());
        // Closing resets the rectangles' averages to 0.
        assertEquals(0f, fx(() -> main.imagePane.getSporeeBox().getGreenProperty().get()));
        assertTrue(item(main, "Fermer l'image").isDisable());
        close(main);
    }

    @Test
    void choosingARecentFileOpensItAgain() throws Exception {
        File first = example(dir, "a.dng"), second = example(dir, "b.dng");
        Main main = start();
        load(main, first, Constants.OPEN_IMAGE);
        load(main, second, Constants.OPEN_IMAGE);
        // Selecting a path in the recent-files model triggers the reload.
        fx(() -> main.state.getImageModel().getSelectionModel().select(first.getAbsolutePath()));
        waitFor(() -> first.getAbsolutePath().equals(main.state.getCurrentFile()) && main.state.isLoading());
        // The reopened file moves back to the head of the recent list.
        assertEquals(first.getAbsolutePath(), fx(() -> main.state.getImageModel().getRecent()[0]));
        close(main);
    }
}
