package br.com.jalvalor.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class is a ByteSource extracted from a URL. A URLConnectionByteSource
 * allows your program to get a ByteSourceStream to the URL as many times as 
 * it wants.
 *
 */


public class URLConnectionByteSource implements ByteSource {
    
    private final int size;
    private final URL url;
    private URLConnection connection;
    
    /**
     * Creates a new URLConnectionByteSource.
     * @param url The URL to which a URLConnection will be created
     * @throws ByteSourceException If there are some errors while connecting 
     * to the URL or getting the content length of the URL.
     */
    public URLConnectionByteSource(URL url) throws ByteSourceException {
        License.checkSDKJava();      
        this.url = url;
        try {
            // This connection gives the size and the first stream's input; every later stream
            // opens its own connection to the URL.
            connection = url.openConnection();
            // The size is -1 when the length is unknown; reads then go on until the input ends.
            this.size = connection.getContentLength();
        } catch (IOException ex) {
            throw new ByteSourceException(StringTable.get(280555), ex);
        }
    }
    
    /**
     * Returns the size of the URL pointed by this URLConnectionByteSource
     * @return The size of the URL pointed by this URLConnectionByteSource, or -1 if 
     * the size is not available before reading all bytes from the URL
     */
    public int getSize() {
        return size;
    }
    
    /**
     * Opens a stream on which the bytes of the URL can be read
     * @return the new ByteSourceStream.
     * @throws ByteSourceException if there is an error while connecting to the URL.
     */
    public ByteSourceStream getReadStream() throws ByteSourceException {
        return new URLConnectionByteSourceStream();
    }
    
    private class URLConnectionByteSourceStream implements ByteSourceStream {
        private int position = 0;
        private InputStream inputStream;
        private boolean closed;
        
        public URLConnectionByteSourceStream()
        throws ByteSourceException {
            try {
                // The first stream takes the connection opened for the size; a connection's input
                // is read only once, so every later stream opens a new one.
                URLConnection c = connection != null ? connection : url.openConnection();
                connection = null;
                inputStream = c.getInputStream();
                closed = false;
            } catch (IOException ex) {                
                throw new ByteSourceException(StringTable.get(280555), ex);
            }
        }
        
        public int readByte() throws ByteSourceException {
            if (size < 0 || position < size) {
                try {
                    // A read of -1 at early end of input is returned as end.
                    int b = inputStream.read();
                    if (b >= 0) {
                        position++;
                    }
                    return b;
                }
                catch (IOException ex) {
                    throw new ByteSourceException(StringTable.get(3415) , ex);
                }
            } else {
                return -1;
             }
        }

        public int readBytes(byte[] buffer)
        throws ByteSourceException {
            return readBytes(buffer, 0, buffer.length);
        }

        public int readBytes(byte[] buffer, int start, int count)
        throws ByteSourceException {
            if (size < 0 || position < size) {
                // Reads are capped at the bytes left, e.g. size 100, position 90 and count 64 give
                // 10; with an unknown size they are not capped.
                int readNumber = size < 0 ? count : Math.min(count, size - position);
                try {
                    int nRead = inputStream.read(buffer, start, readNumber);
                    // A -1 from the stream leaves position as it is.
                    if (nRead > 0) {
                        position += nRead;
                    }

                    return nRead;
                } catch (IOException ex) {
                    throw new ByteSourceException(StringTable.get(3415), ex);
                }
            } else {
                return -1;
            }
        }
        
        public int available() {
            return size - position;
        }
        
        public int skip(int count) throws ByteSourceException {
            // position is advanced by the bytes actually skipped.
            int skipCount = size < 0 ? count : Math.min(size - position, count);
            int skipped = 0;
            try {
                while (skipped < skipCount) {
                    long n = inputStream.skip(skipCount - skipped);
                    if (n <= 0) {
                        if (inputStream.read() < 0) {
                            break;
                        }
                        n = 1;
                    }
                    skipped += (int) n;
                }
            } catch (IOException ex) {
                throw new ByteSourceException(StringTable.get(3365), ex);
            }
            position += skipped;
            return skipped;
        }
        
        public ByteSource readByteSource(int count)
        throws ByteSourceException {
            // The clip opens a new connection to the same URL and covers count bytes from
            // position.
            ByteSource variableSource = new ClipByteSource(new URLConnectionByteSource(url), position, size < 0 ? count : Math.min(count, size - position));
            // Skips past the clipped bytes.
            skip(count);
            return variableSource;
        }
        
        public void close() {
            // The closed flag makes a second close do nothing.
            if (!closed) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        //Do nothing
                    }
                }
                closed = true;
            }
        }
        
        public String toString() {
            StringBuffer buf = new StringBuffer();
            toString(buf, "");
            return buf.toString();
        }
            
        public void toString(StringBuffer buf, String indent) {
            buf.append(StringTable.get(2032) + indent + StringTable.get(280612));
            buf.append(indent + StringTable.get(2386)
                            + Integer.toHexString(System.identityHashCode(this))
                            + StringTable.get(2032));
            buf.append(indent + StringTable.get(2643) + size
                            + StringTable.get(3110) + position + StringTable.get(2032));
            buf.append(StringTable.get(2032) + indent + StringTable.get(2270));     
        }

      public long getSize() {
        return URLConnectionByteSource.this.getSize();
      }

      public void mark(int readlimit) {
      }

      public void reset() throws IOException {
      }
    }

    public void toString(StringBuffer buf, String indent) {
        buf.append(StringTable.get(2032) + indent + StringTable.get(280586));
        buf.append(indent + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this)) + StringTable.get(2032));
        buf.append(indent + StringTable.get(2643) + size + StringTable.get(2032));
        buf.append(StringTable.get(2032) + indent + StringTable.get(2270));
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        toString(buf, "");
        return buf.toString();
    }

}
