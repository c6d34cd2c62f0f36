/*
 * On each change of the term list's selected index, makes that calibration the active one, fills
 * the three Z fields and decides whether the clear button is shown.
 */
package mco.ocre.gui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class SelectionChangeListener implements ChangeListener {
	private WhiteReferenceWindow w;
	
	public SelectionChangeListener(WhiteReferenceWindow w) {
		super();
		this.w = w;
	}
	
	public final void changed(ObservableValue value, Object old, Object newValue) {
		// newValue is the new selected index, boxed as an Integer.
		int i = (Integer) newValue;
		WhiteReference r = w.terms.getCalibration(i);
		// The chosen reference becomes the active one, whose values the measure panes use as Zref.
		w.terms.selectIndex(i);
		float x, y, z;
		x = r.getBlueZ();
		y = r.getGreenZ();
		z = r.getRedZ();
		// NaN marks an undefined value and shows "Non défini"; any other value is written with
		// four decimals.
		if (Float.isNaN(x)) w.redField.textProperty().setValue("Non défini");
		else w.redField.textProperty().setValue(String.format("%1$5.4f", x));
		if (Float.isNaN(y)) w.greenField.textProperty().setValue("Non défini");
		else w.greenField.textProperty().setValue(String.format("%1$5.4f", y));
		if (Float.isNaN(z)) w.blueField.textProperty().setValue("Non défini");
		else w.blueField.textProperty().setValue(String.format("%1$5.4f", z));
		// The clear button is visible only for index 1, and only when at least one of its three
		// values is not NaN.
		if (i == 1 && (   !Float.isNaN(r.getBlueZ()) 
				   || !Float.isNaN(r.getGreenZ()) 
				   || !Float.isNaN(r.getRedZ()))) {
			w.clearButton.setVisible(true);
		} else {
			w.clearButton.setVisible(false);
		}
	}
}
