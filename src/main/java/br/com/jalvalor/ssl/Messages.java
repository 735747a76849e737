package br.com.jalvalor.ssl;

/**
 * A queue of protocol bytes with the record content type they belong to. Bytes are added at
 * the end and read from the front; a read consumes what it returns, peek does not. The content
 * type goes back to -2 (none) once every byte has been read, so the next record may bring
 * another type.
 */
final class Messages {

    /** Record content type: 20 change cipher spec, 21 alert, 22 handshake, 23 application
     *  data, -128 an SSL 2 record, -1 a notice of the record layer, -2 none. */
    byte contentType = -2;

    private byte[] data = new byte[64];
    private int start;
    private int end;

    void add(byte b) {
        ensure(1);
        data[end++] = b;
    }

    void add(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, end, bytes.length);
        end += bytes.length;
    }

    /** Number of bytes not read yet. */
    int size() {
        return end - start;
    }

    /** The bytes not read yet; nothing is consumed. */
    byte[] toByteArray() {
        byte[] result = new byte[end - start];
        System.arraycopy(data, start, result, 0, result.length);
        return result;
    }

    /** The byte at the given distance from the read position; nothing is consumed. */
    byte peek(int index) throws MessageException {
        if (index < 0 || start + index >= end)
            throw new MessageException("message too short: byte " + index + " of " + size());
        return data[start + index];
    }

    byte readByte() throws MessageException {
        byte b = peek(0);
        consume(1);
        return b;
    }

    /** Reads a big-endian 16-bit value. */
    short readShort() throws MessageException {
        return (short) readChar();
    }

    /** Reads a big-endian unsigned 16-bit value. */
    char readChar() throws MessageException {
        int value = ((peek(0) & 0xFF) << 8) | (peek(1) & 0xFF);
        consume(2);
        return (char) value;
    }

    /** Skips offset bytes, then reads length bytes. */
    byte[] readBytes(int offset, int length) throws MessageException {
        if (offset < 0 || length < 0 || offset + length > size())
            throw new MessageException("message too short: " + (offset + length) + " bytes wanted, "
                    + size() + " left");
        byte[] result = new byte[length];
        System.arraycopy(data, start + offset, result, 0, length);
        consume(offset + length);
        return result;
    }

    /** Reads every byte left. */
    byte[] readRemaining() throws MessageException {
        return readBytes(0, size());
    }

    private void consume(int n) {
        start += n;
        if (start == end) {
            start = end = 0;
            contentType = -2;
        }
    }

    private void ensure(int n) {
        if (end + n <= data.length)
            return;
        int used = end - start;
        byte[] grown = data;
        if (used + n > data.length)
            grown = new byte[Math.max(data.length * 2, used + n)];
        System.arraycopy(data, start, grown, 0, used);
        data = grown;
        start = 0;
        end = used;
    }
}
