/*
 * Keeps the public and private key objects of one generated pair together; both references are
 * fixed at construction.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

/**
 * The two objects of a generated key pair.
 */
public class KeyPairObject {

	private final PublicKeyObject2 pubKey;

	private final PrivateKeyObject2 prvKey;

	public KeyPairObject(PublicKeyObject2 pubKey, PrivateKeyObject2 prvKey) {
		this.pubKey = pubKey;
		this.prvKey = prvKey;
	}

	public PublicKeyObject2 getPubKey() {
		return pubKey;
	}

	public PrivateKeyObject2 getPrvKey() {
		return prvKey;
	}
}
