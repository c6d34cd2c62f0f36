/*
 * Context menu for a term cell that opens only when canShow allows it; each of the three show
 * overloads checks it first.
 */
package mco.ocre.gui;

import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

final class TermsContextMenu extends ContextMenu {
	
	private TermCell cell;
	private WhiteReferenceWindow w;
	
	TermsContextMenu(WhiteReferenceWindow w, TermCell cell, MenuItem... values) {
		super(values);
		this.w = w;
		this.cell = cell;
	}
	
	/**
	 * True only for the cell at index 1 when at least one of its Z values is not NaN, the same
	 * rule that shows the clear button.
	 */
	private boolean canShow() {
		int i = cell.getIndex();
		WhiteReference r = w.terms.getCalibration(i);
		if (i == 1 && (   !Float.isNaN(r.getBlueZ()) 
					   || !Float.isNaN(r.getGreenZ()) 
					   || !Float.isNaN(r.getRedZ()))) return true;
		return false;
	}
	
	public final void show(Node anchor, double screenX, double screenY) {
		if (canShow()) super.show(anchor, screenX, screenY);
	}
	
	public final void show(Node anchor, Side side, double dx, double dy) {
		if (canShow()) super.show(anchor, side, dx, dy);
	}
	
	public final void show(Window window) {
		if (canShow()) super.show(window);
	}

}
