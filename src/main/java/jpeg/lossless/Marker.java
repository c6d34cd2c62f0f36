package jpeg.lossless;

import java.util.HashMap;
import java.util.Map;

/**
 * Les marques de segment JPEG
 */
public enum Marker {
    /**
     * Start Of Frame, Baseline DCT.
     */
    SOF0(0xFFC0, 1),

    /**
     * Extended Sequential DCT, Huffman
     */
    SOF1(0xFFC1, 1),

    /**
     * Progressif Huffman
     */
    SOF2(0xFFC2, 1),

    /**
     * Lossless Huffman
     */
    SOF3(0xFFC3, 1),

    /**
     * Define Huffman Table
     */
    DHT(0xFFC4, 1),

    /**
     * Squential DCT, Differential Huffman
     */
    SOF5(0xFFC5, 1),

    /**
     * Progressif DCT, Differential Huffman
     */
    SOF6(0xFFC6, 1),

    /**
     * Lossless Differential Huffman
     */
    SOF7(0xFFC7, 1),

    /**
     * Extension Jpeg
     */
    JPG(0xFFC8, 1),

    /**
     * Extended Sequential DCT, Arithmetic
     */
    SOF9(0xFFC9, 1),

    /**
     * Progressive DCT, Arithmetic
     */
    SOF10(0xFFCA, 1),

    /**
     * Lossless  Arithmetic
     */
    SOF11(0xFFCB, 1),

    /**
     * Define Arithmetic Coding TabLes.
     */
    DAC(0xFFCC, 1),

    /**
     * Reserved for JPEG extensions
     */
    SOF13(0xFFCD, 1),

    /**
     * Reserved for JPEG extensions
     */
    SOF14(0xFFCE, 1),

    /**
     * Reserved for JPEG extensions
     */
    SOF15(0xFFCF, 1),

    /**
     * Restart mark
     */
    RSTn(0xFFD0, 8),

    /**
     * Start Of Image.
     */
    SOI(0xFFD8, 1),

    /**
     * End Of Image.
     */
    EOI(0xFFD9, 1),

    /**
     * Marque de SOS, Start OF Scan.
     */
    SOS(0xFFDA, 1),

    /**
     * Define Quantization Table.
     */
    DQT(0xFFDB, 1),

    /**
     * Define Number of Line
     */
    DNL(0xFFDC, 1),

    /**
     * Marque de DRI, Define Restart Interval.
     */
    DRI(0xFFDD, 1),

    /**
     * Define Hierarchical Progression
     */
    DHP(0xFFDE, 1),

    /**
     * Expand reference components
     */
    EXP(0xFFDF, 1),

    /**
     * Marque de segment APPn. Est reconnue à partir d'un vecteur 0xFFE0 à
     * 0xFFEF.
     */
    APPn(0xFFE0, 16),

    /**
     * JPGn
     */
    JPGn(0xFFF0, 14),

    /**
     * Commentaire.
     */
    COM(0xFFFE, 1),

    /**
     * TEM
     */
    TEM(0xFF01, 1);

    public static Marker[] copyValues() {
        return values().clone();
    }

    /**
     * Code de la marque sur 16 bits, par exemple 0xFFD8 pour SOI.
     */
    private int code;

    /**
     * Nombre de codes consécutifs couverts par cette marque (8 pour RSTn, 16
     * pour APPn, 14 pour JPGn, 1 pour les autres). Seules les marques à code
     * unique sont enregistrées dans {@link #byCode}.
     */
    private int paramCount;

    private static Map byCode;

/// Initialization
    static {
        byCode = new HashMap();

        for (Marker section: copyValues())
            if (section.paramCount == 1)  byCode.put(section.code, section);
    }

    Marker(int code, int paramCount) {
        this.code       = code;
        this.paramCount = paramCount;
    }

    public final int getCode() {
        return code;
    }

/// Reverse lookup
    /**
     * Permet d'obtenir la marque correspondant au code passé.<br/>
     * Si aucun enregistrement n'a été trouvé dans la table indexée
     * <code>Marker.byCode</code>, on teste un éventuel masque RSTn, APPn ou
     * JPGn pour retourner la marque adéquate. Si tout échoue, la méthode
     * retourne null.
     * Dans tous les cas, cette méthode ne soulève pas d'exception !
     */
    public static Marker fromCode(int code)  {
        Marker marker;
        if ((marker = (Marker)byCode.get(code)) == null)
            switch(code & 0xF0) {
                case 0xD0:
                    marker = Marker.RSTn;
                    break;
                case 0xE0:
                    marker = Marker.APPn;
                    break;
                case 0xF0:
                    marker = Marker.JPGn;
                    break;
            }

        return marker;
    }
}
