package jpeg.lossless;

import java.io.InputStream;

/**
 * Décodeur d'images JPEG lossless à deux composantes.
 * Il se fournit en bytes auprès du bit reader lui-même alimenté par le
 * {@link ByteSource}
 */
public final class LosslessDecoder {

    /**
     * Source du flux.
     */
    private InputStream input;

    /**
     * Le lecteur de bits.
     */
    private BitReader bits;

    /**
     * La 1ère composante
     */
    private int[] firstComponent    = null;

    /**
     * La 2ème composante
     */
    private int[] secondComponent   = null;

    public final int[] getFirstComponent() {
        return firstComponent;
    }

    public final int[] getSecondComponent() {
        return secondComponent;
    }

    /**
     * Décode le flux passé ; le flux est fermé à la fin du décodage.
     */
    public final void decode(InputStream stream) throws DecodeException {
        firstComponent      = null;
        secondComponent     = null;
        input               = stream;
        bits                = new BitReader(input);

        FrameHeader frameHeader = null;
        ScanHeader scanHeader = null;

        // La bibliothéque de codage Huffman...
        HuffmanDecoder hf = new HuffmanDecoder(bits);
        
        try {
            // Détection des informations des blocs
            do {
                int marqueOffset = bits.getPosition();
                int rawMarque = bits.readBits(16);
                Marker marque = null;
                try {
                    marque = Marker.fromCode(rawMarque);

                    switch (marque) {
                        case SOI:
                            break;

                        case SOF3:
                            frameHeader = new FrameHeader(bits, marque);
                            break;

                        case DHT:
                            hf.decodeTables();
                            break;

                        case SOS:
                            scanHeader = new ScanHeader(bits);
                            break;

                        default:
                            throw new DecodeException(
                                    ErrorCode.UNSUPPORTED_MARK,
                                    marqueOffset,
                                    rawMarque);
                    }

                } catch (RuntimeException e) { // marque inconnue (null) ; les erreurs des segments passent
                    throw new DecodeException(ErrorCode.UNSUPPORTED_MARK,
                                              marqueOffset,
                                              rawMarque);
                }
            } while (scanHeader == null);

            // Vérification des options standard de l'encodeur ---------------------
            if (scanHeader.predictor != 1)
                throw new DecodeException("Segment SOS : Ss != 1 => prédiction non supportée");

            if (scanHeader.pointTransform != 0)
                throw new DecodeException("Segment SOS : Al != 0 => point transform non supportée");

            // Le segment codé doit commencer sur une frontière d'octet
            bits.alignToByte();

            if (frameHeader == null)
                throw new DecodeException(ErrorCode.MISSING_SEGMENT,
                                          bits.getPosition(),
                                          Marker.SOF3.getCode());
            final int         precision   = frameHeader.precision;
            final int         width       = frameHeader.width;
            final int         height      = frameHeader.height;


            // Seules les images à deux composantes sont traitées ------------------

            if (scanHeader.componentCount != 2)
                throw new DecodeException(
                        "Segment SOS : nombre de composantes ("+
                        scanHeader.componentCount+") non supporté");

            if ((long) width * height > Integer.MAX_VALUE)
                throw new DecodeException(
                        "Segment SOF3 : dimensions ("+
                        width+"x"+height+") non supportées");

            firstComponent  = new int[width * height];
            secondComponent = new int[width * height];

            // Prédicteur initial : 2^(P-1)
            int  pr0 = 1 << (precision-1);
            int  pr1 = 1 << (precision-1);
            int pr0_g = pr0;
            int pr1_g = pr1;
            for (int y = 0; y < height; y++, pr0 = pr0_g, pr1 = pr1_g) {
                for (int x = 0; x < width; x++) {
                    int curseur = y * width + x;
                    int code0   = hf.decodeValue(/*col*/0);
                    int code1   = hf.decodeValue(/*col*/1);
                    pr0         = (pr0 + code0) & 0x0000FFFF;
                    pr1         = (pr1 + code1) & 0x0000FFFF;
                    firstComponent [curseur] = pr0;
                    secondComponent[curseur] = pr1;
                    // On conserve la position du prédicteur au début de ligne
                    if (x == 0) {pr0_g = pr0; pr1_g = pr1;}
                    if (pr0 < 0 || pr1 < 0)
                        throw new DecodeException(
                                "Composantes négatives ! 0: "+pr0+" 1 : "+pr1);
                }
            }

            // Validation des bits de bourrage du dernier byte ---------------------
            bits.verifyPadding();

            // La marque de fin d'image --------------------------------------------
            int lastMark = bits.readBits(16);
            Marker finale = Marker.fromCode(lastMark);

            if (finale != Marker.EOI)
                throw new DecodeException(ErrorCode.MISSING_SEGMENT,
                                          bits.getPosition(),
                                          Marker.EOI.getCode());
        } finally {
            try {
                input.close();
            } catch (Exception ex) {

            }
        }
    }
}
