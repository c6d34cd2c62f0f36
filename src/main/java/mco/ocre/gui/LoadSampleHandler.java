/*
 * Opens the bundled example DNG. The first time, it copies the resource found next to this class
 * into the application folder. It then asks the load service to read that copy with the
 * LOAD_SAMPLE action. Any failure, including an absent resource, ends in an error alert with the
 * exception message.
 */
package mco.ocre.gui;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;

/**
 * {@link EventHandler} for loading the example image.
 */
final class LoadSampleHandler implements EventHandler {

    private MainMenuBar controller;

    LoadSampleHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        try {
            File file;

            // The copy happens only when the target is absent, so Files.copy never meets an
            // existing file.
            if (!(file = new File(AppState.getExamplePath())).exists())
                try (InputStream example = getClass().getResourceAsStream("resources/" + AppState.getExampleName())) {
                    Files.copy(example, Paths.get(file.toURI()));
                }

            controller.task.loadFile(file, Constants.LOAD_SAMPLE);
        } catch (Exception e) {
            new Alert(AlertType.ERROR, "L'image d'exemple n'a pas pu être ouverte. [" + e.getMessage() + "]",
                    ButtonType.OK).showAndWait();
        }
    }
}
