package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * {@link EventHandler} which opens a help dialog.
 */
final class OpenDialogHandler implements EventHandler {

    private MainMenuBar controller;

    OpenDialogHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        new HelpWindow(controller.state);
    }
}
