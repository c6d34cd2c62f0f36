/*
 * Builds lone MeasurePane instances on the JavaFX thread from fixed properties and reads two of
 * their text fields, U and the shade. The tests check the shade class each plane's formula gives,
 * the refusal outside the dominant green or blue plane, the NaN reference case, and that the shade
 * text follows a later change of the dominant plane.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.fx;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.tiff.PlaneColor;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TextField;

/** Les règles de la nuance Romagnési : un plan, sa formule, ses classes, et une référence non calibrée. */
class MeasurePaneTest {

    /** The pane's U and shade texts for a spore print giving U = ratio against a Zref of 1. */
    static String[] shade(PlaneColor plane, PlaneColor dominant, float reference, double ratio) throws Exception {
        return fx(() -> {
            MeasurePane pane = new MeasurePane(null, plane, new SimpleObjectProperty(dominant),
                    new SimpleFloatProperty(reference), new SimpleFloatProperty(1), new SimpleFloatProperty(1),
                    new SimpleFloatProperty((float) ratio));
            // Children 12 and 14 are the value fields of rows 6 and 7, matching the 2 × row layout
            // that MeasureTest.field uses.
            return new String[] { ((TextField) pane.getChildren().get(12)).getText(),
                    ((TextField) pane.getChildren().get(14)).getText() };
        });
    }

    @Test
    void eachPlaneHasItsFormulaAndTheClassesRunFromIaToIVe() throws Exception {
        // Each ratio inverts a plane's formula: green is 0.9458·exp(−0.084·n) and blue is
        // 0.9217·exp(−0.1428·n). So green n = 1 reads "1,0 → Ia", blue n = 4 reads IIb, green n =
        // 14 reads IVe, and n = 15 shows the number with no class.
        assertEquals("1,0  \u2192 Ia", shade(PlaneColor.GREEN_PLANE, PlaneColor.GREEN_PLANE, 1, 0.9458 * Math.exp(-0.084))[1]);
        assertEquals("4,0  \u2192 IIb", shade(PlaneColor.BLUE_PLANE, PlaneColor.BLUE_PLANE, 1, 0.9217 * Math.exp(-0.1428 * 4))[1]);
        assertEquals("14,0  \u2192 IVe", shade(PlaneColor.GREEN_PLANE, PlaneColor.GREEN_PLANE, 1, 0.9458 * Math.exp(-0.084 * 14))[1]);
        assertEquals("15,0", shade(PlaneColor.GREEN_PLANE, PlaneColor.GREEN_PLANE, 1, 0.9458 * Math.exp(-0.084 * 15))[1]);
    }

    @Test
    void noShadeOutsideTheDominantGreenOrBluePlaneNorWithoutCalibration() throws Exception {
        // A red plane, or blue while green is dominant, is refused; a NaN reference fills both U
        // and shade with "Couleur non calibrée".
        assertEquals("Plan de couleur incorrect", shade(PlaneColor.RED_PLANE, PlaneColor.RED_PLANE, 1, 0.9)[1]);
        assertEquals("Plan de couleur incorrect", shade(PlaneColor.BLUE_PLANE, PlaneColor.GREEN_PLANE, 1, 0.9)[1]);
        assertArrayEquals(new String[] { "Couleur non calibrée", "Couleur non calibrée" },
                shade(PlaneColor.GREEN_PLANE, PlaneColor.GREEN_PLANE, Float.NaN, 0.9));
    }

    @Test
    void theShadeFollowsTheDominantPlaneWhenUStaysTheSame() throws Exception {
        // The dominant plane is kept in a variable so it can be switched after the pane is built;
        // the shade text must change even though U does not.
        SimpleObjectProperty dominant = new SimpleObjectProperty(PlaneColor.GREEN_PLANE);
        TextField shade = fx(() -> (TextField) new MeasurePane(null, PlaneColor.GREEN_PLANE, dominant,
                new SimpleFloatProperty(1), new SimpleFloatProperty(1), new SimpleFloatProperty(1),
                new SimpleFloatProperty((float) (0.9458 * Math.exp(-0.084)))).getChildren().get(14));
        assertEquals("1,0  \u2192 Ia", fx(() -> shade.getText()));
        fx(() -> dominant.set(PlaneColor.BLUE_PLANE));
        assertEquals("Plan de couleur incorrect", fx(() -> shade.getText()));
    }
}
