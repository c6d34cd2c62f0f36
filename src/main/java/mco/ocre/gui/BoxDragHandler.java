package mco.ocre.gui;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;

/**
 * A primary-button drag moves the SelectionBox, or resizes it when the press grabbed its lower
 * right corner. The mouse delta is converted to image pixels and the region stays inside the
 * image.
 */
final class BoxDragHandler implements EventHandler<MouseEvent> {
	private SelectionBox box;

	BoxDragHandler(SelectionBox box) {
		this.box = box;
	}

	public final void handle(MouseEvent e) {
		Image image = this.box.imageView.getImage();
		if (e.isPrimaryButtonDown() && image != null) {
			Transform region = this.box.getModel();
			double dX = (e.getX() - this.box.lastMouseX) / this.box.scale.get();
			double dY = (e.getY() - this.box.lastMouseY) / this.box.scale.get();
			this.box.lastMouseX = e.getX();
			this.box.lastMouseY = e.getY();
			if (this.box.resizing) {
				region.setX2(Math.max(1.0D, Math.min(region.getX2() + dX, image.getWidth() - region.getX1())));
				region.setY2(Math.max(1.0D, Math.min(region.getY2() + dY, image.getHeight() - region.getY1())));
			} else {
				region.setX1(Math.max(0.0D, Math.min(region.getX1() + dX, image.getWidth() - region.getX2())));
				region.setY1(Math.max(0.0D, Math.min(region.getY1() + dY, image.getHeight() - region.getY2())));
			}
		}
		e.consume();
	}
}
