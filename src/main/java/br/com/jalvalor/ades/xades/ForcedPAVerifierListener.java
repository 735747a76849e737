package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;

/**
 * Uses one XML signature policy for every signature, whatever policy it names (or none).
 */
public class ForcedPAVerifierListener extends FixedPAVerifierListener {

	public ForcedPAVerifierListener(ETSISignaturePolicy policy) {
		super(policy);
	}

	public ETSISignaturePolicy getSupportedPolicyByID(String id) {
		// Ignores id, including null, so signatures that name no policy also get this one.
		return policy;
	}
}
