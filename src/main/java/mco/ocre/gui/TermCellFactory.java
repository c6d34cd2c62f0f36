/*
 * Gives the term list a new TermCell on each call, each tied to the same window.
 */
package mco.ocre.gui;

import javafx.util.Callback;

final class TermCellFactory implements Callback {
	private WhiteReferenceWindow w;
	
	public TermCellFactory(WhiteReferenceWindow w) {
		super();
		this.w = w;
	}
	
	public final Object call(Object term) {
		return new TermCell(w);
	}
}
