/*
 * Checks DngReader against DNGs built in memory by DngWriter. The tests check that strip and
 * lossless-tile encodings decode to the same planes at half resolution, that ActiveArea crops,
 * that per-position black levels and a linearization table are applied, and that bad input is
 * refused with the reader's message. Each test goes through read, which writes the bytes to a
 * temporary file and decodes it. refusal wraps read and returns the reason.
 */
package app.tiff;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mco.ocre.gui.ImageLoadTask;
import mco.ocre.gui.Program;

class DngReaderTest {
    @TempDir
    Path dir;

    /** Every level of a sample, so that the lossless coding goes through all its categories. */
    static final DngWriter.Scene NOISE = (x, y) -> new float[] { (x * 73 + y * 151) % 257 / 256f,
            (x * 31 + y * 7) % 2 / 2f, (x * y) % 101 / 100f };

    @BeforeAll
    static void toolkit() throws Exception {
        Program.fx(() -> {}); // the reader reports its progress through a JavaFX task
    }

    /**
     * Each call overwrites the same t.dng in the per-test folder. The task gets a null service,
     * which the ImageLoadTask constructor never uses.
     */
    DngReader read(byte[] dng) throws IOException {
        Path file = dir.resolve("t.dng");
        Files.write(file, dng);
        return new DngReader(file.toFile(), new ImageLoadTask(null, file.toFile()));
    }

    /**
     * Uses the writer's single-strip form. The reason is read from the exception's cause, so the
     * reader is expected to wrap its message there.
     */
    String refusal(DngWriter dng) {
        return assertThrows(IOException.class, () -> read(dng.strips())).getCause().getMessage();
    }

    @Test
    void stripsAndLosslessTilesGiveTheSamePlanesAtHalfResolution() throws IOException {
        // en strips de 30 lignes, le dernier de 10, avec un champ ExtraSamples en SHORT
        DngReader strips = read(new DngWriter(200, 100, NOISE).tag(0x0152, 3, 0).strips(30));
        // Tiles of 64 x 48 over a 200 x 100 mosaic give 4 across and 3 down, so the right and
        // bottom tiles run past the image and are padded with zeros.
        DngReader tiles = read(new DngWriter(200, 100, NOISE).tiles(64, 48)); // tiles dépassant l'image
        // Each 2 x 2 RGGB block becomes one pixel, so 200 x 100 raw gives 100 x 50.
        assertEquals(100, tiles.getWidth());
        assertEquals(50, tiles.getHeight());
        for (PlaneColor plane : PlaneColor.copyValues())
            for (int y = 0; y < 50; y++)
                for (int x = 0; x < 100; x++)
                    assertEquals(strips.planeAverage(plane, x, y, 1, 1), tiles.planeAverage(plane, x, y, 1, 1));
        // NOISE red at (30, 10) is (2190 + 1510) % 257 = 102, so 102/256. The tolerance covers the
        // 16-bit rounding.
        assertEquals((30 * 73 + 10 * 151) % 257 / 256f, tiles.planeAverage(PlaneColor.RED_PLANE, 30, 10, 1, 1), 1e-4);
        // Green is 0.5 when x + y is odd and 0 otherwise, so half the pixels give a mean of 0.25.
        assertEquals(0.25f, tiles.planeAverage(PlaneColor.GREEN_PLANE, 0, 0, 100, 50), 1e-4);
        assertEquals(PlaneColor.RED_PLANE, tiles.getDominantPlane());

        // ActiveArea : haut, gauche, bas, droite ; seule la zone active est lue
        DngReader active = read(new DngWriter(200, 100, NOISE).tag(0xC68D, 4, 10, 20, 100, 200).strips());
        // ActiveArea 10, 20, 100, 200 leaves 180 x 90 raw, which is 90 x 45 at half resolution.
        assertEquals(90, active.getWidth());
        assertEquals(45, active.getHeight());
        // The active origin (20, 10) raw is (10, 5) at half resolution, so that block of the full
        // image must match.
        assertEquals(tiles.planeAverage(PlaneColor.RED_PLANE, 10, 5, 90, 45),
                active.planeAverage(PlaneColor.RED_PLANE, 0, 0, 90, 45));
    }

    @Test
    void blackLevelsPerCfaPositionAndTheLinearizationTableAreApplied() throws IOException {
        DngWriter.Scene grey = (x, y) -> new float[] { 0.5f, 0.5f, 0.5f };
        // Grey 0.5 is stored as 32768. Black levels 100, 200, 200, 300 follow the R, G, G, B
        // positions, so red subtracts 100 and blue subtracts 300 from both value and white.
        DngReader black = read(new DngWriter(8, 8, grey).tag(0xC619, 3, 2, 2).tag(0xC61A, 3, 100, 200, 200, 300).strips());
        assertEquals((32768 - 100) / (65535f - 100), black.planeAverage(PlaneColor.RED_PLANE, 0, 0, 4, 4), 1e-6);
        assertEquals((32768 - 300) / (65535f - 300), black.planeAverage(PlaneColor.BLUE_PLANE, 0, 0, 4, 4), 1e-6);

        long[] table = new long[256];
        for (int i = 0; i < table.length; i++) table[i] = 4 * i;
        DngWriter.Scene dark = (x, y) -> new float[] { 10 / 65535f, 1, 0 };
        // With table[i] = 4i, raw red 10 maps to 40. Green at 65535 lies past the 256 entries and
        // gets the last one, 1020.
        DngReader linear = read(new DngWriter(8, 8, dark).tag(0xC618, 3, table).strips());
        assertEquals(40 / 65535f, linear.planeAverage(PlaneColor.RED_PLANE, 0, 0, 4, 4), 1e-9);
        assertEquals(1020 / 65535f, linear.planeAverage(PlaneColor.GREEN_PLANE, 0, 0, 4, 4), 1e-9);
    }

    @Test
    void incompleteOrUnhandledDngsAreRefusedWithTheReason() throws IOException {
        DngWriter.Scene grey = (x, y) -> new float[] { 0.5f, 0.5f, 0.5f };
        assertEquals("Fichier TIFF invalide : absence du tag AS_SHOT_NEUTRAL",
                refusal(new DngWriter(8, 8, grey).remove(0xC628)));
        // A BitsPerSample of 12 is refused, since the writer only produces 16-bit data.
        assertEquals("Format non géré : bitsPerSample = 12", refusal(new DngWriter(8, 8, grey).tag(0x0102, 3, 12)));
        assertEquals("Format non géré : CFA_PATTERN = [0,0,1,2]",
                refusal(new DngWriter(8, 8, grey).tag(0x828E, 1, 0, 0, 1, 2)));

        // A single 8 x 8 tile. The scan starts past the 8-byte TIFF header. Byte stuffing means FF
        // followed by C3 can only be the lossless frame marker, which is swapped for a baseline
        // one.
        byte[] tiles = new DngWriter(8, 8, grey).tiles(8, 8);
        for (int i = 8; i < tiles.length; i++)
            if (tiles[i - 1] == (byte) 0xFF && tiles[i] == (byte) 0xC3) tiles[i] = (byte) 0xC0; // SOF0 : JPEG avec pertes
        assertTrue(assertThrows(IOException.class, () -> read(tiles)).getCause().getMessage()
                .startsWith("[JpegException] UNSUPPORTED_MARK"));
    }
}
