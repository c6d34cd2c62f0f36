/*
 * Derives the image view's viewport from the scale and scroll values and sizes the scroll thumbs
 * to the visible fraction of the image.
 */
package mco.ocre.gui;

import javafx.beans.binding.ObjectBinding;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;

final class ViewportBinding extends ObjectBinding {
	private ImageViewerPane pane;

	ViewportBinding(ImageViewerPane pane) {
		this.pane = pane;
		super.bind(pane.horizontalScrollBar.widthProperty(),
				pane.verticalScrollBar.heightProperty(), pane.horizontalScrollBar.valueProperty(),
				pane.verticalScrollBar.valueProperty(), pane.imageView.imageProperty(), pane.scale);
	}

	protected final Object computeValue() {
		Image image;
		Rectangle2D viewport;
		if ((image = this.pane.imageView.getImage()) == null) {
			viewport = new Rectangle2D(0.0D, 0.0D, 0.0D, 0.0D);
		} else {
			double fullWidth = image.getWidth();
			double fullHeight = image.getHeight();
			double currentScale = this.pane.scale.get();
			// The view area converted to image pixels and rounded: a 1000-pixel bar at scale 0.5
			// shows 2000 image pixels.
			double w = Math.rint(this.pane.horizontalScrollBar.getWidth() / currentScale);
			double h = Math.rint(this.pane.verticalScrollBar.getHeight() / currentScale);
			// The scroll value places the viewport within the hidden part, so 0 is the left or top
			// edge and 1 the right or bottom.
			double x = Math.rint((fullWidth - w) * this.pane.horizontalScrollBar.getValue());
			double y = Math.rint((fullHeight - h) * this.pane.verticalScrollBar.getValue());
			viewport = new Rectangle2D(x, y, w, h);
			// The thumb shows the visible share, e.g. 2000 of 4000 pixels gives 0.5.
			this.pane.horizontalScrollBar.setVisibleAmount(w / fullWidth);
			this.pane.verticalScrollBar.setVisibleAmount(h / fullHeight);
		}
		return viewport;
	}
}
