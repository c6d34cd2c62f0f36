package mco.ocre.gui;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class RecentFileActionHandler implements EventHandler {
	private RecentFilesBox combo;
	
	RecentFileActionHandler(RecentFilesBox combo) {
		this.combo = combo;
	}
	
	public final void handle(Event t) {
		ActionEvent event = (ActionEvent) t;
		RecentFilesBox c = this.combo;
		String filepath;
		int i = c.getSelectionModel().getSelectedIndex();
		// The index is -1 when nothing is selected, for example after addRecent(null); nothing is
		// loaded then.
		if (i >= 0) {
			filepath = (String) combo.items.get(i);
			File file = new File(filepath);
			AppState m = combo.owner;
			Main w = m.getApp();
			ImageLoadService s = w.getTask();
			s.loadFile(file, Constants.OPEN_OTHER_IMAGE);
		}
		event.consume();
	}
}
