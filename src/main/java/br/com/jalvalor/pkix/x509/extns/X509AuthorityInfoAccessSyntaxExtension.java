/*
 * Describes the Authority Information Access extension. It plugs the AuthorityInfoAccessSyntax
 * ASN.1 type into the X509InfoAccessExtension base through newInfoAccessSyntax, under the OID from
 * PKIX1Implicit88Constants. Two access-method OID strings are exposed for callers that build or
 * inspect its entries.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.AuthorityInfoAccessSyntax;
import br.com.jalvalor.pkix.x509.imp.asn1.InfoAccessSyntax;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * This class represents the Authority Information Access extension.
 */
public class X509AuthorityInfoAccessSyntaxExtension extends X509InfoAccessExtension {
	/**
	 * Set once at class load from getDefOID, so it always equals the constant's string form.
	 */
	public static final String OID = getDefOID();
	/**
	 * Access-method OIDs as strings, for comparing against or building the entries this extension
	 * holds.
	 */
	public static final String CA_ISSUERS_OID = PKIX1Explicit88Constants.ID_AD_CAISSUERS.toString();
	public static final String OCSP_OID = PKIX1Explicit88Constants.ID_AD_OCSP.toString();

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_PE_AUTHORITYINFOACCESS.toString();
	}

	protected X509AuthorityInfoAccessSyntaxExtension() {
	}

	public X509AuthorityInfoAccessSyntaxExtension(final boolean isCritical) {
		super(OID, isCritical);
	}

	/**
	 * Hook that supplies the concrete ASN.1 syntax this subclass works with.
	 */
	@Override
	protected InfoAccessSyntax newInfoAccessSyntax() {
		return new AuthorityInfoAccessSyntax();
	}

	@Override
	protected String getClassName() {
		return StringTable.decode(15631);
	}
}
