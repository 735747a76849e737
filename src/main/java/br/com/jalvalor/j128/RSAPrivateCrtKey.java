package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs1.asn1.ASN1RSAPrivateCRTKey;
import br.com.jalvalor.pkcs.pkcs1.asn1.PKCS1Constants;

import java.math.BigInteger;
import java.security.InvalidKeyException;

/**
 * RSA Private CRT Key implementation
 * @see java.security.interfaces.RSAPrivateCrtKey
 */
public class RSAPrivateCrtKey implements java.security.interfaces.RSAPrivateCrtKey {

    /**
     * PKCS#8 form of the key; it describes the same key as spec, and both stay null after the
     * empty constructor.
     */
    private byte[] encoded;
    private java.security.spec.RSAPrivateCrtKeySpec spec;

    /**
     * Public empty constructor.
     * Leaves the key unset. Use RSAPrivateCrtKey(byte[] encoded) or RSAPrivateCrtKey(RSAPrivateCrtKeySpec spec) instead
     */
    public RSAPrivateCrtKey() {
	encoded = null;
    }

    /**
     * Public constructor
     * @param encoded Encoded RSA Private Key according to PKCS#8
     * @throws InvalidKeyException if encoded cannot be decoded
     */
    public RSAPrivateCrtKey(byte[] encoded) throws InvalidKeyException {
	// Kept as given, not copied, and stored before decoding is attempted.
	this.encoded = encoded;
	ASN1RSAPrivateCRTKey decodedKey = new ASN1RSAPrivateCRTKey();
	try {
	    // Only a PrivateKeyInfo whose algorithm is rsaEncryption is accepted; a false return is
	    // reported as not an RSA CRT key.
	    if( !ASN1Tool.decodePrivateKeyInfo(encoded, PKCS1Constants.RSAENCRYPTION.toString(),null,decodedKey) ) {
		throw new InvalidKeyException("Not a RSA Private CRT key");
	    }
	}
	catch( DecodingException ex ) {
	    // Only the message of the decoding error is carried over.
	    throw new InvalidKeyException("Invalid encoded key: "+ex.getMessage());
	}
	// PKCS#1 order: prime1 is P, prime2 is Q, exponent1 and exponent2 are d mod (P-1) and d mod
	// and the coefficient is Q^-1 mod P.
	spec = new java.security.spec.RSAPrivateCrtKeySpec(
		decodedKey.getModulus().getValue(),
		decodedKey.getPublicExponent().getValue(),
		decodedKey.getPrivateExponent().getValue(),
		decodedKey.getPrime1().getValue(),
		decodedKey.getPrime2().getValue(),
		decodedKey.getExponent1().getValue(),
		decodedKey.getExponent2().getValue(),
		decodedKey.getCoefficient().getValue() );

    }

    /**
     * Public constructor
     * @param keySpec RSA Private Key Specification
     * @throws InvalidKeyException if encoding fail
     */
    public RSAPrivateCrtKey(java.security.spec.RSAPrivateCrtKeySpec keySpec) throws InvalidKeyException {
	// A null keySpec fails here with NullPointerException, not InvalidKeyException.
	spec = new java.security.spec.RSAPrivateCrtKeySpec(
		keySpec.getModulus(),
		keySpec.getPublicExponent(),
		keySpec.getPrivateExponent(),
		keySpec.getPrimeP(),
		keySpec.getPrimeQ(),
		keySpec.getPrimeExponentP(),
		keySpec.getPrimeExponentQ(),
		keySpec.getCrtCoefficient());
	ASN1RSAPrivateCRTKey asn1 = new ASN1RSAPrivateCRTKey();
	// Version 0 marks a two-prime key in the PKCS#1 structure.
	asn1.setVersion(0L);
	asn1.setModulus(keySpec.getModulus());
	asn1.setPublicExponent(keySpec.getPublicExponent());
	asn1.setPrivateExponent(keySpec.getPrivateExponent());
	asn1.setPrime1(keySpec.getPrimeP());
	asn1.setPrime2(keySpec.getPrimeQ());
	asn1.setExponent1(keySpec.getPrimeExponentP());
	asn1.setExponent2(keySpec.getPrimeExponentQ());
	asn1.setCoefficient(keySpec.getCrtCoefficient());
	try {
	    // Wraps the PKCS#1 structure as a PKCS#8 PrivateKeyInfo tagged rsaEncryption, the format
	    // getFormat reports.
	    encoded = ASN1Tool.buildPrivateKeyInfo(PKCS1Constants.RSAENCRYPTION.toString(),null,asn1);
	}
	catch( EncodingException ex ) {
	    throw new InvalidKeyException("Error encoding RSA Private CRT Key:"+ex);
	}
    }

    /**
     * Public constructor
     * @param modulus Modulus
     * @param publicExponent Public Exponent
     * @param privateExponent Private Exponent
     * @param primeP Prime P
     * @param primeQ Prime Q
     * @param primeExponentP Prime Exponent P
     * @param primeExponentQ Prime Exponent Q
     * @param crtCoefficient CRT Coefficient
     * @throws InvalidKeyException if encoding fail
     */
    public RSAPrivateCrtKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ, BigInteger crtCoefficient) throws InvalidKeyException {
	this(new java.security.spec.RSAPrivateCrtKeySpec(modulus,publicExponent,privateExponent,primeP,primeQ,primeExponentP,primeExponentQ,crtCoefficient));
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

    // From RSAPrivateCrtKey

    /**
     * Returns the public exponent
     */
    public BigInteger getPublicExponent() {
	return spec.getPublicExponent();
    }

    /**
     * Returns the prime P
     */
    public BigInteger getPrimeP() {
	return spec.getPrimeP();
    }

    /**
     * Returns the prime Q
     */
    public BigInteger getPrimeQ() {
	return spec.getPrimeQ();
    }

    /**
     * Returns the prime exponent P
     */
     public BigInteger getPrimeExponentP() {
	return spec.getPrimeExponentP();
    }

    /**
     * Returns the prime exponent Q
     */
    public BigInteger getPrimeExponentQ() {
	return spec.getPrimeExponentQ();
    }

    /**
     * Returns the CRT coefficient
     */
    public BigInteger getCrtCoefficient() {
	return spec.getCrtCoefficient();
    }
}
