package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.KeyAlgType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import org.apache.log4j.Category;

/**
 * A public key on the token. An RSA key is encoded (X.509 SubjectPublicKeyInfo) from its modulus
 * and public exponent, read from the token; other keys have no encoding.
 */
public class PKCS11PublicKey implements PublicKey, KeyHandle {

	private static final long serialVersionUID = 1L;

	private static final Category cat = Category.getInstance(PKCS11PublicKey.class.getName());

	/**
	 * Transient, so the token object is not serialized; after deserialization it is null.
	 */
	private final transient PublicKeyObject keyObject;

	private final String algorithm;

	/**
	 * The algorithm is the Java name of the key's type on the token.
	 */
	public PKCS11PublicKey(PublicKeyObject keyObject) {
		this(keyObject.getKeyAlgorithm().getJavaName(), keyObject);
	}

	public PKCS11PublicKey(String algorithm, PublicKeyObject keyObject) {
		this.algorithm = algorithm;
		this.keyObject = keyObject;
	}

	public PublicKeyObject getPublicKeyObject() {
		return keyObject;
	}

	public KeyObject getKeyObject() {
		return keyObject;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * This goes by the token object's key type, not by the algorithm name given to the
	 * constructor.
	 */
	private boolean isRSA() {
		return KeyAlgType.TYPE_RSA.equals(keyObject.getKeyAlgorithm());
	}

	/**
	 * X.509 only for RSA, the one case where getEncoded can give bytes.
	 */
	public String getFormat() {
		return isRSA() ? "X.509" : null;
	}

	/**
	 * @return the SubjectPublicKeyInfo of an RSA key, or null
	 */
	public byte[] getEncoded() {
		if (!isRSA()) {
			return null;
		}
		try {
			// Both values are read from the token on every call; nothing is cached.
			BigInteger modulus = keyObject.getBigIntegerAttribute(AttributeType.MODULUS);
			BigInteger exponent = keyObject.getBigIntegerAttribute(AttributeType.PUBLIC_EXPONENT);
			// A token that returns no value for either gives no encoding rather than an error.
			if (modulus == null || exponent == null) {
				return null;
			}
			return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent)).getEncoded();
		} catch (CryptokiException e) {
			cat.warn("Error reading the public key from the token", e);
			return null;
		} catch (Exception e) {
			cat.warn("Error encoding the public key", e);
			return null;
		}
	}

	public String toString() {
		return "[PKCS11PublicKey " + algorithm + " " + keyObject + "]";
	}
}
