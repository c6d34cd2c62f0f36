package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

/* 
 * Event handler for when the "Effacer les termes correctifs" button is pressed.
 */

final class ClearButtonHandler implements EventHandler {
	private WhiteReferenceWindow w;
	ClearButtonHandler(WhiteReferenceWindow w) {
		this.w = w;
	}
	public final void handle(Event t) {
		// Resets whichever row is selected. The listeners show this button only when row 1 has at
		// least one defined plane.
		int i = w.termList.getSelectionModel().getSelectedIndex();
		w.terms.resetCalibration(i);
		t.consume();
	}
}
