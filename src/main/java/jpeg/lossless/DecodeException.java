package jpeg.lossless;

import java.io.IOException;

/**
 * Exception d'E/S soulevée par le décodeur, décrivant les principales erreurs
 * attendues survenues pendant le décodage.
 */
public final class DecodeException extends IOException {

    /**
     * Code de l'erreur remontée.
     */
    private ErrorCode errorCode;

    /**
     * Offset, dans le fichier, à partir du début, du premier octet concerné par
     * l'erreur remontée.
     */
    private int offset;

    /**
     * Une donnée liée au code de l'erreur passée, qui aide à la lecture du
     * message. Dépend du code de l'erreur :<ul>
     * <li><i>INVALID_SEGMENT_LENGTH</i> : la marque du segment concerné</li>
     * <li><i>UNSUPPORTED_MARK</i> : la marque de segment trouvée</li>
     * <li><i>INVALID_BIT_REQUEST</i> : le nombre de bits demandés</li>
     * </ul>
     */
    private int extra;

    /**
     * Un détail optionnel servant à préciser la nature de l'erreur remontée.
     * Il est utilisé par {@link ErrorCode#UNSUPPORTED_OPTION} et
     * {@link ErrorCode#IO_ERROR}.
     */
    private String detail;

    public DecodeException(ErrorCode errorCode, int offset) {
        this.errorCode = errorCode;
        this.offset = offset;
        this.extra = 0;
        this.detail = null;
    }

    public DecodeException(ErrorCode errorCode, int offset, int extra) {
        this.errorCode = errorCode;
        this.offset = offset;
        this.extra = extra;
        this.detail = null;
    }

    /**
     * Erreur non gérée, typiquement une fonctionnalité du format JPEG non
     * encore implantée par cette bibliothéque. Le message de cette erreur
     * contient une précision sur la nature de cette fonctionnalité.
     *
     * @param detail la description de la fonctionnalité non supportée
     */
    public DecodeException(String detail) {
        this.errorCode  = ErrorCode.UNSUPPORTED_OPTION;
        this.offset     = -1;
        this.extra      = 0;
        this.detail     = detail;
    }

    /**
     * Erreur de la couche d'E/S ; le message de la cause est conservé comme
     * détail.
     *
     * @param cause l'exception d'E/S d'origine
     */
    public DecodeException(IOException cause) {
        this.errorCode  = ErrorCode.IO_ERROR;
        this.offset     = -1;
        this.extra      = 0;
        this.detail     = cause.getMessage();
    }

    // ------------------------------------------------------------------------
    // Public
    // ------------------------------------------------------------------------
    /**
     * @return l'objet {@link ErrorCode} décrivant l'erreur technique.
     */
    public final ErrorCode getErrorCode() {
        return errorCode;
    }
    
    @Override
    public final String getMessage() {
        String message;
        
        switch (errorCode) {
            case IO_ERROR:
            case UNSUPPORTED_OPTION:
                message = String.format("%1$s (%2$s)", errorCode, detail);
                break;
                
            default:
                message = String.format("%1$s à l'offset 0x%2$08X",
                                        errorCode, offset);

                switch (errorCode) {
                    case INVALID_BIT_REQUEST:
                        message += " - Demande de "+extra+" bits";
                        break;

                    case UNSUPPORTED_MARK:
                    case INVALID_SEGMENT_LENGTH:
                        message += String.format(
                                " - Marque 0x%1$04X",
                                extra);
                        break;
                }
        }
        
        return message;
    }
}
