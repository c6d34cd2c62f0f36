package app.tiff;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the tests' DNG inputs: an RGGB mosaic of 16-bit samples, in one uncompressed strip or in
 * tiles compressed in lossless JPEG (two components, predictor 1). {@link #main} writes the
 * program's example image.
 */
public final class DngWriter {

    /** A colour of the scene, as linear raw values from 0 to 1 for red, green and blue. */
    public interface Scene {
        float[] rgb(int x, int y);
    }

    private final int rawWidth, rawHeight;
    private final short[] cfa;
    private final Map<Integer, long[]> tags = new TreeMap<>();

    /** The mosaic of a scene given at half resolution, one colour per 2 x 2 block. */
    public DngWriter(int rawWidth, int rawHeight, Scene scene) {
        this.rawWidth = rawWidth;
        this.rawHeight = rawHeight;
        cfa = new short[rawWidth * rawHeight];
        for (int y = 0; y < rawHeight; y++)
            for (int x = 0; x < rawWidth; x++) {
                float[] c = scene.rgb(x / 2, y / 2);
                cfa[y * rawWidth + x] = (short) Math.round(c[(y & 1) + (x & 1)] * 65535);
            }
        tag(0x00FE, 4, 0);                            // NewSubFileType: image RAW
        tag(0x0100, 4, rawWidth);
        tag(0x0101, 4, rawHeight);
        tag(0x0102, 3, 16);                           // BitsPerSample
        tag(0x0106, 3, 32803);                        // CFA
        tag(0x0115, 3, 1);                            // SamplesPerPixel
        tag(0x828D, 3, 2, 2);                         // CFARepeatPatternDim
        tag(0x828E, 1, 0, 1, 1, 2);                   // CFAPattern RGGB
        tag(0xC616, 1, 0, 1, 2);                      // CFAPlaneColor
        tag(0xC617, 3, 1);                            // CFALayout
        tag(0xC619, 3, 1, 1);                         // BlackLevelRepeatDim
        tag(0xC61A, 3, 0);                            // BlackLevel
        tag(0xC61D, 4, 65535);                        // WhiteLevel
        tag(0xC68D, 4, 0, 0, rawHeight, rawWidth);    // ActiveArea
        tag(0xC628, 5, 5556, 10000, 1, 1, 6667, 10000); // AsShotNeutral
        // ColorMatrix2 : XYZ vers sRGB, la caméra est donc en sRGB linéaire
        tag(0xC622, 10, 32406, 10000, -15372, 10000, -4986, 10000, -9689, 10000, 18758, 10000,
                415, 10000, 557, 10000, -2040, 10000, 10570, 10000);
    }

    /** Sets a tag: its type, then its values (numerator and denominator pairs for rationals). */
    public DngWriter tag(int tag, int type, long... values) {
        long[] entry = new long[values.length + 1];
        entry[0] = type;
        System.arraycopy(values, 0, entry, 1, values.length);
        tags.put(tag, entry);
        return this;
    }

    public DngWriter remove(int tag) {
        tags.remove(tag);
        return this;
    }

    /** The whole mosaic in one uncompressed strip. */
    public byte[] strips() {
        return strips(rawHeight);
    }

    /** The mosaic in uncompressed strips of the rows given, the last one shorter where they fall short. */
    public byte[] strips(int rows) {
        ByteBuffer data = ByteBuffer.allocate(cfa.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : cfa) data.putShort(s);
        long[] offsets = new long[(rawHeight + rows - 1) / rows], counts = new long[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = 8 + 2L * rawWidth * rows * i;
            counts[i] = 2L * rawWidth * Math.min(rows, rawHeight - rows * i);
        }
        tag(0x0103, 3, 1);
        tag(0x0116, 4, rows);                         // RowsPerStrip : une seule valeur pour tous les strips
        tag(0x0111, 4, offsets);
        tag(0x0117, 4, counts);
        return file(data.array());
    }

    /** The mosaic in tiles of tileWidth x tileHeight, each compressed in lossless JPEG. */
    public byte[] tiles(int tileWidth, int tileHeight) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int across = (rawWidth + tileWidth - 1) / tileWidth, down = (rawHeight + tileHeight - 1) / tileHeight;
        long[] offsets = new long[across * down];
        for (int j = 0; j < down; j++)
            for (int i = 0; i < across; i++) {
                offsets[j * across + i] = 8 + data.size();
                data.writeBytes(lossless(i * tileWidth, j * tileHeight, tileWidth, tileHeight));
            }
        tag(0x0103, 3, 7);
        tag(0x0142, 4, tileWidth);
        tag(0x0143, 4, tileHeight);
        tag(0x0144, 4, offsets);
        return file(data.toByteArray());
    }

    // en-tête, données de l'image, puis l'IFD et les valeurs qui ne tiennent pas dans ses entrées
    private byte[] file(byte[] image) {
        int ifd = 8 + image.length, extra = ifd + 2 + 12 * tags.size() + 4;
        ByteBuffer values = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(extra + (1 << 16)).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(ifd).put(image);
        out.putShort((short) tags.size());
        for (Map.Entry<Integer, long[]> e : tags.entrySet()) {
            long[] v = e.getValue();
            int type = (int) v[0], size = type == 1 ? 1 : type == 3 ? 2 : 4;
            int count = type == 5 || type == 10 ? (v.length - 1) / 2 : v.length - 1;
            ByteBuffer bytes = ByteBuffer.allocate(Math.max(4, size * (v.length - 1))).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 1; i < v.length; i++) {
                if (size == 1) bytes.put((byte) v[i]);
                else if (size == 2) bytes.putShort((short) v[i]);
                else bytes.putInt((int) v[i]);
            }
            out.putShort(e.getKey().shortValue()).putShort((short) type).putInt(count);
            if (bytes.capacity() > 4) {
                out.putInt(extra + values.position());
                values.put(bytes.array());
            } else out.put(bytes.array());
        }
        out.putInt(0).put(values.array(), 0, values.position());
        byte[] file = new byte[out.position()];
        out.flip().get(file);
        return file;
    }

    // une tile en JPEG sans perte : deux composantes, les colonnes paires et impaires
    private byte[] lossless(int left, int top, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int half = width / 2;
        out.writeBytes(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xC3, 0, 14, 16,
                (byte) (height >> 8), (byte) height, (byte) (half >> 8), (byte) half, 2, 1, 0x11, 0, 2, 0x11, 0,
                (byte) 0xFF, (byte) 0xC4, 0, 70 });
        // deux tables : la catégorie 0 codée sur 1 bit, les 16 autres sur 6 bits
        for (int table = 0; table < 2; table++) {
            out.write(table);
            for (int i = 0; i < 16; i++) out.write(i == 0 ? 1 : i == 5 ? 16 : 0);
            for (int i = 0; i <= 16; i++) out.write(i);
        }
        out.writeBytes(new byte[] { (byte) 0xFF, (byte) 0xDA, 0, 10, 2, 1, 0, 2, 0x11, 1, 0, 0 });
        long bits = 0;
        int count = 0;
        int[] rowStart = { 32768, 32768 }, previous = new int[2];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < half; x++)
                for (int c = 0; c < 2; c++) {
                    int col = left + 2 * x + c, row = top + y;
                    int value = col < rawWidth && row < rawHeight ? cfa[row * rawWidth + col] & 0xFFFF : 0;
                    int diff = (value - (x == 0 ? rowStart[c] : previous[c])) & 0xFFFF;
                    if (diff > 32768) diff -= 65536;
                    int category = diff == 0 ? 0 : 32 - Integer.numberOfLeadingZeros(Math.abs(diff));
                    int extraBits = category == 16 ? 0 : category;
                    int length = category == 0 ? 1 : 6;
                    bits = bits << (length + extraBits) | (long) (category == 0 ? 0 : 31 + category) << extraBits
                            | ((diff < 0 ? diff + (1 << category) - 1 : diff) & ((1L << extraBits) - 1));
                    count += length + extraBits;
                    for (; count >= 8; count -= 8) {
                        int b = (int) (bits >> (count - 8)) & 0xFF;
                        out.write(b);
                        if (b == 0xFF) out.write(0);
                    }
                    previous[c] = value;
                    if (x == 0) rowStart[c] = value;
                }
        if (count > 0) {
            int b = (int) ((bits << (8 - count)) | ((1 << (8 - count)) - 1)) & 0xFF;
            out.write(b);
            if (b == 0xFF) out.write(0);
        }
        out.writeBytes(new byte[] { (byte) 0xFF, (byte) 0xD9 });
        return out.toByteArray();
    }

    /**
     * The example scene: a dark ground, two white Bristol cards and an ochre spore print between
     * them, laid so that the reset selection rectangles fall on them.
     */
    public static final Scene EXAMPLE = (x, y) -> {
        float u = x / 240f, v = y / 320f;
        if (v < 0.05f || v > 0.95f) return new float[] { 0.04f, 0.05f, 0.04f };
        if ((u >= 0.05f && u <= 0.35f) || (u >= 0.65f && u <= 0.95f)) return new float[] { 0.5f, 0.9f, 0.6f };
        if (u >= 0.38f && u <= 0.62f) return new float[] { 0.42f, 0.62f, 0.3f };
        return new float[] { 0.04f, 0.05f, 0.04f };
    };

    /** Writes the example image, in tiles, to the path given. */
    public static void main(String[] args) throws Exception {
        Files.write(Path.of(args[0]), new DngWriter(480, 640, EXAMPLE).tiles(240, 320));
    }
}
