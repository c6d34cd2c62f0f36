package jpeg.lossless;

/**
 * Décodeur de compression Huffman pour les images lossless. La classe reçoit 
 * les instance {@link HuffmanTable} auto-sufficentes contenant l'ensemble de 
 * leurs codes et leurs longueurs.
 * Le décodeur a alors juste à comparer les 16 bits de poids forts extraits du
 * tampon de lecture avec les mots enregistrés dans la table pour déterminer
 * quelle entrée utiliser.
 */
public final class HuffmanDecoder {
    /**
     * Un raccourci vers le {@link BitReader} du {@link LosslessDecoder}.
     */
    BitReader bits;

    /**
     * Les tables de Huffman définies par le fichier. L'indice d'enregistrement
     * est formé par l'identifiant de la table.
     */
    HuffmanTable[] huffmanTables;
    
    /**
     * Le rappel de l'offset de position en backup pour les exceptions 
     * potentielles qui seront remontées par l'instance.
     */
    int segmentStart;
    
    public HuffmanDecoder(BitReader reader) {
        bits = reader;
        huffmanTables = new HuffmanTable[4];
    }


    
    /**
     * Récupère et décode la prochaine valeur sur le flux des données.
     *
     * La valeur est précédée d'un code de Huffman indiquant le nombre de bits
     * de magnitude.
     *
     * @param col l'identifiant de la table de Huffman à utiliser
     */
    public final int decodeValue(int col) throws DecodeException {
        boolean find = false;
        short buffer = bits.peek16();
        // On compare les 16 premiers bits du buffer, masqués à la longueur de
        // chaque code (codeLengths), avec les mots enregistrés dans la table.
        if (col < 0 || col >= huffmanTables.length || huffmanTables[col] == null)
            throw new DecodeException(ErrorCode.MISSING_SEGMENT,
                                      bits.getPosition(),
                                      Marker.DHT.getCode());
        HuffmanTable table = huffmanTables[col];
        short[] huffCodes = table.codes;
        int[] huffCodeLengths = table.codeLengths;
        // Nous parcourons tous les mots dans l'ordre d'enregistrement.
        int j = 0;
        for (j = 0; j < huffCodes.length; j++) {
            short tmp = (short)(buffer & (short)(0xffff8000 >> (huffCodeLengths[j]-1)));
            if (tmp == huffCodes[j]) {
                find = true;
                break;
            }
        }

        if (!find)  throw new DecodeException(ErrorCode.UNRECOGNIZED_HUFFCODE,
                                              bits.getPosition());

        // Le code a été lu. Maintenant, je peux décaler les bits lus
        // On va supprimer la longueur du code à partir du buffer courant
        final int MAGNITUTE = table.values[j];

        int codeLength = huffCodeLengths[j];
        bits.readBits(codeLength);
        // La nouvelle valeur qui va être retournée
        int RETOUR;

        if (MAGNITUTE == 16) {
            RETOUR = 0x8000;
        } else {
            // Je lis maintenant les bits additionnels de la magnitude ...
            // J'ai tout mis en int, car j'ai besoin d'un "signed value".
            RETOUR = bits.readBits(MAGNITUTE);

            if (MAGNITUTE != 0) {
                // extend sign
                int LEVEL = 1 << (MAGNITUTE-1);

                if ((RETOUR & LEVEL) == 0)   RETOUR = (RETOUR + 1) | (-(LEVEL << 1));
            }

        }

        return RETOUR;
    }

    /**
     * Lecture des tables de Huffman - une lecture par appel de la méthode. Les
     * appels successifs permettront de stocker toutes les tables définies par
     * le document.
     *
     * Le segment défini par DHT peut être composé d'une ou plusieurs tables de
     * Huffman ; la longueur restante du segment est recalculée après chaque
     * sous-table.
     */
    public void decodeTables() throws DecodeException {

        // Longueur restante du segment
        int length;
                    
        segmentStart  = bits.getPosition() - 2;
        for (length = bits.readBits(16) - 2; length > 0; ) {
            // Classe et identifiant de la table
            int     whichClass          = bits.readBits(4);
            int     whichHuffmanTable   = bits.readBits(4);

            if (whichClass != 0 || whichHuffmanTable > 3)
                throw new DecodeException(ErrorCode.INVALID_DHT,
                                          segmentStart);

            // L'entête des effectifs
            int     totalCodeLength     = 0;
            int[]   huffmanCodesBits    = new int[16];

            // Chargement des effectifs Bits
            for (int i = 0; i < 16; i++) {
                huffmanCodesBits[i] = bits.readBits(8);
                totalCodeLength += huffmanCodesBits[i];
            }

            // Extraction des valeurs associées aux codes, Symbols
            int[] Symbols = new int[totalCodeLength];

            for (int i = 0; i < totalCodeLength; i++)
                Symbols[i] = bits.readBits(8);

            length -= 17 + totalCodeLength;
            huffmanTables[whichHuffmanTable] = new HuffmanTable(
                    whichClass,
                    huffmanCodesBits,
                    Symbols);
        }

        if (length != 0) throw new DecodeException(ErrorCode.INVALID_DHT,
                                                   segmentStart);
    }
}
