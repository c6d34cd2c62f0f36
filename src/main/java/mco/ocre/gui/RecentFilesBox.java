package mco.ocre.gui;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;

/**
 * This class declares a drop-down list of recently opened files. It is initialized
 * from a list of items provided by the caller, either none or up to its maximum,
 * and adding another item will trim the list to its maximum length.
 *
 */
@SuppressWarnings("rawtypes")
public final class RecentFilesBox extends ComboBox {

	final AppState owner;
	final ObservableList items = getItems();
	
	/**
	 * This constructor fills the box from recentList up to the first null entry, shows
	 * 5 rows and sets an action handler to be triggered when a value is selected.
	 */
	@SuppressWarnings("unchecked")
	public RecentFilesBox(AppState owner, String[] recentList) {
		super();
		this.owner = owner;
		// Stops at the first null, which matches the null padding from getRecent.
		for (String listItem : recentList) {
			if (listItem == null) break;
			items.add(listItem);
		}
		this.setVisibleRowCount(5);
		this.setOnAction(new RecentFileActionHandler(this));
	}
	
	public final String[] getRecent() {
		// With fewer than 5 items, toArray sets the slot after the last item to null; for example,
		// three files give [a, b, c, null, null]. With more than 5 items, toArray returns a new,
		// larger array.
		String[] output = new String[5];
		items.toArray(output);
		return output;
	}
	
	@SuppressWarnings("unchecked")
	public final void addRecent(String currentFile) {
		if (currentFile == null) {
			this.getSelectionModel().clearSelection();
			return;
		}
		// The action handler is detached so that the edits and select(0) below do not trigger
		// loading the file again.
		EventHandler genericHandler = this.getOnAction();
		this.setOnAction(null); // disable getting an on-select for adding an item
		/*
		 * Remove any existing entries equal to this one
		 */
		int n;
		if ((n = items.size()) > 0) {
			// Walks backward so that removing an item does not shift the indices still to be
			// checked.
			for (int i = n-1; i >= 0; i--) {
				Object item = items.get(i);
				if (currentFile.equals(item)) items.remove(i);
			}
		}
		/*
		 * Add the current entry to the top
		 */
		items.add(0, currentFile); // replace listing at 0--becomes 1 and so on
		// For example, adding f to [a, b, c, d, e] gives six items; index 5 (e) is dropped. Only
		// one item is removed.
		if (items.size() > 5) items.remove(5); 
		this.getSelectionModel().select(0); // select the added file
		this.setOnAction(genericHandler); // restore calling a handler when item is selected
	}
}
