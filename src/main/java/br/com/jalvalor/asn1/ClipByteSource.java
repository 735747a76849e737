package br.com.jalvalor.asn1;

import strings.StringTable;

import java.io.IOException;

import org.apache.log4j.Category;

/**
 * {@link ByteSource} limited to a range of bytes of another source.
 */
public class ClipByteSource
        implements ByteSource {

    /** reference to log <b>Category</b> */
    private static final Category log = Category.getInstance(ClipByteSource.class);

    /** Wrapped source */
    private ByteSource source;
    /** Offset reference */
    private int offset;
    /** Length of the data */
    private int length;
    /** Stream */
    private ByteSourceStream stream;

    /**
     * Creates a new access over a sequence.
     * @param source <CODE>ByteSource</CODE> with the content
     * @param offset <CODE>int</CODE> with the offset value
     * @param length <CODE>int</CODE> with the length value
     */
    public ClipByteSource(ByteSource source, int offset, int length) {
        br.com.jalvalor.license.License.checkSDKJava();
        this.source = source;
        this.offset = offset;
        this.length = length;

        if (ClipByteSource.log.isDebugEnabled()) {
            try {
                // The exception is thrown only so the debug log carries the stack trace of where
                // the clip was created.
                throw new RuntimeException(StringTable.get(3198));
            } catch (Exception e) {
                ClipByteSource.log.debug(this + StringTable.get(3200)
                        + source + StringTable.get(3214)
                        + source.getSize() + StringTable.get(3233)
                        + offset + StringTable.get(2405) + length, e);
            }
        }
    }

    /**
     * Returns the length of the byte sequence, zero if the sequence is empty.
     * @return the length
     */
    public int getSize() {
        return this.length;
    }

    /**
     * Returns a stream to access the sequence.
     * @return the read stream
     * @throws ByteSourceException if can't return a {@link ByteSourceStream}
     */
    public ByteSourceStream getReadStream()
            throws ByteSourceException {
        // The opened stream is kept in a field, so each call replaces the one from the call
        // before.
        this.stream = this.source.getReadStream();
        // Positions the new stream at the clip start. The number of bytes actually skipped is not
        // checked.
        this.stream.skip(this.offset);

        return new LimitStream(this.stream, this.length);
    }

    /**
     * Obtains a String representation of the object.
     * @return the String representation
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        this.toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Appends the representation on the buffer
     * @param buffer <CODE>StringBuffer</CODE> to append
     * @param indent <CODE>String</CODE> containing indentation
     */
    public void toString(StringBuffer buffer, String indent) {
        buffer.append(StringTable.get(2032) + indent + StringTable.get(3181));
        buffer.append(indent + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
        buffer.append(indent + StringTable.get(2397) + this.offset + StringTable.get(2405) + this.length + StringTable.get(2032));
        buffer.append(indent + StringTable.get(2481));
        this.source.toString(buffer, indent + StringTable.get(2060));
        buffer.append(StringTable.get(2032) + indent + StringTable.get(2270));
    }

    /**
     * Stream to limit the read from the original stream.
     */
    private class LimitStream
            implements ByteSourceStream {

        /**
         * membro de classe indicando a quantidade de bytes remanescentes
         */
        private int remaining;

        /**
         * membro de classe indicando o stream sobre o qual a leitura será restringida
         */
        private final ByteSourceStream stream;

        /**
         * membro de classe que indica se este stream já foi fechado
         */
        private boolean closed;

        /**
         * remaining bytes at the last placed mark, -1 if none
         */
        private int markedRemaining = -1;

        /**
         * Creates an input stream with limits.
         * @param stream the stream
         * @param limit the limit for read
         */
        public LimitStream(ByteSourceStream stream, int limit) {
            this.stream = stream;
            this.remaining = limit;

            this.closed = false;
        }

        /**
         * Reads a byte.
         * @return the byte readed
         * @throws ByteSourceException if can't read a byte
         */
        public int readByte()
                throws ByteSourceException {
            int retVal;
            if (this.remaining > 0) {
                this.remaining--;
                retVal = this.stream.readByte();
            } else {
                retVal = -1;
                // Reading past the limit closes the underlying stream.
                this.stream.close();
            }

            if (ClipByteSource.log.isDebugEnabled()) {
                ClipByteSource.log.debug(StringTable.get(2604)
                        + Integer.toHexString(retVal));
            }

            return retVal;
        }

        /**
         * Reads to the byte array.
         * @param buffer <CODE>byte[]</CODE> where to write
         * @return number of bytes read
         * @throws ByteSourceException if can't read
         */
        public int readBytes(byte[] buffer)
                throws ByteSourceException {
            return this.readBytes(buffer, 0, buffer.length);
        }

        /**
         * Reads some data to the byte array.
         * @param buffer <CODE>byte[]</CODE> where to write
         * @param start offset
         * @param length maximum bytes to read
         * @return number of bytes read
         * @throws ByteSourceException if can't read
         */
        public int readBytes(byte[] buffer, int start, int length)
                throws ByteSourceException {
            if (ClipByteSource.log.isDebugEnabled()) {
                ClipByteSource.log.debug(StringTable.get(3273) + start
                        + StringTable.get(2405) + ClipByteSource.this.length);
            }

            int retVal;
            if (this.remaining > 0) {
                int numRead = Math.min(this.remaining, length);
                // The count returned is what the underlying read actually delivered.
                int got = this.stream.readBytes(buffer, start, numRead);
                if (got > 0) {
                    this.remaining -= got;
                }
                retVal = got;
            } else {
                retVal = -1;
            }

            if (ClipByteSource.log.isDebugEnabled()) {
                ClipByteSource.log.debug(StringTable.get(3297) + length
                        + StringTable.get(2535) + retVal);
            }

            return retVal;
        }

        /**
         * Returns the available bytes to read.
         * @return number of bytes available to read.
         */
        public int available() {
            return this.remaining;
        }

        /**
         * Skips some bytes in the stream.
         * @param skipped <CODE>int</CODE> with number of bytes to skip
         * @throws ByteSourceException if can't skip correctly
         */
        public int skip(int skipped)
                throws ByteSourceException {
            int numSkipped = Math.min(skipped, this.remaining);
            numSkipped = this.stream.skip(numSkipped);
            this.remaining -= numSkipped;

            if (ClipByteSource.log.isDebugEnabled()) {
                ClipByteSource.log.debug(StringTable.get(3262) + skipped
                        + StringTable.get(2535) + numSkipped);
            }

            return numSkipped;
        }

        public ByteSource readByteSource(int length)
                throws ByteSourceException {
            int clipped = Math.min(this.remaining, length);

            // The absolute start is the clip offset plus what this stream has already used. For
            // example, offset 10, length 50, remaining 30 gives a new clip at 30. The stream is
            // then skipped past it.
            ByteSource source = new ClipByteSource(ClipByteSource.this.source,
                    ClipByteSource.this.offset + (ClipByteSource.this.length -
                    this.remaining),
                    clipped);
            this.skip(clipped);

            if (ClipByteSource.log.isDebugEnabled()) {
                ClipByteSource.log.debug(StringTable.get(2490) + length
                        + StringTable.get(2535) + source.getSize());
            }

            return source;
        }

        /**
         * Obtains a String representation of the object.
         * @return the String representation
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            this.toString(buffer, "");
            return buffer.toString();
        }

        /**
         * Appends the representation on the buffer.
         * @param buffer <CODE>StringBuffer</CODE> to append
         * @param indent <CODE>String</CODE> containing indentation
         */
        public void toString(StringBuffer buffer, String indent) {
            buffer.append(StringTable.get(2032) + indent + StringTable.get(3241));
            buffer.append(indent + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
            buffer.append(indent + StringTable.get(3255) + this.remaining);
            buffer.append(indent + StringTable.get(2481));
            ClipByteSource.this.source.toString(buffer, indent + StringTable.get(2060));
            buffer.append(StringTable.get(2032) + indent + StringTable.get(2270));
        }

        /**
         * {@inheritDoc}
         */
        public void close() {
            // closed is never set here, so every call closes the underlying stream again.
            if (!this.closed)
            {
                if (this.stream != null)
                {
                    this.stream.close();
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        public long getSize() {
            return this.remaining;
        }

        /**
         * {@inheritDoc}
         */
        public void mark(int arg0) {
            // A mark is placed only when the read limit fits in what remains of the clip.
            if (this.remaining >= arg0)
            {
                this.stream.mark(arg0);
                this.markedRemaining = this.remaining;
            }
        }

        /**
         * {@inheritDoc}
         */
        public void reset()
            throws IOException
        {
            this.stream.reset();
            if (this.markedRemaining >= 0)
            {
                this.remaining = this.markedRemaining;
            }
        }
    }
}
