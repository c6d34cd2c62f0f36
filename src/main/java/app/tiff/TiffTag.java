/*
 * Maps each known TIFF, Exif and DNG field tag to its 16-bit code and to the TiffType that says
 * which value encodings it may carry. A static table, built once when the class loads, turns a raw
 * code read from a file back into a constant through fromCode. fromCode returns null for any code
 * not declared here. getType supplies the declared type to TiffType.isCompatible, which decides
 * whether an entry's actual encoding is acceptable for the tag.
 */
package app.tiff;

import static app.tiff.TiffType.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes are declared as short, so any code at or above 0x8000 is stored as a negative number, and
 * a lookup only matches when it passes the value after the same 16-bit cast.
 */
public enum TiffTag
{
    /**
     * The second argument is either a single base type or a combined type whose mask accepts
     * several encodings. Lookups go through byCode, so constants need not be listed in code order.
     */
    NEW_SUBFILE_TYPE            ((short)0x00FE, TYPE_LONG),
    SUBFILE_TYPE                ((short)0x00FF, TYPE_SHORT),
    /**
     * SHORT_LONG has mask 0x000C, which covers TYPE_SHORT (0x0004) and TYPE_LONG (0x0008), so a
     * width written in either size passes isCompatible.
     */
    IMAGE_WIDTH                 ((short)0x0100, SHORT_LONG),
    IMAGE_LENGTH                ((short)0x0101, SHORT_LONG),
    BITS_PER_SAMPLE             ((short)0x0102, TYPE_SHORT),
    COMPRESSION                 ((short)0x0103, TYPE_SHORT),
    PHOTOMETRIC_INTERPRETATION  ((short)0x0106, TYPE_SHORT),
    THRESHHOLDING               ((short)0x0107, TYPE_SHORT),
    CELL_WIDTH                  ((short)0x0108, TYPE_SHORT),
    CELL_LENGTH                 ((short)0x0109, TYPE_SHORT),
    FILL_ORDER                  ((short)0x010A, TYPE_SHORT),
    DOCUMENT_NAME               ((short)0x010D, TYPE_ASCII),
    IMAGE_DESCRIPTION           ((short)0x010E, TYPE_ASCII),
    MAKE                        ((short)0x010F, TYPE_ASCII),
    MODEL                       ((short)0x0110, TYPE_ASCII),
    STRIP_OFFSETS               ((short)0x0111, SHORT_LONG),
    ORIENTATION                 ((short)0x0112, TYPE_SHORT),
    SAMPLES_PER_PIXEL           ((short)0x0115, TYPE_SHORT),
    ROWS_PER_STRIP              ((short)0x0116, SHORT_LONG),
    STRIP_BYTE_COUNTS           ((short)0x0117, SHORT_LONG),
    MIN_SAMPLE_VALUE            ((short)0x0118, TYPE_SHORT),
    MAX_SAMPLE_VALUE            ((short)0x0119, TYPE_SHORT),
    X_RESOLUTION                ((short)0x011A, TYPE_RATIONAL),
    Y_RESOLUTION                ((short)0x011B, TYPE_RATIONAL),
    PLANAR_CONFIGURATION        ((short)0x011C, TYPE_SHORT),
    PAGE_NAME                   ((short)0x011D, TYPE_ASCII),
    X_POSITION                  ((short)0x011E, TYPE_RATIONAL),
    Y_POSITION                  ((short)0x011F, TYPE_RATIONAL),
    FREE_OFFSETS                ((short)0x0120, SHORT_LONG),
    FREE_BYTE_COUNTS            ((short)0x0121, SHORT_LONG),
    GRAY_RESPONSE_UNIT          ((short)0x0122, TYPE_SHORT),
    GRAY_RESPONSE_CURVE         ((short)0x0123, TYPE_SHORT),
    T4_OPTIONS                  ((short)0x0124, TYPE_LONG),
    T6_OPTIONS                  ((short)0x0125, TYPE_LONG),
    RESOLUTION_UNIT             ((short)0x0128, TYPE_SHORT),
    PAGE_NUMBER                 ((short)0x0129, TYPE_SHORT),
    TRANSFER_FUNCTION           ((short)0x012D, TYPE_SHORT),
    SOFTWARE                    ((short)0x0131, TYPE_ASCII),
    DATE_TIME                   ((short)0x0132, TYPE_ASCII),
    ARTIST                      ((short)0x013B, TYPE_ASCII),
    HOST_COMPUTER               ((short)0x013C, TYPE_ASCII),
    PREDICTOR                   ((short)0x013D, TYPE_SHORT),
    WHITE_POINT                 ((short)0x013E, TYPE_RATIONAL),
    PRIMARY_CHROMATICITIES      ((short)0x013F, TYPE_RATIONAL),
    COLOR_MAP                   ((short)0x0140, TYPE_SHORT),
    HALFTONE_HINTS              ((short)0x0141, TYPE_SHORT),
    TILE_WIDTH                  ((short)0x0142, SHORT_LONG),
    TILE_LENGTH                 ((short)0x0143, SHORT_LONG),
    TILE_OFFSETS                ((short)0x0144, TYPE_LONG),
    TILE_BYTE_COUNTS            ((short)0x0145, SHORT_LONG),
    INK_SET                     ((short)0x014C, TYPE_SHORT),
    INK_NAMES                   ((short)0x014D, TYPE_ASCII),
    NUMBER_OF_INKS              ((short)0x014E, TYPE_SHORT),
    /**
     * BYTE_SHORT (mask 0x0005) accepts entries stored as TYPE_BYTE or TYPE_SHORT.
     */
    DOT_RANGE                   ((short)0x0150, BYTE_SHORT),
    TARGET_PRINTER              ((short)0x0151, TYPE_ASCII),
    EXTRA_SAMPLES               ((short)0x0152, TYPE_SHORT),
    SAMPLE_FORMAT               ((short)0x0153, TYPE_SHORT),
    /**
     * ANY has mask 0x7FFF, so every base type from TYPE_BYTE through TYPE_COMPLEX passes
     * isCompatible for these two tags.
     */
    SMIN_SAMPLE_VALUE           ((short)0x0154, ANY),
    SMAX_SAMPLE_VALUE           ((short)0x0155, ANY),
    TRANSFER_RANGE              ((short)0x0156, TYPE_SHORT),
    
