/*
 * Parses one 12-byte IFD entry (tag, type, count, value-or-offset) and checks the type against the
 * tag. Values are decoded later, on request, either from the four inline bytes or by seeking to
 * the stored offset in the shared stream. Because decoding seeks, value reads must not interleave
 * with parsing a directory's entries.
 */
package app.tiff;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.FileImageInputStream;

/**
 * Cette classe contient une entrée d'un répertoire IFD d'une image TIFF
 */
public final class IfdEntry {

    /**
     * Shared stream from the directory, kept so that values can be decoded after parsing.
     */
    private FileImageInputStream input;
    private short tagId;
    private short typeId;
    private int count;
    /**
     * Holds the value itself when it fits in four bytes, otherwise a file offset to the data.
     */
    private int valueOffset;
    private TiffTag tag;
    private TiffType dataType;
    /**
     * Total data size; above 4 bytes the data is out of line. For example, 3 SHORTs take 6 bytes,
     * so they are read at valueOffset.
     */
    private int byteLength;
    private String tagName;

    public IfdEntry(FileImageInputStream reader, int imageIndex) throws IOException {
        this.input = reader;
        this.tagId = this.input.readShort();
        this.typeId = this.input.readShort();
        this.count = this.input.readInt();
        this.valueOffset = this.input.readInt();
        this.tag = TiffTag.fromCode(tagId);
        // Unknown tags skip the type and count checks and are typed TYPE_UNDEFINED, so
        // getIntValues returns their bytes as unsigned values.
        if (this.tag == null) {
            this.dataType = TiffType.TYPE_UNDEFINED;
            this.tagName = String.format("TAG INCONNU (id=0x%1$04x)", tagId);
        } else {
            this.tagName = this.tag.toString();
            this.dataType = TiffType.fromCode(this.typeId);
            if (this.dataType == null) {
                throw new IOException("Fichier TIFF invalide : type de données inconnu pour le tag " + this.tagName + " (image n°" + imageIndex + ")");
            }
            // vérifier que le type du tag est correct
            if (!TiffType.isCompatible(this.dataType, this.tag)) {
                throw new IOException("Fichier TIFF invalide : le type " + this.dataType.toString() + " n'est pas autorisé pour le tag " + this.tagName + " (image n°" + imageIndex + ")");
            }
            if (count <= 0) {
                // vérifier que le nombre d'éléments est correct
                throw new IOException("Fichier TIFF invalide : nombre de données=" + count + " pour le tag " + this.tagName + " (image n°" + imageIndex + ")");
            }
        }
        // Computed with the file's type, before the special tags below replace it; the
        // multiplication is in int, and checkDataLength redoes it as a long.
        this.byteLength = count * this.dataType.getSize();
        if (tag != null) {
            // These tags keep their byte length but get a dedicated type, which getIntValues and
            // getRationalValues both reject through their default branches.
            switch (tag) {
                case DNG_PRIVATE_DATA -> {
                    this.dataType = TiffType.TYPE_DNG_PRIVATE;
                    return;
                }
                case XMP_METADATA -> {
                    this.dataType = TiffType.TYPE_XMP_METADATA;
                    return;
                }
                case OPCODE_LIST_1, OPCODE_LIST_2, OPCODE_LIST_3 -> {
                    this.dataType = TiffType.TYPE_OPCODE_LIST;
                    return;
                }
            }
        }
    }

    public final int getCount() {
        return count;
    }

    public final int getValueOffset() {
        return this.valueOffset;
    }

    public final TiffTag getTag() {
        return this.tag;
    }

    public final TiffType getDataType() {
        return this.dataType;
    }

    /**
     * Widens each stored value to an int; checkDataLength runs first so an oversized count fails
     * before any array is allocated.
     */
    public final int[] getIntValues() throws IOException {
        int[] values;
        this.checkDataLength();
        switch (this.dataType) {
            case TYPE_UNDEFINED:
            case TYPE_BYTE: {
                byte[] bytes = this.readBytes();
                values = new int[count];
                for (int i = 0; i < count; ++i) {
                    // Masking makes BYTE unsigned: 0xF0 gives 240, whereas the SBYTE branch below
                    // gives -16.
                    values[i] = bytes[i] & 0xff;
                }
                break;
            }
            case TYPE_SBYTE: {
                byte[] bytes = this.readBytes();
                values = new int[count];
                for (int i = 0; i < count; ++i) {
                    values[i] = bytes[i];
                }
                break;
            }
            case TYPE_SHORT: {
                short[] shorts = this.readShorts();
                values = new int[this.count];
                for (int i = 0; i < count; ++i) {
                    values[i] = shorts[i] & 65535;
                }
                break;
            }
            case TYPE_SSHORT: {
                short[] shorts = this.readShorts();
                values = new int[this.count];
                for (int i = 0; i < count; ++i) {
                    values[i] = shorts[i];
                }
                break;
            }
            case TYPE_LONG:
            case TYPE_SLONG: {
                // Four-byte values are returned as raw bits, so a LONG above 2147483647 appears
                // negative.
                values = this.readInts(count);
                break;
            }
            default: {
                throw new IOException("Erreur software : tentative de lecture d'entiers pour le tag " + this.tagName);
            }

        }
        return values;
    }

