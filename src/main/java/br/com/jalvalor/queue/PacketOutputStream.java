package br.com.jalvalor.queue;

import strings.StringTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Category;

/**
 * Basic {@link PacketOutput} implementation over an {@link OutputStream}.
 * 
 *
 */
public class PacketOutputStream implements PacketOutput {
    private static final Category logger = Category
            .getInstance(PacketOutputStream.class.getName());

    private DataOutputStream out;
    private long packetCount = 0;
    private long byteCount = 0;

    /**
     * Instances this PacketOutput to use the given OutputStream.
     * 
     * @param out
     *            the stream to use.
     */
    public PacketOutputStream(OutputStream out) {
        // A null stream is not checked here and fails only on the first write.
        this.out = new DataOutputStream(out);
    }

    /**
     * {@inheritDoc}
     */
    public void writePacket(Packet p) throws IOException {
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable.get(195548) + p.getType() + StringTable.get(195588)
                    + p.getContent().length);
        }
        // Writes the same header as PacketInputStream reads: type, then length, both 4-byte ints.
        out.writeInt(p.getType());
        byteCount += 4;
        out.writeInt(p.getContent().length);
        byteCount += 4;
        byte[] data = p.getContent();
        out.write(data);
        byteCount += data.length;
        // Each packet is flushed at once, so the reader never waits on a buffered frame.
        out.flush();
        packetCount++;
        if (logger.isDebugEnabled())
            logger.debug(StringTable.get(195595));
    }

    /**
     * Returns the number of packets written to this stream.
     * 
     * @return the number of packets.
     */
    public long getPacketCount() {
        return packetCount;
    }

    /**
     * Returns the number of bytes written to this stream.
     * 
     * @return the number of bytes.
     */
    public long getByteCount() {
        return byteCount;
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException {
        this.out.close();
    }

    /**
     * {@inheritDoc}
     */
    public void flush() throws IOException {
        if (logger.isDebugEnabled())
            logger.debug(StringTable.get(195519));
        this.out.flush();
    }
}
