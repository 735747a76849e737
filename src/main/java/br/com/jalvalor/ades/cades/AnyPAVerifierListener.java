/*
 * Verification listener that accepts every policy offered, always allows policy download, and
 * reports no policy as supported for any ID.
 */
package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;

public class AnyPAVerifierListener implements IVerificationListener {

	public boolean addNewPolicy(ETSISignaturePolicy policy) {
		return true;
	}

	public ETSISignaturePolicy getSupportedPolicyByID(String id) {
		return null;
	}

	public boolean tryTodownloadPolicy() {
		return true;
	}

}
