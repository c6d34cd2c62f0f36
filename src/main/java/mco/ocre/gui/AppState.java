/*
 * Holds the application's shared state: persisted view settings, sample region models, calibration
 * and recent files, plus transient links to the GUI components and the decoded image. Main calls
 * load during init, the GUI classes register themselves through the setters, and save runs at
 * shutdown. save gathers live values from the controls and image pane, then serializes the object
 * to a config file under the user's home. Within this class, setImage is where a finished load
 * updates the current file, the recent list, the loading flag and the queue of further DNG files
 * that nextFile hands out.
 */
package mco.ocre.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;

import javafx.application.HostServices;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ScrollBar;

import app.tiff.DngReader;

public final class AppState implements Serializable {

    public static String getVersion() {
        return "2.4";
    }

    /**
     * These paths are computed once in the static initializer at the end of the class, all inside
     * the OCRE folder of the user's home.
     */
    private static final String appDir;
    private static final String configPath;
    private static final String examplePath;
    private static final String helpDir;

    public static String getHelpDir() {
        return helpDir;
    }

    public static String getAppTitle() {
        return "Colorimètre_De_Sporee";
    }

    public static String getExampleName() {
        return "exemple.dng";
    }

    public static String getExamplePath() {
        return examplePath;
    }

    /** Directory for opening images. */
    private String directory;

    /** Path of the current image. */
    private String currentFile = null;

    /**
     * Zoom and contrast are copied from the sliders only in save; during a session the live values
     * come from ControlPanel, and these fields only seed the sliders at startup.
     */
    private double zoom = 0, contrast = 0;
    /**
     * Scroll positions and view size are persisted the same way; for a first run the view size
     * defaults to 500 by 300.
     */
    private double scrollX = 0, scrollY = 0, viewWidth = 500, viewHeight = 300;

    /**
     * save fills firstRegion from the Bristol1 box, secondRegion from Bristol2 and thirdRegion
     * from the Sporee box, so the field order differs from the left-to-right layout on screen.
     */
    private Transform firstRegion, secondRegion, thirdRegion;
    private CalibrationList calibration;

    /** History of recently viewed images. */
    private String[] recentFiles;

    /**
     * Transient fields are not written by save and come back null or false after deserialization,
     * so load recreates the properties and queue, and the GUI classes set the rest through the
     * setters.
     */
    private transient Main app;
    private transient RecentFilesBox imageModel;
    private transient ImageViewerPane imagePane;
    private transient SidePanel sidePanel;
    private transient ControlPanel controls;

    private transient DngReader pixels;
    private transient SimpleBooleanProperty loading, queueEmpty;
    /**
     * Remaining DNG files of the current folder, in the order nextFile returns them; set to null
     * rather than left empty whenever nothing remains.
     */
    private transient ArrayList pendingFiles;

    private transient boolean stopped = false;

    public final String getDirectory() {
        return directory;
    }

    public final void setDirectory(String directory) {
        this.directory = directory;
    }

    public final String getCurrentFile() {
        return currentFile;
    }

    public final double getZoom() {
        return zoom;
    }

    public final double getContrast() {
        return contrast;
    }

    public final double getScrollX() {
        return scrollX;
    }

    public final double getScrollY() {
        return scrollY;
    }

    public final double getViewWidth() {
        return viewWidth;
    }

    public final double getViewHeight() {
        return viewHeight;
    }

    public final Transform getFirstRegion() {
        return firstRegion;
    }

    public final Transform getSecondRegion() {
        return secondRegion;
    }

    public final Transform getThirdRegion() {
        return thirdRegion;
    }

