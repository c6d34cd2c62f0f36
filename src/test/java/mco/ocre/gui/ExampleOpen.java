package mco.ocre.gui;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts afresh with the example image open and the rectangles reset. */
abstract class ExampleOpen {
    @TempDir
    Path dir;
    Main main;

    @BeforeEach
    void openTheExample() throws Exception {
        main = Program.measure(dir);
    }

    @AfterEach
    void quit() throws Exception {
        Program.close(main);
    }
}
