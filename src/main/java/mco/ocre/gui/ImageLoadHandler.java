/*
 * Reacts to each state change of the image-loading task. When it is scheduled, a progress
 * indicator is shown, and while it runs, a wait cursor is shown. In the three end states the
 * progress is hidden and the saved cursor is restored. After that, an interruption is reported, a
 * failure is reported and the image is cleared, or the decoded DngReader is handed to the state
 * and displayed.
 */
package mco.ocre.gui;

import app.tiff.DngReader;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.image.WritableImage;

final class ImageLoadHandler implements EventHandler<Event> {
	private Main main;
	private Cursor savedCursor;

	ImageLoadHandler(Main main) {
		this.main = main;
	}

	public final void handle(Event eve) {
		WorkerStateEvent wevent = (WorkerStateEvent) eve;
		switch (wevent.getSource().getState()) {
		case CANCELLED:
			this.main.controls.setProgressVisible(false);
			this.main.root.setCursor(this.savedCursor);
			new Alert(AlertType.INFORMATION,
					"La lecture du fichier " + this.main.task.getFile().getAbsolutePath() + " a été interrompue.",
					ButtonType.OK).showAndWait();
			return;
		case FAILED:
			this.main.controls.setProgressVisible(false);
			this.main.root.setCursor(this.savedCursor);
			new Alert(AlertType.ERROR,
					"Le fichier " + this.main.task.getFile().getAbsolutePath() + " n'a pas pu être lu. ["
							+ this.main.task.getMessage() + "]",
					ButtonType.OK).showAndWait();
			// On failure the state still records the mode and file, but with null image data, in
			// step with the emptied view.
			this.main.state.setImage(this.main.task.getMode(), this.main.task.getFile(), null);
			this.main.imagePane.setImage(null);
			return;
		case RUNNING:
			// The cursor saved here is the one each end state restores; if RUNNING was never seen,
			// savedCursor is still null.
			this.savedCursor = this.main.root.getCursor();
			this.main.root.setCursor(Cursor.WAIT);
			return;
		case SUCCEEDED:
			this.main.controls.setProgressVisible(false);
			this.main.root.setCursor(this.savedCursor);
			DngReader imageData = (DngReader) this.main.task.getValue();
			this.main.state.setImage(this.main.task.getMode(), this.main.task.getFile(), imageData);
			imageData.setExposure(this.main.controls.isRawMode(), this.main.controls.getContrast());
			// DngReader is passed as the pixel source, so the display mode and contrast have to be
			// set before the copy.
			WritableImage image = new WritableImage(imageData, imageData.getWidth(),
					imageData.getHeight());
			this.main.imagePane.setImage(image);
			return;
		case SCHEDULED:
			this.main.controls.setProgressVisible(true);
			return;
		default:
			return;
		}
	}
}
