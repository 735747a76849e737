package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;

/**
 * Accepts any XML signature policy the signature names (fetched from its SPURI).
 */
public class AnyPAVerifierListener implements IVerificationListener {

	public boolean addNewPolicy(ETSISignaturePolicy policy) {
		return true;
	}

	public ETSISignaturePolicy getSupportedPolicyByID(String id) {
		// No policy is held, so every lookup misses. Acceptance comes from addNewPolicy and
		// downloading instead.
		return null;
	}

	public boolean tryTodownloadPolicy() {
		return true;
	}
}
