/*
 * Starts the JavaFX application and wires its parts together. init restores AppState before any
 * window exists. start builds the load service, controls, image pane, side panel and menu and
 * registers each with the state, and stop saves the state on exit. A single ImageLoadHandler
 * receives every lifecycle event of the load service.
 */
package mco.ocre.gui;

import java.io.File;

import javafx.application.Application;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Main class of the application.
 */
public class Main extends Application {

    /** Class which maintains the application's state. */
    AppState state;

    /** Class which maintains the image loading process. */
    ImageLoadService task;

    private Stage stage;
    BorderPane root;
    ControlPanel controls;
    ImageViewerPane imagePane;

    public final Stage getStage() {
        return stage;
    }

    public final ImageLoadService getTask() {
        return task;
    }

    public void init() {
        state = AppState.load(getHostServices());
        state.setApp(this);
    }

    public void stop() {
        state.save();
    }

    @Override
    public void start(Stage stage) {
        VBox vBox;
        File file;
        SidePanel sidePanel;
        MainMenuBar menuBar;
        RecentFilesBox imageModel;

        this.stage = stage;

        task = new ImageLoadService();
        
        // The same handler gets the scheduled, running, cancelled, failed and succeeded events, so
        // all per-stage behaviour lives in that one class.
        ImageLoadHandler eventHandler = new ImageLoadHandler(this);
        task.setOnScheduled(eventHandler);
        task.setOnRunning(eventHandler);
        task.setOnCancelled(eventHandler);
        task.setOnFailed(eventHandler);
        task.setOnSucceeded(eventHandler);

        controls = new ControlPanel(state, task);
        state.setControls(controls);

        // The control panel is built first because the image pane takes its zoom slider.
        imagePane = new ImageViewerPane(state, controls.getZoomSlider());
        state.setImagePane(imagePane);

        sidePanel = new SidePanel(state);
        state.setSidePanel(sidePanel);

        menuBar = new MainMenuBar(state, task);

        // AppState.load created the recent-files box; it is placed under the menu bar.
        imageModel = state.getImageModel();

        (vBox = new VBox()).getChildren().addAll(menuBar, imageModel);

        root = new BorderPane();
        root.setTop(vBox);
        root.setCenter(imagePane);
        root.setBottom(controls);
        root.setRight(sidePanel);

        BorderPane.setAlignment(root.getCenter(), Pos.TOP_LEFT);

        final Scene scene = new Scene(root);
        stage.setTitle(AppState.getAppTitle());
        stage.setScene(scene);
        stage.initStyle(StageStyle.DECORATED);
        stage.show();

        // Reopens the last image only if its file still exists; OPEN_IMAGE also rebuilds the
        // folder queue.
        if (state.getCurrentFile() != null && (file = new File(state.getCurrentFile())).exists())
            task.loadFile(file, Constants.OPEN_IMAGE);
    }

    public static void main(String[] args) {
        Application.launch(Main.class, args);
    }
}
