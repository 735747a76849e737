package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Signature parameters: whether the digest is made on the token (when it has the mechanism) or
 * in software.
 */
public class PKCS11SignatureParameterSpec implements AlgorithmParameterSpec {

	private final boolean useDigestOnToken;

	/**
	 * Fixed at construction; true can only take effect when the token has the digest mechanism.
	 */
	public PKCS11SignatureParameterSpec(boolean useDigestOnToken) {
		this.useDigestOnToken = useDigestOnToken;
	}

	public boolean getUseDigestOnToken() {
		return useDigestOnToken;
	}
}
