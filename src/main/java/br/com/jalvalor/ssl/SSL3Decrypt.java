/*
 * Decrypt variant that handles only SSLv3-format records: fillHeader reads the type byte and
 * leaves the rest of the header, and the body, to Decrypt's shared SSLv3 routines.
 */
package br.com.jalvalor.ssl;

import java.io.IOException;
import java.io.InputStream;

class SSL3Decrypt extends Decrypt {

  SSL3Decrypt(InputStream input, SSLProviderConfiguration config) {
    super(input, config);
  }

  protected int fillBody(RecordMsg tempMsg) throws IOException, RecordException{
    return super.fillSSL3Body(tempMsg);
  }

  protected int fillHeader(RecordMsg tempMsg) throws IOException, RecordException {

    tempMsg.type = (byte)this.inSocket.read();
    // read's -1 becomes 0xFF after the cast and is reported as end of stream.
    if(tempMsg.type == (byte) 0xFF) {
      return -1;
    }
    int contador = super.fillSSL3Header(tempMsg);
  
    return contador;
  }
}