    public final CalibrationList getCalibration() {
        return calibration;
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final void markStopped() {
        stopped = true;
    }

    public final Main getApp() {
        return app;
    }

    public final void setApp(Main app) {
        this.app = app;
    }

    public final RecentFilesBox getImageModel() {
        return imageModel;
    }

    public final void setImagePane(ImageViewerPane imagePane) {
        this.imagePane = imagePane;
    }

    public final ImageViewerPane getImagePane() {
        return imagePane;
    }

    public final void setSidePanel(SidePanel sidePanel) {
        this.sidePanel = sidePanel;
    }

    public final SidePanel getSidePanel() {
        return sidePanel;
    }

    public final void setControls(ControlPanel controls) {
        this.controls = controls;
    }

    public final DngReader getPixels() {
        return pixels;
    }

    /**
     * Takes the head of the queue; when that empties it, the list is dropped and queueEmpty is set
     * so bound controls update. It needs pendingFiles to be non-null, which is the case while
     * queueEmpty is false.
     */
    public final File nextFile() {
        File next = null;

        if (pendingFiles.size() > 0) {
            next = (File) pendingFiles.get(0);

            pendingFiles.remove(0);

            if (pendingFiles.size() == 0) {
                pendingFiles = null;
                queueEmpty.set(true);
            }
        }

        return next;
    }

    /**
     * Records the outcome of a load; image is null when the load failed. The loading flag is first
     * forced to false and set back to true only on success, so every successful load gives a
     * false-to-true change to listeners added through addLoadingListener, and a failed load leaves
     * it false.
     */
    public final void setImage(int action, File loaded, DngReader image) {
        int index = -1;
        ArrayList folderFiles;

        pixels = image;
        loading.set(false);

        switch (action) {
            case Constants.OPEN_IMAGE:
            case Constants.OPEN_OTHER_IMAGE:
                // The folder is remembered even when reading failed, so the next open dialog
                // starts there.
                this.directory = loaded.getParent();

                if (pixels == null) {
                    currentFile = null;
                    clearQueue();
                } else {
                    currentFile = loaded.getAbsolutePath();
                    imageModel.addRecent(currentFile);
                    pendingFiles = new ArrayList();

                    // The queue rotates the folder listing around the loaded file: with a, b, c, d
                    // in stream order and c loaded at index 2, pendingFiles becomes d, a, b,
                    // leaving c out. If c is not matched, index stays -1 and every file is queued
                    // once. The order is whatever the directory stream yields.
                    try (DirectoryStream files = Files.newDirectoryStream(loaded.getParentFile().toPath(), "*.dng")) {
                        folderFiles = new ArrayList();
                        for (Iterator iterator = files.iterator(); iterator.hasNext();) {
                            File current = ((Path) iterator.next()).toFile();

                            folderFiles.add(current);
                                if (current.compareTo(loaded) == 0)
                                    index = folderFiles.size() - 1;
                        }

                        for (int i = index + 1; i < folderFiles.size(); i++)
                            pendingFiles.add(folderFiles.get(i));

                        for (int i = 0; i < index; i++)
                            pendingFiles.add(folderFiles.get(i));

                    } catch (Exception e) {
                        // A listing failure keeps the image open but leaves no queue.
                        pendingFiles = null;
                    }

                    // An empty queue, such as for a folder holding only the loaded file, is
                    // normalised to null so that nextFile's precondition holds.
                    if (pendingFiles != null && pendingFiles.size() == 0) pendingFiles = null;
                    queueEmpty.set(pendingFiles == null);

                    loading.set(true);
                }
                break;
            // The sample replaces the image without changing currentFile or the recent list, and
            // any folder queue is dropped.
            case Constants.LOAD_SAMPLE:
                clearQueue();
                if (pixels != null) loading.set(true);
                break;
            // Stepping through the queue updates the current file and the recents but keeps the
            // queue built when the folder was opened.
            case Constants.NEXT_IMAGE:
                if (pixels == null) {
                    currentFile = null;
                } else {
                    currentFile = loaded.getAbsolutePath();
                    imageModel.addRecent(currentFile);
                    loading.set(true);
                }
                break;
            // Closing only drops the queue; loading was already set to false above.
            case Constants.CLOSE_IMAGE:
                clearQueue();
                break;
        }
    }

    private void clearQueue() {
        pendingFiles = null;
        queueEmpty.set(true);
    }

    public final boolean isLoading() {
        return loading.get();
    }

    public final void addLoadingListener(ChangeListener listener) {
        loading.addListener(listener);
    }

    /**
     * Binds a Boolean property to the negation of the loading flag.
     * @param property A Boolean property.
     */
    public final void bindNotLoading(BooleanProperty property) {
        property.bind(loading.not());
    }

    /**
     * Binds a Boolean property to the loading flag.
     * @param property A Boolean property.
     */
    public final void bindLoading(BooleanProperty property) {
        property.bind(loading);
    }

    /**
     * Returns a Boolean binding to true if the loading flag is false or if the given condition is true.
     * @return A Boolean binding.
     */
    public final BooleanBinding orNotLoading(BooleanBinding condition) {
        return Bindings.or(loading.not(), condition);
    }

    /**
     * Binds a Boolean property to true only if the file queue is empty.
     * @param property A Boolean property.
     */
    public final void bindQueueEmpty(BooleanProperty property) {
        property.bind(queueEmpty);
    }

    /**
     * Persists the state of the application to the user's storage.
     */
    public final void save() {
        ObjectOutputStream oos = null;

        // Live values are pulled from the controls and image pane first, because only these plain
        // fields are serialized, not the transient components.
        zoom = controls.getZoom();
        contrast = controls.getContrast();

        ScrollBar horizontal = imagePane.getHorizontalScrollBar(),
            vertical = imagePane.getVerticalScrollBar();

        scrollX = horizontal.getValue();
        scrollY = vertical.getValue();

        // The view size is taken from the horizontal bar's width and the vertical bar's height.
        viewWidth = horizontal.getWidth();
        viewHeight = vertical.getHeight();

        firstRegion = imagePane.getBristol1Box().getModel();
        secondRegion = imagePane.getBristol2Box().getModel();
        thirdRegion = imagePane.getSporeeBox().getModel();

        recentFiles = imageModel.getRecent();

        try {
            // Write errors are ignored; a config file that is absent or unreadable is handled by
            // load, which falls back to defaults.
            oos = new ObjectOutputStream(new FileOutputStream(configPath));
            // Writing this also serializes the three regions and the calibration, so their classes
            // must be Serializable.
            oos.writeObject(this);
        } catch (Exception e) {
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {}
            }
        }
    }

