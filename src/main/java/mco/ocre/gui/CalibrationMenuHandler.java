/*
 * Opens the calibration dialog on the menu bar's application state and waits until the user closes
 * it.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

final class CalibrationMenuHandler implements EventHandler {
	private MainMenuBar menuBar;

	CalibrationMenuHandler(MainMenuBar menu) {
		this.menuBar = menu;
	}

	public final void handle(Event eve) {
		new CalibrationAlert(this.menuBar.state).showAndWait();
	}
}
