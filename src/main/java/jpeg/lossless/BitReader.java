package jpeg.lossless;

import java.io.InputStream;

/**
 * Un <code>BitReader</code> permet de lire la totalité du flux des bits brut
 * au travers d'une série d'appels à {@link #readBits(int)} ou
 * {@link #peek16()}.
 * Ses responsabilités sont les suivantes :<ul>
 * <li>Il fait appel au {@link ByteSource} pour se fournir en bytes et
 * éviter les invocations d'IO trop fréquentes afin d'améliorer l'efficacité de
 * l'algorithme.</li>
 * <li>Il passe le byte stuffing, à la volée.</li>
 * </ul>
 */
public final class BitReader {

    /**
     * La source des octets. Le BitReader se fournit toujours en bytes auprès
     * d'elle.
     */
    private ByteSource source;

    /**
     * Le dernier octet remonté par la source
     */
    private byte currentByte;

    /**
     * Le nombre de bits encore disponibles dans le byte courant
     */
    private int bitsLeftInByte  = 0;

    /**
     * Le buffer de lecture, 16 bits. Il contient les 16 prochains bits qui
     * peuvent être remontés à l'appelant. Pour le moment, le remplissage de ce
     * buffer est fait par la méthode {@link #fillBuffer()} qui est appelée à
     * la demande par {@link #readBits(int)}.
     * Une meilleure stratégie consisterait à remplir le buffer dès lors que son
     * niveau descend en-dessous de 8/16, par exemple.
     */
    private short   bitBuffer   = 0;

    /**
     * Le nombre de bits effectivement disponibles dans le buffer courant
     */
    private int     bitCount    = 0;

    /**
     * Le flag levé lorsqu'on lit un FF dans le flux. Si l'octet suivant vaut
     * 00, c'est un byte stuffing et cet octet est sauté.
     */
    private boolean previousByteFF = false;

    public BitReader(InputStream input) {
        source = new ByteSource(this, input);
    }

    /**
     * Vérifie que la position courante dans le flux est alignée sur un octet.
     */
    public final void alignToByte() throws DecodeException {
        if ((bitCount + bitsLeftInByte)  % 8 != 0)
            throw new DecodeException(ErrorCode.MISALIGNED_ECS, getPosition());
    }

    /**
     * Vérifie que les bits de stuffing jusqu'à la fin de l'octet courant sont
     * tous à 1, soit avant une entête de marque.
     * 
     * @throws DecodeException if one of the bits is not a '1'.
     */
    public final void verifyPadding() throws DecodeException {
        int paddingLength = (bitCount + bitsLeftInByte) % 8;
        int stuffing = readBits(paddingLength);
        int expectedStuffing = ~-(1 << paddingLength);
        if ((stuffing & expectedStuffing) != expectedStuffing)
            throw new DecodeException(ErrorCode.INVALID_BIT_STUFFING,
                                      getPosition() - 1);
    }

    /**
     * @return la position du byte courant, en incluant un éventuel byte partiel.
     */
    public final int getPosition() {
        int position = source.baseOffset + source.pos - 1;
        if ((bitCount + bitsLeftInByte) == 0)  return position + 1;
        else  return (position -
                ((bitCount + bitsLeftInByte - 1) >> 3));
    }

    /**
     * Retourne les 16 prochains bits du buffer sans les consommer.
     */
    public final short peek16() throws DecodeException {
        if (bitCount != 16)  fillBuffer();
        return bitBuffer;
    }

    /**
     * Lit les bits de la prochaine valeur dans le flux et les retourne.
     * Pour le moment, l'algo ci-dessous est assez naïf : le buffer n'est
     * rempli que lorsqu'il ne contient pas assez de bits pour la demande.
     *
     * @param bitNumber nombre de bits à lire, de 0 à 16
     */
    public final int readBits(int bitNumber) throws DecodeException {
        // Cas trivial
        if (bitNumber == 0)
            return 0;

        if (bitNumber < 0 || bitNumber > 16) {
            throw new DecodeException(ErrorCode.INVALID_BIT_REQUEST,
                                      source.baseOffset + source.pos - 1,
                                      bitNumber);
        }

        // Si le buffer ne contient pas assez de bits pour la demande du codec,
        // je vais demander de nouveaux bits à la source
        if (bitNumber > bitCount) {
            fillBuffer();

            if (bitNumber > bitCount) {
                throw new DecodeException(ErrorCode.EOF,
                                          source.baseOffset + source.pos - 1);
            }
        }

        // On récupère les N bits de poids fort - on transmet un entier car ils
        // seront peut-être signés.
        int buffer = bitBuffer & (Integer.MIN_VALUE >> (bitNumber+15)) & 65535;
        bitBuffer <<=   bitNumber;
        bitCount  -=    bitNumber;

        if (bitNumber < 16)  buffer >>= 16 - bitNumber;
        return buffer;
    }


    /**
     * Remplit la mémoire tampon avec les prochains bits du flux de données.
     * Remarque : dans cette version, on ne remplit le buffer que si il contient
     * moins de bits que ce que le decodeur veut lire, le lisseur n'est donc pas
     * du tout efficace. Une bonne amélioration consisterait à remplir le buffer
     * dès que son niveau passe en dessous d'un certain seuil par ex 8/16 bits.
     */
    private void fillBuffer() throws DecodeException {
        try {
            // Précondition : toutes les valeurs ne portent que sur une courte
            // série de bits, ce qui fait que les éventuels bits de trop seront
            // toujours sur les poids faibles.
            if (bitsLeftInByte == 0) {
                currentByte = source.readByte();

                // L'octet précédent valait FF
                if (previousByteFF) {
                    previousByteFF  = false;

                    // 0xFF00 : c'est un byte stuffing FF + 00
                    if (currentByte == 0) {
                        currentByte = source.readByte();
                    }
                }

                bitsLeftInByte = 8;

                if (currentByte == (byte)0xFF)  previousByteFF = true;
            }
            // On ne garde que les bits encore disponibles dans l'octet courant
            short mask = (short)~(0xFFFF8000 >> (15-bitsLeftInByte));
            short bytes = (short)(currentByte & mask);

            // Si le buffer contient assez d'espace contiguë pour y ajouter
            // tous les bits résiduels, alors on se contente de les concatêner
            int contiguousSpace = 16 - bitCount;

            // On procède différement selon la quantité de bits résiduels :
            if (bitsLeftInByte > contiguousSpace) {
                // Nombre de bits résiduels dans le byte courant
                bitsLeftInByte -= contiguousSpace;

                bytes  = (short)(bytes >> bitsLeftInByte);
                bitBuffer   = (short)(bitBuffer | bytes);
                bitCount    = 16;
            } else if (bitsLeftInByte == contiguousSpace) {
                bitBuffer = (short)(bitBuffer | bytes);

                bitCount = 16;
                bitsLeftInByte = 0;
            } else {
                bytes = (short)(bytes << (contiguousSpace - bitsLeftInByte));
                bitBuffer = (short)(bitBuffer | bytes);
                bitCount += bitsLeftInByte;
                bitsLeftInByte = 0;
                fillBuffer();
            }

        } catch (DecodeException e) {
            if (e.getErrorCode() != ErrorCode.EOF)  throw e;
        }
    }
}
