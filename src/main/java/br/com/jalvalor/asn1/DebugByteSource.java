package br.com.jalvalor.asn1;

import strings.StringTable;

import org.apache.log4j.Category;

/**
 * {@link ByteSource} wrapper that logs the access to another source.
 */
public class DebugByteSource
            implements ByteSource {

    /** <b>Category</b> which will be used for logging */
    private final Category log;
    /** <b>ByteSource</b> with data */
    private final ByteSource source;

    /**
     * Creates a new access over a sequence.
     * @param log <b>Category</b> which will be used for logging
     * @param source <b>ByteSource</b> with data
     */
    public DebugByteSource(Category log, ByteSource source) {
        br.com.jalvalor.license.License.checkSDKJava();
        this.log = log;
        this.source = source;
    }

    /**
     * Returns the length of the byte sequence, zero if the sequence is empty.
     * @return the length
     */
    public int getSize() {
        if(this.log.isDebugEnabled()) {
            // Sizes are logged only when debug is enabled. The size is always passed through.
            this.log.debug(StringTable.get(258565)+this.source.getSize());
        }
        return this.source.getSize();
    }

    /**
     * Returns a stream to access the sequence.
     * @return the read stream
     * @throws ByteSourceException if something goes wrong
     */
    public ByteSourceStream getReadStream()
                    throws ByteSourceException {
        try {
            // The stream is wrapped so that reads are logged as well. Its available count is
            // logged only after creation succeeds.
            ByteSourceStream stream =
                new DebugByteSourceStream(this.log, this.source.getReadStream());
            if(this.log.isDebugEnabled()) {
                this.log.debug(StringTable.get(258525) + stream.available());
            }
            return stream;
        }
        catch(ByteSourceException e) {
            // The failure is logged and then rethrown unchanged, so callers see the same exception
            // as without the wrapper.
            if(this.log.isDebugEnabled()) {
                this.log.debug(StringTable.get(258558), e);
            }
            throw e;
        }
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
        buffer.append(StringTable.get(2032) + indent + StringTable.get(258393));
        buffer.append(indent + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
        buffer.append(indent + StringTable.get(258519) + this.log.getName() + StringTable.get(2032));
        buffer.append(indent + StringTable.get(2481));
        this.source.toString(buffer, indent + StringTable.get(2060));
        buffer.append(StringTable.get(2032) + indent + StringTable.get(2270));
    }
}