    JPEG_PROC                   ((short)0x0200, TYPE_SHORT),
    JPEG_INTERCHANGE_FORMAT     ((short)0x0201, TYPE_LONG),
    JPEG_INTERCHANGE_FORMAT_LENGTH ((short)0x0202, TYPE_LONG),
    JPEG_RESTART_INTERVAL       ((short)0x0203, TYPE_SHORT),
    JPEG_LOSSLESS_PREDICTORS    ((short)0x0205, TYPE_SHORT),
    JPEG_POINT_TRANSFORMS       ((short)0x0206, TYPE_SHORT),
    JPEG_Q_TABLES               ((short)0x0207, TYPE_LONG),
    JPEG_DC_TABLES              ((short)0x0208, TYPE_LONG),
    JPEG_AC_TABLES              ((short)0x0209, TYPE_LONG),
    YCBCR_COEFFICIENTS          ((short)0x0211, TYPE_RATIONAL),
    YCBCR_SUBSAMPLING           ((short)0x0212, TYPE_SHORT),
    YCBCR_POSITIONING           ((short)0x0213, TYPE_SHORT),
    REFERENCE_BLACK_WHITE       ((short)0x0214, TYPE_RATIONAL),
    
    /**
     * 0x8298 is 33432, which the cast turns into -32104; that is the key stored in byCode and the
     * value a lookup must supply.
     */
    COPYRIGHT                   ((short)0x8298, TYPE_ASCII),
    JPEG_TABLES                 ((short)0x015b, TYPE_UNDEFINED),
    
    IMAGE_SOURCE_DATA           ((short)0x935C, TYPE_UNDEFINED),
    
    /**
     * LONG_IFD (mask 0x1008) accepts both TYPE_LONG and TYPE_IFD entries.
     */
    SUB_IFDS                    ((short)0x014A, LONG_IFD),
    
