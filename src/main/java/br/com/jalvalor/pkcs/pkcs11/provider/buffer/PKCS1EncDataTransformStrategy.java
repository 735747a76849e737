/*
 * Builds a PKCS #1 v1.5 block of 0x00, the block type, random non-zero padding, 0x00 and then the
 * message, sized to the block length given at construction.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import java.security.SecureRandom;

public class PKCS1EncDataTransformStrategy implements DataTransformStrategy {
    public static final int BLOCK_TYPE_01 = 0x01;

    public static final int BLOCK_TYPE_02 = 0x02;

    private int blockType;

    /**
     * The same array is overwritten on every transform, and bufRef over it is always the value
     * returned, so a result must be used before the next call.
     */
    private final byte[] block;

    private final SecureRandom secureRandom;

    private final ByteBufferRef bufRef;

    public PKCS1EncDataTransformStrategy(int blockType, int blockSize,
            SecureRandom secureRandom) {
        this.blockType = blockType;
        this.block = new byte[blockSize];
        this.bufRef = new ByteBufferRef(block);
        this.secureRandom = secureRandom;
    }

    public ByteBufferRef transform(ByteBufferRef buf) throws TransformException {
        block[0] = 0;
        block[1] = (byte) blockType;
        int mlen = buf.getLen();
        // Eleven bytes are reserved: two header bytes, the separator and at least eight padding
        // bytes. Example: block size 128 and a 20-byte message give 105 padding bytes, the
        // separator at index 107 and the message at 108 to 127.
        if (mlen > block.length-11) {
            throw new TransformException("Message to long, should at most ("
                    + block.length + "-11=" + (block.length-11));
        }
        int pssize = block.length - mlen - 3;
        byte[] ps = new byte[pssize];
        secureRandom.nextBytes(ps);
        for (int i = 0; i < pssize; i++) {
            // Zero bytes are raised to 1 so that a decoder's search for the first zero stops at
            // the real separator.
            if (ps[i] == 0) {
                // padding bytes must be non-zero
                ps[i]++;
            }
        }
        System.arraycopy(ps, 0, block, 2, pssize);
        block[2 + pssize] = 0;
        int mpos = 3 + pssize;
        buf.copyTo(block, mpos, block.length-mpos);
        return bufRef;
    }
}
