/*
 * Refreshes the window's Z fields and clear button when an update change reaches the row that is
 * currently selected.
 */
package mco.ocre.gui;

import javafx.collections.ListChangeListener;

final class TermsListListener implements ListChangeListener {
	private WhiteReferenceWindow w;
	
	public TermsListListener(WhiteReferenceWindow w) {
		super();
		this.w = w;
	}
	
	public final void onChanged(Change change) {
		while(change.next()) {
			// Only update changes whose range starts at the selected index count; additions,
			// removals, permutations and other rows are ignored.
			if (change.wasUpdated() && change.getFrom() == w.termList.getSelectionModel().getSelectedIndex()) {
				WhiteReference r = w.terms.getCalibration(change.getFrom());
				float x, y, z;
				x = r.getBlueZ();
				y = r.getGreenZ();
				z = r.getRedZ();
				// NaN shows "Non défini"; other values are written with four decimals.
				if (Float.isNaN(x)) w.redField.textProperty().setValue("Non défini");
				else w.redField.textProperty().setValue(String.format("%1$5.4f", x));
				if (Float.isNaN(y)) w.greenField.textProperty().setValue("Non défini");
				else w.greenField.textProperty().setValue(String.format("%1$5.4f", y));
				if (Float.isNaN(z)) w.blueField.textProperty().setValue("Non défini");
				else w.blueField.textProperty().setValue(String.format("%1$5.4f", z));
				int selectedIndex = change.getFrom();
				// Clear button visibility follows the same index 1 rule used by the selection
				// listener.
				if (selectedIndex == 1 && (   !Float.isNaN(r.getBlueZ()) 
						   || !Float.isNaN(r.getGreenZ()) 
						   || !Float.isNaN(r.getRedZ()))) {
					w.clearButton.setVisible(true);
				} else {
					w.clearButton.setVisible(false);
				}
			}
		}
		
		
	}
}
