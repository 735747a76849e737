/*
 * Holds a key made of two big integers x and y, given directly or decoded from an ASN.1 value by
 * ASN1SharedSecretKey. getEncoded rebuilds that ASN.1 form from x and y on every call, and equals
 * and hashCode depend only on the two numbers.
 */
package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

import java.math.BigInteger;

import javax.crypto.SecretKey;

public class SharedSecretKey implements SecretKey {

    private final BigInteger x, y;

    public SharedSecretKey(byte[] encodedValue) throws DecodingException {
        ASN1SharedSecretKey encodedKey = new ASN1SharedSecretKey();
        // A DecodingException from decode propagates to the caller, so no key is created.
        encodedKey.decode(encodedValue);
        this.x = encodedKey.getX().getValue();
        this.y = encodedKey.getY().getValue();
    }

    public SharedSecretKey(BigInteger x, BigInteger y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String getAlgorithm() {
        return "SharedSecret";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        ASN1SharedSecretKey secretKey = new ASN1SharedSecretKey();
        byte[] encoded = null;
        secretKey.setX(x);
        secretKey.setY(y);
        try {
            // If encoding fails, the stack trace is printed and null is returned.
            encoded = secretKey.getBytes();
        } catch (EncodingException ex) {
            ex.printStackTrace();
        }
        return encoded;
    }

    public BigInteger getX() {
        return x;
    }

    public BigInteger getY() {
        return y;
    }

    @Override
    public String toString() {
        return "[SharedSecretKey]";
    }

    /**
     * Overrides Object.equals()
     */

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so equals(null) returns false.
        if (!(o instanceof SharedSecretKey)) return false;
        SharedSecretKey k = (SharedSecretKey) o;
        return k.x.equals(this.x) && k.y.equals(this.y);
    }

    /**
     * Overrides Object.hashCode()
     */

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so keys that are equal hash alike.
        return 31 * x.hashCode() + y.hashCode();
    }
}
