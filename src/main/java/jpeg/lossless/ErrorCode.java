package jpeg.lossless;

/**
 * {@link DecodeException} est remontée par <code>LosslessDecoder</code>
 * chaque fois que l'utilisateur essaie de lire un fichier dont le format est
 * invalide ou non pris en charge par la bibiothéque de lecture, auquel cas
 * le membre <code>errorCode</code> précise l'erreur trouvée.
 */
public enum ErrorCode  {
    /**
     * Fin de fichier trouvée de façon inattendue. Soulevée soit par le
     * {@link ByteSource} s'il n'a plus rien à fournir au {@link BitReader},
     * soit par le {@link BitReader} s'il ne peut pas fournir les bits demandés.
     */
    EOF,

    /**
     * Longueur de segment invalide : 6 + 2 x Ci pour une entête de scan, 14
     * pour une entête de frame.
     */
    INVALID_SEGMENT_LENGTH,

    /**
     * Marque invalide trouvée.
     */
    INVALID_MARK,

    /**
     * Marque de segment obligatoire non trouvée.
     */
    MISSING_SEGMENT,

    /**
     * Marque de segment non reconnue ou non supportée. Le membre
     * <i>extra</i> indique la marque JPEG lue par le reader
     * de fichier.
     */
    UNSUPPORTED_MARK,

    /**
     * Impossible de charger une table de Huffman à partir du buffer JPEG en
     * cours de lecture (typiquement, l'identifiant n'est pas compris entre 0
     * et 3 ou bien la longueur du segment est incohérente).
     */
    INVALID_DHT,

    /**
     * Un code Huffman utilisé en compression est inconnu dans la table,
     * typiquement il s'est produit un décalage !
     */
    UNRECOGNIZED_HUFFCODE,

    /**
     * Nombre de bits demandés invalide - un <code>fillBuffer</code> produirait
     * un dépassement de capacité du registre.
     */
    INVALID_BIT_REQUEST,

    /**
     * Le flux n'est pas aligné sur un octet à l'endroit où il devrait l'être.
     */
    MISALIGNED_ECS,

    /**
     * Le stuffing contient certains bits qui ne valent pas '1'
     */
    INVALID_BIT_STUFFING,

    /**
     * Option non gérée par ce décodeur.
     */
    UNSUPPORTED_OPTION,

    /**
     * Une erreur de la couche IO est remontée.
     */
    IO_ERROR;

    /**
     * Retourne une copie des valeurs de l'énumération.
     */
    public static ErrorCode[] copyValues() {
        return values().clone();
    }
}
