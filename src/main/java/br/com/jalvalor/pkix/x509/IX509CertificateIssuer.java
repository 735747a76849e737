package br.com.jalvalor.pkix.x509;

import java.security.SignatureException;

/**
 * An issuer that signs the encoded TBSCertificate of a certificate, for keys that are not
 * available as a JCA private key (for example, keys kept in a device).
 */
public interface IX509CertificateIssuer {

	/**
	 * Signs the given bytes with the named signature algorithm and returns the signature value.
	 */
	public byte[] sign(byte[] data, String algorithm) throws SignatureException;
}
