package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.SecretKeyObject;

import javax.crypto.SecretKey;

/**
 * A secret key that stays on the token; it has no encoding.
 */
public class PKCS11SecretKey implements SecretKey, KeyHandle {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the token object is not serialized; after deserialization it is null.
	 */
	private final transient SecretKeyObject keyObject;

	private final String algorithm;

	/**
	 * The algorithm is the Java name of the key's type on the token.
	 */
	public PKCS11SecretKey(SecretKeyObject keyObject) {
		// A null key object fails here with NullPointerException.
		this(keyObject.getKeyAlgorithm().getJavaName(), keyObject);
	}

	public PKCS11SecretKey(String algorithm, SecretKeyObject keyObject) {
		this.algorithm = algorithm;
		this.keyObject = keyObject;
	}

	public SecretKeyObject getSecretKeyObject() {
		return keyObject;
	}

	public KeyObject getKeyObject() {
		return keyObject;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Both the format and the encoding are null, because the key value is not exported.
	 */
	public String getFormat() {
		return null;
	}

	public byte[] getEncoded() {
		return null;
	}

	public String toString() {
		return "[PKCS11SecretKey " + algorithm + " " + keyObject + "]";
	}
}
