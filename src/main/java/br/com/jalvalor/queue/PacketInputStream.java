package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Category;

/**
 * {@link PacketInput} implementation over an {@link InputStream}.
 * 
 *
 */
public class PacketInputStream implements PacketInput {
    private static final Category logger = Category.getInstance(PacketInputStream.class.getName());

    private DataInputStream in;
    private long packetCount = 0;
    private long byteCount = 0;

    /**
     * Instances this stream.
     * 
     * @param in
     *            the InputStream to use.
     */
    public PacketInputStream(InputStream in) {
        Debug.checkParam(in != null, StringTable.get(195707));
        this.in = new DataInputStream(in);
    }

    /**
     * Returns the number of packets read from this stream.
     * 
     * @return the number of packets.
     */
    public long getPacketCount() {
        return packetCount;
    }

    /**
     * Returns the number of bytes read from this stream.
     * 
     * @return the number of bytes.
     */
    public long getByteCount() {
        return byteCount;
    }

    /**
     * {@inheritDoc}
     */
    public Packet nextPacket() throws IOException {
        // try read type and length
        try {
            // Frame format: 4-byte big-endian channel, 4-byte length, then length bytes of data.
            int channel = in.readInt();
            byteCount += 4;
            int len = in.readInt();
            byteCount += 4;

            // A negative length would break readData, so it is rejected as a stream error.
            if (len < 0)
                throw new IOException(StringTable.get(195630)
                        + len + StringTable.get(33));

            byte[] data = readData(len);
            byteCount += len;
            if (logger.isDebugEnabled())
                logger.debug(StringTable.get(195655));

            packetCount++;
            return new Packet(channel, data);
        } catch (EOFException e) {
            logger.debug(StringTable.get(195686), e);
            return null;
        }
    }

    /**
     * Reads exactly <code>len</code> bytes, growing the buffer only as the
     * bytes actually arrive.
     * 
     * @param len
     *            the number of bytes to read.
     * @return the bytes read.
     * @throws EOFException
     *             if the stream ends before <code>len</code> bytes are read.
     */
    private byte[] readData(int len) throws IOException {
        // The buffer starts at no more than 8192 bytes, so a huge declared length does not
        // allocate memory until the data arrives.
        byte[] data = new byte[Math.min(len, 8192)];
        int off = 0;
        while (off < len) {
            if (off == data.length) {
                // Doubles up to len; the long math keeps data.length * 2 from overflowing. For len
                // 20000: 8192, then 16384, then 20000.
                byte[] grown = new byte[(int) Math.min((long) len, (long) data.length * 2)];
                System.arraycopy(data, 0, grown, 0, off);
                data = grown;
            }
            int n = in.read(data, off, data.length - off);
            // A negative read count means end of stream before len bytes.
            if (n < 0)
                throw new EOFException();
            off += n;
        }
        return data;
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException {
        in.close();
    }
}
