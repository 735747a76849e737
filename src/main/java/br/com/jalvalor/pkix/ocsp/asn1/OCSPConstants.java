package br.com.jalvalor.pkix.ocsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;

/**
 * Constants for the OCSP structures.
 */
public class OCSPConstants {

    /** OCSP signing key purpose. */
    public static final ASN1ObjectIdentifier ID_KP_OCSPSIGNING = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_KP, StringTable.decode(8428));
    /** id-pkix-ocsp. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP =
            new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AD_OCSP, "");
    /** OCSP Response. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP_RESPONSE =
            new ASN1ObjectIdentifier(ID_PKIX_OCSP, StringTable.decode(5566));
    /** CRL. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP_CRL = new ASN1ObjectIdentifier(ID_PKIX_OCSP,
            StringTable.decode(5525));
    /** No check. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP_NOCHECK = new ASN1ObjectIdentifier(ID_PKIX_OCSP,
            StringTable.decode(5489));
    /** Nonce. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP_NONCE = new ASN1ObjectIdentifier(ID_PKIX_OCSP,
            StringTable.decode(5512));
    /** Basic Response Types. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP_BASIC = new ASN1ObjectIdentifier(ID_PKIX_OCSP,
            StringTable.decode(5510));
    /** Service Locator. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP_SERVICE_LOCATOR =
            new ASN1ObjectIdentifier(ID_PKIX_OCSP, StringTable.decode(5568));
    /** Archive Cutoff. */
    public static final ASN1ObjectIdentifier ID_PKIX_OCSP_ARCHIVE_CUTOFF =
            new ASN1ObjectIdentifier(ID_PKIX_OCSP, StringTable.decode(5523));
}
