package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * {@link EventHandler} which goes to the next image in the current directory.
 */
final class NextImageHandler implements EventHandler {

    private MainMenuBar controller;

    NextImageHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        controller.task.loadFile(controller.state.nextFile(), Constants.NEXT_IMAGE);
    }
}
