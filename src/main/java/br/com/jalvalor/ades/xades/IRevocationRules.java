package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSICertRevReq;

/**
 * Revocation checks an XML signature policy requires.
 */
public interface IRevocationRules {

	/**
	 * Revocation requirement of the policy, as its ETSICertRevReq.
	 */
	ETSICertRevReq getRevocationRules();
}
