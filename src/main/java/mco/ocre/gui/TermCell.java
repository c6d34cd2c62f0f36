/*
 * List cell that shows a WhiteReference by name, with a text field editor and a context menu
 * holding a clear item. Editing is refused at index 0, and commits from the editor's action or
 * from commitEdit both go through commitTerm.
 */
package mco.ocre.gui;

import javafx.scene.control.ListCell;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;

final class TermCell extends ListCell {
	
	private TextField editor;
	
	public TermCell(WhiteReferenceWindow w) {
		super();
		this.editor = new TextField();
		editor.setOnAction(new EditActionHandler(w, this));
		MenuItem removeItem = new MenuItem("Effacer les termes correctifs");
		removeItem.setOnAction(new ClearItemHandler(w, this));
		TermsContextMenu contextMenu = new TermsContextMenu(w, this, removeItem);
		setContextMenu(contextMenu);
	}
	
	public final void startEdit() {
		// Row 0 never enters edit mode.
		if (getIndex() != 0) {
			super.startEdit();
			editor.setText(getText());
			setGraphic(editor);
			setText(null);
		}
	}
	
	public final void cancelEdit() {
		super.cancelEdit();
		// Puts the item's name back, since startEdit cleared the text.
		setText(((WhiteReference) getItem()).getName());
		setGraphic(null);
	}
	
	public final void commitTerm(WhiteReference term) {
		// The item committed is the same object the cell held; the typed text only changes the
		// label shown.
		setText(editor.getText());
		setGraphic(null);
		super.commitEdit(term);
	}
	
	public final void commitEdit(Object term) {
		commitTerm((WhiteReference) term);
	}
	
	protected final void updateItem(Object term, boolean empty) {
		WhiteReference c = (WhiteReference) term;
		super.updateItem(c, empty);
		// Empty rows and null items show no text.
		if (empty || c == null) {
			setText(null);
		} else {
			setText(c.getName());
		}
		setGraphic(null);
	}
}
