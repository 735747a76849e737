/*
 * Carries one of two alternatives, a key size or a nested parameter spec, together with the
 * attributes the generated secret key gets on the token.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Secret key generation parameters: a key size or the algorithm's own parameters, and the token
 * attributes of the key.
 */
public class PKCS11KeyGenSpec implements AlgorithmParameterSpec {

	private final int keySize;
	private final AlgorithmParameterSpec subParams;
	private final SecretKeyAttributes keyAttributes;

	public PKCS11KeyGenSpec(int keySize, SecretKeyAttributes keyAttributes) {
		this.keySize = keySize;
		this.subParams = null;
		this.keyAttributes = keyAttributes;
	}

	public PKCS11KeyGenSpec(AlgorithmParameterSpec subParams, SecretKeyAttributes keyAttributes) {
		// -1 marks "no size"; hasKeySize tests for a non-negative value, so a size of 0 from the
		// other constructor still counts as given while a negative one does not.
		this.keySize = -1;
		this.subParams = subParams;
		this.keyAttributes = keyAttributes;
	}

	public boolean hasKeySize() {
		return keySize >= 0;
	}

	public int getKeySize() {
		return keySize;
	}

	public boolean hasSubParams() {
		return subParams != null;
	}

	public AlgorithmParameterSpec getSubParams() {
		return subParams;
	}

	public SecretKeyAttributes getKeyAttributes() {
		return keyAttributes;
	}
}
