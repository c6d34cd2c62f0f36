package jpeg.lossless;

import java.io.IOException;
import java.io.InputStream;

///
/// Lit les octets dans un tampon en mémoire.
///
final class ByteSource {
    /**
     * La source du flux d'octets.
     */
    private InputStream input;

    /**
     * Buffer temporaire de 64 ko
     */
    private byte[] buffer = new byte[65536];

    /**
     * Position courante dans le buffer
     */
    int pos = 0;

    /**
     * Nombre d'octets valides dans le buffer
     */
    private int limit = 0;

    /**
     * L'offset dans le fichier servant de base à l'index de lecture des octets.
     * Ceci permet d'exprimer la position des bytes suivants dans un repère
     * global au document et non au tampon en mémoire.
     */
    int baseOffset = 0;

    ByteSource(BitReader parent, InputStream source) {
        this.input = source;
    }

    /**
     * Retourne le prochain octet disponible.
     * Si la limite de lecture du buffer est atteinte, un nouveau tampon de
     * 64 ko est rempli.
     */
    final byte readByte() throws DecodeException {
        if (pos >= limit) {
            int read;
            try {
                read = input.read(buffer);
            } catch (IOException ex) {
                throw new DecodeException(ex);
            }
            // Mise à jour des offsets de position dans le flux. J'ai besoin de
            // tenir à jour un offset global (permet de positionner une marque)
            // et un offset local (permet d'indexer le tableau des bytes)
            baseOffset += limit;
            limit = Math.max(read, 0);
            pos = 0;
            if (limit <= 0)  throw new DecodeException(ErrorCode.EOF, 
                                                       baseOffset);
        }
        return buffer[pos++];
    }
}
