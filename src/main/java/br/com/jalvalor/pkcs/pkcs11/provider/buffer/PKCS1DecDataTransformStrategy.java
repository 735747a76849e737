/*
 * Strips a PKCS #1 v1.5 block layout of 0x00, the expected block type, padding, a 0x00 separator
 * and then the payload. The payload is returned as a new reference built over the input's array
 * and range.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

public class PKCS1DecDataTransformStrategy implements DataTransformStrategy {
    public static final int BLOCK_TYPE_01 = 0x01;

    public static final int BLOCK_TYPE_02 = 0x02;

    private int blockType;

    public PKCS1DecDataTransformStrategy(int blockType) {
        this.blockType = blockType;
    }

    public ByteBufferRef transform(ByteBufferRef buf) throws TransformException {
        byte[] msg = buf.getBuffer();
        int offset = buf.getOffset();
        int len = buf.getLen();

        if (len < 3) {
            throw new TransformException("Message too small:" + len);
        }
        // The separator search runs to the end of the backing array; a zero past offset plus len
        // is refused below.
        int p = firstZero(msg, offset + 2);
        // The block needs a leading zero, a second byte equal to blockType, at least ten padding
        // bytes (separator at offset + 12 or later) and a separator inside the message. Example:
        // offset 0, len 20 and a zero at index 12 give a payload at 13 of length 20 - 13 = 7.
        if ((msg[offset] != 0) || (msg[offset + 1]) != blockType || p < offset + 9+3 || p >= offset + len) {
            throw new TransformException("Wrong block format");
        }
        return new ByteBufferRef(msg, p + 1, len - (p+1-offset));
    }

    /**
     * Returns buf.length when no zero is found, and the range check in transform rejects that.
     */
    private static int firstZero(byte[] buf, int pos) {
        while (pos < buf.length && buf[pos] != 0) {
            pos++;
        }
        return pos;
    }

}
