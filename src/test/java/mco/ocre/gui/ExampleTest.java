/*
 * Removes any previous copy at the example path and runs the demo menu item. Once an image shows,
 * it checks that the demo wrote the copy. After the rectangles are reset, both card columns must
 * read alike in every plane, and the spore column must read lower. The green plane's seventh text
 * must hold a value and a class.
 */
package mco.ocre.gui;

import static mco.ocre.gui.MeasureTest.text;
import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import app.tiff.PlaneColor;

class ExampleTest {
    @Test
    void theDemoCopiesTheExampleToTheProgramsFolderAndOpensIt() throws Exception {
        Path copy = Path.of(AppState.getExamplePath());
        // Deleting first makes the later existence check prove that the demo wrote the file.
        Files.deleteIfExists(copy);
        Main main = start();
        choose(main, "Démo : ouvrir exemple.dng");
        waitFor(() -> main.imagePane.getImage() != null);
        assertTrue(Files.exists(copy));

        choose(main, "Réinitialiser les rectangles de sélection");
        for (PlaneColor plane : PlaneColor.copyValues()) {
            assertEquals(text(main, plane, 1), text(main, plane, 2));
            // Numbers are shown with a decimal comma, so it is replaced before parsing.
            assertTrue(Float.parseFloat(text(main, plane, 3).replace(',', '.'))
                    < Float.parseFloat(text(main, plane, 1).replace(',', '.')));
        }
        assertTrue(text(main, PlaneColor.GREEN_PLANE, 7).matches("\\d+,\\d  \u2192 [IV]+[a-e]"));
        close(main);
    }
}
