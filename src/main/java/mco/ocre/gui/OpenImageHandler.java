/*
 * Lets the user pick a DNG file, starting in the last used folder when that folder still exists,
 * and passes the choice to the load service as OPEN_IMAGE. Cancelling the dialog does nothing.
 */
package mco.ocre.gui;

import java.io.File;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

final class OpenImageHandler implements EventHandler {

    private MainMenuBar controller;

    OpenImageHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        FileChooser dialog;
        File file, dir;

        (dialog = new FileChooser()).setTitle("Lecture d'une image DNG");

        if ((dir = new File(controller.state.getDirectory())).exists())
            file = dir;
        else
            file = null;

        dialog.setInitialDirectory(file);

        dialog.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Fichiers images", "*.dng", "*.DNG"),
            new FileChooser.ExtensionFilter("Tous les fichiers", "*.*"));

        if ((file = dialog.showOpenDialog(controller.state.getApp().getStage())) != null) {
            // A garbage collection is requested before the new image is decoded, and the folder is
            // stored at once so it is kept even if the load fails.
            System.gc();

            controller.state.setDirectory(file.getParent());
            controller.task.loadFile(file, Constants.OPEN_IMAGE);
        }
    }
}
