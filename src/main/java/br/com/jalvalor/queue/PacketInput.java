package br.com.jalvalor.queue;

import java.io.IOException;

/**
 * A source of packets.
 */
public interface PacketInput {

    /**
     * @return the next packet, or null at the end of the stream
     */
    public Packet nextPacket() throws IOException;

    /**
     * Number of packets read from this input.
     */
    public long getPacketCount();

    public long getByteCount();

    public void close() throws IOException;
}
