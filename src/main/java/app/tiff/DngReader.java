/*
 * Reads the first image of a TIFF/DNG raw file, unpacks its Bayer mosaic into 16-bit samples, and
 * folds each 2x2 cell into one pixel of three half-resolution float planes holding values in 0..1,
 * which are then served through the JavaFX PixelReader interface. The constructor does all file
 * work in a fixed order: header and byte order, the IFD chain, color metadata in loadColorMatrix,
 * raw samples through readStrips or readTiles, then demosaic. The stream is closed and the
 * listener released once construction ends. Output has two modes chosen by setExposure: a linear
 * mode that maps gain-scaled planes through t²/(t²+1), and a rendered mode that builds
 * white-balanced, camera-to-sRGB, brightness-normalized and gamma-encoded planes on first use and
 * caches them. Progress reaches the listener as 80 units while raw data is read and 20 while
 * demosaicing.
 */
package app.tiff;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.paint.Color;

import javax.imageio.stream.FileImageInputStream;

import jpeg.lossless.DecodeException;
import jpeg.lossless.LosslessDecoder;
import mco.ocre.gui.ImageLoadTask;

/**
 * After construction only the exposure settings and the rendered cache change; every plane is
 * indexed as y * width + x in output pixel coordinates.
 */
public final class DngReader implements PixelReader {
    /**
     * Open only while the constructor runs; it is set to null at the end, so no method may read
     * from it afterwards.
     */
    private FileImageInputStream inputStream;
    /**
     * First image of the IFD chain; its directory supplies every tag read during parsing.
     */
    private TiffImage tiffImage;
    private IfdDirectory directory;
    /**
     * After loadColorMatrix, entries 0 and 2 hold the green/red and green/blue ratios of the
     * as-shot neutral, while entry 1 keeps the green value itself.
     */
    private float[] wbMultipliers;
    /**
     * Row-major 3x3 matrix that takes white-balanced camera RGB to linear sRGB; used only by
     * toSrgb.
     */
    private float[] camMatrix;
    /**
     * Half the width and height of the active area, since one output pixel stands for one 2x2
     * Bayer cell.
     */
    private int width;
    private int height;
    /**
     * Linear values after black subtraction and white scaling, clamped to 0..1, each of size width
     * * height.
     */
    private float[] red;
    private float[] green;
    private float[] blue;
    private PlaneColor dominantPlane;
    /**
     * Used only in linear output mode; it keeps this default until setExposure is called.
     */
    private float gain = 100;
    private boolean linearOutput;
    /**
     * Rendered planes, null until the first non-linear getPixels call; once built they are never
     * rebuilt, so later setExposure calls do not change them.
     */
    private float[] outRed = null;
    private float[] outGreen = null;
    private float[] outBlue = null;
    /**
     * Must be non-null during construction, because every stage and the catch block report to it;
     * it is released when construction ends.
     */
    private ImageLoadTask progressListener;
    /**
     * Running total shared by readStrips, readTiles and demosaic, so the reported value grows
     * towards 100 across all stages.
     */
    private double progressValue = 0;

