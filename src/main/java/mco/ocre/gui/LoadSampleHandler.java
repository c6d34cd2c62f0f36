package mco.ocre.gui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.event.Event;
import javafx.event.EventHandler;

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

            if (!(file = new File(AppState.getExamplePath())).exists())
                Files.copy(getClass().getResourceAsStream("resources/" + AppState.getExampleName()), Paths.get(file.toURI()));

            controller.calibrate.loadFile(file, Constants.LOAD_SAMPLE);
        } catch (Exception e) {}
    }
}
