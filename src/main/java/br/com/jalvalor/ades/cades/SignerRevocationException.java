package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.x509.X509CRLImpl;

/**
 * The revocation information (a CRL or an OCSP response) of the signer's path fails a check of
 * the signature policy.
 */
public class SignerRevocationException extends SigningRulesException {

	private static final long serialVersionUID = 1L;

	/**
	 * At most one of these is non-null, because each constructor sets only one of them.
	 */
	private X509CRLImpl crl;
	private BasicOCSPResponse ocspResponse;

	/**
	 * A bare null first argument is ambiguous between the two constructors, so it must be cast to
	 * X509CRLImpl or BasicOCSPResponse.
	 */
	public SignerRevocationException(X509CRLImpl crl, String message) {
		super(message);
		this.crl = crl;
	}

	public SignerRevocationException(BasicOCSPResponse ocspResponse, String message) {
		super(message);
		this.ocspResponse = ocspResponse;
	}

	/**
	 * Returns the CRL the failure is about, or null if it is about an OCSP response.
	 * 
	 * @return the CRL
	 */
	public X509CRLImpl getCRL() {
		return crl;
	}

	/**
	 * Returns the OCSP response the failure is about, or null if it is about a CRL.
	 * 
	 * @return the OCSP response
	 */
	public BasicOCSPResponse getOCSPResponse() {
		return ocspResponse;
	}
}
