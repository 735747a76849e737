package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 
 * Implementação de <code>InputStream</code> a partir de uma
 * <code>ByteSource</code>.
 * 
 * </p>
 * 
 */

public class ByteSourceInputStream extends InputStream {

    /**
     * Constructor for ByteSourceInputStream.
     */
    public ByteSourceInputStream(ByteSource bs) throws ByteSourceException {

        License.checkSDKJava();

        // Each instance owns its own read stream, so it starts at the beginning of the source
        // whatever other readers have done.
        stream = bs.getReadStream();
        source = bs;

    }

    /**
     * Returns the number of available bytes that can be read from the ByteSource stream.
     * 
     * @return the number of available bytes.
     */
    public int available() {
        // This forwards the stream's remaining byte count, which InputStream callers read as the
        // number of bytes they can read without blocking.
        return stream.available();
    }

    /**
     * Reads a single byte from the stream.
     * 
     * @return the byte read.
     */
    public int read() throws IOException {
        try {
            return stream.readByte();
        } catch (ByteSourceException e) {
            // Only the message is carried over into the IOException; the original cause and its
            // stack trace are dropped.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Reads bytes from this stream into the given buffer.
     * 
     * @return the number of bytes read.
     */
    public int read(byte[] buf) throws IOException {
        try {
            return stream.readBytes(buf);
        } catch (ByteSourceException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Reads a number of bytes from the stream.
     * 
     * @return the number of bytes read.
     */
    public int read(byte[] buf, int off, int len) throws IOException {
        try {
            return stream.readBytes(buf, off, len);
        } catch (ByteSourceException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Bring the stream back to its beginning.
     * 
     */
    public void reset() throws IOException {
        try {
            // reset ignores any mark and always reopens the source from its first byte, because it
            // asks the source for a new stream.
            stream = source.getReadStream();
        } catch (ByteSourceException e) {
            throw new IOException(e.getMessage());
        }
    }

    private ByteSourceStream stream;

    private ByteSource source;

}
