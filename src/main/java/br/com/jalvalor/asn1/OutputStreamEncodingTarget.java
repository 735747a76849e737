package br.com.jalvalor.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Category;

/**
 * This class is an output for the encoding process of the ASN.1 objects.
 * The bytes in the encoded object are written to a java.io.OutputStream.
 *
 */
public class OutputStreamEncodingTarget implements EncodingTarget {
    
    private static final Category logger = Category.getInstance(OutputStreamEncodingTarget.class);
    
    private final OutputStream stream;
    
    /**
     * Creates a new OutputStreamEncodingTarget.
     *
     * @param stream the stream to which the encoded object will be written
     */
    public OutputStreamEncodingTarget(OutputStream stream) {
        // The license check runs before any field is set, so a failed check leaves no usable
        // instance.
        License.checkSDKJava();    
        this.stream = stream;
    }
    
    /**
     * Writes a byte to the stream.
     *
     * @param value the byte to write
     * @throws EncodingException if some error occurs during the encoding
     */
    public void addByte(byte value) throws EncodingException {
        try {
            // OutputStream.write(int) keeps only the low eight bits, so a negative byte such as -1
            // is written as 0xFF.
            stream.write(value);
        } catch (IOException e) {
            throw new EncodingException(StringTable.get(280718), e);
        }
    }
    
    /**
     * Writes a byte array to the stream.
     *
     * @param value the byte array to write
     * @throws EncodingException if some error occurs during the encoding
     *
     */
    public void addByteArray(byte[] value) throws EncodingException {
        try {
            // A null array is not checked here and fails inside the stream, not as an
            // EncodingException.
            stream.write(value);
        } catch (IOException e) {
            throw new EncodingException(StringTable.get(280718), e);
        }
    }

    /**
     * Writes a byte array to the stream.
     *
     * @param value the byte array to write
     * @param pos the first array position for the write
     * @param length the number of bytes to write
     * @throws EncodingException if some error occurs during the encoding
     *
     */
    public void addByteArray(byte[] value, int pos, int length) throws EncodingException {
      try {
          // The pos and length bounds are left to the stream; out-of-range values fail there, not
          // as an EncodingException.
          stream.write(value, pos, length);
      } catch (IOException e) {
          throw new EncodingException(StringTable.get(280718), e);
      }
    }

    /**
     * Writes the bytes contained in a byte source to the stream.
     *
     * @param value the byte source to write
     * @throws EncodingException if some error occurs during the encoding
     *
     */
    public void addByteSource(ByteSource value) throws EncodingException {
        // The size and description are only built when debug logging is on, so the string
        // concatenation costs nothing otherwise.
        if (logger.isDebugEnabled()) logger.debug(StringTable.get(280663) + value.getSize() + StringTable.get(280684) + value);
        try {
          ByteSourceStream bss = value.getReadStream();
          byte[] b = new byte[65536];
          int n;
          // A return of 0 writes nothing and loops again; only a negative count ends the copy.
          while ((n = bss.readBytes(b)) >= 0) {
            if (logger.isDebugEnabled()) logger.debug(StringTable.get(280689) + bss + StringTable.get(280713) + n);
            stream.write(b, 0, n);
          }
          // The stream is closed only on the normal path; if a read or write fails, the exception
          // leaves it open.
          bss.close();
        } catch (IOException e) {
          throw new EncodingException(StringTable.get(280718), e);
        } catch (ByteSourceException e) {
          throw new EncodingException(StringTable.get(280718), e);
        }
    }

    /**
     * Closes the stream.
     * @throws EncodingException if some error occurs during the encoding
     *
     */
    public void close() throws EncodingException {
      try {
          stream.close();
      } catch (IOException e) {
          throw new EncodingException(StringTable.get(280644),e);
      }
    }
}
