package mco.ocre.gui;

import java.io.File;
import java.io.IOException;

import app.tiff.DngReader;
import javafx.concurrent.Task;

/**
 * Task that creates a DngReader for the file; the reader is given this task so that it can
 * report progress and messages through it.
 */
public final class ImageLoadTask extends Task {

	private final File file;
	
	public ImageLoadTask(ImageLoadService service, File file) {
		super();
		this.file = file;
	}
	
	public final void reportProgress(double fraction) {
		// Progress is measured against 100, so reportProgress(50) gives 0.5.
		updateProgress(fraction, 100.0);
	}
	
	public final void reportMessage(String message) {
		updateMessage(message);
	}
	
	/**
	 * Runs on the background thread. The DngReader becomes the service's value.
	 */
	protected final Object call() throws IOException {
		return new DngReader(file, this);
	}
}
