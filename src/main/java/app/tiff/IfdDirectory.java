/*
 * Reads one TIFF image file directory (IFD) from the stream at a given offset: a signed 16-bit
 * entry count, that many entries parsed in order by IfdEntry, then the 32-bit offset of the next
 * directory. Entries are kept in file order and, when their tag is known, indexed by tag for
 * lookup.
 */
package app.tiff;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.stream.FileImageInputStream;

/**
 * Cette classe contient les entrées du format TIFF d'un directory IFD.
 *
 */
public final class IfdDirectory {

    private int nextOffset;
    private IfdEntry[] entries;
    private Map entriesByTag = new HashMap();

    public final int getNextOffset() {
        return nextOffset;
    }

    public final IfdEntry getEntry(TiffTag tag) {
        return (IfdEntry) this.entriesByTag.get(tag);
    }

    public IfdDirectory(FileImageInputStream stream, final int ifdOffset, int imageIndex) throws IOException {
        stream.seek(ifdOffset);
        short nbEntries;
        // The count is read as a signed short, so a directory claiming more than 32767 entries
        // comes out negative and is rejected here along with zero.
        if ((nbEntries = stream.readShort()) <= 0) {
            throw new IOException(String.format("Répertoire TIFF invalide à l'offset 0x%1$08X (nombre d'entrées=%2$d) (image n°%3$d)", ifdOffset, nbEntries, imageIndex));
        }
        this.entries = new IfdEntry[nbEntries];
        for (int i = 0; i < nbEntries; ++i) {
            this.entries[i] = new IfdEntry(stream, imageIndex);
            if (this.entries[i].getTag() != null) {
                // Unknown tags stay in the array but are not indexed; if a tag appears twice, the
                // later entry replaces the earlier one in the map.
                this.entriesByTag.put(this.entries[i].getTag(), this.entries[i]);
            }
        }
        // This works only because each IfdEntry constructor consumes exactly its 12 bytes without
        // seeking, leaving the stream just past the last entry.
        this.nextOffset = stream.readInt();
    }
}
