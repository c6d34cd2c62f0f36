package mco.ocre.gui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Each time an image is loaded, its dominant plane becomes the side panel's selected plane.
 */
final class DominantPlaneListener implements ChangeListener {
	private SidePanel panel;

	DominantPlaneListener(SidePanel panel) {
		this.panel = panel;
	}

	public final void changed(ObservableValue value, Object oldValue, Object newValue) {
		if ((Boolean) newValue)
			this.panel.selectedPlane.set(this.panel.state.getPixels().getDominantPlane());
	}
}
