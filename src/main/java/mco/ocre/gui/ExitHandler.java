/*
 * Quits through Platform.exit, which lets JavaFX call Main.stop, where the application state is
 * saved.
 */
package mco.ocre.gui;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * {@link EventHandler} which quits the application.
 */
final class ExitHandler implements EventHandler {

    ExitHandler(MainMenuBar controller) {}

    @Override
    public final void handle(Event event) {
        Platform.exit();
    }
}