    CLIP_PATH                   ((short)0x0157, TYPE_BYTE),
    X_CLIP_PATH_UNITS           ((short)0x0158, TYPE_UNDEFINED),
    Y_CLIP_PATH_UNITS           ((short)0x0159, TYPE_UNDEFINED),
    INDEXED                     ((short)0x015A, TYPE_SHORT),
    IMAGE_ID                    ((short)0x800D, TYPE_ASCII),
    OPI_PROXY                   ((short)0x015F, TYPE_SHORT),
    
    CFA_REPEAT_PATTERN_DIM      ((short)0x828D, TYPE_SHORT),
    CFA_PATTERN                 ((short)0x828E, TYPE_BYTE),
    /**
     * ASCII_RATIONAL (mask 0x0012) accepts text (0x0002) or an unsigned rational (0x0010).
     */
    BATTERY_LEVEL               ((short)0x828F, ASCII_RATIONAL),
    EXPOSURE_TIME               ((short)0x829A, TYPE_RATIONAL),
    F_NUMBER                    ((short)0x829D, TYPE_RATIONAL),
    /**
     * LONG_ASCII (mask 0x000A) accepts TYPE_LONG or TYPE_ASCII entries.
     */
    IPTC_NAA                    ((short)0x83BB, LONG_ASCII),
    INTER_COLOR_PROFILE         ((short)0x8773, TYPE_UNDEFINED),
    EXPOSURE_PROGRAM            ((short)0x8822, TYPE_SHORT),
    SPECTRAL_SENSITIVITY        ((short)0x8824, TYPE_ASCII),
    GPS_INFO                    ((short)0x8825, TYPE_LONG),
    ISO_SPEED_RATINGS           ((short)0x8827, TYPE_SHORT),
    OECF                        ((short)0x8828, TYPE_UNDEFINED),
    INTERLACE                   ((short)0x8829, TYPE_SHORT),
    TIME_ZONE_OFFSET            ((short)0x882A, TYPE_SSHORT),
    SELF_TIMER_MODE             ((short)0x882B, TYPE_SHORT),
    DATE_TIME_ORIGINAL          ((short)0x9003, TYPE_ASCII),
    COMPRESSED_BITS_PER_PIXEL   ((short)0x9102, TYPE_RATIONAL),
    SHUTTER_SPEED_VALUE         ((short)0x9201, TYPE_SRATIONAL),
    APERTURE_VALUE              ((short)0x9202, TYPE_RATIONAL),
    BRIGHTNESS_VALUE            ((short)0x9203, TYPE_SRATIONAL),
    EXPOSURE_BIAS_VALUE         ((short)0x9204, TYPE_SRATIONAL),
    MAX_APERTURE_VALUE          ((short)0x9205, TYPE_RATIONAL),
    SUBJECT_DISTANCE            ((short)0x9206, TYPE_SRATIONAL),
    METERING_MODE               ((short)0x9207, TYPE_SHORT),
    LIGHT_SOURCE                ((short)0x9208, TYPE_SHORT),
    FLASH                       ((short)0x9209, TYPE_SHORT),
    FOCAL_LENGTH                ((short)0x920A, TYPE_RATIONAL),
    FLASH_ENERGY                ((short)0x920B, TYPE_RATIONAL),
    SPATIAL_FREQUENCY_RESPONSE  ((short)0x920C, TYPE_UNDEFINED),
    NOISE                       ((short)0x920D, TYPE_UNDEFINED),
    FOCAL_PLANE_X_RESOLUTION    ((short)0xA20E, TYPE_RATIONAL),
    FOCAL_PLANE_Y_RESOLUTION    ((short)0xA20F, TYPE_RATIONAL),
    FOCAL_PLANE_RESOLUTION_UNIT ((short)0xA210, TYPE_SHORT),
    IMAGE_NUMBER                ((short)0x9211, TYPE_LONG),
    SECURITY_CLASSIFICATION     ((short)0x9212, TYPE_ASCII),
    IMAGE_HISTORY               ((short)0x9213, TYPE_ASCII),
    SUBJECT_LOCATION            ((short)0x9214, TYPE_SHORT),
    EXPOSURE_INDEX              ((short)0x9215, TYPE_RATIONAL),
    TIFF_EP_STANDARD_ID         ((short)0x9216, TYPE_BYTE),
    SENSING_METHOD              ((short)0x9217, TYPE_SHORT),

