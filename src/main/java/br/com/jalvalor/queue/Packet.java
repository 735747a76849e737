package br.com.jalvalor.queue;

/**
 * A unit of the packet stream between two {@link PacketStreamConnector}s: a type and its bytes.
 * On the wire it is the type and the length as 4-byte integers, then the bytes.
 */
public class Packet {

    private final int type;
    private final byte[] content;

    public Packet(int type, byte[] content) {
        this.type = type;
        // The array is kept as given, not copied; changing it later changes the packet.
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public byte[] getContent() {
        return content;
    }
}
