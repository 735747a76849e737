package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs1.asn1.ASN1RSAPublicKey;
import br.com.jalvalor.pkcs.pkcs1.asn1.PKCS1Constants;

import java.math.BigInteger;
import java.security.InvalidKeyException;

/**
 * RSA Public Key implementation
 * @see java.security.interfaces.RSAPublicKey
 */
public class RSAPublicKey implements java.security.interfaces.RSAPublicKey {

    /**
     * The encoded public key according to X.509 RFC
     */
    public byte[] encoded;

    /**
     * The key specification applied to this key
     */
    public java.security.spec.RSAPublicKeySpec spec;

    /**
     * Public constructor
     */
    public RSAPublicKey() {
	// Leaves both public fields null, so getEncoded and the getters then throw
	// NullPointerException.
	encoded = null;
    }

    /**
     * Public constructor
     * @param encoded Encoded RSA Public Key according to X.509 RFC
     * @throws InvalidKeyException if the encoded cannot be decoded
     */
    public RSAPublicKey(byte[] encoded) throws InvalidKeyException {
        if (encoded == null) throw new InvalidKeyException("Key cannot be null");
	// Kept as given, not copied, and stored before decoding is attempted.
	this.encoded = encoded;
	ASN1RSAPublicKey decodedKey = new ASN1RSAPublicKey();
	try {
            // Rejected unless the SubjectPublicKeyInfo names rsaEncryption; a decoding error
            // becomes InvalidKeyException carrying its message.
            if( !ASN1Tool.decodeSubjectPublicKeyInfo(encoded,PKCS1Constants.RSAENCRYPTION.toString(),null,decodedKey) ) {
                throw new InvalidKeyException("Not a RSA Public key");
            }
	}
	catch( DecodingException ex ) {
            throw new InvalidKeyException("Invalid encoded key: " +  ex.getMessage());
	}
	// Only the modulus and public exponent are taken from the decoded key.
	spec = new java.security.spec.RSAPublicKeySpec(
		decodedKey.getModulus().getValue(),
		decodedKey.getPublicExponent().getValue() );
    }

    /**
     * Public constructor
     * @param keySpec RSA Public Key Specification
     * @throws InvalidKeyException if encoding fail
     */
    public RSAPublicKey(java.security.spec.RSAPublicKeySpec keySpec) throws InvalidKeyException {
        if (keySpec == null) throw new InvalidKeyException("keySpec cannot be null");
	spec = new java.security.spec.RSAPublicKeySpec(
		keySpec.getModulus(),
		keySpec.getPublicExponent()
		);
	ASN1RSAPublicKey asn1 = new ASN1RSAPublicKey();
	asn1.setModulus(keySpec.getModulus());
	asn1.setPublicExponent(keySpec.getPublicExponent());
	try {
	    // Wraps the modulus and exponent in an X.509 SubjectPublicKeyInfo tagged rsaEncryption,
	    // the format getFormat reports.
	    encoded = ASN1Tool.buildPublicKeyInfo(PKCS1Constants.RSAENCRYPTION.toString(),null,asn1);
	}
	catch( EncodingException ex ) {
	    throw new InvalidKeyException("Error encoding RSA Public Key:"+ex);
	}
    }

    /**
     * Public constructor
     * @param modulus Modulus
     * @param publicExponent Public Exponent
     * @throws InvalidKeyException if encoding fail
     */
    public RSAPublicKey(BigInteger modulus, BigInteger publicExponent) throws InvalidKeyException {
	this(new java.security.spec.RSAPublicKeySpec(modulus,publicExponent));
    }

    // from Key

    /**
     * Returns the algorithm name
     * @return algorithm name
     */
    public String getAlgorithm() {
	return "RSA";
    }

    /**
     * Returns the encoding format name
     * @return encoding format name
     */
    public String getFormat() {
	return "X.509";
    }

    /**
     * Returns the encoded key
     * @return the encoded key
     */
    public byte[] getEncoded() {
	// Returns a copy, so changing the returned array does not touch the field, though the field
	// itself is public.
	return this.encoded.clone();
    }

    // from RSAPublicKey

    /**
     * Returns the modulus
     */
    public BigInteger getModulus() {
	return spec.getModulus();
    }

    /**
     * Return the public exponent
     */
    public BigInteger getPublicExponent() {
	return spec.getPublicExponent();
    }

}
