/*
 * Gives a history navigation button full opacity when it can move in its direction and 0.25
 * otherwise.
 */
package mco.ocre.gui;

import javafx.beans.binding.DoubleBinding;
import javafx.scene.web.WebHistory;

final class NavOpacityBinding extends DoubleBinding{
	private WebHistory history;
	private boolean forward;

	NavOpacityBinding(HelpWindow helpWindow, WebHistory history, boolean forward) {
		this.history = history;
		this.forward = forward;
		super.bind(history.currentIndexProperty());
	}

	protected final double computeValue() {
		int et = this.history.getEntries().size();
		int ci = this.history.getCurrentIndex();
		if (this.forward) {
			// Forward is dimmed when the history is empty or the index is on the last entry, e.g.
			// 3 entries at index 2.
			if (et == 0 || et == ci + 1) {
				return 0.25D;
			}
			return 1.0D;
		}
		if (ci == 0) {
			return 0.25D;
		}
		return 1.0D;
	}
}
