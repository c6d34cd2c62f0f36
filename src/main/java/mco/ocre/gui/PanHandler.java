/*
 * Pans on primary-button drag by turning the mouse movement since the previous event into a change
 * of the 0-to-1 scroll bar values.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;

final class PanHandler implements EventHandler<Event> {
	private ImageViewerPane pane;

	PanHandler(ImageViewerPane pane) {
		this.pane = pane;
	}

	public final void handle(Event eve) {
		MouseEvent e = (MouseEvent) eve;

		Image image = this.pane.imageView.getImage();
		if (e.isPrimaryButtonDown() && image != null) {
			double dX = e.getX() - this.pane.lastMouseX;
			double dY = e.getY() - this.pane.lastMouseY;
			this.pane.lastMouseX = e.getX();
			this.pane.lastMouseY = e.getY();

			double w = this.pane.imageView.getViewport().getMaxX() - this.pane.imageView.getViewport().getMinX();
			double imageWidth = image.getWidth();
			// Pixels become a scroll fraction by dividing by the hidden width in screen pixels:
			// with image 4000, viewport 1000 and scale 0.5 that is 1500, so a 15-pixel drag moves
			// the value by 0.01. When the whole width is shown, nothing scrolls.
			double deltaScrollX = (w >= imageWidth) ? 0.0D : (dX / ((imageWidth - w) * this.pane.scale.get()));
			// Subtracted so the image follows the mouse: dragging right moves toward the left
			// edge.
			double scrollX = this.pane.horizontalScrollBar.getValue() - deltaScrollX;
			if (scrollX < 0.0D) {
				scrollX = 0.0D;
			} else if (scrollX > 1.0D) {
				scrollX = 1.0D;
			}
			this.pane.horizontalScrollBar.setValue(scrollX);

			double h = this.pane.imageView.getViewport().getMaxY() - this.pane.imageView.getViewport().getMinY();
			double imageHeight = this.pane.imageView.getImage().getHeight();
			double deltaScrollY = (h >= imageHeight) ? 0.0D : (dY / ((imageHeight - h) * this.pane.scale.get()));
			double scrollY = this.pane.verticalScrollBar.getValue() - deltaScrollY;
			if (scrollY < 0.0D) {
				scrollY = 0.0D;
			} else if (scrollY > 1.0D) {
				scrollY = 1.0D;
			}
			this.pane.verticalScrollBar.setValue(scrollY);
		}
		e.consume();
	}
}
