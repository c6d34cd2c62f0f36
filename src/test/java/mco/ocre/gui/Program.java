package mco.ocre.gui;

import static java.util.concurrent.TimeUnit.SECONDS;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.tiff.DngWriter;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the program as JavaFX does (init, then start on a new stage) and runs the tests' steps
 * on the JavaFX thread.
 */
public final class Program {

    static {
        new File(System.getProperty("user.home")).mkdirs(); // target/home, where the program keeps OCRE
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
    }

    private Program() {}

    /** Runs the action on the JavaFX thread and waits for it; what it throws is thrown here. */
    public static <T> T fx(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        try {
            return task.get(30, SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    public static void fx(Runnable action) throws Exception {
        fx(() -> { action.run(); return null; });
    }

    /** Waits until the condition, read on the JavaFX thread, holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; !fx(condition); Thread.sleep(50))
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
    }

    /** A fresh start: the saved state of an earlier run is removed first. */
    public static Main start() throws Exception {
        Files.deleteIfExists(Path.of(System.getProperty("user.home"), "OCRE",
                AppState.getAppTitle() + AppState.getVersion() + ".config"));
        return launch(new Main());
    }

    public static Main launch(Main main) throws Exception {
        main.init();
        fx(() -> main.start(new Stage()));
        return main;
    }

    /** Loads a file through the program's load service, as the menu items do, and waits for its end. */
    public static void load(Main main, File file, int mode) throws Exception {
        fx(() -> main.getTask().loadFile(file, mode));
        waitFor(() -> main.getTask().getState() == Worker.State.SUCCEEDED && main.imagePane.getImage() != null
                || main.getTask().getState() == Worker.State.FAILED);
    }

    /** The dialog shown now, if any; read on the JavaFX thread. */
    public static DialogPane dialog() {
        return Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null);
    }

    public static void close(Main main) throws Exception {
        fx(() -> main.getStage().close());
    }

    /** The example scene written as a DNG in tiles, as the program's example image is. */
    public static File example(Path dir, String name) throws Exception {
        File file = dir.resolve(name).toFile();
        Files.write(file.toPath(), new DngWriter(480, 640, DngWriter.EXAMPLE).tiles(240, 320));
        return file;
    }

    /** A fresh start with the example image open and the rectangles reset, ready to measure. */
    public static Main measure(Path dir) throws Exception {
        Main main = start();
        load(main, example(dir, "exemple.dng"), Constants.OPEN_IMAGE);
        choose(main, "Réinitialiser les rectangles de sélection");
        return main;
    }

    /** The Contraste slider of the controls. */
    public static Slider contrast(Main main) {
        return (Slider) ((VBox) main.controls.getChildren().get(2)).getChildren().get(1);
    }

    /** A menu item of the main window, by its text. */
    public static MenuItem item(Main main, String text) throws Exception {
        return fx(() -> find(((MenuBar) ((VBox) main.root.getTop()).getChildren().get(0)).getMenus(), text));
    }

    /** Chooses a menu item of the main window, as a click on it does. */
    public static void choose(Main main, String text) throws Exception {
        MenuItem item = item(main, text);
        fx(item::fire);
    }

    private static MenuItem find(List<? extends MenuItem> items, String text) {
        for (MenuItem item : items) {
            MenuItem found = text.equals(item.getText()) ? item
                    : item instanceof Menu ? find(((Menu) item).getItems(), text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A primary-button mouse event at a point of the node, given in its own coordinates. */
    public static void mouse(Node node, EventType<MouseEvent> type, double x, double y) throws Exception {
        fx(() -> {
            Point2D p = node.localToScene(x, y);
            Event.fireEvent(node, new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1, false,
                    false, false, false, true, false, false, false, false, false, null));
        });
    }
}
