/*
 * Keeps two points (x1, y1) and (x2, y2) expressed for a reference area of refWidth by refHeight,
 * and exposes each coordinate as a JavaFX property for binding. Setters write both the property
 * and a plain field; the plain fields are the ones serialized and the ones rescale reads, while
 * getters read the properties. Because the properties are transient, resetProperties must be
 * called after deserialization to rebuild them from the plain fields.
 */
package mco.ocre.gui;

import java.io.Serializable;

import javafx.beans.property.SimpleDoubleProperty;

public final class Transform implements Serializable {

    /**
     * Plain copies of the coordinates, kept in step by the setters; writing through a property
     * object alone leaves these unchanged.
     */
    private double x1;
    private double y1;
    private double x2;
    private double y2;
    private double refWidth;
    private double refHeight;
    // les simpleDoubleProperty, qui ne sont pas serializable sont transient
    private transient SimpleDoubleProperty x1Property;
    private transient SimpleDoubleProperty y1Property;
    private transient SimpleDoubleProperty x2Property;
    private transient SimpleDoubleProperty y2Property;

    public final SimpleDoubleProperty getX1Property() {
        return x1Property;
    }

    public final double getX1() {
        return x1Property.get();
    }

    public final void setX1(double x1) {
        this.x1Property.set(x1);
        this.x1 = x1;
    }

    public final SimpleDoubleProperty getY1Property() {
        return y1Property;
    }

    public final double getY1() {
        return y1Property.get();
    }

    public final void setY1(double y1) {
        this.y1Property.set(y1);
        this.y1 = y1;
    }

    public final SimpleDoubleProperty getX2Property() {
        return x2Property;
    }

    public final double getX2() {
        return x2Property.get();
    }

    public final void setX2(double x2) {
        this.x2Property.set(x2);
        this.x2 = x2;
    }

    public final SimpleDoubleProperty getY2Property() {
        return y2Property;
    }

    public final double getY2() {
        return y2Property.get();
    }

    public final void setY2(double y2) {
        this.y2Property.set(y2);
        this.y2 = y2;
    }

    /**
     * Scales x by the width ratio and y by the height ratio, then adopts the new size as
     * reference. Example: refWidth 800, newWidth 400 and x1 200 give wtransform 0.5 and x1 100. A
     * zero reference dimension makes the ratio Infinity or NaN.
     */
    public final void rescale(double newWidth, double newHeight) {
        double wtransform = newWidth / this.refWidth;
        double htransform = newHeight / this.refHeight;
        this.setX1(this.x1 * wtransform);
        this.setX2(this.x2 * wtransform);
        this.setY1(this.y1 * htransform);
        this.setY2(this.y2 * htransform);
        this.refWidth = newWidth;
        this.refHeight = newHeight;
    }

    public Transform(double x1, double y1, double x2, double y2, double w, double h) {
        this.x1Property = new SimpleDoubleProperty(x1);
        this.x1 = x1;
        this.y1Property = new SimpleDoubleProperty(y1);
        this.y1 = y1;
        this.x2Property = new SimpleDoubleProperty(x2);
        this.x2 = x2;
        this.y2Property = new SimpleDoubleProperty(y2);
        this.y2 = y2;
        this.refWidth = w;
        this.refHeight = h;
    }

    /**
     * New objects replace any existing ones, so bindings made on the old properties stop following
     * the coordinates.
     */
    public final void resetProperties() {
        this.x1Property = new SimpleDoubleProperty(this.x1);
        this.y1Property = new SimpleDoubleProperty(this.y1);
        this.x2Property = new SimpleDoubleProperty(this.x2);
        this.y2Property = new SimpleDoubleProperty(this.y2);
    }
}
