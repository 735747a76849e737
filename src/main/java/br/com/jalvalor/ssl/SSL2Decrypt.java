/*
 * Reads records where a leading byte 0x80 marks a two-byte SSLv2-style header, while any other
 * type byte goes to the SSLv3 routines in Decrypt. For a 0x80 record, fillHeader takes the
 * one-byte length and fillBody rebuilds the body into a handshake-like layout: the first byte, a
 * 3-byte length of the rest, then the rest.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

final class SSL2Decrypt extends Decrypt {

  SSL2Decrypt(InputStream input, SSLProviderConfiguration config) {
    super(input, config);
  }

  protected int fillBody(RecordMsg tempMsg) throws IOException, RecordException {

    // Example with length 5: the array has 8 bytes, [b0, 0, 0, 4, b1, b2, b3, b4].
    if (tempMsg.type == (byte)0x80) {

      if(tempMsg.length < 1) {
        return -1;
      }
      byte[] sslMsg = new byte[tempMsg.length + 2 + 1];
      sslMsg[0] = (byte)this.inSocket.read();
      // read's -1 becomes 0xFF after the cast, so that value ends the record as end of stream.
      if(sslMsg[0] == (byte) 0xFF) {
        return -1;
      }
      sslMsg[1] = (byte)0;
        
      sslMsg[2] = (byte)(0xFF & ((tempMsg.length - 1)>>> 8));
      sslMsg[3] = (byte)(0xFF & ((tempMsg.length - 1)>>> 0));
        
      int numberOfBytesRead = 1;
      int chunk;
      // The first chunk lands at offset 4; the loop stops when the length is reached or when read
      // returns 0 or -1.
      while (numberOfBytesRead < tempMsg.length
          && (chunk = inSocket.read(sslMsg, 3 + numberOfBytesRead,
              tempMsg.length - numberOfBytesRead)) > 0) {
        numberOfBytesRead += chunk;
      }

      if(numberOfBytesRead < tempMsg.length) {
        return -1;
      }

      // The size check runs only after the whole body is read.
      if(numberOfBytesRead > MAX_MSG_SIZE) {
        throw new RecordException(StringDecoder.decode(105319));
      }

      tempMsg.body = sslMsg;
      // length becomes the full rebuilt size, the record length plus 3.
      tempMsg.length = tempMsg.body.length;        
        
      return numberOfBytesRead;

    }
    else {

      return super.fillSSL3Body(tempMsg);
    }
  }

  protected int fillHeader(RecordMsg tempMsg) throws IOException, RecordException {

    tempMsg.type = (byte)this.inSocket.read();
    if(tempMsg.type == (byte) 0xFF) {
      return -1;
    }

    if (tempMsg.type == (byte)0x80) {

      int lengthByte = this.inSocket.read();
      if(lengthByte == -1) {
        return -1;
      }
      // One length byte limits this length to 0 to 255.
      tempMsg.length = lengthByte & 0xFF;
      return tempMsg.length;

    }
    else {

      return super.fillSSL3Header(tempMsg);

    }
  }
}