    /**
     * Each rational is a pair of 32-bit ints, numerator then denominator, read as 2×count ints.
     */
    public final float[] getRationalValues() throws IOException {
        float[] values;
        int[] ints;
        this.checkDataLength();
        switch (this.dataType) {
            case TYPE_RATIONAL -> {
                values = new float[this.count];
                ints = this.readInts(2 * count);
                for (int i = 0; i < count; ++i) {
                    // Both halves are masked to unsigned before division: 72 over 1 gives 72.0,
                    // and a numerator of 0x80000000 counts as 2147483648, not negative.
                    values[i] = (float) (ints[2 * i] & 0xFFFFFFFFL) / (float) (ints[2 * i + 1] & 0xFFFFFFFFL);
                }
            }
            case TYPE_SRATIONAL -> {
                values = new float[this.count];
                ints = this.readInts(2 * count);
                for (int i = 0; i < count; ++i) {
                    // SRATIONAL keeps the sign, so -1 over 2 gives -0.5.
                    values[i] = (float) ints[2 * i] / (float) ints[2 * i + 1];
                }
            }
            default -> {
                throw new IOException("Erreur software : tentative de lecture de rationnels pour le tag " + this.tagName);
            }
        }
        return values;
    }

    /**
     * Uses long arithmetic so a huge count cannot wrap; ImageInputStream.length() returns -1 when
     * the length is unknown, in which case only the sign of count is checked.
     */
    private void checkDataLength() throws IOException {
        long length = (long) this.count * this.dataType.getSize();
        long streamLength = this.input.length();
        if (this.count < 0 || (streamLength >= 0 && length > streamLength)) {
            throw new IOException("Fichier TIFF invalide : nombre de données=" + count + " pour le tag " + this.tagName);
        }
    }

    /**
     * Inline bytes are taken from valueOffset, whose int was built in the stream's byte order, so
     * their order must be undone here.
     */
    private byte[] readBytes() throws IOException {
        byte[] row = new byte[this.count];
        if (this.byteLength > 4) {
            this.input.seek(this.valueOffset);
            this.input.readFully(row, 0, this.count);
        } else if (this.input.getByteOrder() == ByteOrder.BIG_ENDIAN) {
            // Big-endian, count 3: bits 31–24, 23–16 and 15–8 of valueOffset give the first three
            // file bytes.
            int shift = 24;
            for (int i = 0; i < this.count; ++i) {
                row[i] = (byte) (this.valueOffset >> shift);
                shift -= 8;
            }
        } else {
            int shift = 0;
            for (int i = 0; i < this.count; ++i) {
                row[i] = (byte) (this.valueOffset >> shift);
                shift += 8;
            }
        }
        return row;
    }

    /**
     * At most two shorts fit inline, in the high or low half of valueOffset depending on byte
     * order.
     */
    private short[] readShorts() throws IOException {
        short[] row = new short[count];
        if (this.byteLength > 4) {
            this.input.seek(this.valueOffset);
            this.input.readFully(row, 0, this.count);
        } else if (this.input.getByteOrder() == ByteOrder.BIG_ENDIAN) {
            // Big-endian bytes 00 05 00 07 read as 0x00050007, giving 5 then 7; the little-endian
            // branch reads bytes 05 00 07 00 as 0x00070005 and still yields 5 then 7.
            row[0] = (short) (this.valueOffset >> 16);
            if (this.count == 2) {
                row[1] = (short) this.valueOffset;
            }
        } else {
            row[0] = (short) this.valueOffset;
            if (this.count == 2) {
                row[1] = (short) (this.valueOffset >> 16);
            }
        }
        return row;
    }

    /**
     * The parameter hides the field: rationals pass 2×count, which is never 1, so they always
     * seek; a single LONG is taken from valueOffset.
     */
    private int[] readInts(int count) throws IOException {
        int[] row = new int[count];
        if (count == 1) {
            row[0] = this.valueOffset;
        } else {
            this.input.seek(this.valueOffset);
            this.input.readFully(row, 0, count);
        }
        return row;
    }
}
