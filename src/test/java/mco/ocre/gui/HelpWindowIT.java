/*
 * Checks, from a fresh start, that choosing Aide copies the jar's help index page to OCRE/Aide
 * under the user home, with the same UTF-8 text as the resource, and that the help window then
 * shows it. The page is deleted first, so the comparison can only pass on a copy made by this run.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import javafx.scene.canvas.Canvas;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Window;

/** Runs against the packaged jar, from which the help pages are copied. */
class HelpWindowIT {
    @Test
    void helpCopiesItsPagesOutOfTheJarAndShowsThem() throws Exception {
        Path page = Path.of(System.getProperty("user.home"), "OCRE", "Aide", "index.html");
        Files.deleteIfExists(page);
        Main main = start();
        choose(main, "Aide");
        assertEquals(new String(getClass().getResourceAsStream("/mco/ocre/ihm/help/index.html").readAllBytes(), "UTF-8"),
                Files.readString(page));

        HelpWindow help = fx(() -> (HelpWindow) Window.getWindows().stream().filter(w -> w instanceof HelpWindow).findFirst().get());
        WebEngine engine = fx(() -> ((WebView) help.getScene().getRoot().lookup("WebView")).getEngine());
        // Loading in the WebView is asynchronous, so this polls until the title is Aide and the
        // history holds exactly one entry.
        waitFor(() -> "Aide".equals(engine.getTitle()) && help.history.getEntries().size() == 1);
        // Exactly two canvases drawn at opacity 0.25 are expected in the help window.
        assertEquals(2, fx(() -> help.getScene().getRoot().lookupAll("Canvas").stream()
                .filter(c -> ((Canvas) c).getOpacity() == 0.25).count()));
        fx(() -> help.close());
        close(main);
    }
}