    EXIF_IFD                    ((short)0x8769, TYPE_LONG),
    
    DNG_VERSION                 ((short)0xC612, TYPE_BYTE),
    DNG_BACKWARD_VERSION        ((short)0xC613, TYPE_BYTE),
    UNIQUE_CAMERA_MODEL         ((short)0xC614, TYPE_ASCII),
    /**
     * BYTE_ASCII (mask 0x0003) accepts raw bytes or ASCII text, and the DNG name and signature
     * tags further down use it too.
     */
    LOCALIZED_CAMERA_MODEL      ((short)0xC615, BYTE_ASCII),
    CFA_PLANE_COLOR             ((short)0xC616, TYPE_BYTE),
    CFA_LAYOUT                  ((short)0xC617, TYPE_SHORT),
    LINEARIZATION_TABLE         ((short)0xC618, TYPE_SHORT),
    BLACK_LEVEL_REPEAT_DIM      ((short)0xC619, TYPE_SHORT),
    /**
     * SHORT_LONG_RATIONAL (mask 0x001C) accepts 16-bit, 32-bit or unsigned rational values; the
     * crop origin and crop size tags share it.
     */
    BLACK_LEVEL                 ((short)0xC61A, SHORT_LONG_RATIONAL),
    BLACK_LEVEL_DELTA_H         ((short)0xC61B, TYPE_SRATIONAL),
    BLACK_LEVEL_DELTA_V         ((short)0xC61C, TYPE_SRATIONAL),
    WHITE_LEVEL                 ((short)0xC61D, SHORT_LONG),
    DEFAULT_SCALE               ((short)0xC61E, TYPE_RATIONAL),
    BEST_QUALITY_SCALE          ((short)0xC65C, TYPE_RATIONAL),
    DEFAULT_CROP_ORIGIN         ((short)0xC61F, SHORT_LONG_RATIONAL),
    DEFAULT_CROP_SIZE           ((short)0xC620, SHORT_LONG_RATIONAL),
    CALIBRATION_ILLUMINANT_1    ((short)0xC65A, TYPE_SHORT),
    CALIBRATION_ILLUMINANT_2    ((short)0xC65B, TYPE_SHORT),
    COLOR_MATRIX_1              ((short)0xC621, TYPE_SRATIONAL),
    COLOR_MATRIX_2              ((short)0xC622, TYPE_SRATIONAL),
    CAMERA_CALIBRATION_1        ((short)0xC623, TYPE_SRATIONAL),
    CAMERA_CALIBRATION_2        ((short)0xC624, TYPE_SRATIONAL),
    REDUCTION_MATRIX_1          ((short)0xC625, TYPE_SRATIONAL),
    REDUCTION_MATRIX_2          ((short)0xC626, TYPE_SRATIONAL),
    ANALOG_BALANCE              ((short)0xC627, TYPE_RATIONAL),
    /**
     * SHORT_RATIONAL (mask 0x0014) accepts TYPE_SHORT or TYPE_RATIONAL, while TYPE_LONG (0x0008)
     * gives a zero AND and is rejected.
     */
    AS_SHOT_NEUTRAL             ((short)0xC628, SHORT_RATIONAL),
    AS_SHOT_WHITE_XY            ((short)0xC629, TYPE_RATIONAL),
    BASELINE_EXPOSURE           ((short)0xC62A, TYPE_SRATIONAL),
    BASELINE_NOISE              ((short)0xC62B, TYPE_RATIONAL),
    BASELINE_SHARPNESS          ((short)0xC62C, TYPE_RATIONAL),
    BAYER_GREEN_SPLIT           ((short)0xC62D, TYPE_LONG),
    LINEAR_RESPONSE_LIMIT       ((short)0xC62E, TYPE_RATIONAL),
    CAMERA_SERIAL_NUMBER        ((short)0xC62F, TYPE_ASCII),
    LENS_INFO                   ((short)0xC630, TYPE_RATIONAL),
    CHROMA_BLUR_RADIUS          ((short)0xC631, TYPE_RATIONAL),
    ANTIALIAS_STRENGTH          ((short)0xC632, TYPE_RATIONAL),
    SHADOW_SCALE                ((short)0xC633, TYPE_RATIONAL),
    DNG_PRIVATE_DATA            ((short)0xC634, TYPE_BYTE),
    MAKER_NOTE_SAFETY           ((short)0xC635, TYPE_SHORT),
    RAW_DATA_UNIQUE_ID          ((short)0xC65D, TYPE_BYTE),
    ORIGINAL_RAW_FILE_NAME      ((short)0xC68B, BYTE_ASCII),
    ORIGINAL_RAW_FILE_DATA      ((short)0xC68C, TYPE_UNDEFINED),
    ACTIVE_AREA                 ((short)0xC68D, SHORT_LONG),
    MASKED_AREAS                ((short)0xC68E, SHORT_LONG),
    AS_SHOT_ICC_PROFILE         ((short)0xC68F, TYPE_UNDEFINED),
    AS_SHOT_PRE_PROFILE_MATRIX  ((short)0xC690, TYPE_SRATIONAL),
    CURRENT_ICC_PROFILE         ((short)0xC691, TYPE_UNDEFINED),
    CURRENT_PRE_PROFILE_MATRIX  ((short)0xC692, TYPE_SRATIONAL),
    COLORIMETRIC_REFERENCE      ((short)0xC6BF, TYPE_SHORT),

