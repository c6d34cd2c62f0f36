package mco.ocre.gui;

import java.io.File;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Service that reads a file on a background thread; loadFile stores the file and mode and
 * restarts the service.
 */
public final class ImageLoadService extends Service {
	
	private File file;
	private int mode;
	public final File getFile() {
		return file;
	}
	public final int getMode() {
		return mode;
	}
	/**
	 * reset() returns the service to READY, because start() throws in any other state. That lets a
	 * finished or failed load be rerun. mode is kept only for getMode.
	 */
	public final void loadFile(File file, int mode) {
		this.file = file;
		this.mode = mode;
		reset();
		start();
	}
	protected final Task createTask() {
		// start() calls this and reads the file field at that moment.
		return new ImageLoadTask(this, file);
	}

}
