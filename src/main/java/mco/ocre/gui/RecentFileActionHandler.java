/*
 * Opens the file chosen in the recent-files box by passing its path to the app's load service with
 * mode OPEN_OTHER_IMAGE.
 */
package mco.ocre.gui;

import java.io.File;

import javafx.event.Event;
import javafx.event.EventHandler;

final class RecentFileActionHandler implements EventHandler {
	private RecentFilesBox combo;
	
	RecentFileActionHandler(RecentFilesBox combo) {
		this.combo = combo;
	}
	
	public final void handle(Event t) {
		int i = combo.getSelectionModel().getSelectedIndex();
		// A cleared selection gives index -1, so nothing is loaded.
		if (i >= 0) {
			File file = new File((String) combo.items.get(i));
			combo.owner.getApp().getTask().loadFile(file, Constants.OPEN_OTHER_IMAGE);
		}
		t.consume();
	}
}
