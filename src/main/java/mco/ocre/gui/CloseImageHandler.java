package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

final class CloseImageHandler implements EventHandler {
	private MainMenuBar menuBar;

	CloseImageHandler(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	/**
	 * Clears the shown image, resets the state with CLOSE_IMAGE, then clears the selections.
	 */
	public final void handle(Event eve) {
		this.menuBar.state.getImagePane().setImage(null);
		this.menuBar.state.setImage(Constants.CLOSE_IMAGE, null, null);
		this.menuBar.state.getImagePane().resetSelections();
	}
}