    /**
     * Decodes the whole file eagerly; any failure, runtime exceptions included, has its message
     * reported to the listener and is rethrown wrapped in an IOException.
     */
    public DngReader(File ifile, ImageLoadTask listener) throws IOException {
        progressListener = listener;

        try {
            inputStream = new FileImageInputStream(ifile);

            // ordre des bytes big ou little endian ?
            short byteOrder = inputStream.readShort();

            // Both accepted markers are two equal bytes, so readShort yields the same value before
            // any byte order has been chosen.
            switch (byteOrder) {
                case 0x4949: // II = Intel order => LITTLE_ENDIAN
                    inputStream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
                    break;
                case 0x4D4D: // MM = Motorola order => BIG_ENDIAN
                    inputStream.setByteOrder(ByteOrder.BIG_ENDIAN);
                    break;
                default:
                    throw new Exception(String.format("Entête TIFF invalide (byteOrder = 0x%1$04x)", byteOrder));
            }

            // lecture du magic number
            short magicNumber = inputStream.readShort();
            // Only values below 42 are rejected; the check runs after the byte order is set so the
            // number is read in the file's own order.
            if (magicNumber < 42)
                throw new Exception(String.format("Entête TIFF invalide (magicNumber = 0x%1$04x)", magicNumber));

            // lecture de l'offset du premier IFD
            int offset = inputStream.readInt();
            // An offset below 8 would point back into the 8-byte header.
            if (offset < 8)
                throw new Exception(String.format("Entête TIFF invalide (ifdOffset = 0x%1$04x)", offset));

            //
            // exploration de l'arbre d'IFD, pour vérifier la structure du fichier
            //
            int number = 1;
            ArrayList<TiffImage> images = new ArrayList<>();

            // Follows the next-IFD links until an offset of 0, numbering images from 1; every
            // image is parsed, though only the first is used.
            while (offset > 0) {
                TiffImage ti = new TiffImage(inputStream, offset, number++);
                offset = ti.getNextImageOffset();
                images.add(ti);
            }

            // on ne prend en compte et n'exploite que la première image du fichier Tiff
            tiffImage = images.get(0);
            // The directory returned here is the one every tag lookup below and in the helper
            // methods reads from.
            directory = tiffImage.getRawDirectory();

            // Runs before any pixel data is read, so unsupported color layouts fail without
            // reading the mosaic.
            loadColorMatrix();

            // For these three tags only the first value is used.
            IfdEntry widthEntry = directory.getEntry(TiffTag.IMAGE_WIDTH);
            IfdEntry heightEntry = directory.getEntry(TiffTag.IMAGE_LENGTH);
            IfdEntry compressEntry = directory.getEntry(TiffTag.COMPRESSION);

            if (widthEntry == null)
                throw new IOException("Fichier TIFF invalide : absence du tag IMAGE_WIDTH pour l'image RAW");

            if (heightEntry == null)
                throw new IOException("Fichier TIFF invalide : absence du tag IMAGE_LENGTH pour l'image RAW");

            if (compressEntry == null)
                throw new IOException("Fichier TIFF invalide : absence du tag COMPRESSION pour l'image RAW");

            // recherche des paramètres de l'image RAW
            int rawWidth = widthEntry.getIntValues()[0];
            int rawHeight = heightEntry.getIntValues()[0];
            int cmpType = compressEntry.getIntValues()[0];

            if (rawWidth <= 0 || rawHeight <= 0)
                throw new IOException("Fichier TIFF invalide : dimensions de l'image RAW incorrectes (" + rawWidth + "x" + rawHeight + ")");

            int dataWidth;
            int dataHeight;
            short[] rawPixels;

            //
            // 2 types de compression
            //     1 : pas de compression
            //     7 : octets de l'image compactés en mode JPEG
            //
            IfdEntry tileWidthEntry = directory.getEntry(TiffTag.TILE_WIDTH);
            IfdEntry rowNumEntry = directory.getEntry(TiffTag.ROWS_PER_STRIP);

            // Strips are tested first, so a directory holding both ROWS_PER_STRIP and TILE_WIDTH
            // is read as strips.
            if (rowNumEntry != null) { // image TIFF en strips

                IfdEntry bitsPerSampleEntry = directory.getEntry(TiffTag.BITS_PER_SAMPLE);
                IfdEntry stripOffsetEntry = directory.getEntry(TiffTag.STRIP_OFFSETS);
                IfdEntry stripByteCountEntry = directory.getEntry(TiffTag.STRIP_BYTE_COUNTS);

                if (bitsPerSampleEntry == null)
                    throw new IOException("Fichier TIFF invalide : absence du tag BITS_PER_SAMPLE pour l'image RAW en strips");

                if (stripOffsetEntry == null)
                    throw new IOException("Fichier TIFF invalide : absence du tag STRIP_OFFSETS pour l'image RAW en strips");

                if (stripByteCountEntry == null)
                    throw new IOException("Fichier TIFF invalide : absence du tag STRIP_BYTE_COUNTS pour l'image RAW en strips");

                // Strips are accepted only as uncompressed 16-bit samples, matching the short[]
                // buffer filled by readStrips.
                int bitsPerSample = bitsPerSampleEntry.getIntValues()[0];
                int[] rowNums = rowNumEntry.getIntValues();
                int[] stripOffsets = stripOffsetEntry.getIntValues();
                int stripCount = stripOffsetEntry.getCount();
                int[] stripByteCounts = stripByteCountEntry.getIntValues();

                // vérification d'usage
                if (bitsPerSample != 16)
                    throw new IOException("Format non géré : image DNG en strips et bitsPerSample = " + bitsPerSample);

                if (cmpType != 1)
                    throw new IOException("Format non géré : image DNG en strips et compression = " + cmpType);

                // length() may return -1 when unknown, which skips the check; otherwise two bytes
                // per sample are needed, e.g. 4000x3000 needs at least 24,000,000 bytes.
                long fileLength = inputStream.length();
                if (fileLength >= 0 && 2L * rawWidth * rawHeight > fileLength)
                    throw new IOException("Fichier TIFF invalide : dimensions de l'image RAW supérieures à la taille du fichier");

                // extraction ...
                dataWidth = rawWidth;
                dataHeight = rawHeight;
                // multiplyExact throws ArithmeticException on int overflow, which the catch below
                // turns into an IOException.
                rawPixels = new short[Math.multiplyExact(rawWidth, rawHeight)];
                readStrips(rawWidth, rawHeight, rawPixels, stripCount, stripOffsets, rowNums, stripByteCounts);
            }
            else if (tileWidthEntry != null) { // image TIFF en tiles
                IfdEntry tileHeightEntry = directory.getEntry(TiffTag.TILE_LENGTH);
                IfdEntry tileOffsetEntry = directory.getEntry(TiffTag.TILE_OFFSETS);

                if (tileHeightEntry == null)
                    throw new IOException("Fichier TIFF invalide : absence du tag TILE_LENGTH pour l'image RAW en tiles");

                if (tileOffsetEntry == null)
                    throw new IOException("Fichier TIFF invalide : absence du tag TILE_OFFSETS pour l'image RAW en tiles");

                // Only the first tile width and height are used; every tile is assumed to share
                // them.
                int tW = tileWidthEntry.getIntValues()[0];
                int tH = tileHeightEntry.getIntValues()[0];
                int[] tileOffsets = tileOffsetEntry.getIntValues();

                if (tW <= 0 || tH <= 0)
                    throw new IOException("Fichier TIFF invalide : dimensions de tile incorrectes (" + tW + "x" + tH + ")");
                // Rounds the tile grid up so partial tiles at the right and bottom are counted,
                // e.g. rawWidth 6000 and tW 256 give 23 columns, then 24 because 23 * 256 = 5888 <
                // 6000.
                int tCol = rawWidth / tW;
                int tRow = rawHeight / tH;

                // compléter si le raw n'est pas multiple de la taille de la tile
                if (tCol * tW < rawWidth) tCol += 1;
                if (tRow * tH < rawHeight) tRow += 1;

                // vérification d'usage
                if (cmpType != 7)
                    throw new IOException("Format non géré : image DNG en tiles et compression = " + cmpType);

                // The long cast keeps the product from overflowing before it is compared with the
                // offset count.
                if ((long) tCol * tRow != tileOffsets.length)
                    throw new IOException("Fichier TIFF invalide : nombre de tiles incorrect");

                // extraction ...
                dataWidth = Math.multiplyExact(tW, tCol);
                dataHeight = Math.multiplyExact(tH, tRow);
                rawPixels = new short[Math.multiplyExact(dataWidth, dataHeight)];
                readTiles(tW, tH, rawPixels, tileOffsets, tCol, tRow);
            }
            else throw new IOException("Fichier TIFF invalide : l'IFD de l'image ne contient ni strips, ni tiles !");

            // décodage de la trame source
            demosaic(dataWidth, dataHeight, rawPixels);

        }
        catch (Exception lre) {
            // The message may be null for some runtime exceptions; the original exception is kept
            // as the cause.
            progressListener.reportMessage(lre.getMessage());
            throw new IOException(lre);
        }
        finally {
            // Runs on both success and failure; a failure to close is ignored so it cannot hide
            // the real exception.
            try { inputStream.close(); } catch (Exception ignore) {}
        }

        // Dropping these references leaves the reader holding only the decoded planes.
        progressListener = null;
        inputStream = null;
    }

