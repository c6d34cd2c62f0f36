package jpeg.lossless;

public final class FrameHeader {
    /**
     * Le rappel de l'offset de position en backup pour les exceptions 
     * potentielles qui seront remontées par l'instance.
     */
    private int segmentStart;

    /**
     * La précision des échantillons, en bits
     */
    int precision;

    /**
     * La largeur de l'image
     */
    int width;

    /**
     * La hauteur de l'image
     */
    int height;

    /**
     * Le nombre de composantes dans l'image.
     */
    private int componentCount;

    /**
     * Les identifiants des composantes.
     */
    private int[] componentIds;

    /**
     * Facteur d'échantillonnage horizontal de chaque composante.
     */
    private int[] horizontalSampling;

    /**
     * Facteur d'échantillonnage vertical de chaque composante.
     */
    private int[] verticalSampling;

    /**
     * L'identifiant de la table de quantification de chaque composante.
     */
    private int[] tableIds;
    
    public FrameHeader(BitReader reader, Marker marker) throws DecodeException {

        int length;

        segmentStart = reader.getPosition() - 2;
        // Longueur de la section
        if ((length = reader.readBits(16)) != 14) {
            throw new DecodeException(ErrorCode.INVALID_SEGMENT_LENGTH,
                                      segmentStart,
                                      Marker.SOF3.getCode());
        }

        precision           = reader.readBits(8);
        height              = reader.readBits(16);
        width               = reader.readBits(16);
        componentCount      = reader.readBits(8);
        componentIds        = new int[componentCount];
        horizontalSampling  = new int[componentCount];                                 
        verticalSampling    = new int[componentCount];
        tableIds            = new int[componentCount];

        for (int i = 0; i < componentCount; i++) {
            componentIds[i]         = reader.readBits(8);
            horizontalSampling[i]   = reader.readBits(4);
            verticalSampling[i]     = reader.readBits(4);
            tableIds[i]             = reader.readBits(8);
        }
    }
}
