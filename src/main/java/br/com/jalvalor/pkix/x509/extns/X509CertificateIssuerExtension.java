/*
 * Holds a list of general names as the value of a CRL entry extension and converts it to and from
 * its encoded form. The base class drives both directions: getExtension calls getEncodedValue, and
 * getInstance calls decodeValue after building an instance through the no-argument constructor.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.asn1.CertificateIssuer;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * The certificate issuer CRL entry extension.
 * 
 * It identifies the certificate issuer associated with an entry in an indirect
 * CRL, as a list of general names.
 * 
 */
public class X509CertificateIssuerExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_CERTIFICATEISSUER.toString();
	}
	
	private X509GeneralNameList certificateIssuer;

	public X509CertificateIssuerExtension(X509GeneralNameList certificateIssuer, boolean critical) {
		super(OID, critical);
		this.certificateIssuer = certificateIssuer;
	}

	public X509CertificateIssuerExtension(X509GeneralNameList certificateIssuer) {
		this(certificateIssuer, true);
	}
	
	/**
	 * Starts with an empty name list rather than null, so getEncodedValue and toStringValue never
	 * meet a null list on an object built this way.
	 */
	public X509CertificateIssuerExtension(boolean critical) {
		super(OID, critical);
		this.certificateIssuer = new X509GeneralNameList();
	}
	
	/**
	 * This public no-argument constructor is the one getInstance reaches through newInstance;
	 * getInstance then overwrites the OID and critical flag before decoding, so the true default
	 * here does not survive decoding.
	 */
	public X509CertificateIssuerExtension() {
		this(true);
	}
	
	public X509GeneralNameList getCertificateIssuer() {
		return certificateIssuer;
	}

	/**
	 * Accepts null, but a null list makes later calls to getEncodedValue or toStringValue throw
	 * NullPointerException.
	 */
	public void setCertificateIssuer(X509GeneralNameList certificateIssuer) {
		this.certificateIssuer = certificateIssuer;
	}

	protected byte[] getEncodedValue() throws EncodingException, X509Exception {
		return certificateIssuer.getGeneralNames().getBytes();
	}

	/**
	 * Replaces the current list with one built from the decoded structure, so any names held
	 * before are dropped rather than merged.
	 */
	protected void decodeValue(byte[] value) throws DecodingException, X509Exception {
		CertificateIssuer ci = new CertificateIssuer();
		ci.decode(value);
		this.certificateIssuer = new X509GeneralNameList(ci);
	}

	protected void toStringValue(StringBuffer sb, String indent) {
		sb.append(StringTable.get(2032)+indent+StringTable.get(257811));
		certificateIssuer.toString(sb, indent+StringTable.get(8593));
		sb.append(StringTable.get(2032)+indent+StringTable.get(2270));
	}

}