    CAMERA_CALIBRATION_SIGNATURE((short)0xc6f3, BYTE_ASCII),
    PROFILE_CALIBRATION_SIGNATURE((short)0xc6f4, BYTE_ASCII),
    EXTRA_CAMERA_PROFILES       ((short)0xc6f5, TYPE_LONG),
    AS_SHOT_PROFILE_NAME        ((short)0xc6f6, BYTE_ASCII),
    NOISE_REDUCTION_APPLIED     ((short)0xc6f7, TYPE_RATIONAL),
    PROFILE_NAME                ((short)0xc6f8, BYTE_ASCII),
    PROFILE_HUE_SAT_MAP_DIMS    ((short)0xc6f9, TYPE_LONG),
    PROFILE_HUE_SAT_MAP_DATA_1  ((short)0xc6fa, TYPE_FLOAT),
    PROFILE_HUE_SAT_MAP_DATA_2  ((short)0xc6fb, TYPE_FLOAT),
    PROFILE_TONE_CURVE          ((short)0xc6fc, TYPE_FLOAT),
    PROFILE_EMBED_POLICY        ((short)0xc6fd, TYPE_LONG),
    PROFILE_COPYRIGHT           ((short)0xc6fe, BYTE_ASCII),
    FORWARD_MATRIX_1            ((short)0xc714, TYPE_SRATIONAL),
    FORWARD_MATRIX_2            ((short)0xc715, TYPE_SRATIONAL),
    PREVIEW_APPLICATION_NAME    ((short)0xc716, BYTE_ASCII),
    PREVIEW_APPLICATION_VERSION ((short)0xc717, BYTE_ASCII),
    PREVIEW_SETTINGS_NAME       ((short)0xc718, BYTE_ASCII),
    PREVIEW_SETTINGS_DIGEST     ((short)0xc719, TYPE_BYTE),
    PREVIEW_COLOR_SPACE         ((short)0xc71a, TYPE_LONG),
    PREVIEW_DATE_TIME           ((short)0xc71b, TYPE_ASCII),
    RAW_IMAGE_DIGEST            ((short)0xc71c, TYPE_BYTE),
    ORIGINAL_RAW_FILE_DIGEST    ((short)0xc71d, TYPE_BYTE),
    SUBTILE_BLOCK_SIZE          ((short)0xc71e, SHORT_LONG),
    ROW_INTERLEAVE_FACTOR       ((short)0xc71f, SHORT_LONG),
    PROFILE_LOOK_TABLE_DIMS     ((short)0xc725, TYPE_LONG),
    PROFILE_LOOK_TABLE_DATA     ((short)0xc726, TYPE_FLOAT),

    OPCODE_LIST_1               ((short)0xc740, TYPE_UNDEFINED),
    OPCODE_LIST_2               ((short)0xc741, TYPE_UNDEFINED),
    OPCODE_LIST_3               ((short)0xc74e, TYPE_UNDEFINED),
    NOISE_PROFILE               ((short)0xc761, TYPE_DOUBLE),