    /**
     * Checks that the raw directory describes a single-plane 16-bit CFA image with red, green,
     * blue plane codes, then derives the white-balance ratios and the camera-to-sRGB matrix.
     */
    private void loadColorMatrix() throws IOException {
        IfdEntry photometricEntry = directory.getEntry(TiffTag.PHOTOMETRIC_INTERPRETATION);

        if (photometricEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag PHOTOMETRIC_INTERPRETATION");

        int[] photo = photometricEntry.getIntValues();

        // vérification d'usage
        if (photo[0] != 32803) // photometricInterpretation = CFA
            throw new IOException("Format non géré : photometricInterpretation = " + photo[0]);

        IfdEntry planeColorEntry = directory.getEntry(TiffTag.CFA_PLANE_COLOR);

        if (planeColorEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag CFA_PLANE_COLOR");

        // vérification d'usage
        int[] plane = planeColorEntry.getIntValues();
        // Plane codes must be exactly red, green, blue in that order, because demosaic reads
        // CFA_PATTERN values 0, 1 and 2 as those three colors.
        if (plane[0] != 0 || plane[1] != 1 || plane[2] != 2)
            throw new IOException("Format non géré : image DNG avec CFA_PLANE_COLOR = ["
                    + plane[0] + "," + plane[1] + "," + plane[2] + "]");

        IfdEntry samplesPerPixelEntry = directory.getEntry(TiffTag.SAMPLES_PER_PIXEL);
        IfdEntry bitsPerSampleEntry = directory.getEntry(TiffTag.BITS_PER_SAMPLE);

        if (samplesPerPixelEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag SAMPLES_PER_PIXEL");

        if (bitsPerSampleEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag BITS_PER_SAMPLE");

        int samplesPerPixel = samplesPerPixelEntry.getIntValues()[0];
        int bitsPerSample = bitsPerSampleEntry.getIntValues()[0];

        // vérification d'usage
        if (samplesPerPixel != 1)
            throw new IOException("Format non géré : samplesPerPixel = " + samplesPerPixel);

        if (bitsPerSample != 16)
            throw new IOException("Format non géré : bitsPerSample = " + bitsPerSample);

        // Per-row or per-column black offsets are refused, since demosaic applies only one black
        // level per cell position.
        IfdEntry deltaH = directory.getEntry(TiffTag.BLACK_LEVEL_DELTA_H);
        IfdEntry deltaV = directory.getEntry(TiffTag.BLACK_LEVEL_DELTA_V);

        // vérification d'usage
        if (deltaH != null || deltaV != null)
            throw new IOException("Format non géré : présence des tags BLACK_LEVEL_DELTA_H/V");

        // Looked up through tiffImage.getFirstEntry rather than the raw directory, as is
        // COLOR_MATRIX_2 below.
        IfdEntry scnEntry = tiffImage.getFirstEntry(TiffTag.AS_SHOT_NEUTRAL);

        if (scnEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag AS_SHOT_NEUTRAL");

        // multiplicateurs rouge et bleu relatifs au vert
        wbMultipliers = scnEntry.getRationalValues();
        // Entry 1 is never overwritten, so both ratios divide by the original green, e.g. neutral
        // (0.5, 1.0, 0.7) gives multipliers (2.0, 1.0, 1.4286).
        wbMultipliers[0] = wbMultipliers[1] / wbMultipliers[0];
        wbMultipliers[2] = wbMultipliers[1] / wbMultipliers[2];

        // COLOR_MATRIX_2 maps XYZ to camera space; its product with the sRGB-to-XYZ matrix maps
        // linear sRGB to camera space.
        IfdEntry camEntry = tiffImage.getFirstEntry(TiffTag.COLOR_MATRIX_2);

        if (camEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag COLOR_MATRIX_2");

        //sRGB to XYZ D65
        float[] m = multiplyMatrix3(camEntry.getRationalValues(),
                new float[] {0.4124564f, 0.3575761f, 0.1804375f, 0.2126729f, 0.7151522f, 0.0721750f, 0.0193339f, 0.1191920f, 0.9503041f});

        //Normalisation de chaque ligne de la matrice
        for (int i = 0; i < 3; ++i) {
            // Scaling each row to sum to 1 makes sRGB white (1,1,1) map to camera (1,1,1), so the
            // inverse sends white-balanced camera neutrals to neutral sRGB.
            float t = m[3 * i] + m[3 * i + 1] + m[3 * i + 2];

            m[3 * i] = m[3 * i] / t;
            m[3 * i + 1] = m[3 * i + 1] / t;
            m[3 * i + 2] = m[3 * i + 2] / t;
        }

        // inverse3 throws only on an exact zero determinant; its message is replaced by one naming
        // the matrix.
        try {camMatrix = inverse3(m);}
        catch (IOException ioe) {
            throw new IOException("Fichier TIFF invalide : matrice de conversion RGB to CAM non inversible");
        }
    }

    //
    //  lecture d'une image RAW non compressée, stockée en strips
    //  cette méthode remplit le tableau de short avec les données de la trame RAW
    //
    private void readStrips(int w,
                            int h,
                            short[] data,
                            int stripCount,
                            int[] stripOffsets,
                            int[] rowsPerStrip,
                            int[] stripByteCounts) throws IOException {
        // Each strip adds 80 / stripCount to the progress total.
        double dl = 80d / stripCount;

        if (stripCount != stripOffsets.length)
            throw new IOException("Fichier TIFF invalide : image en strips et stripCount incohérent avec stripOffsets[]");

        int idx = 0;
        for (int i = 0; i < stripCount; i++) {
            // Only the first rowsPerStrip value is used; e.g. h = 1000 with 64 rows gives 15 full
            // strips and a last one of 40 rows.
            int nbRow = Math.min(rowsPerStrip[0], h - idx); // nombre de lignes du strip, le dernier peut être plus court
            int offset = stripOffsets[i];                   // premier pixel enregistré dans le strip
            int byteCount = stripByteCounts[i];             // nombre d'octets du strip
            // Samples are 16 bits, so half the byte count must equal the strip's pixel count
            // exactly.
            int shortCount = byteCount / 2;                 // nombre de short à lire

            if (shortCount != nbRow * w)
                throw new IOException("Fichier TIFF invalide : image en strips et rowsPerStrip incohérent avec stripByteCount");

            inputStream.seek(offset);                       // ok, déplacement dans le fichier source
            // readFully converts each pair of bytes using the byte order taken from the header;
            // idx * w places the strip at its first row in the buffer.
            inputStream.readFully(data, idx * w, shortCount); // lecture

            idx += nbRow;                                   // avance le traitement de la rangée
            progressListener.reportProgress(progressValue += dl);
        }

        // Catches strip tables that stop before the last row, which would leave the buffer partly
        // unfilled.
        if (idx != h)
            throw new IOException("Fichier TIFF invalide : image en strips et nombre de lignes insuffisant");
    }

    //
    //  décodage d'une image RAW compressée en JPEG sans perte, stockée en tiles
    //
    private void readTiles(int tW,
                           int tH,
                           short[] data,
                           int[] tileOffsets,
                           int tCol,
                           int tRow) throws IOException {
        // Progress advances once per row of tiles, 80 / tRow each time.
        double dl = 80d / tRow;

        if (tCol * tRow != tileOffsets.length)
            throw new IOException("Fichier TIFF invalide : image en tiles et nombre de tiles incohérent avec tileOffsets[]");

        // bascule la lecture des octets en BIG_ENDIAN pour le décodage Jpeg
        ByteOrder currOrder = inputStream.getByteOrder();
        inputStream.setByteOrder(ByteOrder.BIG_ENDIAN);

        // préparation du décodeurs JPEG
        LosslessDecoder decoder = new LosslessDecoder();
        // The adapter lets the decoder read from wherever the stream has just been positioned, so
        // each seek below selects the tile to decode.
        ImageInputStreamAdapter adapter = new ImageInputStreamAdapter(inputStream);

        int index = 0;
        int imgStride = tCol * tW;
        for (int j = 0, jr = 0; j < tRow; j++, jr += tH) {
            for (int i = 0, ir = 0; i < tCol; i++, ir += tW) {
                // Offsets are taken in row-major tile order, left to right, then top to bottom.
                inputStream.seek(tileOffsets[index++]);

                try { decoder.decode(adapter); }
                catch (DecodeException jde) {
                    throw new IOException("[JpegException] " + jde.getMessage());
                }

                // Each component is tW / 2 samples wide and must hold at least tH * tW / 2 values
                // for the copy below.
                int[] r = decoder.getFirstComponent();   // premier composant (colonnes paires)
                int[] g = decoder.getSecondComponent();  // second composant (colonnes impaires)

                // page is the first buffer index of the current tile row's line, with imgStride as
                // the padded image width.
                int page = jr * imgStride;

                for (int y = 0; y < tH; y++, page += imgStride) {
                    int current = page + ir;

                    for (int x = 0; x < tW / 2; x++) {
                        // Interleaving restores the full line, e.g. tW = 256: x runs 0..127, p = x
                        // + y * 128, and the pair lands at columns ir + 2x and ir + 2x + 1.
                        int p = x + y * tW / 2;

                        // The cast keeps the low 16 bits; demosaic reads them back as unsigned
                        // with & 0xffff.
                        data[current++] = (short)r[p];
                        data[current++] = (short)g[p];
                    }
                }
            }

            progressListener.reportProgress(progressValue += dl);
        }

        // Restores the header's byte order once all tiles are decoded.
        inputStream.setByteOrder(currOrder);
    }

    //
    //  décodage de la trame de Bayer en trois plans rouge, vert et bleu de demi-résolution
    //
    private void demosaic(int rawWidth, int rawHeight, short[] rawData) throws IOException {
        int redOffset = 0, blueOffset = 0, green1Offset = 0, green2Offset = 0;
        IfdEntry repeatPatternEntry = directory.getEntry(TiffTag.CFA_REPEAT_PATTERN_DIM);
        IfdEntry cfaPatternEntry = directory.getEntry(TiffTag.CFA_PATTERN);
        IfdEntry cfaLayoutEntry = directory.getEntry(TiffTag.CFA_LAYOUT);

        if (repeatPatternEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag CFA_REPEAT_PATTERN_DIM");

        if (cfaPatternEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag CFA_PATTERN");

        if (cfaLayoutEntry == null)
            throw new IOException("Fichier TIFF invalide : absence du tag CFA_LAYOUT");

        int[] rp = repeatPatternEntry.getIntValues();
        int[] cfa = cfaPatternEntry.getIntValues();
        int[] cflayout = cfaLayoutEntry.getIntValues();

        // vérification d'usage
        if (cflayout[0] != 1)
            throw new IOException("Format non géré : " + " CFA_LAYOUT = " + cflayout[0]);

        // 2 pixels x 2 pixels
        if (rp[0] == 2 && rp[1] == 2) {
            // Pattern positions 0..3 are the cells of a 2x2 block in row-major order: top-left,
            // top-right, bottom-left, bottom-right.
            int redIndex = -1;
            int blueIndex = -1;
            int green1Index = -1;
            int green2Index = -1;

            try { // en 4 tiles, l'ordre est imposé par la lecture du tag cfaPattern
                // The pattern must hold exactly one red, two greens and one blue; any repeat or
                // other code throws, and the catch reports the whole pattern.
                for (int i = 0; i < 4; i++) {
                    switch (cfa[i]) {
                        case 0:
                            if (redIndex == -1) redIndex = i; // rouge
                            else throw new Exception();
                            break;
                        case 1:
                            if (green1Index == -1) green1Index = i; // vert
                            else if (green2Index == -1) green2Index = i;
                            else throw new Exception();
                            break;
                        case 2:
                            if (blueIndex == -1) blueIndex = i; // bleu
                            else throw new Exception();
                            break;
                        default: throw new Exception();
                    }
                }

                if (redIndex == -1 || blueIndex == -1 || green1Index == -1 || green2Index == -1)
                    throw new Exception();

                // calcul des offsets selon la passe bayer ...
                if (redIndex < 2) redOffset = redIndex;
                else redOffset = redIndex + rawWidth - 2;

                if (blueIndex < 2) blueOffset = blueIndex;
                else blueOffset = blueIndex + rawWidth - 2;

                if (green1Index < 2) green1Offset = green1Index;
                else green1Offset = green1Index + rawWidth - 2;

                if (green2Index < 2) green2Offset = green2Index;
                else green2Offset = green2Index + rawWidth - 2;
            }
            catch (Exception e) {
                // vérification d'usage
                throw new IOException("Format non géré : CFA_PATTERN = [" + cfa[0] + "," + cfa[1] + "," + cfa[2] + "," + cfa[3] + "]");
            }

            // vérification d'usage
            IfdEntry areaEntry = directory.getEntry(TiffTag.ACTIVE_AREA);

            if (areaEntry == null)
                throw new IOException("Fichier TIFF invalide : absence du tag " + "ACTIVE_AREA");

            int[] area = areaEntry.getIntValues();
            int top = area[0];
            int left = area[1];
            int bottom = area[2];
            int right = area[3];
            // All four bounds must be even so each output pixel starts on a whole 2x2 cell aligned
            // with the pattern origin.
            int sum = top & 1;

            sum |= left & 1;
            sum |= bottom & 1;
            sum |= right & 1;

            if (sum != 0)
                throw new IOException("Format non géré : ACTIVE_AREA impaire [" + area[0] + "," + area[1] + "," + area[2] + "," + area[3] + "]");

            // garantie de l'adhérence à la taille de l'image telle que décrite dans le fichier DNG
            if (right > rawWidth) {
                left = 0;
                right = rawWidth;
            }

            if (bottom > rawHeight) {
                top = 0;
                bottom = rawHeight;
            }

            IfdEntry blackRepeatPatternEntry = directory.getEntry(TiffTag.BLACK_LEVEL_REPEAT_DIM);
            IfdEntry blackLevelEntry = directory.getEntry(TiffTag.BLACK_LEVEL);
            IfdEntry whiteLevelEntry = directory.getEntry(TiffTag.WHITE_LEVEL);

            if (blackRepeatPatternEntry == null)
                throw new IOException("Fichier TIFF invalide : absence du tag BLACK_LEVEL_REPEAT_DIM");

            if (blackLevelEntry == null)
                throw new IOException("Fichier TIFF invalide : absence du tag BLACK_LEVEL");

            if (whiteLevelEntry == null)
                throw new IOException("Fichier TIFF invalide : absence du tag WHITE_LEVEL");

            // looks for the lowest level for each tile
            int[] blackPattern = blackRepeatPatternEntry.getIntValues();
            int[] whiteValues = whiteLevelEntry.getIntValues();

            // Only the first white level is used for all four cell positions.
            float white = whiteValues[0];
            float[] blacks;

            // The black level may be stored as rational or integer values; both end up as floats.
            if (blackLevelEntry.getDataType() == TiffType.TYPE_RATIONAL) {
                blacks = blackLevelEntry.getRationalValues();
            }
            else {
                int[] values = blackLevelEntry.getIntValues();
                blacks = new float[values.length];

                for (int i = 0; i < values.length; i++)
                    blacks[i] = values[i];
            }

            // calcul du niveaux de noir correspondant à chaque tile ...
            float blackRed;
            float blackBlue;
            float blackGreen1;
            float blackGreen2;

            // A 1x1 repeat shares one black level; a 2x2 repeat indexes blacks by the same cell
            // positions as CFA_PATTERN, so it needs four values.
            if (blackPattern[0] == 1 && blackPattern[1] == 1) {
                blackRed = blackBlue = blackGreen1 = blackGreen2 = blacks[0];
            }
            else if (blackPattern[0] == 2 && blackPattern[1] == 2) {
                blackRed = blacks[redIndex];
                blackBlue = blacks[blueIndex];
                blackGreen1 = blacks[green1Index];
                blackGreen2 = blacks[green2Index];
            }
            else throw new IOException("Format non géré : BLACK_LEVEL_REPEAT_DIM = [" + blackPattern[0] + "," + blackPattern[1] + "]");

            // calcul du multiplicateur génral pour chaque tile
            float scaleRed = 1 / (white - blackRed);
            float scaleBlue = 1 / (white - blackBlue);
            float scaleGreen1 = 1 / (white - blackGreen1);
            float scaleGreen2 = 1 / (white - blackGreen2);

            // dimensionne l'image de sortie (demi-taille de la zone active)
            width = (right - left) >> 1;
            height = (bottom - top) >> 1;

            // allocation et remplisage des tableaux
            int size = width * height;
            red = new float[size];
            green = new float[size];
            blue = new float[size];

            // variables de décodage
            int index;                   // index de remplissage du tableau de sortie
            // The remaining 20 progress units are spread over the output rows.
            double dl = 20d / height;
            float srgR = 0, srgG = 0, srgB = 0; // somme des niveaux pour détermination du plan dominant

            IfdEntry linearTableEntry = directory.getEntry(TiffTag.LINEARIZATION_TABLE);

            if (linearTableEntry == null) {
                // pas d'information de linéarisation de l'image RAW
                for (int y = 0, x, col, r,b,g1,g2; y < height; y++, top +=2) {
                    for (col = left, x = 0, index = y * width; x < width; x++, col += 2) {
                        // calcul des coordonnées dans le tableau du RAW du tile de 4 pixels
                        // correspondant au pixel courant
                        int base = top * rawWidth + col;

                        // extraction des niveaux courants du tile, en ramenant les données en 0..0xffff
                        r = rawData[base + redOffset] & 0xffff;
                        b = rawData[base + blueOffset] & 0xffff;
                        g1 = rawData[base + green1Offset] & 0xffff;
                        g2 = rawData[base + green2Offset] & 0xffff;

                        // décodage du tile
                        float fr = (r - blackRed) * scaleRed;
                        float fb = (b - blackBlue) * scaleBlue;
                        float fg1 = (g1 - blackGreen1) * scaleGreen1;
                        float fg2 = (g2 - blackGreen2) * scaleGreen2;
                        // Each green is scaled with its own black level before the two are
                        // averaged.
                        float fg = (fg1 + fg2) / 2;

                        // impose les limites en [0..1] si besoin
                        if (fr > 1) fr = 1; else if (fr < 0) fr = 0;
                        if (fb > 1) fb = 1; else if (fb < 0) fb = 0;
                        if (fg > 1) fg = 1; else if (fg < 0) fg = 0;

                        red[index] = fr; srgR += fr;
                        green[index] = fg; srgG += fg;
                        blue[index++] = fb; srgB += fb;
                    }

                    progressListener.reportProgress(progressValue += dl);
                }
            }
            else {
                // le fichier DNG possède une table de linéarisation, à appliquer au RAW avant son décodage
                int[] linearTable; // table de linéarisation des valeurs lues dans le RAW
                int max;
                // The table maps each raw code to a linear value; codes at or past its length use
                // the last entry, e.g. with 4096 entries a raw 5000 reads entry 4095.
                linearTable = linearTableEntry.getIntValues();
                max = linearTable.length;

                for (int y = 0, x, col, r,b,g1,g2; y < height; y++, top += 2) {
                    for (col = left, x = 0, index = y * width; x < width; x++, col += 2) {
                        int base = top * rawWidth + col;

                        r = rawData[base + redOffset] & 0xffff;
                        r = linearTable[(r < max) ? r : max - 1];
                        b = rawData[base + blueOffset] & 0xffff;
                        b = linearTable[(b < max) ? b : max - 1];
                        g1 = rawData[base + green1Offset] & 0xffff;
                        g1 = linearTable[(g1 < max) ? g1 : max - 1];
                        g2 = rawData[base + green2Offset] & 0xffff;
                        g2 = linearTable[(g2 < max) ? g2 : max - 1];

                        // décodage de chaque tile
                        float fr = (r - blackRed) * scaleRed;
                        float fb = (b - blackBlue) * scaleBlue;
                        float fg1 = (g1 - blackGreen1) * scaleGreen1;
                        float fg2 = (g2 - blackGreen2) * scaleGreen2;
                        float fg = (fg1 + fg2) / 2;

                        // impose les limites en [0..1] si besoin
                        if (fr > 1) fr = 1; else if (fr < 0) fr = 0;
                        if (fb > 1) fb = 1; else if (fb < 0) fb = 0;
                        if (fg > 1) fg = 1; else if (fg < 0) fg = 0;

                        red[index] = fr; srgR += fr;
                        green[index] = fg; srgG += fg;
                        blue[index++] = fb; srgB += fb;
                    }

                    progressListener.reportProgress(progressValue += dl);
                }
            }

            // The largest plane sum wins; blue beats green only when strictly greater, and red
            // wins all remaining cases, e.g. sums R=10, G=12, B=8 give green, and equal sums give
            // red.
            if (srgB > srgG) {
                if (srgB > srgR) dominantPlane = PlaneColor.BLUE_PLANE;
                else dominantPlane = PlaneColor.RED_PLANE;
            }
            else if (srgG > srgR) dominantPlane = PlaneColor.GREEN_PLANE;
            else dominantPlane = PlaneColor.RED_PLANE;
        }
        else {
            // vérification d'usage
            throw new IOException("Format non géré :  : CFA_REPEAT_PATTERN_DIM = [" + rp[0] + "," + rp[1] + "]");
        }
    }

    public final int getWidth() {return width;}

    public final int getHeight() {return height;}

    /**
     * Set by every successful demosaic, so it is non-null once construction returns.
     */
    public final PlaneColor getDominantPlane() {return dominantPlane;}

    /**
     * The gain applies only to linear output; the rendered cache ignores it.
     */
    public final void setExposure(boolean linear, double exp) {
        gain = (float)exp;
        linearOutput = linear;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //   implémentation de l'interface PixelReader
    //
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void getPixels(int x,
                                int y,
                                int w,
                                int h,
                                WritablePixelFormat pixelFormat,
                                Buffer buffer,
                                int scanlineStride) {
        // Uses the buffer's backing array and its position as start offset, so the buffer must be
        // array-backed; any other format type leaves the buffer unchanged.
        switch (pixelFormat.getType()) {
            case BYTE_RGB:
            case BYTE_BGRA:
            case BYTE_BGRA_PRE:
                getPixels(x, y, w, h, pixelFormat, (byte[])buffer.array(), buffer.position(), scanlineStride);
                break;
            case INT_ARGB:
            case INT_ARGB_PRE:
                getPixels(x, y, w, h, pixelFormat, (int[])buffer.array(), buffer.position(), scanlineStride);
                break;
        }
    }

    /**
     * x, y, w and h address output-plane pixels; rows are written scanlineStride entries apart
     * starting at offset.
     */
    @Override
    public final void getPixels(int x,
                                int y,
                                int w,
                                int h,
                                WritablePixelFormat<ByteBuffer> pixelFormat,
                                byte[] buffer,
                                int offset,
                                int scanlineStride) {
        // Each linear value is scaled by gain, squared and mapped by t/(t+1) towards 255, e.g.
        // value 0.01 at gain 100 gives t = 1 and byte 127, and value 0.02 gives t = 4 and byte
        // 204.
        if (linearOutput) {
            switch (pixelFormat.getType()) {
                case BYTE_RGB:
                    // yg is the plane index of the current row's first pixel; xc moves across the
                    // requested columns.
                    for (int j = 0, yg = y * width, row = offset; j < h; j++, row += scanlineStride) {
                        for (int i = 0, xc = yg + x, index = row; i < w; i++, xc++) {
                            float t;

                            t = red[xc] * gain;
                            t *= t;
                            buffer[index++] = (byte)(t * 255 / (t + 1));

                            t = green[xc] * gain;
                            t *= t;
                            buffer[index++] = (byte)(t * 255 / (t + 1));

                            t = blue[xc] * gain;
                            t *= t;
                            buffer[index++] = (byte)(t * 255 / (t + 1));
                        }

                        yg += width;
                    }
                    break;
                case BYTE_BGRA:
                case BYTE_BGRA_PRE:
                    for (int j = 0, yg = y * width, row = offset; j < h; j++, row += scanlineStride) {
                        for (int i = 0, xc = yg + x, index = row; i < w; i++, xc++) {
                            float t;

                            t = blue[xc] * gain;
                            t *= t;
                            buffer[index++] = (byte)(t * 255 / (t + 1));

                            t = green[xc] * gain;
                            t *= t;
                            buffer[index++] = (byte)(t * 255 / (t + 1));

                            t = red[xc] * gain;
                            t *= t;
                            buffer[index++] = (byte)(t * 255 / (t + 1));
                            // Alpha is always opaque, so the premultiplied format takes the same
                            // bytes.
                            buffer[index++] = (byte)255;
                        }

                        yg += width;
                    }
                    break;
            }
        }
        else {
            // décodage de la trame une fois pour toutes
            if (outRed == null) {
                int len = width * height;

                outRed = new float[len];
                outGreen = new float[len];
                outBlue = new float[len];

                normalize(len, outRed, outGreen, outBlue);
                toSrgb(len, outRed, outGreen, outBlue);
            }

            switch (pixelFormat.getType()) {
                case BYTE_RGB:
                    for (int j = 0, yg = y * width, row = offset; j < h; j++, row += scanlineStride) {
                        for (int i = 0, xc = yg + x, index = row; i < w; i++, xc++) {
                            // Cached values are clamped to 0..1 by gammaEncode, so the products
                            // stay within 0..255 and 1.0 becomes 255.
                            buffer[index++] = (byte)(outRed[xc] * 255);
                            buffer[index++] = (byte)(outGreen[xc] * 255);
                            buffer[index++] = (byte)(outBlue[xc] * 255);
                        }

                        yg += width;
                    }
                    break;
                case BYTE_BGRA:
                case BYTE_BGRA_PRE:
                    for (int j = 0, yg = y * width, row = offset; j < h; j++, row += scanlineStride) {
                        for (int i = 0, xc = yg + x, index = row; i < w; i++, xc++) {
                            buffer[index++] = (byte)(outBlue[xc] * 255);
                            buffer[index++] = (byte)(outGreen[xc] * 255);
                            buffer[index++] = (byte)(outRed[xc] * 255);
                            buffer[index++] = (byte)255;
                        }

                        yg += width;
                    }
                    break;
            }
        }
    }

    /**
     * The format type is not inspected, so INT_ARGB and INT_ARGB_PRE receive the same opaque
     * packed values.
     */
    @Override
    public final void getPixels(int x,
                                int y,
                                int w,
                                int h,
                                WritablePixelFormat<IntBuffer> formatPixel,
                                int[] buffer,
                                int offset,
                                int scanlineStride) {
        if (linearOutput) {
            for (int j = 0, yg = y * width, row = offset; j < h; j++, row += scanlineStride) {
                for (int i = 0, xc = yg + x, index = row; i < w; i++, xc++) {
                    float t;

                    t = red[xc] * gain;
                    t *= t;
                    int r = (int)(t * 255 / (t + 1));

                    t = green[xc] * gain;
                    t *= t;
                    int g = (int)(t * 255 / (t + 1));

                    t = blue[xc] * gain;
                    t *= t;
                    int b = (int)(t * 255 / (t + 1));

                    // Packs opaque ARGB, e.g. r = 255, g = 128, b = 0 give 0xFFFF8000.
                    buffer[index++] = 0xff000000 | (r << 16) | (g << 8) | b;
                }

                yg += width;
            }
        }
        else {
            // décodage de la trame une fois pour toutes
            if (outRed == null) {
                int len = width * height;

                outRed = new float[len];
                outGreen = new float[len];
                outBlue = new float[len];

                normalize(len, outRed, outGreen, outBlue);
                toSrgb(len, outRed, outGreen, outBlue);
            }

            for (int j = 0, yg = y * width, row = offset; j < h; j++, row += scanlineStride) {
                for (int i = 0, xc = yg + x, index = row; i < w; i++, xc++) {
                    int r = (int)(outRed[xc] * 255);
                    int g = (int)(outGreen[xc] * 255);
                    int b = (int)(outBlue[xc] * 255);

                    buffer[index++] = 0xff000000 | (r << 16) | (g << 8) | b;
                }

                yg += width;
            }
        }
    }

    /**
     * Reports byte RGB whatever mode is set.
     */
    @Override
    public final PixelFormat getPixelFormat() {return PixelFormat.getByteRgbInstance();}

    /**
     * Reads the linear planes directly, without gain, white balance, color conversion or gamma.
     */
    @Override
    public final int getArgb(int x, int y) {
        int index = y * width + x;

        return 0xff000000 | ((int)(red[index] * 255) << 16) | ((int)(green[index] * 255) << 8) | (int)(blue[index] * 255);
    }

    /**
     * Plane values are already clamped to 0..1, the range Color.color accepts.
     */
    @Override
    public final Color getColor(int x, int y) {
        int index = y * width + x;

        return Color.color(red[index], green[index], blue[index]);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //   méthodes internes
    //
    ///////////////////////////////////////////////////////////////////////////

    private void normalize(int sz, float[] r, float[] g, float[] b) {
        float maxi = 0;

        for (int i = 0; i < sz; i++) {
            r[i] = red[i] * wbMultipliers[0];
            b[i] = blue[i] * wbMultipliers[2];

            g[i] = green[i];

            if (r[i] > maxi) maxi = r[i];
            if (b[i] > maxi) maxi = b[i];
            if (g[i] > maxi) maxi = g[i];
        }

        //Normalisation des pixels en [0,1]
        for (int i = 0; i < sz; i++) {
            r[i] /= maxi;
            b[i] /= maxi;
            g[i] /= maxi;
        }
    }

    /**
     * Transforms each pixel with camMatrix in row-major order, clamps to 0..1 and sums luma with
     * the Rec. 601 weights, then rescales and gamma-encodes.
     */
    private void toSrgb(int sz, float[] r, float[] g, float[] b) {
        float s = 0;
        float orig = 0;

        for (int i = 0; i < sz; i++) {
            float sr = r[i] * camMatrix[0] + g[i] * camMatrix[1] + b[i] * camMatrix[2];
            float sg = r[i] * camMatrix[3] + g[i] * camMatrix[4] + b[i] * camMatrix[5];
            float sb = r[i] * camMatrix[6] + g[i] * camMatrix[7] + b[i] * camMatrix[8];

            sr = (sr < 0) ? 0 : (sr > 1) ? 1 : sr;
            sg = (sg < 0) ? 0 : (sg > 1) ? 1 : sg;
            sb = (sb < 0) ? 0 : (sb > 1) ? 1 : sb;

            r[i] = sr;
            g[i] = sg;
            b[i] = sb;

            s += 0.2989f * r[i] + 0.5870f * g[i] + 0.1140f * b[i];
        }

        //Ramène la luminance moyenne de l'image à 0.2
        orig = 0.2f / (s / sz);

        for (int i = 0; i < sz; i++) {
            r[i] *= orig;
            g[i] *= orig;
            b[i] *= orig;
        }

        //Encodage Gamma
        for (int i = 0; i < sz; i++) {
            r[i] = gammaEncode(r[i], 0.41666666f);
            g[i] = gammaEncode(g[i], 0.41666666f);
            b[i] = gammaEncode(b[i], 0.41666666f);
        }
    }

    /**
     * Row-major 3x3 product a × b, returned as a new array.
     */
    private static float[] multiplyMatrix3(float[] a, float[] b) {
        float[] t = new float[9];

        for (int i = 0; i < 3; ++i) {
            t[3*i] = a[3*i]*b[0] + a[3*i+1]*b[3] + a[3*i+2]*b[6];
            t[3*i+1] = a[3*i]*b[1] + a[3*i+1]*b[4] + a[3*i+2]*b[7];
            t[3*i+2] = a[3*i]*b[2] + a[3*i+1]*b[5] + a[3*i+2]*b[8];
        }

        return t;
    }

    // l'exposant utilisé est toujours 1/2.4, le paramètre g n'est pas exploité
    private static float gammaEncode(float x, float g) {
        // Piecewise sRGB curve: linear slope 12.92 below 0.0031308, otherwise 1.055 * x^(1/2.4) -
        // 0.055, e.g. 0.2 encodes to about 0.484.
        x = (x <= 0.0031308f) ? 12.92F * x : (1.055f * (float)Math.pow(x, 0.41666666f)) - 0.055f;
        return (x < 0) ? 0 : (x > 1) ? 1 : x;
    }

    /**
     * Mean of the linear plane over a w by h rectangle whose top-left pixel is (x, y).
     */
    public final float planeAverage(PlaneColor plane, int x, int y, int w, int h) {
        float average = 0;
        float[] plan = null;

        switch (plane) {
            case RED_PLANE: plan = red; break;
            case GREEN_PLANE: plan = green; break;
            case BLUE_PLANE: plan = blue; break;
        }

        for (int j = 0, yg = y * width; j < h; j++) {
            for (int i = 0, xc = yg + x; i < w; i++, xc++) {
                average += plan[xc];
            }

            yg += width;
        }

        return average / (w * h);
    }

    /**
     * Retourne la matrice 3x3 calculée comme l'inverse de la matrice passée en argument.
     * @param m matrice 3 par 3 à inverser
     * @return matrice inverse
     * @throws IOException déterminant nul
     */
    private static float[] inverse3(float[] m) throws IOException {
        // Cofactor expansion along the first column of the row-major matrix.
        float det = m[0] * (m[4] * m[8] - m[7] * m[5])
                    - m[3] * (m[1] * m[8] - m[7] * m[2]) +
                      m[6] * (m[1] * m[5] - m[4] * m[2]);

        if (det == 0) throw new IOException("déterminant nul dans l'inversion d'une matrice 3x3");

        float[] result = new float[9];

        // Each entry is the matching cofactor of the transposed matrix divided by the determinant,
        // giving the row-major inverse.
        result[0] = (m[4] * m[8] - m[7] * m[5]) / det;
        result[1] = -(m[1] * m[8] - m[7] * m[2]) / det;
        result[2] = (m[1] * m[5] - m[4] * m[2]) / det;
        result[3] = -(m[3] * m[8] - m[6] * m[5]) / det;
        result[4] = (m[0] * m[8] - m[6] * m[2]) / det;
        result[5] = -(m[0] * m[5] - m[3] * m[2]) / det;
        result[6] = (m[3] * m[7] - m[6] * m[4]) / det;
        result[7] = -(m[0] * m[7] - m[6] * m[1]) / det;
        result[8] = (m[0] * m[4] - m[3] * m[1]) / det;

        return result;
    }
}
