/*
 * Resets the three sample boxes to a default layout inside the visible part of the image, and only
 * when an image is loaded.
 */
package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;

final class SampleRegionsHandler implements EventHandler {

    private MainMenuBar controller;

    SampleRegionsHandler(MainMenuBar controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Event event) {
        if (controller.state.isLoading()) {
            Image image = controller.state.getImagePane().getImage();
            Rectangle2D view = controller.state.getImagePane().getViewport();

            // Lays the three sample boxes out side by side across the visible area
            double w = view.getWidth() / 5.0;
            // Example: a 1000 by 800 viewport at 0,0 gives 200 by 200 boxes at y 200 with left
            // edges at 100, 400 and 700, leaving a margin of 100 on each side.
            double h = view.getHeight() / 4.0;
            double x = view.getMinX() + w / 2.0;
            double y = view.getMinY() + h;

            double iw = image.getWidth();
            double ih = image.getHeight();

            // Left to right the order is Bristol1, Sporee, Bristol2; each box also receives the
            // full image size.
            controller.state.getImagePane().getBristol1Box().setBounds(x, y, w, h, iw, ih);
            controller.state.getImagePane().getSporeeBox().setBounds(x + 1.5 * w, y, w, h, iw, ih);
            controller.state.getImagePane().getBristol2Box().setBounds(x + 3.0 * w, y, w, h, iw, ih);
        }
    }
}
