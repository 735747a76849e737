package br.com.jalvalor.queue;

/**
 * Turns messages into packets and back for a {@link PacketStreamConnector}. A message's packet
 * must have a type other than 0 and 1, which the connector uses for its acknowledgements and
 * keep-alives, and decoding it must give back the message's identification.
 */
public interface QueueMessagePacketFactory {

    public Packet encodeMessage(QueueMessage message) throws QueueMessageEncodingException;

    /**
     * Throws for bytes that are not a message; generateErrorOnDecodingPacket then decides what
     * gets acknowledged.
     */
    public QueueMessage decodeMessage(Packet packet) throws QueueMessageDecodingException;

    /**
     * Makes the message acknowledged in place of a packet that could not be decoded, or null when
     * there is none to acknowledge.
     */
    public QueueMessage generateErrorOnDecodingPacket(Packet packet, QueueMessageDecodingException cause)
            throws QueueMessageEncodingException;
}
