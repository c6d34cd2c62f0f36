package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

final class BackHandler implements EventHandler {
	
	private HelpWindow helpWindow;
	
	BackHandler(HelpWindow helpWindow) {
		this.helpWindow = helpWindow;
	}
	
	public final void handle(Event t) {
		try {
			// A click with no earlier page does nothing.
			helpWindow.history.go(-1);
		} catch (Exception e) {} // ignore exception for the case of attempting a back() when none exists
	}
}
