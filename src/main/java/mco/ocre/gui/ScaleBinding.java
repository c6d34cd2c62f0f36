/*
 * Computes screen pixels per image pixel from the slider, never below the factor at which the
 * image covers the whole view area; it is 1 without an image.
 */
package mco.ocre.gui;

import javafx.beans.binding.DoubleBinding;
import javafx.scene.control.Slider;
import javafx.scene.image.Image;

final class ScaleBinding extends DoubleBinding {
	private ImageViewerPane pane;
	private Slider zoomSlider;

	ScaleBinding(ImageViewerPane pane, Slider zoomSlider) {
		this.pane = pane;
		this.zoomSlider = zoomSlider;
		super.bind(pane.horizontalScrollBar.widthProperty(),
				pane.verticalScrollBar.heightProperty(), this.zoomSlider.valueProperty(),
				pane.imageView.imageProperty());
	}

	protected final double computeValue() {
		Image image;
		if ((image = this.pane.imageView.getImage()) == null)
			return 1.0D;
		double scaleX = this.pane.horizontalScrollBar.getWidth() / image.getWidth();
		double scaleY = this.pane.verticalScrollBar.getHeight() / image.getHeight();
		// Le curseur donne le zoom en puissance de 10
		double zoom = Math.exp(this.zoomSlider.getValue() * Math.log(10.0D));
		double fitMax = Math.max(scaleX, scaleY);
		// With a 1000×500 view on a 4000×1000 image the fit factors are 0.25 and 0.5, so any zoom
		// under 0.5 becomes 0.5.
		return (fitMax < zoom) ? zoom : fitMax;
	}
}
