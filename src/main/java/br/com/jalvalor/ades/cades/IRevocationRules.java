package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSICertRevReq;

/**
 * Revocation requirements of a signature policy for a certificate path.
 */
public interface IRevocationRules {

	/**
	 * Returns the revocation requirements for the end certificate and for the CA certificates.
	 */
	ETSICertRevReq getRevocationRules();
}
