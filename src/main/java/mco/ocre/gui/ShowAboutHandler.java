/*
 * Handles the About menu event by constructing an AboutWindow with the shared application state,
 * keeping no reference to it.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * {@link EventHandler} which opens the "About" dialog.
 */
final class ShowAboutHandler implements EventHandler {

    private MainMenuBar controller;

    ShowAboutHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        new AboutWindow(controller.state);
    }
}
