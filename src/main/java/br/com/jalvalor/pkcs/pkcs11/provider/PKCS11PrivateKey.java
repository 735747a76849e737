package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;

import java.security.PrivateKey;

/**
 * A private key that stays on the token; it has no encoding.
 */
public class PKCS11PrivateKey implements PrivateKey, KeyHandle {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the token object is not serialized; after deserialization it is null.
	 */
	private final transient PrivateKeyObject keyObject;

	private final String algorithm;

	/**
	 * The algorithm is the Java name of the key's type on the token.
	 */
	public PKCS11PrivateKey(PrivateKeyObject keyObject) {
		// A null key object fails here with NullPointerException.
		this(keyObject.getKeyAlgorithm().getJavaName(), keyObject);
	}

	public PKCS11PrivateKey(String algorithm, PrivateKeyObject keyObject) {
		this.algorithm = algorithm;
		this.keyObject = keyObject;
	}

	public PrivateKeyObject getPrivateKeyObject() {
		return keyObject;
	}

	public KeyObject getKeyObject() {
		return keyObject;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Both the format and the encoding are null, because the key material is not exported.
	 */
	public String getFormat() {
		return null;
	}

	public byte[] getEncoded() {
		return null;
	}

	public String toString() {
		return "[PKCS11PrivateKey " + algorithm + " " + keyObject + "]";
	}
}
