/*
 * Converts between CMPQueueMessage objects and bytes for the file-persistence layer: decoding
 * builds a CMPQueueMessage from the bytes, and encoding returns that message's encoded form.
 */
package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.CMPException;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueMessageDecodingException;
import br.com.jalvalor.queue.QueueMessageEncodingException;
import br.com.jalvalor.queue.filepers.MessageEncoderDecoder;

/**
 * Simple implementation of {@link MessageEncoderDecoder} for CMPQueueMessages.
 *
 */
public class CMPMessageEncoderDecoder implements MessageEncoderDecoder
{

  public QueueMessage decodeMessage(byte[] messageData)
  throws QueueMessageDecodingException
  {
    try
    {
      return new CMPQueueMessage(messageData);
    }
    catch (CMPException cmpe)
    {
      // The parse failure is rethrown as the queue's decoding exception with its text appended;
      // the original exception is not chained, so its stack trace does not travel with it.
      throw new QueueMessageDecodingException(StringTable.lookup(188433) + cmpe.getMessage());
    }
  }

  public byte[] encodeMessage(QueueMessage message)
  throws QueueMessageEncodingException
  {
    // Any other QueueMessage type is rejected with an exception naming its actual class, instead
    // of failing on the cast below.
    if (!(message instanceof CMPQueueMessage))
    {
      throw new QueueMessageEncodingException(StringTable.lookup(188362)
        + message.getClass().getName() + StringTable.lookup(188392));
    }

    return ((CMPQueueMessage)message).getEncodedMessage();
  }

}
