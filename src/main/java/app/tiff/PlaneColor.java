/*
 * Lists the red, green and blue planes, each with a display label, a foreground colour, a pale
 * background colour and a JavaFX text-colour style.
 */
package app.tiff;

import javafx.scene.paint.Color;

/**
 * Énumération des différentes couleurs pour les plans R, V, B
 */
public enum PlaneColor {

    /**
     * Declared in blue, green, red order, which is the order returned by values().
     */
    BLUE_PLANE("Plan BLEU", Color.BLUE, Color.PALETURQUOISE, "-fx-text-inner-color:blue;"), GREEN_PLANE("Plan VERT", Color.GREEN, Color.PALEGREEN, "-fx-text-inner-color:green;"), RED_PLANE("Plan ROUGE", Color.RED, Color.MISTYROSE, "-fx-text-inner-color:red;");
    private final String label;
    private final Color color;
    private final Color backgroundColor;
    private final String cssStyle;

    /**
     * Returns a copy of the constant array, so callers may reorder or overwrite it without
     * affecting other callers.
     */
    public static PlaneColor[] copyValues() {
        return values().clone();
    }

    PlaneColor(String label, Color color, Color backgroundColor, String cssStyle) {
        this.label = label;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.cssStyle = cssStyle;
    }

    public final String getLabel() {
        return label;
    }

    public final String getCssStyle() {
        return cssStyle;
    }

    public final Color getColor() {
        return color;
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }
}
