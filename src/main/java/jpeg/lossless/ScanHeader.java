package jpeg.lossless;

/**
 * Cette classe collationne tous les item de spécification de segment SOS.
 * Elle est utilisée par {@link LosslessDecoder}.
 */
public final class ScanHeader {

    /**
     * Le rappel de l'offset de position en backup pour les exceptions
     * potentielles qui seront remontées par l'instance.
     */
    private int segmentStart;

    /**
     * Nombre de composantes participant au scan.
     */
    int componentCount;

    /**
     * Les identifiants des composantes scannées.
     */
    private int[] componentIds;

    /**
     * La table de Huffman DC associée à chaque composante scannée.
     */
    private int[] dcTableIds;

    /**
     * La table de Huffman AC associée à chaque composante scannée.
     */
    private int[] acTableIds;

    /**
     * Ss - Le prédicteur utilisé pour construire la valeur codée.
     */
    int predictor;

    /**
     * Al - Le point transform.
     */
    int pointTransform;

    /**
     * Construit l'entête de scan en lisant ses paramètres, sans se
     * préoccuper de créer les tables.
     */
    public ScanHeader(BitReader reader) throws DecodeException {
            segmentStart            = reader.getPosition() - 2;

            // Longueur de la section
            int length              = reader.readBits(16);
            componentCount          = reader.readBits(8);
            componentIds            = new int[componentCount];
            dcTableIds              = new int[componentCount];
            acTableIds              = new int[componentCount];

            for (int i = 0; i < componentCount; i++) {
                    componentIds[i] = reader.readBits(8);
                    dcTableIds[i]   = reader.readBits(4);
                    acTableIds[i]   = reader.readBits(4);
            }

            if (length != 6 + 2 * componentCount)
                    throw new DecodeException(ErrorCode.INVALID_SEGMENT_LENGTH,
                                    segmentStart,
                                    Marker.SOS.getCode());

            predictor               = reader.readBits(8);
            // Se et Ah sont ignorés
            reader.readBits(8);
            reader.readBits(4);
            pointTransform          = reader.readBits(4);

    }
}
