/*
 * Presents a FileImageInputStream as a java.io.InputStream, forwarding single-byte and whole-array
 * reads to it.
 */
package app.tiff;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.FileImageInputStream;

/**
 * Cette classe adapte un flux javax.imageio.stream.FileImageInputStream à un
 * flux java.io.InputStream.
 */
public final class ImageInputStreamAdapter extends InputStream {

    private FileImageInputStream stream;

    public ImageInputStreamAdapter(FileImageInputStream stream) {
        this.stream = stream;
    }

    @Override
    public final int read() throws IOException {
        return stream.read();
    }

    /**
     * Reads of an array range are not overridden, so InputStream's default fetches them one byte
     * at a time through read().
     */
    @Override
    public final int read(final byte[] buffer) throws IOException {
        return stream.read(buffer);
    }
}
