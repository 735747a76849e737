/*
 * A translator is bound to one algorithm name, whose Cryptoki key type KeyTypeMap resolves once in
 * getInstance, and buildAttributeTemplate then fills a caller's TemplateAttributeMap from a Java
 * key object. The kind of key picks the branch: a secret key is copied by its raw encoding, an RSA
 * public key by modulus and exponent, and an RSA private key by its full CRT values, read directly
 * or obtained through a KeyFactory. The name given to getInstance, not the key's own algorithm,
 * decides the key type and whether the RSA branches apply.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;

import javax.crypto.SecretKey;

/**
 * Turns a software key into the template that creates it on the token: its class, key type and
 * key values.
 */
public class KeyTranslator {

	/**
	 * Used for the RSA check and in error messages; the key passed later is never compared with
	 * it.
	 */
	private final String algorithm;
	private final long keyType;

	private KeyTranslator(String algorithm, long keyType) {
		this.algorithm = algorithm;
		this.keyType = keyType;
	}

	/**
	 * @throws NoSuchAlgorithmException when the algorithm has no Cryptoki key type
	 */
	public static KeyTranslator getInstance(String algorithm) throws NoSuchAlgorithmException {
		try {
			// An unknown name surfaces as KeyTypeMapException and is rethrown as
			// NoSuchAlgorithmException, keeping only its message.
			return new KeyTranslator(algorithm, KeyTypeMap.fromName(algorithm));
		} catch (KeyTypeMapException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}
	}

	/**
	 * Adds the key's class, type and values to the template. RSA public and private (CRT) keys
	 * and raw secret keys are supported.
	 */
	public void buildAttributeTemplate(Key key, TemplateAttributeMap map) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		// Added before any check, so a call that throws afterwards still leaves the key type in
		// the map.
		map.addAttribute(AttributeType.KEY_TYPE, new Long(keyType));
		if (key instanceof SecretKey) {
			// A secret key with no encoding cannot be copied to the token, so it is refused here.
			byte[] value = key.getEncoded();
			if (value == null) {
				throw new NoSuchAlgorithmException("The " + algorithm + " key has no raw value");
			}
			// Every secret key takes this branch whatever the translator's algorithm, because the
			// RSA check comes after it.
			map.addAttribute(AttributeType.CLASS, new Long(4L));
			map.addAttribute(AttributeType.VALUE, value);
			return;
		}
		if (!"RSA".equalsIgnoreCase(algorithm)) {
			throw new NoSuchAlgorithmException("Keys of algorithm " + algorithm + " cannot be put on the token");
		}
		if (key instanceof PublicKey) {
			RSAPublicKey pub = (RSAPublicKey) key;
			map.addAttribute(AttributeType.CLASS, new Long(2L));
			map.addAttribute(AttributeType.MODULUS, pub.getModulus());
			map.addAttribute(AttributeType.PUBLIC_EXPONENT, pub.getPublicExponent());
			return;
		}
		if (!(key instanceof PrivateKey)) {
			throw new NoSuchAlgorithmException("Unknown kind of key: " + key.getClass().getName());
		}
		// Filled from a CRT key's getters, or, for any other private key, by asking the default
		// RSA KeyFactory to convert it; a key without CRT values fails that conversion.
		RSAPrivateCrtKeySpec spec;
		if (key instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey k = (RSAPrivateCrtKey) key;
			spec = new RSAPrivateCrtKeySpec(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(),
					k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient());
		} else {
			try {
				spec = KeyFactory.getInstance("RSA").getKeySpec(key, RSAPrivateCrtKeySpec.class);
			} catch (InvalidKeySpecException e) {
				throw new NoSuchAlgorithmException("The RSA private key has no CRT values: " + e.getMessage());
			}
		}
		map.addAttribute(AttributeType.CLASS, new Long(3L));
		map.addAttribute(AttributeType.MODULUS, spec.getModulus());
		map.addAttribute(AttributeType.PUBLIC_EXPONENT, spec.getPublicExponent());
		map.addAttribute(AttributeType.PRIVATE_EXPONENT, spec.getPrivateExponent());
		map.addAttribute(AttributeType.PRIME_1, spec.getPrimeP());
		map.addAttribute(AttributeType.PRIME_2, spec.getPrimeQ());
		map.addAttribute(AttributeType.EXPONENT_1, spec.getPrimeExponentP());
		map.addAttribute(AttributeType.EXPONENT_2, spec.getPrimeExponentQ());
		map.addAttribute(AttributeType.COEFFICIENT, spec.getCrtCoefficient());
	}
}
