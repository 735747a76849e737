package br.com.jalvalor.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;

import java.io.IOException;

/**
 * Implementation of a ByteSource containing only one byte.
 *
 */
public class SingleByteSource implements ByteSource {
    
    private final int value;
    
    /**
     * Creates a new SingleByteSource containing the value indicated.
     * @param value the value that will be present in the byte source.
     */
    public SingleByteSource(byte value) {
        License.checkSDKJava();
        // Masking stores the byte unsigned, so (byte)0x80 is kept as 128 and readByte never
        // returns a negative value other than -1.
        this.value = value & 0xFF;
    }
    
    /**
     * Returns the size of the ByteSource.
     *
     * @return always 1.
     */
    
    public int getSize() {
        return 1;
    }
    
    /**
     * Returns a ByteSourceStream to read from this ByteSource.
     *
     */
    public ByteSourceStream getReadStream() {
        return new SingleByteSourceStream();
    }    
    
    /**
     * Returns a multiline string description of this object. The toString()
     * method calls this method with the first line indentation equal
     * to an empty string.
     *
     * @param buffer the StringBuffer where the description will be copied.
     * @param indent the indentation prefix.
     *
     */
    public void toString(StringBuffer buffer, String indent) {
      buffer.append(StringTable.get(2032) + indent + StringTable.get(2663));
      buffer.append(indent + StringTable.get(2386)
                           + Integer.toHexString(System.identityHashCode(this))
                           + StringTable.get(2032));
      buffer.append(indent + StringTable.get(2682) + Integer.toHexString(value & 0xFF)
          + StringTable.get(2032));
      buffer.append(indent + StringTable.get(2270));        
    }
    
    /**
     * Returns a multiline string description of this object.
     *
     * @return a string description of the object.
     *
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }    
    
    /**
     * Implementation of a ByteSourceStream for reading from a ByteSource
     * containing only one byte.
     *
     */
    private class SingleByteSourceStream implements ByteSourceStream {
        /**
         * Position of the next byte to be read
         */
        private int position = 0; 
        
        /**
         * Reads an unsigned byte.
         *
         * @return the int representation of the byte read, with only the
         * eight lower-order bits set, or -1 if there are no more bytes
         * in the ByteSource
         *
         */
        public int readByte() {
            // The single byte is returned once; every later call returns -1.
            if (position < 1) {
                position++;
                return value;
            }
            return -1;
        }
        
        /**
         * Does nothing.
         */
        public void close() {
        }
        
        /**
         * Skip n bytes in the stream
         *
         * @param n the number of bytes to skip
         *
         * @return 1 if n > 0 and there are more bytes to read, 0 otherwise
         */
        public int skip(int n) {
            // Any positive n consumes the one byte and reports 1 skipped, even when n is larger
            // than 1.
            if ((n > 0) && (position < 1)) {
                position = 1; 
                return 1;
            }
            return 0;
        }

        /**
         * Returns the number of bytes that can be read without blocking, i.e.
         * how many bytes will be read using the skip or read methods without
         * waiting.
         *
         * @return the number of bytes that can be read without blocking.
         */
        public int available() {
            // Gives 1 before the byte is read and 0 after, so it is never negative.
            return (1 - position);
        }

        /**
         * Reads bytes and stores them in a buffer.
         *
         * @param b the buffer where the bytes will be put
         *
         * @return 1 if the buffer is not empty and the byte has not been read yet,
         * -1 if the byte has already been read and 0 otherwise.
         *
         */
        public int readBytes(byte[] b) {
            // An empty buffer makes len 0, so the call returns 0 and leaves the byte unread.
            return readBytes(b, 0, b.length);
        }

        /**
         * Reads bytes and stores them in a buffer.
         *
         * @param b the buffer where the bytes will be put.
         *
         * @param offset the index in the buffer where it will start storing the bytes.
         *
         * @param len the maximum number of bytes to get from the ByteSource.
         *
         * @return 1 if len > 0 and the ByteSourceStream is not at the end,
         * -1 if the ByteSourceStream is at the end and 0 otherwise.
         *
         */
        public int readBytes(byte[] b, int offset, int len) {           
            // The byte is consumed only when there is room for it; a zero length leaves position
            // unchanged.
            if ((position < 1) && (len > 0)) {
                // Narrowing the stored 0..255 value back to byte restores the original signed
                // value, e.g. 255 becomes -1.
                b[offset] = (byte)value;
                position++;
                return 1;
            } else if (position >= 1) {
                return -1;
            } else {
                return 0;
            }

        }

        /**
         * Return a ByteSource containing the next 'n' bytes from this stream.
         *
         * @param n  Amount of bytes needed to build the ByteSource
         *
         * @return an empty ByteSource if n is 0, this ByteSource if its byte
         * has not been read yet, or null otherwise
         *
         */
        public ByteSource readByteSource(int n) {
            // A zero-byte request returns the shared empty source without consuming the byte.
            if (n == 0) {
                return EmptyByteSource.getInstance();
            } else if (position < 1) {
                position++;
                // Returns the enclosing source, which still reports size 1, for any positive n,
                // even when n is larger than 1.
                return SingleByteSource.this;
            } else {
                return null;
            }
        }       

        public void mark(int readlimit) {
          // This is not an error: mark is not required to do anything.
        }

        public void reset() throws IOException {
          // Nothing to reset, since mark does nothing.
        }

        public long getSize() {
          return 1;
        }
        
        /**
         * Returns a multiline string description of this object. The toString()
         * method calls this method with the first line indentation equal
         * to an empty string.
         *
         * @param buffer the StringBuffer where the description will be copied.
         * @param indent the indentation prefix.
         *
         */
        public void toString(StringBuffer buffer, String indent) {
            buffer.append(StringTable.get(2032) + indent + StringTable.get(2686));
            buffer.append(indent + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
            buffer.append(indent + StringTable.get(2444) + position + StringTable.get(2711) + Integer.toHexString(value & 0xFF)
                    + StringTable.get(2032));
            buffer.append(indent + StringTable.get(2270));        
        }

        
        /**
         * Returns a multiline string description of this object.
         *
         * @return a string description of the object.
         *
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            toString(buffer, "");
            return buffer.toString();
        }    
        
    }
    
}
