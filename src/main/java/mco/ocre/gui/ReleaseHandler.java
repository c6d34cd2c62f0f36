/*
 * Restores the default cursor on any mouse release over the pane, ending the open-hand look set on
 * press, and consumes the event.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

final class ReleaseHandler implements EventHandler<Event> {
	private ImageViewerPane pane;

	ReleaseHandler(ImageViewerPane pane) {
		this.pane = pane;
	}

	public final void handle(Event eve) {
		MouseEvent e = (MouseEvent) eve;
		this.pane.setCursor(Cursor.DEFAULT);
		e.consume();
	}
}
