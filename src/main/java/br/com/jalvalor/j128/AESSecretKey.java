/*
 * Holds raw bytes as a SecretKey labelled AES in RAW format, rejecting null and keys shorter than
 * five bytes. Equality compares encoded bytes with any SecretKey, whatever its algorithm, and the
 * hash folds the same unsigned bytes.
 */
package br.com.jalvalor.j128;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

public class AESSecretKey implements SecretKey {
    private byte[] encoded;

    public AESSecretKey(byte[] key) throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("null key");
        }

        if (key.length < 5) {
            throw new InvalidKeyException("small key length - less than 40 bits");
        }

        // The array is stored as given, not copied, so later writes by the caller change this key;
        // getEncoded hands out copies.
        this.encoded = key;
    }

    public int hashCode() {
        int code = 0;
        if (encoded != null) {
            for (int i = 0; i < encoded.length; ++i) {
                // Bytes are masked to 0..255 and folded with 31; e.g. bytes {1, 2} give 31*1 + 2 =
                // 33.
                code = 31 * code + (encoded[i] & 0xFF);
            }
        }

        return code;
    }

    public boolean equals(Object object) {
        byte[] other = null;
        try {
            // A null or non-SecretKey argument throws on the cast or the call, and that case is
            // reported as unequal.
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
        return "AES";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }

}
