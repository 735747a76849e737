/*
 * Wraps a password as a SecretKey with algorithm "PBE" and format "RAW", storing the String's
 * bytes in the platform default charset. Equality compares those bytes with any SecretKey's
 * encoding, and the hash is computed over the same bytes so it agrees with equality.
 */
package br.com.jalvalor.j128.pbe;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/* 
 * This class implements a SecretKey that is used to represent a password.
 */
public class PBESecretKey implements SecretKey {
    private byte[] encoded;
    
    public PBESecretKey(String password) throws InvalidKeyException {
	    if (password == null) {
	        throw new InvalidKeyException("null key");
	    }
	    
	    encoded = password.getBytes();
    }
    
    public int hashCode() {
        int hashCode = 0;

        if (encoded != null) {
            for (int i = 0; i < encoded.length; ++i) {
                // Masking with 0xff hashes each byte as an unsigned value from 0 to 255; for
                // example, bytes {1, -1} give 31*1 + 255 = 286.
                hashCode = 31 * hashCode + (encoded[i] & 0xff);
            }
        }
        
        return hashCode;
    }
    
    public boolean equals(Object obj) {
	    byte[] objEncoded;
	    try {
	        // A null argument, an argument that is not a SecretKey, or a getEncoded that throws
	        // all end up here and give false.
	        objEncoded = ((SecretKey)obj).getEncoded();
	    } catch (Exception e) {
	        return false;
	    }

	    if (encoded.length != objEncoded.length) return false;
	    
	    for (int i = 0; i < encoded.length; ++i) {
	        if (encoded[i] != objEncoded[i]) return false;
	    }
	    
	    return true;
    }

    public String getAlgorithm() {
        return "PBE";
    }
    
    public String getFormat() {
        return "RAW";
    }
    
    public byte[] getEncoded() {
        // Hands out a copy so callers cannot change the stored password bytes.
        return encoded.clone();
    }
}
