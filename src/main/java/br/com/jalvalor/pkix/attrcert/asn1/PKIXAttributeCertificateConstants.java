/*
 * Defines the object identifiers for attribute-certificate attributes and extensions as shared
 * static constants. Each is built either from one complete identifier string or by appending an
 * arc string read from StringTable to a base identifier. The base comes from the PKIX explicit or
 * implicit constant classes or from ID_ACA.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

public class PKIXAttributeCertificateConstants {

    public static final ASN1ObjectIdentifier ID_AT_CLEARANCE = new ASN1ObjectIdentifier(StringTable.get(153151));
    public static final ASN1ObjectIdentifier ID_AT_ROLE = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT, StringTable.get(8390));
    /**
     * Must stay above the four constants that extend it, since static fields are initialized top
     * to bottom.
     */
    public static final ASN1ObjectIdentifier ID_ACA = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PKIX, StringTable.get(5536));
    public static final ASN1ObjectIdentifier ID_ACA_ENCATTRS = new ASN1ObjectIdentifier(ID_ACA, StringTable.get(5523));
    public static final ASN1ObjectIdentifier ID_ACA_CHARGINGIDENTITY = new ASN1ObjectIdentifier(ID_ACA, StringTable.get(5525));
    public static final ASN1ObjectIdentifier ID_ACA_ACCESSIDENTITY = new ASN1ObjectIdentifier(ID_ACA, StringTable.get(5512));
    /**
     * Reads the same table entry as ID_ACA but appends it to the ID_PE base, so the two
     * identifiers differ only in their base.
     */
    public static final ASN1ObjectIdentifier ID_PE_AC_PROXYING = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5536));
    public static final ASN1ObjectIdentifier ID_CE_TARGETINFORMATION = new ASN1ObjectIdentifier(PKIX1Implicit88Constants.ID_CE, StringTable.get(8393));
    public static final ASN1ObjectIdentifier ID_PE_AACONTROLS = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5523));
    public static final ASN1ObjectIdentifier ID_ACA_AUTHENTICATIONINFO = new ASN1ObjectIdentifier(ID_ACA, StringTable.get(5510));
    public static final ASN1ObjectIdentifier ID_PE_AC_AUDITIDENTITY = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5566));
    public static final ASN1ObjectIdentifier ID_ACA_GROUP = new ASN1ObjectIdentifier(ID_ACA, StringTable.get(5566));

}
