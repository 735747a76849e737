package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.spec.KeySpec;

/**
 * A key spec of the algorithm together with the token attributes of the key.
 */
public class PKCS11KeySpec implements KeySpec {

	private final KeySpec keySpec;
	private final KeyAttributes keyAttributes;

	/**
	 * Both parts are kept as given, without checks, so either may be null.
	 */
	public PKCS11KeySpec(KeySpec keySpec, KeyAttributes keyAttributes) {
		this.keySpec = keySpec;
		this.keyAttributes = keyAttributes;
	}

	public KeySpec getKeySpec() {
		return keySpec;
	}

	public KeyAttributes getKeyAttributes() {
		return keyAttributes;
	}
}
