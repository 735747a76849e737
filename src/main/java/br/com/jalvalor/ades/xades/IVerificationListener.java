package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;

/**
 * Chooses the XML signature policies a verifier accepts.
 */
public interface IVerificationListener {

	/**
	 * @return true when the policy (found in a signature) is accepted.
	 */
	boolean addNewPolicy(ETSISignaturePolicy policy);

	/**
	 * @param id the policy identifier as written in the signature; null for an implied policy
	 * @return the accepted policy with that identifier, or null.
	 */
	ETSISignaturePolicy getSupportedPolicyByID(String id);

	/**
	 * @return true when an unknown policy may be fetched from its SPURI.
	 */
	boolean tryTodownloadPolicy();
}
