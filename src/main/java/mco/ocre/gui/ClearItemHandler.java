/*
 * Resets the calibration at the index of the cell whose context menu item was chosen, then
 * consumes the event.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

final class ClearItemHandler implements EventHandler {
	private WhiteReferenceWindow w;
	private TermCell cell;
	ClearItemHandler(WhiteReferenceWindow w, TermCell cell) {
		this.w = w;
		this.cell = cell;
	}
	public final void handle(Event t) {
		int i = this.cell.getIndex();
		w.terms.resetCalibration(i);
		t.consume();
	}
}
