/*
 * Wraps a byte array as an identifier for queue messages, copying it on construction and on every
 * read so outside references can't change the held bytes. The hash is computed once from the
 * bytes; hashCode returns it and equals uses it as a quick reject. Ordering treats the bytes as a
 * signed big-endian integer.
 */
package br.com.jalvalor.queue;

import strings.StringTable;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;

public class QueueMessageIdentification implements Serializable, Comparable {
    private byte[] id;
    private int hash;

    public QueueMessageIdentification(byte[] id) {
        this.id = id.clone();
        this.hash = computeHash(id);
    }
    
    public byte[] getId() {
        return id.clone();
    }
    
    /**
     * XORs the bytes taken as big-endian 32-bit words, with a short last word kept right-aligned;
     * e.g. bytes 01 02 03 04 05 give 0x01020304 ^ 0x05 = 0x01020301.
     */
    private static int computeHash(byte[] id) {
        int hash = 0;
        for (int i = 0; i < id.length; i += 4) {
            int size = id.length - i;
            if (size > 4) size = 4; 
            int h = 0;
            for (int j = 0; j < size; j++) {
                h <<= 8;
                h |= id[i + j] & 0x000000FF;
            }
            hash ^= h;
        }
        return hash;
    }
    
    public int hashCode() {
        return hash;
    }
    
    public String toString() {
    	StringBuffer buffer = new StringBuffer(StringTable.get(165521));
    	for (int i = 0; i < id.length; i++) {
    		buffer.append(' ');
    		int b = id[i] & 0xFF;
    		if (b < 16) {
    			buffer.append('0');
    		}
    		buffer.append(Integer.toHexString(b)); 
    	}
    	buffer.append(']');
    	return buffer.toString();
    }
    
    public boolean equals(Object obj) {
        QueueMessageIdentification that = 
                (QueueMessageIdentification) obj;
        if (this.hash != that.hash) return false;
        return Arrays.equals(this.id, that.id);
    }
    
    public int compareTo(Object arg0) {
        if ( ! (arg0 instanceof QueueMessageIdentification)) {
            throw new ClassCastException(arg0.getClass().getName());
        }
        
        QueueMessageIdentification that = (QueueMessageIdentification) arg0;
        // Uses a two's-complement reading, so a leading byte of 0x80 or more is negative: {FF} is
        // -1 and sorts before {01}.
        BigInteger integer = new BigInteger(this.getId());
        BigInteger thatInteger = new BigInteger(that.getId());
        return integer.compareTo(thatInteger);
    }
}
