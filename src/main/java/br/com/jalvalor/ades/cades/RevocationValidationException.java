package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.x509.X509CRLImpl;

/**
 * The revocation status of a certificate could not be established as the policy requires; it
 * names the CRL or the OCSP response at fault, if any.
 */
public class RevocationValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private X509CRLImpl badCRL;
	private BasicOCSPResponse badOCSPResponse;

	/**
	 * Each constructor sets one field and leaves the other null. A bare null first argument
	 * matches both constructors and needs a cast.
	 */
	public RevocationValidationException(X509CRLImpl badCRL, String message) {
		super(message);
		this.badCRL = badCRL;
	}

	public RevocationValidationException(BasicOCSPResponse badOCSPResponse, String message) {
		super(message);
		this.badOCSPResponse = badOCSPResponse;
	}

	public X509CRLImpl getBadCRL() {
		return badCRL;
	}

	public BasicOCSPResponse getBadOCSPResponse() {
		return badOCSPResponse;
	}
}
