/*
 * Starting from b, a and an empty slot, adding c, d, e, f, then a again gives a, f, e, d, c: the
 * reopened a moves to the front and the oldest, b, is dropped.
 */
package mco.ocre.gui;

import static mco.ocre.gui.Program.fx;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RecentFilesBoxTest {
    @Test
    void aFileOpenedAgainMovesToTheTopAndOnlyTheFiveLastAreKept() throws Exception {
        String[] recent = fx(() -> {
            RecentFilesBox box = new RecentFilesBox(null, new String[] { "b", "a", null });
            for (String file : new String[] { "c", "d", "e", "f", "a" }) box.addRecent(file);
            return box.getRecent();
        });
        assertArrayEquals(new String[] { "a", "f", "e", "d", "c" }, recent);
    }
}