    /** 
     * Restores the persisted state if it exists, else initializes the application's default properties.
     */
    public static AppState load(HostServices services) {
        ObjectInputStream ois = null;
        AppState state;

        // Reading can fail for several reasons: no file on a first run, a file name that changed
        // with the version, or incompatible classes. Each exception leads to a fresh default
        // state.
        try {
            ois = new ObjectInputStream(new FileInputStream(configPath));
            state = (AppState) ois.readObject();

            // These calls sit inside the try, so an exception from any of them also discards the
            // restored object in favour of defaults.
            state.firstRegion.resetProperties();
            state.secondRegion.resetProperties();
            state.thirdRegion.resetProperties();
            state.calibration.recreateProperties();
        } catch (Exception e) {
            state = new AppState(services);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {}
            }
        }

        // Transient members are rebuilt for both restored and fresh states: nothing loaded and an
        // empty queue.
        state.loading = new SimpleBooleanProperty(false);
        state.queueEmpty = new SimpleBooleanProperty(true);
        // The recent-files box is seeded from the persisted array, which in a fresh state holds a
        // single null entry.
        state.imageModel = new RecentFilesBox(state, state.recentFiles);
        state.pixels = null;
        state.pendingFiles = null;

        // The application folder is created here, so save can write the config at shutdown and the
        // sample handler can copy the example into it; mkdir creates only the last level.
        File dir = new File(appDir);
        if (!dir.exists()) dir.mkdir();

        return state;
    }

    /**
     * Defaults for a first run. The start directory is the path of the host document base URI, or
     * null if that conversion fails.
     */
    private AppState(HostServices services) {
        try {
            directory = new URI(services.getDocumentBase()).getPath();
        } catch (Exception e) {
            directory = null;
        }

        // The three regions differ only in their first argument, 50, 200 and 350, which places the
        // third region, tied by save to the Sporee box, between the other two.
        firstRegion = new Transform(50, 50, 100, 100, 500, 500);
        thirdRegion = new Transform(200, 50, 100, 100, 500, 500);
        secondRegion = new Transform(350, 50, 100, 100, 500, 500);
        calibration = new CalibrationList();
        recentFiles = new String[] { null };
    }

    static {
        // With version 2.4, the config is named Colorimètre_De_Sporee2.4.config in that folder, so
        // a new version reads a different file and starts from defaults.
        appDir = System.getProperty("user.home") + System.getProperty("file.separator") + "OCRE";
        configPath = appDir + System.getProperty("file.separator") + AppState.getAppTitle() + AppState.getVersion() + ".config";
        examplePath = appDir + System.getProperty("file.separator") + AppState.getExampleName();
        helpDir = appDir + System.getProperty("file.separator") + "Aide" + System.getProperty("file.separator");
    }
}
