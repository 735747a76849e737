package br.com.jalvalor.queue.filepers;

import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueMessageDecodingException;
import br.com.jalvalor.queue.QueueMessageEncodingException;

/**
 * Turns messages into bytes and back for a {@link FilePersistentStore}.
 */
public interface MessageEncoderDecoder {

  public byte[] encodeMessage(QueueMessage message) throws QueueMessageEncodingException;

  /**
   * Must read back what encodeMessage wrote, identification included, or reloaded messages cannot
   * be matched for deletion.
   */
  public QueueMessage decodeMessage(byte[] messageData) throws QueueMessageDecodingException;
}
