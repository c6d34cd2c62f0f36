package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

final class EditActionHandler implements EventHandler {
	private TermCell cell;
	
	/**
	 * The window argument is not kept; only the cell is needed to commit.
	 */
	EditActionHandler(WhiteReferenceWindow w, TermCell cell) {
		this.cell = cell;
	}
	
	/**
	 * This is registered so it can only get an event through the editor that this cell holds,
	 * which is unique to this cell.
	 */
	public final void handle(Event t) {
		// Commits the cell's current item. The text typed in the editor is only set as the cell's
		// text, because a WhiteReference's name is final.
		cell.commitTerm((WhiteReference) cell.getItem());
		t.consume();
	}
}
