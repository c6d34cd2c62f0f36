/*
 * Handles the RAW and RGB radio buttons: it stores the button's mode in the shared rawMode
 * property, then redraws the whole image with that mode and the current contrast.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

import app.tiff.DngReader;

final class DisplayModeHandler implements EventHandler {

    private final boolean raw;

    private ControlPanel panel;

    public DisplayModeHandler(ControlPanel panel, boolean raw) {
        this.panel = panel;
        this.raw = raw;
    }

    @Override
    public final void handle(Event event) {
        DngReader pixels;
        WritableImage wi;
        PixelWriter pw;
        int imageWidth, imageHeight;

        // The mode is set first because setExposure below reads it back from the property.
        panel.rawMode.set(raw);

        pixels = panel.state.getPixels();
        wi = (WritableImage) panel.state.getImagePane().getImage();
        imageWidth = (int) wi.getWidth();
        imageHeight = (int) wi.getHeight();
        pw = wi.getPixelWriter();
        pixels.setExposure(panel.rawMode.get(), panel.getContrast());
        pw.setPixels(0, 0, imageWidth, imageHeight, pixels, 0, 0);
    }
}
