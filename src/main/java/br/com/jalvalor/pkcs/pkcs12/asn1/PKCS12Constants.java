/*
 * Builds the PKCS#12 object identifiers as a tree: every constant except the root extends a parent
 * identifier with one arc read from StringTable. Static fields initialize in textual order, so a
 * parent must be declared above any constant that uses it, or the child would be built from a null
 * parent. The same arc key appears under different parents, which still yields distinct
 * identifiers because the parent prefixes differ.
 */
package br.com.jalvalor.pkcs.pkcs12.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;

public class PKCS12Constants {

    /**
     * This is the only constant built from a single string rather than from a parent plus an arc,
     * so it anchors every other identifier in this class.
     */
    public static final ASN1ObjectIdentifier RSADSI =
            new ASN1ObjectIdentifier(StringTable.get(243304));

    public static final ASN1ObjectIdentifier PKCS =
            new ASN1ObjectIdentifier(RSADSI, StringTable.get(5510));

    public static final ASN1ObjectIdentifier PKCS_12 =
            new ASN1ObjectIdentifier(PKCS, StringTable.get(5514));

    /**
     * This is the parent of every password-based encryption identifier declared below.
     */
    public static final ASN1ObjectIdentifier PKCS_12PBEIDS =
            new ASN1ObjectIdentifier(PKCS_12, StringTable.get(5510));

    public static final ASN1ObjectIdentifier PBEWITHSHAAND3_KEYTRIPLEDES_CBC =
            new ASN1ObjectIdentifier(PKCS_12PBEIDS, StringTable.get(5525));

    /**
     * This is the parent of all the bag-type identifiers, such as key, certificate, CRL, secret
     * and safe-contents bags.
     */
    public static final ASN1ObjectIdentifier BAGTYPES =
            new ASN1ObjectIdentifier(PKCS_12, StringTable.get(244558));

    public static final ASN1ObjectIdentifier ID_KEY_BAG =
            new ASN1ObjectIdentifier(BAGTYPES, StringTable.get(5510));

    public static final ASN1ObjectIdentifier ID_CRL_BAG =
            new ASN1ObjectIdentifier(BAGTYPES, StringTable.get(5566));

    public static final ASN1ObjectIdentifier ID_PKCS8_SHROUDED_KEY_BAG =
            new ASN1ObjectIdentifier(BAGTYPES, StringTable.get(5512));

    public static final ASN1ObjectIdentifier PBEWITHSHAAND40BITRC2_CBC =
            new ASN1ObjectIdentifier(PKCS_12PBEIDS, StringTable.get(5523));

    public static final ASN1ObjectIdentifier PBEWITHSHAAND40BITRC4 =
            new ASN1ObjectIdentifier(PKCS_12PBEIDS, StringTable.get(5512));

    public static final ASN1ObjectIdentifier PBEWITHSHAAND2_KEYTRIPLEDES_CBC =
            new ASN1ObjectIdentifier(PKCS_12PBEIDS, StringTable.get(5566));

    public static final ASN1ObjectIdentifier ID_SECRET_BAG =
            new ASN1ObjectIdentifier(BAGTYPES, StringTable.get(5489));

    /**
     * These identifiers hang off parents defined in PKCS9Constants, so loading this class also
     * initializes that class.
     */
    public static final ASN1ObjectIdentifier ID_X509_CERTIFICATE =
            new ASN1ObjectIdentifier(PKCS9Constants.CERTTYPES, StringTable.get(5510));

    public static final ASN1ObjectIdentifier ID_X509CRL =
            new ASN1ObjectIdentifier(PKCS9Constants.CRLTYPES, StringTable.get(5510));

    public static final ASN1ObjectIdentifier ID_CERT_BAG =
            new ASN1ObjectIdentifier(BAGTYPES, StringTable.get(5525));

    public static final ASN1ObjectIdentifier ID_SAFE_CONTENTS_BAG =
            new ASN1ObjectIdentifier(BAGTYPES, StringTable.get(5523));

    public static final ASN1ObjectIdentifier PBEWITHSHAAND128BITRC2_CBC =
            new ASN1ObjectIdentifier(PKCS_12PBEIDS, StringTable.get(5489));

    /**
     * This uses the same arc key as PKCS under RSADSI and as the key-bag identifier, but the
     * PKCS_12PBEIDS prefix makes the identifier distinct.
     */
    public static final ASN1ObjectIdentifier PBEWITHSHAAND128BITRC4 =
            new ASN1ObjectIdentifier(PKCS_12PBEIDS, StringTable.get(5510));

    public static final ASN1ObjectIdentifier ID_SDSI_CERTIFICATE =
            new ASN1ObjectIdentifier(PKCS9Constants.CERTTYPES, StringTable.get(5512));

}
