package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

final class ForwardHandler implements EventHandler {
	
	private HelpWindow helpWindow;
	
	ForwardHandler(HelpWindow helpWindow) {
		this.helpWindow = helpWindow;
	}
	
	public final void handle(Event t) {
		try {
			// A click with no later page does nothing.
			helpWindow.history.go(+1); 
		} catch (Exception e) {} // ignore exception for the case of attempting a forward() when none exists
	}
}
