/*
 * Builds the bottom control strip: a zoom slider, RAW/RGB radio buttons, a contrast slider, a
 * progress indicator for image loading and the version label. The controls enable themselves
 * through bindings on AppState's loading flag, so they stay disabled until an image has loaded
 * successfully. The rawMode property is shared with ContrastListener and DisplayModeHandler, which
 * read it together with the contrast value to redraw the image.
 */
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

    /**
     * Starts true to match the RAW button, which is selected at construction whatever mode was
     * used before.
     */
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

    /**
     * AppState must already hold its loading property, as load creates it, because the bindings
     * below read it.
     */
    public ControlPanel(AppState state, ImageLoadService task) {
        this.state = state;
        this.task = task;

        rawMode = new SimpleBooleanProperty(true);

        VBox zoomBox = new VBox();
        Label zoomLabel = new Label("Zoom");
        // Zoom runs from -1 to 1 in steps of 1, starting from the saved value.
        zoomSlider = new Slider(-1, 1, this.state.getZoom());
        zoomSlider.setShowTickMarks(true);
        zoomSlider.setShowTickLabels(true);
        zoomSlider.setMajorTickUnit(1.0);
        zoomSlider.setBlockIncrement(1.0);

        // bindNotLoading disables the control while the loading flag is false, that is, while no
        // image has been loaded successfully.
        this.state.bindNotLoading(zoomSlider.disableProperty());
        zoomBox.getChildren().addAll(zoomLabel, zoomSlider);
        zoomBox.setPadding(new Insets(0, 0, 0, 10));

        VBox displayBox = new VBox();

        final Label displayLabel = new Label("Affichage");
        final RadioButton rawButton = new RadioButton("RAW");
        final RadioButton rgbButton = new RadioButton("RVB");
        final ToggleGroup group = new ToggleGroup();
        rawButton.setToggleGroup(group);
        rgbButton.setToggleGroup(group);
        rawButton.setSelected(true);

        this.state.bindNotLoading(rawButton.disableProperty());
        this.state.bindNotLoading(rgbButton.disableProperty());

        // Each button gets its own handler, which carries the mode that button selects.
        rawButton.setOnAction(new DisplayModeHandler(this, true));
        rgbButton.setOnAction(new DisplayModeHandler(this, false));

        displayBox.getChildren().addAll(displayLabel, rawButton, rgbButton);
        displayBox.setPadding(new Insets(0, 0, 0, 20));

        VBox contrastBox = new VBox();

        Label contrastLabel = new Label("Contraste");
        // Contrast runs from 0 to 100, with ticks every 20 and keyboard steps of 10.
        contrastSlider = new Slider(0, 100, this.state.getContrast());
        contrastSlider.setShowTickMarks(true);
        contrastSlider.setShowTickLabels(true);
        contrastSlider.setMajorTickUnit(20);
        contrastSlider.setBlockIncrement(10);
        // Disabled when no image is loaded or RGB mode is on. For example, with an image shown and
        // RAW selected, both not-loading and not-raw are false, so the slider is enabled.
        contrastSlider.disableProperty().bind(this.state.orNotLoading(rawMode.not()));
        contrastSlider.valueProperty().addListener(new ContrastListener(this));
        contrastBox.getChildren().addAll(contrastLabel, contrastSlider);
        contrastBox.setPadding(new Insets(0, 0, 0, 20));

        progressBox = new VBox();
        Label progressLabel = new Label("Lecture ...");
        progressBar = new ProgressBar();
        progressBox.getChildren().addAll(progressLabel, progressBar);
        // Hidden until setProgressVisible shows it.
        progressBox.setVisible(false);

        // The bar follows the load service's progress property.
        progressBar.progressProperty().bind(this.task.progressProperty());
        progressBar.setPadding(new Insets(0, 0, 0, 10));

        HBox spacer = new HBox();
        spacer.setMinWidth(0);
        // The growing spacer pushes the version label to the right edge.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label version = new Label("Version " + AppState.getVersion());
        version.setPadding(new Insets(30, 20, 0, 10));
        version.setStyle("-fx-font-style: italic");

        setPadding(new Insets(5, 0, 5, 10));
        getChildren().addAll(zoomBox, displayBox, contrastBox, progressBox, spacer, version);
    }
}
