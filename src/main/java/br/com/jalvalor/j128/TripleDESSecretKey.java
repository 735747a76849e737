package br.com.jalvalor.j128;

import java.security.InvalidKeyException;

/**
 * Implementation of secret key required by jca and jce requirements
 * @see javax.crypto.SecretKey
 */
public class TripleDESSecretKey implements javax.crypto.SecretKey {

    private byte[] encoded;

    /**
     * Public constructor
     * @param encoded Encoded key
     * @throws InvalidKeyException if the key is null or length is smaller than 40 bits
     */
    public TripleDESSecretKey(byte[] encoded) throws InvalidKeyException {
        // Below 5 bytes, or 40 bits, is rejected; the accepted array is kept as given, not copied.
        if (encoded == null) throw new InvalidKeyException("null key");
        if (encoded.length < 5) throw new InvalidKeyException("small key length - less than 40 bits");
	this.encoded = encoded;
    }

    // From Object
    @Override
    public int hashCode() {
        int hashCode = 0;
	if( encoded != null ) {
	    for( int i = 0; i < encoded.length; i++ ) {
		byte Byte = encoded[i];
		// Masking makes each byte count from 0 to 255, so bytes {0x01, 0xFF} give 1*31 + 255 =
		// 286.
		hashCode = ( hashCode * 31 ) + ( 0x000000FF & Byte );
	    }
	}
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        byte[] objEncoded;
	try {
            // Any SecretKey with equal bytes matches, whatever its algorithm; null or a non-key
            // object yields false.
            objEncoded = ((javax.crypto.SecretKey)obj).getEncoded();
	}
	catch( Exception ex ) {
            return false;
	}
	if( encoded.length != objEncoded.length ) return false;
	for( int i = 0; i<encoded.length; i++) {
            if( encoded[i] !=  objEncoded[i] ) return false;
	}
        return true;
    }

    // From Key

    /**
     * Returns the algorithm name associated with this key
     * @return algorithm name
     */
    public String getAlgorithm() {
        return "DESede";
    }

    /**
     *
     * Gets the name of the encoding format for this secret key.
     * @return encoding format name
     */
    public String getFormat() {
        return "RAW";
    }

    /**
     * Gets the key material itself
     * @return key material
     */
    public byte[] getEncoded() {
        // Returns a copy so callers cannot alter the stored key.
        return this.encoded.clone();
    }
}
