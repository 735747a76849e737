package br.com.jalvalor.asn1;

import strings.StringTable;

/**
 * ASN.1 BIT STRING model class holding its content as bytes.
 */
public class CommomBitString
    extends ASN1AbstractBitString {
    
    private byte[] ai_content = new byte[128];
    
    private int ai_byteCount;
    
    private int ai_unusedBitCount;

    public CommomBitString() {
        br.com.jalvalor.license.License.checkSDKJava();
    }

	public CommomBitString(byte[] content) {
        br.com.jalvalor.license.License.checkSDKJava();
        this.setContent(content);
    }

	public CommomBitString(boolean[] content) {
	    br.com.jalvalor.license.License.checkSDKJava();
	    this.setContent(content);
	}

    protected void encodeBitStringContent(Encoder encoder)
                    throws EncodingException {
        // Only the first ai_byteCount bytes are encoded. Any spare capacity in the array is left
        // out.
        encoder.encodeByteArray(this.ai_content, 0, this.ai_byteCount);
    }

    protected int getBitCount() {
        int ai_bitCount = 0;
        if (this.ai_content != null) {
            // Counts whole bytes and subtracts ai_unusedBitCount. For example, 10 bits
            // gives 10 here.
            ai_bitCount = this.ai_byteCount * 8 - this.ai_unusedBitCount;
        }
        return ai_bitCount;
    }

    protected void decodeBitStringContent(int length, int unusedBits,
            Decoder decoder)
                    throws DecodingException {
        this.ai_unusedBitCount = unusedBits;

        // Decoding appends to the content, which supports segments that come in parts. The array
        // grows only when the free space is too small.
        if ((this.ai_content.length - this.ai_byteCount) < length) {
            byte[] grown = new byte[this.ai_byteCount + length];
            System.arraycopy(this.ai_content, 0, grown, 0, this.ai_byteCount);
            this.ai_content = grown;
        }

        decoder.decodeByteArray(this.ai_content, this.ai_byteCount, length);
        this.ai_byteCount += length;
    }

    /**
     * Gets the number of unused bits for this bit string.
     * 
     * @return the unused bit count
     */
    public int getUnusedBitCount() {
        return this.ai_unusedBitCount;
    }

    /**
     * Returns the bit string's bytes content as a byte array.
     * 
     * @return the byte array content
     */
    public byte[] getContent() {
        // Returns the internal array itself when it is exactly full. A caller that changes it
        // changes this object.
        if (this.ai_content.length == this.ai_byteCount) {
            return this.ai_content;
        }
        else {
            byte[] ai_getContent = new byte[this.ai_byteCount];
            System.arraycopy(this.ai_content, 0, ai_getContent, 0,
                    this.ai_byteCount);
            return ai_getContent;
        }
    }

    /**
     * Changes the bit string's content from its bit values.
     * 
     * @param content
     *            the new bit values
     */
    public void setContent(boolean[] content) {
        // Rounds up to whole bytes. For example, 10 bits gives 2 bytes and 6 unused bits.
        int byteCount = (content.length >> 3)
                + ((content.length & 0x07) > 0 ? 1 : 0);
        this.ai_unusedBitCount = byteCount * 8 - content.length;
        this.ai_byteCount = byteCount;
        this.ai_content = new byte[byteCount];
        for (int bit = 0; bit < content.length; bit += 8) {
             int newByte = 0;
             int processed = content.length - bit;
             if (processed > 8) {
                 processed = 8;
             }
             for (int k = 0; k < processed; k++) {
                 // Bits go in from the most significant end, so the first boolean becomes bit 7 of
                 // its byte.
                 newByte = newByte << 1;
                 if (content[bit + k]) {
                     newByte |= 0x01;
                 }
             }
             // Shifts the last partial byte so its unused bits are the zero low-order bits.
             for (int k = processed; k < 8; k++) {
                 newByte = newByte << 1;
             }
             this.ai_content[bit >> 3] = (byte) newByte;
         }
        
    }
    
    /**
     * Changes the bit string's bytes content.
     * 
     * @param content
     *            the new byte array content
     */
    public void setContent(byte[] content) {
        this.setContent(content, 0, content.length);
    }

    /**
     * Changes the bit string's bytes content.
     * 
     * @param buffer
     *            the new byte array content
     * @param start
     *            the initial position within the array
     * @param length
     *            the length of the new byte array
     */
    public void setContent(byte[] buffer, int start, int length) {
        // The array is reused when it is big enough, and ai_unusedBitCount is left unchanged.
        if (this.ai_content.length < length) {
            this.ai_content = new byte[length];
        }

        System.arraycopy(buffer, start, this.ai_content, 0, length);
        this.ai_byteCount = length;
    }

    /**
     * Gets the String representation for this object.
     * 
     * @param indent
     *            to indent this object
     *            
     * @param buffer
     *            a StringBuffer for the result
     */
    public void toString(String indent, StringBuffer buffer) {
        buffer.append(StringTable.get(16252));
        buffer.append(indent);
        for (int i = 1; i <= this.ai_byteCount; i++) {
            String s = Integer.toHexString(this.ai_content[i - 1] & 0xFF);
            if (s.length() == 1) {
                buffer.append('0');
            }
            buffer.append(s);
            buffer.append(' ');
            if ((i % 16) == 0) {
                buffer.append(StringTable.get(2032) + indent);
            }
        }
        buffer.append(indent + StringTable.get(2078));
    }
    
    /**
     * Gets a boolean[] containing the bit values of this BIT STRING.
     * @return the boolean values
     */
    public boolean[] getBooleanArray() {
        boolean[] values = new boolean[getBitCount()];
        for (int i = 0; i < values.length; i++) {
            // Reads bit 7 first, matching the order used by setContent(boolean[]).
            int value = (this.ai_content[i>>3] >> (7 - (i&0x07)));
            value = value & 0x01;
            values[i] = (value == 1);
        }
        return values;
    }
}
