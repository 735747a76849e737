/*
 * A packet sink with write, flush and close, plus counts of packets and bytes.
 */
package br.com.jalvalor.queue;

import java.io.IOException;

/**
 * A sink of packets.
 */
public interface PacketOutput {

    public void writePacket(Packet packet) throws IOException;

    public void flush() throws IOException;

    public long getPacketCount();

    public long getByteCount();

    public void close() throws IOException;
}
