package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs1.asn1.ASN1RSAPrivateKey;
import br.com.jalvalor.pkcs.pkcs1.asn1.PKCS1Constants;

import java.math.BigInteger;
import java.security.InvalidKeyException;

/**
 * RSA Private Key implementation
 * @see java.security.interfaces.RSAPrivateKey
 */
public class RSAPrivateKey implements java.security.interfaces.RSAPrivateKey {

    /**
     * PKCS#8 form of the key; it stays null after the empty constructor, as does spec.
     */
    private byte[] encoded;
    private java.security.spec.RSAPrivateKeySpec spec;

    /**
     * Public constructor
     */
    public RSAPrivateKey() {
	encoded = null;
    }

    /**
     * Public constructor
     * @param encoded Encoded RSA Private Key according to PKCS#8
     * @throws InvalidKeyException if the encoded cannot be decoded
     */
    public RSAPrivateKey(byte[] encoded) throws InvalidKeyException {
	// Kept as given, not copied, and stored before decoding is attempted.
	this.encoded = encoded;
	ASN1RSAPrivateKey decodedKey = new ASN1RSAPrivateKey();
	try {
	    // Rejected unless the PrivateKeyInfo names rsaEncryption; decoding errors become
	    // InvalidKeyException carrying their message.
	    if( !ASN1Tool.decodePrivateKeyInfo(encoded,PKCS1Constants.RSAENCRYPTION.toString(),null,decodedKey) ) {
		throw new InvalidKeyException("Not a RSA Private key");
	    }
	}
	catch( DecodingException ex ) {
	    throw new InvalidKeyException("Invalid encoded key: "+ex.getMessage());
	}
	// Only the modulus and private exponent are kept from the decoded key.
	spec = new java.security.spec.RSAPrivateKeySpec(
		decodedKey.getModulus().getValue(),
		decodedKey.getPrivateExponent().getValue());
    }

    /**
     * Public constructor
     * @param keySpec RSA Private Key Specification
     * @throws InvalidKeyException if encoding fail
     */
    public RSAPrivateKey(java.security.spec.RSAPrivateKeySpec keySpec) throws InvalidKeyException {
	// A null keySpec fails here with NullPointerException, not InvalidKeyException.
	spec = new java.security.spec.RSAPrivateKeySpec(
		keySpec.getModulus(),
		keySpec.getPrivateExponent());
	ASN1RSAPrivateKey asn1 = new ASN1RSAPrivateKey();
	asn1.setModulus(keySpec.getModulus());
	asn1.setPrivateExponent(keySpec.getPrivateExponent());
	try {
	    // Only the modulus and private exponent go into the PKCS#1 structure before it is wrapped
	    // as PKCS#8.
	    encoded = ASN1Tool.buildPrivateKeyInfo(PKCS1Constants.RSAENCRYPTION.toString(),null,asn1);
	}
	catch( EncodingException ex ) {
	    throw new InvalidKeyException("Error encoding RSA Private Key:"+ex);
	}
    }

    /**
     * Public constructor
     * @param modulus Modulus
     * @param privateExponent Private Exponent
     * @throws InvalidKeyException if encoding fail
     */
    public RSAPrivateKey(BigInteger modulus, BigInteger privateExponent) throws InvalidKeyException {
	this(new java.security.spec.RSAPrivateKeySpec(modulus,privateExponent));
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
	return "PKCS#8";
    }

    /**
     * Returns the encoded key
     * @return the encoded key
     */
    public byte[] getEncoded() {
	return this.encoded.clone();
    }

    // from RSAPrivateKey

    /**
     * Returns the modulus
     */
    public BigInteger getModulus() {
	return spec.getModulus();
    }

    /**
     * Return the private exponent
     */
    public BigInteger getPrivateExponent() {
	return spec.getPrivateExponent();
    }

}
