package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;

/**
 * Supplies the signature policies a verifier accepts.
 */
public interface IVerificationListener {

	/**
	 * Offers a policy the verifier retrieved from the signature's policy URL; returns false if the
	 * policy is not accepted.
	 */
	boolean addNewPolicy(ETSISignaturePolicy policy);

	/**
	 * Returns the supported policy with the given identifier, or null.
	 */
	ETSISignaturePolicy getSupportedPolicyByID(String id);

	/**
	 * Tells whether the verifier may download a policy that is not supported yet.
	 */
	boolean tryTodownloadPolicy();
}
