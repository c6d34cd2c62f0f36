/*
 * Creates a new HelpWindow from the menu bar's shared state each time the handler fires; the
 * handler keeps only that menu bar reference.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * {@link EventHandler} which opens a help dialog.
 */
final class ShowHelpHandler implements EventHandler {

    private MainMenuBar controller;

    ShowHelpHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        new HelpWindow(controller.state);
    }
}
