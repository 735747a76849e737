/*
 * Copies the bytes of a ByteSource or an InputStream into a new temporary file, and then serves
 * them back as a ByteSource read from that file. The file is the only state; every stream returned
 * by getReadStream reads from it. The file stays on disk until close is called: close first
 * removes the streams opened on the file, then deletes it.
 */
package br.com.jalvalor.asn1;

import StringDecoder.StringTable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Category;

public class TempFileByteSource implements ByteSource, Closeable {
    private final static Category logger = Category.getInstance(TempFileByteSource.class);
    
    private final File file;
    
    public TempFileByteSource(ByteSource bs) throws IOException, ByteSourceException {
      this(bs, null);
    }
    
    /**
     * With a null dirName the file goes in the platform's default temporary directory. The file is
     * created before any byte is read, so a failing source can leave a partial file.
     */
    public TempFileByteSource(ByteSource bs, String dirName) throws IOException, ByteSourceException {
      if (dirName == null) { 
        file = File.createTempFile(StringTable.get(88627), null);
      } else {
        file = File.createTempFile(StringTable.get(88627), null, new File(dirName));
      }       
      
      FileOutputStream fos = new FileOutputStream(file);
      
      ByteSourceStream bss = bs.getReadStream();
      try {      
        byte[] array = new byte[65535];

        int numbytes = bss.readBytes(array);

        // Copying goes on while each read returns a positive count.
        while (numbytes > 0) {
          fos.write(array, 0, numbytes);
          numbytes = bss.readBytes(array);
        }
        
        if (logger.isDebugEnabled()) {
          logger.debug(StringTable.get(3158) + file.getName() + StringTable.get(3172) + file.length());
        }

      } finally {
        // Each close has its own try, so a failure closing the file output does not stop the
        // source stream from being closed, nor replace an exception thrown by the copy.
        try {
          fos.close();
        } catch (Throwable e) {
          // empty catch
        }
        
        try { 
          bss.close();
        } catch (Throwable e) {
          // empty catch
        }
      }

    }

    public TempFileByteSource(InputStream bs) throws IOException {
      this(bs, null);
    }

  /**
   * The given InputStream is read to its end but not closed here; the caller still owns it.
   */
  public TempFileByteSource(InputStream bs, String dirName) throws IOException {
      if (dirName == null) { 
        file = File.createTempFile(StringTable.get(88627), null);
      } else {
        file = File.createTempFile(StringTable.get(88627), null, new File(dirName));
      }
      
      FileOutputStream fos = new FileOutputStream(file);

      byte[] array = new byte[65535];

      int numbytes = bs.read(array);

      while (numbytes > 0) {
          fos.write(array, 0, numbytes);
          numbytes = bs.read(array);
      }
      fos.close();
      
      if (logger.isDebugEnabled()) {
        logger.debug(StringTable.get(3158) + file.getName() + StringTable.get(3172) + file.length());
      }

    }

    public int getSize() {
      // The file length is a long and is cast to int.
      return (int)file.length();
  }

    
  public ByteSourceStream getReadStream() throws ByteSourceException {
    // Each call opens a new stream on the same file, so the bytes can be read many times until
    // close.
    return new FileByteSourceStream(file);
  }

    public String toString() {
        StringBuffer buffer  = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }
    
    public void toString(StringBuffer buffer, String indent) {
        buffer.append(StringTable.get(2032) + indent + StringTable.get(3141));
        buffer.append(indent + StringTable.get(2386) + Integer.toHexString(System.identityHashCode(this))
            + StringTable.get(2032));
        buffer.append(indent + StringTable.get(3069) + file.getName() + StringTable.get(2032));
        buffer.append(indent + StringTable.get(3076) + file.length() + StringTable.get(2032));
        buffer.append(indent + StringTable.get(2270));
    }

  public void close() {
    FileByteSourceStream.removeAllStreams(file);
    file.delete();
  }

}
