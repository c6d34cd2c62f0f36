package mco.ocre.gui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Recomputes a SelectionBox's averages when its region or the shown image changes.
 */
final class RegionListener implements ChangeListener {
	private SelectionBox box;

	RegionListener(SelectionBox box) {
		this.box = box;
	}

	public final void changed(ObservableValue value, Object oldValue, Object newValue) {
		this.box.update(value == this.box.imageView.imageProperty());
	}
}
