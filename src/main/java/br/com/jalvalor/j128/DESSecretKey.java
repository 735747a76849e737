/*
 * Wraps raw key bytes as a SecretKey reporting algorithm DES in RAW format. The only length rule
 * is a five-byte minimum, so e.g. 8 or 24 bytes are both accepted. Equality and hashing work on
 * the bytes alone.
 */
package br.com.jalvalor.j128;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

public class DESSecretKey implements SecretKey {
    private byte[] encoded;

    public DESSecretKey(byte[] key) throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("null key");
        }

        if (key.length < 5) {
            throw new InvalidKeyException("small key length - less than 40 bits");
        }

        // The caller's array is kept without copying, so writes to it later alter this key.
        this.encoded = key;
    }

    public int hashCode() {
        int code = 0;
        if (encoded != null) {
            for (int i = 0; i < encoded.length; ++i) {
                // Each byte is taken unsigned and folded with 31; e.g. bytes {0, 255} give 31*0 +
                // 255 = 255.
                code = 31 * code + (encoded[i] & 0xFF);
            }
        }

        return code;
    }

    public boolean equals(Object object) {
        byte[] other = null;
        try {
            // A null or non-SecretKey argument fails here and counts as unequal, so keys of other
            // algorithms with the same bytes compare equal.
            other = ((SecretKey) object).getEncoded();
        } catch (Exception x) {
            return false;
        }

        if (encoded.length != other.length) {
            return false;
        }

        for (int i = 0; i < encoded.length; ++i) {
            if (encoded[i] != other[i]) {
                return false;
            }
        }

        return true;
    }

    public String getAlgorithm() {
        return "DES";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        // A copy is returned so callers cannot change the held bytes.
        return encoded.clone();
    }

}
