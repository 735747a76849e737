/*
 * A daemon thread that repeatedly reads one record through an SSL2Decrypt over the input stream,
 * decompresses it, and passes it to Record.deliver as a Messages. End of stream, I/O errors and
 * record errors are also delivered, as a Messages with contentType -1 followed by an action byte,
 * a state byte and the message text bytes. changeCurrentState swaps in the cipher and compression
 * used for later records. The loop ends once cancel sets the flag, and the stream is then closed.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

class ReadTCP extends Thread {

  private InputStream inputStream;
  private Decrypt decryptor;
  private Decompress decompressor;
  private Record record;
  private boolean close = false;
  private SSLProviderConfiguration configuration;
  /**
   * Counts loop passes, including ones ended by a read timeout.
   */
  int iterations;

  ReadTCP(Record record, InputStream inputS, SSLProviderConfiguration config) {
    inputStream = inputS;
    this.record = record;
    configuration = config;
    this.decryptor = new SSL2Decrypt(this.inputStream, this.configuration);
    decompressor = new Decompress();
    // As a daemon, the thread does not keep the JVM alive.
    this.setDaemon(true);
    Log.println(Log.ENT, StringDecoder.decode(112540));
  }

  public void changeCurrentState(KeyBlock keys,
                                 CipherSpec cipherSpec,
                                 CompressionMethod compressionMethod)
    throws RecordException {

    decryptor.initCipher(keys, cipherSpec);
    decompressor.setCompressionMethod(compressionMethod);

  }

  public void run() {
    boolean ready = true;
    String threadName = Thread.currentThread().getName();
    // Inside run the current thread is this one, so this appends a suffix to its own name.
    this.setName(threadName + StringDecoder.decode(105081));

    RecordMsg aRecordMsg = new RecordMsg();
    Messages deliverMessage = new Messages();
    while(close == false) {
      iterations++;

      try {
        ready = true;

        // readRecord returns -1 at end of stream; the notice then uses action byte 8 and state -1,
        // where I/O errors use 7.
        if(decryptor.readRecord(aRecordMsg) != -1) {    
          decompressor.decompress(aRecordMsg);
          deliverMessage.contentType = aRecordMsg.type;
          deliverMessage.add(aRecordMsg.body);
        }
        else
        {
          deliverMessage.contentType = -1;
          deliverMessage.add((byte) 8);
          deliverMessage.add((byte) -1);
          deliverMessage.add(StringDecoder.decode(105090).getBytes());
        }
      }
      catch(InterruptedIOException e) {
        // After a timeout nothing is delivered or reset, and the same objects carry into the next
        // pass.
        ready = false;
      }
      catch(IOException ioException) {
        deliverMessage.contentType = -1;
        deliverMessage.add((byte) 7);
        deliverMessage.add((byte) -1);
        deliverMessage.add(
                              String.valueOf(ioException.getMessage()).getBytes());
      }
      catch(RecordException rEx) {
        Log.println(Log.ERROR, StringDecoder.decode(105118));
        Log.println(Log.ERROR, rEx.getMessage());
        deliverMessage.contentType = -1;
        // A RecordException supplies its own action and state bytes.
        deliverMessage.add(rEx.sslManagerAction);
        deliverMessage.add(rEx.machineState);
        deliverMessage.add(
                              rEx.getMessage().getBytes());
      }

      // A new Messages follows each delivery, because the delivered one is handed to the manager.
      if(ready) {
        Log.println(Log.ENT, StringDecoder.decode(105141));
        record.deliver(deliverMessage);
        deliverMessage = new Messages();
        aRecordMsg.reset();
      }
    }

    try {
      inputStream.close();
    } 
    catch(Exception e) {
    }

  }

  void cancel() {
    close = true;
  }

}
