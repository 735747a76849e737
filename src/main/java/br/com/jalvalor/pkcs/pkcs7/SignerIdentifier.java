package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Object;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;

/**
 * Identifies the certificate of a signer, either by issuer and serial number
 * ({@link IssuerAndSerialNumberIdentifier}) or by subject key identifier.
 */
public interface SignerIdentifier {

	/**
	 * Gets the ASN.1 form of this identifier, the alternative to be placed in the sid field of a
	 * SignerInfo.
	 */
	ASN1Object getASN1SignerIdentifier() throws GeneralSecurityException;

	/**
	 * Tells whether the given certificate is the one this identifier points to.
	 */
	boolean identify(Certificate certificate);
}
