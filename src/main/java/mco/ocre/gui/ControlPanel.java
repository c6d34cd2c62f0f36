package mco.ocre.gui;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * {@link HBox} which contains the {@link Slider} controls.
 */
public final class ControlPanel extends HBox {

    final AppState state;

    private final ImageLoadService task;
    private final VBox progressBox;

    private final Slider zoomSlider, contrastSlider;
    private final ProgressBar progressBar;

    final SimpleBooleanProperty rawMode;

    public final Slider getZoomSlider() {
        return zoomSlider;
    }

    public final double getZoom() {
        return zoomSlider.getValue();
    }

    public final boolean isRawMode() {
        return rawMode.getValue();
    }

    public final double getContrast() {
        return contrastSlider.getValue();
    }

    /**
     * Shows or hides the progress label and bar.
     */
    public final void setProgressVisible(boolean visible) {
        progressBox.setVisible(visible);
    }

    public ControlPanel(AppState state, ImageLoadService task) {
        this.state = state;
        this.task = task;

        rawMode = new SimpleBooleanProperty(true);

        VBox vbox = new VBox();
        Label lb = new Label("Zoom");
        zoomSlider = new Slider(-1, 1, this.state.getZoom());
        zoomSlider.setShowTickMarks(true);
        zoomSlider.setShowTickLabels(true);
        zoomSlider.setMajorTickUnit(1.0);
        zoomSlider.setBlockIncrement(1.0);

        this.state.bindNotLoading(zoomSlider.disableProperty());
        vbox.getChildren().addAll(lb, zoomSlider);
        vbox.setPadding(new Insets(0, 0, 0, 10));

        VBox vBox2 = new VBox();

        final Label label = new Label("Affichage");
        final RadioButton rb1 = new RadioButton("RAW");
        final RadioButton rb2 = new RadioButton("RVB");
        final ToggleGroup group = new ToggleGroup();
        rb1.setToggleGroup(group);
        rb2.setToggleGroup(group);
        rb1.setSelected(true);

        this.state.bindNotLoading(rb1.disableProperty());
        this.state.bindNotLoading(rb2.disableProperty());

        rb1.setOnAction(new DisplayModeHandler(this, true));
        rb2.setOnAction(new DisplayModeHandler(this, false));

        vBox2.getChildren().addAll(label, rb1, rb2);
        vBox2.setPadding(new Insets(0, 0, 0, 20));

        VBox vBox3 = new VBox();

        Label label3 = new Label("Contraste");
        contrastSlider = new Slider(0, 100, this.state.getContrast());
        contrastSlider.setShowTickMarks(true);
        contrastSlider.setShowTickLabels(true);
        contrastSlider.setMajorTickUnit(20);
        contrastSlider.setBlockIncrement(10);
        contrastSlider.disableProperty().bind(this.state.orNotLoading(rawMode.not()));
        contrastSlider.valueProperty().addListener(new ContrastListener(this));
        vBox3.getChildren().addAll(label3, contrastSlider);
        vBox3.setPadding(new Insets(0, 0, 0, 20));

        progressBox = new VBox();
        Label l = new Label("Lecture ...");
        progressBar = new ProgressBar();
        progressBox.getChildren().addAll(l, progressBar);
        progressBox.setVisible(false);

        progressBar.progressProperty().bind(this.task.progressProperty());
        progressBar.setPadding(new Insets(0, 0, 0, 10));

        HBox spacer = new HBox();
        spacer.setMinWidth(0);
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label version = new Label("Version " + AppState.getVersion());
        version.setPadding(new Insets(30, 20, 0, 10));
        version.setStyle("-fx-font-style: italic");

        setPadding(new Insets(5, 0, 5, 10));
        getChildren().addAll(vbox, vBox2, vBox3, progressBox, spacer, version);
    }
}
