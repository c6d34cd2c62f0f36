package mco.ocre.gui;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Records where a primary-button press starts on a SelectionBox, and whether it grabs the lower
 * right corner. The event is consumed so the image pane does not pan.
 */
final class BoxPressHandler implements EventHandler<MouseEvent> {
	private SelectionBox box;

	BoxPressHandler(SelectionBox box) {
		this.box = box;
	}

	public final void handle(MouseEvent e) {
		if (e.isPrimaryButtonDown()) {
			this.box.lastMouseX = e.getX();
			this.box.lastMouseY = e.getY();
			this.box.resizing = e.getX() >= this.box.getX() + this.box.getWidth() - SelectionBox.CORNER
					&& e.getY() >= this.box.getY() + this.box.getHeight() - SelectionBox.CORNER;
		}
		e.consume();
	}
}
