/*
 * Collects the object identifiers the CMS code works with as shared static constants, each built
 * from a string fetched from StringTable. All twenty-two are created once, in declaration order,
 * when the class is first initialized. An exception from StringTable or from the
 * ASN1ObjectIdentifier constructor at that point fails class initialization, so then none of the
 * constants can be used. The values can be passed directly to
 * ContentInfo.setContentType(ASN1ObjectIdentifier), which builds its own ContentType from the
 * identifier's ID instead of keeping the constant.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * Only static fields are declared, so an instance holds no state and everything is used through
 * the class name.
 */
public class CryptographicMessageSyntaxConstants {
    /**
     * Algorithm identifiers and content or attribute type identifiers share one unordered list, so
     * only the field names tell them apart.
     */
    public static final ASN1ObjectIdentifier DES_EDE3_CBC = new ASN1ObjectIdentifier(StringTable.get(25873));
    public static final ASN1ObjectIdentifier ID_COUNTERSIGNATURE = new ASN1ObjectIdentifier(StringTable.get(-6970));
    public static final ASN1ObjectIdentifier ID_CT_AUTHDATA = new ASN1ObjectIdentifier(StringTable.get(-7064));
    public static final ASN1ObjectIdentifier RC2_CBC = new ASN1ObjectIdentifier(StringTable.get(25626));
    public static final ASN1ObjectIdentifier RSAENCRYPTION = new ASN1ObjectIdentifier(StringTable.get(25549));
    public static final ASN1ObjectIdentifier ID_ALG_CMSRC2WRAP = new ASN1ObjectIdentifier(StringTable.get(253377));
    public static final ASN1ObjectIdentifier ID_DSA_WITH_SHA1 = new ASN1ObjectIdentifier(StringTable.get(253403));
    public static final ASN1ObjectIdentifier MD5 = new ASN1ObjectIdentifier(StringTable.get(27057));
    public static final ASN1ObjectIdentifier ID_ENCRYPTEDDATA = new ASN1ObjectIdentifier(StringTable.get(-6886));
    public static final ASN1ObjectIdentifier SHA_1 = new ASN1ObjectIdentifier(StringTable.get(152038));
    public static final ASN1ObjectIdentifier ID_SIGNINGTIME = new ASN1ObjectIdentifier(StringTable.get(-6907));
    public static final ASN1ObjectIdentifier ID_CT_CONTENTINFO = new ASN1ObjectIdentifier(StringTable.get(-7038));
    public static final ASN1ObjectIdentifier HMAC_SHA1 = new ASN1ObjectIdentifier(StringTable.get(186014));
    public static final ASN1ObjectIdentifier ID_CONTENTTYPE = new ASN1ObjectIdentifier(StringTable.get(-6949));
    public static final ASN1ObjectIdentifier ID_DIGESTEDDATA = new ASN1ObjectIdentifier(StringTable.get(-6991));
    public static final ASN1ObjectIdentifier ID_SIGNEDDATA = new ASN1ObjectIdentifier(StringTable.get(-6844));
    public static final ASN1ObjectIdentifier DH_PUBLIC_NUMBER = new ASN1ObjectIdentifier(StringTable.get(26157));
    public static final ASN1ObjectIdentifier ID_ALG_ESDH = new ASN1ObjectIdentifier(StringTable.get(253421));
    public static final ASN1ObjectIdentifier ID_ENVELOPEDDATA = new ASN1ObjectIdentifier(StringTable.get(-7012));
    public static final ASN1ObjectIdentifier ID_MESSAGEDIGEST = new ASN1ObjectIdentifier(StringTable.get(-6865));
    public static final ASN1ObjectIdentifier ID_DATA = new ASN1ObjectIdentifier(StringTable.get(-6928));
    public static final ASN1ObjectIdentifier ID_ALG_CMS3DESWRAP = new ASN1ObjectIdentifier(StringTable.get(253447));
}
