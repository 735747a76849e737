package br.com.jalvalor.queue;

import java.io.IOException;

/**
 * Is told the state of a {@link PacketStreamConnector}'s communication and the errors it meets.
 */
public interface PacketStreamConnectorStatusListener {

    public void communicationOpened();

    public void communicationClosed();

    public void ioExceptionOcurred(IOException e);

    /**
     * A received packet could not be turned into a message.
     */
    public void messageDecodingExceptionOcurred(QueueMessageDecodingException e);

    /**
     * A message could not be turned into a packet for sending.
     */
    public void messageEncodingExceptionOcurred(QueueMessageEncodingException e);
}
