package br.com.jalvalor.pkix.attrcert2;

import java.security.cert.CertificateException;

/**
 * Raised when the public key certificate given as issuer of an attribute certificate may not issue
 * attribute certificates (its key usage does not allow digital signatures, or it is a CA).
 */
public class InvalidACIssuerPKCException extends CertificateException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends CertificateException, so callers catching that type also catch this one.
	 */
	public InvalidACIssuerPKCException(String message) {
		super(message);
	}
}