    DEFAULT_USER_CROP           ((short)0xc7b5, TYPE_RATIONAL),
    DEFAULT_BLACK_RENDER        ((short)0xc7a6, TYPE_LONG),
    BASELINE_EXPOSURE_OFFSET    ((short)0xc7a5, TYPE_RATIONAL),
    PROFILE_LOOK_TABLE_ENCODING ((short)0xc7a4, TYPE_LONG),
    PROFILE_HUE_SAT_MAP_ENCODING ((short)0xc7a3, TYPE_LONG),

    ORIGINAL_DEFAULT_FINALSIZE  ((short)0xc791, SHORT_LONG),
    ORIGINAL_BEST_QUALITY_FINALSIZE ((short)0xc792, SHORT_LONG),
    ORIGINAL_DEFAULT_CROP_SIZE  ((short)0xc793, SHORT_LONG_RATIONAL),
    NEW_RAW_IMAGE_DIGEST        ((short)0xc7a7, TYPE_BYTE),
    RAW_TO_PREVIEW_GAIN         ((short)0xc7a8, TYPE_DOUBLE),


    SHARPNESS               ((short)0xA40A, TYPE_SHORT),
    SATURATION              ((short)0xA409, TYPE_SHORT),
    CONTRAST                ((short)0xA408, TYPE_SHORT),
    GAIN_CONTROL            ((short)0xA407, TYPE_SHORT),
    SCENE_CAPTURE_TYPE      ((short)0xA406, TYPE_SHORT),
    FOCAL_LENGTH_IN_35MM_FILM((short)0xA405, TYPE_SHORT),
    DIGITAL_ZOOM_RATIO      ((short)0xA404, TYPE_RATIONAL),
    WHITE_BALANCE           ((short)0xA403, TYPE_SHORT),
    EXPOSURE_MODE           ((short)0xA402, TYPE_SHORT),
    CUSTOM_RENDERED         ((short)0xA401, TYPE_SHORT),
    SCENE_TYPE              ((short)0xA301, TYPE_UNDEFINED),
    FILE_SOURCE             ((short)0xA300, TYPE_UNDEFINED),
    DATE_TIME_DIGITIZED     ((short)0x9004, TYPE_ASCII),
    EXIF_VERSION            ((short)0x9000, TYPE_UNDEFINED),
    
    /**
     * Declared as TYPE_BYTE rather than TYPE_XMP_METADATA. That matters because the latter has
     * mask 0 and would make isCompatible reject every entry for this tag.
     */
    XMP_METADATA                ((short)0x02BC, TYPE_BYTE);

    // ---------------------------------------------------------------------------------------------------

    private final short code;
    /**
     * TiffType.isCompatible reads this type's mask through getType to judge an entry's encoding.
     */
    private final TiffType type;
    
    /**
     * Shared lookup from a boxed Short code to its constant, filled once by the static block
     * below. It must be declared before that block, because static initializers run in text order
     * and the block would otherwise find the map still null.
     */
    private static Map byCode = new HashMap();
    
    static
    {
        // All enum constants are constructed before this block runs, so getAll sees every one. If
        // two constants shared a code, put would keep the one declared later.
        for (TiffTag tag : getAll())
            byCode.put(new Short(tag.code), tag);
    }
    
    public static TiffTag[] getAll()
    {
        // clone() gives the caller its own array, so changing it cannot alter what other callers
        // or the static block see.
        return TiffTag.class.getEnumConstants().clone();
    }

    /**
     * An enum constructor may not touch byCode, because non-constant static fields are not yet
     * initialised while the constants are being created; that is why registration happens in the
     * static block instead.
     */
    private TiffTag(short code, TiffType type)
    {
        this.code = code;
        this.type = type;
    }
    
    public final TiffType getType()
    {
        return type;
    }

    // ---------------------------------------------------------------------------------------------------

    public static TiffTag fromCode(short code)
    {
        // Returns null when the code was never registered. For example, fromCode((short)0x0100)
        // gives IMAGE_WIDTH, and fromCode((short)0xC612) looks up -14830 and yields DNG_VERSION.
        return (TiffTag)byCode.get(new Short(code));
    }
}
