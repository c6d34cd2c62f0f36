/*
 * Builds a clipping rectangle at the origin whose width follows the horizontal scroll bar and
 * whose height follows the vertical one, rebuilt whenever either size changes.
 */
package mco.ocre.gui;

import javafx.beans.binding.ObjectBinding;
import javafx.scene.shape.Rectangle;

final class ClipRectBinding extends ObjectBinding {
	private ImageViewerPane pane;

	public ClipRectBinding(ImageViewerPane pane) {
		this.pane = pane;
		super.bind(pane.horizontalScrollBar.widthProperty(),
				pane.verticalScrollBar.heightProperty());
	}

	public final Object computeValue() {
		return new Rectangle(0.0D, 0.0D, this.pane.horizontalScrollBar.getWidth(),
				this.pane.verticalScrollBar.getHeight());
	}
}
