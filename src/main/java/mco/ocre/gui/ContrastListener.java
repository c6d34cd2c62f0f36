/*
 * Redraws the displayed image when the contrast slider moves. It re-exposes the decoded DngReader
 * with the current raw mode and contrast, then writes every pixel back into the pane's
 * WritableImage.
 */
package mco.ocre.gui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

import app.tiff.DngReader;

/**
 * {@link ChangeListener} responsible for updating the {@link ImageViewerPane} when the contrast control changes.
 */
final class ContrastListener implements ChangeListener {

    private int cursorX, cursorY, anchorX, anchorY, imageWidth, imageHeight;

    private ControlPanel panel;

    ContrastListener(ControlPanel panel) {
        this.panel = panel;

        cursorX = cursorY = anchorX = anchorY = 0;
    }

    /**
     * Needs a loaded image shown as a WritableImage; ControlPanel disables the slider when no
     * image is loaded or RGB mode is active, so changes normally arrive only in raw mode.
     */
    @Override
    public final void changed(ObservableValue v, Object oldValue, Object newValue) {
        DngReader pixels;
        WritableImage wi;
        PixelWriter pw;

        pixels = panel.state.getPixels();
        wi = (WritableImage) panel.state.getImagePane().getImage();
        imageWidth = (int) wi.getWidth();
        imageHeight = (int) wi.getHeight();
        pw = wi.getPixelWriter();
        pixels.setExposure(panel.rawMode.get(), panel.getContrast());
        pw.setPixels(0, 0, imageWidth, imageHeight, pixels, 0, 0);
    }
}
