/*
 * Describes TIFF field value encodings. Each base type carries its on-disk code, its size in bytes
 * per value and a single-bit mask, while combined types have size 0 and a mask that is the OR of
 * the base types they accept. fromCode maps a code read from a file to a base type. isCompatible
 * tests an entry's type against a TiffTag's declared type by ANDing their masks.
 */
package app.tiff;

import java.util.HashMap;
import java.util.Map;

public enum TiffType
{
    /**
     * Each base mask is 1 shifted left by the code minus one; for example, TYPE_RATIONAL with code
     * 5 gets 0x0010.
     */
    TYPE_BYTE       ((short) 1,   1,    0x0001),
    TYPE_ASCII      ((short) 2,   1,    0x0002),
    TYPE_SHORT      ((short) 3,   2,    0x0004),
    TYPE_LONG       ((short) 4,   4,    0x0008),
    TYPE_RATIONAL   ((short) 5,   8,    0x0010),
    TYPE_SBYTE      ((short) 6,   1,    0x0020),
    TYPE_UNDEFINED  ((short) 7,   1,    0x0040),
    TYPE_SSHORT     ((short) 8,   2,    0x0080),
    TYPE_SLONG      ((short) 9,   4,    0x0100),
    TYPE_SRATIONAL  ((short) 10,  8,    0x0200),
    TYPE_FLOAT      ((short) 11,  4,    0x0400),
    TYPE_DOUBLE     ((short) 12,  8,    0x0800),
    TYPE_IFD        ((short) 13,  4,    0x1000),
    TYPE_UNICODE    ((short) 14,  2,    0x2000),
    TYPE_COMPLEX    ((short) 15,  8,    0x4000),
    
    // Combined types: the mask is the union of the accepted base types' masks
    ANY             ((short)0x8001, 0,  0x7FFF),
    BYTE_ASCII      ((short)0x8002, 0,  0x0003),
    LONG_ASCII      ((short)0x8003, 0,  0x000A),
    BYTE_SHORT      ((short)0x8004, 0,  0x0005),
    SHORT_LONG      ((short)0x8005, 0,  0x000C),
    ASCII_RATIONAL  ((short)0x8006, 0,  0x0012),
    SHORT_RATIONAL  ((short)0x8007, 0,  0x0014),
    SHORT_LONG_RATIONAL 
                    ((short)0x8008, 0,  0x001C),
    LONG_IFD        ((short)0x8009, 0,  0x1008),
    
    /**
     * Mask 0 makes isCompatible return false for these types in either argument position.
     */
    TYPE_DNG_PRIVATE((short)0x9001, 0,  0x0000),
    TYPE_XMP_METADATA((short)0x9002, 0, 0x0000),
    TYPE_OPCODE_LIST((short)0x9003, 0,  0x0000);
    
    private final short code;
    private final int size;
    private final int mask;
    
    private static Map byCode = new HashMap();
    
    static
    {
        // Only types with a real size can be looked up by their code
        for (TiffType t : getAll())
            if (t.size != 0)
                byCode.put(new Short(t.code), t);
    }
    
    public static TiffType[] getAll()
    {
        return TiffType.class.getEnumConstants().clone();
    }

    private TiffType(short code, int size, int mask)
    {
        this.code = code;
        this.size = size;
        this.mask = mask;
    }
    
    public final int getSize()
    {
        return size;
    }

    // ---------------------------------------------------------------------------------------------------

    public static TiffType fromCode(short code)
    {
        // Returns null for unknown codes and also for combined codes such as 0x8005, since size-0
        // types were never put in byCode.
        return (TiffType)byCode.get(new Short(code));
    }
    
    public static boolean isCompatible(TiffType type, TiffTag tag)
    {
        final TiffType tagType = tag.getType();
        // For example, tag type SHORT_LONG (0x000C) against TYPE_SHORT (0x0004) gives 0x0004, so
        // true; against TYPE_RATIONAL (0x0010) it gives 0, so false.
        return ((tagType.mask & type.mask) != 0);
    }
}
