package br.com.jalvalor.ades.xades.lpav2;

import br.com.jalvalor.ades.xades.FixedPAVerifierListener;
import br.com.jalvalor.ades.xades.IVerificationListener;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;

import java.util.List;

/**
 * Accepts the XML signature policies of an approved list (LPA) that are given with it; a policy
 * the list does not identify (by OID and digest) is refused. The verifier also reads the list for
 * the revocation date of a policy.
 */
public class LPAVerifierListener implements IVerificationListener {

	private final ListaPAsAprovadasV2 lpa;
	private final List policies;

	/**
	 * @param lpa the approved list
	 * @param policies the ETSISignaturePolicy documents of the list
	 */
	public LPAVerifierListener(ListaPAsAprovadasV2 lpa, List policies) {
		// Both arguments are required; either being null throws.
		if (lpa == null || policies == null)
			throw new IllegalArgumentException("lpa");
		this.lpa = lpa;
		this.policies = policies;
	}

	/**
	 * Always false: the accepted policies are only those given at construction.
	 */
	public boolean addNewPolicy(ETSISignaturePolicy policy) {
		return false;
	}

	/**
	 * Returns the first policy, in list order, that has an entry in the list and that a
	 * FixedPAVerifierListener over it finds for id; otherwise null.
	 */
	public ETSISignaturePolicy getSupportedPolicyByID(String id) {
		for (int i = 0; i < policies.size(); i++) {
			// Every element must be an ETSISignaturePolicy, or this cast throws
			// ClassCastException.
			ETSISignaturePolicy policy = (ETSISignaturePolicy) policies.get(i);
			if (lpa.getPolicyInformation(policy) != null && new FixedPAVerifierListener(policy).getSupportedPolicyByID(id) != null)
				return policy;
		}
		return null;
	}

	/**
	 * Always false; nothing is downloaded.
	 */
	public boolean tryTodownloadPolicy() {
		return false;
	}

	public ListaPAsAprovadasV2 getLpa() {
		return lpa;
	}
}
