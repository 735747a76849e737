/*
 * A ByteSource with no content, shared as a single instance. Each getReadStream call returns a
 * fresh inner stream that reports end of data on every read, zero availability and zero size, and
 * treats close, mark and reset as no-ops.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.io.IOException;

/**
 * ByteSource variant that is always empty.
 * 
 * 
 */
public class EmptyByteSource implements ByteSource {

    /**
     * singleton instance
     */
    private static final EmptyByteSource instance = new EmptyByteSource();

    /**
     * @return the singleton instance of this class
     */
    public static EmptyByteSource getInstance() {
	return instance;
    }

    /**
     * private constructor
     */
    private EmptyByteSource() {
	License.checkSDKJava();
    }

    /**
     * @return 0
     */
    public int getSize() {
	return 0;
    }

    /**
     * @return always an {@link EmptyByteSourceStream}
     */
    public ByteSourceStream getReadStream() {
	// The inner stream holds no state, so a new one per call behaves the same as a shared one.
	return new EmptyByteSourceStream();
    }

    public void toString(StringBuffer buf, String prefix) {
	buf.append(StringTable.get(2032) + prefix + StringTable.get(2715));
    }

    public String toString() {
	StringBuffer buf = new StringBuffer();
	toString(buf, ""); //$NON-NLS-1$
	return buf.toString();
    }
    
    /**
     * empty stream implementation
     */
    private class EmptyByteSourceStream implements ByteSourceStream {

	public int readByte() {
	    return -1;
	}

	public int skip(int amount) {
	    return 0;
	}

	public int available() {
	    return 0;
	}

	public int readBytes(byte[] target, int offset, int len) {
	    // -1 rather than 0, so copy loops that stop on a non-positive count end at once.
	    return -1;
	}

	public int readBytes(byte[] target) {
	    return -1;
	}

	public ByteSource readByteSource(int len) {
	    // Returns null rather than an empty source.
	    return null;
	}

	public void toString(StringBuffer buf, String prefix) {
	    buf.append(StringTable.get(2032) + prefix + StringTable.get(2733));
	}

	public String toString() {
	    StringBuffer buf = new StringBuffer();
	    toString(buf, ""); //$NON-NLS-1$
	    return buf.toString();
	}

	public void close() {
	    // do nothing
	}

	public long getSize() {
	    return 0;
	}

	public void mark(int arg0) {
	}

	public void reset() throws IOException {
	}

    }
}
