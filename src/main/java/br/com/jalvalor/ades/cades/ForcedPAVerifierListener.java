package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;

/**
 * Listener that imposes one signature policy: it is returned whatever identifier is asked for,
 * also for signatures that name no policy.
 */
public class ForcedPAVerifierListener extends FixedPAVerifierListener {

	public ForcedPAVerifierListener(ETSISignaturePolicy policy) {
		super(policy);
	}

	/**
	 * The id is never read, so any id, null included, gets the same policy.
	 */
	public ETSISignaturePolicy getSupportedPolicyByID(String id) {
		return policy;
	}
}
