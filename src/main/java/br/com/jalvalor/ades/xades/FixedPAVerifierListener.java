package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;

/**
 * Accepts a single XML signature policy, returned only when the identifier asked for is that
 * policy's OID (dotted or as URN).
 */
public class FixedPAVerifierListener implements IVerificationListener {

	protected ETSISignaturePolicy policy;

	public FixedPAVerifierListener(ETSISignaturePolicy policy) {
		if (policy == null)
			throw new IllegalArgumentException("policy");
		this.policy = policy;
	}

	public boolean addNewPolicy(ETSISignaturePolicy policy) {
		// Refuses every policy found in a signature.
		return false;
	}

	public ETSISignaturePolicy getSupportedPolicyByID(String id) {
		if (id == null)
			return null;
		try {
			// The id is parsed, so the dotted and urn:oid: forms both match. The comparison is by
			// arcs, so qualifier and description are ignored.
			if (policy.getSignPolicyIdentifier().equals(new ObjectIdentifier(id, null)))
				return policy;
		} catch (NumberFormatException e) {
			// not an OID: no match
		}
		return null;
	}

	public boolean tryTodownloadPolicy() {
		return false;
	}
}
