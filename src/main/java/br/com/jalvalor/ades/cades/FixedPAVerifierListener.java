package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;

/**
 * Implementation of the IVerificationListener interface that supports
 * a single fixed policy, returned only when the requested signaturePolicyId matches it
 */
public class FixedPAVerifierListener implements IVerificationListener {

	protected ETSISignaturePolicy policy;
	
	/**
	 * Creates a <code>FixedPAVerifierListener</code> that supports only
	 *		 the given signature policy. 
	 *
	 * @param policy the signature policy that will be used for signature verification.
	 */
	
	public FixedPAVerifierListener(ETSISignaturePolicy policy) {
		if (policy == null)
			throw new IllegalArgumentException(StringTable.get(112232));
		this.policy = policy;
	}
	/**
	 * The one fixed policy is the only one supported, so any other is rejected.
	 */
	public boolean addNewPolicy(ETSISignaturePolicy policy) {
		// no added policies are accepted!!! 
		return false;
	}

	public ETSISignaturePolicy getSupportedPolicyByID(String id) {
		// IDs are compared by string form, so id must use the same formatting as the policy
		// identifier's toString.
		if (policy.getSignPolicyIdentifier().toString().equals(id))
			return policy;
		
		else 
			//the policy doesn't match
			return null;
	}

	/**
	 * This method will always return false, because only one fixed
	 *		 signature policy is always supported by object of this class
	 */
	public boolean tryTodownloadPolicy() {
		return false;
	}

}
