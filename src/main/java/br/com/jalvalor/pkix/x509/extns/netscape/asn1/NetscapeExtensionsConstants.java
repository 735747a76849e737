/*
 * Builds a small tree of object identifiers. There is a root, an extension arc under it, and one
 * child arc under the extension arc for each extension kind. Every arc component comes from a
 * string table entry. The constants are made while the class initializes, so each one can use only
 * the constants declared above it.
 */
package br.com.jalvalor.pkix.x509.extns.netscape.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class NetscapeExtensionsConstants {
    /**
     * This must stay first, because Java initializes static fields in textual order. A constant
     * that used a parent declared below it would get null.
     */
    public static final ASN1ObjectIdentifier NETSCAPE = new ASN1ObjectIdentifier(StringTable.get(253239));
    public static final ASN1ObjectIdentifier NETSCAPE_CERT_EXTENSION = new ASN1ObjectIdentifier(NETSCAPE, StringTable.get(5510));
    /**
     * This appends the same string table entry that was used for the extension arc, so that
     * component appears twice in this identifier.
     */
    public static final ASN1ObjectIdentifier NETSCAPE_CERT_TYPE = new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(5510));
    public static final ASN1ObjectIdentifier NETSCAPE_BASE_URL =
        new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(5512));
    /**
     * Unlike its neighbours, this child arc comes from a negative table key.
     */
    public static final ASN1ObjectIdentifier NETSCAPE_COMMENT =
        new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(-29544));
    public static final ASN1ObjectIdentifier NETSCAPE_CA_POLICY_URL =
        new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(5573));
    public static final ASN1ObjectIdentifier NETSCAPE_CA_REVOCATION_URL =
        new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(5566));
    public static final ASN1ObjectIdentifier NETSCAPE_REVOCATION_URL =
        new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(5525));
    public static final ASN1ObjectIdentifier NETSCAPE_SSL_SERVER_NAME =
        new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(5514));
    public static final ASN1ObjectIdentifier NETSCAPE_CERT_RENEWAL_URL =
        new ASN1ObjectIdentifier(NETSCAPE_CERT_EXTENSION, StringTable.get(5568));
}
