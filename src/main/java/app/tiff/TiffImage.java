package app.tiff;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.FileImageInputStream;

/**
 * Cette classe contient les IFD d'une image TIFF
 */
public final class TiffImage {

    private ArrayList ifds = new ArrayList();
    /**
     * index de l'IFD de l'image RAW dans la liste "ifds".
     */
    private int rawIfdIndex = -1;
    /**
     * IFD EXIF
     */
    private IfdDirectory exifDirectory = null;
    /**
     * offset de l'IFD de la prochaine image TIFF
     */
    private int nextImageOffset = -1;

    /**
     * Retourne l'IFD de l'image RAW.
     */
    public final IfdDirectory getRawDirectory() {
        return (IfdDirectory) this.ifds.get(this.rawIfdIndex);
    }

    /**
     * Retourne l'offset de l'IFD de la prochaine image TIFF.
     */
    public final int getNextImageOffset() {
        return this.nextImageOffset;
    }

    public TiffImage(FileImageInputStream reader, final int ifdOffset, int imageIndex) throws IOException {
        IfdDirectory ifd = new IfdDirectory(reader, ifdOffset, imageIndex);
        this.ifds.add(ifd);
        IfdEntry subIfds;
        if ((subIfds = ifd.getEntry(TiffTag.SUB_IFDS)) != null) {
            // il y a des sous-IFD
            int[] subIfdOffsets = subIfds.getIntValues();
            for (int i = 0; i < subIfdOffsets.length; ++i) {
                ifd = new IfdDirectory(reader, subIfdOffsets[i], imageIndex);
                this.ifds.add(ifd);
            }
        }
        for (int i = 0; i < this.ifds.size(); ++i) {
            ifd = (IfdDirectory) this.ifds.get(i);

            IfdEntry newSubfileType;
            if ((newSubfileType = ifd.getEntry(TiffTag.NEW_SUBFILE_TYPE)) == null) {
                throw new IOException("Fichier TIFF invalide : absence du tag NEW_SUBFILE_TYPE " + "pour l'IFD n°" + i + " (image n°" + imageIndex + ")");
            }
            int subfileType = newSubfileType.getValueOffset();
            // valeur 0 si image RAW.
            if (subfileType == 0) {
                if (this.rawIfdIndex != -1) {
                    throw new IOException("Fichier TIFF invalide : plusieurs IFD prétendent contenir " + "l'image RAW n°" + imageIndex);
                }
                this.rawIfdIndex = i;
            }
            // On recherche l'IFD EXIF
            IfdEntry entry;
            if ((entry = ifd.getEntry(TiffTag.EXIF_IFD)) != null) {
                if (this.exifDirectory != null) {
                    throw new IOException("Fichier TIFF invalide : plusieurs EXIF IFD trouvés dans " + "différents IFD pour l'image n°" + imageIndex);
                }
                int[] values;
                if ((values = entry.getIntValues()).length != 1) {
                    throw new IOException("Fichier TIFF invalide : plusieurs EXIF IFD trouvés dans " + "un IFD pour l'image n°" + imageIndex);
                }
                this.exifDirectory = new IfdDirectory(reader, values[0], imageIndex);
            }
            // on recherche l'IFD de la prochaine image TIFF
            int nextOffset = ifd.getNextOffset();
            if (i == 0) {
                // si c'est l'IFD principal, on mémorise l'offset de l'image suivante
                this.nextImageOffset = nextOffset;
            } else if (nextOffset != 0) {
                // un IFD secondaire ne doit pas indiquer d'image suivante
                throw new IOException("Fichier TIFF invalide : un IFD secondaire indique un IFD d'image " + "suivante pour l'image n°" + imageIndex);
            }
        }
        if (this.rawIfdIndex == -1) {
            throw new IOException("Fichier TIFF invalide : absence de l'IFD de image RAW n°" + imageIndex);
        }
    }

    /**
     * Retourne la première occurrence du tag "key" dans la liste des IFD ou
     * null si ce tag n'est contenu dans aucun IFD.
     */
    public final IfdEntry getFirstEntry(TiffTag key) {
        IfdEntry entry = null;
        IfdDirectory ifd;
        for (int i = 0; i < this.ifds.size(); ++i) {
            ifd = (IfdDirectory) this.ifds.get(i);
            if ((entry = ifd.getEntry(key)) != null) {
                break;
            }
        }
        return entry;
    }
}
