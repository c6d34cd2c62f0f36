package jpeg.lossless;

public class HuffmanTable {
    /** Les valeurs attribuées dans l'ordre aux codes quand on les range dans l'arbre */
    int[]   values;

    /** Les longueurs des codes, dans le même ordre que values */
    int[]   codeLengths;

    /** Les codes dans l'ordre où vont lire les décodeurs. De la gauche vers la
     * droite. Alignement sur 16 bits */
    short[] codes;

    /**
     * Génère une table de Huffman à partir de la classe, des effectifs (Bits)
     * et valeurs associées à ces effectifs (Symbols).
     */
    public HuffmanTable(int tableClass, int[] Bits, int[] Symbols) {
        int count = 0;
        int bitPos = 0;

        // -------------------------------------------------------------
        // Les valeurs telles que rangées dans l'arbre et les longueurs
        // associées à chaque valeur
        // -------------------------------------------------------------
        values = Symbols;
        codeLengths = new int[Symbols.length];

        // Les codes, alignés sur 16 bits :
        codes = new short[Symbols.length];

        for (int k = 0; k < values.length; k++) {
            // On avance jusqu'à trouver un nombre d'huffcodes != 0
            while (count == 0)  count = Bits[bitPos++];

            codeLengths[k] = bitPos;
            count--;
        }

        // Maintenant, on construit les codes à proprement parler :
        short   huffCode = 0;
        int     CL = codeLengths.length > 0 ? codeLengths[0] : 0;

        for (int k = 0; k < codeLengths.length; k++) {
            // Si la longueur courante est inférieure à celle du code :
            while (codeLengths[k] > CL) {
                huffCode = (short)(huffCode << 1);
                CL++;
            }

            codes[k] = huffCode++;

            // Si le code ne fait pas 16 bits de long on le décale pour le
            // recentrer sur 16 bits :
            codes[k] = (short)(codes[k] << (16 - CL));
        }
    }
}
