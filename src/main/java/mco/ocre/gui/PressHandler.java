/*
 * Starts a pan on a primary-button press over a shown image by storing the press point in the pane
 * for PanHandler and showing an open-hand cursor.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

final class PressHandler implements EventHandler<Event> {
	private ImageViewerPane pane;

	PressHandler(ImageViewerPane pane) {
		this.pane = pane;
	}

	public final void handle(Event eve) {
		MouseEvent e = (MouseEvent) eve;
		if (e.isPrimaryButtonDown() && this.pane.imageView.getImage() != null) {
			this.pane.lastMouseX = e.getX();
			this.pane.lastMouseY = e.getY();
			this.pane.setCursor(Cursor.OPEN_HAND);
		}
		e.consume();
	}
}
