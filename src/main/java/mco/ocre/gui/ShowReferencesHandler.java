/*
 * Each time the handler fires, it builds a new WhiteReferenceWindow from the menu bar's shared
 * state and shows it, so every firing opens a fresh window.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * {@link EventHandler} which shows the {@link WhiteReferenceWindow}.
 */
final class ShowReferencesHandler implements EventHandler {

    private MainMenuBar controller;

    ShowReferencesHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        (new WhiteReferenceWindow(controller.state)).show();
    }
}
