/*
 * Connects the SSL manager to the wire. send splits an outgoing Messages into records of at most
 * 16384 bytes, compresses and encrypts each one, and writes it behind a 5-byte header. A ReadTCP
 * thread, launched by start, passes incoming messages back through deliver to
 * SSLManager.dispatchMessage. changeReadState and changeWriteState install keys, cipher spec and
 * compression for each direction separately, and stop cancels the reader and closes the output.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Record {

  /**
   * Reused for every outgoing record; the header takes 5 bytes, so the processed body must fit in
   * the remaining 20995.
   */
  private byte[] fragmentBuffer = new byte[21000];


  private OutputStream output;
  private Encrypt encryptor;
  private Compress compressor;
  private SSLManager sslManager;
  private ReadTCP reader;

  Record(SSLManager sslManager, OutputStream out, InputStream in, SSLProviderConfiguration config) {
    output = out;
    this.sslManager = sslManager;

    encryptor = new Encrypt(config);
    compressor = new Compress();

    reader = new ReadTCP(this, in, config);

    Log.println(Log.ENT, StringDecoder.decode(112509));
  }

  void send(Messages application_data) throws IOException {
    // An empty message produces no record at all.
    if(application_data.size() == 0) {
      return;
    }
    if((Log.getLevel() & Log.MSG_LL) == Log.MSG_LL) {
      Log.println(Log.MSG_LL, StringDecoder.decode(104497) + application_data.contentType);
      Log.println(Log.MSG_LL_DT, StringDecoder.decode(104521));
      Log.printHexasln(Log.MSG_LL_DT, application_data.toByteArray());
    }
    fragment(application_data);
  }

  void start() {
    Log.println(Log.ENT, StringDecoder.decode(108630));
    reader.start();
  }

  void stop() {
    Log.println(Log.ENT, StringDecoder.decode(106448));

    // cancel only sets a flag; the reader stops after its current read returns.
    reader.cancel();

    try {
      output.close();
    } catch(Exception e) {
      Log.println(Log.ENT, StringDecoder.decode(106486));
    }

  }

  void changeReadState(KeyBlock keys, CipherSpec cipherSpec, 
      CompressionMethod compressionMethod) throws RecordException {

    Log.println(Log.MSG_LL, StringDecoder.decode(105050));

    reader.changeCurrentState(keys, cipherSpec, compressionMethod);

  }

  void changeWriteState(KeyBlock keys, CipherSpec cipherSpec,
      CompressionMethod compressionMethod) throws RecordException {

    Log.println(Log.MSG_LL, StringDecoder.decode(104891));

    encryptor.initCipher(keys, cipherSpec);
    compressor.setCompressionId(compressionMethod);

  }

  private void fragment(Messages application_data)
    throws IOException {

    int cont = 1;
    int amountData = 1;

    // amountData starts at 1 so the loop runs at least once, then tracks bytes left after each
    // fragment; e.g. 40000 bytes give records of 16384, 16384 and 7232.
    while(amountData > 0) {

      RecordMsg record = new RecordMsg();
      record.type = application_data.contentType;
      // Every header carries the version bytes 3 and 0.
      record.header[0] = 3;
      record.header[1] = 0;
      amountData = application_data.size();      

      if(amountData > 16384) {
        record.length = 16384;
      } else {
        record.length = amountData;
      }

      try {

        // amountData is re-read after taking the body so the loop ends when nothing is left; a
        // MessageException is only logged, and the record is still sent.
        record.body = application_data.readBytes(0, record.length);
        amountData = application_data.size();

      } catch(MessageException e) {
        Log.println(Log.ERROR, e.getMessage());
      }

      if(( Log.getLevel() & 64 ) == 64) {
        Log.println(Log.MSG_LL_DT, cont + StringDecoder.decode(104529));
        Log.println(Log.MSG_LL_DT, StringDecoder.decode(104542) + record.type
          + StringDecoder.decode(104546) + record.header[0]
          + StringDecoder.decode(1307) + record.header[1]
          + StringDecoder.decode(104554) + record.length);
        Log.println(Log.MSG_LL_DT, StringDecoder.decode(104521));
        Log.printHexasln(Log.MSG_LL_DT, record.body);

        cont++;
      }

      // Compression runs before encryption; the header length comes from record.length as
      // writeRecord leaves it, while the copied bytes are body.length.
      compressor.processRecord(record);
      encryptor.writeRecord(record);

      fragmentBuffer [0] = record.type;
      fragmentBuffer [1] = record.header[ 0];
      fragmentBuffer [2] = record.header[ 1];
      // Big-endian length; e.g. 16384 gives 0x40 0x00.
      fragmentBuffer [3] = (byte) (0xFF & (record.length >>> 8));
      fragmentBuffer [4] = (byte) (0xFF & (record.length));

      System.arraycopy(record.body, 0, fragmentBuffer, 5, record.body.length);
      
      output.write(fragmentBuffer, 0, 5 + record.body.length);
      output.flush();
      Log.println(Log.MSG_LL_DT, StringDecoder.decode(104563));
    }

  }

  void deliver(Messages message) {
    sslManager.dispatchMessage(message);
  }
}
