/*
 * Starts the application and chooses "A propos". It then finds the AboutWindow among all open
 * JavaFX windows and checks that it is showing, its title, and the text colour of its .mail label.
 * That colour is the mark that the window's style sheet was applied. Last, it closes the window,
 * then the application.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

class AboutWindowTest {
    @Test
    void aboutOpensTheAboutWindowWithItsStyleSheet() throws Exception {
        Main main = start();
        choose(main, "A propos");
        Stage about = fx(() -> (Stage) Window.getWindows().stream().filter(w -> w instanceof AboutWindow).findFirst().get());
        assertTrue(fx(() -> about.isShowing()));
        assertEquals("A propos du logiciel OCRE", fx(() -> about.getTitle()));
        assertEquals(Color.web("#1a4f8b"), fx(() -> ((Label) about.getScene().lookup(".mail")).getTextFill()));
        fx(() -> about.close());
        close(main);
    }
}
