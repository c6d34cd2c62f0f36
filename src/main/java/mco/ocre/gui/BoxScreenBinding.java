package mco.ocre.gui;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Rectangle2D;

/**
 * Converts one coordinate of a SelectionBox from image pixels to screen pixels: a position is
 * taken from the viewport's origin, a size is only scaled.
 */
final class BoxScreenBinding extends DoubleBinding {
	private SelectionBox box;
	private SimpleDoubleProperty source;
	private boolean vertical;
	private boolean position;

	BoxScreenBinding(SelectionBox box, SimpleDoubleProperty source, boolean vertical, boolean position) {
		this.box = box;
		this.source = source;
		this.vertical = vertical;
		this.position = position;
		super.bind(source, box.scale, box.imageView.viewportProperty());
	}

	protected final double computeValue() {
		Rectangle2D viewport = this.box.imageView.getViewport();
		double origin = 0.0D;
		if (this.position && viewport != null)
			origin = this.vertical ? viewport.getMinY() : viewport.getMinX();
		return (this.source.get() - origin) * this.box.scale.get();
	}
}
