package mco.ocre.gui;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.Iterator;

import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.web.WebHistory;
import javafx.stage.Stage;

/**
 * HelpWindow is a standalone window showing the help pages.
 */
public final class HelpWindow extends Stage {
	
	private AppState owner;
	WebHistory history;
	
	public HelpWindow(AppState owner) {
		super();
		this.owner = owner;
		this.initOwner(this.owner.getApp().getStage());
		// The help files are copied only while the owner is not marked stopped. Marking it
		// afterward lets later help windows skip the copy.
		if (!owner.isStopped()) {
			copyHelpFiles();
			owner.markStopped();
		}
		// HelpPane sets history, which the navigation handlers use.
		Scene scene = new Scene(new HelpPane(this));
		setScene(scene);
		setTitle("Aide");
		this.show();
	}
	
	/*
	 * Using the java.nio.file library, check the files in the help directory for the app
	 * and if one is not up to date by last modified date and time, copy it from the resources
	 * in the jar.
	 */
	private void copyHelpFiles() {
		HashMap<String, FileTime> directory;
		DirectoryStream<Path> stream = null;
		FileSystem zipFS = null;
		String helpDirPath;
		try {
			File help = new File(AppState.getHelpDir());
			// Creates only the last directory level.
			if (!help.exists()) help.mkdir();
			helpDirPath = help.getAbsolutePath();
			directory = new HashMap<>();
			Iterator<Path> iterator;
			stream = Files.newDirectoryStream(FileSystems.getDefault().getPath(helpDirPath));
			iterator = stream.iterator();
			while(iterator.hasNext()) {
				Path p = iterator.next();
				// Maps each installed file name to its time, for comparison with the jar entries.
				directory.put(p.getFileName().toString(), 
							  (FileTime) Files.getAttribute(p, "lastModifiedTime"));
			} 
			stream.close();
			/*
			 * use the class loader to locate the help resources inside the jar
			 */
			ClassLoader classLoader = this.getClass().getClassLoader();
			URL helpIndex = classLoader.getResource("mco/ocre/ihm/help/index.html");
			File jarFile;
			String fileName  = helpIndex.getFile();
			int jarSeparator = fileName.indexOf("!"); // the "!" separates the jar path from the entry path
			// For example, "file:/x/app.jar!/mco/ocre/ihm/help/index.html" becomes
			// "file:/x/app.jar". Without a "!", indexOf gives -1, substring throws, nothing is
			// copied, and an alert says so.
			fileName = fileName.substring(0, jarSeparator);
			jarFile = Paths.get(new URI(fileName)).toFile();
			// Opens the jar as a zip file system so its help entries can be listed.
			zipFS = FileSystems.newFileSystem(jarFile.toPath(), classLoader);
			stream = Files.newDirectoryStream(zipFS.getPath("mco", "ocre", "ihm", "help"));
			iterator = stream.iterator();
			while (iterator.hasNext()) {
				Path p = iterator.next();
				String name = p.getFileName().toString();
				FileTime modification = (FileTime) Files.getAttribute(p, "lastModifiedTime");
				FileTime in = directory.get(name);
				boolean copy = true;
				// Copies whenever the times differ in either direction, not only when the
				// installed file is older.
				if (in != null && modification.equals(in)) copy = false;
				if (copy) {  // either the file isn't present or is out of date (or both)
					Path target = Paths.get(helpDirPath, name);
					Path out = Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
					// Gives the copy the jar entry's time, so the next run finds them equal and
					// skips it.
					Files.setAttribute(out, "lastModifiedTime", modification);
				}
			}
		
		} 
		catch (Exception e) { /* Could be FileSystemNotFoundException, URISyntaxException, or FileSystemAlreadyExists
			 				   * thrown by Path or FileSystems
			 				   */
			new Alert(AlertType.ERROR, "Les pages d'aide n'ont pas pu être copiées dans " + AppState.getHelpDir() + ". ["
					+ e.getMessage() + "]", ButtonType.OK).showAndWait();
		} finally {
			// The stream or zipFS may be null or already closed here; the empty catches absorb
			// that.
			try {
				stream.close(); 
			} catch (Exception e) {}; 
			try {
				zipFS.close(); 
			} catch (Exception e) {};
		}
		
	}
	

}
