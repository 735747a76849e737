/*
 * Reuses the subject alternative name extension unchanged except for its identifier, which is the
 * issuerAltName OID.
 */
package br.com.jalvalor.pkix.x509.extns;

import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * Implementação de <code>issuerAltName</code>.
 */
public class X509IssuerAltNameExtension extends X509SubjectAltNameExtension {
	public static final String OID = getDefOID();

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_ISSUERALTNAME.toString();
	}

	protected X509IssuerAltNameExtension() {
		super();
	}

	public X509IssuerAltNameExtension(boolean isCritical) {
		// Passes the issuerAltName OID so the parent identifies this extension by it.
		super(OID, isCritical);
	}
}
