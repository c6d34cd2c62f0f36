/*
 * Holds the white references (three built in: standard Bristol, calibrated Bristol, pure white) as
 * an observable list, and mirrors the selected one into four JavaFX properties that other
 * components can bind to. selectIndex copies a reference's plane values and label into those
 * properties, while setPlaneValue and resetCalibration change a stored reference and then announce
 * an update change at its index so list observers refresh. The properties are transient, so after
 * deserialization they are null until recreateProperties is called. Elements can be added but not
 * removed or replaced.
 */
package mco.ocre.gui;

import java.io.Serializable;
import java.util.ArrayList;

import app.tiff.PlaneColor;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ModifiableObservableListBase;

public final class CalibrationList extends ModifiableObservableListBase implements Serializable {

    /**
     * Les blancs de r&eacute;f&eacute;rence. Par d&eacute;faut, nous proposons
     * le Bristol standard, un Bristol calibr&eacute; et un blanc pur (Efferalgan).
     */
    private final ArrayList calibrations = new ArrayList();
    /**
     * Index into calibrations of the reference mirrored in the properties; 0 after construction.
     */
    private int selectedIndex;
    /**
     * Transient, so these are rebuilt by recreateProperties, not restored by serialization;
     * selectIndex keeps the same objects and only sets their values, so existing bindings stay
     * attached.
     */
    private transient SimpleFloatProperty bluePlane;
    private transient SimpleFloatProperty greenPlane;
    private transient SimpleFloatProperty redPlane;
    private transient SimpleStringProperty labelProperty;

    /**
     * 
     * @return la propri&eacute;t&eacute; de label de la r&eacute;f&eacute;rence s&eacute;lectionn&eacute;e
     */
    public final SimpleStringProperty getLabelProperty() {
        return labelProperty;
    }

    /**
     * @return l'indice du calibre actuellement actif
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * selectedIndex is assigned before the lookup, so an out-of-range index throws
     * IndexOutOfBoundsException yet leaves the field pointing there. The properties must already
     * exist (constructor or recreateProperties).
     */
    public final void selectIndex(int index) {
        this.selectedIndex = index;
        // recopie des valeurs du calibre s&eacute;lectionn&eacute; dans les propri&eacute;t&eacute;s
        WhiteReference calibration = (WhiteReference) (calibrations.get(selectedIndex));
        bluePlane.set(calibration.getRedZ());
        greenPlane.set(calibration.getGreenZ());
        redPlane.set(calibration.getBlueZ());
        labelProperty.setValue(calibration.getLabel());
    }

    /**
     * Any plane other than blue or green, RED_PLANE included, gets the red property.
     */
    public final SimpleFloatProperty planeProperty(PlaneColor plane) {
        switch (plane) {
            case BLUE_PLANE:
                return bluePlane;
            case GREEN_PLANE:
                return greenPlane;
            default:
                return redPlane;
        }
    }

    /**
     * Replaces the property objects rather than setting their values, so bindings made on the old
     * objects no longer follow the selection.
     */
    public final void recreateProperties() {
        WhiteReference calibration = (WhiteReference) (calibrations.get(selectedIndex));
        bluePlane = new SimpleFloatProperty(calibration.getRedZ());
        greenPlane = new SimpleFloatProperty(calibration.getGreenZ());
        redPlane = new SimpleFloatProperty(calibration.getBlueZ());
        labelProperty = new SimpleStringProperty(calibration.getLabel());
    }

    /**
     * The list is filled before recreateProperties, which reads the entry at selectedIndex. NaN
     * marks the calibrated Bristol as not yet measured.
     */
    public CalibrationList() {
        this.calibrations.add(new WhiteReference("Bristol standard", "Bristol", 1.125f, 1.126f, 1.153f));
        this.calibrations.add(new WhiteReference("Bristol calibr\u00e9", "Bristol calibr\u00e9", Float.NaN, Float.NaN, Float.NaN));
        this.calibrations.add(new WhiteReference("Blanc pur (Efferalgan)", "Efferalgan", 1.0f, 1.0f, 1.0f));
        this.selectedIndex = 0;
        recreateProperties();
    }

    public final WhiteReference getCalibration(int index) {
        return (WhiteReference) this.calibrations.get(index);
    }

    @Override
    public final int size() {
        return this.calibrations.size();
    }

    /**
     * Met &agrave; jour le calibre "Bristol calibr&eacute;" (indice 1) pour un plan de couleur.
     * @param p la couleur
     * @param value la valeur de l'intensit&eacute; lumineuse re&ccedil;ue
     */
    public final void setPlaneValue(PlaneColor p, float value) {
        // Only entry 1, the calibrated Bristol, is ever written here, whatever entry is selected.
        WhiteReference ref = (WhiteReference) (this.calibrations.get(1));
        switch (p) {
            case BLUE_PLANE:
                ref.setRedZ(value);
                break;
            case GREEN_PLANE:
                ref.setGreenZ(value);
                break;
            case RED_PLANE:
            default:
                ref.setBlueZ(value);
        }
        // The mirrored properties are refreshed only when the changed entry is the one currently
        // shown.
        if (1 == selectedIndex) {
            selectIndex(1);
        }
        // A single update change for index 1 tells list observers to redraw that row.
        beginChange();
        nextUpdate(1);
        endChange();
    }

    /**
     * NaN in all three planes marks entry i as uncalibrated, as the constructor does for the
     * calibrated Bristol.
     */
    public final void resetCalibration(int i) {
        WhiteReference ref = (WhiteReference) (this.calibrations.get(i));
        ref.setBlueZ(Float.NaN);
        ref.setGreenZ(Float.NaN);
        ref.setRedZ(Float.NaN);
        if (i == selectedIndex) {
            selectIndex(i);
        }
        beginChange();
        nextUpdate(i);
        endChange();
    }

    @Override
    protected final Object doRemove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected final Object doSet(int i, Object t) {
        throw new UnsupportedOperationException();
    }

    /**
     * A non-WhiteReference element fails the cast with ClassCastException before anything is
     * inserted.
     */
    @Override
    protected final void doAdd(int i, Object t) {
        WhiteReference ref = (WhiteReference) t;
        this.calibrations.add(i, ref);
    }

    @Override
    public final Object get(int index) {
        return getCalibration(index);
    }
}
